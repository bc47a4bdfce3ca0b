/*
 * Builds the two Firmware model requests on McpProcessor. Each is a 9-byte packet of header plus
 * command byte, and each registers with sendRequest the reply opcode that answers it, returning
 * the request id.
 */
package com.calterex.internal.mesh_le;

/**
 * Builder helpers for the Firmware model's packets.
 */
public final class FirmwareCommands {

    /**
     * Requests the firmware version of a device; the reply is opcode 0x79.
     * @param destId  The destination device to query
     *
     * @return The request id
     */
    public static int getVersionInfo(int destId) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 9 bytes: header plus the command byte at 8.
        Packet packet = handler.buildPacket(9, (byte) 0x78, handler.getSequence(), destId);
        packet.setByte(handler.nextCommandByte(), 8);
        // Registers 0x79, one above the request opcode 0x78, as the reply opcode for this request.
        return handler.sendRequest(packet, 0x79);
    }

    /**
     * Tells a device that its firmware needs an update; the acknowledgement is opcode 0x7B.
     * @param destId  The destination device
     *
     * @return The request id
     */
    public static int setUpdateRequired(int destId) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 9 bytes: header plus the command byte at 8.
        Packet packet = handler.buildPacket(9, (byte) 0x7A, handler.getSequence(), destId);
        packet.setByte(handler.nextCommandByte(), 8);
        // Registers 0x7B, one above the request opcode 0x7A, as the acknowledgement opcode.
        return handler.sendRequest(packet, 0x7B);
    }
}
