/*
 * Checks that MeshActionUtils.getPayloadFromAction and MeshActionDecoder.decode are inverses for
 * each kind of action the MeshAction factories build. roundTrip encodes an action, decodes the
 * bytes, and requires the same parameter names with byte-identical values. It returns the decoded
 * action for further checks. One payload is also pinned byte for byte, so an encoding change that
 * both sides absorb still fails.
 */
package com.calterex.internal.mesh_le;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calterex.ixteno.ActionParameter;
import com.calterex.ixteno.MeshAction;
import com.calterex.ixteno.MeshActionUtils;
import com.calterex.ixteno.PowerState;
import com.calterex.ixteno.SensorValue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored action: MeshActionUtils encodes it for the device, MeshActionDecoder reads it back from a getAction reply. */
@RunWith(RobolectricTestRunner.class)
public class MeshActionRoundTripTest
{
    private static MeshAction roundTrip(MeshAction action)
    {
        MeshAction decoded = MeshActionDecoder.decode(new MeshActionUtils().getPayloadFromAction(action));
        Map<String, ActionParameter> sent = action.getParameters(), read = decoded.getParameters();
        // Key sets are compared first, so a dropped or extra parameter fails before any value is
        // compared.
        assertEquals(sent.keySet(), read.keySet());
        for (String name : sent.keySet())
            assertArrayEquals(name, sent.get(name).getByteArrayValue(), read.get(name).getByteArrayValue());
        return decoded;
    }

    @Test
    public void eachKindOfActionComesBackWithTheFieldsItWasBuiltWith()
    {
        // Handle, extended opcode 0x8901, state, tid: what PowerModelApi.setPowerState sends.
        assertArrayEquals(new byte[] {0x34, 0x12, (byte) 0x89, 0x01, 0x02, 0x00},
                new MeshActionUtils().getPayloadFromAction(MeshAction.PowerModelApiSetState(0x1234, PowerState.STANDBY, true)));
        // In the pinned bytes above, handle 0x1234 appears low byte first as 34 12, while opcode
        // 0x8901 appears high byte first.
        roundTrip(MeshAction.PowerModelApiSetState(0x1234, PowerState.STANDBY, true));
        roundTrip(MeshAction.LightModelApiSetPowerLevel(0x1234, PowerState.ON, 200, 0x0102, 0x0304, 0x0506, true));
        roundTrip(MeshAction.LightModelApiSetRgb(0x1234, 0x80112233, 500, true));
        roundTrip(MeshAction.SensorModelApiSetState(0x1234, SensorValue.SensorType.EXTERNAL_HUMIDITY, 9));
        roundTrip(MeshAction.SensorModelApiGetValue(0x1234, SensorValue.SensorType.EXTERNAL_HUMIDITY, SensorValue.SensorType.SMOKE));
        // Every byte of the 64-bit argument differs, so any byte lost or reordered shows up.
        roundTrip(MeshAction.ConfigModelApiSetDeviceId(0x1234, 0x0102030405060708L, 0x0A0B));
        roundTrip(MeshAction.PingModelApiRequest(0x1234, new byte[] {1, 2, 3}, 9));
        roundTrip(MeshAction.ConfigModelApiResetDevice(0x1234, 0x0102030405060708L, new byte[16]));
        // A string parameter must also encode to bytes that decode unchanged.
        roundTrip(MeshAction.ExtensionModelApiRequestExtension("provider", 0x0C00, 4));
    }

    @Test
    public void sensorValuesComeBackReadableFromTheAction()
    {
        SensorValue temperature = new SensorValue(SensorValue.SensorType.INTERNAL_AIR_TEMPERATURE);
        // Values of 2 bytes and 1 byte test that the decoder finds where the first value ends and
        // the second begins.
        temperature.setEncodedValue(new byte[] {0x11, 0x22});
        SensorValue humidity = new SensorValue(SensorValue.SensorType.INTERNAL_HUMIDITY);
        humidity.setEncodedValue(new byte[] {0x33});
        MeshAction decoded = roundTrip(MeshAction.SensorModelApiSetValue(7, temperature, humidity, true));
        // Parameters are named SensorValue1 and SensorValue2 in argument order, and getSensorValue
        // turns their bytes back into typed values.
        SensorValue first = decoded.getParameters().get("SensorValue1").getSensorValue();
        SensorValue second = decoded.getParameters().get("SensorValue2").getSensorValue();
        assertEquals(SensorValue.SensorType.INTERNAL_AIR_TEMPERATURE, first.getType());
        assertArrayEquals(new byte[] {0x11, 0x22}, first.getEncodedValue());
        assertEquals(SensorValue.SensorType.INTERNAL_HUMIDITY, second.getType());
        assertArrayEquals(new byte[] {0x33}, second.getEncodedValue());
        // The temperature value is reused for the actuator action, which must round-trip too.
        roundTrip(MeshAction.ActuatorModelApiSetValue(7, temperature, true));
    }
}
