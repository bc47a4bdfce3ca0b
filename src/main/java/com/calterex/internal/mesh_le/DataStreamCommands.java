package com.calterex.internal.mesh_le;

import android.os.Bundle;

public final class DataStreamCommands {
    /**
     * The model number of the Data model.
     */
    public static int MODEL_NUMBER = 8;

    /**
     * Data Streaming.
     * Sends a set of raw bytes to the end device. Without acknowledgement at most 10 bytes are sent.
     *
     * @param ByteArray        message data to send
     * @param AcknowledgeFlags Sets whether to receive an acknowledgement.
     * @return command sequence, 0 when no acknowledgement is requested
     */
    public static int sendData(int DeviceId, byte[] ByteArray, boolean AcknowledgeFlags) {
        // Stays 0 when no acknowledgement is requested.
        int seq_num = 0;
        Bundle pktBundle = new Bundle();
        pktBundle.putByteArray("DATASTREAM", ByteArray);
        pktBundle.putInt("DeviceIdSrc", DeviceId);
        if (AcknowledgeFlags) {
            // The acknowledged path sends only a two-byte zero at offsets 8 and 9. The data
            // travels in the bundle under "DATASTREAM".
            Packet packet = McpProcessor.getInstance().buildPacket(10, (byte) 112, McpProcessor.getInstance().getSequence(), DeviceId);
            packet.writeInt(0, 8, 2, true);
            seq_num = McpProcessor.getInstance().sendRequest(packet, 3, pktBundle, 212, true);
        } else {
            // Data beyond 10 bytes is dropped: a 25-byte array sends 10 bytes in a packet of
            // length 18.
            int payloadLen = Math.min(ByteArray.length, 10);
            Packet packet = McpProcessor.getInstance().buildPacket(payloadLen + 8, (byte) 115, McpProcessor.getInstance().getSequence(), DeviceId);
            packet.writeBytes(ByteArray, 0, 8, payloadLen, false);
            McpProcessor.getInstance().sendPacket(packet);
        }
        return seq_num;
    }
}
