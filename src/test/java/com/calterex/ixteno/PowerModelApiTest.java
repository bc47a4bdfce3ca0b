/*
 * Round-trips a power state through PowerModelApi over each bearer; both the set and the get come
 * back as message 208, matched by request ID and compared by the PowerState ordinal in the bundle.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void setThenGetOverBluetooth() throws Exception {
        app.bluetooth();
        // The set's reply is awaited before the get is sent, so the get must already report ON.
        int request = PowerModelApi.setState(0x0102, PowerState.ON, true);
        Bundle set = app.await(208).getData();
        assertEquals(request, set.getInt("MESHREQUESTID"));
        assertEquals(PowerState.ON.ordinal(), set.getInt("Power"));
        request = PowerModelApi.getState(0x0102);
        Bundle get = app.await(208).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(PowerState.ON.ordinal(), get.getInt("Power"));
    }

    @Test
    public void setThenGetOverCloud() throws Exception {
        app.cloud();
        PowerModelApi.setState(0x0102, PowerState.STANDBY, true);
        assertEquals(PowerState.STANDBY.ordinal(), app.await(208).getData().getInt("Power"));
        int request = PowerModelApi.getState(0x0102);
        Bundle get = app.await(208).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        // Over the cloud the get must also name the device it asked, 0x0102, as DeviceIdSrc.
        assertEquals(0x0102, get.getInt("DeviceIdSrc"));
        assertEquals(PowerState.STANDBY.ordinal(), get.getInt("Power"));
    }
}
