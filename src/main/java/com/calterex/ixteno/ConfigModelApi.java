/*
 * Exposes the Config Model operations (discovery, info reads, reset, device ID change, network and
 * message parameters) over two transports. Each device method checks its arguments, then branches
 * on the service's active bearer: the cloud path calls the shared cloudApi instance with the
 * service's tenant, site and mesh IDs and application code, while the Bluetooth path hands off to
 * MeshInfoCommands. Cloud replies come back through callbacks, which either report an error with
 * MeshHelper.sendCloudStatus or pack the first reply entry into a Bundle and post it to the
 * service's message handler under a per-operation message code. Any other bearer raises
 * IllegalStateException.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigInfo;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponse;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParams;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigParameters;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponse;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigResetDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshInfoCommands;
import com.calterex.internal.mesh_le.MeshSecurity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The ConfigModelApi class contains all API's for the Config Model.
 *
 */
public class ConfigModelApi {
    /**
     * One client instance is shared by every cloud path in this class, so all REST calls go
     * through the same object.
     */
    private static final com.calterex.internal.mesh.client.api.ConfigModelApi cloudApi = new com.calterex.internal.mesh.client.api.ConfigModelApi();
    /**
     * Passed as the model number argument to each cloud call, so requests are routed to the Config
     * Model.
     */
    public static final int MODEL_NUMBER = 1;

