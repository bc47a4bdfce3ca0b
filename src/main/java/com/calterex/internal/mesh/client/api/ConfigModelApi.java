/*
 * Sends REST requests that address config-model messages for one device, identified by a tenant,
 * site, mesh and device path, with one public method per message. Each method fills the four path
 * ids, adds the optional mesh_type, multiple and repeats query parameters and two fixed headers,
 * then hands everything to the shared ApiInvoker singleton with a base URL read from Config. The
 * method returns the id that invokeAPI gives back. Outcomes arrive only through callbacks: a
 * RequestSentCallback learns whether the request was accepted, and methods that expect a reply
 * also take a typed response callback. That callback gets the deserialized body either directly
 * from a 200 or, after a 202, from a follow-up that ResponseLinkHandler runs on the returned
 * ResponseLink.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponse;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigLastSequenceNumberRequest;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponse;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigResetDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has no fields, so calls share nothing here. Each method fetches the ApiInvoker
 * singleton and reads the base URL from Config on every call instead of caching them.
 */
public class ConfigModelApi {

    /**
     * Issues a GET with no body and reports the reply as a ConfigDeviceIdentifierResponse, the
     * same reply type that setDeviceIdentifier uses. Unlike the POST methods, it passes an empty
     * string where they pass the accept value, both to invokeAPI and to the follow-up handler.
     */
    public int discoverDevice (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, final RequestSentCallback cbRequest, final ConfigDeviceIdentifierResponseCallback cbResponse) throws ApiException {
    	// The method returns only what invokeAPI returns. If invokeAPI throws, the exception
    	// leaves the method before this initial value could be returned.
    	int requestId = -1;
    	ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	// The URL is read from Config on each call, so a value changed there applies to the next
    	// request sent.
    	String basePath = Config.getCNCServerUrl();
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/discover_device".replaceAll("\\{format\\}","json");
        // Calling toString on each id means a null tenantId, siteId, meshId or deviceId throws
        // NullPointerException before any request is made. Each placeholder is replaced by the id
        // after escapeString.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // The follow-up callback captures this map and passes it to ResponseLinkHandler, so the
        // follow-up receives the same header map, including Accept.
        Map<String, String> headerParams = new HashMap<String, String>();

        // String.valueOf on a null reference yields the text "null", so a null argument leaves its
        // key out. For example, multiple=3 adds multiple=3, while multiple=null adds nothing. A
        // meshType whose text is exactly "null" is left out the same way.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        // The header is added without a null check, so whatever value the caller passes goes into
        // the map.
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Removing "mediaType=" and both braces turns the template {mediaType=X} into the bare X,
		// which is sent as the Accept header.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
		
		// True only when the query map holds the key ack with the exact value "true". Any other
		// value, or a missing key, gives false.
		boolean parseAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");

		// Combined with parseAck, this separates three cases: no ack key, an ack key equal to
		// "true", and an ack key with any other value.
		boolean isAckPresent = queryParams.get("ack") != null;
		// For example, multiple=3 gives true, while multiple=1, multiple=0 or null give false. The
		// flag only affects the follow-up request made through ResponseLinkHandler after a 202.
		Boolean isMultiple = (multiple != null && multiple > 1);
        try {
            // All results are delivered through this callback. The returned value is only the
            // request id from invokeAPI.
            requestId = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, null, headerParams, "", new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					// Any error body is deserialized whatever the status is, and it is passed
					// along to whichever callback fires. It stays null when the response carries
					// no error body.
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					// Both 200 and 202 count as success and are reported with status 0. Any other
					// status goes to the final else, which passes the raw status to cbRequest.
					if ((data.status == 200)  || (data.status == 202)) {
						// When an ack key is present with a value other than "true", success ends
						// here after cbRequest is notified. The body is not read and cbResponse is
						// not called.
						if (isAckPresent && !parseAck) {
							if (cbRequest !=null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							return;
						}
						
						// A 202 means the reply is not in this response. cbRequest is told first,
						// and the body is then read as a ResponseLink for the follow-up.
						if (data.status == 202) {
							if (cbRequest != null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							// The body of a 202 is expected to deserialize as a ResponseLink, not
							// as the reply type.
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(data.response, "", ResponseLink.class);
							// error is assigned twice, so it is not effectively final and cannot
							// be captured by the inner anonymous callback. This final copy is what
							// the follow-up reports.
							final ErrorResponse requestError = error;
							
							// The follow-up gets the same invoker, base URL, header map,
							// isMultiple flag and request id. Its outcome arrives through the
							// nested callback below.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, "", headerParams, isMultiple, link, data.requestID, new ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiResponse data) throws ApiException {
									// Only a follow-up status of 200 produces an object. Any other
									// status gives cbResponse a null object with that status. The
									// error reported in both cases is the one from the first
									// response, because the follow-up's own errResponse is not
									// read.
									if (data.status == 200) {
										ConfigDeviceIdentifierResponse object = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(data.response, "", ConfigDeviceIdentifierResponse.class);
										
										if (cbResponse != null) {
											cbResponse.onAckReceived(object, 0, data.requestID, requestError);
										}
										
									} else {
										if (cbResponse != null) {
											cbResponse.onAckReceived(null, data.status, data.requestID, requestError);
										}
										
									}
								}
							});
							
						} else if (data.status == 200) {
							// A direct 200 carries the reply in the first response, so cbResponse
							// is called at once with status 0. cbRequest is not notified on this
							// path.
							ConfigDeviceIdentifierResponse object = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(data.response, "", ConfigDeviceIdentifierResponse.class);
							
							if (cbResponse != null) {
								cbResponse.onAckReceived(object, 0, data.requestID, error);
							}
							
						}
					} else {
						// For example, a 404 reaches cbRequest as 404 together with any parsed
						// error. cbResponse is not called for a failed first response.
						if (cbRequest != null) {
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            // An ApiException from invokeAPI reaches the caller as is. No callback is called for
            // it here.
            throw e;
        }
        
        // Callers can use this id to match the requestID values that later arrive through the
        // callbacks.
        return requestId;
        
    }
    
    
    /**
     * Issues a POST whose body is the ConfigGetInfoRequest and reports the reply as a
     * ConfigInfoResponse. The accept value is passed both to invokeAPI and to the follow-up
     * handler. The four path ids must be non-null, because toString is called on each.
     */
    public int getInfo (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, ConfigGetInfoRequest configGetInfoRequest, final RequestSentCallback cbRequest, final ConfigInfoResponseCallback cbResponse) throws ApiException {
    	int requestId = -1;
        // The request object is handed to invokeAPI as the body without any check here.
        Object postBody = configGetInfoRequest;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	// The URL is read fresh on each call, as in the other methods.
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_info".replaceAll("\\{format\\}","json");
        // Each placeholder is replaced by its escaped id. A null id throws before any network call
        // is made.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Only non-null optional arguments become query parameters. Leaving all three null sends
        // the path with an empty query map.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Stripping the prefix and braces leaves only the media type. That string goes into the
		// Accept header and is also the value passed to invokeAPI and to the follow-up handler.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
		
		// The rest of the method only reads this flag after a 200 or 202, to decide whether the
		// reply is looked for at all.
		boolean parseAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");

		boolean isAckPresent = queryParams.get("ack") != null;
		// This value is captured by the callback and only takes effect if the server answers 202.
		Boolean isMultiple = (multiple != null && multiple > 1);
        
        try {

            // This is the POST form of the call: the body and the accept value take the places
            // where the GET methods pass null and an empty string.
            requestId = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    // Parsing happens before the status is checked, so even a success response
					    // with an error body passes that error to the callback.
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					if ((data.status == 200)  || (data.status == 202)) {
						// When this returns early, cbRequest is the only notification and
						// cbResponse is never called.
						if (isAckPresent && !parseAck) {
							if (cbRequest !=null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							return;
						}
						
						// On the 202 path, cbRequest fires before the link is followed, so a
						// caller hears of acceptance before any ConfigInfoResponse arrives.
						if (data.status == 202) {
							if (cbRequest != null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(data.response, "", ResponseLink.class);
							// This final copy lets the nested callback report the first response's
							// error.
							final ErrorResponse requestError = error;
							
							// The follow-up receives this method's accept value and header map.
							// The nested callback handles its result.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, isMultiple, link, data.requestID, new ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiResponse data) throws ApiException {
									// A non-200 follow-up is passed on as its raw status with a
									// null object. No exception is raised.
									if (data.status == 200) {
										ConfigInfoResponse object = (ConfigInfoResponse) ApiInvoker.deserialize(data.response, "", ConfigInfoResponse.class);
										
										if (cbResponse != null) {
											cbResponse.onAckReceived(object, 0, data.requestID, requestError);
										}
										
									} else {
										if (cbResponse != null) {
											cbResponse.onAckReceived(null, data.status, data.requestID, requestError);
										}
										
									}
								}
							});
							
						} else if (data.status == 200) {
							// A 200 carries the ConfigInfoResponse directly, so no follow-up is
							// made and cbRequest is skipped.
							ConfigInfoResponse object = (ConfigInfoResponse) ApiInvoker.deserialize(data.response, "", ConfigInfoResponse.class);
							
							if (cbResponse != null) {
								cbResponse.onAckReceived(object, 0, data.requestID, error);
							}
							
						}
					} else {
						// When the request is rejected, only cbRequest learns of it, with the
						// actual HTTP status instead of 0.
						if (cbRequest != null) {
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            // The ApiException is rethrown unchanged, and requestId is not returned in that case.
            throw e;
        }
        
        return requestId;
        
    }
    /**
     * Issues a GET with no body and reports the reply as a ConfigMessageParamsResponse, the same
     * reply type that setMessageParams uses. It passes an empty string where the POST methods pass
     * accept.
     */
    public int getMessageParams (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, final RequestSentCallback cbRequest, final ConfigMessageParamsResponseCallback cbResponse) throws ApiException {
    	int requestId = -1;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_message_params".replaceAll("\\{format\\}","json");
        // Calling toString makes a null id fail here with NullPointerException.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Each optional argument is sent only when it is non-null.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
		
		// This uses the same ack rule as the other methods with reply callbacks: only the exact
		// text "true" enables the reply.
		boolean parseAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");

		boolean isAckPresent = queryParams.get("ack") != null;
		// Only a multiple greater than 1 sets this flag. For example, 2 gives true.
		Boolean isMultiple = (multiple != null && multiple > 1);
        
        try {

            // The query map carries the parameters, since a GET here sends no body.
            requestId = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, null, headerParams, "", new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					if ((data.status == 200)  || (data.status == 202)) {
						// Returning here skips the reply entirely. The caller sees only a status-0
						// request notification.
						if (isAckPresent && !parseAck) {
							if (cbRequest !=null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							return;
						}
						
						// cbRequest is told about the 202 before the ResponseLink is deserialized.
						// If that deserialization fails, the caller has already been told the
						// request was accepted.
						if (data.status == 202) {
							if (cbRequest != null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(data.response, "", ResponseLink.class);
							final ErrorResponse requestError = error;
							
							// The follow-up uses the same empty string as the original GET in
							// place of an accept value.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, "", headerParams, isMultiple, link, data.requestID, new ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiResponse data) throws ApiException {
									if (data.status == 200) {
										// Only a 200 follow-up is deserialized into
										// ConfigMessageParamsResponse.
										ConfigMessageParamsResponse object = (ConfigMessageParamsResponse) ApiInvoker.deserialize(data.response, "", ConfigMessageParamsResponse.class);
										
										if (cbResponse != null) {
											cbResponse.onAckReceived(object, 0, data.requestID, requestError);
										}
										
									} else {
										if (cbResponse != null) {
											// On a failed follow-up, the caller receives the
											// follow-up status and the error from the first
											// response.
											cbResponse.onAckReceived(null, data.status, data.requestID, requestError);
										}
										
									}
								}
							});
							
						} else if (data.status == 200) {
							// A direct 200 delivers the parameters immediately with status 0.
							ConfigMessageParamsResponse object = (ConfigMessageParamsResponse) ApiInvoker.deserialize(data.response, "", ConfigMessageParamsResponse.class);
							
							if (cbResponse != null) {
								cbResponse.onAckReceived(object, 0, data.requestID, error);
							}
							
						}
					} else {
						// A non-success first status is reported as is, and no reply callback
						// runs.
						if (cbRequest != null) {
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            throw e;
        }
        
        return requestId;
        
    }
    /**
     * Issues a GET with no body and reports the reply as a ConfigParametersResponse, the same
     * reply type that setParameters uses. It passes an empty string where the POST methods pass
     * accept.
     */
    public int getParameters (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, final RequestSentCallback cbRequest, final ConfigParametersResponseCallback cbResponse) throws ApiException {
    	int requestId = -1;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_parameters".replaceAll("\\{format\\}","json");
        // The ids are escaped before substitution, and a null id throws NullPointerException here.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Null optionals are dropped from the query. For example, repeats=null with multiple=2
        // sends only multiple=2, plus mesh_type if it is given.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
		
		// This flag and isAckPresent are both computed before the call and only read inside the
		// callback.
		boolean parseAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");

		boolean isAckPresent = queryParams.get("ack") != null;
		// Like the other captured locals, this value is assigned once so the anonymous callbacks
		// can read it.
		Boolean isMultiple = (multiple != null && multiple > 1);
        
        try {

            // This GET returns the request id immediately, and results follow through the
            // callback.
            requestId = apiInvoker.invokeAPI(basePath, path, "GET", queryParams, null, headerParams, "", new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					if ((data.status == 200)  || (data.status == 202)) {
						// With an ack key that is not "true", success stops after cbRequest.
						if (isAckPresent && !parseAck) {
							if (cbRequest !=null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							return;
						}
						
						if (data.status == 202) {
							if (cbRequest != null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							// The 202 body becomes the ResponseLink that ResponseLinkHandler
							// follows.
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(data.response, "", ResponseLink.class);
							final ErrorResponse requestError = error;
							
							// The header map given to the follow-up still holds the Accept and
							// application-code entries set above.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, "", headerParams, isMultiple, link, data.requestID, new ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiResponse data) throws ApiException {
									if (data.status == 200) {
										// A 200 follow-up body is read as ConfigParametersResponse
										// and passed on with status 0.
										ConfigParametersResponse object = (ConfigParametersResponse) ApiInvoker.deserialize(data.response, "", ConfigParametersResponse.class);
										
										if (cbResponse != null) {
											cbResponse.onAckReceived(object, 0, data.requestID, requestError);
										}
										
									} else {
										if (cbResponse != null) {
											// A non-200 follow-up yields a null object, so callers
											// must check the status before using the object.
											cbResponse.onAckReceived(null, data.status, data.requestID, requestError);
										}
										
									}
								}
							});
							
						} else if (data.status == 200) {
							// A direct 200 needs no follow-up, and only cbResponse hears of it.
							ConfigParametersResponse object = (ConfigParametersResponse) ApiInvoker.deserialize(data.response, "", ConfigParametersResponse.class);
							
							if (cbResponse != null) {
								cbResponse.onAckReceived(object, 0, data.requestID, error);
							}
							
						}
					} else {
						if (cbRequest != null) {
							// A failed first response goes only to cbRequest, with its HTTP
							// status.
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            throw e;
        }
        
        return requestId;
        
    }
    /**
     * Issues a POST with a ConfigLastSequenceNumberRequest body and takes no multiple argument and
     * no reply callback. Success is reported to cbRequest alone, no ResponseLink is followed, and
     * no success body is read.
     */
    public int lastSequenceNumber (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer repeats, ConfigLastSequenceNumberRequest configLastSequenceNumberRequest, final RequestSentCallback cbRequest) throws ApiException {
    	int requestId = -1;
        // The body is passed on without any check in this method.
        Object postBody = configLastSequenceNumberRequest;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/last_sequence_number".replaceAll("\\{format\\}","json");
        // As elsewhere, each id must be non-null because toString is called on it.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Only mesh_type and repeats can be added, since this method has no multiple argument.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Even without a reply callback, the same Accept value is sent and passed to invokeAPI.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
        
        try {

            // No ack or multiple flags are computed, because this callback never looks for a
            // reply.
            requestId = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					// The error stays null unless the response has an error body.
					ErrorResponse error = null;
					
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					// 200 and 202 are treated alike: both become status 0 for cbRequest. A 202's
					// link is not followed.
					if ((data.status == 200)  || (data.status == 202)) {
						
						if (cbRequest != null) {
							cbRequest.onRequestSent(0, data.requestID, error);
						}
					} else {
						// Any other status is passed through unchanged with the parsed error.
						if (cbRequest != null) {
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            // An ApiException from invokeAPI propagates to the caller.
            throw e;
        }
        
        return requestId;
        
    }
    /**
     * Issues a POST with a ConfigResetDeviceRequest body and reports only acceptance to cbRequest.
     * Its shape matches lastSequenceNumber: no multiple argument, no reply type and no follow-up.
     */
    public int resetDevice (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer repeats, ConfigResetDeviceRequest configResetDeviceRequest, final RequestSentCallback cbRequest) throws ApiException {
    	int requestId = -1;
        // The reset request object becomes the POST body unchanged.
        Object postBody = configResetDeviceRequest;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/reset_device".replaceAll("\\{format\\}","json");
        // A null id throws NullPointerException here, before invokeAPI is reached.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Only non-null optionals become query parameters.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
        
        try {

            // The callback passed here is the only place the outcome is reported.
            requestId = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					// Both success codes give cbRequest a status of 0. Any reply body is ignored.
					if ((data.status == 200)  || (data.status == 202)) {
						
						if (cbRequest != null) {
							cbRequest.onRequestSent(0, data.requestID, error);
						}
					} else {
						// For a rejection, cbRequest receives the real status and any error body.
						if (cbRequest != null) {
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            // The exception is rethrown as is, so requestId is not returned.
            throw e;
        }
        
        return requestId;
        
    }
    /**
     * Issues a POST with a ConfigSetDeviceIdentifierRequest body and reports the reply as a
     * ConfigDeviceIdentifierResponse, like discoverDevice. Unlike discoverDevice, it passes the
     * accept value to invokeAPI and to the follow-up.
     */
    public int setDeviceIdentifier (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, ConfigSetDeviceIdentifierRequest configSetDeviceIdentifierRequest, final RequestSentCallback cbRequest, final ConfigDeviceIdentifierResponseCallback cbResponse) throws ApiException {
    	int requestId = -1;
        // The request object is sent as the body.
        Object postBody = configSetDeviceIdentifierRequest;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_device_identifier".replaceAll("\\{format\\}","json");
        // The four ids are escaped and substituted into the path in order. None may be null.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Null optionals are omitted. For example, meshType=null, multiple=1 and repeats=5 send
        // multiple=1 and repeats=5.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
		
		// The reply is suppressed only when an ack key is present and not equal to "true".
		boolean parseAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");

		boolean isAckPresent = queryParams.get("ack") != null;
		// With multiple=1 this is false, because only values above 1 set it.
		Boolean isMultiple = (multiple != null && multiple > 1);
        
        try {

            // invokeAPI receives the body and the accept value. Results come back through the
            // callback.
            requestId = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					if ((data.status == 200)  || (data.status == 202)) {
						// An early return here means cbResponse never sees a device identifier.
						if (isAckPresent && !parseAck) {
							if (cbRequest !=null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							return;
						}
						
						// On 202, cbRequest fires with status 0, then the follow-up supplies the
						// identifier.
						if (data.status == 202) {
							if (cbRequest != null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(data.response, "", ResponseLink.class);
							// A final copy of the first response's error, so the nested callback
							// can capture it.
							final ErrorResponse requestError = error;
							
							// The follow-up shares this method's accept value, header map and
							// isMultiple flag.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, isMultiple, link, data.requestID, new ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiResponse data) throws ApiException {
									// Only a 200 follow-up yields an object. Otherwise the object
									// is null and the status is raw.
									if (data.status == 200) {
										ConfigDeviceIdentifierResponse object = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(data.response, "", ConfigDeviceIdentifierResponse.class);
										
										if (cbResponse != null) {
											cbResponse.onAckReceived(object, 0, data.requestID, requestError);
										}
										
									} else {
										if (cbResponse != null) {
											cbResponse.onAckReceived(null, data.status, data.requestID, requestError);
										}
										
									}
								}
							});
							
						} else if (data.status == 200) {
							// A direct 200 reply is delivered without notifying cbRequest.
							ConfigDeviceIdentifierResponse object = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(data.response, "", ConfigDeviceIdentifierResponse.class);
							
							if (cbResponse != null) {
								cbResponse.onAckReceived(object, 0, data.requestID, error);
							}
							
						}
					} else {
						// Failure statuses reach cbRequest unchanged.
						if (cbRequest != null) {
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            throw e;
        }
        
        return requestId;
        
    }
    
    
    /**
     * Issues a POST with a ConfigSetMessageParamsRequest body and reports the reply as a
     * ConfigMessageParamsResponse, like getMessageParams, but it passes the accept value through.
     */
    public int setMessageParams (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, ConfigSetMessageParamsRequest configSetMessageParamsRequest, final RequestSentCallback cbRequest, final ConfigMessageParamsResponseCallback cbResponse) throws ApiException {
    	int requestId = -1;
        // The parameters to set travel as the POST body.
        Object postBody = configSetMessageParamsRequest;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_message_params".replaceAll("\\{format\\}","json");
        // Each id is escaped and substituted into the path, and a null id throws.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // A query parameter is added only for a non-null argument.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
		
		// If the ack key carries any value other than "true", the reply path is skipped.
		boolean parseAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");

		boolean isAckPresent = queryParams.get("ack") != null;
		// This flag is captured for the follow-up request and is true only when multiple exceeds
		// 1.
		Boolean isMultiple = (multiple != null && multiple > 1);
        
        try {

            // The POST returns the request id, and the outcome arrives later through the callback.
            requestId = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					if ((data.status == 200)  || (data.status == 202)) {
						// Returning here means only cbRequest hears of a successful request.
						if (isAckPresent && !parseAck) {
							if (cbRequest !=null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							return;
						}
						
						// A 202 triggers cbRequest first, then the ResponseLink follow-up.
						if (data.status == 202) {
							if (cbRequest != null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(data.response, "", ResponseLink.class);
							final ErrorResponse requestError = error;
							
							// The follow-up receives the accept value and the header map built
							// above.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, isMultiple, link, data.requestID, new ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiResponse data) throws ApiException {
									if (data.status == 200) {
										// A 200 follow-up is turned into
										// ConfigMessageParamsResponse and delivered with status 0.
										ConfigMessageParamsResponse object = (ConfigMessageParamsResponse) ApiInvoker.deserialize(data.response, "", ConfigMessageParamsResponse.class);
										
										if (cbResponse != null) {
											cbResponse.onAckReceived(object, 0, data.requestID, requestError);
										}
										
									} else {
										if (cbResponse != null) {
											cbResponse.onAckReceived(null, data.status, data.requestID, requestError);
										}
										
									}
								}
							});
							
						} else if (data.status == 200) {
							// A direct 200 delivers the reply at once, and cbRequest is not
							// called.
							ConfigMessageParamsResponse object = (ConfigMessageParamsResponse) ApiInvoker.deserialize(data.response, "", ConfigMessageParamsResponse.class);
							
							if (cbResponse != null) {
								cbResponse.onAckReceived(object, 0, data.requestID, error);
							}
							
						}
					} else {
						// Statuses other than 200 and 202 are reported to cbRequest as is.
						if (cbRequest != null) {
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            throw e;
        }
        
        return requestId;
        
    }
    /**
     * Issues a POST with a ConfigSetParametersRequest body and reports the reply as a
     * ConfigParametersResponse, like getParameters, but it passes the accept value through.
     */
    public int setParameters (final String tenantId, final String siteId, final String meshId, final String deviceId, final String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, ConfigSetParametersRequest configSetParametersRequest, final RequestSentCallback cbRequest, final ConfigParametersResponseCallback cbResponse) throws ApiException {
    	int requestId = -1;
        // The new parameters are sent as the request body.
        Object postBody = configSetParametersRequest;
        
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
    	
    	String basePath = Config.getCNCServerUrl();
    	
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_parameters".replaceAll("\\{format\\}","json");
        // A null id fails here with NullPointerException, before any request is made.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        // Null optionals are left out of the query.
        if (!"null".equals(String.valueOf(meshType)))
            queryParams.put("mesh_type", String.valueOf(meshType)); 
        if (!"null".equals(String.valueOf(multiple)))
            queryParams.put("multiple", String.valueOf(multiple)); 
        if (!"null".equals(String.valueOf(repeats)))
            queryParams.put("repeats", String.valueOf(repeats)); 

        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "") 
                .replaceAll("\\{","")
                .replaceAll("\\}","");
        headerParams.put("Accept", accept);
		
		// Only an ack value of exactly "true" keeps the reply path open.
		boolean parseAck = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");

		boolean isAckPresent = queryParams.get("ack") != null;
		// A null multiple gives false here instead of failing on unboxing, because the null check
		// comes first.
		Boolean isMultiple = (multiple != null && multiple > 1);
        
        try {

            // The request id is returned as soon as invokeAPI returns, and replies arrive through
            // the callback.
            requestId = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiResponse data) throws ApiException {
					ErrorResponse error = null;
					if (data.errResponse != null) {
					    error = (ErrorResponse) ApiInvoker.deserialize(data.errResponse, "ErrorResponse", ErrorResponse.class);
					}
					
					if ((data.status == 200)  || (data.status == 202)) {
						// Success stops here after cbRequest when the ack key is present but not
						// "true".
						if (isAckPresent && !parseAck) {
							if (cbRequest !=null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							return;
						}
						
						// On 202, acceptance is reported with status 0, then the link is followed
						// for the reply.
						if (data.status == 202) {
							if (cbRequest != null) {
								cbRequest.onRequestSent(0, data.requestID, error);
							}
							
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(data.response, "", ResponseLink.class);
							// error cannot be captured directly because it is assigned twice, so
							// this final copy carries it into the nested callback.
							final ErrorResponse requestError = error;
							
							// The follow-up reuses the invoker, base URL, accept value, header map
							// and request id of this call.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, isMultiple, link, data.requestID, new ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiResponse data) throws ApiException {
									if (data.status == 200) {
										// A 200 follow-up becomes a ConfigParametersResponse,
										// reported with status 0 and the first response's error.
										ConfigParametersResponse object = (ConfigParametersResponse) ApiInvoker.deserialize(data.response, "", ConfigParametersResponse.class);
										
										if (cbResponse != null) {
											cbResponse.onAckReceived(object, 0, data.requestID, requestError);
										}
										
									} else {
										if (cbResponse != null) {
											// A failed follow-up passes a null object and its
											// status to cbResponse.
											cbResponse.onAckReceived(null, data.status, data.requestID, requestError);
										}
										
									}
								}
							});
							
						} else if (data.status == 200) {
							// A direct 200 is deserialized and handed to cbResponse, with no
							// cbRequest call.
							ConfigParametersResponse object = (ConfigParametersResponse) ApiInvoker.deserialize(data.response, "", ConfigParametersResponse.class);
							
							if (cbResponse != null) {
								cbResponse.onAckReceived(object, 0, data.requestID, error);
							}
							
						}
					} else {
						if (cbRequest != null) {
							// A rejected request is reported only to cbRequest, with its real
							// status.
							cbRequest.onRequestSent(data.status, data.requestID, error);
						}
						
					}
				}
			});
        } catch (ApiException e) {
            
            
            // The ApiException leaves this method unchanged.
            throw e;
        }
        
        // This returns the id from invokeAPI, which callers can match to the requestID values
        // reported in the callbacks.
        return requestId;
        
    }
    
}
