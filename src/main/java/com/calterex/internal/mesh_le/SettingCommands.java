package com.calterex.internal.mesh_le;

/**
 * Factories for packets that adjust device settings. Each helper builds a raw packet
 * delivered by {@link McpProcessor}, either sent immediately or queued.
 */
public final class SettingCommands {

    static public int bufferLength = 28;

    /**
     * Queues a device value for a node
     * @param destId  The destination node to send the command to
     * @param value    The value to apply, written as 4 bytes
     */
    public static void sendDeviceValue(int destId, int value) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 13 bytes: byte 8 holds 2, and the 4-byte value is at 9..12. It shares opcode -17 with
        // sendSettings, which writes 5 there.
        Packet packet = handler.buildPacket(13, (byte) -17, handler.getSequence(), destId);
        packet.setByte((byte) 2, 8);
        packet.writeInt(value, 9, 4, true);
        handler.queuePacket(packet);
    }

    /** 
    * Sends settings to a node, each value written as one byte
    * @param destId  The destination node to send the command to
    * @param networkImmediate Whether or not the send should be immediate
    *
    * @return The transmit result when sent immediately, otherwise 0
    */
    public static int sendSettings(int destId, int min, int max, int level1, int level2, int ttl,
    							 int limit, boolean networkImmediate) {
        int result = 0;
        McpProcessor handler = McpProcessor.awaitHandler();
        // 17 bytes: byte 8 holds 5, the seven one-byte fields sit at 9..15, and the command byte
        // is at 16 on immediate sends.
        Packet packet = handler.buildPacket(17, (byte) -17, handler.getSequence(), destId);
        packet.setByte((byte) 5, 8);
        packet.writeInt(min, 9, 1, true);
        packet.writeInt(max, 10, 1, true);
        packet.writeInt(level1, 11, 1, true);
        packet.writeInt(level2, 12, 1, true);
        packet.writeInt(ttl, 13, 1, true);
        packet.writeInt(limit, 14, 1, true);
        // The immediate flag is also carried in the payload at offset 15.
        packet.writeInt(networkImmediate ? 1 : 0, 15, 1, true);

        // Only the immediate path fills byte 16 and transmits; a queued packet returns 0.
        if (networkImmediate) {
            packet.setByte(handler.nextCommandByte(), 16);
            result = handler.transmitPacket(packet, (byte) -17, (byte) 4);
        } else {
            handler.queuePacket(packet);
        }
        return result;
    }    
}
