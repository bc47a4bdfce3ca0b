/*
 * Sends opcode requests to the configured server URL through the shared ApiInvoker singleton and
 * reports each outcome to a caller callback. issueOpcode POSTs an
 * IssueExtendedOpcodeMessageRequest to a device path, while opcodeMessage GETs the message for an
 * opcode id under a mesh, optionally with reply_after. Both build the path by escaping ids into a
 * template, add optional query values only when non-null, set the CsrmeshApplicationCode and
 * Accept headers, and hand an anonymous ApiResponseCallback to invokeAPI. Their callbacks turn
 * HTTP 200, 201, 202 and 204 into code 0 and pass any other status through unchanged, along with
 * an ErrorResponse when the response carries an error body.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponse;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.util.HashMap;
import java.util.Map;

public class OpcodeManagementApi {
  
  
  /**
   * The outcome reaches callback from onResponse rather than through the return value; with a null
   * callback the request is still sent but its result is dropped.
   */
  public int issueOpcode (String tenantId, String siteId, String meshId, String deviceId, String meshType, String csrmeshApplicationCode, 
      Integer multiple, Integer repeats, IssueExtendedOpcodeMessageRequest body, final RequestCompleteCallback callback)
      throws ApiException {
    // Path ids must be non-null: calling toString on a null id throws NullPointerException while
    // the path is built, before any request is made.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    // create path and map variables
    String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}"
      .replaceAll("\\{format\\}","json")
      .replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString()))
      .replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString()))
      .replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString()))
      .replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    
    // String.valueOf turns a null argument into the text "null", so null arguments leave the
    // parameter out; a meshType that is literally the text "null" is dropped as well.
    if(!"null".equals(String.valueOf(meshType)))
      queryParams.put("mesh_type", meshType.toString());
    if(!"null".equals(String.valueOf(multiple)))
      queryParams.put("multiple", multiple.toString());
    if(!"null".equals(String.valueOf(repeats)))
      queryParams.put("repeats", repeats.toString());
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

    // Stripping "mediaType=" and the braces leaves application/vnd.csrmesh.vd08r16+json, which is
    // sent as both the Accept value and the content type.
    String[] accepts = {
      "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","")
    };
    String accept = accepts.length > 0 ? accepts[0] : null;
    if(accept != null) 
      headerParams.put("Accept", accept);

    String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
   
    // The -1 is always replaced, since invokeAPI either returns a value that is assigned here or
    // throws an ApiException that is rethrown.
    Integer responseStatus =  -1;
    try {
	    responseStatus = apiInvoker.invokeAPI(Config.getCNCServerUrl(),resourcePath, "POST", 
	    		queryParams, body, headerParams,contentType, 
		    		new ApiInvoker.ApiResponseCallback (){

						@Override
						public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
							// The error body is parsed regardless of status, so it is forwarded on
							// success codes too; if parsing fails the ApiException leaves
							// onResponse and no callback runs.
							ErrorResponse errorRes = null;
							if(response.errResponse!=null){
								try {
									errorRes = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse" , ErrorResponse.class);
								} catch (ApiException apiException) {
									throw apiException;
								}
							}
							
							// Every success status collapses to 0, e.g. 201 reports 0 while 404
							// reports 404, so callers cannot tell which success status occurred.
							if(response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204){
								if(callback!= null)
									{
											callback.onRequestCompleted(0, response.requestID, errorRes);
										}
							}else{
								if(callback!= null)
									callback.onRequestCompleted(response.status, response.requestID, errorRes);
							}
							
						}
		    });
    }
	    catch (ApiException api) {
	      // pass up the API exception
	      throw api;
	    }
    return responseStatus;
    }
  
  /**
   * Sends a GET with no body and an empty content type; replyAfter becomes the reply_after query
   * value only when non-null.
   */
  public int opcodeMessage (String tenantId, String siteId, String meshId, String opcodeId, String csrmeshApplicationCode, Long replyAfter, final OpcodeMessageResponseCallback callback)
      throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    
    // create path and map variables
    String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/opcode/{opcode_id}"
      .replaceAll("\\{format\\}","json")
      .replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString()))
      .replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString()))
      .replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString()))
      .replaceAll("\\{" + "opcode_id" + "\\}",apiInvoker.escapeString(opcodeId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    
    if(!"null".equals(String.valueOf(replyAfter)))
      queryParams.put("reply_after", replyAfter.toString());
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    
    String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
    headerParams.put("Accept", accept);
    String contentTypeHeader = "";
    Integer responseStatus =  -1;
    try {
	    responseStatus = apiInvoker.invokeAPI(Config.getCNCServerUrl(),resourcePath, "GET", queryParams, null, headerParams,contentTypeHeader, 
	    		new ApiInvoker.ApiResponseCallback (){

					@Override
					public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
						ErrorResponse errorRes = null;
						if(response.errResponse!=null){
							try {
								errorRes = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse" , ErrorResponse.class);
							} catch (ApiException apiException) {
								throw apiException;
							}
						}
						
						if(response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204){
							try
							{
							 OpcodeMessageResponse opcodeRes=null; 
							 // An empty success body, e.g. on a 204 reply, yields a null
							 // OpcodeMessageResponse delivered with code 0.
							 if(response.response.length()>0)
								 opcodeRes = (OpcodeMessageResponse) ApiInvoker.deserialize(response.response, "",OpcodeMessageResponse.class);
								if(callback!= null)
									{
										callback.onAckReceived(opcodeRes,0, response.requestID, errorRes);
									}
							}catch(ApiException apiException)
							{
								throw apiException;
							}
						}else{
							// Failure statuses never parse the body; the callback receives a null
							// response together with the raw HTTP status.
							if(callback!= null)
								callback.onAckReceived(null, response.status, response.requestID, errorRes);
						}
						
					}
	    });
    }
    catch (ApiException api) {
      // pass up the API exception
      throw api;
    }
    return responseStatus;
   }
}
