/*
 * Callback invoked with a key exchange result, a status code, a header value and an error object.
 */
package com.calterex.internal.mesh.client.api.model;

import com.calterex.internal.mesh.client.api.ApiException;

public interface KeyExchangeResponseCallback {
    void onAckReceived(KeyExchangeResponse result, int statusCode, int responseHeader, ErrorResponse e) throws ApiException;


}
