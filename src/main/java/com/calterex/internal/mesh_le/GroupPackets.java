package com.calterex.internal.mesh_le;

/**
 * Static builders for group membership commands.
 */
public class GroupPackets {

    /**
     * Group Packets.
     * Sets group members.
     *
     * @param isInclusive sets flag 0x40 in the count byte
     * @param add         sets flag 0x80 in the count byte
     * @param Ids         set of device IDs
     * @return command sequence
     */
    public static int sendGroupFlags(int DeviceId, boolean isInclusive, boolean add, int[] Ids) {
        int nslots = Ids.length;
        // The layout is a count byte at 8, two bytes per id from 9, then the nextCommandByte
        // value. Three ids give length 16, with the ids at 9 to 14 and the command byte at 15.
        Packet packet = McpProcessor.getInstance().buildPacket(nslots * 2 + 9 + 1, (byte) 105, McpProcessor.getInstance().getSequence(), DeviceId);
        // The count shares this byte with the 0x40 and 0x80 flags, so more than 63 ids would run
        // into them.
        byte number = (byte) nslots;
        if (isInclusive) {
            number |= 0x40;
        }
        if (add) {
            number |= 0x80;
        }
        packet.setByte(number, 8);
        int index = 0;
        for (int id : Ids) {
            packet.writeInt(id, index + 9, 2, true);
            index += 2;
        }
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), nslots * 2 + 9);
        return McpProcessor.getInstance().sendRequest(packet, 107);
    }

    /**
     * Group Packets.
     * Sends a list of group members.
     *
     * @param isInclusive sets flag 0x40 in the count byte
     * @param Ids         set of device IDs
     * @return command sequence
     */
    public static int sendGroupList(int DeviceId, boolean isInclusive, int[] Ids) {
        int nslots = Ids.length;
        // This uses the same layout as sendGroupFlags but never sets 0x80. Both pass 107 to
        // sendRequest.
        Packet packet = McpProcessor.getInstance().buildPacket(nslots * 2 + 9 + 1, (byte) 106, McpProcessor.getInstance().getSequence(), DeviceId);
        byte number = (byte) nslots;
        if (isInclusive) {
            number |= 0x40;
        }
        packet.setByte(number, 8);
        int index = 0;
        for (int id : Ids) {
            packet.writeInt(id, index + 9, 2, true);
            index += 2;
        }
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), nslots * 2 + 9);
        return McpProcessor.getInstance().sendRequest(packet, 107);
    }

    /**
     * Group Packets.
     * Sends a group status packet without waiting for a response.
     */
    public static void sendGroupStatus(int DeviceId) {
        // Length 8 carries no payload. It uses sendPacket, so there is no sequence to return.
        Packet packet = McpProcessor.getInstance().buildPacket(8, (byte) 108, McpProcessor.getInstance().getSequence(), DeviceId);
        McpProcessor.getInstance().sendPacket(packet);
    }

    /**
     * Group Packets.
     * Get status of group members.
     *
     * @return command sequence
     */
    public static int requestGroupInfo(int DeviceId) {
        Packet packet = McpProcessor.getInstance().buildPacket(9, (byte) 110, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte(McpProcessor.getInstance().nextCommandByte(), 8);
        return McpProcessor.getInstance().sendRequest(packet, 16, null, 247);
    }
}
