/*
 * Sends power commands for one mesh device over whichever bearer MeshService reports as active,
 * and returns the request id that bearer produced. On the Bluetooth path the call goes straight to
 * the low-energy layer. On the cloud path the code checks the REST settings, builds a REST call
 * from the tenant, site and mesh ids and the application code, and registers two callbacks. Those
 * callbacks report back later through the MeshService message handler with code 208, either as a
 * cloud status via MeshHelper.sendCloudStatus or as a Bundle carrying MESHREQUESTID, DeviceIdSrc
 * and Power. A bearer must be selected before any call, or IllegalStateException is thrown.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;

/**
 * The PowerModelApi class provides methods to manage the power state of Power Model Server devices.
 */
public final class PowerModelApi {

    public static final int MODEL_NUMBER = 19;
    /**
     * One REST client created when the class is initialised and shared by the cloud paths of
     * setState and toggleState. getState builds its own local instance of the same type instead.
     */
    private static final com.calterex.internal.mesh.client.api.PowerModelApi powerClientApi = new com.calterex.internal.mesh.client.api.PowerModelApi();

    /**
     * Requests the power state of a device.
     *
     * @param deviceId Id to send request to.
     *
     * @return Request Id, which is used to correlate the requests with results that are returned later.
     *
     * @throws IllegalStateException No bearer has been selected.
     */
    public static int getState(final int deviceId) {
        // Every case below either assigns this or throws, so the starting 0 is never returned on
        // its own.
        int result = 0;

        // The device id is checked before the bearer, so an invalid id fails even when no bearer
        // has been selected.
        MeshHelper.validateDeviceId(deviceId);

        // The bearer is read once per call, so a later bearer switch does not change the route of
        // a request already being sent.
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // On Bluetooth the low-energy layer returns the request id synchronously, and no
                // callbacks from this class are involved.
                result = com.calterex.internal.mesh_le.PowerModelApi.requestPowerState(deviceId);
                break;
            case CLOUD:

                // Runs before any REST object is built, so a cloud call is never attempted without
                // the parameters MeshService requires.
                MeshService.getInstance().validateRestParams();
                try {
                    com.calterex.internal.mesh.client.api.PowerModelApi powerClientApi = new com.calterex.internal.mesh.client.api.PowerModelApi();

                    // The ids are sent as decimal strings; for example deviceId 32769 becomes
                    // "32769". The fixed string and the two 1 arguments are passed through
                    // unchanged on every call.
                    result = powerClientApi.getState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {
						            // A successful send produces no message here; only an error is
						            // reported, and the real result arrives later through
						            // onAckReceived.
						            if (null != errorResponse) {
                                        MeshHelper.sendCloudStatus(deviceId, 208, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new PowerStateResponseCallback() {
                                @Override
                                public void onAckReceived(PowerStateResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {
						            // An error notification takes precedence over a response. If
						            // both are null, the handler receives nothing for this
						            // request.
						            if (null != notification) {
                                        MeshHelper.sendCloudStatus(deviceId, 208, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {
                                        // The message is taken from the MeshService handler, so
                                        // sendToTarget delivers it on that handler's thread with
                                        // the same code 208 used for error statuses.
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(208);
                                        Bundle dataItems = new Bundle();
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);
                                        // Only the first entry of the returned state list is read,
                                        // and any further entries are ignored.
                                        com.calterex.internal.mesh.client.api.model.PowerState apiPS = response.getState().get(0);
                                        dataItems.putInt("DeviceIdSrc", apiPS.getDeviceId());
                                        // Power carries the ordinal of the REST state enum. The
                                        // 0xff mask keeps the low 8 bits, so for example ordinal 1
                                        // stays 1.
                                        dataItems.putInt("Power", apiPS.getState().ordinal() & 0xff);
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    // The ApiException is rethrown as CloudApiException, which keeps only its
                    // message and not the original exception as a cause.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            default:
                // Reached for any bearer value other than BLUETOOTH or CLOUD, which includes the
                // case where none has been chosen.
                throw new IllegalStateException("No bearer selected.");
        }
        return result;
    }

    /**
     * Sets the power state of a device.
     *
     * @param deviceId    Id to send request to.
     * @param powerState  State to set.
     * @param acknowledge Whether or not to request an acknowledge message.
     *
     * @return Request Id, which is used to correlate the requests with results that are returned later.
     *
     * @throws IllegalStateException No bearer has been selected.
     */
    public static int setState(final int deviceId, final PowerState powerState, boolean acknowledge) {
        int result = 0;

        MeshHelper.validateDeviceId(deviceId);

        // This check runs after the device id check and reports a null state as
        // IllegalStateException, not IllegalArgumentException.
        if (powerState == null) {
            throw new IllegalStateException("state can't be null.");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // The PowerState value and the acknowledge flag are passed unchanged to the
                // low-energy layer.
                result = com.calterex.internal.mesh_le.PowerModelApi.setPowerState(deviceId, powerState, acknowledge);
                break;
            case CLOUD:

                MeshService.getInstance().validateRestParams();

                // The request body is built outside the try block, because only the REST call is
                // expected to raise ApiException.
                PowerSetStateRequest powerSetStateRequest = new PowerSetStateRequest();
                // Mapping by ordinal relies on StateEnum declaring its constants in the same order
                // as PowerState. For example, PowerState ordinal 1 selects the second StateEnum
                // constant.
                powerSetStateRequest.setState(PowerSetStateRequest.StateEnum.values()[powerState.ordinal()]);
                try {
                    // The acknowledge flag is forwarded to the REST call, along with the request
                    // body that carries the target state.
                    result = powerClientApi.setState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            acknowledge,
                            powerSetStateRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {
						            if (null != errorResponse) {
                                        MeshHelper.sendCloudStatus(deviceId, 208, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new PowerStateResponseCallback() {
                                @Override
                                public void onAckReceived(PowerStateResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {
						            // The result is reported in the same way as in getState, so
						            // callers cannot tell from the message whether it came from a
						            // get or a set.
						            if (null != notification) {
                                        MeshHelper.sendCloudStatus(deviceId, 208, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {
						                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(208);
                                        Bundle dataItems = new Bundle();
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);
                                        // As in getState, only the first state entry reaches the
                                        // Bundle.
                                        com.calterex.internal.mesh.client.api.model.PowerState apiPS = response.getState().get(0);
                                        dataItems.putInt("DeviceIdSrc", apiPS.getDeviceId());
                                        dataItems.putInt("Power", apiPS.getState().ordinal() & 0xff);
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                            });
                } catch(ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
		        break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return result;
    }


    /**
     * Asks the device to flip its current power state without the caller supplying a target value.
     * Results and errors arrive through the same code 208 path as getState and setState.
     */
    public static int toggleState(final int deviceId, boolean acknowledge) {
        int result = 0;

        MeshHelper.validateDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                // On Bluetooth the toggle is sent via setDevicePower, which receives only the
                // device id and the acknowledge flag.
                result = com.calterex.internal.mesh_le.PowerModelApi.setDevicePower(deviceId, acknowledge);
                break;
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // The cloud toggle sends no request body; the REST client receives only the
                    // path ids, the fixed arguments and the acknowledge flag.
                    result = powerClientApi.toggleState(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            acknowledge,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse) {
							        if (null != errorResponse) {
                                        MeshHelper.sendCloudStatus(deviceId, 208, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new PowerStateResponseCallback() {
                                @Override
                                public void onAckReceived(PowerStateResponse response, int responseCode, int meshRequestId, ErrorResponse notification) {
							        // An error notification wins over a response here as well, and
							        // a null pair produces no message.
							        if (null != notification) {
                                        MeshHelper.sendCloudStatus(deviceId, 208, meshRequestId, notification.getStatusCode());
                                    }
                                    else if (null != response) {
							            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(208);
                                        Bundle dataItems = new Bundle();
                                        dataItems.putInt("MESHREQUESTID", meshRequestId);
                                        // The Power value reported after a toggle is taken from
                                        // the device's reply, not computed locally.
                                        com.calterex.internal.mesh.client.api.model.PowerState apiPS = response.getState().get(0);
                                        dataItems.putInt("DeviceIdSrc", apiPS.getDeviceId());
                                        dataItems.putInt("Power", apiPS.getState().ordinal() & 0xff);
                                        message.setData(dataItems);
                                        message.sendToTarget();
                                    }
                                }
                    });
                } catch(ApiException e) {
                    // The same wrapping as the other methods applies, so callers catch
                    // CloudApiException on every cloud path.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return result;
    }

}