    /**
     * Gets the 64-bit device hash of a device.
     *
     * <p>This is an asynchronous call - when a response is received the Mesh Service will call back to the registered Message Handler.</p>
     *
     * @param deviceId The device to be discovered.
     */
    public static void discoverDevice(final int deviceId) {
        // Validation runs before the bearer is read, so a bad ID fails even when no bearer is
        // selected. The method returns nothing; the hash arrives later as a handler message.
        MeshHelper.validateDeviceId(deviceId);
        // The bearer is read once per call. Only CLOUD and BLUETOOTH are handled, and anything
        // else reaches the default branch.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // REST settings are checked before any request is built, so a misconfigured
                // service fails here rather than inside the client.
                MeshService.getInstance().validateRestParams();
                try {
                    // The numeric tenant, site, mesh and device IDs go out as decimal strings.
                    // This cloud method returns no value, so the result only comes through the two
                    // callbacks.
                    cloudApi.discoverDevice(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            MODEL_NUMBER,
                            1,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    // A send that succeeds posts nothing here. Only a failed send
                                    // is reported, with status code 202 so the handler can match
                                    // it to this request.
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 202, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new ConfigDeviceIdentifierResponseCallback() {
                                @Override
                                public void onAckReceived(ConfigDeviceIdentifierResponse configDeviceIdentifierResponse, int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    //Send cloud response
                                    if (errorResponse != null) {
                                        // An error takes priority over any response body, so a
                                        // reply that carries both is reported only as a status.
                                        MeshHelper.sendCloudStatus(deviceId, 202, meshRequestId, errorResponse.getStatusCode());
                                    } else if (configDeviceIdentifierResponse != null) {
                                        // Code 202 is the same one setDeviceId uses for its reply,
                                        // so the handler receives discovery and ID-change results
                                        // in one shape.
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(202);
                                        Bundle data = new Bundle();
                                        // Only the first entry of the identifier list is read. An
                                        // empty list throws IndexOutOfBoundsException inside the
                                        // callback.
                                        data.putInt("DeviceIdSrc", configDeviceIdentifierResponse.getDeviceIdentifier().get(0).getDeviceId());
                                        // The hash comes as a list of Integers, so toByteArray
                                        // narrows each one to a byte before ByteUtils reads 8
                                        // bytes from offset 0 into a long.
                                        data.putLong("UUIDHASH64", ByteUtils.readLong(toByteArray(configDeviceIdentifierResponse.getDeviceIdentifier().get(0).getDeviceHash()), 0, 8, true));
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        message.setData(data);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    // The checked ApiException is rethrown as CloudApiException with only its
                    // message, so callers need not catch the client's exception type.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // On Bluetooth the request goes out through MeshInfoCommands.requestStatus, and
                // its reply is delivered by that layer rather than by a callback here.
                MeshInfoCommands.requestStatus(deviceId);
                break;
            default:
                // Reached when no bearer is active, which also covers an unset bearer.
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Gets an information parameter from a target device.
     *
     * @param deviceId The destination 16-bit device ID
     * @param infoType The type information which needs to be retrieved.
     * @return The status code which will be returned from the callback, if successful else throws an exception
     * @see DeviceInfo
     */
    public static int getInfo(final int deviceId, DeviceInfo infoType) {
        // The device ID is checked before infoType, so a call with both invalid reports the ID
        // problem.
        MeshHelper.validateDeviceId(deviceId);
        if (infoType == null) {
            throw new IllegalArgumentException("infoType cannot be null.");
        }
        // Each branch ends in return or throw, so no case needs a break.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                ConfigGetInfoRequest req = new ConfigGetInfoRequest();
                // The cloud enum is picked by position: the nth DeviceInfo constant selects the
                // nth InfoEnum value. The two enums must therefore list their values in the same
                // order.
                req.setInfo(ConfigGetInfoRequest.InfoEnum.values()[infoType.ordinal()]);
                try {
                    // The int from the cloud client is returned straight to the caller, and the
                    // info value itself arrives later through the ack callback.
                    return cloudApi.getInfo(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            MODEL_NUMBER,
                            1,
                            req,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Send failures for info requests are reported under code
                                        // 209, the same code the ack handler posts replies with.
                                        MeshHelper.sendCloudStatus(deviceId, 209, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                }
                            },
                            new ConfigInfoResponseCallback() {
                                @Override
                                public void onAckReceived(ConfigInfoResponse configInfoResponse, int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    //Send cloud response
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 209, meshRequestId, errorResponse.getStatusCode().intValue());
                                    } else if (configInfoResponse != null) {
                                        Message message;
                                        Bundle data;
                                        // The message comes from the service's handler, so
                                        // sendToTarget delivers it back to that handler.
                                        message = MeshService.getInstance().getMessageHandler().obtainMessage(209);
                                        data = new Bundle();
                                        // Only the first ConfigInfo entry is used; the same
                                        // element is fetched again below as info.
                                        data.putInt("DeviceIdSrc", configInfoResponse.getInfo().get(0).getDeviceId());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        // Stores the reply's enum ordinal, which a receiver can
                                        // map back with DeviceInfo.values() because the two enums
                                        // share their order.
                                        data.putInt("Info", configInfoResponse.getInfo().get(0).getInfo().ordinal());
                                        ConfigInfo info = configInfoResponse.getInfo().get(0);
                                        // Maps the reply enum back to DeviceInfo by ordinal. Types
                                        // without a case add no payload key, leaving only
                                        // DeviceIdSrc, MESHREQUESTID and Info in the bundle.
                                        switch (DeviceInfo.values()[info.getInfo().ordinal()]) {
                                            case UUID_LOW:
                                            case UUID_HIGH:
                                                // Both UUID halves read 8 bytes from offset 0 into
                                                // one long under the shared "Information" key.
                                                data.putLong("Information", ByteUtils.readLong(toByteArray(info.getInformation()), 0, 8, true));
                                                break;
                                            case MODEL_HIGH:
                                            case MODEL_LOW:
                                                // Model halves are decoded the same way as UUID
                                                // halves: 8 bytes into one long.
                                                data.putLong("Information", ByteUtils.readLong(toByteArray(info.getInformation()), 0, 8, true));
                                                break;
                                            case VID_PID_VERSION:
                                                // Bytes 0-1 hold the vendor ID and bytes 2-3 the
                                                // product ID; the list needs at least 8 bytes for
                                                // the copy below.
                                                byte[] vid_pid_version = toByteArray(info.getInformation());
                                                // readInt takes 2 bytes each time, so both IDs fit
                                                // in 0 to 65535.
                                                int vid = ByteUtils.readInt(vid_pid_version, 0, 2, true);
                                                int pid = ByteUtils.readInt(vid_pid_version, 2, 2, true);
                                                byte[] version = new byte[4];
                                                // The four bytes after the IDs are copied into the
                                                // version array.
                                                System.arraycopy(vid_pid_version, 4, version, 0, 4);
                                                // Unlike the other types, this case fills three
                                                // separate keys and does not set "Information".
                                                data.putInt("VidInformation", vid);
                                                data.putInt("PidInformation", pid);
                                                data.putByteArray("VersionInformation", version);
                                                break;
                                            case APPEARANCE:
                                                // Appearance reads only 3 bytes, so the long stays
                                                // within 0 to 0xFFFFFF, and a 3-entry list is enough
                                                // here.
                                                data.putLong("Information", ByteUtils.readLong(toByteArray(info.getInformation()), 0, 3, true));
                                                break;
                                            case LAST_ETAG:
                                                // The etag uses the shared "Information" key, read
                                                // as 8 bytes like the UUID halves.
                                                data.putLong("Information", ByteUtils.readLong(toByteArray(info.getInformation()), 0, 8, true));
                                                break;
                                            case CONFORMANCE:
                                                // Conformance and stack version use their own keys
                                                // instead of "Information", so receivers must look
                                                // them up by type.
                                                data.putLong("Conformance", ByteUtils.readLong(toByteArray(info.getInformation()), 0, 8, true));
                                                break;
                                            case STACK_VERSION:
                                                data.putLong("StackVersion", ByteUtils.readLong(toByteArray(info.getInformation()), 0, 8, true));
                                                break;
                                        }
                                        // The message is sent even when the switch added no
                                        // payload key.
                                        message.setData(data);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    // Control never falls from CLOUD into BLUETOOTH, because the try block returns
                    // and the catch throws.
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // The LE enum is also picked by ordinal, so MeshInfoCommands.InfoField must match
                // DeviceInfo in order too.
                return MeshInfoCommands.readInfoField(deviceId, MeshInfoCommands.InfoField.values()[infoType.ordinal()]);
            default:
                // Same failure as in the other methods when no bearer is active.
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * This method is a helper method, that can be used to compute the signature of the reset device command from the device hash
     *
     * @param deviceHash The 64 bit hash UUID of the device.
     * @param resetKey   The master key used to initiate device reset.
     * @return The signature which is then used to reset a device.
     */
    public static byte[] computeResetDeviceSignatureWithDeviceHash(long deviceHash, byte[] resetKey) {
        // Holds the device hash serialized as exactly 8 bytes, which is the input to the
        // signature.
        byte[] output = new byte[8];
        // Writes all 64 bits of deviceHash from offset 0, with the same flag true that the read
        // side passes to ByteUtils.readLong.
        ByteUtils.writeLong(deviceHash, output, 0, 8, true);
        try {
            // The 8-byte hash is signed with resetKey by MeshSecurity.hmacSha256, and the third
            // argument 8 is passed as given. The returned array is the signature used by both
            // bearers.
            byte[] signature = MeshSecurity.hmacSha256(output, resetKey, 8);
            return signature;
        } catch (Exception e) {
            // Any failure in the HMAC step becomes IllegalArgumentException with a fixed message,
            // so callers see a bad key as an argument error.
            throw new IllegalArgumentException("Invalid resetKey.");
        }
    }

    /**
     * Resets the target device.
     *
     * @param deviceId    The destination 16-bit device ID.
     * @param deviceHash  The 64-bit hash UUID of the device.
     * @param resetKey    The key used to sign the reset command.
     */
    public static void resetDevice(final int deviceId, long deviceHash, byte[] resetKey) {
        // Both arguments are checked before the signature is computed, so a null key never reaches
        // the HMAC step through this method.
        MeshHelper.validateDeviceId(deviceId);
        if (resetKey == null) {
            throw new IllegalArgumentException("resetKey cannot be null.");
        }
        // The signature is computed once, before the bearer switch. Both transports therefore send
        // identical bytes, and a key the HMAC step rejects fails before the bearer is even read.
        final byte[] signature = computeResetDeviceSignatureWithDeviceHash(deviceHash, resetKey);

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // The cloud model takes a list of Integers, so the bytes are boxed one by one.
                    Integer[] integerSignature = new Integer[signature.length];
                    for (int i = 0; i < signature.length; i++) {
                        // The cast sign-extends, so a byte 0xF0 is sent as -16, not 240; values
                        // range from -128 to 127.
                        integerSignature[i] = (int) signature[i];
                    }
                    ConfigResetDeviceRequest rest = new ConfigResetDeviceRequest();
                    // Arrays.asList gives a fixed-size list backed by integerSignature, and that
                    // list is set on the request as it is.
                    rest.setSignature(Arrays.asList(integerSignature));
                    // Reset has only a send callback and no ack handler, so a successful cloud
                    // reset posts no message.
                    cloudApi.resetDevice(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            MODEL_NUMBER,
                            rest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Send failures for resets are reported under code 101.
                                        MeshHelper.sendCloudStatus(deviceId, 101, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // On Bluetooth the same signature bytes are written directly through
                // MeshInfoCommands.writeSignature.
                MeshInfoCommands.writeSignature(deviceId, signature);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the device IDentifier of a device.
     *
     * @param deviceId    The current 16-bit device ID.
     * @param uuidHash    The 64 bit hash UUID of the device.
     * @param newDeviceId The new 16-bit device ID.
     * @return The status code which will be returned from the callback, if successful else throws an exception
     */
    public static int setDeviceId(final int deviceId, final long uuidHash, final int newDeviceId) {
        // The current ID goes through the shared validator, while the new ID gets its own range
        // check below.
        MeshHelper.validateDeviceId(deviceId);
        // The new ID must fit in 16 bits and cannot be 0: 0 and 65536 are rejected, 1 and 65535
        // are accepted.
        if (newDeviceId < 1 || newDeviceId > 65535) {
            throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x.", 1, 65535));
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    ConfigSetDeviceIdentifierRequest req = new ConfigSetDeviceIdentifierRequest();
                    req.setDeviceId(newDeviceId);
                    // The cloud request wants the 64-bit hash as eight separate byte values, built
                    // least significant first.
                    List<Integer> deviceHash = new ArrayList<>();

                    // The mask moves up one byte per pass together with offset, so each pass
                    // isolates one byte of uuidHash.
                    long mask = 0xFF;
                    // Eight passes, one for each byte. For uuidHash 0x0102030405060708 the list
                    // becomes [8, 7, 6, 5, 4, 3, 2, 1].
                    for (int offset = 0; offset < 64; offset += 8, mask <<= 8) {
                        // The shift is arithmetic, so on the last pass a set top bit spreads sign
                        // bits; the trailing & 0xFF keeps only the low byte. For a top byte of
                        // 0xFF the shift gives -1, which masks to 255.
                        int l = (int) ((uuidHash & mask) >> offset) & 0xFF;
                        deviceHash.add(l);
                    }
                    req.setDeviceHash(deviceHash);
                    // The int from the client is returned to the caller, while the confirmed ID
                    // and hash arrive through the ack callback.
                    return cloudApi.setDeviceIdentifier(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            MODEL_NUMBER,
                            1,
                            req,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Uses code 202, the same code as discoverDevice, so
                                        // ID-change failures reach the handler under the discovery
                                        // code.
                                        MeshHelper.sendCloudStatus(deviceId, 202, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                }
                            },
                            new ConfigDeviceIdentifierResponseCallback() {
                                @Override
                                public void onAckReceived(ConfigDeviceIdentifierResponse configDeviceIdentifierResponse, int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    //Send cloud response
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 202, meshRequestId, errorResponse.getStatusCode().intValue());
                                    } else if (configDeviceIdentifierResponse != null) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(202);
                                        Bundle data = new Bundle();
                                        // Only the first identifier entry is read, and an empty
                                        // list throws inside the callback.
                                        data.putInt("DeviceIdSrc", configDeviceIdentifierResponse.getDeviceIdentifier().get(0).getDeviceId());
                                        // The returned hash list is narrowed to bytes and read
                                        // back as a long in the same way discoverDevice does it.
                                        data.putLong("UUIDHASH64", ByteUtils.readLong(toByteArray(configDeviceIdentifierResponse.getDeviceIdentifier().get(0).getDeviceHash()), 0, 8, true));
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        message.setData(data);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            // Unreachable from CLOUD, since that case always returns or throws.
            case BLUETOOTH:
                // On Bluetooth, MeshInfoCommands.writeClock receives the current ID, the hash and
                // the new ID, and its int result is returned.
                return MeshInfoCommands.writeClock(deviceId, uuidHash, newDeviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Gets the network operating parameters of a device.
     *
     * @param deviceId The destination 16-bit device ID.
     * @return The status code which will be returned from the callback, if successful else throws an exception
     */
    public static int getParameters(final int deviceId) {
        // Validation is the only check, since a get call takes no further arguments.
        MeshHelper.validateDeviceId(deviceId);
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // The client's int is returned directly, and the parameters themselves come
                    // later through the ack callback.
                    return cloudApi.getParameters(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", MODEL_NUMBER,
                            1,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Parameter reads and writes share code 227 for both
                                        // status and reply messages.
                                        MeshHelper.sendCloudStatus(deviceId, 227, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                }
                            },
                            new ConfigParametersResponseCallback() {
                                @Override
                                public void onAckReceived(ConfigParametersResponse configParametersResponse, int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    //Send cloud response
                                    if (errorResponse != null) {
                                        // The error check and the response check below are
                                        // separate ifs, so a reply with both an error and a body
                                        // posts a status and then a message.
                                        MeshHelper.sendCloudStatus(deviceId, 227, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                    if (configParametersResponse != null) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(227);
                                        Bundle data = new Bundle();
                                        // Only the first parameters entry is used, and the next
                                        // line fetches that same element again for its device ID.
                                        ConfigParameters cfgParams = configParametersResponse.getParameters().get(0);
                                        data.putInt("DeviceIdSrc", configParametersResponse.getParameters().get(0).getDeviceId());
                                        data.putInt("TxInterval", cfgParams.getTxInterval());
                                        data.putInt("TxDuration", cfgParams.getTxDuration());
                                        data.putInt("RxDutyCycle", cfgParams.getRxDutyCycle());
                                        data.putInt("TxPower", cfgParams.getTxPower());
                                        // The getter getttl supplies the value stored under the
                                        // "TTL" key.
                                        data.putInt("TTL", cfgParams.getttl());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        message.setData(data);
                                        // Posting goes to the service's message handler, as in the
                                        // other get and set replies.
                                        message.sendToTarget();

                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // On Bluetooth the request goes through MeshInfoCommands.requestVersion, whose int
                // result is returned.
                return MeshInfoCommands.requestVersion(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the network operating parameters of a device.
     *
     * @param deviceId     The destination 16-bit device ID.
     * @param txInterval   The transmit interval (0-65535)
     * @param txDuration   The transmit duration (0-65535)
     * @param rxDutyCycle  The receive duty cycle (0-255)
     * @param txPower      The transmit power (0-255)
     * @param timeToLive   The time to live (0-255)
     * @return The status code which will be returned from the callback, if successful else throws an exception
     */
    public static int setParameters(final int deviceId, final int txInterval, final int txDuration, final int rxDutyCycle, final int txPower, final int timeToLive) {
        MeshHelper.validateDeviceId(deviceId);
        // Interval and duration are 16-bit fields (0 to 65535); the next three are 8-bit (0 to
        // 255). Zero is allowed for all of them.
        if (txInterval < 0 || txInterval > 65535) {
            throw new IllegalArgumentException("txInterval parameter is out of range.");
        }
        if (txDuration < 0 || txDuration > 65535) {
            throw new IllegalArgumentException("txDuration parameter is out of range.");
        }
        // The checks run in order, so the first field out of range is the one named in the
        // exception.
        if (rxDutyCycle < 0 || rxDutyCycle > 255) {
            throw new IllegalArgumentException("rxDutyCycle parameter is out of range.");
        }
        if (txPower < 0 || txPower > 255) {
            throw new IllegalArgumentException("txPower parameter is out of range.");
        }
        if (timeToLive < 0 || timeToLive > 255) {
            throw new IllegalArgumentException("timeToLive parameter is out of range.");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // Each validated value is copied into the request unchanged; the TTL field is
                    // set through setTimeToLive.
                    ConfigSetParametersRequest req = new ConfigSetParametersRequest();
                    req.setTxInterval(txInterval);
                    req.setTxDuration(txDuration);
                    req.setRxDutyCycle(rxDutyCycle);
                    req.setTxPower(txPower);
                    req.setTimeToLive(timeToLive);
                    // The int result returns to the caller, and the device's applied parameters
                    // come back later as a 227 message.
                    return cloudApi.setParameters(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", MODEL_NUMBER,
                            1,
                            req,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // The same code 227 as getParameters, so the handler sees
                                        // set and get replies in one format.
                                        MeshHelper.sendCloudStatus(deviceId, 227, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                }
                            },
                            new ConfigParametersResponseCallback() {
                                @Override
                                public void onAckReceived(ConfigParametersResponse configParametersResponse, int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    //Send cloud response
                                    if (errorResponse != null) {
                                        // Here an error excludes the response message, unlike
                                        // getParameters where both can be posted.
                                        MeshHelper.sendCloudStatus(deviceId, 227, meshRequestId, errorResponse.getStatusCode().intValue());
                                    } else if (configParametersResponse != null) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(227);
                                        Bundle data = new Bundle();
                                        ConfigParameters cfgParams = configParametersResponse.getParameters().get(0);
                                        // The reply's device ID is read from cfgParams, the same
                                        // first entry used for the other keys.
                                        data.putInt("DeviceIdSrc", cfgParams.getDeviceId());
                                        data.putInt("TxInterval", cfgParams.getTxInterval());
                                        data.putInt("TxDuration", cfgParams.getTxDuration());
                                        data.putInt("RxDutyCycle", cfgParams.getRxDutyCycle());
                                        data.putInt("TxPower", cfgParams.getTxPower());
                                        data.putInt("TTL", cfgParams.getttl());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        message.setData(data);
                                        message.sendToTarget();

                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // On Bluetooth all five values go to MeshInfoCommands.writeDeviceInfo, and its int
                // result is returned.
                return MeshInfoCommands.writeDeviceInfo(deviceId, txInterval, txDuration, rxDutyCycle, txPower, timeToLive);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Sets the message queue parameters. All values are in the range 0-255
     *
     * @param deviceId           The destination 16-bit device ID.
     * @param txQueueSize        Transmit queue size
     * @param relayRepeatCount   The number of repeats for relay messages
     * @param deviceRepeatCount  The number of repeats for non-relay messages originating from this device.
     * @return The status code which will be returned from the callback, if successful else throws an exception
     */
    public static int setMessageParameters(final int deviceId, final int txQueueSize, final int relayRepeatCount, final int deviceRepeatCount) {
        // The device ID is checked first, then all three counts in one combined test.
        MeshHelper.validateDeviceId(deviceId);
        // A single test covers all three values, so the exception does not say which one is out of
        // 0 to 255.
        if (txQueueSize < 0 || relayRepeatCount < 0 || deviceRepeatCount < 0 || txQueueSize > 255 || relayRepeatCount > 255 || deviceRepeatCount > 255) {
            throw new IllegalArgumentException("All parameters must be in range 0-255");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // The request is built before the try, because building it cannot throw
                // ApiException.
                ConfigSetMessageParamsRequest req = new ConfigSetMessageParamsRequest();
                req.setTxQueueSize(txQueueSize);
                req.setRelayRepeatCount(relayRepeatCount);
                req.setDeviceRepeatCount(deviceRepeatCount);
                try {
                    // The client's int is returned, and the applied values come back through the
                    // ack callback as a 255 message.
                    return cloudApi.setMessageParams(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            MODEL_NUMBER,
                            1,
                            req,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Message-parameter traffic, for both set and get, uses
                                        // code 255 for status and reply.
                                        MeshHelper.sendCloudStatus(deviceId, 255, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                }
                            },
                            new ConfigMessageParamsResponseCallback() {
                                @Override
                                public void onAckReceived(ConfigMessageParamsResponse configMessageParamsResponse, int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    //Send cloud response
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 255, meshRequestId, errorResponse.getStatusCode().intValue());
                                    } else if (configMessageParamsResponse != null) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(255);
                                        Bundle data = new Bundle();
                                        // Only the first message-params entry is used.
                                        ConfigMessageParams cfgMsgParams = configMessageParamsResponse.getMessageParams().get(0);
                                        data.putInt("DeviceIdSrc", cfgMsgParams.getDeviceId());
                                        data.putInt("TxQueueSize", cfgMsgParams.getTxQueueSize());
                                        // The relay and device counts are stored under keys with a
                                        // "Tx" prefix that the getters lack, so receivers must use
                                        // these exact key names.
                                        data.putInt("TxRelayRepeatCount", cfgMsgParams.getRelayRepeatCount());
                                        data.putInt("TxDeviceRepeatCount", cfgMsgParams.getDeviceRepeatCount());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        message.setData(data);
                                        message.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            // Unreachable from CLOUD, since that case always returns or throws.
            case BLUETOOTH:
                // On Bluetooth the three counts go to MeshInfoCommands.writeFlags, and its int
                // result is returned.
                return MeshInfoCommands.writeFlags(deviceId, txQueueSize, relayRepeatCount, deviceRepeatCount);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Gets the message queue parameters.
     *
     * @param deviceId The destination 16-bit device ID.
     * @return The status code which will be returned from the callback, if successful else throws an exception
     */
    public static int getMessageParameters(final int deviceId) {
        // The device ID is the only input checked before the cloud client or the Bluetooth layer
        // is used.
        MeshHelper.validateDeviceId(deviceId);
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                try {
                    // The int result returns at once, and the queue values follow through the ack
                    // callback under code 255.
                    return cloudApi.getMessageParams(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            MODEL_NUMBER,
                            1,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Code 255 matches setMessageParameters, so get and set
                                        // failures reach the handler in one shape.
                                        MeshHelper.sendCloudStatus(deviceId, 255, meshRequestId, errorResponse.getStatusCode().intValue());
                                    }
                                }
                            },
                            new ConfigMessageParamsResponseCallback() {
                                @Override
                                public void onAckReceived(ConfigMessageParamsResponse configMessageParamsResponse, int meshId, int meshRequestId, ErrorResponse errorResponse) {
                                    //Send cloud response
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 255, meshRequestId, errorResponse.getStatusCode().intValue());
                                    } else if (configMessageParamsResponse != null) {
                                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(255);
                                        Bundle data = new Bundle();
                                        // The first entry supplies every key, matching the reply
                                        // bundle of setMessageParameters.
                                        ConfigMessageParams cfgMsgParams = configMessageParamsResponse.getMessageParams().get(0);
                                        data.putInt("DeviceIdSrc", cfgMsgParams.getDeviceId());
                                        data.putInt("TxQueueSize", cfgMsgParams.getTxQueueSize());
                                        data.putInt("TxRelayRepeatCount", cfgMsgParams.getRelayRepeatCount());
                                        data.putInt("TxDeviceRepeatCount", cfgMsgParams.getDeviceRepeatCount());
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        message.setData(data);
                                        message.sendToTarget();
                                    }
                                }
                            }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            case BLUETOOTH:
                // On Bluetooth the request goes through MeshInfoCommands.requestConformance, and
                // its int result is returned.
                return MeshInfoCommands.requestConformance(deviceId);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Converts the cloud model's Integer lists into the byte arrays that ByteUtils reads; the
     * output has exactly list.size() bytes, and an empty list gives an empty array.
     */
    private static byte[] toByteArray(List<Integer> list) {
        byte[] array = new byte[list.size()];
        Iterator<Integer> iterator = list.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            // byteValue keeps only the low 8 bits, so 255 becomes -1 and 256 becomes 0. A null
            // element throws NullPointerException on unboxing.
            array[index] = iterator.next().byteValue();
            ++index;
        }
        return array;
    }
}
