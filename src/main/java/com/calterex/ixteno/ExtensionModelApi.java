package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.calterex.internal.mesh.client.api.MeshConfigModelApi;
import com.calterex.internal.mesh.client.api.OpcodeManagementApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflict;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponseCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponse;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.internal.mesh_le.SettingCommands;
import com.calterex.internal.mesh_le.HashPackets;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The Meshlink Extension Model allows for negotiation of opcodes for additional
 * commands and responses not defined in the core Meshlink specification.
 * <p>
 * This coordinates the use of opcodes between devices, using the hash
 * values associated with a provider code. A device supporting custom commands
 * registers its provider code and the range of opcodes it would like to use;
 * other devices using the same provider code can then send custom commands
 * with those opcodes.
 * </p>
 */
public class ExtensionModelApi {

    /** Meshlink Extension Model Number. */
    public static final int    MODEL_NUMBER    = HashPackets.hashOpcode;

    private static final com.calterex.internal.mesh.client.api.ExtensionModelApi extensionModelClient  =
            new com.calterex.internal.mesh.client.api.ExtensionModelApi();

    private static final OpcodeManagementApi opcodeManagementApi = new OpcodeManagementApi();

    private static final MeshConfigModelApi meshConfigModelApi = new MeshConfigModelApi();

