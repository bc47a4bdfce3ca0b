/*
 * Builds the two timing commands, which share opcode byte -127 and carry a sub-command byte at
 * offset 8, and returns the result of sendRequest.
 */
package com.calterex.internal.mesh_le;

public final class MeshTimingCommands {
    public static int MODEL_NUMBER = 11;

    /**
     * Sub-command 0 puts three 2-byte values at offsets 9, 11 and 13 and the command byte at 15,
     * which makes 16 bytes.
     */
    public static int sendTimingParams(int DeviceId, int PingTime, int WaitTime, int SeenIdsTimeout) {
        Packet packet = McpProcessor.getInstance().buildPacket(16, (byte) -127, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte((byte) 0, 8);
        packet.writeInt(PingTime, 9, 2, true);
        packet.writeInt(WaitTime, 11, 2, true);
        packet.writeInt(SeenIdsTimeout, 13, 2, true);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 15);
        return McpProcessor.getInstance().sendRequest(packet, (byte) -127, (byte) 2);
    }

    /**
     * Sub-command 1 carries no values, so the command byte sits at offset 9 and the packet is 10
     * bytes.
     */
    public static int sendEnableFlag(int DeviceId) {
        Packet packet = McpProcessor.getInstance().buildPacket(10, (byte) -127, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte((byte) 1, 8);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 9);
        return McpProcessor.getInstance().sendRequest(packet, (byte) -127, (byte) 2);
    }
}
