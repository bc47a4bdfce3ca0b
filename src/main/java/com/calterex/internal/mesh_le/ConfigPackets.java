package com.calterex.internal.mesh_le;

/**
 * Static builders for device configuration commands.
 */
public final class ConfigPackets {

    /**
     * Device configuration.
     * Sets the configuration byte in the end device.
     *
     * @param ReliabilityLevels value sent as one byte
     * @return command sequence
     */
    public static int setConfigByte(int DeviceId, int ReliabilityLevels) {
        Packet packet = McpProcessor.getInstance().buildPacket(10, (byte) 13, McpProcessor.getInstance().getSequence(), DeviceId);
        // Only the low 8 bits are sent. The nextCommandByte value follows at 9.
        packet.setByte((byte) ReliabilityLevels, 8);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 9);
        return McpProcessor.getInstance().sendRequest(packet, 14);
    }

    /**
     * Device configuration.
     *
     * @param MinFlags    one byte value
     * @param ChargeFlags one byte value
     * @param Duration    one byte value
     * @param Flags       two byte value
     * @return command sequence
     */
    public static int setConfigExtended(int DeviceId, int MinFlags, int ChargeFlags, int Duration, int Flags) {
        // Three bytes sit at 8 to 10, Flags at 11 and 12, and the nextCommandByte value at 13.
        // setConfigPair passes the same 17 to sendRequest.
        Packet packet = McpProcessor.getInstance().buildPacket(14, (byte) 15, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte((byte) MinFlags, 8);
        packet.setByte((byte) ChargeFlags, 9);
        packet.setByte((byte) Duration, 10);
        packet.writeInt(Flags, 11, 2, true);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 13);
        return McpProcessor.getInstance().sendRequest(packet, 17);
    }

    /**
     * Device configuration.
     * Writes two one-byte values to the end device.
     *
     * @param AppKey config value 1
     * @param DevKey config value 2
     * @return command sequence
     */
    public static int setConfigPair(int DeviceId, int AppKey, int DevKey) {
        Packet packet = McpProcessor.getInstance().buildPacket(11, (byte) 16, McpProcessor.getInstance().getSequence(), DeviceId);
        // Each value is cut to one byte, at offsets 8 and 9.
        packet.setByte((byte) AppKey, 8);
        packet.setByte((byte) DevKey, 9);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 10);
        return McpProcessor.getInstance().sendRequest(packet, 17);
    }

}
