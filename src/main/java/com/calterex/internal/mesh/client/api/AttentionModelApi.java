/*
 * Sends an attention-model set_state message for one device and passes the result to caller
 * callbacks. The single method builds the device path from escaped IDs, adds the optional
 * mesh_type, multiple and repeats query values plus the application-code and Accept headers, and
 * POSTs the request body through ApiInvoker. A 200 reply is decoded directly into an
 * AttentionStateResponse for cbResponse. A 202 reply is decoded into a ResponseLink that
 * ResponseLinkHandler follows before the state is delivered. Other statuses are reported to
 * cbRequest.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless wrapper: every request is self-contained in one call to setState.
 */
public class AttentionModelApi {
    
    /**
     * The four IDs must be non-null because each is converted with toString() before escaping. The
     * optional numeric values are added only when non-null; for example, repeats = 2 adds
     * repeats=2. Either callback may be null.
     */
    public int setState (String tenantId, String siteId, String meshId, String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, AttentionSetStateRequest attentionSetStateRequest, final RequestSentCallback cbRequest, final AttentionStateResponseCallback cbResponse) throws ApiException {
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String basePath = Config.getCNCServerUrl();             

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/attention/messages/set_state".replaceAll("\\{format\\}","json");
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // Headers are built once and reused unchanged for any 202 follow-up.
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

        // Stripping "mediaType=" and the braces from the literal leaves
        // "application/vnd.csrmesh.vd08r16+json", which is used here and as the Accept header.
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

        final boolean hasAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean Ack = queryParams.get("ack") != null;
        // With multiple = 2 this is true; with 1 or null it is false. It is only read on the 202
        // path.
        final Boolean multiple_Above_One = multiple != null && multiple > 1;

        int status = -1;

        try {

            status =   apiInvoker.invokeAPI(basePath, path, "POST", queryParams, attentionSetStateRequest, headerParams, accept,
                new ApiInvoker.ApiResponseCallback(){
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                        String response = apiResponse.response;
                        ErrorResponse errResponse = null;

                        if(apiResponse.errResponse != null) {
                            // A decoded error body travels with every later notification of this
                            // request, including the deferred state.
                            errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);;    
                        }

                        // The else branch at the end handles every status outside 200 and 202.
                        if (apiResponse.status == 200 || apiResponse.status == 202) {

                            if (Ack && !hasAck) { 
                                //ack param present but not "true": no response expected, so respond with this (200/202) responseCode
                                if(cbRequest != null) {                 
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                }

                            } else {

                                // 202 path: cbRequest hears code 0 before the state exists, and
                                // cbResponse fires later from the follow-up.
                                if (apiResponse.status == 202) {
                                    //handle asynchronous response: 202 

                                    if(cbRequest != null) {
                                        //inform cbRequest  despite waiting for ack 
                                        cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                    }

                                    try {
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response, "", ResponseLink.class);
                                        // This final copy lets the inner callback use the error
                                        // decoded above, since the original variable is assigned
                                        // twice.
                                        final ErrorResponse ackErrResponse = errResponse;

                                        // The follow-up gets basePath, accept, the headers, the
                                        // multiple flag, the link and the first request's ID.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, multiple_Above_One, link, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    // Here apiResponse is the follow-up reply. A non-200
                                                    // status is passed on with a null state instead of
                                                    // throwing.
                                                    if (apiResponse.status == 200) {
                                                          try {
                                                              AttentionStateResponse ackStateResponse = (AttentionStateResponse) ApiInvoker.deserialize(apiResponse.response, "", AttentionStateResponse.class);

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
                                         // 200 path: the body already holds the attention state,
                                         // so cbResponse fires immediately and cbRequest is
                                         // skipped.
                                         AttentionStateResponse stateResponse = (AttentionStateResponse) ApiInvoker.deserialize(response, "", AttentionStateResponse.class);

                                         if(cbResponse != null)
                                             cbResponse.onAckReceived(stateResponse, 0, apiResponse.requestID, errResponse);

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }        
                                }
                            }
                        } else {
                            // A rejected request never reaches cbResponse; its status and error go
                            // to cbRequest.
                            if(cbRequest != null)
                               cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
                        } 
                    }
                }
            );
        } catch (ApiException ex) {
            throw ex;
        }

        // The state is not returned here; only invokeAPI's result is.
        return status;
    }
    
}
