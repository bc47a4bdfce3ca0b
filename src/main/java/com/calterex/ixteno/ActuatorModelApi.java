/*
 * Sends Actuator model commands to one mesh device and routes each call by the bearer that
 * MeshService reports as active. Each of the three static methods first checks its arguments. On
 * the cloud bearer it builds a request model and hands it to the shared REST client with two
 * callbacks; on Bluetooth it passes the arguments to a ConfigCommands call. Cloud results are not
 * returned directly. They are posted later as Android messages to MeshService's handler, with code
 * 221 for value calls and 220 for type queries, and every cloud error goes through
 * MeshHelper.sendCloudStatus under the same code. Each method returns the request id produced by
 * whichever bearer was used.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.ixteno.SensorValue.SensorType;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypes;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAck;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.ConfigCommands;

import java.util.ArrayList;
import java.util.List;

/**
 * The ActuatorModelApi class is the toplevel class to use when interacting with a mesh device that implements the
 * Actuator model. Requests go either through the cloud API or over Bluetooth, depending on the active bearer.
 */
public class ActuatorModelApi {
    /**
     * The model number of the Actuator model.
     */
    public static final int MODEL_NUMBER = ConfigCommands.sendRetries;

    /**
     * A single client instance, created when the class loads, is reused by every cloud call in
     * this class.
     */
    private static final com.calterex.internal.mesh.client.api.ActuatorModelApi cloudApi = new com.calterex.internal.mesh.client.api.ActuatorModelApi();

