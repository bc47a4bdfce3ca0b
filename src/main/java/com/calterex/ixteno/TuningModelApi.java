/*
 * Sends tuning-model commands, setting tuning parameters or asking for tuning statistics, over the
 * bearer that MeshService reports as active. Bluetooth calls go to SettingCommands. Cloud calls
 * check the REST settings, build a request body and pass it with two callbacks to one shared cloud
 * client. Send or reply errors become status messages through MeshHelper.sendCloudStatus.
 * Successful replies have the first list entry copied into a Bundle posted to the service's
 * message handler: code 238 for a config acknowledgement, 233 for stats.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponse;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponseCallback;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.TuningStats;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponse;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponseCallback;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.SettingCommands;

/**
 * Api for communications with the Tuning model.
 */
public class TuningModelApi {
	/**
	 * Model number of the tuning model.
	 */
	public static final int MODEL_NUMBER = SettingCommands.bufferLength;

	/**
	 * Created once at class load and shared by both cloud calls in this class.
	 */
	private static final com.calterex.internal.mesh.client.api.TuningModelApi cloudTuningApi = new com.calterex.internal.mesh.client.api.TuningModelApi();

	/**
	 * Send a command to set the tuning parameters of device <code>deviceId</code>.
	 * Over the cloud the reply is posted to the message handler as message 238.
	 * @param deviceId target device.
	 * @param numeratorHighTrafficNeighRatio Numerator value to set for High Traffic Neighbour Ratio
	 * @param numeratorNormalTrafficNeighRatio Numerator value to set for Normal Traffic Neighbour Ratio
	 * @param denominatorTrafficNeighRatio Denominator value to set for Traffic Neighbour Ratio
	 * @param normalGoalValue Traffic Value for Normal Goal
	 * @param highGoalValue Traffic Value for High Goal
	 * @param currentScanDutyCycle current scan duty cycle
	 * @param ackRequest true if an acknowledgement is requested
	 * @return assigned message ID
	 */
	public static int setConfig(final int deviceId, int numeratorHighTrafficNeighRatio, int numeratorNormalTrafficNeighRatio, int denominatorTrafficNeighRatio, int normalGoalValue, int highGoalValue, int currentScanDutyCycle, boolean ackRequest) {
		// Only deviceId is checked; the six tuning values and the ack flag pass to either bearer
		// without range checks here.
		MeshHelper.validateDeviceId(deviceId);
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			// On this path the message ID comes from SettingCommands.sendSettings.
			return SettingCommands.sendSettings(deviceId, numeratorHighTrafficNeighRatio, numeratorNormalTrafficNeighRatio, denominatorTrafficNeighRatio, normalGoalValue, highGoalValue, currentScanDutyCycle, ackRequest);
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
				TuningSetConfigRequest request = new TuningSetConfigRequest();
				request.setNumeratorHighTrafficNeighRatio(numeratorHighTrafficNeighRatio);
				request.setNumeratorNormalTrafficNeighRatio(numeratorNormalTrafficNeighRatio);
				request.setDenominatorTrafficNeighRatio(denominatorTrafficNeighRatio);
				request.setNormalGoalValue(normalGoalValue);
				request.setHighGoalValue(highGoalValue);
				request.setCurrentScanDutyCycle(currentScanDutyCycle);
				// The constant is picked by declaration position, index 1 for true and 0 for
				// false, so reordering the constants of AckRequestEnum would invert the flag.
				request.setAckRequest(ackRequest ? TuningSetConfigRequest.AckRequestEnum.values()[1] : TuningSetConfigRequest.AckRequestEnum.values()[0]);
				// The cloud client's return value is returned as the message ID.
				return cloudTuningApi.setConfig(
						String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId),
						MeshService.getInstance().getApplicationCode(),
						"csrmesh",
						1,
						1,
						request,
						new RequestSentCallback() {
							@Override
							public void onRequestSent(int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									// Send failures are reported under 238, the same code the
									// acknowledgement uses.
									MeshHelper.sendCloudStatus(deviceId, 238, messageId, errorResponse.getStatusCode());
								}
							}
						},
						new TuningAckConfigResponseCallback() {
							@Override
							public void onAckReceived(TuningAckConfigResponse responseMessage, int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 238, messageId, errorResponse.getStatusCode());
								} else {
									if (responseMessage != null) {
										Message res = MeshService.getInstance().getMessageHandler().obtainMessage(238);
										Bundle resData = new Bundle();
										// Values are copied from the first entry of
										// getAckConfig(), so an empty list throws here. The scan
										// duty cycle is stored under the key
										// DutyCycleCurrentlyAssociated. Unlike the time and
										// tracker replies, this Bundle carries no MESHREQUESTID or
										// DeviceIdSrc key.
										resData.putInt("NumeratorHighTrafficNeighRatio", responseMessage.getAckConfig().get(0).getNumeratorHighTrafficNeighRatio());
										resData.putInt("NumeratorNormalTrafficNeighRatio", responseMessage.getAckConfig().get(0).getNumeratorNormalTrafficNeighRatio());
										resData.putInt("DenominatorTrafficNeighRatio", responseMessage.getAckConfig().get(0).getDenominatorTrafficNeighRatio());
										resData.putInt("NormalGoalValue", responseMessage.getAckConfig().get(0).getNormalGoalValue());
										resData.putInt("HighGoalValue", responseMessage.getAckConfig().get(0).getHighGoalValue());
										resData.putInt("DutyCycleCurrentlyAssociated", responseMessage.getAckConfig().get(0).getCurrentScanDutyCycle());
										res.setData(resData);
										res.sendToTarget();
									}
								}
							}
						});
			} catch (ApiException e1) {
				// ApiException is rethrown unchecked, keeping only its message; the return above
				// and this throw keep the CLOUD case from reaching default.
				throw new CloudApiException(e1.getMessage());
			}
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Send a request for tuning stats to device <code>deviceId</code>.
	 * Over the cloud the reply is posted to the message handler as message 233.
	 * @param deviceId target device.
	 * @param part part of the stats data to request; must not be negative.
	 */
	public static void getStats(final int deviceId, int part) {
		MeshHelper.validateDeviceId(deviceId);
		// Negative parts are rejected before the bearer is read; part 0 is accepted.
		if (part < 0) {
			throw new IllegalArgumentException("part cannot be negative.");
		}

		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			// Nothing is returned on either path, so the caller has no message ID for a stats
			// request.
			SettingCommands.sendDeviceValue(deviceId, part);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
				TuningGetStatsRequest request = new TuningGetStatsRequest();

				// The part number is written into a 4-byte buffer by ByteUtils.writeInt, and that
				// buffer is converted to the integer list the request carries as its missing reply
				// parts.
				byte[] messageData = new byte[4];
				ByteUtils.writeInt(part, messageData, 0, 4, true);
				request.setMissingReplyParts(ByteUtils.toIntegerList(messageData));
				cloudTuningApi.getStats(
						String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId),
						MeshService.getInstance().getApplicationCode(),
						"csrmesh",
						1,
						1,
						request,
						new RequestSentCallback() {
							@Override
							public void onRequestSent(int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 233, messageId, errorResponse.getStatusCode());
								}
							}
						},
						new TuningStatsResponseCallback() {
							@Override
							public void onAckReceived(TuningStatsResponse responseMessage, int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 233, messageId, errorResponse.getStatusCode());
								} else {
									// The first stats entry is null-checked, so a null entry posts
									// nothing, but an empty list still makes get(0) throw.
									if (responseMessage != null && responseMessage.getStats().get(0) != null) {
										Message res = MeshService.getInstance().getMessageHandler().obtainMessage(233);
										Bundle resData = new Bundle();
										TuningStats stats = responseMessage.getStats().get(0);
										// The Bundle holds the part number and two neighbours,
										// each with id, RSSI and rate; no MESHREQUESTID key is
										// added, so a listener matches replies by PART instead.
										resData.putInt("PART", stats.getPartNumber());
										resData.putInt("NEIGHBOUR1_ID", stats.getNeighbourId1());
										resData.putInt("NEIGHBOUR1_RSSI", stats.getNeighbourRssi1());
										resData.putInt("NEIGHBOUR1_RATE", stats.getNeighbourRate1());
										resData.putInt("NEIGHBOUR2_ID", stats.getNeighbourId2());
										resData.putInt("NEIGHBOUR2_RSSI", stats.getNeighbourRssi2());
										resData.putInt("NEIGHBOUR2_RATE", stats.getNeighbourRate2());
										res.setData(resData);
										res.sendToTarget();
									}
								}
							}
						});
				// This break ends a successful CLOUD case; without it control would fall into
				// default and throw.
				break;
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
		default:
			// Reached for any bearer value other than BLUETOOTH and CLOUD.
			throw new IllegalStateException("No bearer selected.");
		}
	}

}
