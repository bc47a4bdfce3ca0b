/*
 * Sets diagnostic statistics on device 0x0901 over the Bluetooth bearer, reads them back, and
 * checks that the 259 reply pairs with the get's request id and carries the stats type and data
 * octets.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void setThenGetStatsOverBluetooth() throws Exception {
        app.bluetooth();
        // No reply is awaited for the set; the get is sent straight after it, and the get's reply
        // alone confirms the set.
        DiagnosticModelApi.setStats(0x0901, 2, (byte) 1, (byte) -70, (byte) 4);
        int request = DiagnosticModelApi.getStats(0x0901, 2);
        Bundle stats = app.await(259).getData();
        assertEquals(request, stats.getInt("MESHREQUESTID"));
        assertEquals(2, stats.getInt("type"));
        // Mode, rssi, bins, the device's count of messages since the set (1) and the TID, read reversed.
        byte[] data = stats.getByteArray("data");
        // Octet 0 is left unchecked; octets 1 to 6 hold the values described in the comment above.
        assertArrayEquals(new byte[] {0, 0, 1, 4, -70, 1}, Arrays.copyOfRange(data, 1, 7));
    }
}
