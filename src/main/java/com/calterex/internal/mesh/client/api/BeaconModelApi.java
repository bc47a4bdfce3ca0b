/*
 * Sends beacon-model messages to one mesh device through the server whose URL Config supplies,
 * with one public method per message. Each method fills the device path with escaped tenant, site,
 * mesh and device ids, adds the non-null optional values as query parameters and the application
 * code and Accept type as headers, and hands all of it to the shared ApiInvoker singleton along
 * with a callback. That callback sorts the reply by status: anything other than 200 or 202 reaches
 * cbRequest as a rejection, 200 carries the device's answer straight to cbResponse, and 202 tells
 * cbRequest the message was sent and passes the returned ResponseLink to the ResponseLinkHandler
 * singleton, whose own callback delivers the answer or its failing status to cbResponse.
 * payloadAck stops after notifying cbRequest and takes no response callback. The methods keep no
 * state between calls, and each returns whatever invokeAPI returns.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponse;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class BeaconModelApi {
	/**
	 * Invokes getBeaconStatus operation
	 * POST /tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_beacon_status
	 * 
	 * @param tenantId  (required)
	 * @param siteId  (required)
	 * @param meshId  (required)
	 * @param deviceId  (required)
	 * @param csrmeshApplicationCode  (required)
	 * @param meshType  (optional)
	 * @param multiple  (optional)
	 * @param repeats  (optional)
	 * @param beaconGetBeaconStatusRequest Beacon Status Get
	 * @param cbRequest condition 1: request sent, 2: CNC rejected request 
	 * @param cbResponse response returned from a device
	 * @return result of the API invocation
	 * @throws ApiException if the invocation fails
	 */
	public int getBeaconStatus (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, BeaconGetBeaconStatusRequest beaconGetBeaconStatusRequest, RequestSentCallback cbRequest, BeaconBeaconStatusResponseCallback cbResponse)throws ApiException {
		// create path 
		ApiInvoker apiInvoker=ApiInvoker.getInstance();
		// The server URL is fetched from Config on each call rather than held in this class.
		String apiServerUrl=Config.getCNCServerUrl();

		// Each placeholder is replaced by the id as returned from apiInvoker.escapeString; calling
		// toString() on a null id throws NullPointerException here, before any request is built,
		// so the four ids are in effect required.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_beacon_status".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));		
		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		// Headers go in their own map because the same map is later handed to ResponseLinkHandler,
		// while the query values are only used for this first request.
		Map<String, String> headerParams = new HashMap<String, String>();
		// An optional value becomes a query entry only when it is non-null and its text is not
		// "null", so a meshType passed as the literal string "null" is dropped just like a real
		// null; with multiple null and repeats 2, only repeats=2 is sent.
		if (meshType != null && !"null".equals(meshType.toString()))
         queryParams.put("mesh_type", meshType.toString());
		if (multiple != null && !"null".equals(multiple.toString()))
         queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
         queryParams.put("repeats", repeats.toString());
		// The application code header is stored unconditionally, so a null code goes into the map
		// as a null value, because HashMap accepts null values.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// header params
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		// Stripping "mediaType=" and both braces turns
		// "{mediaType=application/vnd.csrmesh.vd08r16+json}" into
		// "application/vnd.csrmesh.vd08r16+json", which is what the Accept header carries.
		headerParams.put("Accept", accept);

		// The same media type is given to invokeAPI for the first reply and to ResponseLinkHandler
		// for the reply fetched through a link.
		String responseMediaType = accept ;
		// ackTrue holds only when an "ack" query value equals exactly "true"; the comparison is
		// case-sensitive, so "TRUE" counts as false.
		final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		// Together with ackTrue, this picks the branch in the callback that reports only the send
		// and never decodes or fetches a device response.
		final boolean hasAck = queryParams.get("ack") != null;
		// Only a multiple greater than 1 counts: 3 gives true, while 1, 0, a negative value or
		// null give false; the flag is passed on to ResponseLinkHandler.
		final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
		
		// The -1 is replaced by invokeAPI's result whenever that call returns normally, because an
		// ApiException leaves this method without reaching the return.
		Integer responseCode = -1;
		
		
		try {
			// The anonymous callback reads cbRequest, cbResponse, hasAck, ackTrue, isMultiple,
			// headerParams and responseMediaType, which is why these locals and parameters are
			// final or never reassigned.
			responseCode = apiInvoker.invokeAPI(apiServerUrl, path, "POST", queryParams, beaconGetBeaconStatusRequest, headerParams, responseMediaType, new ApiInvoker.ApiResponseCallback() {
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
    		        // The error body is decoded once here, and this same object is passed to every
    		        // callback triggered by this reply, including the callback for the reply
    		        // fetched through the link.
    		        ErrorResponse errResponse;
    		        if(response.errResponse != null){
    		           	errResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse,"ErrorResponse", ErrorResponse.class);
    		        } else {
    		        	errResponse = null;
    		        }
    		             
                    // Any status other than 200 or 202 counts as a rejection, and the raw status
                    // becomes the code: a 404 leads to cbRequest.onRequestSent(404, requestID,
                    // errResponse), and cbResponse is not called.
                    if( response.status != 200 && response.status != 202){ // request rejected by CNC
           		        if (cbRequest != null)
           			         cbRequest.onRequestSent(response.status, response.requestID, errResponse);
    		        }else{
           		        // When an "ack" value other than "true" is present, both 200 and 202 end
           		        // here, with cbRequest receiving code 0 and nothing further happening.
           		        if (hasAck && ackTrue == false){
               		        if (cbRequest != null)
                   		        cbRequest.onRequestSent(0, response.requestID, errResponse);
           		        }else if(response.status != 202){
           		    		// On a direct 200 the body already holds the device's answer, so only
           		    		// cbResponse is notified, with code 0, and cbRequest hears nothing on
           		    		// this path.
           		    		if (response.status == 200){
		                        try{ // send response to app
		                        	 // The empty type name here differs from the "ErrorResponse"
		                        	 // name used when decoding the error body.
		                        	 BeaconBeaconStatusResponse responseObj = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response,"", BeaconBeaconStatusResponse.class);
	                    		        if (cbResponse != null)
			                        	 cbResponse.onAckReceived(responseObj, 0, response.requestID, errResponse);
		                        } catch (ApiException exception) {
				       		        // A body that fails to decode propagates out of onResponse,
				       		        // and cbResponse is not called.
				       		        throw exception;
		                        }  
           		    		}
           		        }else{ // 202: the response is fetched through the returned link
           		            // On 202, cbRequest is told with code 0 before the link is decoded, so
           		            // the send notice arrives even if decoding or the follow-up fails
           		            // afterwards.
           		            if (cbRequest != null)
                	            cbRequest.onRequestSent(0, response.requestID, errResponse);
		                   
                    		try{
                    			// A 202 body holds a ResponseLink instead of the device's answer.
                    			ResponseLink responseObj = (ResponseLink) ApiInvoker.deserialize(response.response,"", ResponseLink.class);
                    			// The handler receives the same invoker, server URL, headers and
                    			// media type as the first request, plus isMultiple and this
                    			// reply's requestID, and reports through the callback defined
                    			// below.
                    			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServerUrl, responseMediaType, headerParams, isMultiple, responseObj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                    			public void onResponse(ApiInvoker.ApiResponse response)throws ApiException {
		                    		// This response parameter shadows the outer one, so the
		                    		// status, body and requestID all come from the linked reply,
		                    		// while errResponse still comes from the first reply.
		                    		if (response.status == 200){
	                    		        try{ // send response to app
	                    		        	BeaconBeaconStatusResponse resp = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response,"", BeaconBeaconStatusResponse.class);
	                    		        	if (cbResponse != null)
				                          		cbResponse.onAckReceived(resp, 0, response.requestID, errResponse);
			                    		} catch (ApiException exception) {
		            			       		throw exception;
			                    		}  
		                    		}else{
		                			   	// A linked reply other than 200 reaches cbResponse with a
		                			   	// null object and that reply's status, so a nonzero code
		                			   	// marks a failed fetch, while a successful fetch reports
		                			   	// 0.
		                			   	if (cbResponse != null)
		                			   		cbResponse.onAckReceived(null, response.status, response.requestID, errResponse);   
		                    		}
                           		return;
                    			}});
                    		} catch (ApiException exception) {
        				       	throw exception;
                    		}  
           		        }
    		        }
				}});
		} catch (ApiException exception) {
			// The catch only rethrows, so an ApiException from invokeAPI reaches the caller
			// unchanged.
			throw exception;
		}        
		return responseCode;
	}
	/**
	 * Invokes getPayload operation
	 * POST /tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_payload
	 * 
	 * @param tenantId  (required)
	 * @param siteId  (required)
	 * @param meshId  (required)
	 * @param deviceId  (required)
	 * @param csrmeshApplicationCode  (required)
	 * @param meshType  (optional)
	 * @param multiple  (optional)
	 * @param repeats  (optional)
	 * @param beaconGetPayloadRequest Beacon Payload Get
	 * @param cbRequest condition 1: request sent, 2: CNC rejected request 
	 * @param cbResponse response returned from a device
	 * @return result of the API invocation
	 * @throws ApiException if the invocation fails
	 */
	public int getPayload (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, BeaconGetPayloadRequest beaconGetPayloadRequest, RequestSentCallback cbRequest, BeaconSetPayloadResponseCallback cbResponse)throws ApiException {
		// create path 
		ApiInvoker apiInvoker=ApiInvoker.getInstance();
		// Like every method here, this one reads the server URL afresh through Config.
		String apiServerUrl=Config.getCNCServerUrl();

		// Only the final path segment differs from getBeaconStatus; a null id again throws
		// NullPointerException before the request is sent.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_payload".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));		
		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// The same null and "null" filtering applies; for an Integer, toString never yields
		// "null", so only the null check matters for multiple and repeats.
		if (meshType != null && !"null".equals(meshType.toString()))
         queryParams.put("mesh_type", meshType.toString());
		if (multiple != null && !"null".equals(multiple.toString()))
         queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
         queryParams.put("repeats", repeats.toString());
		// As in the other methods, this header is set even when the code is null.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// header params
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		// The Accept value resolves to the same JSON vendor type that getBeaconStatus uses.
		headerParams.put("Accept", accept);

		String responseMediaType = accept ;
		final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		final boolean hasAck = queryParams.get("ack") != null;
		// With multiple 2 this is true; with multiple 1 it is false, even though "multiple=1" is
		// still sent as a query value.
		final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
		
		Integer responseCode = -1;
		
		
		try {
			// The get-payload request object becomes the POST body; the reply is handled by the
			// same status logic as in getBeaconStatus.
			responseCode = apiInvoker.invokeAPI(apiServerUrl, path, "POST", queryParams, beaconGetPayloadRequest, headerParams, responseMediaType, new ApiInvoker.ApiResponseCallback() {
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
    		        ErrorResponse errResponse;
    		        if(response.errResponse != null){
    		           	// If the error body cannot be decoded, the ApiException escapes before any
    		           	// callback runs.
    		           	errResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse,"ErrorResponse", ErrorResponse.class);
    		        } else {
    		        	errResponse = null;
    		        }
    		             
                    // Rejections are reported only through cbRequest, carrying the server status.
                    if( response.status != 200 && response.status != 202){ // request rejected by CNC
           		        if (cbRequest != null)
           			         cbRequest.onRequestSent(response.status, response.requestID, errResponse);
    		        }else{
           		        // This early exit bypasses both the direct answer and the link follow-up.
           		        if (hasAck && ackTrue == false){
               		        if (cbRequest != null)
                   		        cbRequest.onRequestSent(0, response.requestID, errResponse);
           		        }else if(response.status != 202){
           		    		if (response.status == 200){
		                        try{ // send response to app
		                        	 // A direct 200 body is decoded as BeaconSetPayloadResponse,
		                        	 // the type that cbResponse's onAckReceived accepts in this
		                        	 // method.
		                        	 BeaconSetPayloadResponse responseObj = (BeaconSetPayloadResponse) ApiInvoker.deserialize(response.response,"", BeaconSetPayloadResponse.class);
	                    		        if (cbResponse != null)
			                        	 cbResponse.onAckReceived(responseObj, 0, response.requestID, errResponse);
		                        } catch (ApiException exception) {
				       		        throw exception;
		                        }  
           		    		}
           		        }else{ // 202: the response is fetched through the returned link
           		            // The send is confirmed with code 0 before the ResponseLink is
           		            // processed.
           		            if (cbRequest != null)
                	            cbRequest.onRequestSent(0, response.requestID, errResponse);
		                   
                    		try{
                    			ResponseLink responseObj = (ResponseLink) ApiInvoker.deserialize(response.response,"", ResponseLink.class);
                    			// Passing isMultiple lets the handler know that more than one
                    			// device reply was requested.
                    			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServerUrl, responseMediaType, headerParams, isMultiple, responseObj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                    			public void onResponse(ApiInvoker.ApiResponse response)throws ApiException {
		                    		if (response.status == 200){
	                    		        try{ // send response to app
	                    		        	// The linked answer is decoded into the same
	                    		        	// BeaconSetPayloadResponse type as a direct 200.
	                    		        	BeaconSetPayloadResponse resp = (BeaconSetPayloadResponse) ApiInvoker.deserialize(response.response,"", BeaconSetPayloadResponse.class);
	                    		        	if (cbResponse != null)
				                          		cbResponse.onAckReceived(resp, 0, response.requestID, errResponse);
			                    		} catch (ApiException exception) {
		            			       		throw exception;
			                    		}  
		                    		}else{
		                			   	// Failed fetches reach cbResponse as a null object plus
		                			   	// the linked reply's status.
		                			   	if (cbResponse != null)
		                			   		cbResponse.onAckReceived(null, response.status, response.requestID, errResponse);   
		                    		}
                           		return;
                    			}});
                    		} catch (ApiException exception) {
        				       	throw exception;
                    		}  
           		        }
    		        }
				}});
		} catch (ApiException exception) {
			throw exception;
		}        
		// The returned int comes from invokeAPI, not from any callback.
		return responseCode;
	}
	/**
	 * Invokes getTypes operation
	 * GET /tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_types
	 * 
	 * @param tenantId  (required)
	 * @param siteId  (required)
	 * @param meshId  (required)
	 * @param deviceId  (required)
	 * @param csrmeshApplicationCode  (required)
	 * @param meshType  (optional)
	 * @param multiple  (optional)
	 * @param repeats  (optional)
	 * @param cbRequest condition 1: request sent, 2: CNC rejected request 
	 * @param cbResponse response returned from a device
	 * @return result of the API invocation
	 * @throws ApiException if the invocation fails
	 */
	public int getTypes (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, RequestSentCallback cbRequest, BeaconTypesResponseCallback cbResponse)throws ApiException {
		// create path 
		ApiInvoker apiInvoker=ApiInvoker.getInstance();
		// The URL is fetched on each call, as in the POST methods.
		String apiServerUrl=Config.getCNCServerUrl();

		// The ids are escaped and substituted the same way, with get_types as the last segment.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_types".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));		
		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// Only mesh_type, multiple and repeats can become query values; nothing in this method
		// adds "ack".
		if (meshType != null && !"null".equals(meshType.toString()))
         queryParams.put("mesh_type", meshType.toString());
		if (multiple != null && !"null".equals(multiple.toString()))
         queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
         queryParams.put("repeats", repeats.toString());
		// The application code travels as a header even on this GET.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// header params	

		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		// The Accept header carries the JSON vendor type here too, even though responseMediaType
		// below is set differently.
		headerParams.put("Accept", accept);

		// body params
		String requestBody = null;

		// Unlike the POST methods, the expected response type passed to invokeAPI and
		// ResponseLinkHandler is the empty string rather than the Accept value.
		String responseMediaType = "";
		final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		final boolean hasAck = queryParams.get("ack") != null;
		// The same rule applies: only multiple greater than 1 sets the flag.
		final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
		
		// As before, -1 stands only until invokeAPI returns.
		Integer responseCode = -1;
		
		
		try {
			// This is the one GET in the class, and it sends the null requestBody as its body.
			responseCode = apiInvoker.invokeAPI(apiServerUrl, path, "GET", queryParams, requestBody, headerParams, responseMediaType, new ApiInvoker.ApiResponseCallback() {
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
    		        ErrorResponse errResponse;
    		        if(response.errResponse != null){
    		           	// The error body is decoded before the status is checked, so even a 200
    		           	// can pass a non-null errResponse to cbResponse.
    		           	errResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse,"ErrorResponse", ErrorResponse.class);
    		        } else {
    		        	errResponse = null;
    		        }
    		             
                    // A status other than 200 or 202 reaches cbRequest and stops there.
                    if( response.status != 200 && response.status != 202){ // request rejected by CNC
           		        if (cbRequest != null)
           			         cbRequest.onRequestSent(response.status, response.requestID, errResponse);
    		        }else{
           		        // When this branch applies, cbRequest receives code 0 and no answer is
           		        // delivered.
           		        if (hasAck && ackTrue == false){
               		        if (cbRequest != null)
                   		        cbRequest.onRequestSent(0, response.requestID, errResponse);
           		        }else if(response.status != 202){
           		    		if (response.status == 200){
		                        try{ // send response to app
		                        	 // A direct 200 body is decoded as BeaconTypesResponse.
		                        	 BeaconTypesResponse responseObj = (BeaconTypesResponse) ApiInvoker.deserialize(response.response,"", BeaconTypesResponse.class);
	                    		        if (cbResponse != null)
			                        	 cbResponse.onAckReceived(responseObj, 0, response.requestID, errResponse);
		                        } catch (ApiException exception) {
				       		        throw exception;
		                        }  
           		    		}
           		        }else{ // 202: the response is fetched through the returned link
           		            // On 202 the send is acknowledged before the link is followed.
           		            if (cbRequest != null)
                	            cbRequest.onRequestSent(0, response.requestID, errResponse);
		                   
                    		try{
                    			ResponseLink responseObj = (ResponseLink) ApiInvoker.deserialize(response.response,"", ResponseLink.class);
                    			// The empty responseMediaType is forwarded here as well, so the
                    			// follow-up uses the same expectation as the first request.
                    			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServerUrl, responseMediaType, headerParams, isMultiple, responseObj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                    			public void onResponse(ApiInvoker.ApiResponse response)throws ApiException {
		                    		if (response.status == 200){
	                    		        try{ // send response to app
	                    		        	// A linked 200 is decoded into BeaconTypesResponse and
	                    		        	// passed to cbResponse with code 0.
	                    		        	BeaconTypesResponse resp = (BeaconTypesResponse) ApiInvoker.deserialize(response.response,"", BeaconTypesResponse.class);
	                    		        	if (cbResponse != null)
				                          		cbResponse.onAckReceived(resp, 0, response.requestID, errResponse);
			                    		} catch (ApiException exception) {
		            			       		throw exception;
			                    		}  
		                    		}else{
		                			   	// Otherwise cbResponse receives a null object and the
		                			   	// failing status.
		                			   	if (cbResponse != null)
		                			   		cbResponse.onAckReceived(null, response.status, response.requestID, errResponse);   
		                    		}
                           		return;
                    			}});
                    		} catch (ApiException exception) {
        				       	throw exception;
                    		}  
           		        }
    		        }
				}});
		} catch (ApiException exception) {
			throw exception;
		}        
		// The caller gets invokeAPI's result, which is separate from the callback codes.
		return responseCode;
	}
	/**
	 * Invokes payloadAck operation
	 * POST /tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/payload_ack
	 * 
	 * @param tenantId  (required)
	 * @param siteId  (required)
	 * @param meshId  (required)
	 * @param deviceId  (required)
	 * @param csrmeshApplicationCode  (required)
	 * @param meshType  (optional)
	 * @param repeats  (optional)
	 * @param beaconPayloadAckRequest Ack
	 * @param cbRequest condition 1: request sent, 2: CNC rejected request 
	 * @return result of the API invocation
	 * @throws ApiException if the invocation fails
	 */
	public int payloadAck (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer repeats, BeaconPayloadAckRequest beaconPayloadAckRequest, RequestSentCallback cbRequest)throws ApiException {
		// create path 
		ApiInvoker apiInvoker=ApiInvoker.getInstance();
		// The server URL comes from Config, as elsewhere in the class.
		String apiServerUrl=Config.getCNCServerUrl();

		// The path is built the same way, ending in payload_ack.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/payload_ack".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));		
		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// This method takes no multiple value, so only mesh_type and repeats can become query
		// parameters.
		if (meshType != null && !"null".equals(meshType.toString()))
         queryParams.put("mesh_type", meshType.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
         queryParams.put("repeats", repeats.toString());
		// The application code header is added whether or not it is null.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// header params
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		// Accept is set to the same JSON vendor type as in the other methods.
		headerParams.put("Accept", accept);

		// This media type is used only for the first request, because this method never follows a
		// link.
		String responseMediaType = accept ;
		
		// The -1 is overwritten when invokeAPI returns.
		Integer responseCode = -1;
		
		
		try {
			// The ack request object is sent as the POST body, and the callback reports only
			// through cbRequest.
			responseCode = apiInvoker.invokeAPI(apiServerUrl, path, "POST", queryParams, beaconPayloadAckRequest, headerParams, responseMediaType, new ApiInvoker.ApiResponseCallback() {
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
    		        // The initializer to null stands in for the else branch that the other methods
    		        // write out.
    		        ErrorResponse errResponse = null;
    		        if(response.errResponse != null){
    		           	errResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse,"ErrorResponse", ErrorResponse.class);
    		        } 
    		             
                    // A rejection passes the server's status to cbRequest.
                    if( response.status != 200 && response.status != 202){ // request rejected by CNC
           		        if (cbRequest != null)
           			         cbRequest.onRequestSent(response.status, response.requestID, errResponse);
    		        }else{
        		        // Both 200 and 202 are treated as success with code 0; the body, including
        		        // any ResponseLink, is never decoded, so no device answer is delivered.
        		        if (cbRequest != null)
        		        	cbRequest.onRequestSent(0, response.requestID, errResponse);
    		        }
				}});
		} catch (ApiException exception) {
			// The ApiException is rethrown unchanged.
			throw exception;
		}        
		// This is the value returned by invokeAPI.
		return responseCode;
	}
	/**
	 * Invokes setPayload operation
	 * POST /tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_payload
	 * 
	 * @param tenantId  (required)
	 * @param siteId  (required)
	 * @param meshId  (required)
	 * @param deviceId  (required)
	 * @param csrmeshApplicationCode  (required)
	 * @param meshType  (optional)
	 * @param multiple  (optional)
	 * @param repeats  (optional)
	 * @param beaconSetPayloadRequest Beacon Payload Set
	 * @param cbRequest condition 1: request sent, 2: CNC rejected request 
	 * @param cbResponse response returned from a device
	 * @return result of the API invocation
	 * @throws ApiException if the invocation fails
	 */
	public int setPayload (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, BeaconSetPayloadRequest beaconSetPayloadRequest, RequestSentCallback cbRequest, BeaconPayloadAckResponseCallback cbResponse)throws ApiException {
		// create path 
		ApiInvoker apiInvoker=ApiInvoker.getInstance();
		// The server URL is fetched from Config on each call.
		String apiServerUrl=Config.getCNCServerUrl();

		// The ids are escaped into the path, with set_payload as the final segment.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_payload".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));		
		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// The same null and "null" filters decide which optional query values are sent.
		if (meshType != null && !"null".equals(meshType.toString()))
         queryParams.put("mesh_type", meshType.toString());
		if (multiple != null && !"null".equals(multiple.toString()))
         queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
         queryParams.put("repeats", repeats.toString());
		// The header is stored even when the code is null.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// header params
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		// Accept holds the JSON vendor type.
		headerParams.put("Accept", accept);

		// This media type is reused for the linked follow-up.
		String responseMediaType = accept ;
		final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		final boolean hasAck = queryParams.get("ack") != null;
		// For example, multiple 4 sets the flag and null clears it.
		final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
		
		Integer responseCode = -1;
		
		
		try {
			// The set-payload request becomes the POST body.
			responseCode = apiInvoker.invokeAPI(apiServerUrl, path, "POST", queryParams, beaconSetPayloadRequest, headerParams, responseMediaType, new ApiInvoker.ApiResponseCallback() {
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
    		        ErrorResponse errResponse;
    		        if(response.errResponse != null){
    		           	// A decoding failure here propagates before any callback fires.
    		           	errResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse,"ErrorResponse", ErrorResponse.class);
    		        } else {
    		        	errResponse = null;
    		        }
    		             
                    // A status other than 200 or 202 goes to cbRequest as the code.
                    if( response.status != 200 && response.status != 202){ // request rejected by CNC
           		        if (cbRequest != null)
           			         cbRequest.onRequestSent(response.status, response.requestID, errResponse);
    		        }else{
           		        // Here the send is acknowledged and nothing more is done.
           		        if (hasAck && ackTrue == false){
               		        if (cbRequest != null)
                   		        cbRequest.onRequestSent(0, response.requestID, errResponse);
           		        }else if(response.status != 202){
           		    		if (response.status == 200){
		                        try{ // send response to app
		                        	 // A direct 200 body is decoded as BeaconPayloadAckResponse,
		                        	 // matching the BeaconPayloadAckResponseCallback taken by this
		                        	 // method.
		                        	 BeaconPayloadAckResponse responseObj = (BeaconPayloadAckResponse) ApiInvoker.deserialize(response.response,"", BeaconPayloadAckResponse.class);
	                    		        if (cbResponse != null)
			                        	 cbResponse.onAckReceived(responseObj, 0, response.requestID, errResponse);
		                        } catch (ApiException exception) {
				       		        throw exception;
		                        }  
           		    		}
           		        }else{ // 202: the response is fetched through the returned link
           		            // On 202, cbRequest learns of the send with code 0 first.
           		            if (cbRequest != null)
                	            cbRequest.onRequestSent(0, response.requestID, errResponse);
		                   
                    		try{
                    			ResponseLink responseObj = (ResponseLink) ApiInvoker.deserialize(response.response,"", ResponseLink.class);
                    			// The handler receives the original headers, so the application
                    			// code and Accept type are available to the follow-up.
                    			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServerUrl, responseMediaType, headerParams, isMultiple, responseObj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                    			public void onResponse(ApiInvoker.ApiResponse response)throws ApiException {
		                    		if (response.status == 200){
	                    		        try{ // send response to app
	                    		        	// A linked 200 is decoded into the same
	                    		        	// BeaconPayloadAckResponse type.
	                    		        	BeaconPayloadAckResponse resp = (BeaconPayloadAckResponse) ApiInvoker.deserialize(response.response,"", BeaconPayloadAckResponse.class);
	                    		        	if (cbResponse != null)
				                          		cbResponse.onAckReceived(resp, 0, response.requestID, errResponse);
			                    		} catch (ApiException exception) {
		            			       		throw exception;
			                    		}  
		                    		}else{
		                			   	// A linked status other than 200 is passed on with a null
		                			   	// object.
		                			   	if (cbResponse != null)
		                			   		cbResponse.onAckReceived(null, response.status, response.requestID, errResponse);   
		                    		}
                           		return;
                    			}});
                    		} catch (ApiException exception) {
        				       	throw exception;
                    		}  
           		        }
    		        }
				}});
		} catch (ApiException exception) {
			throw exception;
		}        
		// The method returns invokeAPI's result.
		return responseCode;
	}
	/**
	 * Invokes setStatus operation
	 * POST /tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_status
	 * 
	 * @param tenantId  (required)
	 * @param siteId  (required)
	 * @param meshId  (required)
	 * @param deviceId  (required)
	 * @param csrmeshApplicationCode  (required)
	 * @param meshType  (optional)
	 * @param multiple  (optional)
	 * @param repeats  (optional)
	 * @param beaconSetStatusRequest Beacon Status Set
	 * @param cbRequest condition 1: request sent, 2: CNC rejected request 
	 * @param cbResponse response returned from a device
	 * @return result of the API invocation
	 * @throws ApiException if the invocation fails
	 */
	public int setStatus (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, BeaconSetStatusRequest beaconSetStatusRequest, RequestSentCallback cbRequest, BeaconBeaconStatusResponseCallback cbResponse)throws ApiException {
		// create path 
		ApiInvoker apiInvoker=ApiInvoker.getInstance();
		// Config supplies the server URL on each call.
		String apiServerUrl=Config.getCNCServerUrl();

		// The path ends in set_status and is built exactly as in the other methods.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_status".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));		
		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();
		// Optional values are filtered the same way as elsewhere.
		if (meshType != null && !"null".equals(meshType.toString()))
         queryParams.put("mesh_type", meshType.toString());
		if (multiple != null && !"null".equals(multiple.toString()))
         queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
         queryParams.put("repeats", repeats.toString());
		// The header is added even when the application code is null.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// header params
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		// Accept is the JSON vendor type.
		headerParams.put("Accept", accept);

		// The same value guides both the first reply and the linked reply.
		String responseMediaType = accept ;
		final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		final boolean hasAck = queryParams.get("ack") != null;
		// Only multiple greater than 1 yields true.
		final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
		
		Integer responseCode = -1;
		
		
		try {
			// The set-status request is the POST body, while the reply is decoded exactly as in
			// getBeaconStatus.
			responseCode = apiInvoker.invokeAPI(apiServerUrl, path, "POST", queryParams, beaconSetStatusRequest, headerParams, responseMediaType, new ApiInvoker.ApiResponseCallback() {
                public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
    		        ErrorResponse errResponse;
    		        if(response.errResponse != null){
    		           	// The error body is decoded once and shared with all later callbacks.
    		           	errResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse,"ErrorResponse", ErrorResponse.class);
    		        } else {
    		        	errResponse = null;
    		        }
    		             
                    // A rejection reports the server status through cbRequest alone.
                    if( response.status != 200 && response.status != 202){ // request rejected by CNC
           		        if (cbRequest != null)
           			         cbRequest.onRequestSent(response.status, response.requestID, errResponse);
    		        }else{
           		        // This early return reports only the send, with code 0.
           		        if (hasAck && ackTrue == false){
               		        if (cbRequest != null)
                   		        cbRequest.onRequestSent(0, response.requestID, errResponse);
           		        }else if(response.status != 202){
           		    		if (response.status == 200){
		                        try{ // send response to app
		                        	 // A direct 200 becomes a BeaconBeaconStatusResponse, the same
		                        	 // type that getBeaconStatus delivers.
		                        	 BeaconBeaconStatusResponse responseObj = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response,"", BeaconBeaconStatusResponse.class);
	                    		        if (cbResponse != null)
			                        	 cbResponse.onAckReceived(responseObj, 0, response.requestID, errResponse);
		                        } catch (ApiException exception) {
				       		        throw exception;
		                        }  
           		    		}
           		        }else{ // 202: the response is fetched through the returned link
           		            // On 202, the send notice precedes any attempt to follow the link.
           		            if (cbRequest != null)
                	            cbRequest.onRequestSent(0, response.requestID, errResponse);
		                   
                    		try{
                    			ResponseLink responseObj = (ResponseLink) ApiInvoker.deserialize(response.response,"", ResponseLink.class);
                    			// isMultiple and the first reply's requestID accompany the link to
                    			// the handler.
                    			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServerUrl, responseMediaType, headerParams, isMultiple, responseObj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                    			public void onResponse(ApiInvoker.ApiResponse response)throws ApiException {
		                    		if (response.status == 200){
	                    		        try{ // send response to app
	                    		        	// A linked 200 is decoded into
	                    		        	// BeaconBeaconStatusResponse and reported with code 0.
	                    		        	BeaconBeaconStatusResponse resp = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response,"", BeaconBeaconStatusResponse.class);
	                    		        	if (cbResponse != null)
				                          		cbResponse.onAckReceived(resp, 0, response.requestID, errResponse);
			                    		} catch (ApiException exception) {
		            			       		throw exception;
			                    		}  
		                    		}else{
		                			   	// A failed linked reply reaches cbResponse as null
		                			   	// together with its status.
		                			   	if (cbResponse != null)
		                			   		cbResponse.onAckReceived(null, response.status, response.requestID, errResponse);   
		                    		}
                           		return;
                    			}});
                    		} catch (ApiException exception) {
        				       	throw exception;
                    		}  
           		        }
    		        }
				}});
		} catch (ApiException exception) {
			throw exception;
		}        
		// The value returned is invokeAPI's result.
		return responseCode;
	}

}
