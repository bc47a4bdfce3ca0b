package com.calterex.internal.mesh_le;

import com.calterex.ixteno.SensorValue;

import java.util.List;

/**
 * Turns the type/value pairs of a sensor or actuator message into SensorValues.
 */
public interface SensorValueDecoder {

    /**
     * @param data   The message bytes.
     * @param offset The offset of the first 2-byte sensor type.
     * @return The values, in the order they appear.
     */
    List<SensorValue> parseSensorValues(byte[] data, int offset);
}
