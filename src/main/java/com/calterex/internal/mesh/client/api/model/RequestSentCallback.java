/*
 * Callback for calls whose only reply is whether the request went out; onRequestSent gets status,
 * request id and error.
 */
package com.calterex.internal.mesh.client.api.model;

import com.calterex.internal.mesh.client.api.ApiException;

public interface RequestSentCallback {
    /**
     * Status, request id and error arrive together. statusCode is 0 when the request was accepted; otherwise
     * it is the HTTP status.
     */
    void onRequestSent(int statusCode, int requestId, ErrorResponse e) throws ApiException;


}
