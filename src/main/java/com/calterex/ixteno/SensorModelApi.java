/*
 * Sends sensor reads, writes, type queries and state changes for one mesh device, routed by the
 * bearer MeshService reports as active. Bluetooth calls go to SensorCommands and return its
 * request id. Cloud calls first check the REST settings, convert local enums to REST enums by
 * ordinal, call the shared REST client, and register a sent callback and an acknowledge callback.
 * Those callbacks post to the MeshService handler with code 217 for values, 218 for types and 219
 * for sensor state. Every Bundle carries MESHREQUESTID and DeviceIdSrc, and errors are reported
 * with the same code through MeshHelper.sendCloudStatus.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypes;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh_le.SensorCommands;
import com.calterex.internal.mesh_le.ByteUtils;

import java.util.ArrayList;

/**
 * Has only static entry points; the shared client below is its only state.
 */
public class SensorModelApi {

    /**
     * Takes its value from SensorCommands.retryLimit, so changing that field also changes this
     * constant.
     */
    public static final int MODEL_NUMBER = SensorCommands.retryLimit;
    /**
     * A single REST client, created when the class is initialised and used by every cloud path in
     * this class.
     */
    private static final com.calterex.internal.mesh.client.api.SensorModelApi sensorClientApi = new com.calterex.internal.mesh.client.api.SensorModelApi();

