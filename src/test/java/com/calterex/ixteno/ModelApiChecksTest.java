/*
 * Checks the argument and state guards of nine model APIs without any device answering. calls
 * builds one request per API for a given device ID, and the two guard tests run every entry
 * through assertThrows. The last test selects the cloud bearer and follows a failed find to the
 * status message the app receives.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import com.calterex.ixteno.SensorValue.SensorType;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks Sensor, Actuator, Asset, Tracker, Time, Tuning, Watchdog, Diagnostic and Firmware make before sending. */
@RunWith(RobolectricTestRunner.class)
public class ModelApiChecksTest {
    /**
     * No bearer is selected at construction; only the cloud test calls app.cloud(), and
     * noBearerSelected depends on that.
     */
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /** One call of each class, to the given device. */
    private static ThrowingRunnable[] calls(int device) {
        // A new array on each call, so every test gets lambdas bound to its own device ID; nothing
        // is sent until assertThrows invokes an entry.
        return new ThrowingRunnable[] {
            () -> SensorModelApi.getValue(device, SensorType.INTERNAL_HUMIDITY, null),
            () -> ActuatorModelApi.setValue(device, new SensorValue(SensorType.DESIRED_FAN_SPEED), false),
            () -> AssetModelApi.getState(device),
            () -> TrackerModelApi.find(device, 1),
            () -> TimeModelApi.getState(device),
            () -> TuningModelApi.setConfig(device, 1, 1, 1, 1, 1, 1, false),
            () -> WatchdogModelApi.setMessage(device, 1, new byte[] {1}),
            () -> DiagnosticModelApi.getStats(device, 0),
            () -> FirmwareModelApi.getVersionInfo(device),
        };
    }

    @Test
    public void deviceIdOutside16BitsIsRefused() {
        // 0x10000 is one past 0xFFFF. No bearer is selected here either, so each API must check
        // the ID range before the bearer, or it would throw IllegalStateException instead.
        for (ThrowingRunnable call : calls(0x10000)) {
            assertThrows(IllegalArgumentException.class, call);
        }
    }

    @Test
    public void noBearerSelected() {
        // 0x0102 fits in 16 bits, so the only fault left is the missing bearer.
        for (ThrowingRunnable call : calls(0x0102)) {
            assertThrows(IllegalStateException.class, call);
        }
    }

    /** The gateway refuses to find an asset the tracker never heard (404): the app gets 228 naming the reply it expected. */
    @Test
    public void cloudErrorStatusReachesAppAs228() throws Exception {
        app.cloud();
        int request = TrackerModelApi.find(0x0502, 0x0509);
        Bundle status = app.await(228).getData();
        // The request ID that find returned is what ties this 228 back to that call.
        assertEquals(request, status.getInt("MESHREQUESTID"));
        // 250 is the message a successful find delivers, the one TrackerModelApiTest awaits.
        assertEquals(250, status.getInt("_EXPECTEDMESSAGE"));
        assertEquals(404, status.getInt("CLOUDSTATUSCODE"));
    }
}
