/*
 * Sets or reads a mesh node's bearer state over whichever bearer MeshService reports as active.
 * Over Bluetooth the call is handed to a MeshTimingCommands method. Over the cloud the shared
 * client is called with the tenant, site, mesh and node ids. Both methods return the request id
 * from that path. Cloud results arrive through two callbacks that post what-code 205 to the
 * MeshService handler: via MeshHelper.sendCloudStatus on error, or as a Message holding the first
 * returned bearer state on success.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerState;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.BearerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.MeshTimingCommands;

/**
 * The Bearer model is used to indicate the Bearers that a mesh node is able to read on and when a device can relay
 * across a particular Bearer. Nodes can also indicate if they are acting as a promiscuous device.
 * 
 */

public class BearerModelApi {
	/**
	 * The model number is taken from MeshTimingCommands, so both classes always report the same
	 * value.
	 */
	public static final int MODEL_NUMBER = MeshTimingCommands.MODEL_NUMBER;
	/**
	 * One cloud client, created when the class loads, is shared by both cloud branches in this
	 * class.
	 */
	private final static com.calterex.internal.mesh.client.api.BearerModelApi cloudApi = new com.calterex.internal.mesh.client.api.BearerModelApi();
	
	/**
	 * The Setstate message is used to indicate which bearers are enabled on the node and on which Bearers a mesh message should be relayed.
	 * <p>Each Bearer State parameter is a 16-bit field.</p>
	 *      	 
     * @param  deviceId
     * @param  bearerRelayActive 
     * @param  bearerEnabled 
     * @param  promiscuous 
     * @return mesh request id.
     * @throws CloudApiException - if REST API fails
	 */
	public static int setState(int deviceId, int bearerRelayActive,int bearerEnabled,int promiscuous) {
		MeshHelper.validateDeviceId(deviceId);
		// Each field must fit in 16 unsigned bits. 0 and 0xffff (65535) pass, while -1 or 0x10000
		// throw IllegalArgumentException before any bearer is consulted.
		if (bearerRelayActive < 0 || bearerRelayActive > 0xffff) {
			throw new IllegalArgumentException("bearerRelayActive is a 16-bit field.");
		}
		if (bearerEnabled < 0 || bearerEnabled > 0xffff) {
			throw new IllegalArgumentException("bearerEnabled is a 16-bit field.");
		}
		if (promiscuous < 0 || promiscuous > 0xffff) {
			throw new IllegalArgumentException("promiscuous is a 16-bit field.");
		}
        int requestId = 0;
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
            // Over Bluetooth the three fields go to sendTimingParams in the order relay-active,
            // enabled, promiscuous.
            requestId = MeshTimingCommands.sendTimingParams(deviceId, bearerRelayActive, bearerEnabled, promiscuous);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
        	// The cloud request body carries the same three already-validated values, with no
        	// packing.
        	BearerSetStateRequest request = new BearerSetStateRequest();

        	request.setBearerEnabled(bearerEnabled);
        	request.setBearerRelayActive(bearerRelayActive);
        	request.setBearerPromiscuous(promiscuous);

		    try {
                // The id is returned at once. The state reported by the node arrives later in
                // onAckReceived.
                requestId = cloudApi.setState(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()),
                        String.valueOf(MeshService.getInstance().getMeshId()),
                        String.format("%d", deviceId),
                        MeshService.getInstance().getApplicationCode(),
                        "csrmesh",
                        1,
                        1,
                        request, new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int err, int meshRequestId, ErrorResponse error) {
                                // Only a send failure is reported here, under code 205.
                                if (error != null) {
                                    MeshHelper.sendCloudStatus(deviceId, 205, meshRequestId, error.getStatusCode()); //Request failed sending messages to phone activity
                                }
                            }
                        }, new BearerStateResponseCallback() {
                            @Override
                            public void onAckReceived(BearerStateResponse bearerStateResponse, int err, int meshRequestId, ErrorResponse errorResponse) {
                                // The error response is checked before the state, so a reply
                                // carrying both is reported as an error. If both are null, nothing
                                // is posted.
                                if (errorResponse != null) {
                                    MeshHelper.sendCloudStatus(deviceId, 205, meshRequestId, errorResponse.getStatusCode());
                                } else if (bearerStateResponse != null) {
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(205);
                                    Bundle bundle = new Bundle();
                                    // DeviceIdSrc is taken from the first state entry in the
                                    // reply, not from the deviceId argument, and only that first
                                    // entry is read.
                                    bundle.putInt("DeviceIdSrc", ((BearerState) bearerStateResponse.getState().get(0)).getDeviceId());
                                    bundle.putInt("MESHREQUESTID", meshRequestId);
                                    bundle.putInt("BearerRelayActive", ((BearerState) bearerStateResponse.getState().get(0)).getBearerRelayActive());
                                    bundle.putInt("BearerEnabled", ((BearerState) bearerStateResponse.getState().get(0)).getBearerEnabled());
                                    bundle.putInt("BearerPromiscuous", ((BearerState) bearerStateResponse.getState().get(0)).getBearerPromiscuous());
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                }
                            }
                        });
		    } catch (ApiException exception) {
			    // The ApiException's message is rethrown as an unchecked CloudApiException,
			    // without its cause.
			    throw new CloudApiException(exception.getMessage());
		    }
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
		}
        return requestId;
	}
	
    /**
     * The GetState message is a request to the devices for their current Bearer state  
     * 
     * @param  deviceId
     * @return mesh request id.
     * @throws CloudApiException - if REST API fails
     */
     public static int getState(int deviceId) {
		// Follows the same flow as setState but sends no request body. Over Bluetooth the query
		// goes through sendEnableFlag.
		MeshHelper.validateDeviceId(deviceId);
        int requestId = 0;
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			requestId = MeshTimingCommands.sendEnableFlag(deviceId);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
                requestId = cloudApi.getState(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()),
                        String.valueOf(MeshService.getInstance().getMeshId()),
                        String.format("%d", deviceId),
                        MeshService.getInstance().getApplicationCode(),
                        "csrmesh",
                        1,
                        1,
                        new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int err, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshHelper.sendCloudStatus(deviceId, 205, meshRequestId, error.getStatusCode());
                                }
                            }
                        }, new BearerStateResponseCallback() {
                            @Override
                            public void onAckReceived(BearerStateResponse bearerStateResponse, int err, int meshRequestId, ErrorResponse errorResponse) {
                                // Uses the same error-first order as setState's callback. Both
                                // methods post identical 205 bundles, so the message code alone
                                // does not show whether a reply answers a get or a set.
                                if (errorResponse != null) {
                                    MeshHelper.sendCloudStatus(deviceId, 205, meshRequestId, errorResponse.getStatusCode());
                                } else if (bearerStateResponse != null) {
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(205);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("DeviceIdSrc", ((BearerState) bearerStateResponse.getState().get(0)).getDeviceId());
                                    bundle.putInt("MESHREQUESTID", meshRequestId);
                                    bundle.putInt("BearerRelayActive", ((BearerState) bearerStateResponse.getState().get(0)).getBearerRelayActive());
                                    bundle.putInt("BearerEnabled", ((BearerState) bearerStateResponse.getState().get(0)).getBearerEnabled());
                                    bundle.putInt("BearerPromiscuous", ((BearerState) bearerStateResponse.getState().get(0)).getBearerPromiscuous());
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                }
                            }
                        });
			} catch (ApiException exception) {
				throw new CloudApiException(exception.getMessage());
			}
			break;
		default:
			// This is reached for any bearer other than BLUETOOTH or CLOUD, after the device id
			// has already been validated.
			throw new IllegalStateException("No bearer selected.");
		}
        return requestId;
	}
}
