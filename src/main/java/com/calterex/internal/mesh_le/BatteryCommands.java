/*
 * Sends the battery get request (opcode 0x83, sub-command 0, then a command byte) through the same
 * McpProcessor path as the other model helpers.
 */
package com.calterex.internal.mesh_le;

/**
 * Packet builders for the battery model.
 *
 * <p>Each helper builds a packet with {@link McpProcessor} and transmits it.</p>
 */
public final class BatteryCommands {

    /**
     * The model number of the Battery model: 13. Models 11 to 20 use extended opcode
     * 0x80 + (model - 10); the battery opcode is 0x83.
     */
    public static int modelNumber = 13;

    /**
     * Requests the battery state of a device.
     * @param destId  The destination device to query
     * @return command sequence
     */
    public static int getState(int destId) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 10 bytes: opcode 0x83 at 7, sub-command 0 at 8, command byte at 9.
        Packet packet = handler.buildPacket(10, (byte) 0x83, handler.getSequence(), destId);
        packet.setByte((byte) 0, 8);
        packet.setByte(handler.nextCommandByte(), 9);
        // Passes opcode 0x83 and 1, the same form that AttentionCommands uses with 0x84.
        return handler.sendRequest(packet, (byte) 0x83, (byte) 1);
    }
}
