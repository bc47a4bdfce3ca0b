package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method POSTs one power model message for a device and reports through two callbacks.
 * cbRequest reports whether the request was accepted, and cbResponse reports the power state or a
 * failed response.
 */
public class PowerModelApi {


  /**
   * 
   * Sends an asynchronous get_state request to the specified device.&lt;br/&gt;If the mesh_type is unicast, then there will be a single get_state_response. If the mesh_type is not unicast, then there may be multiple get_state_response messages for this single request.
   * @param tenantId The tenant identifier
   * @param siteId The site identifier
   * @param meshId The mesh identifier
   * @param deviceId Either a device identifier (which must be in the given mesh) or an auth group identifier.
   * @param csrmeshApplicationCode The application code
   * @param meshType The mesh type. Supported values for mesh_type are: &lt;li&gt;unicast&lt;/li&gt;, &lt;li&gt;groupcast&lt;/li&gt;, &lt;li&gt;broadcast&lt;/li&gt;
   * @param multiple How many times each mesh message is sent into the mesh. If the mesh_type is unicast, then more than one copy is ignored.
   * @param repeats The number of times each mesh message is sent out from the cloud. If the mesh_type is unicast, then more than one copy is ignored.
   * @param cbRequest a block to handle the response indicating success or failure of the request
   * @param cbResponse a block to handle the direct response indicating success
   * @return requestID of the HTTP REST request.
   */
  public int getState (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, final RequestSentCallback cbRequest, final PowerStateResponseCallback cbResponse) throws ApiException {

    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCNCServerUrl();

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/get_state".replaceAll("\\{format\\}","json");
    // Each identifier is escaped before substitution. Calling toString on a null id throws
    // NullPointerException before any request is made.
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

 
    // A value whose string form is "null" is left out of the query just like a Java null. The same
    // rule applies to multiple and repeats.
    if (meshType != null && !"null".equals(meshType.toString())){
      queryParams.put("mesh_type", meshType.toString());
    }
   
    if (multiple != null && !"null".equals(multiple.toString())){
      queryParams.put("multiple", multiple.toString());
    }
   
    if (repeats != null && !"null".equals(repeats.toString())){
      queryParams.put("repeats", repeats.toString());
    }
   
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    // Stripping the wrapper turns "{mediaType=application/vnd.csrmesh.vd08r16+json}" into
    // "application/vnd.csrmesh.vd08r16+json". The header and the accept argument below must stay
    // the same value.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    
    // header for sending ACK via empty callback
    boolean ack = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    boolean sendAck = queryParams.get("ack") != null;
    // True only when multiple is above 1. For example, multiple 3 gives true, while multiple 1 or
    // null gives false; mesh_type is not consulted.
    Boolean isBCastMCast = (multiple != null && multiple.intValue() > 1);
    
    try {
      // The returned request ID is cast to Integer and unboxed to int, so a null return would
      // throw NullPointerException. The callbacks receive apiResponse.requestID instead.
      return apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, null, headerParams, accept, new ApiInvoker.ApiResponseCallback() {

        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          // The error body is parsed whenever one is present, whatever the status, and is passed
          // along on success paths too. When there is no error body, callbacks get null.
          ErrorResponse errResponse = null;
          if (apiResponse.errResponse != null)
            errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
          // return mesh packet accept
          int responseStatus =apiResponse.status;
          // Any status other than 200 or 202 goes to cbRequest with the HTTP status as the code,
          // and cbResponse is not called. A code of 0 in cbRequest therefore always means the
          // request was accepted.
          if(responseStatus != 200 && responseStatus != 202) {    // mesh packet failed, inform via request callback
            if(cbRequest!=null)
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
          }
          else if (sendAck && !ack) {
            if(cbRequest!=null){
              cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
            }
          } else if (apiResponse.status == 202) {
            // packet accepted, inform via request callback
            if(cbRequest!=null)
              cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
            
            // start the response link handling  
            try{
              // A 202 body is a ResponseLink, not a power state. cbRequest has already reported
              // success with code 0 before this runs, so a deserialization failure here still
              // follows a success report.
              ResponseLink mResponseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
              // errResponse is assigned conditionally, so it is not effectively final. This final
              // copy lets the inner anonymous callback capture it. Every later cbResponse call
              // carries the error body from the first HTTP reply.
              final ErrorResponse errorResponse = errResponse;
              // Each response delivered to this callback results in at most one cbResponse call.
              // isBCastMCast and the same headers and Accept value as the original request are
              // passed on.
              ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isBCastMCast, mResponseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){

                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                  // creating response object 
                  if (apiResponse.status == 200)    // response ACK contains response object 
                  {
                    try{
                      PowerStateResponse responseObject = (PowerStateResponse) ApiInvoker.deserialize(apiResponse.response, "", PowerStateResponse.class);
                      if(cbResponse!=null)
                        cbResponse.onAckReceived(responseObject, 0, apiResponse.requestID, errorResponse);
                    }
                    catch(ApiException ex) { 
                      throw ex;
                    }
                  }
                  else {    // else deliver failure callback
                    // On a failure status, cbResponse gets a null response object and the nonzero
                    // status, so callers must check the code before using the object.
                    if(cbResponse!=null)
                      cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, errorResponse);
                  }
                }
              });
            }
            catch(ApiException ex) {
              throw ex;
            }
          }
          else if (apiResponse.status == 200) {    // deliver response ACK via callback
            try{
              // A direct 200 carries the PowerStateResponse in its own body. No response link is
              // followed and cbRequest is not called on this path.
              PowerStateResponse responseObject = (PowerStateResponse) ApiInvoker.deserialize(apiResponse.response, "", PowerStateResponse.class);
              if(cbResponse!=null)
                cbResponse.onAckReceived(responseObject, 0, apiResponse.requestID, errResponse);
            } 
            catch(ApiException ex) {
              throw ex;
            }
          }
        }
      });
    } catch (ApiException ex) {
      throw ex;
    }
  }
  /**
   * 
   * Sends an asynchronous set_state request to the specified device. &lt;br/&gt;If the mesh_type is unicast, then there will be a single get_state_response. If the mesh_type is not unicast, then there may be multiple get_state_response messages for this single request.
   * @param tenantId The tenant identifier
   * @param siteId The site identifier
   * @param meshId The mesh identifier
   * @param deviceId Either a device identifier (which must be in the given mesh) or an auth group identifier.
   * @param csrmeshApplicationCode The application code
   * @param meshType The mesh type. Supported values for mesh_type are: &lt;li&gt;unicast&lt;/li&gt;, &lt;li&gt;groupcast&lt;/li&gt;, &lt;li&gt;broadcast&lt;/li&gt;
   * @param multiple How many times each mesh message is sent into the mesh. If the mesh_type is unicast, then more than one copy is ignored.
   * @param repeats The number of times each mesh message is sent out from the cloud. If the mesh_type is unicast, then more than one copy is ignored.
   * @param ack Generate a positive acknowledgment. If the mesh_type is unicast, then this is always true and any supplied parameter value is ignored.
   * @param powerSetStateRequest Defines the power state that the device should be set to.
   * @param cbRequest a block to handle the response indicating success or failure of the request
   * @param cbResponse a block to handle the direct response indicating success
   * @return requestID of the HTTP REST request.
   */
  public int setState (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, PowerSetStateRequest powerSetStateRequest, final RequestSentCallback cbRequest, final PowerStateResponseCallback cbResponse) throws ApiException {

    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCNCServerUrl();

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/set_state".replaceAll("\\{format\\}","json");
    // A null identifier throws NullPointerException here, before any request is made.
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

 
    if (meshType != null && !"null".equals(meshType.toString())){
      queryParams.put("mesh_type", meshType.toString());
    }
   
    if (multiple != null && !"null".equals(multiple.toString())){
      queryParams.put("multiple", multiple.toString());
    }
   
    if (repeats != null && !"null".equals(repeats.toString())){
      queryParams.put("repeats", repeats.toString());
    }
   
    // A null ack is left out of the query, so sendAck stays false and a 200 or 202 takes the
    // normal response paths below.
    if (ack != null && !"null".equals(ack.toString())){
      queryParams.put("ack", ack.toString());
    }
   
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    
    // header for sending ACK via empty callback
    boolean ackParamTrue = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    boolean sendAck = queryParams.get("ack") != null;
    // True only when multiple is above 1 (3 gives true, 1 or null gives false); mesh_type is not
    // consulted.
    Boolean isBCastMCast = (multiple != null && multiple.intValue() > 1);
    
    try {
      // Only setState sends a body, namely powerSetStateRequest. getState and toggleState pass
      // null.
      return apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, powerSetStateRequest, headerParams, accept, new ApiInvoker.ApiResponseCallback() {

        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          ErrorResponse errResponse = null;
          if (apiResponse.errResponse != null)
            errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
          // return mesh packet accept
          int responseStatus =apiResponse.status;
          // Any status other than 200 or 202 is reported to cbRequest with the HTTP status as its
          // code; cbResponse is not called.
          if(responseStatus != 200 && responseStatus != 202) {    // mesh packet failed, inform via request callback
            if(cbRequest!=null)
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
          }
          else if (sendAck && !ackParamTrue) {
            if(cbRequest!=null){
              cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
            }
          }
          else if (apiResponse.status == 202) {
            // packet accepted, inform via request callback
            if(cbRequest!=null)
              cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
            
            // start the response link handling  
            try{
              // A 202 body is a ResponseLink. cbRequest has already reported code 0 before this
              // parse, even if the parse throws.
              ResponseLink mResponseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
              // Final copy of errResponse so the inner callback can capture it; the first reply's
              // error body is reused for each later response.
              final ErrorResponse errorResponse = errResponse;
              ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isBCastMCast, mResponseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){

                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                  // creating response object 
                  if (apiResponse.status == 200)    // response ACK contains response object 
                  {
                    try{
                      PowerStateResponse responseObject = (PowerStateResponse) ApiInvoker.deserialize(apiResponse.response, "", PowerStateResponse.class);
                      if(cbResponse!=null)
                        cbResponse.onAckReceived(responseObject, 0, apiResponse.requestID, errorResponse);
                    }
                    catch(ApiException ex) { 
                      throw ex;
                    }
                  }
                  else {    // else deliver failure callback
                    // On a failure status, cbResponse gets a null object and the nonzero status.
                    if(cbResponse!=null)
                      cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, errorResponse);
                  }
                }
              });
            }
            catch(ApiException ex) {
              throw ex;
            }
          }
          else if (apiResponse.status == 200) {    // deliver response ACK via callback
            try{
              // A direct 200 carries the PowerStateResponse itself; no response link is followed
              // and cbRequest is not called.
              PowerStateResponse responseObject = (PowerStateResponse) ApiInvoker.deserialize(apiResponse.response, "", PowerStateResponse.class);
              if(cbResponse!=null)
                cbResponse.onAckReceived(responseObject, 0, apiResponse.requestID, errResponse);
            } 
            catch(ApiException ex) {
              throw ex;
            }
          }
        }
      });
    } catch (ApiException ex) {
      throw ex;
    }
  }
  /**
   * 
   * Sends an asynchronous toggle_state request to the specified device. &lt;br/&gt;Toggle changes the state of the device from off to on or from on to off. If the mesh_type is unicast, then there will be a single get_state_response. If the mesh_type is not unicast, then there may be multiple get_state_response messages for this single request.
   * @param tenantId The tenant identifier
   * @param siteId The site identifier
   * @param meshId The mesh identifier
   * @param deviceId Either a device identifier (which must be in the given mesh) or an auth group identifier.
   * @param csrmeshApplicationCode The application code
   * @param meshType The mesh type. Supported values for mesh_type are: &lt;li&gt;unicast&lt;/li&gt;, &lt;li&gt;groupcast&lt;/li&gt;, &lt;li&gt;broadcast&lt;/li&gt;
   * @param multiple How many times each mesh message is sent into the mesh. If the mesh_type is unicast, then more than one copy is ignored.
   * @param repeats The number of times each mesh message is sent out from the cloud. If the mesh_type is unicast, then more than one copy is ignored.
   * @param ack Generate a positive acknowledgment. If the mesh_type is unicast, then this is always true and any supplied parameter value is ignored.
   * @param cbRequest a block to handle the response indicating success or failure of the request
   * @param cbResponse a block to handle the direct response indicating success
   * @return requestID of the HTTP REST request.
   */
  public int toggleState (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, final RequestSentCallback cbRequest, final PowerStateResponseCallback cbResponse) throws ApiException {

    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCNCServerUrl();

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/toggle_state".replaceAll("\\{format\\}","json");
    // A null identifier throws NullPointerException here, before any request is made.
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

 
    if (meshType != null && !"null".equals(meshType.toString())){
      queryParams.put("mesh_type", meshType.toString());
    }
   
    if (multiple != null && !"null".equals(multiple.toString())){
      queryParams.put("multiple", multiple.toString());
    }
   
    if (repeats != null && !"null".equals(repeats.toString())){
      queryParams.put("repeats", repeats.toString());
    }
   
    if (ack != null && !"null".equals(ack.toString())){
      queryParams.put("ack", ack.toString());
    }
   
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    
    // header for sending ACK via empty callback
    boolean ackParamTrue = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    boolean sendAck = queryParams.get("ack") != null;
    // True only when multiple is above 1 (3 gives true, 1 or null gives false); mesh_type is not
    // consulted.
    Boolean isBCastMCast = (multiple != null && multiple.intValue() > 1);
    
    try {
      return apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, null, headerParams, accept, new ApiInvoker.ApiResponseCallback() {

        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          ErrorResponse errResponse = null;
          if (apiResponse.errResponse != null)
            errResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
          // return mesh packet accept
          int responseStatus =apiResponse.status;
          // Any status other than 200 or 202 is reported to cbRequest with the HTTP status as its
          // code; cbResponse is not called.
          if(responseStatus != 200 && responseStatus != 202) {    // mesh packet failed, inform via request callback
            if(cbRequest!=null)
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errResponse);
          }
          else if (sendAck && !ackParamTrue) {
            if(cbRequest!=null){
              cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
            }
          }
          else if (apiResponse.status == 202) {
            // packet accepted, inform via request callback
            if(cbRequest!=null)
              cbRequest.onRequestSent(0, apiResponse.requestID, errResponse);
            
            // start the response link handling  
            try{
              // A 202 body is a ResponseLink. cbRequest has already reported code 0 before this
              // parse, even if the parse throws.
              ResponseLink mResponseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
              // Final copy of errResponse so the inner callback can capture it.
              final ErrorResponse errorResponse = errResponse;
              ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, accept, headerParams, isBCastMCast, mResponseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){

                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                  // creating response object 
                  if (apiResponse.status == 200)    // response ACK contains response object 
                  {
                    try{
                      PowerStateResponse responseObject = (PowerStateResponse) ApiInvoker.deserialize(apiResponse.response, "", PowerStateResponse.class);
                      if(cbResponse!=null)
                        cbResponse.onAckReceived(responseObject, 0, apiResponse.requestID, errorResponse);
                    }
                    catch(ApiException ex) { 
                      throw ex;
                    }
                  }
                  else {    // else deliver failure callback
                    // On a failure status, cbResponse gets a null object and the nonzero status.
                    if(cbResponse!=null)
                      cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, errorResponse);
                  }
                }
              });
            }
            catch(ApiException ex) {
              throw ex;
            }
          }
          else if (apiResponse.status == 200) {    // deliver response ACK via callback
            try{
              // A direct 200 carries the PowerStateResponse itself; no response link is followed
              // and cbRequest is not called.
              PowerStateResponse responseObject = (PowerStateResponse) ApiInvoker.deserialize(apiResponse.response, "", PowerStateResponse.class);
              if(cbResponse!=null)
                cbResponse.onAckReceived(responseObject, 0, apiResponse.requestID, errResponse);
            } 
            catch(ApiException ex) {
              throw ex;
            }
          }
        }
      });
    } catch (ApiException ex) {
      throw ex;
    }
  }
  }
