/*
 * Sets a beacon's settings and payload on device 0x0102 and reads them back, over Bluetooth and
 * over the gateway. setStatus and getStatus reply as 239, setPayload as 240, getBeaconPayload as
 * 243 and getBeaconTypes as 242. Each reply is awaited before the next call, so every await sees
 * the message meant for it. The gateway test sets a battery level on its device record from
 * GatewayDeviceModels, and that level appears in the status and types replies.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calterex.stubs.GatewayDeviceModels;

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
        // The settings are interval 50, mesh interval 300, mesh time 20 and tx power -12, all
        // checked in the status below.
        BeaconModelApi.setStatus(0x0102, BeaconType.EDDY_STONE_URL, 50, 300, 20, -12);
        app.await(239);
        byte[] payload = "https://example.org/a".getBytes(StandardCharsets.US_ASCII);
        // The payload id is 7 and the offset 0, so the payload replaces the whole stored payload.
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
        // The mesh interval is read as an int because 300 does not fit in a byte; the other
        // settings are read as bytes.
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
        // The types reply is a mask with one bit per type value. Only the URL type was configured,
        // so the mask is 1 << its value.
        assertEquals(1 << BeaconType.EDDY_STONE_URL.getValue(), types.getInt("BeaconType"));
    }

    /** A 100-byte payload: the device sends it back in twelve fragments (the count's top bit set). */
    @Test
    public void aPayloadInTwelveFragmentsComesBackOverBluetooth() throws Exception {
        app.bluetooth();
        // The bytes run 0 to 99, so any fragment arriving out of order or lost changes the array.
        byte[] payload = new byte[100];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        BeaconModelApi.setPayload(0x0102, 7, BeaconType.EDDY_STONE_URL, 0, payload);
        app.await(240);
        int request = BeaconModelApi.getBeaconPayload(0x0102, BeaconType.EDDY_STONE_URL);
        Bundle read = app.await(243).getData();
        assertEquals(request, read.getInt("MESHREQUESTID"));
        assertArrayEquals(payload, read.getByteArray("DatagramOctets"));
    }

    /** The same over the gateway: settings, a payload written at an offset, and the types set up. */
    @Test
    public void settingsAndPayloadComeBackOverTheCloud() throws Exception {
        // cloud() returns the gateway, and device 0x0102 there is given battery level 80.
        GatewayDeviceModels.device(app.cloud(), 0x0102).batteryLevel = 80;
        BeaconModelApi.setStatus(0x0102, BeaconType.I_BEACON, 50, 300, 20, -12);
        app.await(239);
        BeaconModelApi.setPayload(0x0102, 7, BeaconType.EDDY_STONE_URL, 0, new byte[] {1, 2, 3});
        app.await(240);
        // One byte written at offset 2 overwrites the third byte, so {1, 2, 3} becomes {1, 2,
        // 0xF0}, and the payload id becomes 8.
        BeaconModelApi.setPayload(0x0102, 8, BeaconType.EDDY_STONE_URL, 2, new byte[] {(byte) 0xF0});
        assertEquals(8, app.await(240).getData().getInt("BeaconPayloadID"));

        int request = BeaconModelApi.getStatus(0x0102, BeaconType.I_BEACON);
        Bundle status = app.await(239).getData();
        assertEquals(request, status.getInt("MESHREQUESTID"));
        assertEquals(BeaconType.I_BEACON.getValue(), status.getByte("BeaconType"));
        assertEquals(300, status.getInt("BeaconMeshInterval"));
        assertEquals(-12, status.getByte("BeaconTxPower"));
        assertEquals(80, status.getByte("BeaconBatteryLevel"));

        BeaconModelApi.getBeaconPayload(0x0102, BeaconType.EDDY_STONE_URL);
        Bundle read = app.await(243).getData();
        assertEquals(8, read.getInt("BeaconPayloadID"));
        assertArrayEquals(new byte[] {1, 2, (byte) 0xF0}, read.getByteArray("DatagramOctets"));

        BeaconModelApi.getBeaconTypes(0x0102);
        Bundle types = app.await(242).getData();
        // I_BEACON (from setStatus) and the URL type (from setPayload) both appear as bits in the
        // mask.
        assertEquals((1 << BeaconType.I_BEACON.getValue()) | (1 << BeaconType.EDDY_STONE_URL.getValue()), types.getInt("BeaconType"));
        assertEquals(80, types.getByte("BeaconBatteryLevel"));
    }
}
