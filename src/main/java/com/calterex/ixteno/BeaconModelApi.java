/*
 * Sends beacon model requests to a mesh device over whichever bearer MeshService reports as
 * active, and returns the mesh request identifier the caller can match against later replies. Each
 * public method checks the device id and some of its arguments. It then either builds a REST
 * request object and hands it, with two anonymous callbacks, to the shared cloud client, or calls
 * a BeaconPackets method for Bluetooth. On the cloud path replies arrive later: error objects go
 * to MeshHelper.sendCloudStatus, and successful acknowledgements are packed into a Bundle and
 * posted to the MeshService message handler under the same message code that method uses for its
 * errors. The bearer, the tenant, site and mesh ids, the application code and the handler are all
 * read from the MeshService singleton at call time, so that state has to be in place before a
 * call.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatus;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponse;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconTypes;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.BeaconPackets;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for an application to send and receive beacon model messages.
 *
 */
public class BeaconModelApi
{
    /**
     * One cloud client is created when the class loads and is shared by every static method here;
     * the fully qualified name is needed because its simple name is the same as this class's.
     */
    private static final com.calterex.internal.mesh.client.api.BeaconModelApi cloudApi = new com.calterex.internal.mesh.client.api.BeaconModelApi();

    /**
     * Define model number for beacon model.
     *
     */
    public static final int MODEL_NUMBER = 32;

