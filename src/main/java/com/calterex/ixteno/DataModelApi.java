package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.model.DataReceivedResponse;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponseCallback;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.DataStreamCommands;

import java.util.ArrayList;
import java.util.List;

/**
 * The Data Model API provides a transport mechanism which permits users to
 * exchange arbitrary data with devices in the mesh.
 */
public class DataModelApi {

    /** Meshlink Data Model Number. */
    public static final int    MODEL_NUMBER    = DataStreamCommands.MODEL_NUMBER;

    private static final com.calterex.internal.mesh.client.api.DataModelApi dataModelClient  = new com.calterex.internal.mesh.client.api.DataModelApi();

    /**
     * This method sends data to specified device.
     * <p>
     * For the cloud bearer, an acknowledgement is delivered to the message handler
     * with the data comprising of:
     * <li>DatagramOctets</li>
     * <li>DeviceIdSrc</li>
     * <li>MESHREQUESTID</li>
     * </p>
     *
     * @param deviceId the deviceId of the recipient device.
     * @param data the data to send, must not be null.
     * Data length must be between 1 and 65535 bytes; for unacknowledged transmission
     * it is up to 10 bytes.
     * @param ackRequested if set will request that the recipient device respond with an acknowledgement.
     * @return the request id returned by the active bearer.
     * @throws IllegalArgumentException if parameters not valid.
     * @throws IllegalStateException no bearer selected.
     * @throws CloudApiException in case of REST apiException.
     */
    public static int sendData(final int deviceId, final byte[] data, boolean ackRequested) {

        // Every branch below either assigns this or throws, so no default value is needed.
        int meshRequestId;
        // The device id is checked before the bearer, so a bad id fails the same way whichever
        // bearer is active.
        MeshHelper.validateDeviceId(deviceId);

        if (data == null) {
            throw new IllegalArgumentException("Data can't be null");
        }
        // Unacknowledged sends are capped at 10 bytes. Together with the check below,
        // unacknowledged data must be 1 to 10 bytes and acknowledged data 1 to 65535 bytes.
        if (!ackRequested) {
            if (data.length > 10) {
                throw new IllegalArgumentException(
                        "For unacknowledged data, data length must be between zero and 10");
            }
        }
        // An empty array is rejected here even when the unacknowledged check above let it through.
        if ((data.length == 0) || (data.length > 65535)) {
            throw new IllegalArgumentException("Data length must be between zero and 65535");
        }

        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                MeshService.getInstance().validateRestParams();

                DataSendRequest dataSendRequest = new DataSendRequest();
                List<Integer> octetList = new ArrayList<>();

                for (int i = 0; i < data.length; i++) {
                    // Masking turns each signed byte into 0 to 255 for the cloud request; (byte)
                    // 0xF0 is -16 and is sent as 240.
                    octetList.add(data[i] & 0xFF);
                }

                dataSendRequest.setDataOctets(octetList);

                try {
                    meshRequestId = dataModelClient.sendData(MeshService.getInstance().getTenantId(),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()), String
                                    .format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1,
                            ackRequested /* isAckRequired*/,
                            dataSendRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int statusCode,
                                                          int meshRequestId, ErrorResponse error) {
                                    // Send failures reach the handler as a cloud status under
                                    // message code 212, not as an exception.
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(deviceId,
                                                212, meshRequestId,
                                                error.getStatusCode());
                                    }
                                }
                            }, new DataReceivedResponseCallback() {
                                @Override
                                public void onAckReceived(DataReceivedResponse dataReceivedRespnse,
                                                          int statusCode, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(deviceId,
                                                212, meshRequestId,
                                                error.getStatusCode());
                                    } else if (dataReceivedRespnse != null) {
                                        // A successful acknowledgement is reported under the same
                                        // code 212 as failures, so handlers must tell them apart
                                        // by the keys present.
                                        Message msg = MeshService.getInstance().
                                                getMessageHandler().
                                                    obtainMessage(212);
                                        Bundle bundle = new Bundle();
                                        // DeviceIdSrc holds the recipient id passed in, and
                                        // DatagramOctets holds the array that was sent, not octets
                                        // taken from the response.
                                        bundle.putInt("DeviceIdSrc", deviceId);
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        bundle.putByteArray("DatagramOctets", data);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (com.calterex.internal.mesh.client.api.ApiException apiException) {
                    // Only the message of the ApiException is carried over; the original exception
                    // is not attached as the cause.
                    throw new CloudApiException(apiException.getMessage());
                }

                break;
            case BLUETOOTH:
                // Over Bluetooth the request id comes straight from DataStreamCommands, and no
                // acknowledgement message is built here.
                meshRequestId = DataStreamCommands.sendData(deviceId, data, ackRequested);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

        return meshRequestId;
    }

}
