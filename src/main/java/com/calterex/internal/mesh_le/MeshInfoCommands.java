package com.calterex.internal.mesh_le;

/**
 * Static builders for device information commands.
 */
public final class MeshInfoCommands {

    /**
     * Mesh info commands.
     * Requests the status of the end device.
     *
     * @return command sequence
     */
    public static int requestStatus(int DeviceId) {
        // Length 9 holds only the nextCommandByte value at offset 8.
        Packet packet = McpProcessor.getInstance().buildPacket(9, (byte) 9, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 8);
        return McpProcessor.getInstance().sendRequest(packet, 10);
    }

    /**
     * The wire id is ordinal(), so the order here is the wire format: UUID_LOW is 0 and
     * STACK_VERSION is 8. Reordering or inserting constants changes what the device is asked for.
     */
    public enum InfoField {
        UUID_LOW,
        UUID_HIGH,
        MODEL_LOW,
        MODEL_HIGH,
        VID_PID_VERSION,
        APPEARANCE,
        LAST_ETAG,
        CONFORMANCE,
        STACK_VERSION
    }


    /**
     * Mesh info commands.
     * Requests one information field from the end device.
     *
     * @param InfoId indicates which information requested
     * @return command sequence
     */
    public static int readInfoField(int DeviceId, InfoField InfoId) {
        byte infoId = (byte) InfoId.ordinal();
        Packet packet = McpProcessor.getInstance().buildPacket(10, (byte) 11, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(infoId, 8);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 9);
        // Uses the four-argument sendRequest with no bundle.
        return McpProcessor.getInstance().sendRequest(packet, 7, null, 209);
    }

    /**
     * Mesh info commands.
     * Sends an 8 byte signature to the end device.
     *
     * @param data the signature bytes
     */
    public static void writeSignature(int DeviceId, byte[] data) {
        // Only null is rejected. data needs at least 8 bytes, and only the first 8 are copied to
        // offsets 8 to 15.
        if (data != null) {
            Packet packet = McpProcessor.getInstance().buildPacket(16, (byte) 4, McpProcessor.getInstance().getSequence(), DeviceId);
            packet.writeBytes(data, 0, 8, 8, false);
            // No nextCommandByte value is appended, and sendPacket returns no sequence.
            McpProcessor.getInstance().sendPacket(packet);
            return;
        }
        throw new IllegalArgumentException("Invalid signature.");
    }

    /**
     * Mesh info commands.
     *
     * @param ClockValue 8 byte value
     * @param Etag       2 byte value
     * @return command sequence
     */
    public static int writeClock(int DeviceId, long ClockValue, int Etag) {
        Packet packet = McpProcessor.getInstance().buildPacket(18, (byte) 5, McpProcessor.getInstance().getSequence(), DeviceId);
        // ~0L & ClockValue equals ClockValue, so the full 64 bits go to offsets 8 to 15. Etag then
        // takes 16 and 17, which gives length 18.
        packet.writeLong(~0L & ClockValue, 8, 8, true);
        packet.writeInt(Etag, 16, 2, true);
        return McpProcessor.getInstance().sendRequest(packet, 10);
    }

    /**
     * Mesh info commands.
     * Requests the version of the end device.
     *
     * @return command sequence
     */
    public static int requestVersion(int DeviceId) {
        Packet packet = McpProcessor.getInstance().buildPacket(9, (byte) 7, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 8);
        return McpProcessor.getInstance().sendRequest(packet, 8);
    }

    /**
     * Mesh info commands.
     * Set Vendor ID, Product ID.
     * <br> SW Version Major
     * <br> SW Version Minor
     * <br> SW Version Patch
     *
     * @return command sequence
     */
    public static int writeDeviceInfo(int DeviceId, int Vid, int Pid, int majorSwVer, int minorSwVer, int PatchSwVer) {
        // Vid takes 8 and 9, Pid 10 and 11, the three version bytes 12 to 14, and the
        // nextCommandByte value 15.
        Packet packet = McpProcessor.getInstance().buildPacket(16, (byte) 6, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.writeInt(Vid, 8, 2, true);
        packet.writeInt(Pid, 10, 2, true);
        packet.writeInt(majorSwVer, 12, 1, true);
        packet.writeInt(minorSwVer, 13, 1, true);
        packet.writeInt(PatchSwVer, 14, 1, true);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 15);
        return McpProcessor.getInstance().sendRequest(packet, 8);
    }

    /**
     * Mesh info commands.
     * Writes three one-byte flag values to the end device.
     *
     * @return command sequence
     */
    public static int writeFlags(int DeviceId, int enhancedQos, int clearQosBits, int advanceTerribleWifiEnable) {
        // Three one-byte values sit at 8 to 10, with the nextCommandByte value at 11.
        // requestConformance passes the same 20 to sendRequest.
        Packet packet = McpProcessor.getInstance().buildPacket(12, (byte) 18, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.writeInt(enhancedQos, 8, 1, true);
        packet.writeInt(clearQosBits, 9, 1, true);
        packet.writeInt(advanceTerribleWifiEnable, 10, 1, true);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 11);
        return McpProcessor.getInstance().sendRequest(packet, 20);
    }

    /**
     * Mesh info commands.
     * Requests end device conformance data.
     *
     * @return command sequence
     */
    public static int requestConformance(int DeviceId) {
        Packet packet = McpProcessor.getInstance().buildPacket(9, (byte) 19, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 8);
        return McpProcessor.getInstance().sendRequest(packet, 20);
    }
}
