/*
 * Callback for calls that return no result object; onRequestCompleted reports only status and
 * request id, and may throw ApiException.
 */
package com.calterex.internal.mesh.client.api.model;

import com.calterex.internal.mesh.client.api.ApiException;

public interface RequestCompleteCallback {
    /**
     * Status, request id and error arrive together. statusCode is 0 when the request completed; otherwise
     * it is the HTTP status.
     */
    void onRequestCompleted(int statusCode, int requestId, ErrorResponse e) throws ApiException;


}
