/*
 * Sends sensor-model messages (get state, get types, read value, set state, write value) to one
 * mesh device as POST requests. Each method builds a path from tenant, site, mesh and device ids,
 * adds optional query values and two headers, then hands everything to ApiInvoker with a callback
 * that sorts the reply by HTTP status. Failed sends and unacknowledged sends are reported only to
 * the RequestSentCallback. Acknowledged replies are decoded into the message's response type and
 * given to the response callback, either straight from a 200 reply or, on a 202, after
 * ResponseLinkHandler follows the returned ResponseLink. Only writeValue lets the caller turn
 * acknowledgement off.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields: every method fetches its invoker and server URL on each call, so calls share
 * nothing through this class. The five methods differ only in endpoint suffix, request body type,
 * decoded response type and, for writeValue, the ack flag.
 */
public class SensorModelApi {

    /**
     * Posts a get_state message and reports through the two callbacks. tenantId, siteId, meshId
     * and deviceId must be non-null, because each is dereferenced with toString() before escaping.
     * meshType, multiple and repeats may be null and are then left out of the query.
     */
    public int getState(final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, final SensorGetStateRequest sensorGetStateRequest, final RequestSentCallback cbRequest, final SensorStateResponseCallback cbResponse)
        throws ApiException {

        // The invoker is fetched per request, and this same object is later handed to
        // ResponseLinkHandler for the follow-up step.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        // The server URL is read from Config on each call, so a changed setting is seen by the
        // next request.
        String serverUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/get_state".replaceAll("\\{format\\}", "json");

        // query params
        Map<String, String> queryParams = new HashMap<>();
        Map headerParams = new HashMap<>();
        // Each placeholder is replaced with the escaped id; the four replacements touch different
        // placeholders, so their order does not matter.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // String.valueOf turns a null reference into the text "null", so this skips null
        // arguments; a meshType whose value is the literal text "null" is skipped the same way.
        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", meshType.toString());
        }
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", multiple.toString());
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", repeats.toString());
        }

        // Stripping the prefix and braces leaves the bare media type:
        // "{mediaType=application/vnd.csrmesh.vd08r16+json}" becomes
        // "{application/vnd.csrmesh.vd08r16+json}" and then
        // "application/vnd.csrmesh.vd08r16+json". That value is both the Accept header and the
        // accept argument to invokeAPI.
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{", "").replaceAll("\\}", "");
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", accept);

        // No "ack" entry is ever added to queryParams in this method, so get() returns null and
        // hasAck is true here.
        final boolean hasAck = queryParams.get("ack") == null || queryParams.get("ack").equals("true");
        // isMultiple is true only for a value above one: multiple = 3 gives true, while 1, 0, a
        // negative number or null give false. It is passed on to ResponseLinkHandler when a 202
        // reply is followed.
        final Boolean isMultiple = multiple != null && multiple > 1;

        // send request to the CNC server
        Integer response = -1;
        // The anonymous callback receives the server's reply. Everything it uses from this method
        // (callbacks, headers, accept, hasAck, isMultiple) is captured from final or effectively
        // final locals.
        response = apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, sensorGetStateRequest, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiRsp) throws ApiException {
                
                ErrorResponse errResp = null;
                // errResp stays null unless the reply carried an error body. Whatever it holds is
                // passed to every callback below, including the success callbacks.
                if(apiRsp.errResponse != null)
                    errResp = (ErrorResponse) ApiInvoker.deserialize(apiRsp.errResponse, "ErrorResponse", ErrorResponse.class);
                
                // Check for a wrong response on a bad request 'ruh-roh' scenario
                if(apiRsp.status != 200 && apiRsp.status != 202) {
                    // Any status other than 200 or 202, for example 404, ends handling here:
                    // cbRequest gets the real status and cbResponse is never called.
                    if(cbRequest != null)
                        cbRequest.onRequestSent(apiRsp.status, apiRsp.requestID, errResp);
                    return;
                }
                
                if(hasAck == false) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                }
                else{
                    
                    // Check the response code
                    if(apiRsp.status == 202) {
                        // On 202 the send is first reported as accepted with status 0, and only
                        // then is the link followed, so cbRequest fires before any cbResponse.
                        if(cbRequest != null)
                            cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                        try{
                            // A 202 body is read as a ResponseLink rather than a sensor message.
                            // If it cannot be deserialized, the ApiException leaves onResponse and
                            // cbResponse is never reached, though cbRequest has already been
                            // called.
                            ResponseLink responseLinkRspMsg = (ResponseLink) ApiInvoker.deserialize(apiRsp.response, "", ResponseLink.class);
                            // errResp is assigned twice above, so it is not effectively final and
                            // cannot be captured by the inner callback; this final copy carries it
                            // in.
                            final ErrorResponse requestErrorResponse = errResp;
                            // The link, the first reply's request id, isMultiple, and the same
                            // invoker, server URL, Accept value and header map are handed over
                            // together. The nested callback handles whatever reply
                            // ResponseLinkHandler delivers.
                            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isMultiple, responseLinkRspMsg, apiRsp.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiRspLink) throws ApiException {
                                    // Format as a valid device response
                                    if(apiRspLink.status == 200) {
                                        try{
                                            SensorStateResponse rspMsg = (SensorStateResponse) ApiInvoker.deserialize(apiRspLink.response, "", SensorStateResponse.class);
                                            if(cbResponse != null)
                                                cbResponse.onAckReceived(rspMsg, 0, apiRspLink.requestID, requestErrorResponse);
                                        }catch(ApiException e){
                                             throw e;
                                        }
                                    }
                                    else {
                                         // Any other link status reaches cbResponse with a null
                                         // message and that status, so a response callback must
                                         // accept a null first argument.
                                         if(cbResponse != null)
                                                cbResponse.onAckReceived(null, apiRspLink.status, apiRspLink.requestID, requestErrorResponse);
                                    }
                                
                                }// onResponse
                            });
                        }catch(ApiException e){
                            throw e;
                        }
                    }
                    else if (apiRsp.status == 200) {    // 200
                         // A direct 200 carries the device reply in its body. On this path
                         // cbRequest is not called at all; only cbResponse is called, with status
                         // 0.
                         try{
                             SensorStateResponse rspMsg = (SensorStateResponse) ApiInvoker.deserialize(apiRsp.response, "", SensorStateResponse.class);
                             if(cbResponse != null)
                                    cbResponse.onAckReceived(rspMsg, 0, apiRsp.requestID, errResp);
                         }catch(ApiException e){
                             throw e;
                         }
                    }
                } // if(hasAck...
            } // onResponse
        });
        
        // The returned int is the value produced by invokeAPI, not a status from the callbacks,
        // which report their outcomes separately.
        return response;
    }


    /**
     * Same request flow as getState, but posts to get_types and decodes replies as
     * SensorTypesResponse. It has no ack argument, so acknowledgement handling is always on.
     */
    public int getTypes(final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, final SensorGetTypesRequest sensorGetTypesRequest, final RequestSentCallback cbRequest, final SensorTypesResponseCallback cbResponse)
        throws ApiException {

        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String serverUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/get_types".replaceAll("\\{format\\}", "json");

        // query params
        Map<String, String> queryParams = new HashMap<>();
        Map headerParams = new HashMap<>();
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // With meshType "a", multiple 2 and repeats null, the query holds mesh_type=a and
        // multiple=2 and has no repeats entry. Integer values are added through toString(), so 2
        // is sent as "2".
        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", meshType.toString());
        }
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", multiple.toString());
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", repeats.toString());
        }

        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{", "").replaceAll("\\}", "");
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", accept);

        final boolean hasAck = queryParams.get("ack") == null || queryParams.get("ack").equals("true");
        final Boolean isMultiple = multiple != null && multiple > 1;

        // send request to the CNC server
        Integer response = -1;
        response = apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, sensorGetTypesRequest, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiRsp) throws ApiException {
                
                ErrorResponse errResp = null;
                if(apiRsp.errResponse != null)
                    errResp = (ErrorResponse) ApiInvoker.deserialize(apiRsp.errResponse, "ErrorResponse", ErrorResponse.class);
                
                // Check for a wrong response on a bad request 'ruh-roh' scenario
                if(apiRsp.status != 200 && apiRsp.status != 202) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(apiRsp.status, apiRsp.requestID, errResp);
                    return;
                }
                
                if(hasAck == false) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                }
                else{
                    
                    // Check the response code
                    if(apiRsp.status == 202) {
                        // Status 0 here tells the caller only that the server accepted the
                        // request. The types list arrives later through cbResponse, or a non-200
                        // link status does instead.
                        if(cbRequest != null)
                            cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                        try{
                            ResponseLink responseLinkRspMsg = (ResponseLink) ApiInvoker.deserialize(apiRsp.response, "", ResponseLink.class);
                            final ErrorResponse requestErrorResponse = errResp;
                            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isMultiple, responseLinkRspMsg, apiRsp.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiRspLink) throws ApiException {
                                    // Format as a valid device response
                                    if(apiRspLink.status == 200) {
                                        try{
                                            // Replies are deserialized with an empty container
                                            // name, unlike the "ErrorResponse" name used for error
                                            // bodies; a failure is rethrown as the same
                                            // ApiException.
                                            SensorTypesResponse rspMsg = (SensorTypesResponse) ApiInvoker.deserialize(apiRspLink.response, "", SensorTypesResponse.class);
                                            if(cbResponse != null)
                                                cbResponse.onAckReceived(rspMsg, 0, apiRspLink.requestID, requestErrorResponse);
                                        }catch(ApiException e){
                                             throw e;
                                        }
                                    }
                                    else {
                                         if(cbResponse != null)
                                                cbResponse.onAckReceived(null, apiRspLink.status, apiRspLink.requestID, requestErrorResponse);
                                    }
                                
                                }// onResponse
                            });
                        }catch(ApiException e){
                            throw e;
                        }
                    }
                    else if (apiRsp.status == 200) {    // 200
                         try{
                             SensorTypesResponse rspMsg = (SensorTypesResponse) ApiInvoker.deserialize(apiRsp.response, "", SensorTypesResponse.class);
                             if(cbResponse != null)
                                    cbResponse.onAckReceived(rspMsg, 0, apiRsp.requestID, errResp);
                         }catch(ApiException e){
                             throw e;
                         }
                    }
                } // if(hasAck...
            } // onResponse
        });
        
        // As in every method here, the int comes straight from invokeAPI and is available before
        // or apart from any callback outcome.
        return response;
    }


    /**
     * Same flow as getState, but posts to read_value and decodes SensorValueResponse, the reply
     * type writeValue also uses.
     */
    public int readValue(final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, final SensorReadValueRequest sensorReadValueRequest, final RequestSentCallback cbRequest, final SensorValueResponseCallback cbResponse)
        throws ApiException {

        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String serverUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/read_value".replaceAll("\\{format\\}", "json");

        // query params
        Map<String, String> queryParams = new HashMap<>();
        Map headerParams = new HashMap<>();
        // A null id here throws NullPointerException before any request is sent, so no callback is
        // ever called for that attempt.
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));
        
        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", meshType.toString());
        }
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", multiple.toString());
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", repeats.toString());
        }

        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{", "").replaceAll("\\}", "");
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", accept);

        final boolean hasAck = queryParams.get("ack") == null || queryParams.get("ack").equals("true");
        // The null test must come first, because comparing a null Integer with > would unbox it
        // and throw NullPointerException.
        final Boolean isMultiple = multiple != null && multiple > 1;

        // send request to the CNC server
        Integer response = -1;
        response = apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, sensorReadValueRequest, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiRsp) throws ApiException {
                
                ErrorResponse errResp = null;
                if(apiRsp.errResponse != null)
                    errResp = (ErrorResponse) ApiInvoker.deserialize(apiRsp.errResponse, "ErrorResponse", ErrorResponse.class);
                
                // Check for a wrong response on a bad request 'ruh-roh' scenario
                if(apiRsp.status != 200 && apiRsp.status != 202) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(apiRsp.status, apiRsp.requestID, errResp);
                    return;
                }
                
                if(hasAck == false) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                }
                else{
                    
                    // Check the response code
                    if(apiRsp.status == 202) {
                        // Reporting status 0 before the link is followed means the request
                        // callback never learns the later read outcome; that comes only through
                        // cbResponse.
                        if(cbRequest != null)
                            cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                        try{
                            ResponseLink responseLinkRspMsg = (ResponseLink) ApiInvoker.deserialize(apiRsp.response, "", ResponseLink.class);
                            final ErrorResponse requestErrorResponse = errResp;
                            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isMultiple, responseLinkRspMsg, apiRsp.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiRspLink) throws ApiException {
                                    // Format as a valid device response
                                    if(apiRspLink.status == 200) {
                                        try{
                                            SensorValueResponse rspMsg = (SensorValueResponse) ApiInvoker.deserialize(apiRspLink.response, "", SensorValueResponse.class);
                                            if(cbResponse != null)
                                                cbResponse.onAckReceived(rspMsg, 0, apiRspLink.requestID, requestErrorResponse);
                                        }catch(ApiException e){
                                             throw e;
                                        }
                                    }
                                    else {
                                         // With a link status such as 404, cbResponse gets null,
                                         // 404, the link's request id and the first reply's
                                         // ErrorResponse. Any error body on the link reply itself
                                         // is not decoded.
                                         if(cbResponse != null)
                                                cbResponse.onAckReceived(null, apiRspLink.status, apiRspLink.requestID, requestErrorResponse);
                                    }
                                
                                }// onResponse
                            });
                        }catch(ApiException e){
                            throw e;
                        }
                    }
                    else if (apiRsp.status == 200) {    // 200
                         try{
                             SensorValueResponse rspMsg = (SensorValueResponse) ApiInvoker.deserialize(apiRsp.response, "", SensorValueResponse.class);
                             if(cbResponse != null)
                                    cbResponse.onAckReceived(rspMsg, 0, apiRsp.requestID, errResp);
                         }catch(ApiException e){
                             throw e;
                         }
                    }
                } // if(hasAck...
            } // onResponse
        });
        
        // The result is the invokeAPI value for the first POST; the link step adds no second
        // return value.
        return response;
    }


    /**
     * Same flow as getState, posting a SensorSetStateRequest to set_state and reporting the
     * resulting state as SensorStateResponse, through the same callback type getState uses.
     */
    public int setState(final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, final SensorSetStateRequest sensorSetStateRequest, final RequestSentCallback cbRequest, final SensorStateResponseCallback cbResponse)
        throws ApiException {

        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String serverUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/set_state".replaceAll("\\{format\\}", "json");

        // query params
        Map<String, String> queryParams = new HashMap<>();
        // headerParams is a raw Map. It is filled with the application code and Accept value, then
        // reused unchanged for the link step.
        Map headerParams = new HashMap<>();
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));
        
        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", meshType.toString());
        }
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", multiple.toString());
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", repeats.toString());
        }

        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{", "").replaceAll("\\}", "");
        // csrmeshApplicationCode is stored as given, with no null check, unlike the optional query
        // values.
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", accept);

        final boolean hasAck = queryParams.get("ack") == null || queryParams.get("ack").equals("true");
        final Boolean isMultiple = multiple != null && multiple > 1;

        // send request to the CNC server
        Integer response = -1;
        // The request body object goes to invokeAPI as it is; this method neither inspects nor
        // validates it.
        response = apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, sensorSetStateRequest, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiRsp) throws ApiException {
                
                ErrorResponse errResp = null;
                if(apiRsp.errResponse != null)
                    errResp = (ErrorResponse) ApiInvoker.deserialize(apiRsp.errResponse, "ErrorResponse", ErrorResponse.class);
                
                // Check for a wrong response on a bad request 'ruh-roh' scenario
                if(apiRsp.status != 200 && apiRsp.status != 202) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(apiRsp.status, apiRsp.requestID, errResp);
                    return;
                }
                
                if(hasAck == false) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                }
                else{
                    
                    // Check the response code
                    if(apiRsp.status == 202) {
                        // cbRequest may be null; each callback call is guarded, so a caller can
                        // supply just one of the two callbacks.
                        if(cbRequest != null)
                            cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                        try{
                            ResponseLink responseLinkRspMsg = (ResponseLink) ApiInvoker.deserialize(apiRsp.response, "", ResponseLink.class);
                            final ErrorResponse requestErrorResponse = errResp;
                            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isMultiple, responseLinkRspMsg, apiRsp.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiRspLink) throws ApiException {
                                    // Format as a valid device response
                                    if(apiRspLink.status == 200) {
                                        try{
                                            SensorStateResponse rspMsg = (SensorStateResponse) ApiInvoker.deserialize(apiRspLink.response, "", SensorStateResponse.class);
                                            if(cbResponse != null)
                                                cbResponse.onAckReceived(rspMsg, 0, apiRspLink.requestID, requestErrorResponse);
                                        }catch(ApiException e){
                                             throw e;
                                        }
                                    }
                                    else {
                                         if(cbResponse != null)
                                                cbResponse.onAckReceived(null, apiRspLink.status, apiRspLink.requestID, requestErrorResponse);
                                    }
                                
                                }// onResponse
                            });
                        }catch(ApiException e){
                            throw e;
                        }
                    }
                    else if (apiRsp.status == 200) {    // 200
                         try{
                             // A set_state reply arriving as a direct 200 is decoded right away,
                             // with errResp passed along as in the link path.
                             SensorStateResponse rspMsg = (SensorStateResponse) ApiInvoker.deserialize(apiRsp.response, "", SensorStateResponse.class);
                             if(cbResponse != null)
                                    cbResponse.onAckReceived(rspMsg, 0, apiRsp.requestID, errResp);
                         }catch(ApiException e){
                             throw e;
                         }
                    }
                } // if(hasAck...
            } // onResponse
        });
        
        return response;
    }


    /**
     * The only method taking an ack flag. Boolean.FALSE turns off the acknowledged path, while
     * null or TRUE keeps the same flow as the other methods, posting to write_value.
     */
    public int writeValue(final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, final Boolean ack, final SensorWriteValueRequest sensorWriteValueRequest, final RequestSentCallback cbRequest, final SensorValueResponseCallback cbResponse)
        throws ApiException {

        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String serverUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/write_value".replaceAll("\\{format\\}", "json");

        // query params
        Map<String, String> queryParams = new HashMap<>();
        Map headerParams = new HashMap<>();
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));
        
        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", meshType.toString());
        }
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", multiple.toString());
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", repeats.toString());
        }
        // ack is stored as "true" or "false" through Boolean.toString(), and is left out entirely
        // when null.
        if (!"null".equals(String.valueOf(ack))) {
            queryParams.put("ack", ack.toString());
        }

        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{", "").replaceAll("\\}", "");
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", accept);

        // Trace: ack null adds no entry, so hasAck is true. ack TRUE stores "true", also true. ack
        // FALSE stores "false", so hasAck is false. The string comparison is exact and
        // case-sensitive.
        final boolean hasAck = queryParams.get("ack") == null || queryParams.get("ack").equals("true");
        final Boolean isMultiple = multiple != null && multiple > 1;

        // send request to the CNC server
        Integer response = -1;
        response = apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, sensorWriteValueRequest, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(ApiInvoker.ApiResponse apiRsp) throws ApiException {
                
                ErrorResponse errResp = null;
                if(apiRsp.errResponse != null)
                    errResp = (ErrorResponse) ApiInvoker.deserialize(apiRsp.errResponse, "ErrorResponse", ErrorResponse.class);
                
                // Check for a wrong response on a bad request 'ruh-roh' scenario
                if(apiRsp.status != 200 && apiRsp.status != 202) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(apiRsp.status, apiRsp.requestID, errResp);
                    return;
                }
                
                // With acknowledgement off, 200 and 202 are treated alike. cbRequest gets status
                // 0, the body is not read, no ResponseLink is followed, and cbResponse is never
                // called.
                if(hasAck == false) {
                    if(cbRequest != null)
                        cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                }
                else{
                    
                    // Check the response code
                    if(apiRsp.status == 202) {
                        // This branch is reached only when ack was null or TRUE; on 202 the
                        // acceptance is reported first, before the link is followed.
                        if(cbRequest != null)
                            cbRequest.onRequestSent(0, apiRsp.requestID, errResp);
                        try{
                            ResponseLink responseLinkRspMsg = (ResponseLink) ApiInvoker.deserialize(apiRsp.response, "", ResponseLink.class);
                            final ErrorResponse requestErrorResponse = errResp;
                            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isMultiple, responseLinkRspMsg, apiRsp.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                public void onResponse(ApiInvoker.ApiResponse apiRspLink) throws ApiException {
                                    // Format as a valid device response
                                    if(apiRspLink.status == 200) {
                                        try{
                                            // A value reply from the link is decoded as
                                            // SensorValueResponse, the same type readValue
                                            // delivers to its callback.
                                            SensorValueResponse rspMsg = (SensorValueResponse) ApiInvoker.deserialize(apiRspLink.response, "", SensorValueResponse.class);
                                            if(cbResponse != null)
                                                cbResponse.onAckReceived(rspMsg, 0, apiRspLink.requestID, requestErrorResponse);
                                        }catch(ApiException e){
                                             throw e;
                                        }
                                    }
                                    else {
                                         if(cbResponse != null)
                                                cbResponse.onAckReceived(null, apiRspLink.status, apiRspLink.requestID, requestErrorResponse);
                                    }
                                
                                }// onResponse
                            });
                        }catch(ApiException e){
                            throw e;
                        }
                    }
                    else if (apiRsp.status == 200) {    // 200
                         try{
                             // The direct 200 path decodes the value reply at once and, as in the
                             // other methods, does not call cbRequest.
                             SensorValueResponse rspMsg = (SensorValueResponse) ApiInvoker.deserialize(apiRsp.response, "", SensorValueResponse.class);
                             if(cbResponse != null)
                                    cbResponse.onAckReceived(rspMsg, 0, apiRsp.requestID, errResp);
                         }catch(ApiException e){
                             throw e;
                         }
                    }
                } // if(hasAck...
            } // onResponse
        });
        
        // With ack FALSE, this return value plus the single cbRequest call are the only outcomes
        // the caller receives.
        return response;
    }

}
