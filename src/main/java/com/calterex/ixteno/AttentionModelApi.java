package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionState;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.AttentionCommands;

/**
 * The AttentionModelApi class is the top-level class to use when interacting with a mesh device that implements the
 * Attention model.
 */
public class AttentionModelApi
{
    /**
     * The model number of the Attention model.
     */
    public static final int MODEL_NUMBER = 14;

    /**
     * The maximum duration of the Attention state.
     */
    public static final int DURATION_INFINITE = 65535;

    /**
     * One cloud client is created when the class loads and is shared by every call.
     */
    private static final com.calterex.internal.mesh.client.api.AttentionModelApi cloudApi = new com.calterex.internal.mesh.client.api.AttentionModelApi();

    /**
     * This command is used to set the Attention state of a Mesh device for the given duration.
     *
     * @param deviceId The deviceId where the command will be executed.
     * @param attractAttention The value of the ATTENTION state.
     * @param duration How long to stay in that ATTENTION state; at most {@link #DURATION_INFINITE}.
     * @return The request id returned by the active bearer.
     */
    public static int setState(final int deviceId, boolean attractAttention, int duration)
    {
        MeshHelper.validateDeviceId(deviceId);

        // Only the upper bound is checked here; DURATION_INFINITE (65535, the largest unsigned
        // 16-bit value) is still accepted.
        if (duration > DURATION_INFINITE) {
            throw new IllegalArgumentException("Duration cannot be larger than " + DURATION_INFINITE);
        }
        int rv;
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                final AttentionSetStateRequest attentionSetStateRequest = new AttentionSetStateRequest();

                // The boolean is mapped to the enum's True or False constant that the cloud
                // request expects.
                attentionSetStateRequest.setAttractAttention(attractAttention ? AttentionSetStateRequest.AttractAttentionEnum.True : AttentionSetStateRequest.AttractAttentionEnum.False);
                attentionSetStateRequest.setDuration(duration);

                try {
                    rv = cloudApi.setState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, attentionSetStateRequest, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int code, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Failures, both at send time and in the ack, are reported
                                        // under code 211, the same code used for a successful
                                        // reply.
                                        MeshHelper.sendCloudStatus(deviceId, 211, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new AttentionStateResponseCallback() {
                                @Override
                                public void onAckReceived(AttentionStateResponse attentionStateResponse, int rc, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 211, meshRequestId, errorResponse.getStatusCode());
                                    } else if (attentionStateResponse != null) {
                                        // Only the first state entry is read for the reply.
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(211);
                                        Bundle data = new Bundle();
                                        data.putInt("DeviceIdSrc", attentionStateResponse.getState().get(0).getDeviceId());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        // Only the enum constant True counts as attracting
                                        // attention; any other value gives false.
                                        data.putBoolean("AttractAttention", attentionStateResponse.getState().get(0).getAttractAttention() == AttentionState.AttractAttentionEnum.True);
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
                // Over Bluetooth the flag and duration are passed through unchanged, and the
                // returned id is passed back.
                rv = AttentionCommands.setState(deviceId, attractAttention, duration);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return rv;
    }
}
