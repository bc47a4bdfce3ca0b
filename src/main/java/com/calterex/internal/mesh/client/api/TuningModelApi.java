/*
 * Sends Tuning model commands to a single mesh device as HTTP POST requests, one method for
 * get_stats and one for set_config, against the server URL read from Config. Each method builds
 * the device path from four IDs, adds optional query parameters and two fixed headers, then passes
 * the request and an ApiResponseCallback to ApiInvoker.invokeAPI. That callback tells the
 * RequestSentCallback whether the request was accepted. It gives the decoded reply to the model
 * callback either straight from a 200 body or, on 202, after passing the returned ResponseLink to
 * ResponseLinkHandler. The class keeps no fields, so calls are independent apart from the
 * ApiInvoker and ResponseLinkHandler instances obtained through getInstance.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponse;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponseCallback;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponse;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponseCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The two methods share one flow and differ only in endpoint suffix, request body type and the
 * reply type they decode, so a change to one usually belongs in both.
 */
@SuppressWarnings( { "javadoc", "unchecked" } )
public class TuningModelApi {

	/**
	 *  
	 * Send Tuning Model GetStats message 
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
	 * @param cbResponse Tuning Model GetStats Response callback
	 * @return value returned by the API invoker
	 * @throws ApiException 
	 */
	public int getStats(String tenantId, String siteId, String meshId,
	String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, TuningGetStatsRequest body,
	final RequestSentCallback cbRequest, final TuningStatsResponseCallback cbResponse) throws ApiException {

		// Fetched on every call, not stored. On a 202 reply the same invoker is handed to
		// ResponseLinkHandler, so both exchanges go through it.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		
		// create path and map variables
		String basePath = Config.getCNCServerUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tuning/messages/get_stats".replaceAll("\\{format\\}","json");
		// tenantId, siteId, meshId and deviceId must be non-null, because calling toString() on
		// null throws NullPointerException before any request is made. Each value goes through
		// escapeString before it replaces its placeholder.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
		

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		// On a 202 reply this same header map is passed again to ResponseLinkHandler, so any
		// header added here also reaches that step.
		Map<String, String> headerParams = new HashMap<String, String>();

		// Each optional parameter is added only when it is non-null and its text is not the
		// literal "null". For example, meshType=null, multiple=3, repeats=2 gives the query map
		// {multiple=3, repeats=2}.
		if ( meshType != null && !"null".equals(meshType.toString()) )
			queryParams.put("mesh_type", meshType.toString());
		if ( multiple != null && !"null".equals(multiple.toString()) )
			queryParams.put("multiple", multiple.toString());
		if ( repeats != null && !"null".equals(repeats.toString()) )
			queryParams.put("repeats", repeats.toString());



		// Put in even when csrmeshApplicationCode is null, since HashMap accepts null values.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		
		// The replaceAll chain removes "mediaType=" and both braces, leaving the header value
		// application/vnd.csrmesh.vd08r16+json.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
		
		// Derived the same way as Accept, so the request body and the expected reply use one media
		// type. The value is also handed to ResponseLinkHandler on a 202 reply.
		String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		  
		  
		
		// ack turns true only when the query map holds "ack" with exactly the text "true".
		// hasAckKey records whether the key exists at all, so together they tell an explicit
		// ack=false apart from no ack parameter.
		boolean ack = false;

		//Handling ack param
		if(queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true")){
			ack = true;
		}
	
		boolean hasAck = queryParams.get("ack") != null;
		//set final variable for being used in onResponse callback function below
		final boolean hasAckKey = hasAck;
		final boolean finalAck = ack;
		// Unboxes multiple only after the null check. multiple=3 gives true, while 1 or null gives
		// false. The flag goes only to ResponseLinkHandler.
		final Boolean multipleGreaterThanOne = (multiple != null) ? (multiple > 1) : false;
		
		// The -1 start value never leaves the method on its own: either invokeAPI's result
		// replaces it, or the rethrown ApiException ends the method.
		Integer result = -1;
		try {
			result = apiInvoker.invokeAPI(basePath, path, "POST", queryParams, body, headerParams, contentType, new ApiResponseCallback() {
							@Override
							public void onResponse(ApiResponse apiResponse) throws ApiException {
								// An error body is decoded whenever one is present, even on 200 or
								// 202. That ErrorResponse then travels with every notification,
								// success or failure.
								ErrorResponse errResponse = null;
								if (apiResponse.errResponse != null)
								errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse",ErrorResponse.class);
					
								// Only 200 and 202 count as accepted. Any other status falls to
								// the final else branch, where only cbRequest is told and
								// cbResponse is never called.
								if (apiResponse.status == 200 || apiResponse.status == 202) { // request accepted
					
									if (hasAckKey && !finalAck) {
										/*
										 * Ack=false here: only report that the request has been sent.
										 */
					
										if (cbRequest != null) {
											cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
										}
									} else if (apiResponse.status == 202) { // ResponseLink to follow
					
										// cbRequest is told of success (code 0) before the
										// ResponseLink is decoded, so it still fires if that
										// decoding then throws.
										if (cbRequest != null) {
											cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
										}
										
										try {
											// The 202 body is read as a ResponseLink and given to
											// ResponseLinkHandler with the request ID. The
											// handler's result comes back through the inner
											// callback below.
											ResponseLink responseLinkJSON = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
											// Copied into a final local so the inner callback can
											// capture it. The follow-up's own error body is never
											// read, so cbResponse gets the ErrorResponse from the
											// first reply.
											final ErrorResponse requestErrorResponse=errResponse;
											
											// Get handler instance() to run complete flow with ResponseLink object
											
											ResponseLinkHandler handler = ResponseLinkHandler.getInstance();
											
											handler.responseWithApiClient(apiInvoker, basePath, contentType, headerParams, multipleGreaterThanOne, responseLinkJSON, apiResponse.requestID, new ApiResponseCallback() {						
												@Override
												public void onResponse(ApiResponse apiResponse) throws ApiException {
													// On 200 the body becomes a TuningStatsResponse and
													// is reported with code 0. Any other status reports
													// a null payload with that status as the code, for
													// example 404 gives onAckReceived(null, 404,
													// requestID, requestErrorResponse).
													if (apiResponse.status == 200) { // Ack received
														try {
															TuningStatsResponse TuningStatsResponse = (TuningStatsResponse) ApiInvoker.deserialize(apiResponse.response, "", TuningStatsResponse.class);
															if (cbResponse != null) {
																cbResponse.onAckReceived(TuningStatsResponse, 0, apiResponse.requestID, requestErrorResponse);
															}
														} catch (ApiException exception) {
															// A deserialization failure propagates out of
															// onResponse to whatever called this callback.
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
					
										// A 200 carries the stats in this same body, so there is
										// no follow-up step. On this path cbRequest is not called
										// at all, only cbResponse.
										try {
											TuningStatsResponse TuningStatsResponse = (TuningStatsResponse) ApiInvoker.deserialize(apiResponse.response, "", TuningStatsResponse.class);
											if (cbResponse != null) {
												cbResponse.onAckReceived(TuningStatsResponse, 0, apiResponse.requestID, errResponse);
											}
										} catch (ApiException exception) {
											throw exception;
										}
					
									}
								} else {
									//error handling
									if(cbRequest != null) {
										// The failing HTTP status is passed on as the code. Every
										// accepted path above passes 0, so a nonzero code here
										// means the request was rejected.
										cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
									}
								} 
							}
						});
		} catch (ApiException exception) {
			throw exception;
		}
		return result;
	}
	/**
	 *  
	 * Send Tuning Model SetConfig message 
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
	 * @param cbResponse Tuning Model Response callback
	 * @return value returned by the API invoker
	 * @throws ApiException 
	 */
	public int setConfig(String tenantId, String siteId, String meshId,
	String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, TuningSetConfigRequest body,
	final RequestSentCallback cbRequest, final TuningAckConfigResponseCallback cbResponse) throws ApiException {

		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		
		// create path and map variables
		String basePath = Config.getCNCServerUrl();
		// Built the same way as in getStats. Only the endpoint suffix set_config and the
		// TuningSetConfigRequest body differ.
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tuning/messages/set_config".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
		

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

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
		final Boolean multipleGreaterThanOne = (multiple != null) ? (multiple > 1) : false;
		
		Integer result = -1;
		try {
			// Response handling matches getStats step for step, except that replies decode into
			// TuningAckConfigResponse.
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
															// A follow-up 200 decodes the ack and reports code 0
															// with the first reply's ErrorResponse. Any other
															// follow-up status reports a null ack with that
															// status.
															TuningAckConfigResponse TuningAckConfigResponse = (TuningAckConfigResponse) ApiInvoker.deserialize(apiResponse.response, "", TuningAckConfigResponse.class);
															if (cbResponse != null) {
																cbResponse.onAckReceived(TuningAckConfigResponse, 0, apiResponse.requestID, requestErrorResponse);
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
											// A direct 200 already holds the config ack, so
											// cbResponse is called at once and cbRequest is
											// skipped.
											TuningAckConfigResponse TuningAckConfigResponse = (TuningAckConfigResponse) ApiInvoker.deserialize(apiResponse.response, "", TuningAckConfigResponse.class);
											if (cbResponse != null) {
												cbResponse.onAckReceived(TuningAckConfigResponse, 0, apiResponse.requestID, errResponse);
											}
										} catch (ApiException exception) {
											throw exception;
										}
					
									}
								} else {
									//error handling
									if(cbRequest != null) {
										// Rejections reach only cbRequest, carrying the HTTP
										// status, so a caller that registers only cbResponse never
										// hears of them.
										cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
									}
								} 
							}
						});
		} catch (ApiException exception) {
			throw exception;
		}
		// Whatever invokeAPI returned, unboxed to int.
		return result;
	}
}
