/*
 * Sets a time interval on device 0x0601 and reads it back over each bearer; both replies arrive as
 * message 232.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void setThenGetOverBluetooth() throws Exception {
        app.bluetooth();
        TimeModelApi.setState(0x0601, 900);
        assertEquals(900, app.await(232).getData().getInt("TimeInterval"));
        int request = TimeModelApi.getState(0x0601);
        Bundle get = app.await(232).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(0x0601, get.getInt("DeviceIdSrc"));
        assertEquals(900, get.getInt("TimeInterval"));
    }

    @Test
    public void setThenGetOverCloud() throws Exception {
        app.cloud();
        // The cloud test uses 65535 where the Bluetooth test uses 900, so a value with all of its
        // low 16 bits set must round-trip unchanged.
        TimeModelApi.setState(0x0601, 65535);
        app.await(232);
        int request = TimeModelApi.getState(0x0601);
        Bundle get = app.await(232).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(65535, get.getInt("TimeInterval"));
    }
}
