/*
 * Routes time-model requests to one device over the bearer that MeshService reports as active.
 * Bluetooth calls go straight to TimedCommands and return its message ID. Cloud calls first check
 * the REST settings, then build path values from the service's tenant, site and mesh ids, and hand
 * two asynchronous callbacks to one shared cloud client. Cloud send failures go through
 * MeshHelper.sendCloudStatus, and successful acknowledgements become a Bundle posted to the
 * service's message handler. broadcastTime has no cloud path and rejects it.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeState;
import com.calterex.internal.mesh.client.api.model.TimeStateResponse;
import com.calterex.internal.mesh.client.api.model.TimeStateResponseCallback;
import com.calterex.internal.mesh_le.TimedCommands;

/**
 * Time model commands, sent over the active bearer (Bluetooth or cloud).
 * Cloud replies are posted to the mesh service's message handler.
 */
public class TimeModelApi {
	/**
	 * Model number of the time model.
	 */
	public static final int MODEL_NUMBER = TimedCommands.payloadLength;

	/**
	 * Created once at class load and shared by every cloud call in this class; per-request state
	 * such as the device id lives in the callbacks passed with each call.
	 */
	private static final com.calterex.internal.mesh.client.api.TimeModelApi cloudTimeApi = new com.calterex.internal.mesh.client.api.TimeModelApi();

	/**
	 * Requests the time state of a device.
	 * Over the cloud the reply is posted to the message handler as message 232.
	 * @param deviceId identifier of the device to send the command to.
	 * @return message ID.
	 */
	public static int getState(final int deviceId) {
		// The id is checked before the bearer is read, so a bad id is rejected whichever bearer is
		// active.
		MeshHelper.validateDeviceId(deviceId);
		// The bearer is read again on every call, so a change made in MeshService takes effect
		// from the next request.
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			// On this path the message ID comes from TimedCommands, and nothing is posted to the
			// handler here.
			return TimedCommands.requestMode(deviceId);
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
				// The cloud client's return value is passed through as this method's message ID;
				// the device id goes in the path as its decimal string, e.g. 32769 becomes
				// "32769".
				return cloudTimeApi.getState(
						String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId),
						MeshService.getInstance().getApplicationCode(),
						"csrmesh",
						1,
						1,
						new RequestSentCallback() {
							@Override
							public void onRequestSent(int status, int messageId, ErrorResponse errorResponse) {
								// A send failure is reported under the same code as a successful
								// reply, so a listener for 232 sees both outcomes; a successful
								// send posts nothing from this callback.
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 232, messageId, errorResponse.getStatusCode());
								}
							}
						},
						new TimeStateResponseCallback() {
							@Override
							public void onAckReceived(TimeStateResponse responseMessage, int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 232, messageId, errorResponse.getStatusCode());
								} else {
									// With no error and a null response, nothing is posted, so the
									// caller receives no message for that request.
									if (responseMessage != null) {
										Message res = MeshService.getInstance().getMessageHandler().obtainMessage(232);
										Bundle resData = new Bundle();
										resData.putInt("MESHREQUESTID", messageId);
										// Only the first state in the list is read; an empty list
										// would make get(0) throw inside this callback.
										TimeState state = responseMessage.getState().get(0);
										resData.putInt("DeviceIdSrc", state.getDeviceId());
										resData.putInt("TimeInterval", state.getInterval());
										res.setData(resData);
										res.sendToTarget();
									}
								}
							}
						});
			} catch (ApiException e) {
				// ApiException is rethrown as CloudApiException carrying only its message; because
				// both the return and this throw leave the method, the CLOUD case cannot fall
				// through to default.
				throw new CloudApiException(e.getMessage());
			}
		default:
			// Reached for any bearer value other than BLUETOOTH and CLOUD.
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Sets the time interval of a device.
	 * Over the cloud the reply is posted to the message handler as message 232.
	 * @param deviceId destination device identifier.
	 * @param timeInterval interval between 0 and 65535.
	 * @return Assigned message ID.
	 */
	public static int setState(final int deviceId, int timeInterval) {
		MeshHelper.validateDeviceId(deviceId);
		// The interval must fit in 16 unsigned bits: 65535 passes, while 65536 or -1 throws before
		// any bearer is used.
		if (timeInterval < 0 || timeInterval > 0xffff) {
			throw new IllegalArgumentException("timeInterval should be between 0 and 65535");
		}

		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			// After the range check the mask leaves the value unchanged, e.g. 300 & 0xffff is 300.
			return TimedCommands.sendModeValue(deviceId, timeInterval & 0xffff);
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			// The body carries only the interval; the target device travels as a path value.
			TimeSetStateRequest timeSetStateRequest = new TimeSetStateRequest();
			timeSetStateRequest.setInterval(timeInterval & 0xffff);
			try {
				return cloudTimeApi.setState(
						String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId),
						MeshService.getInstance().getApplicationCode(),
						"csrmesh",
						1,
						1,
						timeSetStateRequest,
						new RequestSentCallback() {
							@Override
							public void onRequestSent(int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 232, messageId, errorResponse.getStatusCode());
								}
							}
						},
						new TimeStateResponseCallback() {
							@Override
							public void onAckReceived(TimeStateResponse responseMessage, int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 232, messageId, errorResponse.getStatusCode());
								} else {
									if (responseMessage != null) {
										Message res = MeshService.getInstance().getMessageHandler().obtainMessage(232);
										Bundle resData = new Bundle();
										resData.putInt("MESHREQUESTID", messageId);
										// The reply is read and posted exactly as in getState,
										// under the same code 232, so a listener cannot tell a get
										// reply from a set reply by code alone.
										TimeState state = responseMessage.getState().get(0);
										resData.putInt("DeviceIdSrc", state.getDeviceId());
										resData.putInt("TimeInterval", state.getInterval());
										res.setData(resData);
										res.sendToTarget();
									}
								}
							}
						});
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Broadcasts the time. Only supported over Bluetooth.
	 * @param utcTime UTC time.
	 * @param timeZoneOffset time zone offset, between -48 and 56.
	 * @param masterFlag master flag.
	 */
	public static void broadcastTime(long utcTime, byte timeZoneOffset, boolean masterFlag) {
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			// The offset is checked only on the Bluetooth path: -48 and 56 pass, -49 throws; over
			// the cloud the method throws whatever the offset.
			if (timeZoneOffset > 56 || timeZoneOffset < -48) {
				throw new IllegalArgumentException("Timezone value must be between -48 and 56" + timeZoneOffset);
			}
			// Unlike the other methods, nothing is returned and no device id is checked.
			TimedCommands.sendTimedCommand(utcTime, timeZoneOffset, masterFlag);
			break;
		case CLOUD:
			throw new IllegalStateException("Not supported in CLOUD.");
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}
}
