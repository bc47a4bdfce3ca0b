/*
 * Builds two Watchdog packets on McpProcessor and registers each as a request. sendMessage sends
 * opcode 0 with one byte from iv at 8 and the key bytes from 9, so the packet is key.length + 9
 * bytes long. sendInterval sends opcode 1 with key and iv as 2-byte little-endian fields plus a
 * command byte, the same opcode that MeshAction.WatchdogModelApiSetInterval stores.
 */
package com.calterex.internal.mesh_le;

public final class WatchdogModel {
    public static int sendMessage(int seqByte, int iv, byte[] key) {
        Packet outbound = McpProcessor.awaitHandler().buildPacket(key.length + 9, (byte)0, McpProcessor.awaitHandler().getSequence(), seqByte);
        // The cast keeps only the low 8 bits of iv, so 0x1FF becomes 0xFF.
        outbound.setByte((byte)iv, 8);
        outbound.writeBytes(key, 0, 9, key.length, false);
        return McpProcessor.awaitHandler().sendRequest(outbound, 18, null, 262);
    }

    public static int sendInterval(int seqByte, int key, int iv) {
        Packet outbound = McpProcessor.awaitHandler().buildPacket(13, (byte)1, McpProcessor.awaitHandler().getSequence(), seqByte);
        outbound.writeInt(key, 8, 2, true);
        outbound.writeInt(iv, 10, 2, true);
        outbound.setByte(McpProcessor.awaitHandler().nextCommandByte(), 12);
        return McpProcessor.awaitHandler().sendRequest(outbound, 2);
    }
}
