/*
 * Wraps four cloud gateway REST calls: new-device broadcast, its status, gateway profile and
 * network removal. Each method first runs MeshService's validateRestParams, then builds a callback
 * and issues the request through the shared client. It returns the client's int result at once,
 * and the outcome arrives later through the callback. On an error response the callback passes the
 * request's message code to MeshHelper.sendCloudStatus. On success it posts a Bundle to
 * MeshService's message handler under that same code.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigGatewayApi;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLink;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLinkCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponseCallback;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponse;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;

public class ConfigGatewayApi {

    /**
     * One client instance, created when the class loads and shared by all four static methods.
     */
    private static final MeshConfigGatewayApi api = new MeshConfigGatewayApi();

    public static int newDeviceBroadcast(final String applicationCode) throws CloudApiException {

        // Validation comes first in every method here, before the callback is built or the request
        // is issued.
        MeshService.getInstance().validateRestParams();

        AssociationStatusLinkCallback notify = new AssociationStatusLinkCallback() {
            public void onAckReceived(AssociationStatusLink response, int status,
                                      int meshRequestId, ErrorResponse err) {

                // An error response takes priority over any payload. Code 521, the request id and
                // the server's status code go to MeshHelper, and no UI message is posted.
                if (err != null) {

                    MeshHelper.sendCloudStatus(0, 521, meshRequestId, err.getStatusCode());

                } else {

                    // A null response without an error is dropped, and nothing reaches the
                    // handler.
                    if (response != null) {
                        Message uiMessage;
                        Bundle messageContent;

                        messageContent = new Bundle();

                        messageContent.putString("assStatusUrl", response.getStatusUrl());

                        // What 521 matches the code used for failures above, so both outcomes of
                        // this request arrive under one message code.
                        uiMessage = MeshService.getInstance().getMessageHandler().obtainMessage(521);
                        uiMessage.setData(messageContent);
                        uiMessage.sendToTarget();
                    }
                }
            }
        };

        try {
            // The ApiException is rewrapped as a CloudApiException that carries only its message
            // text.
            return api.newDeviceBroadcast(applicationCode, notify);
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int statusNewDeviceBroadcast(final String applicationCode) throws CloudApiException {

        MeshService.getInstance().validateRestParams();

        NewDeviceBroadCastStatusResponseCallback notify = new NewDeviceBroadCastStatusResponseCallback() {
            public void onAckReceived(NewDeviceBroadCastStatusResponse response, int status,
                                      int meshRequestId, ErrorResponse err) {
                if (err != null) {
                    MeshHelper.sendCloudStatus(0, 522, meshRequestId, err.getStatusCode());
                } else {

                    if (response != null) {
                        Message uiMessage;
                        Bundle messageContent;

                        messageContent = new Bundle();

                        // The enum's ordinal is sent instead of the enum, so the receiver must map
                        // the int back by declaration order. Reordering the enum's constants
                        // changes the values the handler sees.
                        messageContent.putInt("assFlowState", response.getAssocFlowState().ordinal());

                        uiMessage = MeshService.getInstance().getMessageHandler().obtainMessage(522);
                        uiMessage.setData(messageContent);
                        uiMessage.sendToTarget();
                    }
                }
            }
        };

        try {
            return api.statusNewDeviceBroadcast(applicationCode, notify);
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Unlike the broadcast methods, this takes the application code from MeshService instead of a
     * parameter.
     */
    public static int gatewayProfile() {

        MeshService.getInstance().validateRestParams();

        GetGatewayProfileResponseCallback notify = new GetGatewayProfileResponseCallback() {
            public void onAckReceived(GetGatewayProfileResponse response, int status,
                                      int meshRequestId, ErrorResponse err) {
                if (err != null) {
                    MeshHelper.sendCloudStatus(0, 512, meshRequestId, err.getStatusCode());
                } else {

                    if (response != null) {
                        Message uiMessage;
                        Bundle messageContent;

                        messageContent = new Bundle();

                        // The receiver of message 512 reads the gateway UUID and CGI base path
                        // under the keys GWUUID and GWBPATH.
                        messageContent.putString("GWUUID", response.getGwUuid());
                        messageContent.putString("GWBPATH", response.getGwCgiBasepath());

                        uiMessage = MeshService.getInstance().getMessageHandler().obtainMessage(512);
                        uiMessage.setData(messageContent);
                        uiMessage.sendToTarget();
                    }
                }
            }
        };

        try {
            return api.gatewayProfile(MeshService.getInstance().getApplicationCode(), notify);
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int removeNetwork() {

        MeshService.getInstance().validateRestParams();

        RequestCompleteCallback notify = new RequestCompleteCallback() {
            // This completion callback has no response object, so every success posts a message,
            // carrying only the request id and status.
            public void onRequestCompleted(int status, int meshRequestId, ErrorResponse err) {

                if (err != null) {
                    MeshHelper.sendCloudStatus(0, 513, meshRequestId, err.getStatusCode());
                } else {
                    Message uiMessage;
                    Bundle messageContent;

                    messageContent = new Bundle();

                    messageContent.putInt("MESHREQUESTID", meshRequestId);
                    messageContent.putInt("GWSTATUS", status);

                    // Message.obtain(handler, what) gives the same kind of handler-bound message
                    // as the obtainMessage calls in the other callbacks.
                    uiMessage = Message.obtain(MeshService.getInstance().getMessageHandler(), 513);
                    uiMessage.setData(messageContent);
                    uiMessage.sendToTarget();
                }
            }
        };

        try {
            // The network to remove is identified by both the application code and the mesh id,
            // each read from MeshService at call time.
            return api.removeNetwork(MeshService.getInstance().getApplicationCode(),
                                     MeshService.getInstance().getMeshId(), notify);
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
}