    /**
     * Requests a Beacon Status in order to get the current status for a given beacon type.
     *
     * @param deviceId The Id of the addressed device.
     * @param beaconType The beacon to check.
     * @return A unique Mesh Request identifier.
     */
    public static int getStatus(final int deviceId, BeaconType beaconType)
    {
        // Runs before the bearer is consulted, so whatever it rejects is rejected before any cloud
        // or Bluetooth work starts.
        MeshHelper.validateDeviceId(deviceId);
        // Both bearers use beaconType.getValue() to pick an enum constant, so null is rejected up
        // front with a named message instead of failing inside a branch.
        if (beaconType == null)
        {
            throw new IllegalArgumentException("beaconType cannot be null.");
        }

        // Every case below either assigns this or throws, so -1 never reaches the caller from this
        // method.
        int meshRequestId = -1;
        switch (MeshService.getInstance().getActiveBearer())
        {
            /*
             * Cloud.
             */
            case CLOUD:
                // Called before the request is built and sent, so if it throws, nothing reaches
                // the cloud client.
                MeshService.getInstance().validateRestParams();
                BeaconGetBeaconStatusRequest beaconStatusRequest = new BeaconGetBeaconStatusRequest();
                // The type is mapped by position: getValue() indexes the generated enum's
                // values(), so it must be below that enum's constant count or an
                // ArrayIndexOutOfBoundsException is thrown; for example, a value of 2 selects the
                // third constant.
                beaconStatusRequest.setBeaconType(BeaconGetBeaconStatusRequest.BeaconTypeEnum.values()[beaconType.getValue()]);
                try
                {
                    // The identifier comes back from the cloud client when the request is sent.
                    // Replies arrive later through the two callbacks, which receive their own
                    // meshRequestId argument that shadows this local. deviceId is final so these
                    // anonymous classes can capture it.
                    meshRequestId = cloudApi.getBeaconStatus(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            beaconStatusRequest,
                            new RequestSentCallback()
                            {
                                // Only a send that carries an error object produces a message
                                // here; a send without one leaves reporting to onAckReceived.
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Failures use the same message code, 239, as the success
                                        // path below, so a handler sees both outcomes of this
                                        // request under one code.
                                        MeshHelper.sendCloudStatus(deviceId, 239, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new BeaconBeaconStatusResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BeaconBeaconStatusResponse response, int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    // An error object takes precedence over any response. When
                                    // both are null, nothing is dispatched.
                                    if (errorResponse != null)
                                    {
                                        MeshHelper.sendCloudStatus(deviceId, 239, meshRequestId, errorResponse.getStatusCode());
                                    }
                                    else if (response != null)
                                    {
                                        /* Dispatch callback message. */
                                        final Message meshMessage = MeshService.getInstance().getMessageHandler().obtainMessage(239);
                                        // Bundle values are looked up by key, so the string keys
                                        // below must match what the receiving side reads for code
                                        // 239.
                                        final Bundle bundle = new Bundle();

                                        /* Pack meshRequestId. */
                                        bundle.putInt("MESHREQUESTID", meshRequestId);

                                        // Only the first status entry in the reply is forwarded;
                                        // any further entries are dropped. The type is packed as
                                        // its enum ordinal, the reverse of the
                                        // values()[getValue()] lookup used when sending.
                                        BeaconBeaconStatus cloudStatus = response.getBeaconStatus().get(0);

                                        /* Pack beacon parameters. */
                                        bundle.putByte("BeaconType", (byte) cloudStatus.getBeaconType().ordinal());
                                        // byteValue() keeps only the low eight bits, so an
                                        // interval of 200 would arrive as the byte -56. The 0..100
                                        // range that setStatus accepts fits unchanged.
                                        bundle.putByte("BeaconInterval", cloudStatus.getBeaconInterval().byteValue());
                                        // The mesh interval and the payload id are stored as ints,
                                        // so unlike the byte fields they keep their full range.
                                        bundle.putInt("BeaconMeshInterval", cloudStatus.getMeshInterval());
                                        bundle.putByte("BeaconMeshTime", cloudStatus.getMeshTime().byteValue());
                                        // TX power is signed, and a byte holds the -127..127 range
                                        // that setStatus accepts without loss.
                                        bundle.putByte("BeaconTxPower", cloudStatus.getTXPower().byteValue());
                                        bundle.putByte("BeaconBatteryLevel", cloudStatus.getBatteryLevel().byteValue());
                                        bundle.putInt("BeaconPayloadId", cloudStatus.getPayloadId());
                                        // DeviceIdSrc is taken from the reply itself, not from the
                                        // captured deviceId that the error reports use.
                                        bundle.putInt("DeviceIdSrc", cloudStatus.getDeviceId());

                                        meshMessage.setData(bundle);
                                        // sendToTarget posts the message to the MeshService
                                        // handler, so the bundle is read on that handler's thread
                                        // rather than in this callback.
                                        meshMessage.sendToTarget();
                                    }
                                }
                            });
                }
                catch (ApiException e)
                {
                    /*
                     * Rethrow as CloudApiException.
                     */
                    throw new CloudApiException(e.getMessage());
                }
                // Without this break, control would fall into the Bluetooth case and overwrite the
                // cloud request id.
                break;

            /*
             * Bluetooth.
             */
            case BLUETOOTH:
                // Bluetooth uses the same positional mapping into BeaconPackets.PacketBeaconType,
                // so BeaconType values must also line up with the order of that enum.
                meshRequestId = BeaconPackets.sendBeaconType(deviceId, BeaconPackets.PacketBeaconType.values()[beaconType.getValue()]);
                break;

            /*
             * None selected.
             */
            default:
                // Any bearer other than CLOUD or BLUETOOTH ends here, so the caller gets an
                // exception rather than an id.
                throw new IllegalStateException("No bearer selected.");
        }
        // On the cloud path this id is known before any reply arrives; the results for it come
        // later through the handler.
        return meshRequestId;
    }

