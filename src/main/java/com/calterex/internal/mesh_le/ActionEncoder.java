package com.calterex.internal.mesh_le;

import com.calterex.ixteno.MeshAction;

/**
 * Turns a MeshAction into the payload that the Action model stores on a device.
 */
public interface ActionEncoder {

    /**
     * @param action The action to encode.
     * @return The payload: the 2-byte handle, the opcode, then the opcode's fields.
     */
    byte[] getPayloadFromAction(MeshAction action);
}
