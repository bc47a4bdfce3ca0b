/*
 * Configures the proximity zones of tracker 0x0502, has asset 0x0501 announce itself with
 * setState, then asks the tracker to find it over each bearer. It checks the RSSI, zone and side
 * effects in message 250. The two tests differ only in the second threshold, and that change moves
 * the expected zone.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tracker 0x0502 hears asset 0x0501 announce (tx power -10, so RSSI -60) and places it by its zone thresholds. */
@RunWith(RobolectricTestRunner.class)
public class TrackerModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void findOverBluetooth() throws Exception {
        app.bluetooth();
        // With thresholds -40, -55 and -70, an RSSI of -60 lies between the second and third
        // threshold, and the expected zone is 2.
        TrackerModelApi.setProximityConfig(0x0502, -40, -55, -70, 60, 1, 2, 0x0001);
        // 0x0033 passed here must reappear as TrackerSideEffects; the tracker's ID, 0x0502, is
        // passed as well.
        AssetModelApi.setState(0x0501, 1000, 0x0033, 0x0502, -10, 1, 5);
        app.await(248);
        int request = TrackerModelApi.find(0x0502, 0x0501);
        Bundle found = app.await(250).getData();
        assertEquals(request, found.getInt("MESHREQUESTID"));
        // The source is the asset 0x0501, not the tracker the find was sent to.
        assertEquals(0x0501, found.getInt("DeviceIdSrc"));
        assertEquals(-60, found.getByte("TrackerRssi"));
        assertEquals(2, found.getByte("TrackerZone"));
        assertEquals(0x0033, found.getInt("TrackerSideEffects"));
    }

    @Test
    public void findOverCloud() throws Exception {
        app.cloud();
        // Moving the second threshold to -65 puts -60 between the first and second threshold, and
        // the expected zone drops to 1.
        TrackerModelApi.setProximityConfig(0x0502, -40, -65, -70, 60, 1, 2, 0x0001);
        AssetModelApi.setState(0x0501, 1000, 0x0033, 0x0502, -10, 1, 5);
        app.await(248);
        int request = TrackerModelApi.find(0x0502, 0x0501);
        Bundle found = app.await(250).getData();
        assertEquals(request, found.getInt("MESHREQUESTID"));
        assertEquals(-60, found.getByte("TrackerRssi"));
        assertEquals(1, found.getByte("TrackerZone"));
        assertEquals(0x0033, found.getInt("TrackerSideEffects"));
    }
}
