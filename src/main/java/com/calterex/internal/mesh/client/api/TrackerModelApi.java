package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponse;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponseCallback;
import com.calterex.internal.mesh.client.api.model.TrackerSetProximityConfigRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends tracker-model messages to one mesh device through the CNC server. Callback codes are 0 for
 * success and otherwise the HTTP status. clearCache and setProximityConfig report only whether the
 * request was sent, while find also delivers TrackerFoundResponse results.
 */
public class TrackerModelApi {

    /**
     * sends a clear cache message to a tracker device.
     * @param tenantId The Tenant ID.
     * @param siteId The site ID.
     * @param meshId The mesh ID.
     * @param deviceId The device ID.
     * @param csrmeshApplicationCode The application code.
     * @param meshType Mesh Type.
     * @param repeats The number of times the message is repeated.
     * @param cbRequest the callback fo the request and whether it succeeded or not
     * @return an integer of the requestID
     * @throws com.calterex.internal.mesh.client.api.ApiException with an error code if the command fails
     */
    public int clearCache (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer repeats, final RequestSentCallback cbRequest) throws ApiException {
        // create path and map variables
        Object postBody = null;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String url = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/clear_cache".replaceAll("\\{format\\}","json");
        // Ids are dereferenced with toString(), so a null tenant, site, mesh or device id throws
        // NullPointerException before the request is made. Values are escaped before substitution.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        // clearCache sends no multiple value. mesh_type and repeats are omitted when null or when
        // their text is "null".
        if (meshType != null && !"null".equals(meshType.toString()))
          queryParams.put("mesh_type", meshType.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
          queryParams.put("repeats", repeats.toString());
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        // After stripping the markers, the header value is "application/vnd.csrmesh.vd08r16+json".
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        Integer result = -1;
        try {
            // clearCache has no response callback. Both 200 and 202 are reported to cbRequest as
            // 0, and no response link is followed.
            result = apiInvoker.invokeAPI(url, path, "POST", queryParams, postBody, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
					Integer requestID = resp.requestID;
                    ErrorResponse error = null;
                    if(resp.errResponse != null){
                    	// The error body is decoded even on success and handed to cbRequest
                    	// together with the status.
                    	error = (ErrorResponse) ApiInvoker.deserialize(resp.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                	if (resp.status == 200 || resp.status == 202){
                		//200 or 202
						if (cbRequest != null)
                        	cbRequest.onRequestSent(0, requestID, error);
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
        // Holds invokeAPI's return value. If invokeAPI throws, the ApiException propagates
        // unchanged instead.
        return result;
    }
    /**
     * sends a FIND request
     * @param tenantId The Tenant ID.
     * @param siteId The site ID.
     * @param meshId The mesh ID.
     * @param deviceId The device ID.
     * @param csrmeshApplicationCode The application code.
     * @param meshType Mesh Type.
     * @param multiple The number of devices that respond (applies to multiple-devices API&#x27;s).
     * @param repeats The number of times the message is repeated.
     * @param trackerFindRequest The find request body.
     * @param cbRequest the callback fo the request and whether it succeeded or not
     * @param cbResponse the callback of the actual response related to the request
     * @return an integer of the requestID
     * @throws com.calterex.internal.mesh.client.api.ApiException with an error code if the command fails
     */
    public int find (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, TrackerFindRequest trackerFindRequest, final RequestSentCallback cbRequest, final TrackerFoundResponseCallback cbResponse) throws ApiException {
        // create path and map variables
        Object postBody = trackerFindRequest;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String url = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/find".replaceAll("\\{format\\}","json");
        // The same null-id rule as clearCache applies here.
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
        // The same value as the Accept header, kept final so it can be passed both to invokeAPI
        // and to ResponseLinkHandler from inside the callback.
        final String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        
        final boolean ackPresent = ((queryParams != null) && (queryParams.get("ack") != null) && (queryParams.get("ack").equals("true"))) ? true : false;
        final boolean ack = (queryParams.get("ack")!=null);
        // True only when more than one device is expected to answer. For example, multiple = 2
        // gives true, while 1 or null gives false. The flag is passed to ResponseLinkHandler.
        final boolean isMulti = (multiple != null && multiple > 1)? true : false;
        Integer result = -1;
        try {
            // POSTs trackerFindRequest as the body. The handling follows the same pattern as the
            // time model's state calls, but results are TrackerFoundResponse.
            result = apiInvoker.invokeAPI(url, path, "POST", queryParams, postBody, headerParams, acceptHeader, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
					Integer requestID = resp.requestID;
                    ErrorResponse error = null;
                    if(resp.errResponse != null){
                    	error = (ErrorResponse) ApiInvoker.deserialize(resp.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                	if (resp.status == 200 || resp.status == 202){
                		//202 & 200
                		if (ack && !ackPresent){
                			//first request response, just notify request sent succeeded with 'success' code
                			if (cbRequest != null)
                				cbRequest.onRequestSent(0, requestID, error);
                		}else {
                    		// A 202 means the found data is not in this body. cbRequest gets 0,
                    		// then the body is decoded as a ResponseLink and passed to
                    		// ResponseLinkHandler.
                    		if(resp.status == 202)
                    		{
                				if (cbRequest != null)
                    				cbRequest.onRequestSent(0, requestID, error);
                    			
                    			try {
                                    // A body that is not a valid ResponseLink rethrows
                                    // ApiException after cbRequest has already reported success.
                                    ResponseLink link = (ResponseLink) ApiInvoker.deserialize(resp.response, "", ResponseLink.class);
                                    //create response listener on the response link for receiving the response
                                    final ErrorResponse errorResponse = error; 
                                    // The inner callback reports the error decoded from the first
                                    // response, held in a final local so it can be captured, not
                                    // any error from the link response.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, url, acceptHeader, headerParams, isMulti, link, requestID, new ApiInvoker.ApiResponseCallback() {
                    					@Override
										public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
                    						// Only a 200 from the link yields a
                    						// TrackerFoundResponse. Any other status reaches
                    						// cbResponse with a null result and that status.
                    						if (resp.status == 200){
                    		                    TrackerFoundResponse stateResp;
                    							try {
                    								stateResp = (TrackerFoundResponse) ApiInvoker.deserialize(resp.response, "", TrackerFoundResponse.class);
                    			                    if (cbResponse != null)
                    			                    	cbResponse.onAckReceived(stateResp, 0, resp.requestID, errorResponse);
                    							} catch (ApiException e) {
                                                    throw e;
                    							}
                    						}else {
                    							if (cbResponse != null)
                	                            	cbResponse.onAckReceived(null, resp.status, resp.requestID, errorResponse);
                    						}
                    					}
                                    });
                                } catch (ApiException e) {
                                    throw e;
                                }
                    		}else{
                    			// A direct 200 carries the found data in its own body. Only
                    			// cbResponse is called here, not cbRequest.
                    			if (resp.status == 200){
                    				try {
                    					TrackerFoundResponse stateResp = (TrackerFoundResponse) ApiInvoker.deserialize(resp.response, "", TrackerFoundResponse.class);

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
    /**
     * sends proximity configuration data to a tracker device
     * @param tenantId The Tenant ID.
     * @param siteId The site ID.
     * @param meshId The mesh ID.
     * @param deviceId The device ID.
     * @param csrmeshApplicationCode The application code.
     * @param meshType Mesh Type.
     * @param repeats The number of times the message is repeated.
     * @param trackerSetProximityConfigRequest The proximity configuration request body.
     * @param cbRequest the callback fo the request and whether it succeeded or not
     * @return an integer of the requestID
     * @throws com.calterex.internal.mesh.client.api.ApiException with an error code if the command fails
     */
    public int setProximityConfig (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer repeats, TrackerSetProximityConfigRequest trackerSetProximityConfigRequest, final RequestSentCallback cbRequest) throws ApiException {
        // create path and map variables
        Object postBody = trackerSetProximityConfigRequest;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String url = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/set_proximity_config".replaceAll("\\{format\\}","json");
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        if (meshType != null && !"null".equals(meshType.toString()))
          queryParams.put("mesh_type", meshType.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
          queryParams.put("repeats", repeats.toString());
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Kept final and passed to invokeAPI as the accept value, alongside the Accept entry in
        // headerParams.
        final String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        Integer result = -1;

        try {
            // POSTs trackerSetProximityConfigRequest. Only cbRequest is notified, and no response
            // link is followed.
            result = apiInvoker.invokeAPI(url, path, "POST", queryParams, postBody, headerParams, acceptHeader, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse resp) throws ApiException {
					Integer requestID = resp.requestID;
                    ErrorResponse error = null;
                    if(resp.errResponse != null){
                    	error = (ErrorResponse) ApiInvoker.deserialize(resp.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                	// 200 and 202 are both reported as 0. Any other status goes to cbRequest as
                	// is, with the decoded error when one was present.
                	if (resp.status == 200 || resp.status == 202){
						if (cbRequest != null)
                        	cbRequest.onRequestSent(0, requestID, error);
                    	}else {
                    //request sending failed, notify the caller with the status
                    if (cbRequest != null)
                    	cbRequest.onRequestSent(resp.status, requestID, error);
                }
            }});
        } catch (ApiException ex) {
            throw ex;
        }
        return result;
    }
    
}
