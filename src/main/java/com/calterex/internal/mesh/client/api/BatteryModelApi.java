/*
 * Reads the battery-model state of one device and reports it through caller callbacks. getState
 * fills the device path with escaped IDs, adds the optional query values and two headers, and
 * issues a GET with no body through ApiInvoker. Its callback delivers a BatteryStateResponse at
 * once on 200. On 202 it notifies cbRequest and follows the returned ResponseLink through
 * ResponseLinkHandler before delivering the state. Any other status is reported to cbRequest.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries no state of its own; each call's arguments are held by its callbacks.
 */
public class BatteryModelApi {
    
    /**
     * tenantId, siteId, meshId and deviceId must be non-null, since toString() is called on each.
     * meshType, multiple and repeats may be null and are then omitted from the query. Either
     * callback may be null.
     */
    public int getState (String tenantId, String siteId, String meshId, String deviceId, final String csrmeshApplicationCode, final String meshType, final Integer multiple, final Integer repeats, final RequestSentCallback cbRequest, final BatteryStateResponseCallback cbResponse) throws ApiException {
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        
        String basePath = Config.getCNCServerUrl();             

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/battery/messages/get_state".replaceAll("\\{format\\}","json");
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // The Accept header ends up as "application/vnd.csrmesh.vd08r16+json" once "mediaType="
        // and the braces are removed from its literal.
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

        final boolean hasAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean Ack = queryParams.get("ack") != null;
        // Set only for multiple above 1, for example 4; it is consulted only when a 202 starts the
        // follow-up.
        final Boolean multiple_Above_One = multiple != null && multiple > 1;

        int status = -1;

        try {

            // A GET with a null body and an empty Accept argument.
            status =  apiInvoker.invokeAPI(basePath, path, "GET", queryParams, null, headerParams, "",
                new ApiInvoker.ApiResponseCallback(){
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                        String response = apiResponse.response;
                        ErrorResponse errResponse = null;

                        if(apiResponse.errResponse != null) {
                            // When present, the error body is attached to the notification that
                            // follows, even one with code 0.
                            errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);;    
                        }

                        if (apiResponse.status == 200 || apiResponse.status == 202) {

                            if (Ack && !hasAck) { 
                                //ack param present but not "true": no response expected, so respond with this (200/202) responseCode
                                if(cbRequest != null) {                 
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                }

                            } else {

                                // A 202 carries a link, not the battery state, so cbRequest is
                                // notified first and the state is awaited.
                                if (apiResponse.status == 202) {
                                    //handle asynchronous response: 202 

                                    if(cbRequest != null) {
                                        //inform cbRequest  despite waiting for ack 
                                        cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
                                    }

                                    try {
                                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response, "", ResponseLink.class);
                                        // A final copy is needed because the inner anonymous class
                                        // cannot capture the reassigned errResponse.
                                        final ErrorResponse ackErrResponse = errResponse;

                                        // The follow-up receives an empty Accept argument, like
                                        // the first request, and the original request ID.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, "", headerParams, multiple_Above_One, link, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    // The inner apiResponse is the follow-up reply. Its
                                                    // 200 body becomes the state; other statuses give
                                                    // null with that code.
                                                    if (apiResponse.status == 200) {
                                                          try {
                                                              BatteryStateResponse ackStateResponse = (BatteryStateResponse) ApiInvoker.deserialize(apiResponse.response, "", BatteryStateResponse.class);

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
                                         // On a direct 200 the body is decoded as the battery
                                         // state and delivered without calling cbRequest.
                                         BatteryStateResponse stateResponse = (BatteryStateResponse) ApiInvoker.deserialize(response, "", BatteryStateResponse.class);

                                         if(cbResponse != null)
                                             cbResponse.onAckReceived(stateResponse, 0, apiResponse.requestID, errResponse);

                                    } catch (ApiException ex) {
                                        throw ex;
                                    }        
                                }
                            }
                        } else {
                            // Statuses other than 200 and 202 go to cbRequest with the status and
                            // any decoded error.
                            if(cbRequest != null)
                               cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
                        } 
                    }
                }
            );
        } catch (ApiException ex) {
            throw ex;
        }

        // The battery state itself is never returned; it arrives only through cbResponse.
        return status;
        
    }

        
}