    /**
     * Requests one or two sensor values. type1 is required, while a null type2 asks for a single
     * value. The reply arrives later under code 217, with Value and Value2 as SensorValue
     * parcelables.
     */
    public static int getValue(final int deviceId, SensorValue.SensorType type1, SensorValue.SensorType type2) {
        int result = 0;

        MeshHelper.validateDeviceId(deviceId);

        if (type1 == null) {
            throw new IllegalArgumentException("type1 cannot be null.");
        }
        // UNKNOWN is rejected for either type, but a null type2 is allowed and means no second
        // value is requested.
        if ((type1 == SensorValue.SensorType.UNKNOWN) || (type2 != null && type2 == SensorValue.SensorType.UNKNOWN)) {
            throw new IllegalArgumentException("Invalid sensor type.");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // On Bluetooth both types go to SensorCommands, with type2 possibly null.
                result = SensorCommands.sendSensorQuery(deviceId, type1, type2);
                break;
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    SensorReadValueRequest sensorReadValueRequest = new SensorReadValueRequest();
                    // The REST enums are chosen by ordinal, so TypeEnum and Type2Enum must list
                    // their constants in the same order as SensorValue.SensorType.
                    sensorReadValueRequest.setType(SensorReadValueRequest.TypeEnum.values()[type1.ordinal()]);
                    // A null type2 is sent as a null type2 field, not as a default value.
                    sensorReadValueRequest.setType2(type2 != null ? SensorReadValueRequest.Type2Enum.values()[type2.ordinal()] : null);
                    result = sensorClientApi.readValue(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            sensorReadValueRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {

                                    if (null != errorResponse) {
                                        // A send error is reported under the same code 217 as a
                                        // successful value, keyed by meshRequestId.
                                        MeshHelper.sendCloudStatus(deviceId, 217, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new SensorValueResponseCallback() {
                                @Override
                                public void onAckReceived(SensorValueResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {

                                    // An error notification takes precedence. If both arguments
                                    // are null, nothing is posted.
                                    if (null != notification) {
                                        MeshHelper.sendCloudStatus(deviceId, 217, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {

                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(217);

                                        Bundle dataItems = new Bundle();
                                        // The source device id is taken from the first entry of
                                        // the value list.
                                        dataItems.putInt("DeviceIdSrc", response.getValue().get(0).getDeviceId());
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);

                                        SensorValue firstValue = null;
                                        SensorValue secondValue = null;

                                        // The first value is built only when the entry has a value
                                        // list. Its type is mapped back by ordinal, and its
                                        // integers are turned into bytes with
                                        // ByteUtils.fromIntegerList.
                                        if (response.getValue().get(0).getValue() != null) {
                                            firstValue = new SensorValue(SensorValue.SensorType.values()[response.getValue().get(0).getType().ordinal()]);
                                            firstValue.setEncodedValue(ByteUtils.fromIntegerList(response.getValue().get(0).getValue()));
                                        }

                                        // The second value depends on type2 being present, not on
                                        // value2. Its bytes come from getValue2.
                                        if (response.getValue().get(0).getType2() != null) {
                                            secondValue = new SensorValue(SensorValue.SensorType.values()[response.getValue().get(0).getType2().ordinal()]);
                                            secondValue.setEncodedValue(ByteUtils.fromIntegerList(response.getValue().get(0).getValue2()));
                                        }
                                        // Either value can be null here, and the handler then
                                        // finds null under that key.
                                        dataItems.putParcelable("Value", firstValue);
                                        dataItems.putParcelable("Value2", secondValue);
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                }
                catch(ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return result;
    }

    /**
     * Writes one or two sensor values to a device, optionally asking for an acknowledge. The
     * echoed values come back under code 217 in the same form as getValue.
     */
    public static int setValue(final int deviceId, SensorValue sensor1, SensorValue sensor2, boolean acknowledge) {
        int result = 0;

        MeshHelper.validateDeviceId(deviceId);

        if (sensor1 == null) {
            throw new IllegalArgumentException("sensor1 cannot be null.");
        }

        // Only sensor1's type is checked; sensor2 may be null, and its type is not validated here.
        if (sensor1.getType() == SensorValue.SensorType.UNKNOWN) {
            throw new IllegalArgumentException("Invalid sensor1 type.");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // On Bluetooth the values are sent as encoded type and value bytes, with nulls for
                // an absent second sensor.
                result = SensorCommands.sendSecureData(deviceId,
                        sensor1.getEncodedType(), sensor1.getEncodedValue(),
                        sensor2 == null ? null : sensor2.getEncodedType(),
                        sensor2 == null ? null : sensor2.getEncodedValue(),
                        acknowledge);
                break;
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                SensorWriteValueRequest sensorWriteValueRequest = new SensorWriteValueRequest();
                // The type is mapped by ordinal, and the encoded value bytes are converted to the
                // integer list the REST model uses.
                sensorWriteValueRequest.setType(SensorWriteValueRequest.TypeEnum.values()[sensor1.getType().ordinal()]);
                sensorWriteValueRequest.setValue(ByteUtils.toIntegerList(sensor1.getEncodedValue()));
                // The second type and value fields are set only when sensor2 is given, so a single
                // write leaves them unset.
                if (sensor2 != null) {
                    sensorWriteValueRequest.setType2(SensorWriteValueRequest.Type2Enum.values()[sensor2.getType().ordinal()]);
                    sensorWriteValueRequest.setValue2(ByteUtils.toIntegerList(sensor2.getEncodedValue()));
                }
                try {
                    // The acknowledge flag is forwarded to the REST write, together with the
                    // prepared request body.
                    result = sensorClientApi.writeValue(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            acknowledge,
                            sensorWriteValueRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {

                                    if (null != errorResponse) {
                                        MeshHelper.sendCloudStatus(deviceId, 217, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new SensorValueResponseCallback() {
                                @Override
                                public void onAckReceived(SensorValueResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {

                                    if (null != notification) {
                                        MeshHelper.sendCloudStatus(deviceId, 217, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {

                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(217);

                                        Bundle dataItems = new Bundle();
                                        // As in getValue, DeviceIdSrc comes from the first entry
                                        // of the value list.
                                        dataItems.putInt("DeviceIdSrc", response.getValue().get(0).getDeviceId());
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);

                                        SensorValue firstValue = null;
                                        SensorValue secondValue = null;

                                        // A first value is produced only when the list has at
                                        // least one entry and that entry has a value list.
                                        if (response.getValue() != null && response.getValue().size() > 0 && response.getValue().get(0).getValue() != null) {
                                            firstValue = new SensorValue(SensorValue.SensorType.values()[response.getValue().get(0).getType().ordinal()]);
                                            firstValue.setEncodedValue(ByteUtils.fromIntegerList(response.getValue().get(0).getValue()));
                                        }

                                        // A second value is produced only when the first entry
                                        // names a type2, and its bytes come from getValue2.
                                        if (response.getValue() != null && response.getValue().size() > 0 && response.getValue().get(0).getType2() != null) {
                                            secondValue = new SensorValue(SensorValue.SensorType.values()[response.getValue().get(0).getType2().ordinal()]);
                                            secondValue.setEncodedValue(ByteUtils.fromIntegerList(response.getValue().get(0).getValue2()));
                                        }
                                        dataItems.putParcelable("Value", firstValue);
                                        dataItems.putParcelable("Value2", secondValue);
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                }
                catch(ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
		        break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return result;
    }

    /**
     * Asks a device which sensor types it supports, starting from firstType. The reply arrives
     * under code 218 as a list of type ordinals stored under Types.
     */
    public static int getTypes(final int deviceId, SensorValue.SensorType firstType) {
        int result = 0;

        MeshHelper.validateDeviceId(deviceId);

        if (firstType == null) {
            throw new IllegalArgumentException("firstType cannot be null.");
        }

        switch(MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // On Bluetooth the query goes to SensorCommands.requestSensor with the starting
                // type.
                result = SensorCommands.requestSensor(deviceId, firstType);
                break;
            case CLOUD:

                MeshService.getInstance().validateRestParams();

                SensorGetTypesRequest sensorGetTypesRequest = new SensorGetTypesRequest();
                // firstType is mapped by ordinal, so FirstTypeEnum must follow the order of
                // SensorValue.SensorType.
                sensorGetTypesRequest.setFirstType(SensorGetTypesRequest.FirstTypeEnum.values()[firstType.ordinal()]);

                try {
                    result = sensorClientApi.getTypes(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            sensorGetTypesRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {

                                    if (null != errorResponse) {
                                        // Errors for type queries use code 218, matching the code
                                        // of a successful types reply.
                                        MeshHelper.sendCloudStatus(deviceId, 218, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new SensorTypesResponseCallback() {
                                @Override
                                public void onAckReceived(SensorTypesResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {

                                    if (null != notification) {
                                        MeshHelper.sendCloudStatus(deviceId, 218, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(218);
                                        Bundle dataItems = new Bundle();
                                        // The device id and the type list are both read from the
                                        // first entry of the types list.
                                        dataItems.putInt("DeviceIdSrc", response.getTypes().get(0).getDeviceId());
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);

                                        ArrayList<Integer> list = new ArrayList<>();
                                        // Each reported type is stored as its REST enum ordinal,
                                        // in the order the response lists them.
                                        for (SensorTypes.TypesEnum sensorType : response.getTypes().get(0).getTypes()) {
                                            list.add(sensorType.ordinal());
                                        }
                                        // The handler receives plain integers, which it maps back
                                        // to types by ordinal.
                                        dataItems.putIntegerArrayList("Types", list);
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                }
                catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return result;
    }

    /**
     * Sets how a sensor type on the device repeats, using repeatInterval. The reply under code 219
     * carries Type and RepeatInterval.
     */
    public static int setState(final int deviceId, SensorValue.SensorType sensorType, int repeatInterval) {
        int result = 0;

        MeshHelper.validateDeviceId(deviceId);

        // Unlike getValue, this does not reject UNKNOWN; only null is refused.
        if (sensorType == null) {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // On Bluetooth the type and interval go to SensorCommands.setSensorValue.
                result = SensorCommands.setSensorValue(deviceId, sensorType, repeatInterval);
                break;
            case CLOUD:

                MeshService.getInstance().validateRestParams();

                com.calterex.internal.mesh.client.api.model.SensorSetStateRequest sensorSetStateRequest = new com.calterex.internal.mesh.client.api.model.SensorSetStateRequest();
                sensorSetStateRequest.setType(com.calterex.internal.mesh.client.api.model.SensorSetStateRequest.TypeEnum.values()[sensorType.ordinal()]);
                // repeatInterval is copied as given, with no range check in this method.
                sensorSetStateRequest.setRepeatInterval(repeatInterval);

                try {
                    result = sensorClientApi.setState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            sensorSetStateRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {

                                    if (null != errorResponse) {
                                        // The state setter and getter both use code 219, so the
                                        // handler cannot tell them apart by the message code
                                        // alone.
                                        MeshHelper.sendCloudStatus(deviceId, 219, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new SensorStateResponseCallback() {
                                @Override
                                public void onAckReceived(SensorStateResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {

                                    if (null != notification) {
                                        MeshHelper.sendCloudStatus(deviceId, 219, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(219);

                                        Bundle dataItems = new Bundle();
                                        // Type, interval and device id are all taken from the
                                        // first entry of the state list.
                                        dataItems.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);
                                        // Type is the ordinal of the REST enum, and RepeatInterval
                                        // is the interval as the device reported it.
                                        dataItems.putInt("Type", response.getState().get(0).getType().ordinal());
                                        dataItems.putInt("RepeatInterval", response.getState().get(0).getRepeatInterval());
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                            });
                }
                catch(ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return result;
    }

    /**
     * Reads a sensor type's state on a device. The reply comes back under code 219 in the same
     * Bundle layout as setState.
     */
    public static int getState(final int deviceId, SensorValue.SensorType sensorType) {
        int result = 0;

        MeshHelper.validateDeviceId(deviceId);

        if (sensorType == null) {
            throw new IllegalArgumentException("sensorType can't be null");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // On Bluetooth this path calls SensorCommands.clearSensor with the device id and
                // type.
                result = SensorCommands.clearSensor(deviceId, sensorType);
                break;
            case CLOUD:

                MeshService.getInstance().validateRestParams();

                com.calterex.internal.mesh.client.api.model.SensorGetStateRequest sensorGetStateRequest = new com.calterex.internal.mesh.client.api.model.SensorGetStateRequest();
                // The type is mapped by ordinal into the REST enum SensorGetStateRequest.TypeEnum.
                sensorGetStateRequest.setType(com.calterex.internal.mesh.client.api.model.SensorGetStateRequest.TypeEnum.values()[sensorType.ordinal()]);

                try {
                    result = sensorClientApi.getState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            sensorGetStateRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {

                                    if (null != errorResponse) {
                                        MeshHelper.sendCloudStatus(deviceId, 219, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new SensorStateResponseCallback() {
                                @Override
                                public void onAckReceived(SensorStateResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {

                                    if (null != notification) {
                                        // An error notification takes precedence over a response,
                                        // and a null pair posts nothing.
                                        MeshHelper.sendCloudStatus(deviceId, 219, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(219);

                                        Bundle dataItems = new Bundle();
                                        dataItems.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);
                                        // Keys and values match setState's reply, so one handler
                                        // branch for 219 can read both.
                                        dataItems.putInt("Type", response.getState().get(0).getType().ordinal());
                                        dataItems.putInt("RepeatInterval", response.getState().get(0).getRepeatInterval());
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                }
                catch(ApiException e) {
                    // Only the message of the ApiException is kept when it is rethrown as
                    // CloudApiException.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            default:
                // Reached when the active bearer is neither BLUETOOTH nor CLOUD.
                throw new IllegalStateException("No bearer selected.");
        }

        return result;
    }

}
