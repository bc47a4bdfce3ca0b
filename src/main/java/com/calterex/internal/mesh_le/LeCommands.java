package com.calterex.internal.mesh_le;

import com.calterex.ixteno.PowerState;

/**
 * Contains implementations of the LE model commands.
 * Is a "final" class as cannot have instances of itself and just calls static methods.
 */
public final class LeCommands {
    /**
     * Builds and sends a Bridge Params Set packet.
     *
     * @param handle      The handle of the device to recipient the command
     * @param maximumHops The maximum number of hops.
     * @param numBursts   The number of bursts.
     * @param period      The period.
     * @param initialTtl  The initial time to live value.
     * @param txInterval  The transmit interval.
     * @param ack         Whether the message is acknowledged.
     * @return The result of the acknowledged send, or 0 if not acknowledged.
     */
    public static int setBridgeParams(int handle, int maximumHops, int numBursts, int period, int initialTtl,
                                              int txInterval, boolean ack) {
        // Each command writes its sub-command byte at offset 8 and its fields from offset 9. The
        // acknowledged form adds one byte from nextCommandByte after the fields. Here the fields
        // end at offset 14 (txInterval at 13–14), so that byte goes to 15 and the length is 16,
        // against 15 for the unacknowledged form.
        int returnCode = 0;
        if (ack) {
            Packet p = McpProcessor.awaitHandler().buildPacket(16, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 3, 8);
            p.writeInt(initialTtl, 9, 1, false);
            p.writeInt(maximumHops, 10, 1, false);
            p.writeInt(numBursts, 11, 1, false);
            p.writeInt(period, 12, 1, false);
            p.writeInt(txInterval, 13, 2, true);
            p.setByte(McpProcessor.awaitHandler().nextCommandByte(), 15);
            returnCode = McpProcessor.awaitHandler().sendAndWait(p, (byte) 0x8a, (byte) 8);
        } else {
            Packet p = McpProcessor.awaitHandler().buildPacket(15, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 2, 8);
            p.writeInt(initialTtl, 9, 1, false);
            p.writeInt(maximumHops, 10, 1, false);
            p.writeInt(numBursts, 11, 1, false);
            p.writeInt(period, 12, 1, false);
            p.writeInt(txInterval, 13, 2, true);
            McpProcessor.awaitHandler().enqueue(p);
        }
        return returnCode;
    }

    /**
     * Sets flags on the selected bridge.
     *
     * @param handle     The handle of the device to recipient the command
     * @param flagBitmap The field representing which flags to set.
     * @param ack        Whether the message is acknowledged.
     * @return The result of the acknowledged send, or 0 if not acknowledged.
     */
    public static int setBridgeFlag(int handle, int flagBitmap, boolean ack) {
        int returnCode = 0;
        if (ack) {
            // The flag byte is at 9 and the command byte at 10, giving length 11. The
            // unacknowledged form ends at 9, giving length 10.
            Packet p = McpProcessor.awaitHandler().buildPacket(11, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 1, 8);
            p.writeInt(flagBitmap, 9, 1, false);
            p.setByte(McpProcessor.awaitHandler().nextCommandByte(), 10);
            returnCode = McpProcessor.awaitHandler().sendAndWait(p, (byte) 0x8a, (byte) 8);
        } else {
            Packet p = McpProcessor.awaitHandler().buildPacket(10, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 0, 8);
            p.writeInt(flagBitmap, 9, 1, false);
            McpProcessor.awaitHandler().enqueue(p);
        }
        return returnCode;
    }

    /**
     * Builds and sends a Bridge Connection Set packet.
     *
     * @param handle           The handle of the device to recipient the command
     * @param scanningInterval The scanning interval.
     * @param scanningWindow   The scanning window.
     * @return The result of the acknowledged send.
     */
    public static int setTimings(int handle, int scanningInterval, int scanningWindow) {
        // Always acknowledged. Two two-byte fields sit at 9–10 and 11–12, and the command byte at
        // 13, giving length 14.
        Packet p = McpProcessor.awaitHandler().buildPacket(14, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);

        p.setByte((byte) 6, 8);
        p.writeInt(scanningInterval, 9, 2, true);
        p.writeInt(scanningWindow, 11, 2, true);
        p.setByte(McpProcessor.awaitHandler().nextCommandByte(), 13);

        int returnCode = McpProcessor.awaitHandler().sendAndWait(p, (byte) 0x8a, (byte) 8);

        return returnCode;
    }

