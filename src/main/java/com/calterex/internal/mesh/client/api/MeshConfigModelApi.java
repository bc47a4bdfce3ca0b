/*
 * Sends three POST requests to the config server for mesh models: setting a device's blacklist
 * state, starting an object transfer, and registering response opcodes. Each method fills the path
 * placeholders with escaped IDs, adds the application-code and Accept headers, and calls
 * ApiInvoker with a callback that can report in two stages. First cbRequest learns the request was
 * sent; later cbResponse receives the typed result. A 202 reply is treated as deferred: its body
 * is decoded as a ResponseLink and handed to ResponseLinkHandler with the same invoker, URL and
 * headers, plus a second callback for the final response. A 200 reply is decoded directly, and
 * every other status goes to cbRequest only.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponse;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransferRequest;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Config Server Mesh Device REST API for a Mesh Network.
 * 
 */
public class MeshConfigModelApi {
  
  
  /**
   * Sets the blacklist state of a device in a mesh.
   * 
   * 
   * @param csrmeshApplicationCode
   * @param tenantId
   * @param siteId
   * @param meshId
   * @param deviceId
   * @param cbRequest
   * @param cbResponse
   */
  public int blacklistDeviceStateRequest(String csrmeshApplicationCode, String tenantId, String siteId, String meshId, String deviceId, final RequestSentCallback cbRequest, final BlacklistDeviceStateResponseCallback cbResponse) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // create path and map variables
    String url = Config.getCONFIGServerUrl();
    // Placeholders are replaced in order tenant, site, mesh, device, each value escaped by
    // ApiInvoker; any null ID throws NullPointerException from toString() before the request. For
    // example, "t1", "s1", "m1", "d1" give
    // "/blacklist/tenants/t1/sites/s1/meshes/m1/devices/d1/state" if escaping leaves those values
    // unchanged.
    String path = "/blacklist/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/state".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

// Accept header
    String accepts = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    if (! accepts.equals(""))
      headerParams.put("Accept", accepts);
    
    // acceptHeader is the same stripped media type as the Accept header. It is passed as
    // invokeAPI's seventh argument and again to ResponseLinkHandler on the 202 path.
    String acceptHeader = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // bogusAck is true only when an "ack" query parameter equals "true", while ack is true when
    // that parameter exists at all. So no parameter gives (false, false) and "true" gives (true,
    // true). Any other value, such as "false", gives ack true and bogusAck false, the only case
    // that takes the request-sent-only branch below.
    boolean bogusAck = (queryParams != null) && (queryParams.get("ack") != null) && (queryParams.get("ack").equals("true")) ? true : false;
    boolean ack = (queryParams.get("ack") != null) ? true : false;
    