    /**
     * This method allows a registered application (identified by the
     * 'providerCode') to indicate registration of the proposed range of
     * opcodes to the mesh.
     *
     * @param providerCode is used to construct a 6-octet HASH identifying the
     *            application.
     * @param proposedOpcode proposed opcode value requested for extension.
     * @param range number of opcodes requested in this extension request.
     * @throws IllegalArgumentException if parameters not valid.
     * @throws IllegalStateException no bearer selected.
     * @throws CloudApiException in case of REST apiException.
     */
    public static void request(String providerCode, int proposedOpcode, int range) {

        if (providerCode == null) {
            throw new IllegalArgumentException(
                    "providerCode value can't be null.");
        }
        // Only opcodes 0x00 to 0x7F and 0x8000 to 0xFFFF pass; 0x80 and 0x7FFF are rejected, while
        // 0x7F and 0x8000 are accepted.
        if ((proposedOpcode < 0) || ((proposedOpcode >= 128) && (proposedOpcode <= 0x7FFF)) ||
                (proposedOpcode > 0xFFFF)) {
            throw new IllegalArgumentException(
                    "Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
        }
        // The range is the number of opcodes requested, counted from proposedOpcode.
        if ((range < 1) || (range > 127)) {
            throw new IllegalArgumentException(
                    "range value must be between 1 and 127");
        }

        // The provider code is hashed here, so different strings, including case differences, give
        // different hashes.
        byte[] hash = MeshSecurity.sha256(providerCode);

        if (hash == null) {
            throw new IllegalArgumentException(
                    "Hash of providerCode could not be calculated.");
        }

        // Determine the expanded hash octets
        byte[] expandedHash = new byte[6];
        // The last six octets of the digest are kept; with a 32-byte SHA-256 digest these are
        // bytes 26 to 31. The digest must be at least 6 bytes long, or arraycopy throws.
        System.arraycopy(hash, hash.length - 6, expandedHash, 0, expandedHash.length);

        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                MeshService.getInstance().validateRestParams();

                ExtensionRequestRequest extnRequest = new ExtensionRequestRequest();
                List<Integer> hashOctetList = new ArrayList<>();

                // The cloud API takes the hash octets in reverse order
                for (int i = (expandedHash.length - 1); i >= 0; i--) {
                    // Each octet is masked to 0 to 255 so the list holds unsigned values.
                    hashOctetList.add(expandedHash[i] & 0xFF);
                }

                extnRequest.setExtensionHash(hashOctetList);
                extnRequest.setProposedOpCode(proposedOpcode);
                extnRequest.setRange(range);
                try {
                    // The cloud request is addressed to device "0" rather than to a specific
                    // device.
                    extensionModelClient.request(String.valueOf(MeshService.getInstance().
                            getTenantId()), String.valueOf(MeshService.getInstance().
                            getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", 0), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1,
                            extnRequest, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int statusCode, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error != null) {
                                        // Extension failures are reported for device 0 under
                                        // message code 264.
                                        MeshHelper.sendCloudStatus(0,
                                                264,
                                                meshRequestId, error.getStatusCode());
                                    }
                                }
                            }, new ExtensionConflictResponseCallback() {
                                @Override
                                public void onAckReceived(ExtensionConflictResponse
                                                                  extensionConflictResponse,
                                                          int statuscode, int meshRequestid,
                                                          ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(0, 264, meshRequestid,
                                                errorResponse.getStatusCode());
                                    } else if (extensionConflictResponse != null) {
                                        Message msg = MeshService.getInstance()
                                                .getMessageHandler()
                                                .obtainMessage(264);
                                        Bundle data = new Bundle();
                                        // The key spellings "ExtentionStatus",
                                        // "ExtentionStatusUrl" and "ExtentionConflict" are what
                                        // the handler reads, so renaming them breaks receivers.
                                        data.putInt("ExtentionStatus", statuscode);
                                        data.putString("ExtentionStatusUrl", extensionConflictResponse.
                                                getStatusUrl());
                                        // This is declared as an ArrayList, not a List, so it can
                                        // be stored with putSerializable. An empty conflict list
                                        // yields an empty ArrayList.
                                        ArrayList<ExtensionConflict> conflictArrayList = new ArrayList<>();

                                        for (int i = 0; i < extensionConflictResponse.
                                                getConflict().size(); i++) {
                                            // Each conflict is copied field by field into a fresh
                                            // ExtensionConflict, so the bundle does not share the
                                            // response's objects.
                                            ExtensionConflict conflict = new ExtensionConflict();
                                            conflict.setDeviceId(extensionConflictResponse.
                                                    getConflict().get(i).getDeviceId());
                                            conflict.setProposedOpCode(extensionConflictResponse.
                                                    getConflict().get(i).getProposedOpCode());
                                            conflict.setExtensionHash(extensionConflictResponse.
                                                    getConflict().get(i).getExtensionHash());
                                            conflictArrayList.add(conflict);
                                        }
                                        data.putSerializable("ExtentionConflict", conflictArrayList);
                                        data.putInt("MESHREQUESTID", meshRequestid);
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (com.calterex.internal.mesh.client.api.ApiException apiException) {
                    throw new CloudApiException(apiException.getMessage());
                }
                break;

            case BLUETOOTH:
                // Bluetooth receives the six octets in digest order, unlike the reversed list sent
                // to the cloud.
                HashPackets.sendHash(expandedHash, proposedOpcode, range);
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * This method allows a Mesh device to indicate that a opcode request has
     * failed and provides a reason for such failure such that the application
     * can retry later. It is only supported over the Bluetooth bearer.
     *
     * @param deviceId the deviceId of the recipient device.
     * @param providerCode identifies the application providing this message.
     * @param proposedOpcode opcode that is proposed.
     * @param reason indicates the reason for veto, between 0 and 0xFF.
     * @throws IllegalArgumentException if parameters not valid.
     * @throws IllegalStateException no bearer selected, or the cloud bearer is active.
     */
    public static void conflict(int deviceId, String providerCode, int proposedOpcode, int reason) {

        MeshHelper.validateDeviceId(deviceId);

        if (providerCode == null) {
            throw new IllegalArgumentException(
                    "providerCode value can't be null.");
        }
        // Unlike request, any opcode from 0 to 0xFFFF is accepted here, including 0x80 to 0x7FFF.
        if ((proposedOpcode < 0) || (proposedOpcode > 0xFFFF)) {
            throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
        }
        if ((reason < 0) || (reason > 0xFF)) {
            throw new IllegalArgumentException(
                    "Reason value must be between 0 and 0xFF");
        }
        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                // Cloud is refused with IllegalStateException here, while other cloud-only
                // refusals in this class use IllegalArgumentException.
                throw new IllegalStateException("Not supported for cloud bearer.");

            case BLUETOOTH:
                HashPackets.sendAddressHash(deviceId, providerCode, proposedOpcode, reason);
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * This method sends a chunk of data to a remote device, using the defined opcode
     * that was previously negotiated using the extension model.
     *
     * @param deviceId the deviceId of the recipient device.
     * @param opcode the opcode to be sent.
     * @param data the data to be sent.
     * @throws IllegalArgumentException if parameters not valid.
     * @throws IllegalStateException no bearer selected.
     */
    public static void sendMessage(int deviceId, int opcode, byte[] data) {

        MeshHelper.validateDeviceId(deviceId);

        if (data == null) {
            throw new IllegalArgumentException("Data can't be null.");
        }

        // Payloads may be 10 bytes, or 9 for opcodes above 0xFF. For example, opcode 0x8001 with
        // 10 bytes is rejected, and opcode 0x10 with 10 bytes passes.
        int dataLimit = 10;

        if (opcode > 0xFF) {
            dataLimit = 9;
        }
        // Length is checked before the opcode, so an invalid opcode with oversized data reports
        // the length error first.
        if (data.length > dataLimit) {
            throw new IllegalArgumentException("Data length must not be greater than " + dataLimit);
        }

        if ((opcode < 0) || ((opcode >= 128) && (opcode <= 0x7FFF)) || (opcode > 0xFFFF)) {
            throw new IllegalArgumentException(
                    "Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
        }

        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                MeshService.getInstance().validateRestParams();

                IssueExtendedOpcodeMessageRequest opcodeRequest =
                        new IssueExtendedOpcodeMessageRequest();
                opcodeRequest.setOpcode(opcode & 0xFFFF);
                opcodeRequest.setPayload(Base64.encodeToString(data, Base64.NO_WRAP));

                try {
                    // The opcode is registered first; the message is issued once the registration is acknowledged
                    RegisterResponseOpcodesRequest registerOpcodeRequest = new
                            RegisterResponseOpcodesRequest();
                    // A range of 1 registers only this opcode before the message is issued.
                    registerOpcodeRequest.setProposedOpCode(opcode);
                    registerOpcodeRequest.setRange(1);

                    meshConfigModelApi.registerForReponseOpcode(MeshService.getInstance().
                            getApplicationCode(), String.valueOf(
                            MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            registerOpcodeRequest, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int statusCode, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(0,
                                                266,
                                                meshRequestId, error.getStatusCode());
                                    }
                                }
                            },
                            new RegisterRespOpcodesResponseCallback() {
                                @Override
                                public void onAckReceived(RegisterRespOpcodesResponse
                                                                  registerRespOpcodesResponse,
                                                          int statusCode, int meshRequestId,
                                                          ErrorResponse errorResponse) {
                                    // Registration and issue failures both report code 266 for
                                    // device 0, so the handler cannot tell which step failed from
                                    // the code alone.
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(0,
                                                266,
                                                meshRequestId, errorResponse.getStatusCode());
                                    } else {
                                        // The message is issued only after a registration
                                        // acknowledgement without an error. A CloudApiException
                                        // thrown by issueExtendedOpcode goes to whoever runs this
                                        // callback; the catch below only handles ApiException.
                                        issueExtendedOpcode(deviceId, opcode, data);
                                    }
                                }
                            });
                } catch (com.calterex.internal.mesh.client.api.ApiException apiException) {
                    throw new CloudApiException(apiException.getMessage());
                }
                break;

            case BLUETOOTH:
                HashPackets.sendPayloadChunk(deviceId, opcode, data);
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }

    }

    /**
     * Issues the already validated opcode and payload to the target device through the opcode
     * management API. It is reached only from the registration acknowledgement in sendMessage.
     */
    private static void issueExtendedOpcode(int deviceId, int opcode, byte[] data) {
        try {
            IssueExtendedOpcodeMessageRequest opcodereq = new IssueExtendedOpcodeMessageRequest();
            opcodereq.setOpcode(opcode & 0xFFFF);
            // NO_WRAP keeps the Base64 payload on a single line with no line breaks.
            opcodereq.setPayload(Base64.encodeToString(data, Base64.NO_WRAP));

            opcodeManagementApi.issueOpcode(String.valueOf(MeshService.getInstance().getTenantId()),
                    String.valueOf(MeshService.getInstance().getSiteId()),
                    String.valueOf(MeshService.getInstance().getMeshId()), String.
                            format("%d", deviceId), "csrmesh",
                    MeshService.getInstance().getApplicationCode(), 1,
                    1, opcodereq,
                    new RequestCompleteCallback() {
                        @Override
                        public void onRequestCompleted(int statusCode,
                                                       int meshRequestId, ErrorResponse error) {
                            if (error != null) {
                                MeshHelper.sendCloudStatus(0,
                                        266, meshRequestId,
                                        error.getStatusCode());
                            }
                        }
                    });
        } catch (com.calterex.internal.mesh.client.api.ApiException apiException) {
            throw new CloudApiException(apiException.getMessage());
        }

    }

    /**
     * This method calls API for opcode message check and this response function is asynchronous;
     * the response is sent to the message handler.
     * <p>
     * <b>Receiving replies</b><br>
     * The message data comprises of:
     * </p>
     * <li>DatagramOctets</li>
     * <li>MESHREQUESTID</li>
     *
     * @param responseOpcode the response opcode to check for.
     * @param replyafter passed to the cloud API as the reply-after value.
     * @throws IllegalStateException no bearer selected.
     * @throws IllegalArgumentException if parameters not valid or the Bluetooth bearer is active.
     * @throws CloudApiException in case of REST apiException.
     * @return the mesh request Id.
     */
    public static int opcodeMessage(int responseOpcode, long replyafter) {

        // The opcode is validated before the bearer is checked, so a bad opcode gives the range
        // error even when Bluetooth is active.
        if ((responseOpcode < 0) || ((responseOpcode >= 128) && (responseOpcode <= 0x7FFF)) ||
                (responseOpcode > 0xFFFF)) {
            throw new IllegalArgumentException(
                    "Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
        }
        int meshRequestId;
        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // The opcode goes to the cloud as a decimal string; 0x8001 is sent as "32769".
                    meshRequestId = opcodeManagementApi.opcodeMessage(String.valueOf(MeshService.
                                    getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()), String.
                                    valueOf(responseOpcode),
                            MeshService.getInstance().getApplicationCode(), replyafter,
                            new OpcodeMessageResponseCallback() {
                                @Override
                                public void onAckReceived(OpcodeMessageResponse
                                                                  opcodeMessageResponse,
                                                          int statusCode, int meshRequestId,
                                                          ErrorResponse errorResponse) {

                                    if (errorResponse != null) {
                                        // Errors are reported for device 0 under message code 265,
                                        // the same code used for payloads.
                                        MeshHelper.sendCloudStatus(0,
                                                265,
                                                meshRequestId, errorResponse.getStatusCode());
                                    } else if (opcodeMessageResponse != null) {
                                        // Only the first message's payload is read, and any further
                                        // messages are ignored. With no messages the octets are empty.
                                        byte[] data = new byte[0];
                                        if (!opcodeMessageResponse.getMessage().isEmpty()) {
                                            String base64 = opcodeMessageResponse.
                                                    getMessage().get(0).getPayload();
                                            // The payload string is Base64 without line wrapping and
                                            // is decoded back to the raw octets.
                                            data = Base64.decode(base64.getBytes(StandardCharsets.
                                                    UTF_8), Base64.NO_WRAP);
                                        }
                                        Message msg = MeshService.getInstance().
                                                getMessageHandler().
                                                    obtainMessage(265);
                                        Bundle data_bundle = new Bundle();
                                        data_bundle.putInt("MESHREQUESTID", meshRequestId);
                                        data_bundle.putByteArray("DatagramOctets", data);
                                        msg.setData(data_bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (com.calterex.internal.mesh.client.api.ApiException apiException) {
                    throw new CloudApiException(apiException.getMessage());
                }
                break;

            case BLUETOOTH:
                // This method is cloud-only, and Bluetooth is refused with
                // IllegalArgumentException.
                throw new IllegalArgumentException("This method is only valid for CLOUD bearer.");
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return meshRequestId;
    }

    /**
     * This method calls API for registering Response opcode or range of opcodes for cloud application.
     * <p>
     * <b>Receiving replies</b><br>
     * A message is sent to the message handler; for the cloud bearer its data comprises of:
     * </p>
     * <li>MESHREQUESTID</li>
     *
     * @param responseOpcode the first response opcode to register.
     * @param range number of opcodes to register.
     * @throws IllegalStateException no bearer selected.
     * @throws IllegalArgumentException if parameters not valid.
     * @throws CloudApiException in case of REST apiException.
     * @return the mesh request Id, or 0 for the Bluetooth bearer.
     */
    public static int registerForResponseOpcode(int responseOpcode, int range) {
        // This stays 0 on the Bluetooth path, so 0 is what Bluetooth callers get back.
        int meshRequestId = 0;
        switch (MeshService.getInstance().getActiveBearer()) {

            case CLOUD:
                MeshService.getInstance().validateRestParams();
                // The opcode and range are validated only inside the cloud branch and only after
                // validateRestParams. Bluetooth passes them on unchecked.
                if ((responseOpcode < 0) || ((responseOpcode >= 128) &&
                        (responseOpcode <= 0x7FFF)) || (responseOpcode > 0xFFFF)) {
                    throw new IllegalArgumentException(
                            "Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
                }
                if ((range < 1) || (range > 127)) {
                    throw new IllegalArgumentException(
                            "range value must be between 1 and 127");
                }
                RegisterResponseOpcodesRequest regRespOpcode = new RegisterResponseOpcodesRequest();
                regRespOpcode.setProposedOpCode(responseOpcode);
                regRespOpcode.setRange(range);

                try {
                    meshRequestId = meshConfigModelApi.registerForReponseOpcode(MeshService.
                            getInstance().getApplicationCode(),
                            String.valueOf(MeshService.getInstance().getTenantId()), String.
                                    valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            regRespOpcode,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int statusCode, int meshRequestId,
                                                          ErrorResponse error) {
                                    if (error != null) {
                                        MeshHelper.sendCloudStatus(0,
                                                267,
                                                meshRequestId, error.getStatusCode());
                                    }
                                }
                            },
                            new RegisterRespOpcodesResponseCallback() {
                                @Override
                                public void onAckReceived(RegisterRespOpcodesResponse
                                                                  registerRespOpcodesResponse,
                                                          int statusCode, int meshRequestId,
                                                          ErrorResponse errorResponse) {
                                    // A successful acknowledgement carries only MESHREQUESTID
                                    // under code 267.
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(0,
                                                267,
                                                meshRequestId, errorResponse.getStatusCode());
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("MESHREQUESTID", meshRequestId);
                                        Message msg = MeshService.getInstance().
                                                getMessageHandler().
                                                    obtainMessage(267);
                                        msg.setData(bundle);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (com.calterex.internal.mesh.client.api.ApiException apiException) {
                    throw new CloudApiException(apiException.getMessage());
                }
                break;

            case BLUETOOTH:
                // The handler is notified immediately after sending, without waiting for any reply
                // from the mesh.
                HashPackets.repeatSend(responseOpcode, range);
                // The Bluetooth notification has an empty bundle, so reading MESHREQUESTID from it
                // with getInt yields 0.
                sendRegisterResponseMessage();
                break;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return meshRequestId;
    }

    /**
     * Posts code 267 with no data, so Bluetooth callers see the same message code as a cloud
     * acknowledgement.
     */
    private static void sendRegisterResponseMessage() {
        Bundle bundle = new Bundle();
        Message msg = MeshService.getInstance().getMessageHandler().
                obtainMessage(267);
        msg.setData(bundle);
        msg.sendToTarget();
    }

}
