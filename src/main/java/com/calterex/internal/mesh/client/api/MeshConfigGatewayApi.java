/*
 * Wraps four config-server REST calls for a mesh gateway: starting a new-device broadcast, reading
 * that broadcast's status, fetching the gateway profile, and deleting a mesh. Each method builds
 * its request the same way: the base URL from Config, a fixed path, a CsrmeshApplicationCode
 * header and an Accept header. It then passes these to the ApiInvoker from getInstance() along
 * with an anonymous ApiResponseCallback. That callback decodes any error body to ErrorResponse and
 * treats 200, 201, 202 and 204 as success. On success it reports to the caller's typed callback
 * with status 0; otherwise it passes the HTTP status and a null result. The class has no fields,
 * so calls share no state here.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLink;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLinkCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponseCallback;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponse;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The Config Server Mesh Gateway Rest API for a Mesh Network 
 */
public class MeshConfigGatewayApi {

  /**
   * Has nothing to initialise; every method fetches the invoker and URL on each call, so one
   * instance can serve any number of requests.
   */
  public MeshConfigGatewayApi() {}
  
  /**
   * Sends a new device broadcast request to the gateway.
   * 
   * @param csrmeshApplicationCode
   * @param cbResponse
   */
  public int newDeviceBroadcast(String csrmeshApplicationCode, final AssociationStatusLinkCallback cbResponse) throws ApiException {
    // Starts a new-device broadcast with a POST. The result reaches the caller only through
    // cbResponse, decoded as an AssociationStatusLink; the int returned is whatever invokeAPI
    // returns.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // create path and map variables
    String url = Config.getCONFIGServerUrl();
    // The path has no {format} placeholder, so this replaceAll leaves it unchanged.
    String path = "/gateways/masp/new_device_broadcast".replaceAll("\\{format\\}","json");

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // The application code travels as a header, not a query parameter; queryParams stays empty for
    // every call in this class.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    String contentType = "";
// Accept header
    String accepts = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    if (! accepts.equals(""))
      headerParams.put("Accept", accepts);
      // The -1 is replaced by invokeAPI's return value whenever invokeAPI returns normally; an
      // ApiException is rethrown unchanged to the caller.
      Integer returnStatus = -1;  
      try {
          // The request body is null and the content type empty; the callback object is handed to
          // ApiInvoker, which decides when to call it.
          returnStatus = apiInvoker.invokeAPI(url, path, "POST", queryParams, null, headerParams, contentType, new ApiResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) throws ApiException {
              Object obj = null;
              
              ErrorResponse errorResponse = null;
              // The error body is decoded whatever the status, so even a success callback can
              // carry a non-null ErrorResponse.
              if (response.errResponse != null)
                errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

              // Any of these four codes counts as success. For example, a 204 with an empty body
              // reports a null AssociationStatusLink with status 0, while a 404 reports null with
              // status 404.
              if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
                try {
                  // Only a non-empty body is deserialized; with an empty body obj stays null and
                  // the callback still fires.
                  if (response.response.length() > 0) {
                    obj = (AssociationStatusLink) ApiInvoker.deserialize(response.response, "", AssociationStatusLink.class);
                  }
                  if (cbResponse != null) {
                    // Status 0 tells the callback the call succeeded, whichever of the four
                    // success codes arrived.
                    cbResponse.onAckReceived((AssociationStatusLink) obj, 0, response.requestID, errorResponse);
                  }
                } catch (ApiException e) {
                  throw e;
                }
              } else {
                if (cbResponse != null) {
                  cbResponse.onAckReceived(null, response.status, response.requestID, errorResponse);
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
   * 
   * Gets the status of the most recent newDeviceBroadcast request.
   * 
   * 
   * @param csrmeshApplicationCode
   * @param cbResponse
   */
  public int statusNewDeviceBroadcast(String csrmeshApplicationCode, final NewDeviceBroadCastStatusResponseCallback cbResponse) throws ApiException {
	    // Works like newDeviceBroadcast but sends a GET to the status sub-path and decodes success
	    // bodies to NewDeviceBroadCastStatusResponse.
	    ApiInvoker apiInvoker = ApiInvoker.getInstance();
	    // create path and map variables
	    String url = Config.getCONFIGServerUrl();
	    String path = "/gateways/masp/new_device_broadcast/status".replaceAll("\\{format\\}","json");

	    // query params
	    Map<String, String> queryParams = new HashMap<String, String>();
	    // header params
	    Map<String, String> headerParams = new HashMap<String, String>();
	    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
	    String contentType = "";
// Accept header
	    String accepts = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
	    if (! accepts.equals(""))
	      headerParams.put("Accept", accepts);
	      Integer returnStatus = -1;  
	      try {
	          returnStatus = apiInvoker.invokeAPI(url, path, "GET", queryParams, null, headerParams, contentType, new ApiResponseCallback() {
	            @Override
	            public void onResponse(ApiResponse response) throws ApiException {
	              Object obj = null;
	              
	              ErrorResponse errorResponse = null;
	              if (response.errResponse != null)
	                errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
	                
	              // Uses the same success set as newDeviceBroadcast: 200, 201, 202 and 204 yield
	              // status 0, and any other code is passed through with a null result.
	              if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
	                try {
	                  if (response.response.length() > 0) {
	                    obj = (NewDeviceBroadCastStatusResponse) ApiInvoker.deserialize(response.response, "", NewDeviceBroadCastStatusResponse.class);
	                  }
	                  if (cbResponse != null) {
	                    cbResponse.onAckReceived((NewDeviceBroadCastStatusResponse) obj, 0, response.requestID, errorResponse);
	                  }
	                } catch (ApiException e) {
	                  throw e;
	                }
	              } else {
	                if (cbResponse != null) {
	                  cbResponse.onAckReceived(null, response.status, response.requestID, errorResponse);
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
   * Gets the gateway profile.
   * 
   * @param csrmeshApplicationCode
   * @param cbResponse
   */
  public int gatewayProfile(String csrmeshApplicationCode, final GetGatewayProfileResponseCallback cbResponse) throws ApiException {
	    // Sends a GET for the gateway profile; success bodies decode to GetGatewayProfileResponse,
	    // and other codes reach the callback with a null profile.
	    ApiInvoker apiInvoker = ApiInvoker.getInstance();
	    // create path and map variables
	    String url = Config.getCONFIGServerUrl();
	    String path = "/gateways/profile".replaceAll("\\{format\\}","json");

	    // query params
	    Map<String, String> queryParams = new HashMap<String, String>();
	    // header params
	    Map<String, String> headerParams = new HashMap<String, String>();
	    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
	    String contentType = "";
// Accept header
	    String accepts = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
	    if (! accepts.equals(""))
	      headerParams.put("Accept", accepts);
	      Integer returnStatus = -1;  
	      try {
	          returnStatus = apiInvoker.invokeAPI(url, path, "GET", queryParams, null, headerParams, contentType, new ApiResponseCallback() {
	            @Override
	            public void onResponse(ApiResponse response) throws ApiException {
	              Object obj = null;
	              
	              ErrorResponse errorResponse = null;
	              if (response.errResponse != null)
	                errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
	                
	              if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
	                try {
	                  if (response.response.length() > 0) {
	                    obj = (GetGatewayProfileResponse) ApiInvoker.deserialize(response.response, "", GetGatewayProfileResponse.class);
	                  }
	                  if (cbResponse != null) {
	                    cbResponse.onAckReceived((GetGatewayProfileResponse) obj, 0, response.requestID, errorResponse);
	                  }
	                } catch (ApiException e) {
	                  throw e;
	                }
	              } else {
	                if (cbResponse != null) {
	                  cbResponse.onAckReceived(null, response.status, response.requestID, errorResponse);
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
   * Removes a network.
   * 
   * @param csrmeshApplicationCode
   * @param meshId
   * @param cbResponse
   */
  public int removeNetwork(String csrmeshApplicationCode, String meshId, final RequestCompleteCallback cbResponse) throws ApiException {
	    // Deletes the mesh named by meshId. The callback receives only a status, the request ID
	    // and any ErrorResponse, since no success body is decoded.
	    ApiInvoker apiInvoker = ApiInvoker.getInstance();
	    // create path and map variables
	    String url = Config.getCONFIGServerUrl();
	    // meshId is escaped by ApiInvoker before it replaces {mesh_id}; a null meshId throws
	    // NullPointerException from toString() before any request is made.
	    String path = "/meshes/{mesh_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));

	    // query params
	    Map<String, String> queryParams = new HashMap<String, String>();
	    // header params
	    Map<String, String> headerParams = new HashMap<String, String>();
	    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
	    String contentType = "";
// Accept header
	    String accepts = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
	    if (! accepts.equals(""))
	      headerParams.put("Accept", accepts);
	      Integer returnStatus = -1;  
	      try {
	    	  returnStatus = apiInvoker.invokeAPI(url, path, "DELETE", queryParams, null, headerParams, contentType, new ApiResponseCallback() {
	            @Override
	            public void onResponse(ApiResponse response) throws ApiException {
	              
	              ErrorResponse errorResponse = null;
	              if (response.errResponse != null)
	                  errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
	            		  
	              // Success maps to 0 as in the other methods, so callers compare
	              // onRequestCompleted's status with 0 rather than with specific HTTP codes.
	              if (response.status == 200 || response.status == 201 || response.status == 202 || response.status == 204) {
	                if (cbResponse != null) {
	                  cbResponse.onRequestCompleted(0, response.requestID, errorResponse);
	                }
	              } else {
	                if (cbResponse != null) {
	                  cbResponse.onRequestCompleted(response.status, response.requestID, errorResponse);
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
