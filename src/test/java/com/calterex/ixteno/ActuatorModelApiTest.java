/*
 * Writes a desired fan speed to device 0x0301 with ActuatorModelApi.setValue, reads it back with
 * getValue, then lists types with getTypes, over Bluetooth and over the cloud. Replies to both set
 * and get arrive as message 221, and the type list as 220. Over the cloud the get reply also
 * carries the raw bytes under "Value" and the type ordinal under "Type".
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.Arrays;

import com.calterex.ixteno.SensorValue.SensorType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActuatorModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    private static SensorValue fanSpeed(int speed) {
        SensorValue value = new SensorValue(SensorType.DESIRED_FAN_SPEED);
        // The speed is cast to a single byte, so 200 is stored as 0xC8, which is negative as a
        // Java byte.
        value.setEncodedValue(new byte[] {(byte) speed});
        return value;
    }

    @Test
    public void setThenGetOverBluetooth() throws Exception {
        app.bluetooth();
        int request = ActuatorModelApi.setValue(0x0301, fanSpeed(3), true);
        Bundle set = app.await(221).getData();
        assertEquals(request, set.getInt("MESHREQUESTID"));
        assertEquals(SensorType.DESIRED_FAN_SPEED.ordinal(), set.getInt("Type"));
        request = ActuatorModelApi.getValue(0x0301, SensorType.DESIRED_FAN_SPEED);
        Bundle get = app.await(221).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertArrayEquals(new byte[] {3}, get.<SensorValue>getParcelable("Value").getEncodedValue());
        // The listing starts from the first SensorType, and only the one type that was written
        // comes back.
        ActuatorModelApi.getTypes(0x0301, SensorType.values()[0]);
        assertEquals(Arrays.asList(SensorType.DESIRED_FAN_SPEED.ordinal()), app.await(220).getData().getIntegerArrayList("Types"));
    }

    @Test
    public void setThenGetOverCloud() throws Exception {
        app.cloud();
        ActuatorModelApi.setValue(0x0301, fanSpeed(200), true);
        // Using 200 shows that a byte above 127 comes back through the cloud with the same bits.
        assertArrayEquals(new byte[] {(byte) 200}, app.await(221).getData().<SensorValue>getParcelable("Value").getEncodedValue());
        int request = ActuatorModelApi.getValue(0x0301, SensorType.DESIRED_FAN_SPEED);
        Bundle get = app.await(221).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(SensorType.DESIRED_FAN_SPEED.ordinal(), get.getInt("Type"));
        // On this path the get reply holds the value as a plain byte array rather than a
        // SensorValue.
        assertArrayEquals(new byte[] {(byte) 200}, get.getByteArray("Value"));
        ActuatorModelApi.getTypes(0x0301, SensorType.values()[0]);
        assertEquals(Arrays.asList(SensorType.DESIRED_FAN_SPEED.ordinal()), app.await(220).getData().getIntegerArrayList("Types"));
    }
}
