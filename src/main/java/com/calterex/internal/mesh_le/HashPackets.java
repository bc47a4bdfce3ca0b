package com.calterex.internal.mesh_le;

/**
 * Static builders for hash packets, all under opcode (byte) -17, which is 0xEF.
 */
public final class HashPackets {

    public static int hashOpcode = 0x1D;

    /**
     * Mesh hash commands.
     * <br> Sends a 6 byte hash to the end device.
     *
     * @param Hash      hash signature
     * @param AssocInfo associated information
     * @param Flags     Packet flags
     */
    public static void sendHash(byte[] Hash, int AssocInfo, int Flags) {
        // Null or any length other than 6 is rejected.
        if ((Hash != null) && (Hash.length == (byte) 6)) {
            // Always addressed to device 0. The layout is type 16 at 8, hash at 9 to 14, AssocInfo
            // at 15 and 16, and Flags at 17.
            Packet packet = McpProcessor.getInstance().buildPacket(18, (byte) -17, McpProcessor.getInstance().getSequence(), 0);
            packet.setByte((byte) 16, 8);
            packet.writeBytes(Hash, 0, 8 + 1, 6, true);
            packet.writeInt(AssocInfo, 8 + 7, 2, true);
            packet.writeInt(Flags, 8 + 9, 1, true);
            McpProcessor.getInstance().sendPacket(packet);
            return;
        }
        throw new IllegalArgumentException("Invalid hash.");
    }

    /**
     * Mesh hash commands.
     * <br> Hashes the given text and sends its last 6 bytes; nothing is sent when hashing fails.
     *
     * @param Value     text to hash
     * @param AssocInfo associated information
     * @param Flags     Packet flags
     */
    public static void sendAddressHash(int DeviceId, String Value, int AssocInfo, int Flags) {
        Packet packet = McpProcessor.getInstance().buildPacket(18, (byte) -17, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte((byte) 17, 8);
        // A SHA-256 digest is 32 bytes, so hash.length - 6 starts at offset 26.
        byte[] hash = MeshSecurity.sha256(Value);
        // When hashing yields null, nothing is sent and no exception is raised.
        if (hash != null) {
            packet.writeBytes(hash, hash.length - 6, 8 + 1, 6, true);
            packet.writeInt(AssocInfo, 8 + 7, 2, true);
            packet.writeInt(Flags, 8 + 9, 1, true);
            McpProcessor.getInstance().sendPacket(packet);
        }
    }

    /**
     * Mesh hash commands.
     * <br> Sends data under the given opcode. An opcode above 0xff is split: its high byte becomes
     * the packet opcode and its low byte is placed before the data.
     *
     * @param type opcode
     * @param data data payload
     */
    public static void sendPayloadChunk(int DeviceId, int type, byte[] data) {
        // Only the low 16 bits of type are used. 0x1234 gives opcode 0x12 with 0x34 at offset 8,
        // and the data starts at 9.
        int extraLen = (type > 0xff) ? 1 : 0;
        byte typeLow;
        if (extraLen > 0) {
            typeLow = (byte) (type & 0xff);
            type >>= 8;
        } else {
            typeLow = 0;
        }

        Packet packet = McpProcessor.getInstance().buildPacket(data.length + 8 + extraLen, (byte) (type & 0xff), McpProcessor.getInstance().getSequence(), DeviceId);
        if (extraLen > 0) {
            packet.setByte(typeLow, 8);
        }
        // The data starts at 8, or at 9 when the low opcode byte is present.
        extraLen += 8;
        packet.writeBytes(data, 0, extraLen, data.length, false);
        McpProcessor.getInstance().sendPacket(packet);
    }

    /**
     * Mesh hash commands.
     *
     * @param Number how many ids, from the device id on, are added
     */
    public static void repeatSend(int DeviceId, int Number) {
        // Number zero or below adds nothing.
        for (int i = 0; i < Number; i++) {
            McpProcessor.getInstance().addSeenId(DeviceId + i);
        }
    }
}
