/*
 * Sends asset-model get_state and set_state messages for one device to the server URL from Config,
 * and reports outcomes through two caller callbacks rather than through the return value. Each
 * method fills the path template with escaped tenant, site, mesh and device IDs, builds query and
 * header maps, and hands them to the shared ApiInvoker singleton together with an anonymous
 * response callback. That callback treats status 200 as an immediate state reply, decoded as
 * AssetStateResponse. It treats 202 as a deferred reply: the body is decoded as a ResponseLink and
 * passed to the ResponseLinkHandler singleton, whose own callback later delivers the state. Any
 * other status goes to the RequestSentCallback with that status code.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetStateResponse;
import com.calterex.internal.mesh.client.api.model.AssetStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields; all per-call data lives in locals that the anonymous callbacks capture, so
 * separate calls share nothing through this object.
 */
public class AssetModelApi {
    
    /**
     * Reads the asset state with a GET that carries no body. tenantId, siteId, meshId and deviceId
     * must be non-null because toString() is called on each of them. meshType, multiple and
     * repeats are optional and are left out of the query when null. cbRequest and cbResponse may
     * each be null, which only skips that notification. The state itself reaches the caller only
     * through cbResponse.
     */
    public int getState (String tenantId, String siteId, String meshId, String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, final RequestSentCallback cbRequest, final AssetStateResponseCallback cbResponse) throws ApiException {
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String basePath = Config.getCNCServerUrl();             

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/asset/messages/get_state".replaceAll("\\{format\\}","json");
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // The same header map is passed again to ResponseLinkHandler on a 202, so the follow-up
        // request carries the same application code and Accept value. The Accept value is the
        // literal with "mediaType=" and both braces stripped, which leaves
        // "application/vnd.csrmesh.vd08r16+json".
        Map<String, String> headerParams = new HashMap<String, String>();


        
        // query params
        if (meshType != null && !"null".equals(meshType.toString())) {
            // A meshType whose text is exactly "null" is treated like a null reference and stays
            // out of the query.
            queryParams.put("mesh_type", meshType.toString());
        }
        
        // query params
        if (multiple != null && !"null".equals(multiple.toString())) {
            // For an Integer the "null" text test cannot match, so only a null reference skips the
            // parameter; for example, multiple = 3 adds multiple=3 to the query.
            queryParams.put("multiple", multiple.toString());
        }
        
        // query params
        if (repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }
        
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

        
        // path params
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        // path params
        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));

        // path params
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));

        // path params
        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));
                    
        // header params
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

        final boolean hasAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean Ack = queryParams.get("ack") != null;
        // True only when multiple is above 1: 3 gives true, while 1 or null give false. It matters
        // only on a 202, where it is handed to ResponseLinkHandler.
        final Boolean multiple_Above_One = multiple != null && multiple > 1;

        int status = -1;

        try {

            // Passes null as the body and an empty string in the argument where setState passes
            // its Accept type.
            status =  apiInvoker.invokeAPI(basePath, path, "GET", queryParams, null, headerParams, "",
                new ApiInvoker.ApiResponseCallback(){
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                        String response = apiResponse.response;
                        ErrorResponse errResponse = null;

                        if(apiResponse.errResponse != null) {
                            // The error body is decoded only when the response carries one. It is
                            // then handed to whichever callback fires, including the later ack, so
                            // a caller can receive a non-null error together with code 0.
                            errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);;    
                        }

                        // Only 200 and 202 count as accepted. Any other status, for example 404,
                        // falls to the final else branch.
                        if (apiResponse.status == 200 || apiResponse.status == 202) {

                            if (Ack && !hasAck) { 
                                //ack param present but not "true": no response expected, so respond with this (200/202) responseCode
                                if(cbRequest != null) {                 
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                }

                            } else {

                                // On a 202 the state is not in this body. cbRequest is told first
                                // that the request went out (code 0), and the state is then
                                // fetched through the response link.
                                if (apiResponse.status == 202) {
                                    //handle asynchronous response: 202 

                                    if(cbRequest != null) {
                                        //inform cbRequest  despite waiting for ack 
                                        cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                    }

                                    try {
                                        // If the body does not decode as a ResponseLink, an
                                        // ApiException leaves onResponse before any follow-up
                                        // request is made.
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response, "", ResponseLink.class);
                                        // errResponse is reassigned above, so Java does not let
                                        // the inner anonymous class capture it. This final copy
                                        // carries the same value into the follow-up callback.
                                        final ErrorResponse ackErrResponse = errResponse;

                                        // The follow-up reuses basePath and headerParams and
                                        // passes along the original requestID and the multiple
                                        // flag. It sends an empty Accept argument, just as the
                                        // first GET did.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, "", headerParams, multiple_Above_One, link, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    // The inner apiResponse parameter shadows the outer
                                                    // one and holds the follow-up reply. A 200 yields a
                                                    // decoded AssetStateResponse with code 0; any other
                                                    // status, for example 500, yields null with 500.
                                                    if (apiResponse.status == 200) {
                                                          try {
                                                              AssetStateResponse ackStateResponse = (AssetStateResponse) ApiInvoker.deserialize(apiResponse.response, "", AssetStateResponse.class);

                                                              if(cbResponse != null) {
                                                                  cbResponse.onAckReceived(ackStateResponse, 0, apiResponse.requestID, ackErrResponse); 
                                                              }
                                                          } catch (ApiException ex) {
                                                              throw ex;
                                                          }
                                                    } else {
                                                       if(cbResponse != null)
                                                          cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, ackErrResponse); 
                                                    }
                                                 }
                                            }
                                        );
                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                } else if (apiResponse.status == 200) {
                                    //synchronous response: 200

                                    try {
                                         // On a 200 the state is in this very body, so it is
                                         // decoded and delivered at once. cbRequest is not called
                                         // on this path.
                                         AssetStateResponse stateResponse = (AssetStateResponse) ApiInvoker.deserialize(response, "", AssetStateResponse.class);

                                         if(cbResponse != null)
                                             cbResponse.onAckReceived(stateResponse, 0, apiResponse.requestID, errResponse);

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }        
                                }
                            }
                        } else {
                            // For a rejected request, cbRequest receives the HTTP status instead
                            // of 0, plus any decoded error body, and cbResponse is never called.
                            if(cbRequest != null)
                               cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
                        } 
                    }
                }
            );
        } catch (ApiException ex) {
            throw ex;
        }

        // The value returned is the one invokeAPI produced; the outcome of the request itself
        // arrives only through the callbacks.
        return status;
        
    }

    
    /**
     * Writes a new asset state by POSTing assetSetStateRequest to set_state, then reports the
     * outcome in the same way as getState: cbRequest for sent or rejected, and cbResponse for the
     * resulting state. The same non-null rule applies to the four IDs, and the same optional rule
     * to meshType, multiple and repeats.
     */
    public int setState (String tenantId, String siteId, String meshId, String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, AssetSetStateRequest assetSetStateRequest, final RequestSentCallback cbRequest, final AssetStateResponseCallback cbResponse) throws ApiException {
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String basePath = Config.getCNCServerUrl();             

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/asset/messages/set_state".replaceAll("\\{format\\}","json");
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();


        
        // query params
        if (meshType != null && !"null".equals(meshType.toString())) {
            queryParams.put("mesh_type", meshType.toString());
        }
        
        // query params
        if (multiple != null && !"null".equals(multiple.toString())) {
            queryParams.put("multiple", multiple.toString());
        }
        
        // query params
        if (repeats != null && !"null".equals(repeats.toString())) {
            queryParams.put("repeats", repeats.toString());
        }
        
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

        
        // path params
        path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId.toString()));

        // path params
        path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId.toString()));

        // path params
        path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId.toString()));

        // path params
        path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId.toString()));

        
        // header params
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

        // Holds the same stripped media type as the Accept header. Unlike getState, it is passed
        // both to invokeAPI and to the follow-up request.
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

        final boolean hasAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean Ack = queryParams.get("ack") != null;
        final Boolean multiple_Above_One = multiple != null && multiple > 1;

        int status = -1;

        try {

            // POST with assetSetStateRequest as the body, so the first response already reflects
            // the change request rather than a plain read.
            status =   apiInvoker.invokeAPI(basePath, path, "POST", queryParams, assetSetStateRequest, headerParams, accept,
                new ApiInvoker.ApiResponseCallback(){
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                        String response = apiResponse.response;
                        ErrorResponse errResponse = null;

                        if(apiResponse.errResponse != null) {
                            errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);;    
                        }

                        if (apiResponse.status == 200 || apiResponse.status == 202) {

                            if (Ack && !hasAck) { 
                                //ack param present but not "true": no response expected, so respond with this (200/202) responseCode
                                if(cbRequest != null) {                 
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                }

                            } else {

                                if (apiResponse.status == 202) {
                                    //handle asynchronous response: 202 

                                    if(cbRequest != null) {
                                        //inform cbRequest  despite waiting for ack 
                                        cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                    }

                                    try {
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response, "", ResponseLink.class);
                                        // A final copy is needed here as well, because errResponse
                                        // is reassigned before the inner callback is created.
                                        final ErrorResponse ackErrResponse = errResponse;

                                        // The follow-up here receives accept instead of the empty
                                        // string that getState sends.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, multiple_Above_One, link, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    if (apiResponse.status == 200) {
                                                          try {
                                                              // The follow-up's 200 body is decoded as the asset
                                                              // state after the set has been applied; a failed
                                                              // decode throws instead of calling cbResponse.
                                                              AssetStateResponse ackStateResponse = (AssetStateResponse) ApiInvoker.deserialize(apiResponse.response, "", AssetStateResponse.class);

                                                              if(cbResponse != null) {
                                                                  cbResponse.onAckReceived(ackStateResponse, 0, apiResponse.requestID, ackErrResponse); 
                                                              }
                                                          } catch (ApiException ex) {
                                                              throw ex;
                                                          }
                                                    } else {
                                                       if(cbResponse != null)
                                                          cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, ackErrResponse); 
                                                    }
                                                 }
                                            }
                                        );
                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                } else if (apiResponse.status == 200) {
                                    //synchronous response: 200

                                    try {
                                         AssetStateResponse stateResponse = (AssetStateResponse) ApiInvoker.deserialize(response, "", AssetStateResponse.class);

                                         if(cbResponse != null)
                                             cbResponse.onAckReceived(stateResponse, 0, apiResponse.requestID, errResponse);

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }        
                                }
                            }
                        } else {
                            // Any status other than 200 or 202 stops here: cbRequest gets that
                            // status and the decoded error, if any.
                            if(cbRequest != null)
                               cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
                        } 
                    }
                }
            );
        } catch (ApiException ex) {
            throw ex;
        }

        return status;
    }
    
}
