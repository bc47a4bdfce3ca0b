/*
 * Sends four kinds of beacon proxy message for one device to the server at
 * Config.getCNCServerUrl(): add and remove as POST with a request body, and get_devices and
 * get_status as GET with no body. Each method fills the tenant, site, mesh and device IDs into a
 * path template and puts optional values into query and header maps. It then hands everything to
 * ApiInvoker.invokeAPI with an anonymous callback and returns invokeAPI's int at once, without
 * waiting for a reply. A 200 reply is decoded straight into a typed result. A 202 reply carries a
 * ResponseLink, which ResponseLinkHandler follows before the typed result reaches cbResponse. Any
 * other status reaches only cbRequest.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, and each call builds its own maps. Calls share only the objects returned by
 * ApiInvoker.getInstance() and ResponseLinkHandler.getInstance().
 */
public class BeaconProxyModelApi
{


	/**
	 * Add Devices
	 */
	
	public int add (String tenantId,String siteId,String meshId,String deviceId,String CsrmeshApplicationCode,String mesh_type,Integer multiple,Integer repeats,BeaconProxyAddRequest body, RequestSentCallback cbRequest,BeaconProxyCommandStatusDevicesResponseCallback cbResponse) throws ApiException {
    	// Add posts body to the add path. If tenantId, siteId, meshId or deviceId is null, its
    	// toString() throws NullPointerException before any request is made. cbRequest and
    	// cbResponse may each be null, and every call on them is guarded.
    	ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	// The URL is read on each call, so a changed server URL applies to the next request.
    	// basePath is also reused to follow a 202 response link.
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/add".replaceAll("\\{format\\}","json");

        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // The callback captures this map and passes it again to ResponseLinkHandler, so the link
        // follow-up carries the same CsrmeshApplicationCode and Accept headers.
        Map<String, String> headerParams = new HashMap<String, String>();
        
        // String.valueOf(null) gives "null", so a null optional value is left out of the query. A
        // mesh_type whose text is literally "null" is left out as well.
        if (!"null".equals(String.valueOf(mesh_type)))
            queryParams.put("mesh_type", String.valueOf(mesh_type));
        
        
        // Example: multiple = 3 adds multiple=3 to the query, and multiple = null adds nothing.
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple));
        
        
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats));
        
        
        // The header is put without a null check, and HashMap accepts a null value; how a null
        // header is sent is up to invokeAPI.
        headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);
        

        try {
        	
        	// The three replaces remove "mediaType=", then "{", then "}", which leaves
        	// "application/vnd.csrmesh.vd08r16+json".
        	headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
            
            
            // The same stripped media type goes to invokeAPI as the accept argument and is used
            // again when the 202 link is followed.
            String accept= "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
            
            // b is true only when the query holds an "ack" entry whose value is exactly "true".
            // The queryParams null check cannot fail, because the map is created above.
            final boolean b = queryParams!=null && queryParams.get("ack")!=null && queryParams.get("ack").equals("true");
            // b1 is true for any "ack" value. Together, b1 && !b selects an ack that is present
            // but not "true", for example "false".
            final boolean b1 = (queryParams.get("ack")!=null);
            // Example: multiple = 3 gives true, while 1, 0 or null give false. The value is boxed
            // and passed to ResponseLinkHandler when a link is followed.
            final Boolean b2 = (multiple!=null && multiple>1);
            
            // onResponse runs when invokeAPI delivers the reply, while this method returns
            // invokeAPI's int without waiting for it.
            return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
    			
    				@Override
    				public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
    					// Whenever the server sent an error body, it is decoded here, even
    					// alongside a 200 or 202. It is then forwarded to whichever callback
    					// fires.
    					ErrorResponse errResp = null;
    					if(apiResponse.errResponse != null){
    						errResp = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
    					}
    					
    					
    					// Only 200 and 202 count as accepted, and every other status goes to the
    					// final else branch.
    					if (apiResponse.status == 200 || apiResponse.status == 202) {
    		        		// This test comes before the status split. When it holds, a 200 or a
    		        		// 202 is reported to cbRequest as 0 and the body is never read.
    		        		if(b1 && !b) {
    		        			//No response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        		} else if (apiResponse.status == 202) {
    		        			//Response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				// A 202 means the result comes later. The request is reported
    		        				// as sent before the link is followed, so cbRequest fires
    		        				// before cbResponse.
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        			try {
    								// The 202 body must decode as a ResponseLink. If decoding
    								// fails, ApiException leaves onResponse before
    								// ResponseLinkHandler is called.
    								ResponseLink respLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
    								// errResp is assigned twice, so it is not effectively final,
    								// and the inner anonymous class can capture only effectively
    								// final locals; this copy provides one.
    								ErrorResponse finalErrResp = errResp;
    								// Passes the link, the same headers and accept value, the
    								// multiple flag b2 and the request ID. The inner callback
    								// below receives the response fetched from the link.
    								ResponseLinkHandler.getInstance().
    								responseWithApiClient(apiInvoker, basePath, accept, headerParams, b2, respLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
    									@Override
    									public void onResponse(ApiInvoker.ApiResponse apiResponse) throws
    											ApiException {
    										// This apiResponse shadows the outer one and holds the
    										// reply fetched through the link. A 200 is decoded
    										// into the typed result and reported with status 0.
    										if (apiResponse.status == 200 ) {
    	        								try {
    	        									BeaconProxyCommandStatusDevicesResponse resp = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyCommandStatusDevicesResponse.class);
    	        									if(cbResponse != null) {
    	        										cbResponse.onAckReceived(resp, 0, apiResponse.requestID, finalErrResp);
    	        									}
    	        								}  catch (ApiException ex)  {
    	        									throw ex;
    	        								}
    	        							}
    										else {
    											if(cbResponse != null) {
    												// Any other status from the link reaches cbResponse
    												// with a null result and that status. cbRequest has
    												// already been told 0 by this point.
    												cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, finalErrResp);
    											} 
    	        		        			}
    									}
    								});

    							} catch (ApiException ex) {
    								throw ex;
    							}
    		        			
    		        		} else if (apiResponse.status == 200 ) {
    	        				try {
    	        					// A direct 200 without the ack case carries the result in its
    	        					// own body. On this path only cbResponse is called, never
    	        					// cbRequest.
    	        					BeaconProxyCommandStatusDevicesResponse resp = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyCommandStatusDevicesResponse.class);
    	        					if(cbResponse != null) {
    	        						cbResponse.onAckReceived(resp, 0, apiResponse.requestID, errResp);
    	        					}
    	        				} catch (ApiException ex) {
    	        					throw ex;
    	        				}
    	        			} 
    		        	} else {
    		        		if (cbRequest != null) {
    		        			// For a rejected request, cbRequest gets the real status together
    		        			// with any decoded error. cbResponse never fires for this request.
    		        			cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResp);
    		        		}
    		        	}
    				}
    		    
    		});
        } catch (ApiException ex) {
        	// An ApiException thrown synchronously by invokeAPI is rethrown unchanged to the
        	// caller. Exceptions raised inside the callbacks surface wherever invokeAPI runs them.
        	throw ex;
        }
        
    }
    /**
	 * Get Devices
	 */
	
	public int getDevices (String tenantId,String siteId,String meshId,String deviceId,String CsrmeshApplicationCode,String mesh_type,Integer multiple,Integer repeats, RequestSentCallback cbRequest,BeaconProxyDevicesResponseCallback cbResponse) throws ApiException {
    	// Get devices sends a GET to the get_devices path and follows the same steps as add. It
    	// differs in having no body and an empty accept argument, and it decodes into
    	// BeaconProxyDevicesResponse.
    	ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_devices".replaceAll("\\{format\\}","json");

        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        // postBody stays null because this GET sends no body.
        Object postBody = null;
        
        if (!"null".equals(String.valueOf(mesh_type)))
            queryParams.put("mesh_type", String.valueOf(mesh_type));
        
        
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple));
        
        
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats));
        
        
        headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);
        

        try {
        	
        	// The Accept header still names the stripped media type, while the accept argument
        	// below is empty.
        	headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
            
            
            // This empty accept value goes to invokeAPI, and an empty string is also passed to
            // ResponseLinkHandler when a link is followed.
            String accept= "";
            
            final boolean b = queryParams!=null && queryParams.get("ack")!=null && queryParams.get("ack").equals("true");
            final boolean b1 = (queryParams.get("ack")!=null);
            // As in add, b2 is true only for multiple above 1; multiple = 2 gives true.
            final Boolean b2 = (multiple!=null && multiple>1);
            
            // Passes "GET" with the null postBody, and returns invokeAPI's int before any reply
            // arrives.
            return apiInvoker.invokeAPI(basePath, path, "GET", queryParams, postBody, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
    			
    				@Override
    				public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
    					ErrorResponse errResp = null;
    					if(apiResponse.errResponse != null){
    						errResp = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
    					}
    					
    					
    					// Same split as in add: 200 or 202 is accepted, and any other status goes
    					// to cbRequest only.
    					if (apiResponse.status == 200 || apiResponse.status == 202) {
    		        		if(b1 && !b) {
    		        			//No response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        		} else if (apiResponse.status == 202) {
    		        			//Response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        			try {
    								// The 202 body must decode as a ResponseLink, and an
    								// ApiException here stops the follow-up.
    								ResponseLink respLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
    								ErrorResponse finalErrResp = errResp;
    								ResponseLinkHandler.getInstance().
    								responseWithApiClient(apiInvoker, basePath, "", headerParams, b2, respLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
    									@Override
    									public void onResponse(ApiInvoker.ApiResponse apiResponse) throws
    											ApiException {
    										if (apiResponse.status == 200 ) {
    	        								try {
    	        									// The reply fetched through the link decodes into
    	        									// BeaconProxyDevicesResponse and is delivered with
    	        									// status 0.
    	        									BeaconProxyDevicesResponse resp = (BeaconProxyDevicesResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyDevicesResponse.class);
    	        									if(cbResponse != null) {
    	        										cbResponse.onAckReceived(resp, 0, apiResponse.requestID, finalErrResp);
    	        									}
    	        								}  catch (ApiException ex)  {
    	        									throw ex;
    	        								}
    	        							}
    										else {
    											if(cbResponse != null) {
    												// A non-200 status from the link reaches cbResponse
    												// with a null result and that status.
    												cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, finalErrResp);
    											} 
    	        		        			}
    									}
    								});

    							} catch (ApiException ex) {
    								throw ex;
    							}
    		        			
    		        		} else if (apiResponse.status == 200 ) {
    	        				try {
    	        					// A direct 200 is decoded into BeaconProxyDevicesResponse and
    	        					// goes only to cbResponse.
    	        					BeaconProxyDevicesResponse resp = (BeaconProxyDevicesResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyDevicesResponse.class);
    	        					if(cbResponse != null) {
    	        						cbResponse.onAckReceived(resp, 0, apiResponse.requestID, errResp);
    	        					}
    	        				} catch (ApiException ex) {
    	        					throw ex;
    	        				}
    	        			} 
    		        	} else {
    		        		if (cbRequest != null) {
    		        			// Rejected statuses go only to cbRequest, together with the
    		        			// decoded error body if one was sent.
    		        			cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResp);
    		        		}
    		        	}
    				}
    		    
    		});
        } catch (ApiException ex) {
        	throw ex;
        }
        
    }
    /**
	 * Get Status
	 */
	
	public int getStatus (String tenantId,String siteId,String meshId,String deviceId,String CsrmeshApplicationCode,String mesh_type,Integer multiple,Integer repeats, RequestSentCallback cbRequest,BeaconProxyProxyStatusResponseCallback cbResponse) throws ApiException {
    	// Get status sends a GET to the get_status path with no body and an empty accept argument.
    	// It decodes into BeaconProxyProxyStatusResponse and otherwise matches get devices step
    	// for step.
    	ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_status".replaceAll("\\{format\\}","json");

        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        // postBody stays null because this GET sends no body.
        Object postBody = null;
        
        if (!"null".equals(String.valueOf(mesh_type)))
            queryParams.put("mesh_type", String.valueOf(mesh_type));
        
        
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple));
        
        
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats));
        
        
        headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);
        

        try {
        	
        	// The Accept header is still set to "application/vnd.csrmesh.vd08r16+json" even though
        	// the accept argument is empty.
        	headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
            
            
            String accept= "";
            
            final boolean b = queryParams!=null && queryParams.get("ack")!=null && queryParams.get("ack").equals("true");
            final boolean b1 = (queryParams.get("ack")!=null);
            // b2 is true only for a non-null multiple greater than 1, and it is handed to
            // ResponseLinkHandler on a 202.
            final Boolean b2 = (multiple!=null && multiple>1);
            
            return apiInvoker.invokeAPI(basePath, path, "GET", queryParams, postBody, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
    			
    				@Override
    				public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
    					ErrorResponse errResp = null;
    					if(apiResponse.errResponse != null){
    						errResp = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
    					}
    					
    					
    					// Accepts only 200 and 202, and every other status goes to cbRequest.
    					if (apiResponse.status == 200 || apiResponse.status == 202) {
    		        		if(b1 && !b) {
    		        			//No response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        		} else if (apiResponse.status == 202) {
    		        			//Response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        			try {
    								ResponseLink respLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
    								// This copy is needed because errResp is not effectively final
    								// and so cannot be captured by the inner callback.
    								ErrorResponse finalErrResp = errResp;
    								ResponseLinkHandler.getInstance().
    								responseWithApiClient(apiInvoker, basePath, "", headerParams, b2, respLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
    									@Override
    									public void onResponse(ApiInvoker.ApiResponse apiResponse) throws
    											ApiException {
    										if (apiResponse.status == 200 ) {
    	        								try {
    	        									// The link reply decodes into
    	        									// BeaconProxyProxyStatusResponse and is delivered
    	        									// with status 0.
    	        									BeaconProxyProxyStatusResponse resp = (BeaconProxyProxyStatusResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyProxyStatusResponse.class);
    	        									if(cbResponse != null) {
    	        										cbResponse.onAckReceived(resp, 0, apiResponse.requestID, finalErrResp);
    	        									}
    	        								}  catch (ApiException ex)  {
    	        									throw ex;
    	        								}
    	        							}
    										else {
    											if(cbResponse != null) {
    												// A failed link reply yields a null result with the
    												// link's status.
    												cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, finalErrResp);
    											} 
    	        		        			}
    									}
    								});

    							} catch (ApiException ex) {
    								throw ex;
    							}
    		        			
    		        		} else if (apiResponse.status == 200 ) {
    	        				try {
    	        					// A direct 200 carries the status result itself, and only
    	        					// cbResponse is called.
    	        					BeaconProxyProxyStatusResponse resp = (BeaconProxyProxyStatusResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyProxyStatusResponse.class);
    	        					if(cbResponse != null) {
    	        						cbResponse.onAckReceived(resp, 0, apiResponse.requestID, errResp);
    	        					}
    	        				} catch (ApiException ex) {
    	        					throw ex;
    	        				}
    	        			} 
    		        	} else {
    		        		if (cbRequest != null) {
    		        			// cbRequest receives the rejection status, and cbResponse stays
    		        			// silent.
    		        			cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResp);
    		        		}
    		        	}
    				}
    		    
    		});
        } catch (ApiException ex) {
        	throw ex;
        }
        
    }
    /**
	 * Remove Devices
	 */
	
	public int remove (String tenantId,String siteId,String meshId,String deviceId,String CsrmeshApplicationCode,String mesh_type,Integer multiple,Integer repeats,BeaconProxyRemoveRequest body, RequestSentCallback cbRequest,BeaconProxyCommandStatusDevicesResponseCallback cbResponse) throws ApiException {
    	// Remove posts a BeaconProxyRemoveRequest to the remove path. It uses the same accept
    	// handling and result type as add, so one cbResponse implementation can serve both.
    	ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/remove".replaceAll("\\{format\\}","json");

        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        
        // replaces a parameter with the value of your argument
        
            path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        
        if (!"null".equals(String.valueOf(mesh_type)))
            queryParams.put("mesh_type", String.valueOf(mesh_type));
        
        
        // Example: multiple = null leaves the key out, and multiple = 1 sends multiple=1 but still
        // makes b2 false.
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple));
        
        
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats));
        
        
        headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);
        

        try {
        	
        	headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
            
            
            // Unlike the GET methods, the stripped media type is passed both here and to the link
            // follow-up.
            String accept= "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
            
            final boolean b = queryParams!=null && queryParams.get("ack")!=null && queryParams.get("ack").equals("true");
            final boolean b1 = (queryParams.get("ack")!=null);
            final Boolean b2 = (multiple!=null && multiple>1);
            
            // POST with body and the filled headers; invokeAPI's int is returned at once.
            return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, body, headerParams, accept, new ApiInvoker.ApiResponseCallback() {
    			
    				@Override
    				public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
    					ErrorResponse errResp = null;
    					if(apiResponse.errResponse != null){
    						errResp = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
    					}
    					
    					
    					// Only 200 and 202 are accepted, and any other status reaches cbRequest
    					// only.
    					if (apiResponse.status == 200 || apiResponse.status == 202) {
    		        		if(b1 && !b) {
    		        			//No response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        		} else if (apiResponse.status == 202) {
    		        			//Response link expected. Call request sent callback with status 0
    		        			if(cbRequest != null) {
    		        				cbRequest.onRequestSent(0, apiResponse.requestID, errResp);
    		        			}
    		        			try {
    								// Decodes the 202 body into a ResponseLink, and a failure
    								// throws before the link is followed.
    								ResponseLink respLink = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
    								ErrorResponse finalErrResp = errResp;
    								// Follows the link with the same base path, accept value,
    								// headers, b2 and request ID as the original request.
    								ResponseLinkHandler.getInstance().
    								responseWithApiClient(apiInvoker, basePath, accept, headerParams, b2, respLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
    									@Override
    									public void onResponse(ApiInvoker.ApiResponse apiResponse) throws
    											ApiException {
    										if (apiResponse.status == 200 ) {
    	        								try {
    	        									// The link reply decodes into
    	        									// BeaconProxyCommandStatusDevicesResponse, the same
    	        									// type add uses.
    	        									BeaconProxyCommandStatusDevicesResponse resp = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyCommandStatusDevicesResponse.class);
    	        									if(cbResponse != null) {
    	        										cbResponse.onAckReceived(resp, 0, apiResponse.requestID, finalErrResp);
    	        									}
    	        								}  catch (ApiException ex)  {
    	        									throw ex;
    	        								}
    	        							}
    										else {
    											if(cbResponse != null) {
    												// A non-200 link reply reaches cbResponse with a
    												// null result and that status.
    												cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, finalErrResp);
    											} 
    	        		        			}
    									}
    								});

    							} catch (ApiException ex) {
    								throw ex;
    							}
    		        			
    		        		} else if (apiResponse.status == 200 ) {
    	        				try {
    	        					BeaconProxyCommandStatusDevicesResponse resp = (BeaconProxyCommandStatusDevicesResponse) ApiInvoker.deserialize(apiResponse.response, "", BeaconProxyCommandStatusDevicesResponse.class);
    	        					if(cbResponse != null) {
    	        						// A direct 200 reaches only cbResponse, with status 0 and
    	        						// any decoded error body.
    	        						cbResponse.onAckReceived(resp, 0, apiResponse.requestID, errResp);
    	        					}
    	        				} catch (ApiException ex) {
    	        					throw ex;
    	        				}
    	        			} 
    		        	} else {
    		        		if (cbRequest != null) {
    		        			// A rejected remove reaches only cbRequest, with the server's
    		        			// status.
    		        			cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResp);
    		        		}
    		        	}
    				}
    		    
    		});
        } catch (ApiException ex) {
        	throw ex;
        }
        
    }
    
}