    /**
     * Sets a Beacon Status to the given value.
     *
     * @param deviceId The Id of the addressed device.
     * @param beaconType The beacon type to update.
     * @param interval The advertising interval for this beacon type in centiseconds.
     * @param txInterval The mesh interval.
     * @param ttl The mesh time.
     * @param txPower A signed value indicating the expected TX power at the source of the
     *            advertising packet in dBm.
     * @return A unique Mesh Request identifier.
     */
    public static int setStatus(final int deviceId, BeaconType beaconType, int interval, int txInterval, int ttl, int txPower)
    {
        // Only the device id, interval and TX power are checked here; the remaining numbers go to
        // the bearer as given.
        MeshHelper.validateDeviceId(deviceId);
        // The bounds are inclusive: 100 centiseconds passes and 101 throws. The range also ensures
        // the later (byte) cast on Bluetooth leaves the value unchanged.
        if (interval < 0 || interval > 100)
        {
            throw new IllegalArgumentException(String.format(
                    "Beacon interval must be in range of 0x%4x and 0x%4x centiseconds.",
                    0,
                    100));
        }
        // The bounds are inclusive, so -128 is rejected even though it fits in a signed byte.
        if (txPower < -127 || txPower > 127)
        {
            throw new IllegalArgumentException(String.format(
                    "Beacon TX Power must be in range of 0x%4x and 0x%4x dbM.",
                    -127,
                    127));
        }

        int meshRequestId = -1;
        switch (MeshService.getInstance().getActiveBearer())
        {
            /*
             * Cloud.
             */
            case CLOUD:
                // As in getStatus, this runs before the request is built, so if it throws, nothing
                // is sent.
                MeshService.getInstance().validateRestParams();
                BeaconSetStatusRequest beaconStatusRequest = new BeaconSetStatusRequest();
                // getValue() indexes the generated enum's values() by position, the same mapping
                // that getStatus uses.
                beaconStatusRequest.setBeaconType(BeaconSetStatusRequest.BeaconTypeEnum.values()[beaconType.getValue()]);
                // The cloud request carries interval, txInterval, ttl and txPower as ints with no
                // narrowing; only the Bluetooth branch narrows values to bytes.
                beaconStatusRequest.setBeaconInterval(interval);
                beaconStatusRequest.setMeshInterval(txInterval);
                beaconStatusRequest.setMeshTime(ttl);
                beaconStatusRequest.setTXPower(txPower);
                try
                {
                    // The acknowledgement of a set uses the same status callback type and message
                    // code, 239, as getStatus, so the handler receives the resulting status in the
                    // same bundle layout.
                    meshRequestId = cloudApi.setStatus(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            beaconStatusRequest,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Send failures are reported under 239, like every other
                                        // outcome of this request.
                                        MeshHelper.sendCloudStatus(deviceId, 239, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new BeaconBeaconStatusResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BeaconBeaconStatusResponse response, int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Acknowledgement errors also go out under 239. A reply
                                        // with neither an error nor a response dispatches nothing.
                                        MeshHelper.sendCloudStatus(deviceId, 239, meshRequestId, errorResponse.getStatusCode());
                                    }
                                    else if (response != null)
                                    {
                                        /* Dispatch callback message. */
                                        final Message meshMessage = MeshService.getInstance().getMessageHandler().obtainMessage(239);
                                        final Bundle bundle = new Bundle();

                                        /* Pack meshRequestId. */
                                        bundle.putInt("MESHREQUESTID", meshRequestId);

                                        // Only the first status entry is forwarded, exactly as in
                                        // getStatus.
                                        BeaconBeaconStatus cloudStatus = response.getBeaconStatus().get(0);

                                        /* Pack beacon parameters. */
                                        bundle.putByte("BeaconType", (byte) cloudStatus.getBeaconType().ordinal());
                                        // The keys and byte narrowing match getStatus, so one
                                        // reader can handle replies to both a get and a set.
                                        bundle.putByte("BeaconInterval", cloudStatus.getBeaconInterval().byteValue());
                                        bundle.putInt("BeaconMeshInterval", cloudStatus.getMeshInterval());
                                        bundle.putByte("BeaconMeshTime", cloudStatus.getMeshTime().byteValue());
                                        bundle.putByte("BeaconTxPower", cloudStatus.getTXPower().byteValue());
                                        bundle.putByte("BeaconBatteryLevel", cloudStatus.getBatteryLevel().byteValue());
                                        bundle.putInt("BeaconPayloadId", cloudStatus.getPayloadId());
                                        bundle.putInt("DeviceIdSrc", cloudStatus.getDeviceId());

                                        meshMessage.setData(bundle);
                                        // Delivery goes to the MeshService handler's thread, as in
                                        // getStatus.
                                        meshMessage.sendToTarget();
                                    }
                                }
                            });
                }
                catch (ApiException e)
                {
                    /*
                     * Rethrow as CloudApiException.
                     */
                    throw new CloudApiException(e.getMessage());
                }
                break;

