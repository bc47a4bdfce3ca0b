/*
 * Builds and sends the two Diagnostic packets on the shared McpProcessor from awaitHandler.
 * getStats registers a request and returns its id, while setStats hands its packet to routePacket
 * and waits for nothing. Both pass (byte) -17, which is 0xEF read as an unsigned byte, so the
 * actual command is the sub-byte at offset 8.
 */
package com.calterex.internal.mesh_le;

/**
 * Builder helpers for the Diagnostic model's packets. Both use the vendor opcode 0xEF; the byte
 * at offset 8 selects the command (0x40 set, 0x41 get).
 */
public final class DiagnosticCommands {

    /**
     * Requests the RSSI statistics of a bearer; the reply is handled in the diagnostic state.
     * @param destId  The destination device to query
     * @param bearerId The bearer whose statistics are wanted
     *
     * @return The request id
     */
    public static int getStats(int destId, int bearerId) {
        // awaitHandler supplies the handler whose sequence, command byte and request table this
        // packet uses.
        McpProcessor handler = McpProcessor.awaitHandler();
        // 12 bytes: 0x41 at 8, bearer at 9..10, command byte at 11.
        Packet packet = handler.buildPacket(12, (byte) -17, handler.getSequence(), destId);
        packet.setByte((byte) 0x41, 8);
        packet.writeInt(bearerId, 9, 2, true);
        packet.setByte(handler.nextCommandByte(), 11);
        // The extras are null, so nothing besides the packet itself travels with the request to
        // its reply handling.
        return handler.sendRequest(packet, 17, null, 259);
    }

    /**
     * Queues the RSSI statistics mode of a bearer.
     * @param destId  The destination device
     * @param bearerId The bearer to set
     * @param mode The mode of the RSSI counters
     * @param rssi The RSSI value
     * @param rssiBins The bins value
     */
    public static void setStats(int destId, int bearerId, byte mode, byte rssi, byte rssiBins) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 14 bytes: 0x40 at 8, bearer at 9..10, mode, rssi and bins at 11..13, no command byte.
        Packet packet = handler.buildPacket(14, (byte) -17, handler.getSequence(), destId);
        packet.setByte((byte) 0x40, 8);
        packet.writeInt(bearerId, 9, 2, true);
        packet.setByte(mode, 11);
        packet.setByte(rssi, 12);
        packet.setByte(rssiBins, 13);
        // No request is registered here, so there is no request id to return and no reply is
        // matched.
        handler.routePacket(packet);
    }
}
