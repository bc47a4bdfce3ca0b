package com.calterex.ixteno;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.internal.mesh_le.ByteUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action for the Action model: a model message that a device stores and sends later. It holds
 * the name of the model API call it carries and its fields as named parameters, in wire order:
 * "deviceID" (the target device, 2 bytes little-endian), "opcode", then the opcode's fields.
 * Actions built by MeshActionFactory also carry the REST form of the message for the cloud bearer.
 */
public class MeshAction implements Parcelable {

    private final String name;
    private final byte reserved;
    private final Map<String, ActionParameter> parameters = new LinkedHashMap<String, ActionParameter>();
    // Item size and count of the parameters added as several items.
    private final Map<String, int[]> itemLayouts = new HashMap<String, int[]>();
    private Object restModelMessage;

    /**
     * Creates an action with no fields yet.
     *
     * @param name             The model API call the action carries, e.g. "PowerModelApi.setState".
     * @param deviceId         The device that the stored message goes to; added as "deviceID".
     * @param reserved         Carried with the action; every caller passes 0.
     * @param restModelMessage The REST form of the message, or null.
     */
    public MeshAction(String name, int deviceId, byte reserved, Object restModelMessage) {
        this.name = name;
        this.reserved = reserved;
        this.restModelMessage = restModelMessage;
        byte[] deviceIdBytes = new byte[2];
        ByteUtils.writeInt(deviceId, deviceIdBytes, 0, 2, true);
        addParameter("deviceID", deviceIdBytes);
    }

    /**
     * Adds a field. "SensorValue1" and "SensorValue2" hold an encoded sensor value (2-byte type,
     * then the value).
     *
     * @param parameterName The field name.
     * @param value         The field bytes, in wire order.
     */
    public void addParameter(String parameterName, byte[] value) {
        parameters.put(parameterName, new ActionParameter(value, parameterName.startsWith("SensorValue")));
    }

    /**
     * Adds a field made of several items of the same size.
     *
     * @param parameterName The field name.
     * @param value         The field bytes, in wire order.
     * @param itemSize      The size of one item in bytes.
     * @param numItems      The number of items.
     */
    public void addParameter(String parameterName, byte[] value, int itemSize, int numItems) {
        parameters.put(parameterName, new ActionParameter(value, itemSize, numItems));
        itemLayouts.put(parameterName, new int[] {itemSize, numItems});
    }

    /**
     * @return The fields by name, in the order they were added.
     */
    public Map<String, ActionParameter> getParameters() {
        return parameters;
    }

    void setRestModelMessage(Object restModelMessage) {
        this.restModelMessage = restModelMessage;
    }

    Object getRestModelMessage() {
        return restModelMessage;
    }

    /**
     * @return Whether the action has a REST form, so that it can be sent over the cloud bearer.
     */
    boolean isRestSupported() {
        return restModelMessage != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the name and the fields; the REST form stays behind.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeByte(reserved);
        out.writeInt(parameters.size());
        for (Map.Entry<String, ActionParameter> parameter : parameters.entrySet()) {
            out.writeString(parameter.getKey());
            out.writeByteArray(parameter.getValue().getByteArrayValue());
            int[] layout = itemLayouts.get(parameter.getKey());
            out.writeIntArray(layout == null ? new int[0] : layout);
        }
    }

    public static final Parcelable.Creator<MeshAction> CREATOR = new Parcelable.Creator<MeshAction>() {
        @Override
        public MeshAction createFromParcel(Parcel in) {
            String name = in.readString();
            byte reserved = in.readByte();
            MeshAction action = new MeshAction(name, 0, reserved, null);
            for (int i = in.readInt(); i > 0; i--) {
                String parameterName = in.readString();
                byte[] value = in.createByteArray();
                int[] layout = in.createIntArray();
                if (layout.length == 0) {
                    action.addParameter(parameterName, value);
                } else {
                    action.addParameter(parameterName, value, layout[0], layout[1]);
                }
            }
            return action;
        }

        @Override
        public MeshAction[] newArray(int size) {
            return new MeshAction[size];
        }
    };
}
