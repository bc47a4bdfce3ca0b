/*
 * Builds the two large object transfer packets on the McpProcessor singleton and sends them.
 * announce registers a request and passes a Bundle of the announced values along with it. interest
 * is routed once with no reply tracking, in a 17-byte packet, which is the minimum
 * ExtendedOpcodeMap lists for 0xEF30.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Static builders for large object transfer packets: the announce of an object (opcode 0x1A) and
 * the interest in a service (opcode 0xEF, type 0x30).
 */
public final class LargeObjectTransferPackets {

    /**
     * Large object transfer packets.
     * Announces an object to the end device. The layout is company code at 8 and 9, type encoding
     * at 10 and 11, size at 12, object version at 13 to 15 and target destination at 16 and 17,
     * with no command byte. The 16-bit type encoding holds the platform type in bits 10 to 15, the
     * type encoding in bits 6 to 9 and the image type in bits 0 to 5, packed as the object version
     * is. The device's answer is reported with code 257.
     *
     * @param CompanyCode       company code
     * @param PlatformType      platform type (6 bits)
     * @param TypeEncoding      type encoding (4 bits)
     * @param ImageType         image type (6 bits)
     * @param LotSize           size of the object
     * @param Version           packed object version
     * @param TargetDestination target destination
     * @return the request id (4 bytes, little-endian) mapped to the announced fields as sent
     */
    public static Map<byte[], byte[]> announce(int DeviceId, int CompanyCode, int PlatformType, int TypeEncoding, int ImageType,
                                               int LotSize, int Version, int TargetDestination) {
        // Packs the three sub-fields into 16 bits, and each mask drops bits beyond its width. For
        // PlatformType 1, TypeEncoding 2 and ImageType 3: (1 << 10) | (2 << 6) | 3 = 0x0483.
        int encoding = ((PlatformType & 0x3F) << 10) | ((TypeEncoding & 0x0F) << 6) | (ImageType & 0x3F);
        Packet packet = McpProcessor.getInstance().buildPacket(18, (byte) 26, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.writeInt(CompanyCode, 8, 2, true);
        packet.writeInt(encoding, 10, 2, true);
        packet.writeInt(LotSize, 12, 1, true);
        packet.writeInt(Version, 13, 3, true);
        packet.writeInt(TargetDestination, 16, 2, true);
        // Read only after every write, so the 10 bytes at 8..17 are exactly the announced fields
        // as they go on air.
        byte[] fields = packet.readBytes(8, 10, false);

        // The announce handler reports these with its code.
        Bundle announceBundle = new Bundle();
        announceBundle.putInt("DeviceIdSrc", DeviceId);
        announceBundle.putInt("CompanyCode", CompanyCode);
        // The packed 16-bit encoding is reported, not the three separate values passed in.
        announceBundle.putInt("TypeEncoding", encoding);
        announceBundle.putInt("LotSize", LotSize);
        announceBundle.putInt("TargetDestination", TargetDestination);
        int requestId = McpProcessor.getInstance().sendRequest(packet, 2, announceBundle, 257);

        // The request id becomes a 4-byte little-endian key, so id 5 gives 05 00 00 00; the
        // returned map holds only this one entry.
        byte[] request = new byte[4];
        ByteUtils.writeInt(requestId, request, 0, 4, true);
        Map<byte[], byte[]> announced = new HashMap<byte[], byte[]>();
        announced.put(request, fields);
        return announced;
    }

    /**
     * Large object transfer packets.
     * Tells the end device of an interest in a service: type 0x30 at 8 and the 8-byte service id
     * at 9 to 16. Sent without waiting for a response.
     *
     * @param ServiceId service id
     */
    public static void interest(int DeviceId, long ServiceId) {
        Packet packet = McpProcessor.getInstance().buildPacket(17, (byte) -17, McpProcessor.getInstance().getSequence(), DeviceId);
        packet.setByte((byte) 0x30, 8);
        // The 8-byte id fills 9..16, so the 17-byte packet ends exactly at the id.
        packet.writeLong(ServiceId, 9, 8, true);
        McpProcessor.getInstance().routePacket(packet);
    }
}
