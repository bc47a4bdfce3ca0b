/*
 * Sends REST requests for a mesh device's beacon proxy model, one public method each for add,
 * get_devices, get_status and remove. Each method fills the resource path template with escaped
 * ids, collects optional query parameters and two headers, then hands everything to the shared
 * ApiInvoker singleton along with an anonymous callback and returns the int that invokeAPI gives
 * back. The callbacks in add, getDevices and getStatus deliver a 200 body to cbResponse directly.
 * On a 202 they tell cbRequest, deserialize a ResponseLink and pass it to the ResponseLinkHandler
 * singleton, whose nested callback delivers the final body. Other statuses reach cbRequest with
 * the status code, and the class keeps no state between calls.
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
 * Proxy Model API class.
 * 
 */
public class ProxyModelApi {

	/**
	 * @function  This function handles add
	 * @param tenantId
	 * 	   (REQUIRED)
	 * @param siteId
	 * 	    (REQUIRED)
	 * @param meshId
	 * 	    (REQUIRED)
	 * @param deviceId
	 * 	   (REQUIRED)
	 * @param csrmeshApplicationCode
	 * 	    (REQUIRED)
	 * @param meshType 
	 * 	    (OPTIONAL)
	 * @param multiple_local
	 * 	    (OPTIONAL)
	 * @param repeats_local
	 * 	   (OPTIONAL)
	 * @param opdata_local
	 * 		(REQUIRED)
	 * @param cbRequest 
	 * 		(OPTIONAL) 
	 * @param cbResponse 
	 * 		(OPTIONAL)
	 * @return integer value
	 * @throws ApiException
	 */
	public int add(String tenantId,String siteId,String meshId,String deviceId,String csrmeshApplicationCode,String meshType,Integer multiple_local,Integer repeats_local,BeaconProxyAddRequest opdata_local,final RequestSentCallback cbRequest, final BeaconProxyCommandStatusDevicesResponseCallback cbResponse)
			throws ApiException {
		// Both singletons are looked up on every call, so a server URL changed in Config takes
		// effect on the next request.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String serverURL = Config.getCNCServerUrl();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/add";
		resourcePath = resourcePath.replaceAll("\\{format\\}", "json");
		// Each id is escaped before substitution; because toString is called on the argument, a
		// null tenantId, siteId, meshId or deviceId throws a NullPointerException before any
		// request is built.
		resourcePath = resourcePath.replaceAll("\\{tenant_id\\}",apiInvoker.escapeString(tenantId.toString()));
		resourcePath = resourcePath.replaceAll("\\{site_id\\}",apiInvoker.escapeString(siteId.toString()));
		resourcePath = resourcePath.replaceAll("\\{mesh_id\\}",apiInvoker.escapeString(meshId.toString()));
		resourcePath = resourcePath.replaceAll("\\{device_id\\}",apiInvoker.escapeString(deviceId.toString()) );
	
		// New maps per call, so concurrent calls never share parameters; they are later captured
		// by the callbacks and passed on to the link handler.
		Map<String,String > queryParams = new HashMap<String, String>();
		Map<String,String > headerParams = new HashMap<String, String>();

		// An optional value is sent only when it is non-null and its text is not the literal word
		// null, so passing the string "null" behaves exactly like omitting it.
		if(meshType != null && !("null".equals(meshType.toString())))
			queryParams.put("mesh_type", meshType.toString());

		if(multiple_local != null && !("null".equals(multiple_local.toString())))
			queryParams.put("multiple",multiple_local.toString());
		if(repeats_local != null && !("null".equals(repeats_local.toString())))
			queryParams.put("repeats", repeats_local.toString());

		// Always put, even when csrmeshApplicationCode is null; whether a null header value is
		// sent depends on ApiInvoker.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		String[] contentTypes = {"{mediaType=application/vnd.csrmesh.vd08r09+json}"};
		// Strips the "mediaType=" prefix and both braces, so
		// "{mediaType=application/vnd.csrmesh.vd08r09+json}" becomes
		// "application/vnd.csrmesh.vd08r09+json", which is used as the Accept header.
		String acceptResponseType = contentTypes[0].replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", acceptResponseType);
		// The POST body opdata_local is sent with the same vendor JSON type that is accepted in
		// reply.
		String contentType = acceptResponseType;
		boolean is_ack = false;
		boolean is_response_ack_true = false;
		// is_ack is true only when an ack query parameter exists and equals "true";
		// is_response_ack_true is true whenever any ack parameter exists, whatever its value.
		is_ack = ((queryParams != null && queryParams.get("ack") != null) && (queryParams.get("ack").equals("true")));
		is_response_ack_true = queryParams.get("ack") != null;
		// True only for a count above one: multiple_local 3 gives true, while 1, 0 or null give
		// false; the flag is passed to the link handler on a 202.
		Boolean isMulticastMessage = (multiple_local != null && multiple_local.intValue() > 1);
		int status = -1;
		// Final copies so that the anonymous callback, which may run after this method returns,
		// can read the flags.
		final boolean local_result = is_ack;
		final boolean local_request_result = is_response_ack_true;
		try 
		{		
			// POST with opdata_local as the body; status takes the value invokeAPI returns, and an
			// ApiException from it propagates to the caller unchanged.
			status = apiInvoker.invokeAPI(serverURL, resourcePath, "POST", queryParams, opdata_local, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
			public void onResponse(ApiInvoker.ApiResponse response) throws ApiException  
			{
				BeaconProxyCommandStatusDevicesResponse result = null;
				ErrorResponse errResponse = null;

				// The error body is deserialized before the status is checked, so it is passed to
				// whichever callback fires, including the success paths.
				if(response.errResponse != null)
					errResponse = (ErrorResponse)ApiInvoker.deserialize(response.errResponse,"ErrorResponse",ErrorResponse.class);				
				if(response.status == 200 || response.status == 202)
				{						
					// An ack parameter that is present but not "true" means only the send is
					// confirmed: cbRequest gets code 0 and no body is parsed, even on 200 or 202.
					if(local_request_result == true && local_result == false)
					{
						if(cbRequest != null)
							cbRequest.onRequestSent(0, response.requestID, errResponse);
					}
					else 
						if(response.status == 202)
						{
							// On 202 the request is reported as sent with code 0 before the link
							// is followed, so cbRequest always fires ahead of cbResponse on this
							// path.
							if(cbRequest != null)
								cbRequest.onRequestSent(0, response.requestID, errResponse);
							try 
							{
								//If status is 202 conform link header response.Handle response with general handler
								ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(response.response,"",ResponseLink.class);
								// Final copy of the first error body so the nested link callback
								// can pass it along with its own result.
								final ErrorResponse linkErrResponse = errResponse;
								
								// The link handler gets the same invoker, server URL, content type
								// and headers as the original request, plus the multicast flag and
								// request id; the callback built here receives each response it
								// produces.
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, contentType, headerParams, isMulticastMessage, responseLink, response.requestID, new ApiInvoker.ApiResponseCallback() {														
									@Override
									public void onResponse(ApiInvoker.ApiResponse response)
											throws ApiException {
										
										// Only 200 counts as success here: the body is parsed and
										// reported with code 0. Any other status, including
										// another 202, reaches cbResponse with a null result and
										// that status as the code.
										if(response.status == 200)
										{
											try 
											{
												// Declares its own result, separate from the outer
												// one, so the nested and direct paths never
												// overwrite each other.
												BeaconProxyCommandStatusDevicesResponse result = (BeaconProxyCommandStatusDevicesResponse)ApiInvoker.deserialize(response.response,"",BeaconProxyCommandStatusDevicesResponse.class);

												if(cbResponse != null)
													cbResponse.onAckReceived(result, 0, response.requestID, linkErrResponse);
											}
											catch (ApiException e)
											{
												// Deserialization failures are rethrown unchanged,
												// so they leave onResponse and go back into whatever
												// invoked this callback.
												throw e;
											}
										}
										else
										{																						
											if(cbResponse != null)
												cbResponse.onAckReceived(null, response.status, response.requestID, linkErrResponse);
										}
									}
								});
							}
							catch (ApiException e)
							{	
								throw e;								
							}
						}
						else
							if(response.status == 200)
							{
								try 
								{
									// A direct 200 carries the command status in its body, so it
									// is parsed and delivered at once with code 0 and no link is
									// followed.
									result = (BeaconProxyCommandStatusDevicesResponse)ApiInvoker.deserialize(response.response,"",BeaconProxyCommandStatusDevicesResponse.class);
									if(cbResponse != null)
										cbResponse.onAckReceived(result, 0, response.requestID, errResponse);
								}
								catch (ApiException e)
								{
									throw e;
								}							
							}						
				
				}
				else//neither 200 nor 202: report the status to the request callback
				{
					// Passing the real HTTP status rather than 0 lets the caller tell a failed
					// request from a sent one; cbResponse is not called on this path.
					if(cbRequest != null)
						cbRequest.onRequestSent(response.status, response.requestID, errResponse);						
				}
			}
			
		});
		} catch (ApiException e) {
			throw e;
		}		
		// The value from invokeAPI is returned as is; the results themselves arrive only through
		// the callbacks.
		return status;
	}

	/**
	 * @function  This function handles get devices
	 * @param tenantId
	 * 	   (REQUIRED)
	 * @param siteId
	 * 	    (REQUIRED)
	 * @param meshId
	 * 	    (REQUIRED)
	 * @param deviceId
	 * 	   (REQUIRED)
	 * @param csrmeshApplicationCode
	 * 	    (REQUIRED)
	 * @param meshType 
	 * 	    (OPTIONAL)
	 * @param multiple_local
	 * 	    (OPTIONAL)
	 * @param repeats_local
	 * 	   (OPTIONAL)
	 * @param cbRequest 
	 * 		(OPTIONAL) 
	 * @param cbResponse 
	 * 		(OPTIONAL)
	 * @return integer value
	 * @throws ApiException
	 */
	public int getDevices(String tenantId,String siteId,String meshId,String deviceId,String csrmeshApplicationCode,String meshType,Integer multiple_local,Integer repeats_local,final RequestSentCallback cbRequest, final BeaconProxyDevicesResponseCallback cbResponse)
			throws ApiException {
		// Builds the request the same way as add, but for the get_devices message and with no
		// request body.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String serverURL = Config.getCNCServerUrl();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_devices";
		resourcePath = resourcePath.replaceAll("\\{format\\}", "json");
		resourcePath = resourcePath.replaceAll("\\{tenant_id\\}",apiInvoker.escapeString(tenantId.toString()));
		resourcePath = resourcePath.replaceAll("\\{site_id\\}",apiInvoker.escapeString(siteId.toString()));
		resourcePath = resourcePath.replaceAll("\\{mesh_id\\}",apiInvoker.escapeString(meshId.toString()));		
		// The last placeholder is filled; any id that is null here throws before the request is
		// sent.
		resourcePath = resourcePath.replaceAll("\\{device_id\\}",apiInvoker.escapeString(deviceId.toString()) );
			
		Map<String,String > queryParams = new HashMap<String, String>();
		Map<String,String > headerParams = new HashMap<String, String>();

		// Same filtering rule as add: null or the text "null" leaves the parameter out of the
		// query string.
		if(meshType != null && !("null".equals(meshType.toString())))
			queryParams.put("mesh_type", meshType.toString());

		
		if(multiple_local != null  && !("null".equals(multiple_local.toString())))
			queryParams.put("multiple", multiple_local.toString());
		if(repeats_local != null  && !("null".equals(repeats_local.toString())))
			queryParams.put("repeats", repeats_local.toString());
		// The application code header is required by the endpoint contract and added whether or
		// not it is null.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
				
		String[] contentTypes = {"{mediaType=application/vnd.csrmesh.vd08r09+json}"};
		// Gives the same vendor JSON type as in add, which is used only as the Accept header
		// because a GET carries no body.
		String acceptResponseType = contentTypes[0].replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", acceptResponseType);
		
		boolean is_ack = false;
		boolean is_response_ack_true = false;
		is_ack = ((queryParams != null && queryParams.get("ack") != null) && (queryParams.get("ack").equals("true")));
		// Nothing in this method puts an ack parameter into queryParams, so both flags depend only
		// on what the map holds at this point.
		is_response_ack_true = queryParams.get("ack") != null;
		// Computed from multiple_local only; for example multiple_local 2 makes later link polling
		// treat the message as multicast.
		Boolean isMulticastMessage = (multiple_local != null && multiple_local.intValue() > 1);		
		int status = -1;
		final boolean local_result = is_ack;
		final boolean local_request_result = is_response_ack_true;
		try 
		{	
			
			// GET with a null body and an empty content type, since there is nothing to describe;
			// the response is handled asynchronously by the callback below.
			status = apiInvoker.invokeAPI(serverURL, resourcePath, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
			public void onResponse(ApiInvoker.ApiResponse response) throws ApiException  	
			{
				BeaconProxyDevicesResponse result = null;
				ErrorResponse errResponse = null;

				// Any error payload is parsed first and passed unchanged to every callback that
				// fires for this response.
				if(response.errResponse != null)
					errResponse = (ErrorResponse ) ApiInvoker.deserialize(response.errResponse,"ErrorResponse",ErrorResponse.class);				
				if(response.status == 200 || response.status == 202)
				{						
					// The send-only acknowledgement case: cbRequest gets code 0 and the devices
					// body is never parsed.
					if(local_request_result == true && local_result == false)
					{
						if(cbRequest != null)
							cbRequest.onRequestSent(0, response.requestID, errResponse);
					}
					else 
						if(response.status == 202)
						{							
							// A 202 is treated as accepted: the sender learns of success first,
							// then the final answer is fetched through the link.
							if(cbRequest != null)
								cbRequest.onRequestSent(0, response.requestID, errResponse);								
							try {
								//If status is 202 conform link header response.Handle response with general handler
								ResponseLink responseLink =(ResponseLink)ApiInvoker.deserialize(response.response,"",ResponseLink.class);
								// Captured as final because Java requires captured locals to be
								// effectively final inside the anonymous class.
								final ErrorResponse linkErrResponse = errResponse;
								
								// Unlike add, an empty content type is passed here, matching the
								// body-less GET that started the exchange.
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, "", headerParams, isMulticastMessage, responseLink, response.requestID, new ApiInvoker.ApiResponseCallback() {				
									@Override
									public void onResponse(ApiInvoker.ApiResponse response)
											throws ApiException {
										
										if(response.status == 200)
										{
											try {
												
												// The final devices list is parsed from the linked
												// response and delivered with code 0 and the
												// original error body.
												BeaconProxyDevicesResponse result = (BeaconProxyDevicesResponse)ApiInvoker.deserialize(response.response,"",BeaconProxyDevicesResponse.class);
												
												if(cbResponse != null)
													cbResponse.onAckReceived(result, 0, response.requestID, linkErrResponse);
											}
											catch (ApiException e)
											{
												throw e;	
											}
										}
										else
										{														
											// A non-200 link response gives a null result with the
											// HTTP status as the code, so callers must check the
											// code before using the result.
											if(cbResponse != null)
												cbResponse.onAckReceived(null, response.status, response.requestID, linkErrResponse);
										}
								
									}
								});
							}
							catch (ApiException e)
							{
								throw e;								
							}
						}
						else
							if(response.status == 200)
							{
								try {
									// A direct 200 holds the devices list itself, so it is
									// delivered at once without following a link.
									result = (BeaconProxyDevicesResponse)ApiInvoker.deserialize(response.response,"",BeaconProxyDevicesResponse.class);
									if(cbResponse != null)
										cbResponse.onAckReceived(result, 0, response.requestID, errResponse);
								}
								catch (ApiException e)							
								{
									throw e;	
								}						
							}					
				
				}
				else//neither 200 nor 202: report the status to the request callback
				{
					// Failure statuses go only to cbRequest; cbResponse is never called for them.
					if(cbRequest != null)
						cbRequest.onRequestSent(response.status, response.requestID, errResponse);						
				}
			}
		});
		} catch (ApiException e) {
			throw e;
		}	
		// Returns invokeAPI's value; the devices list comes only through cbResponse.
		return status;
	}

	/**
	 * @function  This function handles get status
	 * @param tenantId
	 * 	   (REQUIRED)
	 * @param siteId
	 * 	    (REQUIRED)
	 * @param meshId
	 * 	    (REQUIRED)
	 * @param deviceId
	 * 	   (REQUIRED)
	 * @param csrmeshApplicationCode
	 * 	    (REQUIRED)
	 * @param meshType 
	 * 	    (OPTIONAL)
	 * @param multiple_local
	 * 	    (OPTIONAL)
	 * @param repeats_local
	 * 	   (OPTIONAL)
	 * @param cbRequest 
	 * 		(OPTIONAL) 
	 * @param cbResponse 
	 * 		(OPTIONAL)
	 * @return integer value
	 * @throws ApiException
	 */
	public int getStatus(String tenantId,String siteId,String meshId,String deviceId,String csrmeshApplicationCode,String meshType,Integer multiple_local,Integer repeats_local,final RequestSentCallback cbRequest, final BeaconProxyProxyStatusResponseCallback cbResponse)
			throws ApiException {
		// Same request shape as getDevices, aimed at the get_status message and delivering a proxy
		// status body.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String serverURL = Config.getCNCServerUrl();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/get_status";
		resourcePath = resourcePath.replaceAll("\\{format\\}", "json");
		resourcePath = resourcePath.replaceAll("\\{tenant_id\\}",apiInvoker.escapeString(tenantId.toString()));
		resourcePath = resourcePath.replaceAll("\\{site_id\\}",apiInvoker.escapeString(siteId.toString()));
		resourcePath = resourcePath.replaceAll("\\{mesh_id\\}",apiInvoker.escapeString(meshId.toString()));		
		resourcePath = resourcePath.replaceAll("\\{device_id\\}",apiInvoker.escapeString(deviceId.toString()) );
		
		
		Map<String,String > queryParams = new HashMap<String, String>();
		// Header map holding the application code and Accept type; it is reused unchanged when a
		// 202 link is followed.
		Map<String,String> headerParams = new HashMap<String, String>();

		if(meshType != null && !("null".equals(meshType.toString())))
			queryParams.put("mesh_type", meshType.toString());

		if(multiple_local != null && !("null".equals(multiple_local.toString())))
			queryParams.put("multiple", multiple_local.toString());
		if(repeats_local != null && !("null".equals(repeats_local.toString())))
			queryParams.put("repeats", repeats_local.toString());
		// Sent on every call, before the Accept header is added.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		String[] contentTypes = {"{mediaType=application/vnd.csrmesh.vd08r09+json}"};
		String acceptResponseType = contentTypes[0].replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", acceptResponseType);
		boolean is_ack = false;
		boolean is_response_ack_true = false;
		is_ack = ((queryParams != null && queryParams.get("ack") != null) && (queryParams.get("ack").equals("true")));
		is_response_ack_true = queryParams.get("ack") != null;
		// Multicast only when more than one message is requested; null multiple_local counts as
		// false.
		Boolean isMulticastMessage = (multiple_local != null && multiple_local.intValue() > 1);
		int status = -1;
		final boolean local_result = is_ack;
		final boolean local_request_result = is_response_ack_true;
		try
		{			
			// GET with no body and an empty content type; status is whatever invokeAPI reports for
			// the dispatch.
			status = apiInvoker.invokeAPI(serverURL, resourcePath, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
			public void onResponse(ApiInvoker.ApiResponse response) throws ApiException  
			{
				BeaconProxyProxyStatusResponse result = null;
				ErrorResponse errResponse = null;

				// The error body is parsed once here and shared by all later branches.
				if(response.errResponse != null)
					errResponse = (ErrorResponse ) ApiInvoker.deserialize(response.errResponse,"ErrorResponse",ErrorResponse.class);				
				if(response.status == 200 || response.status == 202)
				{						
					// Present-but-not-true ack: only the send is reported, and the status body is
					// not read.
					if(local_request_result == true && local_result == false)
					{
						if(cbRequest != null)
							cbRequest.onRequestSent(0, response.requestID, errResponse);
					}
					else 
						if(response.status == 202)
						{							
							// cbRequest learns the command was accepted before the status is
							// fetched through the link.
							if(cbRequest != null)
								cbRequest.onRequestSent(0, response.requestID, errResponse);								
							try {
								//If status is 202 conform link header response.Handle response with general handler
								ResponseLink responseLink =(ResponseLink)ApiInvoker.deserialize(response.response,"",ResponseLink.class);
								final ErrorResponse linkErrResponse = errResponse;
								// Same link-following call as getDevices, with an empty content
								// type and the captured headers.
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, "", headerParams, isMulticastMessage, responseLink, response.requestID, new ApiInvoker.ApiResponseCallback() {				
									
									@Override
									public void onResponse(ApiInvoker.ApiResponse response)
											throws ApiException {
										
										if(response.status == 200)
										{
											try {
												
												// Parses the proxy status from the linked response;
												// a parse failure is thrown out of this nested
												// callback.
												BeaconProxyProxyStatusResponse result = (BeaconProxyProxyStatusResponse)ApiInvoker.deserialize(response.response,"",BeaconProxyProxyStatusResponse.class);
												
												if(cbResponse != null)
													cbResponse.onAckReceived(result, 0, response.requestID, linkErrResponse);
											}
											catch (ApiException e)
											{
												throw e;	
											}												
										}
										else
										{														
											// Non-200 link result: null status object, HTTP status
											// as code, first error body attached.
											if(cbResponse != null)
												cbResponse.onAckReceived(null, response.status, response.requestID, linkErrResponse);
										}
								
									}
								});
							}
							catch (ApiException e)
							{
								throw e;								
							}
						}
						else
							if(response.status == 200)
							{
								try {
									// A direct 200 delivers the status immediately with code 0.
									result = (BeaconProxyProxyStatusResponse)ApiInvoker.deserialize(response.response,"",BeaconProxyProxyStatusResponse.class);
									if(cbResponse != null)
										cbResponse.onAckReceived(result, 0, response.requestID, errResponse);
								}
								catch (ApiException e)							
								{
									throw e;	
								}						
							}					
				
				}
				else//neither 200 nor 202: report the status to the request callback
				{
					// Failure status codes reach only the request callback.
					if(cbRequest != null)
						cbRequest.onRequestSent(response.status, response.requestID, errResponse);						
				}
			}
		});
		} catch (ApiException e) {
			throw e;
		}		
		// The status object itself is delivered only through cbResponse; this is the dispatch
		// result.
		return status;
	}

	/**
	 * @function  This function handles remove
	 * @param tenantId
	 * 	   (REQUIRED)
	 * @param siteId
	 * 	    (REQUIRED)
	 * @param meshId
	 * 	    (REQUIRED)
	 * @param deviceId
	 * 	   (REQUIRED)
	 * @param csrmeshApplicationCode
	 * 	    (REQUIRED)
	 * @param meshType 
	 * 	    (OPTIONAL)
	 * @param repeats_local
	 * 	   (OPTIONAL)
	 * @param opdata_local
	 * 		(REQUIRED)
	 * @param cbRequest 
	 * 		(OPTIONAL) 
	 * @return integer value
	 * @throws ApiException
	 */
	public int remove(String tenantId,String siteId,String meshId,String deviceId,String csrmeshApplicationCode,String meshType,Integer repeats_local,BeaconProxyRemoveRequest opdata_local,final RequestSentCallback cbRequest)
			throws ApiException {
		// Sends a remove command; unlike the other three methods there is no multiple parameter,
		// no response callback and no link following.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String serverURL = Config.getCNCServerUrl();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon_proxy/messages/remove";
		resourcePath = resourcePath.replaceAll("\\{format\\}", "json");
		resourcePath = resourcePath.replaceAll("\\{tenant_id\\}",apiInvoker.escapeString(tenantId.toString()));
		resourcePath = resourcePath.replaceAll("\\{site_id\\}",apiInvoker.escapeString(siteId.toString()));
		resourcePath = resourcePath.replaceAll("\\{mesh_id\\}",apiInvoker.escapeString(meshId.toString()));
		// All four ids must be non-null, because toString is called on each one.
		resourcePath = resourcePath.replaceAll("\\{device_id\\}",apiInvoker.escapeString(deviceId.toString()));
		
		
		Map<String,String > queryParams = new HashMap<String, String>();
		Map<String,String > headerParams = new HashMap<String, String>();

		if(meshType != null && !("null".equals(meshType.toString())))
			queryParams.put("mesh_type", meshType.toString());

		// repeats is the only count parameter sent; the same null and "null" text filter applies.
		if(repeats_local != null && !("null".equals(repeats_local.toString())))
			queryParams.put("repeats", repeats_local.toString());

		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		String[] contentTypes = {"{mediaType=application/vnd.csrmesh.vd08r09+json}"};
		String acceptResponseType = contentTypes[0].replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
		headerParams.put("Accept", acceptResponseType);
		// The remove body opdata_local is sent with the vendor JSON type.
		String contentType = acceptResponseType;
		int status = -1;		
		try 
		{	
			// POST with the remove body; no ack or multicast flags are computed for this command.
			status = apiInvoker.invokeAPI(serverURL, resourcePath, "POST", queryParams, opdata_local, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
			public void onResponse(ApiInvoker.ApiResponse response) throws ApiException  	
			{
				ErrorResponse errResponse = null;

				// The error payload is parsed before the status check, so both branches below can
				// report it.
				if(response.errResponse != null)
					errResponse = (ErrorResponse)ApiInvoker.deserialize(response.errResponse,"ErrorResponse",ErrorResponse.class);				
				// 200 and 202 are both reported as success with code 0; the body of a 202 is not
				// read and its link is not followed.
				if(response.status == 200 || response.status == 202)
				{						
					if(cbRequest != null)
						cbRequest.onRequestSent(0, response.requestID, errResponse);
				}
				else//neither 200 nor 202: report the status to the request callback
				{
					// Any other status is passed through as the code so the caller can see why the
					// remove failed.
					if(cbRequest != null)
						cbRequest.onRequestSent(response.status, response.requestID, errResponse);						
				}
			}
		});
		} catch (ApiException e) {
			throw e;
		}		
		// The dispatch status from invokeAPI; the outcome of the remove arrives only through
		// cbRequest.
		return status;
	}

}
