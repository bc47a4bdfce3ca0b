package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

/**
 * Internal helpers for the mesh API classes.
 *
 */
final class MeshHelper {

    /**
     * Validate the device id is in rang of 2 bytes.
     * @param deviceId ID of the remote device.
     */
    public static void validateDeviceId(int deviceId) {
        // Validate device id.
        if ((deviceId < 0) || ((deviceId > 0xFFFF))) {
            // Both ends are inclusive, 0 to 65535, so a device ID has to fit in 16 unsigned bits.
            throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 0, 65535));
        }
    }


    /**
     * Validate the MSB of the UUID Hash is not set
     * @param hash - the hash
     */
    public static void validateUuidHash(int hash) {
        // Rejects any hash with bit 31 set, which covers every negative int.
        if ((hash & 0x80000000) != 0) {
            throw new IllegalArgumentException("Invalid UUID hash - should only be 31-bits.");
        }
    }

    /**
     * Sends a callback update to an app reporting the status of a cloud operation. This
     * includes the HTTP status code that led to the failure.
     * @param deviceId ID of the remote device to which the request was sent.
     * @param expectedMessage the message id that was expected.
     * @param meshRequestId meshRequestId Unique ID associated with the transmission that created the
     *                 callback. This is the same ID that was passed in with the command.
     * @param cloudStatusCode cloudStatusCode HTTP status code that indicates why the cloud operation failed.
     */
    static void sendCloudStatus(int deviceId, int expectedMessage, int meshRequestId, int cloudStatusCode)
    {
        Bundle data = new Bundle();
        data.putInt("MESHREQUESTID", meshRequestId);
        data.putInt("_EXPECTEDMESSAGE", expectedMessage);
        data.putInt("CLOUDSTATUSCODE", cloudStatusCode);

        // Message id 228 marks a cloud status report; which request failed is carried by
        // _EXPECTEDMESSAGE and MESHREQUESTID in the Bundle.
        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
        msg.setData(data);
        msg.sendToTarget();
    }
}
