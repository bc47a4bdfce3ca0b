/*
 * Queries the battery state of one mesh device, either through the shared cloud client or, over
 * Bluetooth, through BatteryCommands, and returns the chosen bearer's request id. Cloud results
 * come back asynchronously as a message with code 222 posted to MeshService's handler. That
 * message holds the first reported entry's device id, the request id, the battery level and the
 * battery state. Failures from either callback are reported with sendCloudStatus under the same
 * code.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BatteryState;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.BatteryCommands;

/**
 * The BatteryModelApi class is the toplevel class to use when interacting with a mesh device that implements the
 * Battery model.
 */
public class BatteryModelApi
{
    /**
     * The model number of the Battery model.
     */
    public static final int MODEL_NUMBER = BatteryCommands.modelNumber;
    /**
     * Created once when the class loads and shared by every getState call.
     */
    private static final com.calterex.internal.mesh.client.api.BatteryModelApi cloudApi = new com.calterex.internal.mesh.client.api.BatteryModelApi();

    /**
     * This method is used to get the device's current battery state.
     *
     * @param deviceId The deviceId that is queried.
     * @return The request id returned by the active bearer.
     *
     * @see BatteryCommands
     * @see BatteryState
     */
    public static int getState(final int deviceId)
    {
        MeshHelper.validateDeviceId(deviceId);
        int rv;
        // Any bearer other than CLOUD or BLUETOOTH throws IllegalStateException before a request
        // is made.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    rv = cloudApi.getState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int code, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // This callback runs when the request is sent and reports
                                        // only errors, under code 222.
                                        MeshHelper.sendCloudStatus(deviceId, 222, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new BatteryStateResponseCallback() {
                                @Override
                                public void onAckReceived(BatteryStateResponse batteryStateResponse, int rc, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 222, meshRequestId, errorResponse.getStatusCode());
                                    } else if (batteryStateResponse != null) {
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(222);
                                        Bundle data = new Bundle();
                                        // Only the first entry of the state list is read, even if
                                        // the response holds more.
                                        data.putInt("DeviceIdSrc", batteryStateResponse.getState().get(0).getDeviceId());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        // Integer.byteValue keeps the low 8 bits, so a level of
                                        // 200 is stored as the byte -56. A reader has to mask with
                                        // 0xFF to get 200 back.
                                        data.putByte("BatteryLevel", batteryStateResponse.getState().get(0).getBatteryLevel().byteValue());
                                        data.putByte("BatteryState", batteryStateResponse.getState().get(0).getBatteryState().byteValue());
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // The checked ApiException is rethrown as CloudApiException, which keeps only
                    // its message.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // Over Bluetooth the request goes to BatteryCommands.getState, whose id is
                // returned.
                rv = BatteryCommands.getState(deviceId);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return rv;
    }
}
