/*
 * Reads and changes the advertising state of an Asset mesh device over whichever bearer
 * MeshService reports as active. Both methods check the device id. They then either send a REST
 * request through the shared cloud client or call AssetCommands for Bluetooth, and return that
 * bearer's request id. Cloud replies arrive through callbacks that post a message with code 248 to
 * MeshService's handler, carrying every state entry in the response as a list. Errors from either
 * callback go through MeshHelper.sendCloudStatus under the same code. getState and setState use
 * identical reply handling, so the handler sees the same Bundle layout for a query and for a
 * change.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetState;
import com.calterex.internal.mesh.client.api.model.AssetStateResponse;
import com.calterex.internal.mesh.client.api.model.AssetStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.AssetCommands;

import java.util.ArrayList;

/**
 * The AssetModelApi class is the toplevel class to use when interacting with a mesh device that implements the
 * Asset model.
 */
public class AssetModelApi
{
    /**
     * The model number of the Asset model.
     */
    public static final int MODEL_NUMBER = 6;
    /**
     * One client instance, created when the class loads, serves both methods.
     */
    private static final com.calterex.internal.mesh.client.api.AssetModelApi cloudApi = new com.calterex.internal.mesh.client.api.AssetModelApi();

    /**
     * This method is used to query the current state of the asset.
     *
     * @param deviceId The deviceId that is queried.
     * @return The request id returned by the active bearer.
     *
     * @see #setState(int deviceId, int interval, int sideEffects, int destinationId, int txPower, int numOfAnnouncements, int announceInterval)
     */
    public static int getState(final int deviceId)
    {
        // Only the device id is checked, since getState takes no other input.
        MeshHelper.validateDeviceId(deviceId);
        int rv;
        // A bearer other than CLOUD or BLUETOOTH throws IllegalStateException, so nothing is sent
        // until a bearer is selected.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                try {
                    // Tenant, site and mesh ids are converted to decimal strings, and the device
                    // id is formatted with %d, so device 5 is sent as "5".
                    rv = cloudApi.getState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int code, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // Failures are reported under code 248, as the reply is.
                                        MeshHelper.sendCloudStatus(deviceId, 248, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new AssetStateResponseCallback() {
                                @Override
                                public void onAckReceived(AssetStateResponse assetStateResponse, int rc, int meshRequestId, ErrorResponse errorResponse) {
                                    // An error response wins over any payload. A null response
                                    // that comes without an error posts no message.
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 248, meshRequestId, errorResponse.getStatusCode());
                                    } else if (assetStateResponse != null) {
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(248);
                                        Bundle data = new Bundle();
                                        // The rc passed to the ack callback is stored as
                                        // AssetStateStatus, next to the status URL taken from the
                                        // response.
                                        data.putInt("AssetStateStatus", rc);
                                        data.putString("AssetStateStatusUrl", assetStateResponse.getStatusUrl());
                                        ArrayList<AssetState> assetStateList = new ArrayList<>();
                                        // Every entry of the state list is copied, not just the
                                        // first, so a reply covering three devices yields three
                                        // AssetState objects in the list.
                                        for (int itr = 0; itr < assetStateResponse.getState().size(); itr++) {
                                            // Each entry is rebuilt field by field into a new
                                            // AssetState instead of reusing the response object.
                                            // Note that toDestinationId and numAnnounces keep
                                            // their cloud names here.
                                            AssetState assetState = new AssetState();
                                            assetState.setDeviceId(assetStateResponse.getState().get(itr).getDeviceId());
                                            assetState.setTxPower(assetStateResponse.getState().get(itr).getTxPower());
                                            assetState.setInterval(assetStateResponse.getState().get(itr).getInterval());
                                            assetState.setSideEffects(assetStateResponse.getState().get(itr).getSideEffects());
                                            assetState.setAnnounceInterval(assetStateResponse.getState().get(itr).getAnnounceInterval());
                                            assetState.setNumAnnounces(assetStateResponse.getState().get(itr).getNumAnnounces());
                                            assetState.setToDestinationId(assetStateResponse.getState().get(itr).getToDestinationId());

                                            assetStateList.add(assetState);
                                        }
                                        // The list goes into the Bundle with putSerializable as an
                                        // ArrayList, next to the request id.
                                        data.putSerializable("AssetStateList", assetStateList);
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // getState declares no checked exceptions, so ApiException is rethrown as
                    // CloudApiException, which keeps only the message.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // Over Bluetooth the query is delegated to AssetCommands.getState, and its id is
                // returned as is.
                rv = AssetCommands.getState(deviceId);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return rv;
    }

    /**
     * This method is used to change the state of an Asset advertiser.
     *
     * @param deviceId The deviceId where the command will be executed.
     * @param interval The advertising interval.
     * @param sideEffects The side effects taking place for each advertising event.
     * @param destinationId The destination id of the advertised frames.
     * @param txPower The tx power used by the asset when advertising.
     * @param numOfAnnouncements The number of announcements sent by the asset.
     * @param announceInterval The interval between announcements.
     * @return The request id returned by the active bearer.
     *
     * @see #getState(int)
     */
    public static int setState(final int deviceId, int interval, int sideEffects, int destinationId, int txPower, int numOfAnnouncements, int announceInterval)
    {
        // Only the device id is validated. Interval, tx power and the other values are sent
        // exactly as given on either bearer.
        MeshHelper.validateDeviceId(deviceId);
        int rv;
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParams();
                final AssetSetStateRequest assetSetStateRequest = new AssetSetStateRequest();

                // The request fields are set from the arguments: destinationId fills
                // toDestinationId and numOfAnnouncements fills numAnnounces.
                assetSetStateRequest.setInterval(interval);
                assetSetStateRequest.setNumAnnounces(numOfAnnouncements);
                assetSetStateRequest.setToDestinationId(destinationId);
                assetSetStateRequest.setTxPower(txPower);
                assetSetStateRequest.setSideEffects(sideEffects);
                assetSetStateRequest.setAnnounceInterval(announceInterval);
                try {
                    rv = cloudApi.setState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, assetSetStateRequest, new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int code, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        // setState reports send failures under the same code 248
                                        // as getState.
                                        MeshHelper.sendCloudStatus(deviceId, 248, meshRequestId, errorResponse.getStatusCode());
                                    }
                                }
                            }, new AssetStateResponseCallback() {
                                @Override
                                public void onAckReceived(AssetStateResponse assetStateResponse, int rc, int meshRequestId, ErrorResponse errorResponse) {
                                    if (errorResponse != null) {
                                        MeshHelper.sendCloudStatus(deviceId, 248, meshRequestId, errorResponse.getStatusCode());
                                    } else if (assetStateResponse != null) {
                                        // Reply handling matches getState line for line. Apart
                                        // from MESHREQUESTID, nothing in the message shows whether
                                        // it answers a query or a change.
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(248);
                                        Bundle data = new Bundle();
                                        data.putInt("AssetStateStatus", rc);
                                        data.putString("AssetStateStatusUrl", assetStateResponse.getStatusUrl());
                                        ArrayList<AssetState> assetStateList = new ArrayList<>();
                                        for (int itr = 0; itr < assetStateResponse.getState().size(); itr++) {
                                            AssetState assetState = new AssetState();
                                            assetState.setDeviceId(assetStateResponse.getState().get(itr).getDeviceId());
                                            assetState.setTxPower(assetStateResponse.getState().get(itr).getTxPower());
                                            assetState.setInterval(assetStateResponse.getState().get(itr).getInterval());
                                            assetState.setSideEffects(assetStateResponse.getState().get(itr).getSideEffects());
                                            assetState.setAnnounceInterval(assetStateResponse.getState().get(itr).getAnnounceInterval());
                                            assetState.setNumAnnounces(assetStateResponse.getState().get(itr).getNumAnnounces());
                                            assetState.setToDestinationId(assetStateResponse.getState().get(itr).getToDestinationId());

                                            assetStateList.add(assetState);
                                        }
                                        data.putSerializable("AssetStateList", assetStateList);
                                        data.putInt("MESHREQUESTID", meshRequestId);
                                        msg.setData(data);
                                        msg.sendToTarget();
                                    }
                                }
                            });
                } catch (ApiException e) {
                    // The checked ApiException is rethrown as CloudApiException so the method can
                    // keep a signature without a throws clause.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            case BLUETOOTH:
                // The Bluetooth command receives the arguments in the same order as this method's
                // own parameters.
                rv = AssetCommands.setState(deviceId, interval, sideEffects, destinationId, txPower, numOfAnnouncements, announceInterval);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return rv;
    }
}