    /**
     * This command is used to control an actuator that belongs to a specific Mesh device.
     *
     * @param deviceId Device ID of the mesh device that will be controlled.
     * @param sensor Contains the type and value of the control command.
     * @param acknowledged Whether the device should acknowledge the command.
     * @return The request id returned by the active bearer.
     * @see #getTypes(int, SensorType)
     * @see #getValue(int, SensorType)
     */
    public static int setValue(final int deviceId, SensorValue sensor, boolean acknowledged) {
        // All argument checks run before the bearer is read, so a null sensor or one of type
        // UNKNOWN is rejected whichever bearer is active.
        MeshHelper.validateDeviceId(deviceId);
        if (sensor == null) {
            throw new IllegalArgumentException("Sensor cannot be null.");
        }
        if (sensor.getType() == SensorType.UNKNOWN) {
            throw new IllegalArgumentException("Invalid sensor type.");
        }
        int rv;
        // Only CLOUD and BLUETOOTH send anything. Any other bearer value reaches default and
        // throws IllegalStateException, so rv is always assigned before the return.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // Every cloud branch in these model classes calls this before building its
                // request.
                MeshService.getInstance().validateRestParams();

                final ActuatorSetValueRequest actuatorSetValueRequest = new ActuatorSetValueRequest();

                // The encoded bytes are widened to ints because the request takes a List<Integer>.
                // Masking with 255 turns a byte of -1 (0xFF) into 255 instead of -1, so each
                // element lands in 0..255.
                byte[] values = sensor.getEncodedValue();
                List<Integer> value = new ArrayList<>();
                for (byte b : values){
                    value.add(b & 255);
                }
                // The cloud enum constant is picked by position, so
                // ActuatorSetValueRequest.TypeEnum must list its constants in the same order as
                // SensorType. An ordinal past the end of TypeEnum throws
                // ArrayIndexOutOfBoundsException.
                actuatorSetValueRequest.setType(ActuatorSetValueRequest.TypeEnum.values()[sensor.getType().ordinal()]);
                actuatorSetValueRequest.setValue(value);
                try {
                    // Tenant, site and mesh ids are sent as decimal strings, and the device id
                    // goes through %d, so device 32770 becomes "32770". The remaining literal
                    // arguments are passed to the client unchanged.
                    rv = cloudApi.setValue(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, acknowledged, actuatorSetValueRequest, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int code, int meshRequestId, ErrorResponse errorResponse) {
                                    // This callback fires when the request is sent. It acts only
                                    // on failure, reporting the error status under code 221, and
                                    // does nothing on success.
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 221, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new ActuatorValueAckResponseCallback() {
                                @Override
                                public void onAckReceived(ActuatorValueAckResponse actuatorValueAckResponse, int rc, int meshRequestId, ErrorResponse errorResponse) {
                                    // An error response takes precedence over any payload. A null
                                    // response that comes with no error posts nothing at all.
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 221, meshRequestId, errorResponse.getStatusCode());
                                    } else if (actuatorValueAckResponse != null) {
                                        // The message uses code 221, the same code as the failure
                                        // path, so one handler case receives both outcomes.
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(221);
                                        Bundle data = new Bundle();
                                        // Only the first entry of the value-ack list is read. Its
                                        // device id, the request id and its type ordinal go into
                                        // the Bundle under fixed keys.
                                        data.putInt("DeviceIdSrc", actuatorValueAckResponse.getValueAck().get(0).getDeviceId());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        // The type travels as the cloud enum's ordinal and is
                                        // turned back into a SensorType by the same index just
                                        // below, so both enums must keep the same order.
                                        data.putInt("Type", actuatorValueAckResponse.getValueAck().get(0).getType().ordinal());
                                        // The message is posted only when the first entry carries
                                        // a value. Without one, the Bundle is filled but never
                                        // sent.
                                        if (actuatorValueAckResponse.getValueAck().get(0).getValue() != null) {
                                            SensorValue sensorTemp = new SensorValue(SensorType.values()[actuatorValueAckResponse.getValueAck().get(0).getType().ordinal()]);
                                            // ByteUtils.fromIntegerList rebuilds the encoded bytes
                                            // from the integer list. This lets the reply travel as
                                            // a SensorValue Parcelable under the key Value.
                                            sensorTemp.setEncodedValue(ByteUtils.fromIntegerList(actuatorValueAckResponse.getValueAck().get(0).getValue()));
                                            data.putParcelable("Value", sensorTemp);
                                            msg.setData(data);
                                            msg.sendToTarget();
                                        }
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // setValue declares no checked exceptions, so the checked ApiException is
                    // rethrown as CloudApiException, which carries only the message text.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // Bluetooth takes the sensor's encoded type and value directly, together with the
                // acknowledged flag, and its request id becomes the return value.
                rv = ConfigCommands.sendKeyedData(deviceId, sensor.getEncodedType(), sensor.getEncodedValue(), acknowledged);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return rv;
    }

    /**
     * This method is used to retrieve the list of available sensor types that can be used in {@link #setValue(int, SensorValue, boolean)} or retrieved in {@link
     * #getValue(int, SensorType)}.
     *
     * @param deviceId  The deviceId that is queried.
     * @param firstType Specifies which would be the first type requested in the Status Message.
     * @return The request id returned by the active bearer.
     * @see #setValue(int, SensorValue, boolean)
     * @see #getValue(int, SensorType)
     */
    public static int getTypes(final int deviceId, SensorType firstType) {
        // The device id and firstType are checked before the bearer switch. firstType must be
        // non-null before its ordinal is used.
        MeshHelper.validateDeviceId(deviceId);
        if (firstType == null) {
            throw new IllegalArgumentException("firstType cannot be null.");
        }
        if (firstType.ordinal() > SensorType.values().length-1) {
            throw new IllegalArgumentException("firstType cannot be bigger than " + (SensorType.values().length-1));
        }
        int rv;
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                final ActuatorGetTypesRequest actuatorGetTypesRequest = new ActuatorGetTypesRequest();

                // FirstTypeEnum is indexed by the SensorType ordinal, so its constant order has to
                // match SensorType's.
                actuatorGetTypesRequest.setFirstType(ActuatorGetTypesRequest.FirstTypeEnum.values()[firstType.ordinal()]);

                try {
                    rv = cloudApi.getTypes(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, actuatorGetTypesRequest, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int code, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Type queries use code 220 for both send failures and
                                        // replies, kept apart from the 221 used by value calls.
                                        MeshHelper.sendCloudStatus(deviceId, 220, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new ActuatorTypesResponseCallback() {
                                @Override
                                public void onAckReceived(ActuatorTypesResponse actuatorTypesResponse, int rc, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 220, meshRequestId, errorResponse.getStatusCode());
                                    } else if (actuatorTypesResponse != null) {
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(220);
                                        Bundle data = new Bundle();
                                        // Only the first types entry is read. Each reported
                                        // TypesEnum is stored as its ordinal, so a reply listing
                                        // two types yields a two-element ArrayList under the key
                                        // Types.
                                        data.putInt("DeviceIdSrc", actuatorTypesResponse.getTypes().get(0).getDeviceId());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        ArrayList<Integer> types = new ArrayList<>();
                                        for (ActuatorTypes.TypesEnum typelist : actuatorTypesResponse.getTypes().get(0).getTypes()) {
                                            types.add(typelist.ordinal());
                                        }
                                        data.putIntegerArrayList("Types", types);
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // Over Bluetooth the SensorType itself goes to ConfigCommands.requestReading, not
                // an ordinal.
                rv = ConfigCommands.requestReading(deviceId, firstType);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return rv;
    }

    /**
     * This method is used to retrieve the value of a certain sensor type available on the mesh device (see {@link
     * #getTypes(int, SensorType)}).
     *
     * @param deviceId Device ID of the mesh device that will have its values retrieved.
     * @param type Specifies the type of information requested from the mesh device.
     * @return The request id returned by the active bearer.
     * @see #getTypes(int, SensorType)
     * @see #setValue(int, SensorValue, boolean)
     */
    public static int getValue(final int deviceId, SensorType type) {
        MeshHelper.validateDeviceId(deviceId);
        if (type == null) {
            throw new IllegalArgumentException("type can't be null");
        }
        // setValue rejects only UNKNOWN, but this check rejects whichever constant has ordinal 0.
        // Ordinals are never negative, so the <= test behaves like == 0.
        if (type.ordinal() <= 0) {
            throw new IllegalArgumentException("type can't be 0 or less");
        }

        int rv;
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                final ActuatorGetValueAckRequest actuatorGetValueAckRequest = new ActuatorGetValueAckRequest();

                // TypeEnum is again chosen by the SensorType ordinal, so the two enums must stay
                // aligned.
                actuatorGetValueAckRequest.setType(ActuatorGetValueAckRequest.TypeEnum.values()[type.ordinal()]);

                try {
                    rv = cloudApi.getValueAck(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, actuatorGetValueAckRequest, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int code, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Value queries report under 221, the same code setValue
                                        // uses. However, the reply here carries Value as a raw
                                        // byte array, while setValue posts a SensorValue
                                        // Parcelable under that key.
                                        MeshHelper.sendCloudStatus(deviceId, 221, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new ActuatorValueAckResponseCallback() {

                                @Override
                                public void onAckReceived(ActuatorValueAckResponse actuatorValueAckResponse, int rc, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 221, meshRequestId, errorResponse.getStatusCode());
                                    } else if (actuatorValueAckResponse != null) {
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(221);
                                        Bundle data = new Bundle();
                                        data.putInt("DeviceIdSrc", actuatorValueAckResponse.getValueAck().get(0).getDeviceId());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        data.putInt("Type", actuatorValueAckResponse.getValueAck().get(0).getType().ordinal());
                                        // The array starts sized to the number of ack entries and
                                        // is zero-filled. It is replaced by the first entry's
                                        // values when that list is present; otherwise the zeroed
                                        // array is sent.
                                        byte[] value = new byte[actuatorValueAckResponse.getValueAck().size()];
                                        if (actuatorValueAckResponse.getValueAck() != null && actuatorValueAckResponse.getValueAck().size() > 0 && actuatorValueAckResponse.getValueAck().get(0).getValue() != null) {
                                            value = new byte[actuatorValueAckResponse.getValueAck().get(0).getValue().size()];
                                            for (int itr = 0; itr < actuatorValueAckResponse.getValueAck().get(0).getValue().size(); itr++) {
                                                // Integer.byteValue keeps the low 8 bits, so 255
                                                // becomes -1, undoing the unsigned widening used on
                                                // the sending side.
                                                value[itr] = actuatorValueAckResponse.getValueAck().get(0).getValue().get(itr).byteValue();
                                            }
                                        }
                                        // Unlike setValue, this path posts the message whether or
                                        // not a value list was present.
                                        data.putByteArray("Value", value);
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            });

                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // The Bluetooth value request passes the SensorType unchanged to
                // ConfigCommands.requestSensorStatus and returns its id.
                rv = ConfigCommands.requestSensorStatus(deviceId, type);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return rv;
    }
}
