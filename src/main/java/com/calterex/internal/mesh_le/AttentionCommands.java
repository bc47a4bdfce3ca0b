/*
 * Sends the attention set request: one packet with opcode 0x84, sub-command 0, an on/off flag, a
 * 2-byte duration and the next command byte, registered through the two-byte sendRequest overload.
 */
package com.calterex.internal.mesh_le;

/**
 * Packet builders for the attention model.
 *
 * <p>Each helper builds a packet with {@link McpProcessor} and transmits it.</p>
 */
public final class AttentionCommands {

    /**
     * Sets the attention state of a device.
     * @param destId  The destination device
     * @param attractAttention  Whether the device attracts attention
     * @param duration  How long it stays in that state
     * @return command sequence
     */
    public static int setState(int destId, boolean attractAttention, int duration) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 13 bytes: sub-command 0 at 8, the flag at 9, duration at 10..11, command byte at 12.
        Packet packet = handler.buildPacket(13, (byte) 0x84, handler.getSequence(), destId);
        packet.setByte((byte) 0, 8);
        // true goes out as 1 and false as 0.
        packet.setByte((byte) (attractAttention ? 1 : 0), 9);
        packet.writeInt(duration, 10, 2, true);
        packet.setByte(handler.nextCommandByte(), 12);
        // Passes opcode 0x84 and 1, the same form that BatteryCommands uses with 0x83.
        return handler.sendRequest(packet, (byte) 0x84, (byte) 1);
    }
}
