/*
 * Checks FirmwareModelApi over both bearers. On Bluetooth the device is the SensorTrackerModels
 * state of a bridge node; the 206 reply reports its major and minor version, and setUpdateRequired
 * turns on its updateRequired flag. On the cloud the gateway is seeded with a firmware version for
 * the service's mesh and device 0x0A01, which is read back the same way.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.calterex.internal.mesh_le.SensorTrackerModels;
import com.calterex.stubs.GatewaySensorTrackerModels;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirmwareModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void versionAndUpdateOverBluetooth() throws Exception {
        SensorTrackerModels device = SensorTrackerModels.of(app.bluetooth().node(0x0A01));
        device.major = 3;
        device.minor = 7;
        int request = FirmwareModelApi.getVersionInfo(0x0A01);
        Bundle version = app.await(206).getData();
        assertEquals(request, version.getInt("MESHREQUESTID"));
        assertEquals(3, version.getInt("Major"));
        assertEquals(7, version.getInt("Minor"));
        FirmwareModelApi.setUpdateRequired(0x0A01);
        // The 229 reply carries no data, so the effect is checked on the device's own flag.
        assertTrue(app.await(229).getData().isEmpty());
        assertTrue(device.updateRequired);
    }

    @Test
    public void versionOverCloud() throws Exception {
        // The version is registered under the mesh id the service reports, with major 2 and minor
        // 5.
        GatewaySensorTrackerModels.of(app.cloud()).firmware(app.service.getMeshId(), 0x0A01, 2, 5);
        int request = FirmwareModelApi.getVersionInfo(0x0A01);
        Bundle version = app.await(206).getData();
        assertEquals(request, version.getInt("MESHREQUESTID"));
        assertEquals(0x0A01, version.getInt("DeviceIdSrc"));
        assertEquals(2, version.getInt("Major"));
        assertEquals(5, version.getInt("Minor"));
    }
}
