/*
 * Sends an extension request message to one mesh device as a POST and reports the result through
 * two callbacks. The path, the optional mesh_type, multiple and repeats parameters and the headers
 * are built, then the ApiInvoker callback sorts the reply by status. RequestSentCallback gets
 * failed or accepted sends. A 202 carries a ResponseLink that ResponseLinkHandler follows, and the
 * resulting ExtensionConflictResponse, or a null one with the follow-up status, goes to
 * ExtensionConflictResponseCallback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponseCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class ExtensionModelApi {

  public ExtensionModelApi() {
  }

  /**
   * Asynchronous request()
   */
  public int request(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, ExtensionRequestRequest extensionRequestRequest , final RequestSentCallback cbRequest, final ExtensionConflictResponseCallback cbResponse)
      throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String basePath = Config.getCNCServerUrl();
    // The request object is the POST body. Each id below is escaped into the path, and a null id
    // throws NullPointerException before anything is sent.
    Object postBody = extensionRequestRequest;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/extension/messages/request".replaceAll("\\{format\\}","json")
      .replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()))
      .replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()))
      .replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()))
      .replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();

    // Only non-null values are sent, and a meshType whose text is "null" is also left out; a
    // repeats of 0 is still sent as "0".
    if(meshType != null && !"null".equals(meshType.toString()))
      queryParams.put("mesh_type", meshType.toString());
    if(multiple != null && !"null".equals(multiple.toString()))
      queryParams.put("multiple", multiple.toString());
    if(repeats != null && !"null".equals(repeats.toString()))
      queryParams.put("repeats", repeats.toString());

    // Put without a null check; HashMap keeps a null value.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

    try {
      // Matches the Accept header value and is final so the nested link call can use it.
      final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
      // No "ack" parameter is ever added here, so ackPresent is false and the ack branch below is
      // not taken.
      final boolean ackTrue = queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true");
      final boolean ackPresent = queryParams.get("ack") != null;
      // For example, multiple 4 gives true, and 1 or null give false; the flag is only passed to
      // ResponseLinkHandler.
      final Boolean multipleGreaterThanOne = multiple != null && multiple.intValue() > 1;

      return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, headerParams, accept, new ApiInvoker.ApiResponseCallback(){
        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          ErrorResponse errorResponse = null;
          if (apiResponse.errResponse != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
          }
          // Every status other than 200 and 202, for example 500, goes to cbRequest with that
          // status, and cbResponse is not called.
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
          // On 202 the send is reported with code 0 before the link is followed.
          if (apiResponse.status == 202) {
            if (cbRequest != null) {
              cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
            }
            try {
              ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
              // The final copy lets the nested callback capture an error that was assigned after
              // declaration.
              final ErrorResponse requestErrorResponse = errorResponse;
              ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, headerParams, multipleGreaterThanOne, responseLink, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){

                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                  // This apiResponse is the follow-up. 200 gives the parsed reply with code 0, and
                  // other statuses give null with the status.
                  if (apiResponse.status == 200) {
                    try {
                      ExtensionConflictResponse response = (ExtensionConflictResponse)ApiInvoker.deserialize(apiResponse.response, "", ExtensionConflictResponse.class);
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
          // A direct 200 delivers the parsed reply with code 0 without calling cbRequest.
          if (apiResponse.status == 200) {
            try {
              ExtensionConflictResponse response = (ExtensionConflictResponse)ApiInvoker.deserialize(apiResponse.response, "", ExtensionConflictResponse.class);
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
      // Rethrown unchanged to the caller of request.
      throw ex;
    }
  }
}
