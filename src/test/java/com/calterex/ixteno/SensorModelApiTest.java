/*
 * Writes sensor values and states to device 0x0201 and reads them back over the Bluetooth and
 * cloud bearers. setValue and getValue replies arrive as 217, setState and getState replies as
 * 219, and getTypes replies as 218. value builds a SensorValue from raw bytes. One test injects a
 * reading that no request asked for, and one shows that a reply that does not parse is dropped.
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
public class SensorModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Each int is cut to its low byte, so 0x120 becomes 0x20 and 200 becomes -56.
     */
    private static SensorValue value(SensorType type, int... bytes) {
        SensorValue value = new SensorValue(type);
        byte[] encoded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            encoded[i] = (byte) bytes[i];
        }
        value.setEncodedValue(encoded);
        return value;
    }

    @Test
    public void writeThenReadOverBluetooth() throws Exception {
        app.bluetooth();
        // Two values go in one set: temperature as the two bytes 0x20 0x01 and humidity as the
        // single byte 55.
        int request = SensorModelApi.setValue(0x0201, value(SensorType.INTERNAL_AIR_TEMPERATURE, 0x20, 0x01),
                value(SensorType.INTERNAL_HUMIDITY, 55), true);
        Bundle set = app.await(217).getData();
        assertEquals(request, set.getInt("MESHREQUESTID"));
        // The set's reply carries the second value under Value2.
        assertArrayEquals(new byte[] {55}, set.<SensorValue>getParcelable("Value2").getEncodedValue());
        // The types are asked for in the reverse of the set order, and the reply follows the
        // request: humidity in Value, temperature in Value2.
        request = SensorModelApi.getValue(0x0201, SensorType.INTERNAL_HUMIDITY, SensorType.INTERNAL_AIR_TEMPERATURE);
        Bundle get = app.await(217).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(0x0201, get.getInt("DeviceIdSrc"));
        SensorValue humidity = get.getParcelable("Value");
        SensorValue temperature = get.getParcelable("Value2");
        assertEquals(SensorType.INTERNAL_HUMIDITY, humidity.getType());
        assertArrayEquals(new byte[] {55}, humidity.getEncodedValue());
        assertEquals(SensorType.INTERNAL_AIR_TEMPERATURE, temperature.getType());
        assertArrayEquals(new byte[] {0x20, 0x01}, temperature.getEncodedValue());
        // The set's own 219 is awaited and discarded before the get; the 30 sent here must come
        // back as RepeatInterval.
        SensorModelApi.setState(0x0201, SensorType.INTERNAL_HUMIDITY, 30);
        app.await(219);
        request = SensorModelApi.getState(0x0201, SensorType.INTERNAL_HUMIDITY);
        Bundle state = app.await(219).getData();
        assertEquals(request, state.getInt("MESHREQUESTID"));
        assertEquals(SensorType.INTERNAL_HUMIDITY.ordinal(), state.getInt("Type"));
        assertEquals(30, state.getInt("RepeatInterval"));
        // The list must hold the two types written above, temperature first, as ordinals.
        request = SensorModelApi.getTypes(0x0201, SensorType.INTERNAL_AIR_TEMPERATURE);
        Bundle types = app.await(218).getData();
        assertEquals(request, types.getInt("MESHREQUESTID"));
        assertEquals(Arrays.asList(SensorType.INTERNAL_AIR_TEMPERATURE.ordinal(), SensorType.INTERNAL_HUMIDITY.ordinal()),
                types.getIntegerArrayList("Types"));
    }

    /** A device sends its reading unasked (no TID): the one-byte humidity entry ends the message and is read. */
    @Test
    public void readingEndingInOneByteValueReachesTheAppOverBluetooth() throws Exception {
        int temperature = SensorType.INTERNAL_AIR_TEMPERATURE.ordinal(), humidity = SensorType.INTERNAL_HUMIDITY.ordinal();
        // After the leading 0x26, each entry is a type ordinal as two bytes, low byte first,
        // followed by its value: two bytes, 0x20 0x01, for temperature and one byte, 55, for
        // humidity. No request ID is checked, because the app made no request.
        app.bluetooth().sendFrom(0x0201, 0, new byte[] {0x26, (byte) temperature, (byte) (temperature >> 8), 0x20, 0x01,
                (byte) humidity, (byte) (humidity >> 8), 55});
        Bundle reading = app.await(217).getData();
        assertEquals(0x0201, reading.getInt("DeviceIdSrc"));
        // The first entry lands in Value and the last in Value2.
        assertArrayEquals(new byte[] {0x20, 0x01}, reading.<SensorValue>getParcelable("Value").getEncodedValue());
        SensorValue last = reading.getParcelable("Value2");
        assertEquals(SensorType.INTERNAL_HUMIDITY, last.getType());
        assertArrayEquals(new byte[] {55}, last.getEncodedValue());
    }

    @Test
    public void writeThenReadOverCloud() throws Exception {
        app.cloud();
        // No second value is given, so null is passed in its place.
        SensorModelApi.setValue(0x0201, value(SensorType.EXTERNAL_HUMIDITY, 70), null, true);
        app.await(217);
        int request = SensorModelApi.getValue(0x0201, SensorType.EXTERNAL_HUMIDITY, null);
        Bundle get = app.await(217).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(0x0201, get.getInt("DeviceIdSrc"));
        SensorValue humidity = get.getParcelable("Value");
        assertEquals(SensorType.EXTERNAL_HUMIDITY, humidity.getType());
        assertArrayEquals(new byte[] {70}, humidity.getEncodedValue());
        // EXTERNAL_DOOR gets a state but never a value, yet the types list at the end must include
        // it after EXTERNAL_HUMIDITY.
        SensorModelApi.setState(0x0201, SensorType.EXTERNAL_DOOR, 12);
        app.await(219);
        SensorModelApi.getState(0x0201, SensorType.EXTERNAL_DOOR);
        Bundle state = app.await(219).getData();
        assertEquals(SensorType.EXTERNAL_DOOR.ordinal(), state.getInt("Type"));
        assertEquals(12, state.getInt("RepeatInterval"));
        SensorModelApi.getTypes(0x0201, SensorType.EXTERNAL_HUMIDITY);
        assertEquals(Arrays.asList(SensorType.EXTERNAL_HUMIDITY.ordinal(), SensorType.EXTERNAL_DOOR.ordinal()),
                app.await(218).getData().getIntegerArrayList("Types"));
    }

    /** A device whose value is wider than its type allows: its list does not parse, and no 217 is posted for it. */
    @Test
    public void valueListThatDoesNotParsePostsNothing() throws Exception {
        app.bluetooth();
        SensorModelApi.setValue(0x0201, value(SensorType.INTERNAL_HUMIDITY, 1, 2, 3), null, true);
        int request = SensorModelApi.getValue(0x0201, SensorType.EXTERNAL_HUMIDITY, null);
        // The get asks for a different type. If the set had posted a 217, the first one awaited
        // would carry the set's request ID and this check would fail.
        assertEquals(request, app.await(217).getData().getInt("MESHREQUESTID"));
    }
}