    /**
     * Requests the status of the bridge.
     *
     * @param handle The handle of the device to recipient the command
     * @return The result of the acknowledged send.
     */
    public static int requestStatus(int handle) {
        // Has no fields, so the command byte goes directly at offset 9, giving length 10.
        Packet p = McpProcessor.awaitHandler().buildPacket(10, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
        p.setByte((byte) 7, 8);
        p.setByte(McpProcessor.awaitHandler().nextCommandByte(), 9);
        return McpProcessor.awaitHandler().sendAndWait(p, (byte) 0x8a, (byte) 8);
    }

    /**
     * Sets the power state.
     *
     * @param handle     The handle of the device to recipient the command
     * @param powerState The power state to set the bridge to.
     * @param onTime     One-byte value written after the power state.
     * @param offTime    Two-byte value.
     * @param restart    Two-byte value.
     * @param level      Two-byte value.
     * @param requestAck Whether the command is acknowledged.
     * @return The result of the acknowledged send, or 0 if not acknowledged.
     */
    public static int setPowerState(int handle, PowerState powerState, int onTime, int offTime,
            int restart, int level, boolean requestAck) {
        int returnCode = 0;
        if (requestAck) {
            // The fields end at 16 (level at 15–16), so the command byte goes to 17 and the length
            // is 18.
            Packet p = McpProcessor.awaitHandler().buildPacket(18, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 5, 8);
            // The ordinal is sent, so reordering the PowerState constants changes the byte on the
            // wire.
            p.writeInt(powerState.ordinal(), 9, 1, false);
            p.writeInt(onTime, 10, 1, false);
            p.writeInt(offTime, 11, 2, true);
            p.writeInt(restart, 13, 2, true);
            p.writeInt(level, 15, 2, true);
            p.setByte(McpProcessor.awaitHandler().nextCommandByte(), 17);
            returnCode = McpProcessor.awaitHandler().sendAndWait(p, (byte) 0x8a, (byte) 8);
        } else {
            Packet p = McpProcessor.awaitHandler().buildPacket(17, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 4, 8);
            p.writeInt(powerState.ordinal(), 9, 1, false);
            p.writeInt(onTime, 10, 1, false);
            p.writeInt(offTime, 11, 2, true);
            p.writeInt(restart, 13, 2, true);
            p.writeInt(level, 15, 2, true);
            McpProcessor.awaitHandler().enqueue(p);
        }
        return returnCode;
    }

    /**
     * Sets an internal parameter for the device.
     *
     * @param handle            The handle of the device to set the parameter on.
     * @param internalParameter The internal parameter to set.
     * @param value             The value to set the parameter to.
     * @param requestAck        Whether the message is acknowledged.
     * @return The result of the acknowledged send, or 0 if not acknowledged.
     */
    public static int setParameter(int handle, int internalParameter, int value, boolean requestAck) {
        int returnCode = 0;
        if (requestAck) {
            // Unlike the other setters, the acknowledged form uses sub-command 10 and the
            // unacknowledged form 11, and the wait passes 13 instead of 8.
            Packet p = McpProcessor.awaitHandler().buildPacket(13, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 10, 8);
            p.writeInt(internalParameter, 9, 1, false);
            p.writeInt(value, 10, 2, true);
            p.setByte(McpProcessor.awaitHandler().nextCommandByte(), 12);
            returnCode = McpProcessor.awaitHandler().sendAndWait(p, (byte) 0x8a, (byte) 13);
        } else {
            Packet p = McpProcessor.awaitHandler().buildPacket(12, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
            p.setByte((byte) 11, 8);
            p.writeInt(internalParameter, 9, 1, false);
            p.writeInt(value, 10, 2, true);
            McpProcessor.awaitHandler().enqueue(p);
        }
        return returnCode;
    }

    /**
     * Requests the bridge info.
     *
     * @param handle    The handle of the device to recipient the command
     * @return The result of the acknowledged send.
     */
    public static int requestInfo(int handle) {
        // Same layout as requestStatus, with a different sub-command byte and wait argument.
        Packet p = McpProcessor.awaitHandler().buildPacket(10, (byte) 0x8a, McpProcessor.awaitHandler().getSequence(), handle);
        p.setByte((byte) 12, 8);
        p.setByte(McpProcessor.awaitHandler().nextCommandByte(), 9);
        return McpProcessor.awaitHandler().sendAndWait(p, (byte) 0x8a, (byte) 13);
    }
}
