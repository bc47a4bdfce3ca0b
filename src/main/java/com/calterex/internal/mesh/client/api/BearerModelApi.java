/*
 * Client calls for a device's bearer model. getState sends a GET and setState a POST with a
 * request body, both to a tenant/site/mesh/device path on the server URL from Config. Each method
 * builds the path, optional query parameters and headers, then gives them to the shared ApiInvoker
 * together with a callback. The callback reports the send outcome through RequestSentCallback and
 * the device's reply through BearerStateResponseCallback. A 202 reply carries a ResponseLink that
 * is handed to ResponseLinkHandler, and its nested callback delivers the later reply.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.BearerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; every call fetches the invoker and base URL itself, so separate instances
 * behave the same.
 */
public class BearerModelApi {

  public BearerModelApi() {
  }

  /**
   * Asynchronous get_state()
   */
  public int getState(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats , final RequestSentCallback cbRequest, final BearerStateResponseCallback cbResponse)
      throws ApiException {
    // Both singletons are read on every call rather than cached here, so each request uses
    // whatever Config returns at that moment.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String basePath = Config.getCNCServerUrl();
    // A GET carries no body. Each id below is escaped and put into the path template; a null id
    // throws NullPointerException from toString before any request is made.
    Object postBody = null;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/bearer/messages/get_state".replaceAll("\\{format\\}","json")
      .replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()))
      .replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()))
      .replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()))
      .replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    // A parameter is sent only when it is non-null and its text is not "null". For example, a
    // meshType of "null" adds no mesh_type, while a multiple of 0 is still sent as "0".
    // Integer.toString never yields "null", so for multiple and repeats this is only a null check.
    if(meshType != null && !"null".equals(meshType.toString()))
      queryParams.put("mesh_type", meshType.toString());
    if(multiple != null && !"null".equals(multiple.toString()))
      queryParams.put("multiple", multiple.toString());
    if(repeats != null && !"null".equals(repeats.toString()))
      queryParams.put("repeats", repeats.toString());

    // Put without a null check; HashMap accepts a null value, so a null code reaches the invoker
    // as is.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    // Removing "mediaType=" and both braces leaves only the media type itself as the Accept value.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    try {
      // The flags are computed before the call because the anonymous callback can only capture
      // final locals. getState adds no "ack" parameter, so ackPresent is false here and the ack
      // branch below is not taken.
      final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
      final boolean ackPresent = queryParams.get("ack") != null;
      // For example, multiple 3 gives true, and 1, 0 or null give false; the flag is only passed
      // on to ResponseLinkHandler.
      final Boolean multipleGreaterThanOne = multiple != null && multiple.intValue() > 1;

      // Passes an empty string where setState passes the media type, and returns the int from
      // invokeAPI unchanged.
      return apiInvoker.invokeAPI(basePath, path, "GET", queryParams, postBody, headerParams,"", new ApiInvoker.ApiResponseCallback(){
        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          // The error body is parsed whatever the status, so a non-null errorResponse can also
          // accompany the success paths below.
          ErrorResponse errorResponse = null;
          if (apiResponse.errResponse != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
          }
          // Any other status, for example 404, goes to cbRequest with that status as the code, and
          // cbResponse is never called for this request.
          if (apiResponse.status != 200 && apiResponse.status != 202) {
            if (cbRequest != null) {
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
            }
            return;
          }
          // an "ack" query parameter other than "true" means no reply is awaited
          if (ackPresent && !ackTrue) {
            if (cbRequest != null) {
              cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
            }
            return;
          }
          // On 202 the send is reported with code 0 first, then the reply is fetched through the
          // link in the body.
          if (apiResponse.status == 202) {
            if (cbRequest != null) {
              cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
            }
            try {
              // The 202 body is read as a ResponseLink rather than as a state reply.
              ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
              // errorResponse is assigned after its declaration, so it is not effectively final
              // and the nested callback cannot capture it without this final copy.
              final ErrorResponse requestErrorResponse = errorResponse;
              // Hands on the same header map, the multiple flag and the first response's
              // requestID, and the nested callback receives the follow-up response.
              ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, "", headerParams, multipleGreaterThanOne, responseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){

                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                  // Here apiResponse is the follow-up response, which shadows the outer one. A 200
                  // yields the parsed state with code 0; any other status yields a null state with
                  // that status as the code.
                  if (apiResponse.status == 200) {
                    try {
                      BearerStateResponse response = (BearerStateResponse)ApiInvoker.deserialize(apiResponse.response, "", BearerStateResponse.class);
                      if (cbResponse != null) {
                        cbResponse.onAckReceived(response, 0, apiResponse.requestID, requestErrorResponse);
                      }
                    } catch (ApiException ex) {
                      // Rethrown unchanged, so a parse failure leaves this callback and propagates
                      // to whatever invoked it.
                      throw ex;
                    }
                  } else if (cbResponse != null) {
                    cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, requestErrorResponse);
                  }
                }
              });
            }
            catch (ApiException ex) {
              throw ex;
            }
            return;
          }
          // On a direct 200 the reply goes straight to cbResponse, and cbRequest is not called on
          // this path.
          if (apiResponse.status == 200) {
            try {
              BearerStateResponse response = (BearerStateResponse)ApiInvoker.deserialize(apiResponse.response, "", BearerStateResponse.class);
              if (cbResponse != null) {
                cbResponse.onAckReceived(response, 0, apiResponse.requestID, errorResponse);
              }
            }
            catch (ApiException ex) {
              throw ex;
            }
          }
        }
      });
    }
    catch (ApiException ex) {
      // Failures from invokeAPI itself reach the caller of getState unchanged.
      throw ex;
    }
  }
  /**
   * Asynchronous set_state()
   */
  public int setState(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, BearerSetStateRequest bearerSetStateRequest , final RequestSentCallback cbRequest, final BearerStateResponseCallback cbResponse)
      throws ApiException {
    // Follows the same steps as getState, but sends a POST with a body and passes the media type
    // to the invoker.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String basePath = Config.getCNCServerUrl();
    // The request object is given to the invoker as the body; nothing here serializes it.
    Object postBody = bearerSetStateRequest;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/bearer/messages/set_state".replaceAll("\\{format\\}","json")
      .replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()))
      .replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()))
      .replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()))
      .replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    // As in getState, null values and the text "null" are left out of the query.
    if(meshType != null && !"null".equals(meshType.toString()))
      queryParams.put("mesh_type", meshType.toString());
    if(multiple != null && !"null".equals(multiple.toString()))
      queryParams.put("multiple", multiple.toString());
    if(repeats != null && !"null".equals(repeats.toString()))
      queryParams.put("repeats", repeats.toString());

    // These headers also go to ResponseLinkHandler on a 202, through the same map.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    try {
      // Yields the same value as the Accept header, kept as a final local so that both invokeAPI
      // and the nested link call can use it.
      final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
      final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
      // No "ack" parameter is added here either, so ackPresent stays false.
      final boolean ackPresent = queryParams.get("ack") != null;
      final Boolean multipleGreaterThanOne = multiple != null && multiple.intValue() > 1;

      // The returned int comes straight from invokeAPI.
      return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiInvoker.ApiResponseCallback(){
        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          ErrorResponse errorResponse = null;
          if (apiResponse.errResponse != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
          }
          // Only 200 and 202 continue; every other status is reported to cbRequest alone.
          if (apiResponse.status != 200 && apiResponse.status != 202) {
            if (cbRequest != null) {
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
            }
            return;
          }
          // an "ack" query parameter other than "true" means no reply is awaited
          if (ackPresent && !ackTrue) {
            if (cbRequest != null) {
              cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
            }
            return;
          }
          // The 202 path works as in getState, except that the media type rather than an empty
          // string is passed to the link handler.
          if (apiResponse.status == 202) {
            if (cbRequest != null) {
              cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
            }
            try {
              ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
              // A final copy is needed for the same capture reason as in getState.
              final ErrorResponse requestErrorResponse = errorResponse;
              ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, multipleGreaterThanOne, responseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){

                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                  // A non-200 follow-up yields a null state together with its status.
                  if (apiResponse.status == 200) {
                    try {
                      BearerStateResponse response = (BearerStateResponse)ApiInvoker.deserialize(apiResponse.response, "", BearerStateResponse.class);
                      if (cbResponse != null) {
                        cbResponse.onAckReceived(response, 0, apiResponse.requestID, requestErrorResponse);
                      }
                    } catch (ApiException ex) {
                      throw ex;
                    }
                  } else if (cbResponse != null) {
                    cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, requestErrorResponse);
                  }
                }
              });
            }
            catch (ApiException ex) {
              throw ex;
            }
            return;
          }
          // A direct 200 delivers the parsed state with code 0 and makes no call to cbRequest.
          if (apiResponse.status == 200) {
            try {
              BearerStateResponse response = (BearerStateResponse)ApiInvoker.deserialize(apiResponse.response, "", BearerStateResponse.class);
              if (cbResponse != null) {
                cbResponse.onAckReceived(response, 0, apiResponse.requestID, errorResponse);
              }
            }
            catch (ApiException ex) {
              throw ex;
            }
          }
        }
      });
    }
    catch (ApiException ex) {
      // Rethrown unchanged to the caller of setState.
      throw ex;
    }
  }
}
