/*
 * Sends a ping request to one device and reports two stages of outcome: whether the request was
 * accepted, through RequestSentCallback, and the ping reply, through PingResponseResponseCallback.
 * request POSTs the PingRequestRequest with optional query values and the usual headers through
 * the shared ApiInvoker. On 202 the body is read as a ResponseLink and ResponseLinkHandler is
 * given the same invoker, server URL, headers and content type to fetch the reply, whose own
 * callback deserializes a PingResponseResponse. On 200 the reply is parsed from the first response
 * directly, and any other status goes only to the sent callback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.PingResponseResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Apis for the management of the ping model.
 */
public class PingModelApi {

    public int request (String tenantId, String siteId, String meshId, String deviceId, 
            String csrmeshApplicationCode, String meshType, 
            Integer multiple, Integer repeats, PingRequestRequest body, 
            RequestSentCallback reply, PingResponseResponseCallback replyResponse) throws ApiException {
        // apiInvoker, serviceURL, headerParams and contentType are final so the anonymous
        // callbacks can pass them to ResponseLinkHandler, keeping the follow-up on the same server
        // and headers as the original POST.
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        final String serviceURL = Config.getCNCServerUrl();
        
        // create path and map variables
        String resourcePath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/ping/messages/request"
          .replaceAll("\\{format\\}","json")
          .replaceAll("\\{" + "tenant_id" + "\\}",apiInvoker.escapeString(tenantId.toString()))
          .replaceAll("\\{" + "site_id" + "\\}",apiInvoker.escapeString(siteId.toString()))
          .replaceAll("\\{" + "mesh_id" + "\\}",apiInvoker.escapeString(meshId.toString()))
          .replaceAll("\\{" + "device_id" + "\\}",apiInvoker.escapeString(deviceId.toString()));

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        final Map<String, String> headerParams = new HashMap<String, String>();

    
        if(!"null".equals(String.valueOf(meshType)))
          queryParams.put("mesh_type", meshType.toString());
        if(!"null".equals(String.valueOf(multiple)))
          queryParams.put("multiple", multiple.toString());
        if(!"null".equals(String.valueOf(repeats)))
          queryParams.put("repeats", repeats.toString());
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
        headerParams.put("Accept", accept);
        final String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");
        
        final boolean isAckTrue = (queryParams != null && queryParams.get("ack") != null) && (queryParams.get("ack").equals("true"));  
        final boolean hasAck = queryParams.get("ack") != null;
        // True only for more than one target, e.g. multiple 3 gives true while 1 or null gives
        // false; the flag is handed on to ResponseLinkHandler.
        final Boolean isMutiple=( multiple!= null && multiple.intValue()> 1);      

        Integer responseStatus =  -1;
        try {
	            responseStatus = apiInvoker.invokeAPI(serviceURL,resourcePath, "POST", queryParams, body, headerParams,contentType, 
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
										
										// Only 200 and 202 count as accepted; unlike the opcode
										// calls, 201 and 204 fall to the else branch and reach
										// reply with their raw status.
										if(response.status == 200 || response.status == 202){	
										
											// Ack given but not "true": report the request as sent and wait for no response.
											if(hasAck && !isAckTrue)
											{
												if(reply!= null)
													reply.onRequestSent(0,response.requestID, errorRes);
												return;
									
											}
						            										
											// A 202 means the reply is not in this body: reply
											// hears code 0 at once, and replyResponse is called
											// only after the link is followed.
											if(response.status == 202){
												if(reply!= null)
													reply.onRequestSent(0, response.requestID, errorRes);
												try
												{
													ResponseLink respLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
													// errorRes is assigned twice and so is not
													// effectively final; this copy lets the inner
													// callback pass the first response's error to
													// replyResponse.
													final ErrorResponse linkErrorRes = errorRes;
													ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serviceURL, contentType, 
								                            headerParams, isMutiple, 
								                            respLink, response.requestID, 
								                            new ApiInvoker.ApiResponseCallback (){
								
																	@Override
																	public void onResponse(ApiInvoker.ApiResponse response) throws ApiException {
																		 // Inside the link callback only 200 carries a ping
																		 // reply; any other status gives replyResponse a null
																		 // result along with that status.
																		 if (response.status==200) {
																				try
																				{
																					
																					 PingResponseResponse pingRes = (PingResponseResponse) ApiInvoker.deserialize(response.response, "", PingResponseResponse.class);
																					if(replyResponse!= null)
																						{
																							replyResponse.onAckReceived(pingRes,0,response.requestID,linkErrorRes);
																						}
																				}catch(ApiException apiException)
																				{
																					throw apiException;
																				}
																			}
																		 else{
																			 if(replyResponse!= null)
																					{
																						replyResponse.onAckReceived(null,response.status,response.requestID,linkErrorRes);
																					}
																		 }
											}});
								
													
													}catch(ApiException apiException)
													{
														throw apiException;
													}
							
												}
							
											
											else{
												// A 200 carries the ping reply inline, so
												// replyResponse is called directly and reply is not
												// called at all on this path.
												if (response.status==200) {
													try
													{
														PingResponseResponse pingRes = (PingResponseResponse) ApiInvoker.deserialize(response.response, "", PingResponseResponse.class);
														if(replyResponse!= null)
															{
																replyResponse.onAckReceived(pingRes,0,response.requestID,errorRes);
															}
													}catch(ApiException apiException)
													{
														throw apiException;
													}
												}
											}
										}	
										else{
											// On a failure status only reply is told, with the
											// HTTP status; replyResponse is never called for this
											// request.
											if(reply!= null)
												reply.onRequestSent(response.status, response.requestID, errorRes);
										}
										
									}
	                  });
        				}
	                    catch (ApiException api) {
          	          // pass up the API exception
               	      throw api;
               		}

        // Returns invokeAPI's result; the ping outcomes arrive only through the two callbacks.
        return responseStatus;
    }
}
