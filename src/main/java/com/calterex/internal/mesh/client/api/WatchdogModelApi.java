/*
 * Sends Watchdog model commands to a single mesh device as HTTP POST requests to the message and
 * set_interval endpoints under the server URL from Config. Each method fills the device path with
 * four escaped IDs, collects the optional mesh_type, multiple and repeats query parameters, adds
 * the application code and vendor media-type headers, and calls ApiInvoker.invokeAPI with a
 * response callback. A 200 reply is decoded and delivered to the model callback at once. A 202
 * reply first confirms the send to the RequestSentCallback, then routes its ResponseLink through
 * ResponseLinkHandler, whose callback delivers the decoded reply. Any other status is reported
 * only to the RequestSentCallback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields. message and setInterval run the same steps and differ only in endpoint, request
 * body type and the reply class they decode.
 */
@SuppressWarnings( { "javadoc", "unchecked" } )
public class WatchdogModelApi {

	/**
	 *  
	 * Send Watchdog Model Message message 
	 * @param tenantId Tenant ID
	 * @param siteId Site ID
	 * @param meshId Mesh ID
	 * @param deviceId Device ID
	 * @param csrmeshApplicationCode CSRmesh application code
	 * @param meshType Mesh types
	 * @param multiple Send multiple messages
	 * @param repeats Times of repeated sending messages
	 * @param body Request body
	 * @param cbRequest Request Sent Callback
	 * @param cbResponse Watchdog Model Message Response callback
	 * @return value returned by the API invoker
	 * @throws ApiException 
	 */
	public int message(String tenantId, String siteId, String meshId,
	String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, WatchdogMessageRequest body,
	final RequestSentCallback cbRequest, final WatchdogMessageResponseCallback cbResponse) throws ApiException {

		// The same invoker instance is reused for the ResponseLink step on a 202 reply.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		
		// create path and map variables
		String basePath = Config.getCNCServerUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/watchdog/messages/message".replaceAll("\\{format\\}","json");
		// None of the four IDs may be null, since toString() on null throws NullPointerException
		// before invokeAPI runs. escapeString is applied before each placeholder is replaced.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
		

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		// These headers are sent with the POST and, on a 202 reply, given again to
		// ResponseLinkHandler.
		Map<String, String> headerParams = new HashMap<String, String>();

		// An argument whose value is null, or whose text is "null", leaves its key out of the
		// query. For example, meshType="x", multiple=null, repeats=null gives {mesh_type=x}.
		if ( meshType != null && !"null".equals(meshType.toString()) )
			queryParams.put("mesh_type", meshType.toString());
		if ( multiple != null && !"null".equals(multiple.toString()) )
			queryParams.put("multiple", multiple.toString());
		if ( repeats != null && !"null".equals(repeats.toString()) )
			queryParams.put("repeats", repeats.toString());



		// Added unconditionally, so a null application code is stored as a null header value.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// Stripping "mediaType=" and the braces from the template leaves
		// application/vnd.csrmesh.vd08r16+json as the Accept value.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		
		// Same text as the Accept header, used as the request content type and passed on to
		// ResponseLinkHandler.
		String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		  
		  
		
		// ack is set only for an "ack" query entry equal to "true". The key's mere presence is
		// kept separately, so the callback can tell ack=false from an absent key.
		boolean ack = false;

		//Handling ack param
		if(queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
			ack = true;
		}
	
		boolean hasAck = queryParams.get("ack") != null;
		//set final variable for being used in onResponse callback function below
		final boolean hasAckKey = hasAck;
		final boolean finalAck = ack;
		// multiple > 1 is evaluated only when multiple is non-null. For example, 2 gives true,
		// while 0, 1 or null gives false. ResponseLinkHandler receives this flag.
		final Boolean multipleGreaterThanOne = (multiple != null) ? (multiple > 1) : false;
		
		// Replaced by invokeAPI's return value. If invokeAPI throws, the exception is rethrown and
		// nothing is returned.
		Integer result = -1;
		try {
			result = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, body, headerParams, contentType, new ApiResponseCallback() {
							@Override
							public void onResponse(ApiResponse apiResponse) throws ApiException {
								// Stays null unless the response carries an error body. When
								// present it is decoded and forwarded even on 200 or 202.
								ErrorResponse errResponse = null;
								if (apiResponse.errResponse != null)
								errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse",ErrorResponse.class);
					
								// Exactly 200 and 202 are treated as accepted. Every other status
								// goes to the last else branch.
								if (apiResponse.status == 200 || apiResponse.status == 202) { // request accepted
					
									if (hasAckKey && !finalAck) {
										/*
										 * Ack=false here: only report that the request has been sent.
										 */
					
										if (cbRequest != null) {
											cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
										}
									} else if (apiResponse.status == 202) { // ResponseLink to follow
					
										// Sending is confirmed with code 0 before the link is
										// processed, so the confirmation does not depend on the
										// follow-up succeeding.
										if (cbRequest != null) {
											cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
										}
										
										try {
											// On 202 the body holds a ResponseLink, not a
											// WatchdogMessageResponse. ResponseLinkHandler gets it
											// with the request ID, the multiple flag and the
											// original headers.
											ResponseLink responseLinkJSON = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
											// Held in a final local for the inner callback. The
											// inner callback reuses this first-reply ErrorResponse
											// and never reads the follow-up's error body.
											final ErrorResponse requestErrorResponse=errResponse;
											
											// Get handler instance() to run complete flow with ResponseLink object
											
											ResponseLinkHandler handler = ResponseLinkHandler.getInstance();
											
											handler.responseWithApiClient(apiInvoker, basePath, contentType, headerParams, multipleGreaterThanOne, responseLinkJSON, apiResponse.requestID, new ApiResponseCallback() {						
												@Override
												public void onResponse(ApiResponse apiResponse) throws ApiException {
													// A follow-up 200 is decoded and reported with code
													// 0. For example, a follow-up 500 yields
													// onAckReceived(null, 500, requestID,
													// requestErrorResponse).
													if (apiResponse.status == 200) { // Ack received
														try {
															WatchdogMessageResponse WatchdogMessageResponse = (WatchdogMessageResponse) ApiInvoker.deserialize(apiResponse.response, "", WatchdogMessageResponse.class);
															if (cbResponse != null) {
																cbResponse.onAckReceived(WatchdogMessageResponse, 0, apiResponse.requestID, requestErrorResponse);
															}
														} catch (ApiException exception) {
															// Rethrown unchanged, so a decoding failure leaves
															// onResponse as an ApiException.
															throw exception;
														}
													} else {
														if (cbResponse != null) {
															cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, requestErrorResponse);
														}
													}
												}
											});
					
										} catch (ApiException exception) {
											throw exception;
										}
									}else if (apiResponse.status == 200) { // Ack received directly
					
										// A direct 200 body is decoded immediately and only
										// cbResponse is told. cbRequest gets no call on this path.
										try {
											WatchdogMessageResponse WatchdogMessageResponse = (WatchdogMessageResponse) ApiInvoker.deserialize(apiResponse.response, "", WatchdogMessageResponse.class);
											if (cbResponse != null) {
												cbResponse.onAckReceived(WatchdogMessageResponse, 0, apiResponse.requestID, errResponse);
											}
										} catch (ApiException exception) {
											throw exception;
										}
					
									}
								} else {
									//error handling
									if(cbRequest != null) {
										// The HTTP status is the code here, while accepted paths
										// always pass 0. A nonzero value therefore marks
										// rejection, and cbResponse is not involved.
										cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
									}
								} 
							}
						});
		} catch (ApiException exception) {
			throw exception;
		}
		// Returns the invoker's value, unboxed to int.
		return result;
	}
	/**
	 *  
	 * Send Watchdog Model setInterval message 
	 * @param tenantId Tenant ID
	 * @param siteId Site ID
	 * @param meshId Mesh ID
	 * @param deviceId Device ID
	 * @param csrmeshApplicationCode CSRmesh application code
	 * @param meshType Mesh types
	 * @param multiple Send multiple messages
	 * @param repeats Times of repeated sending messages
	 * @param body Request body
	 * @param cbRequest Request Sent Callback
	 * @param cbResponse Watchdog Model set Interval Response callback
	 * @return value returned by the API invoker
	 * @throws ApiException 
	 */
	public int setInterval(String tenantId, String siteId, String meshId,
	String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, WatchdogSetIntervalRequest body,
	final RequestSentCallback cbRequest, final WatchdogIntervalResponseCallback cbResponse) throws ApiException {

		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		
		// create path and map variables
		String basePath = Config.getCNCServerUrl();
		// Same path building as message, ending in set_interval instead, with a
		// WatchdogSetIntervalRequest body.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/watchdog/messages/set_interval".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
		

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Same filtering as in message: null or "null" values are left out of the query map.
		if ( meshType != null && !"null".equals(meshType.toString()) )
			queryParams.put("mesh_type", meshType.toString());
		if ( multiple != null && !"null".equals(multiple.toString()) )
			queryParams.put("multiple", multiple.toString());
		if ( repeats != null && !"null".equals(repeats.toString()) )
			queryParams.put("repeats", repeats.toString());



		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		
		String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		  
		  
		
		boolean ack = false;

		//Handling ack param
		if(queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
			ack = true;
		}
	
		boolean hasAck = queryParams.get("ack") != null;
		//set final variable for being used in onResponse callback function below
		final boolean hasAckKey = hasAck;
		final boolean finalAck = ack;
		// For example, multiple=5 makes this true for the ResponseLink step, while a null multiple
		// leaves it false and adds no multiple query key.
		final Boolean multipleGreaterThanOne = (multiple != null) ? (multiple > 1) : false;
		
		Integer result = -1;
		try {
			// The callback follows message exactly, but decodes replies as
			// WatchdogIntervalResponse.
			result = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, body, headerParams, contentType, new ApiResponseCallback() {
							@Override
							public void onResponse(ApiResponse apiResponse) throws ApiException {
								ErrorResponse errResponse = null;
								if (apiResponse.errResponse != null)
								errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse",ErrorResponse.class);
					
								if (apiResponse.status == 200 || apiResponse.status == 202) { // request accepted
					
									if (hasAckKey && !finalAck) {
										/*
										 * Ack=false here: only report that the request has been sent.
										 */
					
										if (cbRequest != null) {
											cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
										}
									} else if (apiResponse.status == 202) { // ResponseLink to follow
					
										// Code 0 confirms the send before the ResponseLink is
										// decoded and followed.
										if (cbRequest != null) {
											cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
										}
										
										try {
											ResponseLink responseLinkJSON = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
											final ErrorResponse requestErrorResponse=errResponse;
											
											// Get handler instance() to run complete flow with ResponseLink object
											
											ResponseLinkHandler handler = ResponseLinkHandler.getInstance();
											
											handler.responseWithApiClient(apiInvoker, basePath, contentType, headerParams, multipleGreaterThanOne, responseLinkJSON, apiResponse.requestID, new ApiResponseCallback() {						
												@Override
												public void onResponse(ApiResponse apiResponse) throws ApiException {
													if (apiResponse.status == 200) { // Ack received
														try {
															// Decoded and reported with code 0 only when the
															// follow-up status is 200. Other statuses give a
															// null payload and that status.
															WatchdogIntervalResponse WatchdogIntervalResponse = (WatchdogIntervalResponse) ApiInvoker.deserialize(apiResponse.response, "", WatchdogIntervalResponse.class);
															if (cbResponse != null) {
																cbResponse.onAckReceived(WatchdogIntervalResponse, 0, apiResponse.requestID, requestErrorResponse);
															}
														} catch (ApiException exception) {
															throw exception;
														}
													} else {
														if (cbResponse != null) {
															cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, requestErrorResponse);
														}
													}
												}
											});
					
										} catch (ApiException exception) {
											throw exception;
										}
									}else if (apiResponse.status == 200) { // Ack received directly
					
										try {
											// Status 200 without a link: the interval reply is in
											// this body and goes straight to cbResponse.
											WatchdogIntervalResponse WatchdogIntervalResponse = (WatchdogIntervalResponse) ApiInvoker.deserialize(apiResponse.response, "", WatchdogIntervalResponse.class);
											if (cbResponse != null) {
												cbResponse.onAckReceived(WatchdogIntervalResponse, 0, apiResponse.requestID, errResponse);
											}
										} catch (ApiException exception) {
											throw exception;
										}
					
									}
								} else {
									//error handling
									if(cbRequest != null) {
										// Only cbRequest learns of a rejected request, through its
										// HTTP status and any decoded ErrorResponse.
										cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
									}
								} 
							}
						});
		} catch (ApiException exception) {
			throw exception;
		}
		// The invokeAPI result, unboxed to int.
		return result;
	}
}
