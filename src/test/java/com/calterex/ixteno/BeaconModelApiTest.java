package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /** A beacon's settings and a payload in three fragments, set and read back from the device. */
    @Test
    public void settingsAndPayloadComeBackOverBluetooth() throws Exception {
        app.bluetooth();
        BeaconModelApi.setStatus(0x0102, BeaconType.EDDY_STONE_URL, 50, 300, 20, -12);
        app.await(239);
        byte[] payload = "https://example.org/a".getBytes(StandardCharsets.US_ASCII);
        int request = BeaconModelApi.setPayload(0x0102, 7, BeaconType.EDDY_STONE_URL, 0, payload);
        Bundle ack = app.await(240).getData();
        assertEquals(request, ack.getInt("MESHREQUESTID"));
        assertEquals(0, ack.getInt("BeaconPayloadAck"));
        assertEquals(7, ack.getInt("BeaconPayloadID"));

        request = BeaconModelApi.getStatus(0x0102, BeaconType.EDDY_STONE_URL);
        Bundle status = app.await(239).getData();
        assertEquals(request, status.getInt("MESHREQUESTID"));
        assertEquals(BeaconType.EDDY_STONE_URL.getValue(), status.getByte("BeaconType"));
        assertEquals(50, status.getByte("BeaconInterval"));
        assertEquals(300, status.getInt("BeaconMeshInterval"));
        assertEquals(20, status.getByte("BeaconMeshTime"));
        assertEquals(-12, status.getByte("BeaconTxPower"));
        assertEquals(7, status.getInt("BeaconPayloadId"));

        request = BeaconModelApi.getBeaconPayload(0x0102, BeaconType.EDDY_STONE_URL);
        Bundle read = app.await(243).getData();
        assertEquals(request, read.getInt("MESHREQUESTID"));
        assertEquals(BeaconType.EDDY_STONE_URL.getValue(), read.getByte("BeaconPayloadType"));
        assertArrayEquals(payload, read.getByteArray("DatagramOctets"));

        request = BeaconModelApi.getBeaconTypes(0x0102);
        Bundle types = app.await(242).getData();
        assertEquals(request, types.getInt("MESHREQUESTID"));
        assertEquals(1 << BeaconType.EDDY_STONE_URL.getValue(), types.getInt("BeaconType"));
    }
}
