package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeStateResponse;
import com.calterex.internal.mesh.client.api.model.TimeStateResponseCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends time-model messages to one mesh device through the CNC server. Results come back through
 * the callbacks passed in: code 0 means success, and any other code is the HTTP status received.
 */
public class TimeModelApi {

    /**
     * queries a device&#x27;s time state
     * @param tenantId Tenant ID.
     * @param siteId Site ID.
     * @param meshId Mesh ID.
     * @param deviceId ID of device to communicate with.
     * @param csrmeshApplicationCode The application code.
     * @param meshType Mesh Type.
     * @param multiple The number of devices that respond (applies to multiple-devices API&#x27;s).
     * @param repeats The number of times the message is repeated.
     * @param cbRequest the callback fo the request and whether it succeeded or not
     * @param cbResponse the callback of the actual response related to the request
     * @return an integer of the requestID
     * @throws com.calterex.internal.mesh.client.api.ApiException with an error code if the command fails
     */
    public int getState (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, final RequestSentCallback cbRequest, final TimeStateResponseCallback cbResponse) throws ApiException {
        // create path and map variables
        Object postBody = null;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String url = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/time/messages/get_state".replaceAll("\\{format\\}","json");
        // Each id is dereferenced with toString(), so a null tenant, site, mesh or device id
        // throws NullPointerException before anything is sent. Each value is escaped before it
        // replaces its placeholder.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        // Optional query values are left out of the query when null, and also when their text is
        // exactly "null".
        if (meshType != null && !"null".equals(meshType.toString()))
          queryParams.put("mesh_type", meshType.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
          queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
          queryParams.put("repeats", repeats.toString());
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        // Strips the template markers, so "{mediaType=application/vnd.csrmesh.vd08r16+json}"
        // becomes "application/vnd.csrmesh.vd08r16+json".
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		final boolean ackPresent = ((queryParams != null) && (queryParams.get("ack") != null) && (queryParams.get("ack").equals("true"))) ? true : false;
        final boolean ack = (queryParams.get("ack")!=null);
        // Only more than one expected responder counts as multi. For example, multiple = 1 or null
        // gives false and 3 gives true. The flag is handed to ResponseLinkHandler when a 202 link
        // is followed.
        final boolean isMulti = (multiple != null && multiple > 1)? true : false;
        Integer result = -1;
        try {
            result = apiInvoker.invokeAPI(url, path, "GET", queryParams, postBody, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
					// The error body is decoded whenever one is present, even on 200 or 202, and
					// is passed along with every callback below.
					Integer requestID = resp.requestID;
                    ErrorResponse error = null;
                    if(resp.errResponse != null){
                    	error = (ErrorResponse) ApiInvoker.deserialize(resp.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                	// Only 200 and 202 count as success. Any other status goes to cbRequest with
                	// that status, and cbResponse is never called.
                	if (resp.status == 200 || resp.status == 202){
                		if (ack && !ackPresent){
                			//first request response, just notify request sent succeeded with 'success' code
                			if (cbRequest != null)
                				cbRequest.onRequestSent(0, requestID, error);
                		}else {
                    		// A 202 carries no state yet. cbRequest gets 0 first, and then the
                    		// body is read as a ResponseLink whose result arrives through the
                    		// inner callback.
                    		if(resp.status == 202)
                    		{
                    			//202 request sent success
                				if (cbRequest != null)
                    				cbRequest.onRequestSent(0, requestID, error);
                    			
                    			try {
                    				
                                    // If the body cannot be read as a ResponseLink, ApiException
                                    // leaves onResponse after cbRequest has already been told 0.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize(resp.response, "", ResponseLink.class);
                                    //create response listener on the response link for receiving the response
                                    final ErrorResponse errorResponse = error; 
                                    // The inner callback reports the error decoded from the first
                                    // response, copied to a final local so it can be captured, and
                                    // not any error from the link response.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, url, "", headerParams, isMulti, link, requestID, new ApiInvoker.ApiResponseCallback() {
                    					@Override
										public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
                    						// In the link response only 200 carries a
                    						// TimeStateResponse. Any other status reaches
                    						// cbResponse with a null state and that status as the
                    						// code.
                    						if (resp.status == 200){
                    		                    TimeStateResponse stateResp;
                    							try {
                    								stateResp = (TimeStateResponse) ApiInvoker.deserialize(resp.response, "", TimeStateResponse.class);
                    			                    if (cbResponse != null)
                    			                    	cbResponse.onAckReceived(stateResp, 0, resp.requestID, errorResponse);
                    							} catch (ApiException e) {
                    								// A state body that fails to decode reaches no
                    								// callback and is rethrown.
                    								throw e;
                    							}
                    						}else{
                    							if (cbResponse != null)
                			                    	cbResponse.onAckReceived(null, resp.status, resp.requestID, errorResponse);
                    						}
                    					}
                                    });
                    				
                                } catch (ApiException e) {
                                    throw e;
                                }
                    		}else{
                    			//200 response
                    			if (resp.status == 200){
                    				// A direct 200 carries the state in its own body. Only
                    				// cbResponse is called here, and cbRequest is not.
                    				try {
                    					TimeStateResponse stateResp = (TimeStateResponse) ApiInvoker.deserialize(resp.response, "", TimeStateResponse.class);

                    		            if (cbResponse != null)
                    		            	cbResponse.onAckReceived(stateResp, 0, resp.requestID, error);
									} catch (ApiException e) {
		                                    throw e;
									}
                    			}
                    		}
                        }
                	}else {
	                    //request sending failed, notify the caller with the status
	                    if (cbRequest != null)
	                    	cbRequest.onRequestSent(resp.status, requestID, error);
                	}
                }
            });

        } catch (ApiException ex) {
            throw ex;
        }
        // Holds whatever invokeAPI returned. If invokeAPI throws, the ApiException leaves this
        // method unchanged and nothing is returned.
        return result;
    }
    /**
     * changes a device&#x27;s time state
     * @param tenantId Tenant ID.
     * @param siteId Site ID.
     * @param meshId Mesh ID.
     * @param deviceId ID of device to communicate with.
     * @param csrmeshApplicationCode The application code.
     * @param meshType Mesh Type.
     * @param multiple The number of devices that respond (applies to multiple-devices API&#x27;s).
     * @param repeats The number of times the message is repeated.
     * @param timeSetStateRequest The set state request body.
     * @param cbRequest the callback fo the request and whether it succeeded or not
     * @param cbResponse the callback of the actual response related to the request
     * @return an integer of the requestID
     * @throws com.calterex.internal.mesh.client.api.ApiException with an error code if the command fails
     */
    public int setState (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, TimeSetStateRequest timeSetStateRequest, final RequestSentCallback cbRequest, final TimeStateResponseCallback cbResponse) throws ApiException {
        // create path and map variables
        Object postBody = timeSetStateRequest;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String url = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/time/messages/set_state".replaceAll("\\{format\\}","json");
        // The same rule as getState applies: a null id throws NullPointerException before any
        // request is built.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        if (meshType != null && !"null".equals(meshType.toString()))
          queryParams.put("mesh_type", meshType.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
          queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
          queryParams.put("repeats", repeats.toString());
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // This is the same derived media type as the Accept header. It is kept in a final local
        // because it is also passed to invokeAPI and, from inside the callback, to
        // ResponseLinkHandler.
        final String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        
        final boolean ackPresent = ((queryParams != null) && (queryParams.get("ack") != null) && (queryParams.get("ack").equals("true"))) ? true : false;
        final boolean ack = (queryParams.get("ack")!=null);
        final boolean isMulti = (multiple != null && multiple > 1)? true : false;
        Integer result = -1;

        try {
            // POSTs timeSetStateRequest as the body. Responses are handled as in getState: 202
            // follows a link, a direct 200 goes to cbResponse only, and other statuses go to
            // cbRequest.
            result = apiInvoker.invokeAPI(url, path, "POST", queryParams, postBody, headerParams, acceptHeader, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
					Integer requestID = resp.requestID;
                    ErrorResponse error = null;
                    if(resp.errResponse != null){
                    	error = (ErrorResponse) ApiInvoker.deserialize(resp.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                	if (resp.status == 200 || resp.status == 202){
                		//202 && 200
                		if (ack && !ackPresent){
                			//first request response, just notify request sent succeeded with 'success' code
                			if (cbRequest != null)
                				cbRequest.onRequestSent(0, requestID, error);
                		}else {
                    		// On 202, cbRequest is told 0 before the link is decoded, so a link
                    		// that fails to decode still leaves the request reported as sent.
                    		if(resp.status == 202)
                    		{
                				if (cbRequest != null)
                    				cbRequest.onRequestSent(0, requestID, error);
                    			
                    			try {
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize(resp.response, "", ResponseLink.class);
                                    //create response listener on the response link for receiving the response
                                    final ErrorResponse errorResponse = error; 
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, url, acceptHeader, headerParams, isMulti, link, requestID, new ApiInvoker.ApiResponseCallback() {
                    					@Override
										public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
                    						// Only a 200 on the link yields a TimeStateResponse.
                    						// Otherwise cbResponse gets a null state with the
                    						// status.
                    						if (resp.status == 200){
                    		                    TimeStateResponse stateResp;
                    							try {
                    								stateResp = (TimeStateResponse) ApiInvoker.deserialize(resp.response, "", TimeStateResponse.class);
                    			                    if (cbResponse != null)
                    			                    	cbResponse.onAckReceived(stateResp, 0, resp.requestID, errorResponse);
                    							} catch (ApiException e) {
                                                    throw e;
                    							}
                    						}else{
                    							if (cbResponse != null)
                			                    	cbResponse.onAckReceived(null, resp.status, resp.requestID, errorResponse);
                    						}
                    					}
                                    });
                    				
                                } catch (ApiException e) {
                                    throw e;
                                }
                    		}else{
                    			if (resp.status == 200){
                    				try {
                    					// A direct 200 is decoded as TimeStateResponse. A decode
                    					// failure is rethrown and no callback fires.
                    					TimeStateResponse stateResp = (TimeStateResponse) ApiInvoker.deserialize(resp.response, "", TimeStateResponse.class);

                    		            if (cbResponse != null)
                    		            	cbResponse.onAckReceived(stateResp, 0, resp.requestID, error);
									} catch (ApiException e) {
                                        throw e;
									}
                    			}
                    		}
                        }
                	}else {
	                    //request sending failed, notify the caller with the status
	                    if (cbRequest != null)
	                    	cbRequest.onRequestSent(resp.status, requestID, error);
                	}

                }
            });

        } catch (ApiException ex) {
            throw ex;
        }
        return result;
    }
    
}