            /*
             * Bluetooth.
             */
            case BLUETOOTH:
                // Bluetooth looks the type up with fromCode rather than by array position. It
                // narrows interval and ttl to bytes and passes txInterval and txPower as ints.
                // interval is already within 0..100. A ttl above 127 wraps: for example, 200
                // becomes -56.
                meshRequestId = BeaconPackets.sendBeaconData(deviceId, BeaconPackets.PacketBeaconType.fromCode(beaconType.getValue()), (byte) interval, txInterval, (byte) ttl, txPower);
                break;

            /*
             * None selected.
             */
            default:
                // An unknown or unset bearer throws instead of returning an id.
                throw new IllegalStateException("No bearer selected.");
        }
        return meshRequestId;

    }

    /**
     * Sends the beacon payload datagram.
     * 
     * @param deviceId The Id of the addressed device.
     * @param payloadId The beacon payload ID.
     * @param type The beacon payload type.
     * @param offset The offset of the payload data.
     * @param payload Payload data.
     * @return A unique Mesh Request identifier.
     */
    public static int setPayload(final int deviceId, int payloadId, final BeaconType type, int offset, byte[] payload)
    {
        // Only the device id is checked before the offset test; the type and payload are checked
        // later, or not at all.
        MeshHelper.validateDeviceId(deviceId);

        // This value is returned unchanged when offset falls outside 0..255, so that case returns
        // -1 without an exception and without sending anything.
        int meshRequestId = -1;
        // The bounds are inclusive: 255 is sent and 256 skips the whole body.
        if (offset >= 0 && offset <= 255)
        {
            // The type check sits inside the offset check, so a null type with an out-of-range
            // offset returns -1 instead of throwing.
            if (type == null)
            {
                throw new IllegalArgumentException("type cannot be null.");
            }

            switch (MeshService.getInstance().getActiveBearer())
            {
                /*
                 * Cloud.
                 */
                case CLOUD:
                    // If this throws, no payload request has been built or sent.
                    MeshService.getInstance().validateRestParams();
                    BeaconSetPayloadRequest beaconPayloadRequest = new BeaconSetPayloadRequest();
                    beaconPayloadRequest.setPayloadId(payloadId);
                    beaconPayloadRequest.setPayloadOffset(offset);
                    // The type is mapped by position into the generated enum's values(), so
                    // getValue() must be within its constant count.
                    beaconPayloadRequest.setBeaconType(BeaconSetPayloadRequest.BeaconTypeEnum.values()[type.getValue()]);

                    List<Integer> payloadList = new ArrayList<Integer>();
                    // Each byte is masked with 0xff, so the list holds values from 0 to 255: the
                    // byte -1 (0xFF) becomes 255, not -1. payload must be non-null on this path,
                    // because its length is read here.
                    for (int index = 0; index < payload.length; index++)
                    {
                        /* Java has no unsigned byte type. */
                        payloadList.add(payload[index] & 0xff);
                    }
                    // The list is built in full before it is attached, so the request carries
                    // every byte in its original order.
                    beaconPayloadRequest.setPayload(payloadList);

                    try
                    {
                        // The acknowledgement uses BeaconPayloadAckResponseCallback, and both
                        // errors and successes for this request use message code 240.
                        meshRequestId = cloudApi.setPayload(
                                String.valueOf(MeshService.getInstance().getTenantId()),
                                String.valueOf(MeshService.getInstance().getSiteId()),
                                String.valueOf(MeshService.getInstance().getMeshId()),
                                String.format("%d", deviceId),
                                MeshService.getInstance().getApplicationCode(),
                                "csrmesh",
                                1,
                                1,
                                beaconPayloadRequest,
                                new RequestSentCallback()
                                {
                                    @Override
                                    public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                    {
                                        if (errorResponse != null)
                                        {
                                            // A failed send is reported under 240, the same code
                                            // as the acknowledgement below.
                                            MeshHelper.sendCloudStatus(deviceId, 240, meshRequestId, errorResponse.getStatusCode());
                                        }
                                    }
                                },
                                new BeaconPayloadAckResponseCallback()
                                {
                                    @Override
                                    public void onAckReceived(BeaconPayloadAckResponse response, int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                    {
                                        if (errorResponse != null)
                                        {
                                            // An error object takes precedence over any response.
                                            // When both are null, nothing is dispatched.
                                            MeshHelper.sendCloudStatus(deviceId, 240, meshRequestId, errorResponse.getStatusCode());
                                        }
                                        else if (response != null)
                                        {
                                            /* Dispatch callback message. */
                                            final Message meshMessage = MeshService.getInstance().getMessageHandler().obtainMessage(240);
                                            // All four values come from the first ack entry only.
                                            // The payload type is packed as its enum ordinal,
                                            // matching the positional mapping used when sending.
                                            final Bundle bundle = new Bundle();

                                            /* Pack meshRequestId. */
                                            bundle.putInt("MESHREQUESTID", meshRequestId);

                                            /* Pack beacon parameters. */
                                            bundle.putByte("BeaconPayloadType", (byte) (response.getPayloadAck().get(0).getPayloadType().ordinal() & 0xff));
                                            // The ack-or-nack flag is passed on as an int, just as
                                            // the reply gave it.
                                            bundle.putInt("BeaconPayloadAck", response.getPayloadAck().get(0).getAckOrNack());
                                            bundle.putInt("BeaconPayloadID", response.getPayloadAck().get(0).getPayloadId());
                                            bundle.putInt("DeviceIdSrc", response.getPayloadAck().get(0).getDeviceId());

                                            meshMessage.setData(bundle);
                                            // The message goes to the MeshService handler under
                                            // code 240.
                                            meshMessage.sendToTarget();
                                        }
                                    }
                                });
                    }
                    catch (ApiException e)
                    {
                        /*
                         * Rethrow as CloudApiException.
                         */
                        throw new CloudApiException(e.getMessage());
                    }
                    break;

                /*
                 * Bluetooth.
                 */
                case BLUETOOTH:
                    // Bluetooth receives the raw byte array and offset unchanged, with the type
                    // mapped by position as on the cloud path.
                    meshRequestId = BeaconPackets.sendBeaconPayload(deviceId, payloadId, BeaconPackets.PacketBeaconType.values()[type.getValue()], offset, payload);
                    break;

                /*
                 * None selected.
                 */
                default:
                    throw new IllegalStateException("No bearer selected.");
            }
        }
        // Returns -1 only for an offset outside 0..255; every other path either assigns the id or
        // throws.
        return meshRequestId;
    }

    /**
     * Requests the current beacon types.
     * 
     * @param deviceId The Id of the addressed device.
     * @return A unique Mesh Request identifier.
     */
    public static int getBeaconTypes(final int deviceId)
    {
        MeshHelper.validateDeviceId(deviceId);

        // Every case below either assigns this or throws.
        int meshRequestId = -1;
        switch (MeshService.getInstance().getActiveBearer())
        {
            /*
             * Cloud.
             */
            case CLOUD:
                // If this throws, no request is sent and no callbacks are registered.
                MeshService.getInstance().validateRestParams();
                try
                {
                    // This call carries no request body; the device is identified only by the path
                    // values and the device id.
                    meshRequestId = cloudApi.getTypes(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Send failures use message code 242, the same code as the
                                        // type report below.
                                        MeshHelper.sendCloudStatus(deviceId, 242, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new BeaconTypesResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BeaconTypesResponse response, int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Acknowledgement errors are reported under 242 as well.
                                        MeshHelper.sendCloudStatus(deviceId, 242, meshRequestId, errorResponse.getStatusCode());
                                    }
                                    else if (response != null)
                                    {
                                        /* Dispatch callback message. */
                                        final Message meshMessage = MeshService.getInstance().getMessageHandler().obtainMessage(242);
                                        // The keys below must match what the reader of code 242
                                        // looks up.
                                        final Bundle bundle = new Bundle();

                                        /* Pack meshRequestId. */
                                        bundle.putInt("MESHREQUESTID", meshRequestId);

                                        // Each reported type sets the bit whose number is its type
                                        // value: types 0 and 2 give binary 101, which is 5. A
                                        // duplicate type sets the same bit again and leaves the
                                        // mask unchanged.
                                        int beaconTypes = 0;
                                        List<BeaconTypes> types = response.getTypes();
                                        // A null list leaves the mask at 0 but still sends the
                                        // message.
                                        if (types != null)
                                        {
                                            for (BeaconTypes type : types)
                                            {
                                                /* One bit per reported beacon type. */
                                                beaconTypes |= (1 << type.getBeaconType().intValue());
                                            }
                                        }

                                        /* Pack device parameters. */
                                        bundle.putInt("BeaconType", beaconTypes);
                                        // Guarded so that an empty or null list yields a bundle
                                        // holding only MESHREQUESTID and BeaconType, with the mask
                                        // at 0.
                                        if (types != null && !types.isEmpty())
                                        {
                                            // Battery level, time since last message and source
                                            // device are taken from the first entry only; the
                                            // battery value is masked to its low eight bits before
                                            // the cast.
                                            bundle.putByte("BeaconBatteryLevel", (byte) (types.get(0).getBatteryLevel() & 0xff));
                                            bundle.putInt("BeaconTypeTime", types.get(0).getTimeSinceLastMessage());
                                            bundle.putInt("DeviceIdSrc", types.get(0).getDeviceId());
                                        }

                                        meshMessage.setData(bundle);
                                        // The message goes to the MeshService handler under code
                                        // 242.
                                        meshMessage.sendToTarget();
                                    }
                                }
                            });
                }
                catch (ApiException e)
                {
                    /*
                     * Rethrow as CloudApiException.
                     */
                    throw new CloudApiException(e.getMessage());
                }
                break;

            /*
             * Bluetooth.
             */
            case BLUETOOTH:
                // Bluetooth needs only the device id for this request.
                meshRequestId = BeaconPackets.requestBeacon(deviceId);
                break;

            /*
             * None selected.
             */
            default:
                // An unknown or unset bearer throws instead of returning an id.
                throw new IllegalStateException("No bearer selected.");
        }
        return meshRequestId;
    }

    /**
     * Requests the beacon payload.
     * 
     * @param deviceId The Id of the addressed device.
     * @param payloadType The beacon type to request the payload for.
     * @return A unique Mesh Request identifier.
     */
    public static int getBeaconPayload(final int deviceId, final BeaconType payloadType)
    {
        MeshHelper.validateDeviceId(deviceId);
        // payloadType selects an enum constant on both bearers, so null is rejected before either
        // branch.
        if (payloadType == null)
        {
            throw new IllegalArgumentException("payloadType cannot be null.");
        }

        int meshRequestId = -1;
        switch (MeshService.getInstance().getActiveBearer())
        {
            /*
             * Cloud.
             */
            case CLOUD:
                // If this throws, nothing is sent.
                MeshService.getInstance().validateRestParams();
                BeaconGetPayloadRequest beaconPayloadRequest = new BeaconGetPayloadRequest();

                // The payload type is mapped by position into PayloadTypeEnum, so getValue() must
                // be within that enum's constant count.
                beaconPayloadRequest.setPayloadType(BeaconGetPayloadRequest.PayloadTypeEnum.values()[payloadType.getValue()]);
                try
                {
                    // The reply arrives through BeaconSetPayloadResponseCallback, and message code
                    // 243 is used for both errors and successes.
                    meshRequestId = cloudApi.getPayload(
                            String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            beaconPayloadRequest,
                            new RequestSentCallback()
                            {
                                @Override
                                public void onRequestSent(int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Send failures are reported under 243.
                                        MeshHelper.sendCloudStatus(deviceId, 243, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            },
                            new BeaconSetPayloadResponseCallback()
                            {
                                @Override
                                public void onAckReceived(BeaconSetPayloadResponse response, int responseCode, int meshRequestId, ErrorResponse errorResponse)
                                {
                                    if (errorResponse != null)
                                    {
                                        // Acknowledgement errors go out under 243 too. A reply
                                        // with neither an error nor a response dispatches nothing.
                                        MeshHelper.sendCloudStatus(deviceId, 243, meshRequestId, errorResponse.getStatusCode());
                                    }
                                    else if (response != null)
                                    {
                                        /* Dispatch callback message. */
                                        final Message meshMessage = MeshService.getInstance().getMessageHandler().obtainMessage(243);
                                        // Every value below comes from the first entry of the
                                        // reply's set-payload list.
                                        final Bundle bundle = new Bundle();

                                        /* Pack meshRequestId. */
                                        bundle.putInt("MESHREQUESTID", meshRequestId);

                                        /* Pack beacon parameters. */
                                        bundle.putByte("BeaconPayloadType", (byte) (response.getSetPayload().get(0).getBeaconType().ordinal() & 0xff));

                                        /* Convert the List of Integers to a byte array. */
                                        byte[] payload = new byte[response.getSetPayload().get(0).getPayload().size()];
                                        // The array is sized from the same list, and each Integer
                                        // is masked and narrowed to a byte, reversing the widening
                                        // in setPayload: 255 becomes the byte -1. The list is
                                        // fetched again through the getters on every pass.
                                        for (int index = 0; index < response.getSetPayload().get(0).getPayload().size(); index++)
                                        {
                                            payload[index] = (byte) (response.getSetPayload().get(0).getPayload().get(index) & 0xff);
                                        }
                                        // The converted bytes are stored under DatagramOctets in
                                        // their original order.
                                        bundle.putByteArray("DatagramOctets", payload);

                                        bundle.putInt("BeaconPayloadID", response.getSetPayload().get(0).getPayloadId());
                                        // The source device comes from the reply entry, not from
                                        // the captured deviceId.
                                        bundle.putInt("DeviceIdSrc", response.getSetPayload().get(0).getDeviceId());

                                        meshMessage.setData(bundle);
                                        // The message goes to the MeshService handler under code
                                        // 243.
                                        meshMessage.sendToTarget();
                                    }
                                }
                            });
                }
                catch (ApiException e)
                {
                    /*
                     * Rethrow as CloudApiException.
                     */
                    throw new CloudApiException(e.getMessage());
                }
                break;

            /*
             * Bluetooth.
             */
            case BLUETOOTH:
                // Bluetooth looks the type up with fromCode rather than by array position, and
                // sends only the device id and that type.
                meshRequestId = BeaconPackets.stopBeacon(deviceId, BeaconPackets.PacketBeaconType.fromCode(payloadType.getValue()));
                break;

            /*
             * None selected.
             */
            default:
                // An unknown or unset bearer throws instead of returning an id.
                throw new IllegalStateException("No bearer selected.");
        }
        // On the cloud path the reply for this id arrives later, as a message with code 243.
        return meshRequestId;
    }
}
