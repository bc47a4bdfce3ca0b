/*
 * Declares the single callback that receives a BatteryStateResponse reply with its request id; an
 * implementation may throw ApiException from it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.calterex.internal.mesh.client.api.ApiException;

public interface BatteryStateResponseCallback {
    /**
     * Result, status, request id and error arrive together. statusCode is 0 on success; otherwise it is
     * the HTTP status and result is null.
     */
    void onAckReceived(BatteryStateResponse result, int statusCode, int requestId, ErrorResponse e) throws ApiException;


}
