package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Static builders for beacon commands. Each fills a packet from offset 8 onwards and returns what
 * McpProcessor reports for the send.
 */
public class BeaconPackets {

    /*
    Beacon types and their wire codes.
     */
    public enum PacketBeaconType {
        CSR(0),
        I_BEACON(1),
        EDDY_STONE_URL(2),
        EDDY_STONE_UID(3),
        LTE(4),
        LUMICAST(5),
        RESERVED(6);

        private int code;

        PacketBeaconType(int i) {
            code = i;
        }

        public int getCode() {
            return code;
        }

        /**
         * Only codes 0 to 5 map to their own constant. Code 6, negatives and anything larger all
         * give RESERVED, so fromCode(getCode()) returns the same constant for every value.
         */
        public static PacketBeaconType fromCode(int i) {
            switch (i) {
                case 0:
                    return CSR;
                case 1:
                    return I_BEACON;
                case 2:
                    return EDDY_STONE_URL;
                case 3:
                    return EDDY_STONE_UID;
                case 4:
                    return LTE;
                case 5:
                    return LUMICAST;
            }
            return RESERVED;
        }
    }

    /**
     * Beacon packets.
     * Sets the beacon type on the end device.
     *
     * @param Type end device beacon type
     * @return command sequence
     */
    public static int sendBeaconType(int DeviceId, PacketBeaconType Type) {
        byte type = (byte) Type.getCode();
        // Length 10 covers offsets 0 to 9: the type at 8 and the nextCommandByte value at 9.
        Packet packet = McpProcessor.getInstance().buildPacket(10, (byte) 98, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(type, 8);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 9);
        return McpProcessor.getInstance().sendRequest(packet, 99);
    }

    /**
     * Beacon packets.
     * Sends beacon data settings to the end device.
     *
     * @param Type          end device beacon type
     * @param PayloadLength packet length
     * @param MessageSize   total message size
     * @param MessageId     message id
     * @param DataLength    number of data bytes
     * @return command sequence
     */
    public static int sendBeaconData(int DeviceId, PacketBeaconType Type, byte PayloadLength, int MessageSize, byte MessageId, int DataLength) {
        byte type = (byte) Type.getCode();
        Packet packet = McpProcessor.getInstance().buildPacket(15, (byte) 96, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(type, 8);
        packet.setByte(PayloadLength, 9);
        // MessageSize occupies offsets 10 and 11, so only values up to 0xFFFF fit.
        packet.writeInt(MessageSize, 10, 2, true);
        packet.setByte(MessageId, 12);
        // Only the low 8 bits of DataLength are sent.
        packet.setByte((byte) DataLength, 13);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 14);
        return McpProcessor.getInstance().sendRequest(packet, 99);
    }

    /**
     * Beacon packets.
     * Sends a beacon payload to the end device, split over several packets:
     * the first carries up to 4 bytes, every following one up to 9 bytes.
     *
     * @param PacketId   payload id
     * @param Type       end device beacon type
     * @param PacketSize payload offset
     * @param Payload    the payload to be sent
     * @return command sequence
     */
    public static int sendBeaconPayload(int DeviceId, int PacketId, PacketBeaconType Type, int PacketSize, byte[] Payload) {
        ArrayList<Packet> packetArray = new ArrayList<>();
        byte type = (byte) Type.getCode();
        if (Payload.length < 1) {
            throw new IllegalArgumentException("Payload data must not be empty!");
        }

        // This counts the follow-on packets after the first one, which carries 4 bytes. A 3-byte
        // payload gives ceil(-1/9.0) = 0, a 5-byte one gives 1 and a 13-byte one gives 1.
        int sendCount = (int) Math.ceil((Payload.length - 4) / 9.0F);
        // The limit of 15 follow-on packets caps the payload at 4 + 15 * 9 = 139 bytes.
        if (sendCount > 15) {
            throw new IllegalArgumentException("Maximum payload length exceeded!");
        }
        int idx = 0;
        for (byte i = 0; idx < Payload.length; i++) {
            int len;
            Packet packet;
            // The high nibble holds the follow-on count and the low nibble holds this packet's
            // index. For a 13-byte payload the first packet gets 0x10 and the second gets 0x11.
            byte idxBit = (byte) ((byte) (sendCount & 0x0F) << 4);
            idxBit = (byte) (idxBit | (i & 0x0F));
            if (i == 0) {
                // The first packet puts id, type, total length and offset at 8 to 13, then up to 4
                // data bytes from 14.
                len = (Payload.length - idx < 4) ? Payload.length - idx : 4;
                packet = McpProcessor.getInstance().buildPacket(len + 14, (byte) 102, McpProcessor.getInstance().getSequence(), DeviceId);
                packet.setByte(idxBit, 8);
                packet.writeInt(PacketId, 9, 2, true);
                packet.setByte(type, 11);
                // The total payload length is sent as one byte.
                packet.setByte((byte) Payload.length, 12);
                packet.setByte((byte) PacketSize, 13);
                packet.writeBytes(Payload, idx, 14, len, false);
            } else {
                // Later packets carry only the index byte, then up to 9 data bytes from offset 9.
                len = (Payload.length - idx < 9) ? Payload.length - idx : 9;
                packet = McpProcessor.getInstance().buildPacket(len + 9, (byte) 102, McpProcessor.getInstance().getSequence(), DeviceId);
                packet.setByte(idxBit, 8);
                packet.writeBytes(Payload, idx, 9, len, false);

            }
            // The loop ends once every payload byte has been placed.
            idx += len;
            packetArray.add(packet);
        }

        // These identifiers go to sendRequests together with the packets.
        Bundle packetBundle = new Bundle();
        packetBundle.putInt("DeviceIdSrc", DeviceId);
        packetBundle.putInt("BeaconPayloadId", PacketId);
        packetBundle.putByte("BeaconType", type);
        packetBundle.putInt("BeaconPayloadOffset", PacketSize);

        Packet[] outgoing = new Packet[packetArray.size()];
        outgoing = packetArray.toArray(outgoing);

        // All fragments are handed over together as a single request.
        return McpProcessor.getInstance().sendRequests(outgoing, 14, packetBundle, 240, true);
    }

    /**
     * Beacon packets.
     * Requests beacon status from the end device.
     *
     * @return command sequence
     */
    public static int requestBeacon(int DeviceId) {
        Packet packet = McpProcessor.getInstance().buildPacket(9, (byte) 100, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 8);
        return McpProcessor.getInstance().sendRequest(packet, 101);
    }

    /**
     * Beacon packets.
     * Sends a beacon request for the given type to the end device.
     *
     * @return command sequence
     */
    public static int stopBeacon(int DeviceId, PacketBeaconType Type) {
        byte type = (byte) Type.getCode();
        Packet packet = McpProcessor.getInstance().buildPacket(9, (byte) 104, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(type, 8);
        // Unlike sendBeaconType, no nextCommandByte value is appended, so length 9 holds just the
        // type at offset 8.
        return McpProcessor.getInstance().sendRequest(packet, 15, null, 243);
    }
}
