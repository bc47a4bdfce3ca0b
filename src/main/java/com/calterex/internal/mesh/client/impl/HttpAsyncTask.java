/*
 * Runs one HTTP exchange on an AsyncTask worker and folds the outcome into an
 * ApiInvoker.ApiResponse that carries the request id. It unpacks the positional parameters, turns
 * the body into bytes, and sends them through CSRHttpClient with the default timeouts and retry
 * count. A 2xx body lands in response and any other body in errResponse; an I/O or API failure
 * becomes a local 500 ErrorResponse built by localError. Any client that was created is
 * disconnected before the callback runs, and the callback is always invoked on the worker thread.
 */
package com.calterex.internal.mesh.client.impl;

import android.os.AsyncTask;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.ErrorInfo;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs one HTTP request of ApiInvoker off the caller's thread through CSRHttpClient and hands the
 * result to the callback on the worker thread (callers such as MeshSecurityApiImpl wait on the
 * calling thread until it arrives).
 *
 * Parameters: host, full URL, method, content type, headers, body, ApiInvoker.ApiResponseCallback,
 * request id.
 */
class HttpAsyncTask extends AsyncTask<Object, Void, ApiInvoker.ApiResponse> {

    private static final String TAG = "HttpAsyncTask";

    @Override
    @SuppressWarnings("unchecked")
    protected ApiInvoker.ApiResponse doInBackground(Object... params) {
        // The parameters are positional, so a caller that passes them in another order fails here
        // with a ClassCastException.
        String fullUrl = (String) params[1];
        String method = (String) params[2];
        String contentType = (String) params[3];
        HashMap<String, String> headers = (HashMap<String, String>) params[4];
        Object body = params[5];
        ApiInvoker.ApiResponseCallback callback = (ApiInvoker.ApiResponseCallback) params[6];

        ApiInvoker.ApiResponse response = new ApiInvoker.ApiResponse();
        response.requestID = (Integer) params[7];

        CSRHttpClient client = null;
        try {
            client = new CSRHttpClient(new URL(fullUrl));
            client.setCsrConnTimeout(CSRHttpClient.DEFAULT_CONN_TIMEOUT);
            client.setCsrSOTimeout(CSRHttpClient.DEFAULT_SO_TIMEOUT);
            client.setRecoverConnnectionRetryAttempts(CSRHttpClient.DEFAULT_CONNECTION_RETRY_ATTEMPT);

            byte[] bytes = bodyBytes(contentType, body);
            CSRLog.d(TAG, method + " " + fullUrl);
            // The reply array is read at only two indexes: 0 holds the status as an Integer and 2
            // holds the body bytes or null. A missing body is sent with a length of 0.
            Object[] result = (Object[]) client.execute(method, contentType, bytes == null ? 0 : bytes.length, null, headers, bytes);

            response.status = (Integer) result[0];
            // A file (Accept: application/octet-stream) keeps one char per byte, which
            // ApiInvoker.deserialize turns back into the same bytes; other bodies are UTF-8 text.
            boolean file = headers != null && "application/octet-stream".equals(headers.get("Accept"));
            // Example: the bytes C3 A9 decode as two chars under ISO_8859_1, one per byte, but as
            // a single char under UTF-8. A reply with no body yields an empty string.
            String text = result[2] == null ? "" : new String((byte[]) result[2], file ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            // Only 200 to 299 counts as success, so a 202 also keeps its body in response. A 404
            // with an empty body leaves errResponse null.
            if (response.status >= 200 && response.status < 300)
                response.response = text;
            else
                response.errResponse = text.isEmpty() ? null : text;
        } catch (IOException | ApiException e) {
            CSRLog.e(TAG, "Request failed: " + e);
            response.status = 500;
            response.errResponse = localError(e.toString());
        } finally {
            // This runs on success and on failure, and always before the callback, so the callback
            // works only with the strings already copied out.
            if (client != null)
                client.disconnection();
        }

        try {
            // An ApiException thrown by the callback is logged, and the response is still
            // returned.
            callback.onResponse(response);
        } catch (ApiException e) {
            CSRLog.e(TAG, "Callback failed: " + e.getMessage());
        }
        return response;
    }

    /**
     * A file upload goes out as the raw bytes of its stream, anything else as its JSON text.
     */
    private static byte[] bodyBytes(String contentType, Object body) throws ApiException {
        if (body == null)
            return null;
        // Only a CreateFileRequest sent as application/octet-stream (case ignored) goes out raw. A
        // CreateFileRequest with any other content type is serialized to JSON like every other
        // model.
        if (body instanceof CreateFileRequest && "application/octet-stream".equalsIgnoreCase(contentType)) {
            ByteArrayInputStream is = ((CreateFileRequest) body).getContent();
            // For a ByteArrayInputStream, available() is the count of unread bytes, so this single
            // read takes everything that remains; bytes already read from the stream are not sent.
            byte[] contents = new byte[is.available()];
            is.read(contents, 0, contents.length);
            return contents;
        }
        return ApiInvoker.serialize(body).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An ErrorResponse body for a request that got no HTTP reply, so callers still see an error.
     */
    private static String localError(String message) {
        // The error code is the string "500", while the status code below is the int 500.
        ErrorInfo info = new ErrorInfo();
        info.setErrorCode("500");
        info.setMessage(message);
        List<ErrorInfo> infos = new ArrayList<>();
        infos.add(info);
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setStatusCode(500);
        errorResponse.setErrors(infos);
        try {
            return ApiInvoker.serialize(errorResponse);
        } catch (ApiException e) {
            // If even this body can't be serialized, errResponse ends up null, and callers see
            // status 500 with no body.
            return null;
        }
    }
}
