/*
 * Builds the ping request and registers it with McpProcessor.sendRequest, returning the id that
 * pairs the request with its response.
 */
package com.calterex.internal.mesh_le;

/**
 * Packet builders for the ping model.
 *
 * <p>Each helper builds a packet with {@link McpProcessor} and transmits it.</p>
 */
public final class PingCommands {

    /**
     * Sends a ping request. The response is paired with the request by source and destination
     * (McpProcessor.allocateMachineId), so the packet carries no command byte.
     * @param destId  The destination device
     * @param data  1 to 4 bytes that the response carries back
     * @param rspTTL  The time to live of the response
     * @return command sequence
     */
    public static int sendRequest(int destId, byte[] data, byte rspTTL) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 14 bytes: sub-command 0 at 8, data at 9..12, rspTTL at 13. The data is written in
        // reverse, the order in which the response's ArbitaryData field is read back.
        Packet packet = handler.buildPacket(14, (byte) 0x82, handler.getSequence(), destId);
        packet.setByte((byte) 0, 8);
        // data must be 1 to 4 bytes to stay within 9..12; the rspTTL byte at 13 is set after it.
        packet.writeBytes(data, 0, 9, data.length, true);
        packet.setByte(rspTTL, 13);
        // Both opcode arguments are passed as bytes, so this call uses a different sendRequest
        // overload from the builders that pass an int reply opcode.
        return handler.sendRequest(packet, (byte) 0x82, (byte) 1);
    }
}
