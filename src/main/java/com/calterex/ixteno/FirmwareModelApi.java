package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponse;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.FirmwareCommands;

/**
 * The firmware model allows querying of firmware version information from
 * mesh nodes.<br>
 * An API is also provided to inform Mesh devices that an update is required.
 */
public class FirmwareModelApi {

    /** Meshlink Firmware Model number. */
    public static final int    MODEL_NUMBER    = 9;

    private static final com.calterex.internal.mesh.client.api.FirmwareModelApi firmwareModelClient =
            new com.calterex.internal.mesh.client.api.FirmwareModelApi();

    /**
     * This command permits the user to indicate that update is required as the
     * firmware is obsolete. It is only supported over the Bluetooth bearer.
     *
     * @param deviceId the deviceId of the dedicated device from which this API will ask for
     * updating as the firmware is obsolete.
     * @throws IllegalArgumentException if parameters not valid.
     * @throws IllegalStateException no bearer selected.
     * @throws CloudApiException if the cloud bearer is active.
     */
    public static void setUpdateRequired(int deviceId) {
        // The device id is checked first, so an invalid id throws before the unsupported-bearer
        // error.
        MeshHelper.validateDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                // The REST parameters are still validated, so a missing cloud setting throws from
                // there instead of the "not supported" exception below.
                MeshService.getInstance().validateRestParams();
                throw new CloudApiException("Method not supported for Cloud API.");

            case BLUETOOTH:
                FirmwareCommands.setUpdateRequired(deviceId);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * This command permits the user to query the device for version
     * information.
     * <p>
     * For the cloud bearer, the reply is delivered to the message handler
     * with the data comprising of:
     * </p>
     * <li>DeviceIdSrc</li>
     * <li>Major</li>
     * <li>Minor</li>
     * <li>MESHREQUESTID</li>
     *
     * @param deviceId the deviceId of the recipient device.
     * @return the request id returned by the active bearer.
     * @throws IllegalArgumentException if parameters not valid.
     * @throws IllegalStateException no bearer selected.
     * @throws CloudApiException in case of REST apiException.
     */
    public static int getVersionInfo(int deviceId) {
        // Every path assigns this or throws, so the initial 0 is never returned.
        int meshRequestId = 0;
        MeshHelper.validateDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    meshRequestId = firmwareModelClient.getVersion(String.valueOf(MeshService.
                                    getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1,
                            1, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int statusCode, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error != null) {
                                        // Send failures are reported under code 206, the same code
                                        // as a successful version reply.
                                        MeshHelper.sendCloudStatus(deviceId,
                                                206,
                                                meshRequestId, error.getStatusCode());
                                    }
                                }
                            }, new FirmwareVersionResponseCallback() {
                                @Override
                                public void onAckReceived(FirmwareVersionResponse
                                                                  firmwareVersionResponse,
                                                          int statusCode, int requestid,
                                                          ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Acknowledgement errors use code 255, not 206, so a
                                        // handler watching only 206 will not see them.
                                        MeshHelper.sendCloudStatus(deviceId,
                                                255,
                                                requestid, errorResponse.getStatusCode());
                                    } else if (firmwareVersionResponse != null) {
                                        Message msg = MeshService.getInstance().
                                                getMessageHandler().
                                                    obtainMessage(206);

                                        Bundle firmwareInfobundle = new Bundle();
                                        // DeviceIdSrc, Major and Minor come from the first version
                                        // entry in the response, not from the deviceId argument.
                                        // Later entries are ignored, and the list must not be
                                        // empty.
                                        firmwareInfobundle.putInt("DeviceIdSrc",
                                                firmwareVersionResponse.getVersion().
                                                        get(0).getDeviceId());
                                        firmwareInfobundle.putInt("Major",
                                                firmwareVersionResponse.getVersion().
                                                        get(0).getMajorVersion());
                                        firmwareInfobundle.putInt("Minor",
                                                firmwareVersionResponse.getVersion().
                                                        get(0).getMinorVersion());
                                        // This is the request id passed to the acknowledgement
                                        // callback, which can differ from the id this method
                                        // returns.
                                        firmwareInfobundle.putInt("MESHREQUESTID", requestid);
                                        msg.setData(firmwareInfobundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (com.calterex.internal.mesh.client.api.ApiException apiException) {
                    throw new CloudApiException(apiException.getMessage());
                }
                break;

            case BLUETOOTH:
                // Over Bluetooth the request id comes straight from FirmwareCommands, and no
                // handler message is built here.
                meshRequestId = FirmwareCommands.getVersionInfo(deviceId);

                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return meshRequestId;
    }

}
