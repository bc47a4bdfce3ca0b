/*
 * Announces a large object to device 0x0102 over the Bluetooth bearer and checks the two replies
 * that follow. The first is 257, the device taking the object up, which pairs with the request id
 * held in the returned map. The second is 258, the device's interest in the object, given as eight
 * octets.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calterex.internal.mesh_le.ByteUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LargeObjectTransferModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /** The device takes up an announced object (the reply pairs with the announce's request id) and tells its interest in it. */
    @Test
    public void anAnnouncedObjectIsTakenUpOverBluetooth() throws Exception {
        app.bluetooth();
        // announce returns a map keyed by request-id octets; one announce gives one entry.
        Map<byte[], byte[]> announced = LargeObjectTransferModelApi.announce(0x0102, 0x0A12, 1, 2, 3, 40, new byte[] {1, 2, 3}, 0x0005);
        Bundle taken = app.await(257).getData();
        assertEquals(1, announced.size());
        // The key is a byte array, and byte arrays hash by identity, so it is taken by iterating
        // rather than looked up.
        byte[] request = announced.keySet().iterator().next();
        // The key's first four octets, read as an int, are the request id that the 257 reply pairs
        // with.
        assertEquals(ByteUtils.readInt(request, 0, 4, true), taken.getInt("MESHREQUESTID"));
        assertEquals(0x0102, taken.getInt("DeviceIdSrc"));
        assertEquals(0x0A12, taken.getInt("CompanyCode"));
        assertEquals(40, taken.getInt("LotSize"));
        assertEquals(0x0005, taken.getInt("TargetDestination"));

        // The 258 interest arrives after the 257 reply, so it is awaited second.
        Bundle interest = app.await(258).getData();
        assertEquals(0x0102, interest.getInt("DeviceIdSrc"));
        // The object it wants, most significant first: version 1155, size 40, type encoding 0x0483, company code.
        assertArrayEquals(new byte[] {0, 4, (byte) 0x83, 40, 4, (byte) 0x83, 0x0A, 0x12}, interest.getByteArray("InterestId"));
    }
}
