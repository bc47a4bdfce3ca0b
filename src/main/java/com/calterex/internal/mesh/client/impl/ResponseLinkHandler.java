/*
 * One shared handler runs every poll on a single daemon thread. Each followed link is a Poll
 * object that serves both as the scheduled task and as the ApiInvoker callback for its own GET.
 * Poll.onResponse sorts each reply into another poll (next), a result delivery (deliver) or an end
 * (finish). The delivered flag ensures the caller sees at most one failure, and never a failure
 * after results. attempts and statusUrl carry state between the polls of one link; separate links
 * share only the thread.
 */
package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Follows the HATEOAS link of a 202 reply: GETs its status_url through the same ApiInvoker (so the
 * channel's encryption applies), with the headers and media type of the first request, until the
 * reply is final. Each reply that carries results goes to the callback with the first request's id;
 * a unicast request gets one, a multiple one gets a batch per poll until the status is Completed or
 * TimeOut. A failed poll, or no result before the end, reaches the callback as a non-200 status.
 *
 * The first poll waits Config.getMinWaitingTimeAckResponse() seconds, later ones
 * Config.getRetryInterval() ms, at most Config.getMaxRetryAttempts() polls. The waits run on this
 * handler's own thread, never on the HTTP worker.
 */
public class ResponseLinkHandler {

    private static final String TAG = "ResponseLinkHandler";
    private static final ResponseLinkHandler INSTANCE = new ResponseLinkHandler();

    /**
     * All links share this one thread, so their fetch calls run one at a time. As a daemon thread
     * it never keeps the JVM from exiting.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    public static ResponseLinkHandler getInstance() {
        return INSTANCE;
    }

    public void responseWithApiClient(ApiInvoker apiInvoker, String serverUrl, String contentType, Map<String, String> headerParams,
                                      Boolean isMultiple, ResponseLink responseLink, Integer requestId,
                                      ApiInvoker.ApiResponseCallback callback) throws ApiException {
        // A missing link fails at once, before anything is scheduled.
        if (responseLink == null || responseLink.getStatusUrl() == null)
            throw new ApiException(500, "202 reply without status_url");
        // Example: a minimum wait of 2 puts the first fetch 2000 ms later. A null isMultiple
        // counts as unicast.
        new Poll(apiInvoker, serverUrl, contentType, headerParams, Boolean.TRUE.equals(isMultiple), requestId, callback)
                .schedule(responseLink.getStatusUrl(), Config.getMinWaitingTimeAckResponse() * 1000L);
    }

    /**
     * One link being followed.
     */
    private class Poll implements ApiInvoker.ApiResponseCallback {
        private final ApiInvoker apiInvoker;
        private final String serverUrl;
        private final String contentType;
        private final Map<String, String> headerParams;
        private final boolean isMultiple;
        private final Integer requestId;
        private final ApiInvoker.ApiResponseCallback callback;
        /**
         * Counts the fetches started, including one that failed to send; next compares it with the
         * maximum.
         */
        private int attempts = 0;
        /**
         * Set by the first delivery of results or by finish; once it is set, finish does nothing.
         */
        private boolean delivered = false;
        /**
         * The link to fetch next; it is replaced when a Pending reply names a new status_url.
         */
        private String statusUrl;

        Poll(ApiInvoker apiInvoker, String serverUrl, String contentType, Map<String, String> headerParams,
             boolean isMultiple, Integer requestId, ApiInvoker.ApiResponseCallback callback) {
            this.apiInvoker = apiInvoker;
            this.serverUrl = serverUrl;
            this.contentType = contentType;
            this.headerParams = headerParams;
            this.isMultiple = isMultiple;
            this.requestId = requestId;
            this.callback = callback;
        }

        void schedule(String url, long delayMs) {
            statusUrl = url;
            scheduler.schedule(this::fetch, delayMs, TimeUnit.MILLISECONDS);
        }

        private void fetch() {
            // The count rises before the request, so next sees how many fetches have already
            // happened.
            attempts++;
            // A link under the server URL goes as that host and the path after it, as the other callers
            // pass theirs; another absolute link names its own host; a relative one lies under the server URL.
            boolean underServer = statusUrl.startsWith(serverUrl);
            String host = underServer || !statusUrl.startsWith("http") ? serverUrl : "";
            String path = underServer ? statusUrl.substring(serverUrl.length()) : statusUrl;
            try {
                // Each poll sends a fresh query map and a copy of the first request's headers, so
                // nothing invokeAPI does to them carries into the next poll. This Poll receives
                // the reply.
                apiInvoker.invokeAPI(host, path, "GET", new HashMap<String, String>(),
                        null, new HashMap<String, String>(headerParams), contentType, this);
            } catch (ApiException e) {
                CSRLog.e(TAG, "Link request failed: " + e.getMessage());
                // A request that can't be sent ends the link with the exception's code, unless
                // results were already delivered.
                finish(e.getCode(), null);
            }
        }

        @Override
        public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
            // 202 means the work is still running, so the same link is polled again, subject to
            // the attempt limit.
            if (response.status == HttpURLConnection.HTTP_ACCEPTED) {
                next(null);
                return;
            }
            // Any other non-200 status ends the link with that status and its error body.
            if (response.status != HttpURLConnection.HTTP_OK) {
                finish(response.status, response.errResponse);
                return;
            }
            JsonNode reply;
            try {
                reply = JsonUtil.getJsonMapper().readTree(response.response);
            } catch (IOException e) {
                throw new ApiException(500, e.getMessage());
            }
            // A reply without a status counts as Pending.
            String status = reply.path("status").asText("Pending");
            // Results go out as 200 with the whole reply body. A unicast link stops at its first
            // results even while the status is still Pending; a multiple link keeps polling.
            if (hasResults(reply)) {
                delivered = true;
                deliver(HttpURLConnection.HTTP_OK, response.response, null);
                if (!isMultiple)
                    return;
            }
            // asText(null) yields null when the reply names no new link, and next then keeps the
            // current one. Completed, TimeOut or any other status ends the link with 408, which
            // finish drops if results went out already. For example, a multiple link that got a
            // batch and then Completed reports only the batch, while a unicast Completed with
            // empty lists reports 408.
            if ("Pending".equals(status))
                next(reply.path("status_url").asText(null));
            else
                finish(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null);
        }

        private void next(String newUrl) throws ApiException {
            // Example with a maximum of 3: fetches 1 and 2 may reschedule, but when the 3rd also
            // gets 202 or Pending, the link ends with 408 instead of a 4th fetch.
            if (attempts >= Config.getMaxRetryAttempts()) {
                finish(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null);
                return;
            }
            // Polls after the first wait the retry interval, taken as milliseconds.
            schedule(newUrl != null ? newUrl : statusUrl, Config.getRetryInterval());
        }

        /**
         * Ends the link; reports a failure unless results were delivered already.
         */
        private void finish(int status, String errResponse) {
            if (delivered)
                return;
            delivered = true;
            try {
                deliver(status, null, errResponse);
            } catch (ApiException e) {
                CSRLog.e(TAG, "Callback failed: " + e.getMessage());
            }
        }

        /**
         * Every delivery, whether results or a failure, carries the first request's id, so the
         * caller can match it.
         */
        private void deliver(int status, String body, String errResponse) throws ApiException {
            ApiInvoker.ApiResponse result = new ApiInvoker.ApiResponse();
            result.status = status;
            result.requestID = requestId;
            result.response = body;
            result.errResponse = errResponse;
            callback.onResponse(result);
        }
    }

    /**
     * True when some list of the reply holds an entry (the replies name their list per model).
     */
    private static boolean hasResults(JsonNode reply) {
        // elements() walks the values of the reply's top-level fields; a non-array value or an
        // empty list doesn't count. Example: a Pending reply with one list of two entries gives
        // true, and one whose only list is empty gives false.
        Iterator<JsonNode> fields = reply.elements();
        while (fields.hasNext()) {
            JsonNode field = fields.next();
            if (field.isArray() && field.size() > 0)
                return true;
        }
        return false;
    }
}
