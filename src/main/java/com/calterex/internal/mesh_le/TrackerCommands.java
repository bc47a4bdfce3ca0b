/*
 * Builds the three Tracker model packets on the shared McpProcessor. Only find registers a
 * request, so only it returns an id; the other two go straight to routePacket. Multi-byte fields
 * are little-endian at fixed offsets after the 8-byte header.
 */
package com.calterex.internal.mesh_le;

/**
 * Builder helpers for the Tracker model's packets.
 *
 * <p>find waits for the tracker's report (opcode 0x45); the cache and proximity commands are
 * queued without a reply.</p>
 */
public final class TrackerCommands {

    /**
     * Asks a tracker for what it knows of an asset.
     * @param destId  The tracker to query
     * @param deviceIdToFind The asset to find
     *
     * @return The request id
     */
    public static int find(int destId, int deviceIdToFind) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 11 bytes: asset id at 8..9, command byte at 10.
        Packet packet = handler.buildPacket(11, (byte) 0x44, handler.getSequence(), destId);
        packet.writeInt(deviceIdToFind, 8, 2, true);
        packet.setByte(handler.nextCommandByte(), 10);
        // 0x45, one above the request opcode 0x44, is registered as the reply for this request.
        return handler.sendRequest(packet, 0x45);
    }

    /**
     * Queues a clear cache command for a tracker.
     * @param destId  The tracker to send the command to
     */
    public static void clearCache(int destId) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 8 bytes: the header and opcode only, with no command byte.
        Packet packet = handler.buildPacket(8, (byte) 0x47, handler.getSequence(), destId);
        handler.routePacket(packet);
    }

    /**
     * Queues the zone definitions and report settings for a tracker.
     * @param destId  The tracker to send the command to
     * @param zone0Threshold The RSSI threshold of zone 0
     * @param zone1Threshold The RSSI threshold of zone 1
     * @param zone2Threshold The RSSI threshold of zone 2
     * @param cacheDelInterval The cache delete interval
     * @param delayOffset The delay offset
     * @param delayFactor The delay factor
     * @param reportDest The address reports go to
     */
    public static void setProximityConfig(int destId, int zone0Threshold, int zone1Threshold, int zone2Threshold,
                                          int cacheDelInterval, int delayOffset, int delayFactor, int reportDest) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 17 bytes: three thresholds at 8..10, cache delete interval at 11..12, delay offset and
        // factor at 13..14, report destination at 15..16. It carries no command byte.
        Packet packet = handler.buildPacket(17, (byte) 0x48, handler.getSequence(), destId);
        // Each threshold gets a single byte, as do the delay offset and delay factor below.
        packet.writeInt(zone0Threshold, 8, 1, true);
        packet.writeInt(zone1Threshold, 9, 1, true);
        packet.writeInt(zone2Threshold, 10, 1, true);
        packet.writeInt(cacheDelInterval, 11, 2, true);
        packet.writeInt(delayOffset, 13, 1, true);
        packet.writeInt(delayFactor, 14, 1, true);
        // Written little-endian, so address 0x8001 goes out as 01 80.
        packet.writeInt(reportDest, 15, 2, true);
        // Queued without a request, so no reply is tracked and nothing is returned.
        handler.routePacket(packet);
    }
}
