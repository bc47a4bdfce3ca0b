/*
 * Builds and sends HTTP requests for the mesh client and turns JSON replies into model objects.
 * invokeAPI assembles a query string and then takes one of two routes. On the gateway channel it
 * packs the real method, url, headers and body into an encrypted envelope, which it posts to the
 * device's secure-message path. Otherwise it sends the request directly, with default headers
 * merged in. Every request sent gets an id from a shared static counter and stays in a pending set
 * until its callback runs. Gateway replies are checked against the session's gateway sequence
 * number, then decrypted and unwrapped before the caller's callback sees them.
 */
package com.calterex.internal.mesh.client.impl;

import android.util.Base64;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAck;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.DecryptedBody;
import com.calterex.internal.mesh.client.api.model.EncryptedBody;
import com.calterex.internal.mesh.client.api.model.ErrorInfo;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponse;
import com.calterex.internal.mesh.client.api.model.SecureMessageRequest;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ApiInvoker {

    private static final String TAG = "APIInvoke";
    /**
     * Single shared instance returned by getInstance; defaultHeaders live on it, while the request
     * counter and pending set are static and shared by every caller.
     */
    private static ApiInvoker INSTANCE = new ApiInvoker();

    /**
     * Incremented before use, so the first registered id is 1; -1 is kept for requests that never
     * reach the HTTP task.
     */
    private static Integer requestCounter = 0;
    private static Integer baseRequestId = 0;
    /**
     * Ids handed to HttpAsyncTask whose inner callback has not yet run; requestQueueSize reports
     * how many are outstanding.
     */
    private static Set<Integer> pendingRequests = new HashSet<Integer>();
    /**
     * Added to every non-gateway request, and to every invokeAPIauth request, unless headerParams
     * already holds the same key.
     */
    private Map<String, String> defaultHeaders = new HashMap();
    private boolean ignoreSSLCertificates = false;

    public static ApiInvoker getInstance() {
        return INSTANCE;
    }

    public void ignoreSSLCertificates(boolean ignoreFlag) {
        ignoreSSLCertificates = ignoreFlag;
    }

    public void addDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }

    /**
     * Returns its argument unchanged, so keys and values go into the query string and headers
     * exactly as given.
     */
    public String escapeString(String str) {
        return str;
    }

    public Integer requestQueueSize() {
        return pendingRequests.size();
    }

    /**
     * Pre-increment returns the new value, e.g. counter 0 yields id 1 and leaves the counter at 1.
     */
    private static Integer nextRequestId() {
        return ++requestCounter;
    }

    private static Integer registerRequest() {
        Integer requestId = nextRequestId();
        pendingRequests.add(requestId);
        return requestId;
    }

    private static void unregisterRequest(Integer requestId) {
        pendingRequests.remove(requestId);
    }

    /**
     * Cases are tried in order: containerType "List" yields a List of cls, String strips one pair
     * of quotes, GetFileResponse wraps the text as a byte stream, and ActionGetActionAckResponse
     * resolves nested actions; anything else goes straight to the shared Jackson mapper. Jackson
     * IOExceptions become ApiException 500.
     */
    public static Object deserialize(String json, String containerType, Class cls) throws ApiException {
        try{
            if("List".equals(containerType)) {
                CollectionType typeInfo = JsonUtil.getJsonMapper().getTypeFactory().constructCollectionType(List.class, cls);
                List response = (List<?>) JsonUtil.getJsonMapper().readValue(json, typeInfo);
                return response;
            }

            if (String.class.equals(cls)) {
                // Example: the text "abc" wrapped in quotes becomes abc; the length check keeps a
                // lone quote character, which both starts and ends with a quote, from reaching
                // substring(1, 0).
                if (json != null && json.startsWith("\"") && json.endsWith("\"") && json.length() > 1)
                    return json.substring(1, json.length() - 1);
                else
                    return json;
            }

            if(GetFileResponse.class.equals(cls)){
                if(json !=null && json.length() > 0) {
                    GetFileResponse res = new GetFileResponse();
                    ByteArrayInputStream bis;

                    // On the gateway channel the content arrives as Base64 text and is decoded to
                    // bytes; otherwise ISO-8859-1 encodes each char below 256 as the single byte
                    // of the same value.
                    if(isGatewayChannel(null)){
                        byte[] chunk = Base64.decode(json.toString(), Base64.DEFAULT);
                        bis = new ByteArrayInputStream(chunk);
                    }
                    else
                        bis = new ByteArrayInputStream(json.getBytes(StandardCharsets.ISO_8859_1));

                    res.setContent(bis);
                    return res;
                }
            }
            else if(ActionGetActionAckResponse.class.equals(cls)){
                if(json != null && json.length() > 0) {
                    ActionGetActionAckResponse response = (ActionGetActionAckResponse) JsonUtil.getJsonMapper().readValue(json, cls);

                    // Each set action arrives as a raw map; convert it to its model class.
                    List<ActionGetActionAck> response_data = response.getSetAction();
                    Class actionClass;

                    if(response_data != null && response_data.size() > 0) {
                        for (ActionGetActionAck action : response_data) {

                            // Jackson reads an untyped JSON object as a LinkedHashMap, which
                            // satisfies this cast; its modelname and messagename entries select
                            // the target model class through ModelMetaInfo.
                            HashMap<String, Object> properties = (HashMap<String, Object>) action.getAction();
                            if(properties != null) {
                                String actionResponseClassName = ModelMetaInfo.getClassName((String) properties.get("modelname"), (String) properties.get("messagename"));

                                // An empty class name leaves the action as the raw map.
                                if (!actionResponseClassName.isEmpty()) {
                                    try {
                                        // The map is written back to JSON and deserialized
                                        // recursively into the named class of the model package;
                                        // an unknown class is logged and the raw map is kept.
                                        actionClass = Class.forName("com.calterex.internal.mesh.client.api.model." + actionResponseClassName);

                                        Object obj = ApiInvoker.deserialize(new JSONObject(properties).toString(), "", actionClass);
                                        if(obj != null){
                                            action.setAction(obj);
                                        }
                                    } catch (ClassNotFoundException ex) {
                                        CSRLog.v(TAG, "deserialize ActionGetActionAckResponse exception case: " + ex);
                                    }
                                }
                            }
                        }
                    }

                    return response;
                }
            }
            else {
                Object o = JsonUtil.getJsonMapper().readValue(json, cls);
                return o;
            }

        } catch (IOException e) {
            throw new ApiException(500, e.getMessage());
        }
        // Reached only when cls is GetFileResponse or ActionGetActionAckResponse and json is null
        // or empty.
        return null;
    }

    /**
     * ActionSetActionRequest goes through the standard mapper and every other object through the
     * mapper from getIgnoranceSerializerJsonMapper. Null input gives null, and any exception
     * becomes ApiException 500.
     */
    public static String serialize(Object obj) throws ApiException {
        try {
            String data = null;
            if (obj != null) {
                if (obj instanceof ActionSetActionRequest) {
                    data = JsonUtil.getJsonMapper().writeValueAsString(obj);
                } else {
                    data = JsonUtil.getIgnoranceSerializerJsonMapper().writeValueAsString(obj);
                }
            }
            return data;
        } catch (Exception e) {
            throw new ApiException(500, e.getMessage());
        }
    }

    /**
     * The path argument is not consulted; the result depends only on the channel reported by
     * Config.
     */
    private static boolean isGatewayChannel(String path) {
        boolean isGatewayCh = false;
        if(Config.Channel.CHANNEL_GATEWAY == Config.getChannel())
            isGatewayCh = true;
        return isGatewayCh;
    }

    /**
     * Returns the registered request id. It returns -1 when the gateway channel is selected but
     * the session is not authenticated; in that case callback has already been called
     * synchronously with a 401 response. queryParams must be mutable for PATCH, and headerParams
     * must be non-null on both routes, because it is iterated without a check.
     */
    public int invokeAPI(String host, String path, String method, Map<String, String> queryParams, Object body,
                          Map<String, String> headerParams, String contentType, final ApiResponseCallback callback) throws ApiException {

        CSRLog.d(TAG,"---------------------------- invokeAPI --------------------------");

        // query params
        if(method.equalsIgnoreCase("PATCH")) {
            // PATCH is sent as POST with a _method=PATCH query parameter, added before the query
            // string is built so that it appears in it.
            method = "POST";
            queryParams.put("_method", "PATCH");
        }

        // Null values are skipped; the first pair gets '?' and later ones '&', e.g. {a=1, b=null,
        // c=2} gives ?a=1&c=2, in HashMap iteration order.
        StringBuilder b = new StringBuilder();
        for(String key : queryParams.keySet()) {
            String value = queryParams.get(key);
            if (value != null) {
                if (b.toString().length() == 0)
                    b.append("?");
                else
                    b.append("&");
                b.append(escapeString(key)).append("=").append(escapeString(value));
            }
        }

        String url;
        HashMap<String, String> secondaryHeaders;

        // On the gateway route the real request becomes an EncryptedBody, which is encrypted with
        // the client-to-gateway session key and posted as a SecureMessageRequest.
        if(isGatewayChannel(path)) {
            // When unauthenticated, nothing is sent and no id is registered; the 401 ErrorResponse
            // is serialized into errResponse so it has the same shape as server errors.
            if (!MeshSecurityApiImpl.getInstance().getSessionData().getAuthenticated()) {
                ApiResponse response = new ApiResponse();
                ErrorResponse errorResponse = new ErrorResponse();
                ErrorInfo info = new ErrorInfo();
                info.setErrorCode(Integer.toString(401));
                info.setMessage("Not authenticated");
                errorResponse.setStatusCode(401);
                List<ErrorInfo> infos = new ArrayList<>();
                infos.add(info);
                errorResponse.setErrors(infos);

                response.status = 401;
                response.requestID = -1;
                response.errResponse = serialize(errorResponse);
                response.response = "Not authenticated";
                callback.onResponse(response);
                return response.requestID;
            }

            //Authenticated..
            String deviceUUID = MeshSecurityApiImpl.getInstance().getSessionData().getDeviceUUID();
            StringBuffer secureMsgReqURL = new StringBuffer();
            SecureMessageRequest secureReq = new SecureMessageRequest();
            EncryptedBody encryptedBody = new EncryptedBody();

            // The outer URL is the secure-message base path followed by the device UUID.
            secureMsgReqURL.append(Config.getBasePathSecureMessage()).append("/").append(deviceUUID);

            // Without a host, the first five path segments form the host and the rest the url.
            if(!host.isEmpty())
                encryptedBody.setUrl("/" + host.substring(host.lastIndexOf("/") + 1) + path + b.toString());
            else{
                // Example: path "/x/y/z/w/api/v1" splits into ["", x, y, z, w, api, v1]; parts 5
                // onward give the inner url "/api/v1", and parts 0 to 4 give host "/x/y/z/w/". The
                // path needs at least five '/'-separated parts.
                if(path != null){
                    String[] adPaths = path.split("/");
                    int boundary = 5;
                    StringBuffer headPath = new StringBuffer();
                    for(int i = boundary; i < adPaths.length; i++){
                        headPath.append("/").append(adPaths[i]);
                    }
                    encryptedBody.setUrl(headPath.toString() + b.toString());

                    if(host.isEmpty()){
                        StringBuffer bChunk = new StringBuffer();
                        for(int i = 0; i < boundary; i++){
                            bChunk.append(adPaths[i]).append("/");
                        }
                        host = bChunk.toString();
                    }
                }
            }

            // For octet-stream, only a CreateFileRequest body is sent, as Base64 without line
            // breaks; any other body leaves the inner body unset.
            if(contentType.equalsIgnoreCase("application/octet-stream")){  // Binary data case
                if(body instanceof CreateFileRequest){

                    ByteArrayInputStream is = ((CreateFileRequest) body).getContent();
                    // ByteArrayInputStream.available() is the count of unread bytes, so one read
                    // takes the rest of the content.
                    byte[] contents = new byte[is.available()];
                    is.read(contents, 0, contents.length);
                    String base64String;

                    try{
                        base64String = Base64.encodeToString(contents, Base64.NO_WRAP);
                        encryptedBody.setBody(base64String);
                    }catch (Exception ex){
                        CSRLog.d(TAG, ex.toString());
                    }
                }
            }else{ // Json data..
                encryptedBody.setBody(serialize(body));
            }

            encryptedBody.setMethod(method);
            // Caller headers with non-null values, plus Content-Type, travel inside the encrypted
            // body; Content-Type replaces any caller value with the same key.
            secondaryHeaders = new HashMap<String, String>();

            if (headerParams != null) {
                for(String key : headerParams.keySet()) {
                    String value = headerParams.get(key);
                    if (value != null) {
                        secondaryHeaders.put(escapeString(key), escapeString(value));
                    }
                }
            }
            secondaryHeaders.put("Content-Type", contentType);

            encryptedBody.setHeader(secondaryHeaders);
            CSRLog.d(TAG,"encryptedBody: " + encryptedBody.toString());

            SessionData sessionData = MeshSecurityApiImpl.getInstance().getSessionData();
            // The client-to-gateway sequence number is raised before use and given both to the
            // envelope and to encryptData, e.g. a stored 7 becomes 8 and the envelope carries 8.
            sessionData.setSeqNoCE(sessionData.getSeqNoCE() + 1);
            secureReq.setSequenceNumber(sessionData.getSeqNoCE());
            byte[] ecryptedBytes = EncryptionUtils.encryptData(true, serialize(encryptedBody).getBytes(StandardCharsets.UTF_8), sessionData.getKeyCE(), sessionData.getSeqNoCE(), sessionData.getIvCE());
            String encryptedStr = Base64.encodeToString(ecryptedBytes, Base64.NO_WRAP);
            secureReq.setBody(encryptedStr);

            // After encryption the outer request is always a JSON POST of the envelope to the
            // secure-message URL, whatever the caller's method and content type.
            url = secureMsgReqURL.toString();
            body = secureReq;
            contentType = "application/json";
            method = "POST";

            // Header params travel inside the encrypted body; the outer request carries none.
            secondaryHeaders = new HashMap<String, String>();
            for(String key : headerParams.keySet()) {
            }

        }else{
            url = (!host.isEmpty()? ("/" + host.substring(host.lastIndexOf("/") + 1)):"") + path + b.toString();

            // Caller headers are copied first; default headers only fill keys the caller did not
            // supply.
            secondaryHeaders = new HashMap<String, String>();
            for(String key : headerParams.keySet()) {
                secondaryHeaders.put(key, headerParams.get(key));
            }
            for(String key : defaultHeaders.keySet()) {
                if (!headerParams.containsKey(key)) {
                    secondaryHeaders.put(key, defaultHeaders.get(key));
                }
            }

        }

        // Stays -1 if registering or starting the task throws.
        Integer requestId = Integer.valueOf(-1);

        try {
            final HttpAsyncTask httpAsyncTask = new HttpAsyncTask();

            requestId = registerRequest();

            final String capturedUrl = url;
            final String processedHost;

            if(host.isEmpty())
                processedHost = "";
            else
                processedHost = host.substring(0, host.lastIndexOf("/"));

            // The task receives the base host, the full URL, the final method, content type,
            // headers and body, and requestId; the inner callback removes the id from the pending
            // set before any decryption or caller handling.
            httpAsyncTask.execute(processedHost, processedHost.concat(capturedUrl), method, contentType, secondaryHeaders, body, new ApiResponseCallback() {
                @Override
                public void onResponse(ApiResponse response) throws ApiException {
                    System.out.print("Response received " + response);
                    // Unregisters by the id carried in the response, not by the captured
                    // requestId.
                    unregisterRequest(response.requestID);
                    // Inspect the response and show the result and error messages as appropriate

                    if(isGatewayChannel(capturedUrl)){ // Decryption and Update response..
                        // The channel is checked again when the reply arrives, not captured at
                        // send time.
                        response = processDecryptedResponse(response);
                    }
                    callback.onResponse(response);
                }

                // The gateway-to-client sequence number rises by one on every reply, whatever its
                // status. On 200 the envelope is checked, its body is Base64-decoded and decrypted
                // with the gateway key, and the inner status and body replace the outer ones. On
                // 401/403 an auth failure is reported, and on 419 a new key exchange starts; other
                // statuses pass through unchanged.
                private ApiResponse processDecryptedResponse(ApiResponse response){
                    CSRLog.d(TAG, "Decrypted response: " + response.status);

                    int expectedSeqNo = MeshSecurityApiImpl.getInstance().getSessionData().getSeqNoGW() + 1;
                    MeshSecurityApiImpl.getInstance().getSessionData().setSeqNoGW(expectedSeqNo);

                    switch (response.status){
                        case 200:
                            try {
                                SecureMessageRequest secureMessageRequest = (SecureMessageRequest) deserialize(response.response, "", SecureMessageRequest.class);

                                if(secureMessageRequest.getSequenceNumber() == expectedSeqNo){

                                }else{
                                    CSRLog.d(TAG, "## Invalid SeqNo ##  expected: " + expectedSeqNo +" received: " + secureMessageRequest.getSequenceNumber());

                                    // Accept sequence numbers close to the expected one and resync to them.
                                    int fixedOffset = 5;
                                    // Example with expected 10: received 13 is accepted and stored
                                    // as the new gateway number, while 16 or 4 marks the reply 419
                                    // and starts a key exchange without decrypting it.
                                    if((expectedSeqNo + fixedOffset) >= secureMessageRequest.getSequenceNumber() &&
                                            (secureMessageRequest.getSequenceNumber() >= (expectedSeqNo - fixedOffset))){
                                        MeshSecurityApiImpl.getInstance().getSessionData().setSeqNoGW(secureMessageRequest.getSequenceNumber());
                                    }else{
                                        response.status = 419;
                                        try {
                                            MeshSecurityApiImpl.getInstance().doKeyExchangeAsync();
                                        } catch (Exception e) {
                                            CSRLog.d(TAG, e.getMessage());
                                        }
                                        return response;
                                    }
                                }

                                byte[] copyOfBody = secureMessageRequest.getBody().getBytes(StandardCharsets.UTF_8);
                                byte[] encryptedBody = Base64.decode(copyOfBody, Base64.DEFAULT);
                                // Passing false to encryptData decrypts, using the envelope's own
                                // sequence number rather than expectedSeqNo.
                                byte[] decryptedBytes = EncryptionUtils.encryptData(false, encryptedBody, MeshSecurityApiImpl.getInstance().getSessionData().getKeyGW(), secureMessageRequest.getSequenceNumber(), MeshSecurityApiImpl.getInstance().getSessionData().getIvGW());

                                // Without a charset, new String uses the platform default, which
                                // is UTF-8 on Android.
                                String escapedStr = new String(decryptedBytes);
                                CSRLog.d(TAG, "Len: " + escapedStr.length() +" "+escapedStr);

                                DecryptedBody decryptedBody = (DecryptedBody) deserialize(escapedStr, "", DecryptedBody.class);

                                CSRLog.d(TAG, "Decrypted SeqNo [" + secureMessageRequest.getSequenceNumber() +"] Body: " +decryptedBody.getBody());

                                // The status inside the decrypted body replaces the outer 200;
                                // 200, 201, 202 and 204 put the body in response, and any other
                                // code puts it in errResponse.
                                response.status = Integer.parseInt(decryptedBody.getStatus());

                                switch (response.status){
                                    case 200:
                                    case 201:
                                    case 202:
                                    case 204:
                                        response.response = decryptedBody.getBody();
                                        break;
                                    default:
                                        response.errResponse = decryptedBody.getBody();
                                        break;
                                }

                            } catch (ApiException e) {
                                // A failure to read the envelope or inner body becomes status 500,
                                // with the exception message in errResponse and no response body.
                                e.printStackTrace();
                                response.status = 500;
                                response.response = null;
                                response.errResponse = e.getMessage();
                            }
                            CSRLog.d(TAG,"Response: "+response.response +" ErrResponse: " +response.errResponse+" Status: "+response.status);
                            break;

                        case 401:
                        case 403:
                            CSRLog.d(TAG, "## Authentication Expired ##");
                            // The outer 401/403 response is passed on to the caller unchanged
                            // after the report.
                            MeshSecurityApiImpl.getInstance().reportAuthFailure(); // report Failure Reason..
                            break;

                        case 404:
                        case 400:
                            CSRLog.d(TAG, "## Invalid request ##");
                            break;

                        case 419:
                            CSRLog.d(TAG, "## Session Expired ##");

                            try {
                                // The 419 reply still reaches the caller; the key exchange runs
                                // asynchronously alongside it.
                                MeshSecurityApiImpl.getInstance().doKeyExchangeAsync();
                            } catch (Exception e) {
                                CSRLog.d(TAG, e.getMessage());
                            }
                            break;

                        default:
                            CSRLog.d(TAG, "## Invalid response ##" + response.status);
                            break;
                    }


                    return response;
                }
            }, requestId);

        } catch (Exception e) {
            CSRLog.v(TAG,"Invoke API exception: " + e.getMessage());
            e.printStackTrace();
            throw new ApiException(500, e.getMessage());
        }

        return requestId;
    }

    /*
        Receives the result of an API call
     */
    public interface ApiResponseCallback {
        void onResponse(ApiResponse response) throws ApiException;
    }


    /**
     * Result handed to callbacks: status is the HTTP status, or on the gateway the decrypted inner
     * status. Success bodies go in response and error bodies in errResponse, and requestID matches
     * the id returned by the invoke method.
     */
    public static class ApiResponse {
        public String response;
        public String errResponse;
        public Integer status;
        public Integer requestID;
    }

    /**
     * Sends to host + path + query with no channel check, PATCH rewrite, encryption or host
     * splitting, so host must already be a full base URL. Headers merge as on the direct route of
     * invokeAPI, and the id is tracked the same way.
     */
    public int invokeAPIauth(String host, String path, String method, Map<String, String> queryParams, Object body,
                             Map<String, String> headerParams, String contentType, final ApiResponseCallback callback) throws ApiException {

        StringBuilder b = new StringBuilder();
        CSRLog.d(TAG,"---------------------------- invokeAPI(auth) --------------------------");
        // query params
        for(String key : queryParams.keySet()) {
            String value = queryParams.get(key);
            if (value != null) {
                if (b.toString().length() == 0)
                    b.append("?");
                else
                    b.append("&");
                b.append(escapeString(key)).append("=").append(escapeString(value));
            }
        }
        String url = host + path + b.toString();
        HashMap<String, String> secondaryHeaders = new HashMap<String, String>();
        for(String key : headerParams.keySet()) {
            secondaryHeaders.put(key, headerParams.get(key));
        }
        for(String key : defaultHeaders.keySet()) {
            if (!headerParams.containsKey(key)) {
                secondaryHeaders.put(key, defaultHeaders.get(key));
            }
        }

        Integer requestId = Integer.valueOf(-1);
        try {

            final HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
            requestId = registerRequest();
            httpAsyncTask.execute(host, url, method, contentType, secondaryHeaders, body, new ApiResponseCallback() {
                @Override
                public void onResponse(ApiResponse response) throws ApiException {
                    CSRLog.d(TAG,"Response received: " + response);

                    unregisterRequest(response.requestID);
                    // Inspect the response and show the result and error messages as appropriate
                    callback.onResponse(response);
                }
            }, requestId);
        } catch (Exception e) {
            throw new ApiException(500, e.getMessage());
        }

        return requestId;
    }


}
