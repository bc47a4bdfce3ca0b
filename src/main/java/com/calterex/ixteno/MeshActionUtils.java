/*
 * Turns a MeshAction's parameters into one byte payload by writing each parameter's bytes in the
 * map's iteration order. The two flag parameters are never written as fields of their own; they
 * are folded into the device count byte instead.
 */
package com.calterex.ixteno;

import com.calterex.internal.mesh_le.ActionEncoder;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Encodes a MeshAction into the payload that the Action model stores on a device: the handle
 * ("deviceID", 2 bytes little-endian), the opcode (1 byte, or 2 for an extended opcode), then the
 * fields in the order they were added. The fields of a Beacon proxy add/remove go out as the
 * device count byte (0x40 set for group addresses, 0x80 to clear the queue) and the addresses.
 */
public class MeshActionUtils implements ActionEncoder {

    @Override
    public byte[] getPayloadFromAction(MeshAction action) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        Map<String, ActionParameter> parameters = action.getParameters();
        for (Map.Entry<String, ActionParameter> parameter : parameters.entrySet()) {
            String name = parameter.getKey();
            // The flags are looked up by name, not met in the loop, so they are folded in whether
            // they come before or after NumDevices. For example, a count of 3 with HasGroupId 1
            // and ClearQueue 0 writes 0x43. write(int) keeps only the low 8 bits.
            if (name.equals("NumDevices")) {
                payload.write(parameter.getValue().getIntValue()
                        | (isSet(parameters.get("HasGroupId")) ? 0x40 : 0)
                        | (isSet(parameters.get("ClearQueue")) ? 0x80 : 0));
            } else if (!name.equals("HasGroupId") && !name.equals("ClearQueue")) {
                byte[] value = parameter.getValue().getByteArrayValue();
                payload.write(value, 0, value.length);
            }
        }
        return payload.toByteArray();
    }

    /**
     * A flag that is absent from the map counts as unset, and so does a value of 0.
     */
    private static boolean isSet(ActionParameter flag) {
        return flag != null && flag.getIntValue() != 0;
    }
}
