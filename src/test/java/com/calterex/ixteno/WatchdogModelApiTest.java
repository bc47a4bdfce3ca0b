/*
 * Sends watchdog messages and intervals to device 0x0801 and checks the replies: 262 for a message
 * and 261 for an interval. Over Bluetooth the reply fields arrive as separate bundle keys. Over
 * the cloud they arrive as a serialized list of WatchdogMessage under WatchDogMsgList.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calterex.internal.mesh.client.api.model.WatchdogMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchdogModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void messageAndIntervalOverBluetooth() throws Exception {
        app.bluetooth();
        // 4 is the response size asked for and 1 2 3 is the data sent; RspSize must report 4 back.
        int request = WatchdogModelApi.setMessage(0x0801, 4, new byte[] {1, 2, 3});
        Bundle message = app.await(262).getData();
        assertEquals(request, message.getInt("MESHREQUESTID"));
        assertEquals(4, message.getInt("RspSize"));
        // The device's four bytes (3 1 2 3) arrive in the order the handler reads them: reversed.
        assertArrayEquals(new byte[] {3, 2, 1, 3}, message.getByteArray("RandomData"));
        request = WatchdogModelApi.setInterval(0x0801, 30, 120);
        Bundle interval = app.await(261).getData();
        assertEquals(request, interval.getInt("MESHREQUESTID"));
        assertEquals(30, interval.getInt("Interval"));
        assertEquals(120, interval.getInt("ActiveAfterTime"));
    }

    @Test
    public void messageOverCloud() throws Exception {
        app.cloud();
        int request = WatchdogModelApi.setMessage(0x0801, 2, new byte[] {7, 8, 9});
        Bundle message = app.await(262).getData();
        assertEquals(request, message.getInt("MESHREQUESTID"));
        @SuppressWarnings("unchecked")
        WatchdogMessage reply = ((List<WatchdogMessage>) message.getSerializable("WatchDogMsgList")).get(0);
        assertEquals(2, (int) reply.getRspSize());
        // A response size of 2 yields two data values, 8 and 9, as a list of integers rather than
        // a byte array.
        assertEquals(Arrays.asList(8, 9), reply.getRandomData());
    }
}