    // returnConfig is only read, as an argument to ResponseLinkHandler on the 202 path.
    Boolean returnConfig = false;
    Integer returnStatus = -1;  
    try {
    	// No request body is sent; the device is identified entirely by the path.
    	returnStatus = apiInvoker.invokeAPI(url, path, "POST", queryParams, null, headerParams, acceptHeader, new ApiResponseCallback() {
    		@Override
    		public void onResponse(ApiResponse response) throws ApiException {
    			// errorResponse is final so the nested 202 callback can capture it; that nested
    			// callback reports this first reply's error body, not one from the follow-up
    			// reply.
    			final ErrorResponse errorResponse = (response.errResponse != null)
    					? (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class) : null;

    			// Only 200 and 202 count as success here, so a 201 or 204 falls to the else branch
    			// and is reported to cbRequest with its HTTP status.
    			if ((response.status == 200) || (response.status == 202)) 
    			{
    				if (ack && !bogusAck) //ack flag present but not "true": only the request-sent callback
    				{
    					if (cbRequest != null) {
    						cbRequest.onRequestSent(0, response.requestID, errorResponse);
    					}
    				} 
    				else
    				{
    					// A 202 means the result is not in this reply. cbRequest is told the send
    					// succeeded first, and then the body is passed to ResponseLinkHandler with
    					// a second callback for the final response.
    					if (response.status == 202) 
    					{
    						if (cbRequest != null) {
    							cbRequest.onRequestSent(0, response.requestID, errorResponse);
    						}
    						try {
								// A 202 body must decode to a ResponseLink; a decoding
								// ApiException propagates out of onResponse after cbRequest has
								// already been told the send succeeded.
								ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, url, acceptHeader, headerParams, returnConfig, responseLink, response.requestID, new ApiResponseCallback() {
									@Override
									public void onResponse(ApiResponse response) throws ApiException {
										// In the follow-up only 200 is success; any other status,
										// including another 202, reaches cbResponse with a null
										// result and that status.
										if (response.status == 200) {
											try {
												BlacklistDeviceStateResponse obj = (BlacklistDeviceStateResponse) ApiInvoker.deserialize(response.response, "", BlacklistDeviceStateResponse.class);
												if (cbResponse != null) {
													cbResponse.onAckReceived((BlacklistDeviceStateResponse) obj, 0, response.requestID, errorResponse);
												}

											} catch (ApiException e) {
												throw e;
											}
										}
										else { //send ack callback
											if (cbResponse != null) {
												cbResponse.onAckReceived(null, response.status, response.requestID, errorResponse);
											}
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
    					}
    					else if (response.status == 200) 
    					{
    						try {
    							// A direct 200 carries the result in its body, so cbResponse fires
    							// with status 0 and cbRequest is not called on this path.
    							BlacklistDeviceStateResponse obj = (BlacklistDeviceStateResponse) ApiInvoker.deserialize(response.response, "", BlacklistDeviceStateResponse.class);
    							if (cbResponse != null) {
    								cbResponse.onAckReceived((BlacklistDeviceStateResponse) obj, 0, response.requestID, errorResponse);
    							}

    						} catch (ApiException e) {
    							throw e;
    						}

    					}
    				}
    			}
    			else { //send request callback
    				// A failed send never reaches cbResponse. For example, a 404 calls
    				// onRequestSent(404, requestID, errorResponse) and nothing else.
    				if (cbRequest != null) {
    					cbRequest.onRequestSent(response.status, response.requestID, errorResponse);
    				}
    			}

    		}
    	});
    } catch (ApiException ex) {
    	throw ex;
    }
    
    
    // Returns what invokeAPI returned; the status of each reply is delivered separately through
    // the callbacks.
    return returnStatus;
  }
  /**
   * Requests an object transfer in a mesh.
   * 
   * 
   * @param csrmeshApplicationCode
   * @param tenantId
   * @param siteId
   * @param meshId
   * @param objectTransferRequest
   * @param cbRequest
   * @param cbResponse
   */
  public int objectTransfer(String csrmeshApplicationCode, String tenantId, String siteId, String meshId, ObjectTransferRequest objectTransferRequest, final RequestSentCallback cbRequest, final ObjectTransferedResponseCallback cbResponse) throws ApiException {
    // Uses the same two-stage flow as blacklistDeviceStateRequest, but sends the
    // ObjectTransferRequest as the POST body and decodes results to ObjectTransferedResponse.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // create path and map variables
    String url = Config.getCONFIGServerUrl();
    // Only tenant, site and mesh are substituted here; this path has no device segment.
    String path = "/objecttransfer/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

// Accept header
    String accepts = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    if (! accepts.equals(""))
      headerParams.put("Accept", accepts);
    
    String acceptHeader = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    boolean bogusAck = (queryParams != null) && (queryParams.get("ack") != null) && (queryParams.get("ack").equals("true")) ? true : false;
    boolean ack = (queryParams.get("ack") != null) ? true : false;
    
    Boolean returnConfig = false;
    Integer returnStatus = -1;  
    try {
    	// objectTransferRequest is the request body, and ApiInvoker is responsible for serialising
    	// it.
    	returnStatus = apiInvoker.invokeAPI(url, path, "POST", queryParams, objectTransferRequest, headerParams, acceptHeader, new ApiResponseCallback() {
    		@Override
    		public void onResponse(ApiResponse response) throws ApiException {
    			final ErrorResponse errorResponse = (response.errResponse != null)
    					? (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class) : null;

    			if ((response.status == 200) || (response.status == 202)) 
    			{
    				if (ack && !bogusAck) //ack flag present but not "true": only the request-sent callback
    				{
    					if (cbRequest != null) {
    						cbRequest.onRequestSent(0, response.requestID, errorResponse);
    					}
    				} 
    				else
    				{
    					if (response.status == 202) 
    					{
    						if (cbRequest != null) {
    							cbRequest.onRequestSent(0, response.requestID, errorResponse);
    						}
    						try {
								ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
								// The follow-up callback's response parameter shadows the outer
								// one. Inside it, response is the follow-up reply, while
								// errorResponse still comes from the 202 reply.
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, url, acceptHeader, headerParams, returnConfig, responseLink, response.requestID, new ApiResponseCallback() {
									@Override
									public void onResponse(ApiResponse response) throws ApiException {
										if (response.status == 200) {
											try {
												ObjectTransferedResponse obj = (ObjectTransferedResponse) ApiInvoker.deserialize(response.response, "", ObjectTransferedResponse.class);
												if (cbResponse != null) {
													cbResponse.onAckReceived((ObjectTransferedResponse) obj, 0, response.requestID, errorResponse);
												}

											} catch (ApiException e) {
												throw e;
											}
										}
										else { //send ack callback
											if (cbResponse != null) {
												cbResponse.onAckReceived(null, response.status, response.requestID, errorResponse);
											}
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
    					}
    					else if (response.status == 200) 
    					{
    						try {
    							ObjectTransferedResponse obj = (ObjectTransferedResponse) ApiInvoker.deserialize(response.response, "", ObjectTransferedResponse.class);
    							if (cbResponse != null) {
    								cbResponse.onAckReceived((ObjectTransferedResponse) obj, 0, response.requestID, errorResponse);
    							}

    						} catch (ApiException e) {
    							throw e;
    						}

    					}
    				}
    			}
    			else { //send request callback
    				if (cbRequest != null) {
    					cbRequest.onRequestSent(response.status, response.requestID, errorResponse);
    				}
    			}

    		}
    	});
    } catch (ApiException ex) {
    	throw ex;
    }
    
    
    return returnStatus;
  }
  
  /**
   * Registers for response opcodes in a mesh.
   * @param csrmeshApplicationCode
   * @param tenantId
   * @param siteId
   * @param meshId
   * @param registerResponseOpcodesRequest
   * @param cbRequest
   * @param cbResponse
   */
  public int registerForReponseOpcode(String csrmeshApplicationCode, String tenantId, String siteId, String meshId, RegisterResponseOpcodesRequest registerResponseOpcodesRequest, final RequestSentCallback cbRequest, final RegisterRespOpcodesResponseCallback cbResponse) throws ApiException {
	    // Registers for response opcodes with the same flow as the other two methods. It sends the
	    // RegisterResponseOpcodesRequest as the body and decodes results to
	    // RegisterRespOpcodesResponse.
	    ApiInvoker apiInvoker = ApiInvoker.getInstance();
	    // create path and map variables
	    String url = Config.getCONFIGServerUrl();
	    // The path ends in /opcode directly under the tenant/site/mesh hierarchy, with no leading
	    // route segment such as blacklist or objecttransfer.
	    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/opcode".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
	   
	    // query params
	    Map<String, String> queryParams = new HashMap<String, String>();
	    // header params
	    Map<String, String> headerParams = new HashMap<String, String>();
	    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);    

	// Accept header
	    String accepts = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
	    if (! accepts.equals(""))
	      headerParams.put("Accept", accepts);
	    
	    String acceptHeader = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
	    boolean bogusAck = (queryParams != null) && (queryParams.get("ack") != null) && (queryParams.get("ack").equals("true")) ? true : false;
	    boolean ack = (queryParams.get("ack") != null) ? true : false;
	    
	    Boolean returnConfig = false;
	    Integer returnStatus = -1;  
	    try {
	    	returnStatus = apiInvoker.invokeAPI(url, path, "POST", queryParams, registerResponseOpcodesRequest, headerParams, acceptHeader, new ApiResponseCallback() {
	    		@Override
	    		public void onResponse(ApiResponse response) throws ApiException {
	    			final ErrorResponse errorResponse = (response.errResponse != null)
	    					? (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class) : null;

	    			// The success set is again 200 or 202; the 202 branch adds a second round
	    			// through ResponseLinkHandler before cbResponse fires.
	    			if ((response.status == 200) || (response.status == 202)) 
	    			{
	    				if (ack && !bogusAck) //ack flag present but not "true": only the request-sent callback
	    				{
	    					if (cbRequest != null) {
	    						cbRequest.onRequestSent(0, response.requestID, errorResponse);
	    					}
	    				} 
	    				else
	    				{
	    					if (response.status == 202) 
	    					{
	    						if (cbRequest != null) {
	    							cbRequest.onRequestSent(0, response.requestID, errorResponse);
	    						}
	    						try {
									ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
									ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, url, acceptHeader, headerParams, returnConfig, responseLink, response.requestID, new ApiResponseCallback() {
										@Override
										public void onResponse(ApiResponse response) throws ApiException {
											if (response.status == 200) {
												try {
													RegisterRespOpcodesResponse obj = (RegisterRespOpcodesResponse) ApiInvoker.deserialize(response.response, "", RegisterRespOpcodesResponse.class);
													if (cbResponse != null) {
														cbResponse.onAckReceived((RegisterRespOpcodesResponse) obj, 0, response.requestID, errorResponse);
													}

												} catch (ApiException e) {
													throw e;
												}
											}
											else { //send ack callback
												if (cbResponse != null) {
													cbResponse.onAckReceived(null, response.status, response.requestID, errorResponse);
												}
											}
										}
									});
								} catch (ApiException e) {
									throw e;
								}
	    					}
	    					else if (response.status == 200) 
	    					{
	    						try {
	    							RegisterRespOpcodesResponse obj = (RegisterRespOpcodesResponse) ApiInvoker.deserialize(response.response, "", RegisterRespOpcodesResponse.class);
	    							if (cbResponse != null) {
	    								cbResponse.onAckReceived((RegisterRespOpcodesResponse) obj, 0, response.requestID, errorResponse);
	    							}

	    						} catch (ApiException e) {
	    							throw e;
	    						}

	    					}
	    				}
	    			}
	    			else { //send request callback
	    				// Statuses other than 200 and 202 end here, so cbResponse is never called
	    				// for them.
	    				if (cbRequest != null) {
	    					cbRequest.onRequestSent(response.status, response.requestID, errorResponse);
	    				}
	    			}

	    		}
	    	});
	    } catch (ApiException ex) {
	    	throw ex;
	    }
	    
	    
	    return returnStatus;
	  }
}
