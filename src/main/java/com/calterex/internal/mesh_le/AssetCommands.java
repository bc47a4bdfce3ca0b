/*
 * Builds and sends the two Asset model requests: getState carries only the header and a command
 * byte, while setState adds the advertising and announcement settings. Both take the shared
 * McpProcessor, build a packet addressed to destId with the current sequence, and end it with the
 * processor's next command byte. Each packet is sent registered for a 0x42 reply, and the method
 * returns the id that sendRequest gives back.
 */
package com.calterex.internal.mesh_le;

/**
 * Builder helpers for the Asset model's packets.
 *
 * <p>Each helper builds a packet with {@link McpProcessor} and transmits it; the device answers
 * both with its asset state (opcode 0x42).</p>
 */
public final class AssetCommands {

    /**
     * Requests the asset state of a device.
     * @param destId  The destination device to query
     *
     * @return The request id
     */
    public static int getState(int destId) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 9 bytes: header plus the command byte at 8, with no payload.
        Packet packet = handler.buildPacket(9, (byte) 0x41, handler.getSequence(), destId);
        // The command byte is always the last byte of the packet; getState has no payload, so it
        // sits right after the header at 8.
        packet.setByte(handler.nextCommandByte(), 8);
        return handler.sendRequest(packet, 0x42);
    }

    /**
     * Sets the asset state of a device.
     * @param destId  The destination device to send the command to
     * @param interval The advertising interval
     * @param sideEffects The side effects of each advertising event
     * @param destinationId The destination id of the announcements
     * @param txPower The tx power of the announcements
     * @param numAnnounces The number of announcements
     * @param announceInterval The interval between announcements
     *
     * @return The request id
     */
    public static int setState(int destId, int interval, int sideEffects, int destinationId, int txPower,
                               int numAnnounces, int announceInterval) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 18 bytes: interval at 8..9, side effects at 10..11, destination at 12..13, then one byte
        // each for tx power, announcements and announce interval at 14..16, command byte at 17.
        Packet packet = handler.buildPacket(18, (byte) 0x40, handler.getSequence(), destId);
        // The three 2-byte fields come first. The arguments are ints, but each gets only as many
        // bytes as the third argument of writeInt reserves.
        packet.writeInt(interval, 8, 2, true);
        packet.writeInt(sideEffects, 10, 2, true);
        packet.writeInt(destinationId, 12, 2, true);
        // txPower, numAnnounces and announceInterval each get a single byte.
        packet.writeInt(txPower, 14, 1, true);
        packet.writeInt(numAnnounces, 15, 1, true);
        packet.writeInt(announceInterval, 16, 1, true);
        packet.setByte(handler.nextCommandByte(), 17);
        return handler.sendRequest(packet, 0x42);
    }
}
