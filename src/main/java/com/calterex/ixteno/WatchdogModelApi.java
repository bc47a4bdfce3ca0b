package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogInterval;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogMessage;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.WatchdogModel;

import java.util.ArrayList;

/**
 * Defines the Watchdog model methods and constants.
 */
public class WatchdogModelApi {
    
    /** The maximum length of the random data packet. */
    public static final int MAX_RANDOM_DATA_LENGTH = 9;
    
    /** The model number for the Watchdog model. */
    public static final int MODEL_NUMBER = 0;

    /**
     * One shared REST client serves every cloud call made through this class; it holds no per-call
     * state here.
     */
    private static final com.calterex.internal.mesh.client.api.WatchdogModelApi cloudApi =
            new com.calterex.internal.mesh.client.api.WatchdogModelApi();

    /**
     * Defines the watch dog message format.
     * @param deviceId the device ID to set the watch dog message.
     * @param rspSize The size of the random data response packet expected.
     * @param randomData The contents of the data packet forwarded to the client device.
     * @return Unique MeshRequestId for this transaction.
     */
    public static int setMessage(final int deviceId, final int rspSize, final byte[] randomData) {
        // The range check runs before the bearer switch, so a bad ID is rejected even when no
        // bearer is selected.
        MeshHelper.validateDeviceId(deviceId);
        // This check runs before either bearer sends. Data longer than MAX_RANDOM_DATA_LENGTH (9)
        // is rejected; an empty array is accepted.
        if ((randomData == null) || (randomData.length > MAX_RANDOM_DATA_LENGTH)) {
            throw new IllegalArgumentException("randomData data field.");
        }
        // The bearer decides the path: CLOUD sends over REST and returns its request id,
        // BLUETOOTH goes to the local send below, and any other value throws.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // Validate cloud parameters.
                MeshService.getInstance().validateRestParams();

                // Create a WatchdogMessageRequest with the given data.
                final WatchdogMessageRequest model = new WatchdogMessageRequest();
                // The raw bytes are passed through ByteUtils.encode because the REST model holds
                // the data as text, not as a byte array.
                model.setRandomData(ByteUtils.encode(randomData));
                model.setRspSize(rspSize);

                // This call only queues the request; its outcome arrives later through the two
                // callbacks, which may run on another thread.
                try {
                    return cloudApi.message(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            model,
                            new RequestSentCallback() {
                                // A successful send is left silent here, since the result arrives
                                // in onAckReceived; only a failure to send is reported, tagged
                                // with 262 as the expected message.
                                @Override
                                public void onRequestSent(int httpStatus, int meshRequestId, ErrorResponse error) {
                                    // Send sent callback only on error.
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(
                                                deviceId,
                                                262,
                                                meshRequestId,
                                                error.getStatusCode());
                                    }
                                }
                            },
                            new WatchdogMessageResponseCallback() {
                                // Either an error or a response is forwarded, never both; when
                                // both are null nothing is reported for this request.
                                @Override
                                public void onAckReceived(WatchdogMessageResponse response, int httpStatus,
                                        int meshRequestId, ErrorResponse error) {
                                    // Report the cloud status on error, otherwise forward the response.
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(
                                                deviceId,
                                                262,
                                                meshRequestId,
                                                error.getStatusCode());
                                    } else if (response != null) {

                                        // The reply uses the same id, 262, that error reports
                                        // carry as their expected message, so a handler can match
                                        // the two.
                                        Message msg = MeshService.getInstance().getMessageHandler()
                                                .obtainMessage(262);
                                        Bundle data = new Bundle();
                                        data.putInt("WatchDogStatus", httpStatus);
                                        data.putString("WatchDogStatusUrl", response.getStatusUrl());
                                        // Each entry is copied into a new WatchdogMessage so the
                                        // list placed in the Bundle is an ArrayList, which is
                                        // Serializable.
                                        ArrayList<WatchdogMessage> list = new ArrayList<WatchdogMessage>();
                                        // An empty message list still sends the reply, just with
                                        // an empty list; a null list would throw here.
                                        for (int index = 0; index < response.getMessage().size(); index++) {
                                            WatchdogMessage item = new WatchdogMessage();
                                            item.setDeviceId(response.getMessage().get(index).getDeviceId());
                                            item.setRspSize(response.getMessage().get(index).getRspSize());
                                            item.setRandomData(response.getMessage().get(index).getRandomData());
                                            list.add(item);
                                        }
                                        data.putSerializable("WatchDogMsgList", list);
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            }
                            );
                } catch (ApiException e) {
                    // The checked ApiException is rethrown as CloudApiException, keeping only its
                    // message text.
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        // Over Bluetooth the returned id comes from the local model call.
        return WatchdogModel.sendMessage(deviceId, rspSize, randomData);
    }

    /**
     * Set the watchdog messages interval.
     * <p>
     * The watchdog interval is the time between each random data packet being sent to the client device.
     * @param deviceId the device ID to set the watch dog message.
     * @param interval the interval in seconds.
     * @param activeAfterTime the delay before the interval becomes active. This count starts when client device disconnects from the mesh device.
     * @return Unique MeshRequestId for this transaction.
     */
    public static int setInterval(final int deviceId, final int interval, final int activeAfterTime) {
        // Validation happens before the bearer switch, so an out-of-range ID fails even with no
        // bearer selected.
        MeshHelper.validateDeviceId(deviceId);
        // As in setMessage, only the Bluetooth case reaches the local send after the switch;
        // interval and activeAfterTime are never range-checked here.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // Validate cloud parameters.
                MeshService.getInstance().validateRestParams();

                // Create the WatchdogSetIntervalRequest.
                final WatchdogSetIntervalRequest model = new WatchdogSetIntervalRequest();
                model.setInterval(interval);
                model.setActiveAfterTime(activeAfterTime);

                try {
                    return cloudApi.setInterval(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            model,
                            new RequestSentCallback() {
                                // Only failures are reported here, tagged with 261; success is
                                // reported through onAckReceived.
                                @Override
                                public void onRequestSent(int httpStatus, int meshRequestId, ErrorResponse error) {
                                    // Send sent callback only on error.
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(
                                                deviceId,
                                                261,
                                                meshRequestId,
                                                error.getStatusCode());
                                    }
                                }
                            },
                            new WatchdogIntervalResponseCallback() {
                                @Override
                                public void onAckReceived(WatchdogIntervalResponse response, int httpStatus,
                                        int meshRequestId, ErrorResponse error) {
                                    // Report the cloud status on error, otherwise forward the response.
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(
                                                deviceId,
                                                261,
                                                meshRequestId,
                                                error.getStatusCode());
                                    } else if (response != null) {

                                        // 261 matches the expected-message id used in error
                                        // reports for this request.
                                        Message msg = MeshService.getInstance().getMessageHandler()
                                                .obtainMessage(261);
                                        Bundle data = new Bundle();
                                        data.putInt("WatchdogIntervalStatus", httpStatus);
                                        data.putString("WatchdogIntervalStatusUrl", response.getStatusUrl());
                                        // Entries are copied into a new ArrayList so the list can
                                        // go into the Bundle as Serializable.
                                        ArrayList<WatchdogInterval> list = new ArrayList<WatchdogInterval>();
                                        for (int index = 0; index < response.getInterval().size(); index++) {
                                            WatchdogInterval item = new WatchdogInterval();
                                            item.setDeviceId(response.getInterval().get(index).getDeviceId());
                                            item.setInterval(response.getInterval().get(index).getInterval());
                                            item.setActiveAfterTime(response.getInterval().get(index).getActiveAfterTime());
                                            list.add(item);
                                        }
                                        data.putSerializable("WatchdogIntervalList", list);
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            }
                            );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        // Reached for the BLUETOOTH bearer only; the id returned is the one from the local model
        // call.
        return WatchdogModel.sendInterval(deviceId, interval, activeAfterTime);
    }
}
