/*
 * Sends tracker-model commands to one device over the bearer that MeshService reports as active,
 * either directly through TrackerCommands or through one shared cloud client. Each cloud call
 * checks the REST settings first and registers a send callback that turns an error response into a
 * status message via MeshHelper.sendCloudStatus. find also registers an acknowledgement callback
 * that copies the first found entry into a Bundle for the service's message handler. clearCache
 * and setProximityConfig return nothing, and over the cloud they report only send failures.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponse;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponseCallback;
import com.calterex.internal.mesh.client.api.model.TrackerSetProximityConfigRequest;
import com.calterex.internal.mesh_le.TrackerCommands;

/**
 * Api for communications with the Tracker model.
 */
public class TrackerModelApi {
	/**
	 * Model number of the tracker model.
	 */
	public static final int MODEL_NUMBER = 7;
	
	/**
	 * Created once at class load and reused by every cloud call below.
	 */
	private static final com.calterex.internal.mesh.client.api.TrackerModelApi cloudTrackerApi = new com.calterex.internal.mesh.client.api.TrackerModelApi();

	/**
	 * Sends a find request for <code>deviceIdToFind</code> to the device <code>deviceId</code>.
	 * Over the cloud the reply is posted to the message handler as message 250.
	 * @param deviceId device to send the request to.
	 * @param deviceIdToFind device to find.
	 * @return assigned message ID
	 */
	public static int find(final int deviceId, int deviceIdToFind) {
		// Only the destination is checked here; deviceIdToFind reaches both bearers as given.
		MeshHelper.validateDeviceId(deviceId);
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			return TrackerCommands.find(deviceId, deviceIdToFind);
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			TrackerFindRequest request = new TrackerFindRequest();
			// The sought device goes in the request body as the asset id, while the device asked
			// to search goes in the path.
			request.setAssetDeviceId(deviceIdToFind);

			try {
				// The cloud client's return value is returned as the message ID.
				return cloudTrackerApi.find(
						String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId),
						MeshService.getInstance().getApplicationCode(),
						"csrmesh",
						1,
						1, request,
						new RequestSentCallback() {
							@Override
							public void onRequestSent(int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									// Send failures are reported under 250, the same code a
									// successful find reply uses.
									MeshHelper.sendCloudStatus(deviceId, 250, messageId, errorResponse.getStatusCode());
								}
							}
						},
						new TrackerFoundResponseCallback() {
							@Override
							public void onAckReceived(TrackerFoundResponse responseMessage, int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 250, messageId, errorResponse.getStatusCode());
								} else {
									if (responseMessage != null) {
										Message res = MeshService.getInstance().getMessageHandler().obtainMessage(250);
										Bundle resData = new Bundle();
										// byteValue keeps only the low 8 bits, so an RSSI of -70
										// stays -70 while 200 would be read as -56; the zone is
										// narrowed the same way.
										resData.putByte("TrackerRssi", responseMessage.getFound().get(0).getrssi().byteValue());
										resData.putByte("TrackerZone", responseMessage.getFound().get(0).getZone().byteValue());
										// Every field is taken from the first entry of getFound(),
										// which is fetched again for each key; an empty list makes
										// get(0) throw in this callback.
										resData.putInt("TrackerAge", responseMessage.getFound().get(0).getAgeSeconds());
										resData.putInt("TrackerSideEffects", responseMessage.getFound().get(0).getSideEffects());
										resData.putInt("MESHREQUESTID", messageId);
										resData.putInt("DeviceIdSrc", responseMessage.getFound().get(0).getDeviceId());
										res.setData(resData);
										res.sendToTarget();
									}
								}
							}
						});
			} catch (ApiException e) {
				// ApiException is rethrown unchecked, keeping only its message.
				throw new CloudApiException(e.getMessage());
			}
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Send clear cache command to target device identified by <code>deviceId</code>. <br>
	 * @param deviceId destination device identifier.
	 */
	public static void clearCache(final int deviceId) {
		// The device id is checked before the bearer is read, so an invalid id fails on either
		// path.
		MeshHelper.validateDeviceId(deviceId);

		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			TrackerCommands.clearCache(deviceId);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
				// Only a send callback is registered, so over the cloud the handler hears about
				// this command only when sending fails, as message 253.
				cloudTrackerApi.clearCache(
						String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId),
						MeshService.getInstance().getApplicationCode(),
						"csrmesh",
						1,
						new RequestSentCallback() {
							@Override
							public void onRequestSent(int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									MeshHelper.sendCloudStatus(deviceId, 253, messageId, errorResponse.getStatusCode());
								}
							}
						});
				// This break ends a successful CLOUD case; without it control would fall into
				// default and throw "No bearer selected."
				break;
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Send command to target device identified by <code>deviceId</code> to set Zone Definitions for Zone 0, Zone 1 and Zone 2. <br>
	 * @param deviceId destination device identifier.
	 * @param zone0Threshold RSSI threshold for zone 0.
	 * @param zone1Threshold RSSI threshold for zone 1.
	 * @param zone2Threshold RSSI threshold for zone 2.
	 * @param cacheDelInterval Cache delete interval.
	 * @param delayOffset Delay offset.
	 * @param delayFactor Delay factor.
	 * @param reportDest Address to send reports to.
	 */
	public static void setProximityConfig(final int deviceId, int zone0Threshold, int zone1Threshold, int zone2Threshold, int cacheDelInterval, int delayOffset, int delayFactor, int reportDest) {
		MeshHelper.validateDeviceId(deviceId);
		// Each zone threshold must fit a signed byte, -128 to 127: -90 passes, -129 throws.
		if (zone0Threshold < -128 || zone0Threshold > 127) {
			throw new IllegalArgumentException(String.format("Zone 0 Threshold out of range. Must be between 0x%4x and 0x%4x.", -128, 127));
		}

		if (zone1Threshold < -128 || zone1Threshold > 127) {
			throw new IllegalArgumentException(String.format("Zone 1 Threshold out of range. Must be between 0x%4x and 0x%4x.", -128, 127));
		}

		if (zone2Threshold < -128 || zone2Threshold > 127) {
			throw new IllegalArgumentException(String.format("Zone 2 Threshold out of range. Must be between 0x%4x and 0x%4x.", -128, 127));
		}

		// The cache delete interval and report destination must fit 16 unsigned bits (0 to 65535);
		// the delay offset and delay factor must fit 8 unsigned bits (0 to 255).
		if (cacheDelInterval < 0 || cacheDelInterval > 0xffff) {
			throw new IllegalArgumentException(String.format("Cache Delete Interval out of range. Must be between 0x%4x and 0x%4x.", 0, 0xffff));
		}

		if (delayOffset < 0 || delayOffset > 0xff) {
			throw new IllegalArgumentException(String.format("Delay Offset out of range. Must be between 0x%4x and 0x%4x.", 0, 255));
		}

		if (delayFactor < 0 || delayFactor > 0xff) {
			throw new IllegalArgumentException(String.format("Delay Factor out of range. Must be between 0x%4x and 0x%4x.", 0, 255));
		}

		if (reportDest < 0 || reportDest > 0xffff) {
			throw new IllegalArgumentException(String.format("Report Destination out of range. Must be between 0x%4x and 0x%4x.", 0, 0xffff));
		}

		// All range checks run before the bearer is chosen, so both bearers receive values within
		// the same limits.
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			TrackerCommands.setProximityConfig(deviceId, zone0Threshold, zone1Threshold, zone2Threshold, cacheDelInterval, delayOffset, delayFactor, reportDest);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
				// The request fields are set straight from the already checked arguments, with no
				// scaling or masking.
				TrackerSetProximityConfigRequest request = new TrackerSetProximityConfigRequest();
				request.setZone0RssiThreshold(zone0Threshold);
				request.setZone1RssiThreshold(zone1Threshold);
				request.setZone2RssiThreshold(zone2Threshold);
				request.setCacheDeleteInterval(cacheDelInterval);
				request.setDelayOffset(delayOffset);
				request.setDelayFactor(delayFactor);
				request.setReportDest(reportDest);
				cloudTrackerApi.setProximityConfig(
						String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId),
						MeshService.getInstance().getApplicationCode(),
						"csrmesh",
						1,
						request,
						new RequestSentCallback() {
							@Override
							public void onRequestSent(int status, int messageId, ErrorResponse errorResponse) {
								if (errorResponse != null) {
									// Send failures are reported as message 252; with no
									// acknowledgement callback registered, a successful cloud send
									// posts nothing to the handler.
									MeshHelper.sendCloudStatus(deviceId, 252, messageId, errorResponse.getStatusCode());
								}
							}
						});
				// As in clearCache, this break is what stops a successful CLOUD case from reaching
				// default.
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
