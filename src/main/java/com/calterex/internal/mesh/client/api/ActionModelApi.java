/*
 * Sends REST messages to the action model of one device in a mesh and turns each HTTP outcome into
 * calls on two caller-supplied callbacks. Every public method fills the same URL template with
 * tenant, site, mesh and device ids, adds optional mesh_type, multiple and repeats query values
 * plus the application-code and Accept headers, and passes everything to the shared ApiInvoker
 * singleton. In the invoker's callback, a 200 body is parsed straight into the acknowledgement
 * type for cbResponse. A 202 first reports code 0 to cbRequest, then is parsed as a ResponseLink
 * and handed to the ResponseLinkHandler singleton, whose own callback delivers the
 * acknowledgement. Any other status goes to cbRequest as its code, and no state is kept between
 * calls.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponse;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The four methods differ only in endpoint suffix, HTTP verb, request body and the acknowledgement
 * type they deserialize, so a change to the response handling has to be repeated in each copy.
 */
public class ActionModelApi {

  /**
   * Sends a delete message to the action model of a device.
   * The outcome is reported through cbRequest and cbResponse.
   *
   * @return the value returned by the API invoker for this request
   */
  public int delete(
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String csrmeshApplicationCode,
    String meshType,
    Integer multiple,
    Integer repeats,
    ActionDeleteRequest actionDeleteRequest,
    RequestSentCallback cbRequest,
    ActionDeleteAckResponseCallback cbResponse) throws ApiException {

    // The invoker and server URL are looked up on every call, so a server URL changed in Config
    // takes effect on the next request.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCNCServerUrl();
    // The four brace placeholders in the template are filled one by one below, each with the
    // escaped text of the matching id.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/delete".replaceAll("\\{format\\}", "json");

    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
    // Each id, like tenantId on the line above, is converted with toString before escaping, so a
    // null id throws NullPointerException here and no request is sent.
    path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    // A value is left out when it is null or its text is the literal string "null", so meshType
    // "null" adds no mesh_type entry, while "local" adds mesh_type=local.
    if (meshType != null && !"null".equals(meshType.toString())) {
      queryParams.put("mesh_type", meshType.toString());
    }

    // For an Integer, toString never yields "null", so only a null multiple is skipped; multiple 3
    // is sent as "3".
    if (multiple != null && !"null".equals(multiple.toString())) {
      queryParams.put("multiple", multiple.toString());
    }

    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    // The application code is stored without a null check, so a null code still creates the
    // CsrmeshApplicationCode key with a null value in the header map.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

    // header params
    headerParams.put(
      "Accept",
      "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
        "mediaType=",
        "").replaceAll("\\{", "").replaceAll("\\}", ""));

    // The replaceAll calls strip "mediaType=" and then both braces, leaving only the media type
    // text. The same value is set as the Accept header above and is also passed to invokeAPI and
    // to the link handler.
    final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
      "mediaType=",
      "").replaceAll("\\{", "").replaceAll("\\}", "");

    // ackIsTrue is set only when the query map holds an "ack" entry whose text is exactly "true";
    // "TRUE" or "1" leave it false.
    final boolean ackIsTrue = queryParams != null && queryParams.get("ack") != null
        && queryParams.get("ack").equals("true");

    // Together with ackIsTrue this gives the branch rule used below: with no "ack" entry or with
    // "ack"="true" an acknowledgement is parsed, while any other value, such as "false", only
    // reports that the request was sent.
    final boolean ackPresent = queryParams.get("ack") != null;

    // multipleFlag is true only when more than one response is asked for: null or 1 gives false,
    // and 3 gives true. It is handed on to the ResponseLinkHandler when a 202 arrives.
    final Boolean multipleFlag = multiple != null && multiple.intValue()>1;

    // The int returned is whatever invokeAPI returns. Results reach the caller only through
    // cbRequest and cbResponse, from inside the callback below.
    return apiInvoker.invokeAPI(serverUrl, path, "POST",
      queryParams, actionDeleteRequest, headerParams, accept,
      new ApiInvoker.ApiResponseCallback() {
        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          // An error body, when present, is deserialized once up front. That ErrorResponse, or
          // null, then accompanies every callback made for this response, including those fired by
          // the 202 follow-up.
          final ErrorResponse errorResponse;
          if (apiResponse.errResponse != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(
              apiResponse.errResponse,
              "ErrorResponse",
              ErrorResponse.class);
          } else {
            errorResponse = null;
          }

          // Only 200 and 202 count as accepted. Any other status, for example 404, skips all
          // parsing and reaches cbRequest with that status as its code.
          if (apiResponse.status == 200 || apiResponse.status == 202) {
            // When this test is false, the status was accepted but an acknowledgement was declined
            // through the "ack" entry.
            if(!ackPresent || ackIsTrue) {  // Parse the acknowledgement unless it was explicitly disabled
              // A 202 means the acknowledgement is not in this body. The caller is told the
              // request went out with code 0, and the body is then read as a ResponseLink for the
              // handler to follow.
              if (apiResponse.status == 202) {
                if (cbRequest != null) {
                  cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                }
                // Need to get link response
                ResponseLink responseLink = null;
                // A body that cannot be read as a ResponseLink makes deserialize throw
                // ApiException. It is rethrown out of onResponse, so the handler is never called
                // and cbResponse hears nothing for this request, although cbRequest already got
                // code 0.
                try {
                  responseLink = (ResponseLink) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ResponseLink.class);
                } catch (ApiException e) {
                  throw e;
                }

                // The handler gets the original invoker, server URL, Accept value, header map,
                // multipleFlag, parsed link and request id. The anonymous callback passed last
                // receives the follow-up response.
                ResponseLinkHandler.getInstance().responseWithApiClient(
                  apiInvoker, serverUrl, accept, headerParams, multipleFlag, responseLink, apiResponse.requestID,
                  new ApiInvoker.ApiResponseCallback() {
                    // The apiResponse parameter here shadows the outer one, so status, body and
                    // requestID come from the follow-up response. The errorResponse passed on is
                    // still the one parsed from the first 202 response.
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                      // Parse the response (on success)
                      if (apiResponse.status == 200) {
                        // A follow-up status of 200 is parsed into ActionDeleteAckResponse and
                        // reported with code 0. A failed parse throws ApiException before
                        // cbResponse is reached.
                        ActionDeleteAckResponse actionDeleteAckResponse = null;
                        try {
                          actionDeleteAckResponse = (ActionDeleteAckResponse) ApiInvoker.deserialize(
                            apiResponse.response,
                            "",
                            ActionDeleteAckResponse.class);
                          if (cbResponse != null) {
                            cbResponse.onAckReceived(actionDeleteAckResponse, 0, apiResponse.requestID, errorResponse);
                          }

                        } catch (ApiException e) {
                          throw e;
                        }


                      } else {
                        // Any other follow-up status is reported with a null acknowledgement and
                        // the status as its code, so a 500 gives onAckReceived(null, 500,
                        // requestID, errorResponse).
                        if (cbResponse != null) {
                          cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, errorResponse);
                        }
                      }
                    }
                  });



              } else {
                // Parse the response (on success)

                ActionDeleteAckResponse actionDeleteAckResponse = null;
                // A direct 200 carries the acknowledgement in its own body, so it is parsed here
                // and reported with code 0. cbRequest is not called on this path, only cbResponse.
                try {
                  actionDeleteAckResponse = (ActionDeleteAckResponse) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ActionDeleteAckResponse.class);
                  if (cbResponse != null) {
                    cbResponse.onAckReceived(actionDeleteAckResponse,
                      0, apiResponse.requestID, errorResponse);
                  }

                } catch (ApiException e) {
                  throw e;
                }
              }
            } else  {
              // There is no acknowledgement - so simply report success to the caller
              if (cbRequest != null) {
                // Reached for 200 or 202 when "ack" holds something other than "true". Only
                // cbRequest fires, with code 0, and the response body is not read.
                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
              }
            }
          } else {
            // Request was sent incorrectly and there will be no acknowledgement
            if (cbRequest != null) {
              // The HTTP status is passed as the code, which keeps failures apart from the 0 used
              // for every accepted request.
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
            }
          }
        }
      });


  }

  /**
   * Sends a get message to the action model of a device.
   * The outcome is reported through cbRequest and cbResponse.
   *
   * @return the value returned by the API invoker for this request
   */
  public int get(
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String meshType,
    String csrmeshApplicationCode,
    Integer multiple,
    Integer repeats,
    ActionGetRequest actionGetRequest,
    RequestSentCallback cbRequest,
    ActionGetActionAckResponseCallback cbResponse) throws ApiException {

    // Unlike delete, getActionStatus and setAction, this method takes meshType before
    // csrmeshApplicationCode, so callers passing both as plain strings must keep this order or the
    // two values swap silently.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCNCServerUrl();
    // The flow matches delete: actionGetRequest is posted to the messages/get endpoint, and both
    // the direct 200 and the 202 follow-up deserialize ActionGetActionAckResponse.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/get".replaceAll("\\{format\\}", "json");

    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    // A null deviceId, like the other ids, fails in toString before any request is built.
    path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType.toString())) {
      queryParams.put("mesh_type", meshType.toString());
    }

    if (multiple != null && !"null".equals(multiple.toString())) {
      queryParams.put("multiple", multiple.toString());
    }

    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    // Even with the parameter order swapped, the header is keyed the same as in the other methods,
    // so the server sees no difference.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

    // header params
    headerParams.put(
      "Accept",
      "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
        "mediaType=",
        "").replaceAll("\\{", "").replaceAll("\\}", ""));

    final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
      "mediaType=",
      "").replaceAll("\\{", "").replaceAll("\\}", "");

    final boolean ackIsTrue = queryParams != null && queryParams.get("ack") != null
        && queryParams.get("ack").equals("true");

    final boolean ackPresent = queryParams.get("ack") != null;

    // Same rule as delete: only multiple above 1 sets the flag the link handler receives, so
    // multiple 0 or a negative value also gives false.
    final Boolean multipleFlag = multiple != null && multiple.intValue()>1;

    // actionGetRequest is passed as the POST body. Its serialization is left to invokeAPI, and a
    // null request object is handed over unchanged.
    return apiInvoker.invokeAPI(serverUrl, path, "POST",
      queryParams, actionGetRequest, headerParams, accept,
      new ApiInvoker.ApiResponseCallback() {
        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          // The error body is parsed before the status is inspected, so an unreadable error body
          // throws ApiException and no callback runs at all.
          final ErrorResponse errorResponse;
          if (apiResponse.errResponse != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(
              apiResponse.errResponse,
              "ErrorResponse",
              ErrorResponse.class);
          } else {
            errorResponse = null;
          }

          if (apiResponse.status == 200 || apiResponse.status == 202) {
            if(!ackPresent || ackIsTrue) {  // Parse the acknowledgement unless it was explicitly disabled
              if (apiResponse.status == 202) {
                if (cbRequest != null) {
                  cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                }
                // Need to get link response
                ResponseLink responseLink = null;
                try {
                  responseLink = (ResponseLink) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ResponseLink.class);
                } catch (ApiException e) {
                  throw e;
                }

                // For a 202 the header map built above, including Accept and the application code,
                // is reused for the handler's follow-up rather than rebuilt.
                ResponseLinkHandler.getInstance().responseWithApiClient(
                  apiInvoker, serverUrl, accept, headerParams, multipleFlag, responseLink, apiResponse.requestID,
                  new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                      // Parse the response (on success)
                      if (apiResponse.status == 200) {
                        ActionGetActionAckResponse actionGetActionAckResponse = null;
                        try {
                          actionGetActionAckResponse = (ActionGetActionAckResponse) ApiInvoker.deserialize(
                            apiResponse.response,
                            "",
                            ActionGetActionAckResponse.class);
                          if (cbResponse != null) {
                            // Code 0 marks success here, matching the 0 given to cbRequest when
                            // the 202 arrived, so one request can produce two callbacks with code
                            // 0.
                            cbResponse.onAckReceived(actionGetActionAckResponse, 0, apiResponse.requestID, errorResponse);
                          }

                        } catch (ApiException e) {
                          throw e;
                        }


                      } else {
                        // A non-200 follow-up gives cbResponse a null acknowledgement, so
                        // receivers must check the code before using the response object.
                        if (cbResponse != null) {
                          cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, errorResponse);
                        }
                      }
                    }
                  });



              } else {
                // Parse the response (on success)

                ActionGetActionAckResponse actionGetActionAckResponse = null;
                try {
                  actionGetActionAckResponse = (ActionGetActionAckResponse) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ActionGetActionAckResponse.class);
                  // On a direct 200 the caller sees only this one callback. On a 202, by contrast,
                  // cbRequest fires first and cbResponse fires later from the handler.
                  if (cbResponse != null) {
                    cbResponse.onAckReceived(actionGetActionAckResponse,
                      0, apiResponse.requestID, errorResponse);
                  }

                } catch (ApiException e) {
                  throw e;
                }
              }
            } else  {
              // There is no acknowledgement - so simply report success to the caller
              if (cbRequest != null) {
                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
              }
            }
          } else {
            // Request was sent incorrectly and there will be no acknowledgement
            if (cbRequest != null) {
              // cbRequest is optional; with a null cbRequest a rejected get is reported to no one.
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
            }
          }
        }
      });
  }

  /**
   * Requests the action status from the action model of a device.
   * The outcome is reported through cbRequest and cbResponse.
   *
   * @return the value returned by the API invoker for this request
   */
  public int getActionStatus(
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String csrmeshApplicationCode,
    String meshType,
    Integer multiple,
    Integer repeats,
    RequestSentCallback cbRequest,
    ActionActionStatusResponseCallback cbResponse) throws ApiException {

    // Unlike the other three methods, this one takes no request object, because the status is read
    // with a body-less GET.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCNCServerUrl();
    // The endpoint suffix is messages/get_action_status, and the reply type is
    // ActionActionStatusResponse instead of an acknowledgement class.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/get_action_status".replaceAll("\\{format\\}", "json");

    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType.toString())) {
      queryParams.put("mesh_type", meshType.toString());
    }

    if (multiple != null && !"null".equals(multiple.toString())) {
      queryParams.put("multiple", multiple.toString());
    }

    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    // The header map still receives the application code and the Accept media type, though no
    // separate accept variable is built for this method.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

    // header params
    headerParams.put(
      "Accept",
      "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
        "mediaType=",
        "").replaceAll("\\{", "").replaceAll("\\}", ""));

    final boolean ackIsTrue = queryParams != null && queryParams.get("ack") != null
        && queryParams.get("ack").equals("true");

    final boolean ackPresent = queryParams.get("ack") != null;

    // The flag follows the same rule as in the other methods, so for multiple 2 the handler
    // receives true.
    final Boolean multipleFlag = multiple != null && multiple.intValue()>1;

    // GET is sent with a null body, and an empty string takes the place of the accept argument
    // that the POST methods pass. The Accept header inside headerParams still carries the media
    // type.
    return apiInvoker.invokeAPI(serverUrl, path, "GET",
      queryParams, null, headerParams, "",
      new ApiInvoker.ApiResponseCallback() {
        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          final ErrorResponse errorResponse;
          if (apiResponse.errResponse != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(
              apiResponse.errResponse,
              "ErrorResponse",
              ErrorResponse.class);
          } else {
            errorResponse = null;
          }

          // Status handling matches the POST methods: 200 parses the status reply directly, 202
          // goes through the link handler, and anything else goes to cbRequest.
          if (apiResponse.status == 200 || apiResponse.status == 202) {
            if(!ackPresent || ackIsTrue) {  // Parse the acknowledgement unless it was explicitly disabled
              if (apiResponse.status == 202) {
                if (cbRequest != null) {
                  cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                }
                // Need to get link response
                ResponseLink responseLink = null;
                try {
                  responseLink = (ResponseLink) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ResponseLink.class);
                } catch (ApiException e) {
                  throw e;
                }

                // The empty string is passed as the accept value here too, so the handler gets ""
                // next to a header map that still holds the media type.
                ResponseLinkHandler.getInstance().responseWithApiClient(
                  apiInvoker, serverUrl, "", headerParams, multipleFlag, responseLink, apiResponse.requestID,
                  new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                      // Parse the response (on success)
                      if (apiResponse.status == 200) {
                        ActionActionStatusResponse actionActionStatusResponse = null;
                        try {
                          // The follow-up body is read as ActionActionStatusResponse and delivered
                          // through onAckReceived with code 0, the same callback shape the
                          // acknowledgement methods use.
                          actionActionStatusResponse = (ActionActionStatusResponse) ApiInvoker.deserialize(
                            apiResponse.response,
                            "",
                            ActionActionStatusResponse.class);
                          if (cbResponse != null) {
                            cbResponse.onAckReceived(actionActionStatusResponse, 0, apiResponse.requestID, errorResponse);
                          }

                        } catch (ApiException e) {
                          throw e;
                        }


                      } else {
                        // A non-200 follow-up still calls onAckReceived, with a null status object
                        // and the HTTP status as its code.
                        if (cbResponse != null) {
                          cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, errorResponse);
                        }
                      }
                    }
                  });



              } else {
                // Parse the response (on success)

                ActionActionStatusResponse actionActionStatusResponse = null;
                try {
                  // On a direct 200 the body itself holds the status reply. If it does not parse,
                  // ApiException leaves onResponse and cbResponse is skipped.
                  actionActionStatusResponse = (ActionActionStatusResponse) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ActionActionStatusResponse.class);
                  if (cbResponse != null) {
                    cbResponse.onAckReceived(actionActionStatusResponse,
                      0, apiResponse.requestID, errorResponse);
                  }

                } catch (ApiException e) {
                  throw e;
                }
              }
            } else  {
              // There is no acknowledgement - so simply report success to the caller
              if (cbRequest != null) {
                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
              }
            }
          } else {
            // Request was sent incorrectly and there will be no acknowledgement
            if (cbRequest != null) {
              // Only cbRequest learns of a rejected status request. cbResponse is never called on
              // this path.
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
            }
          }
        }
      });
  }

  /**
   * Sends a set action message to the action model of a device.
   * The outcome is reported through cbRequest and cbResponse.
   *
   * @return the value returned by the API invoker for this request
   */
  public int setAction(
    String tenantId,
    String siteId,
    String meshId,
    String deviceId,
    String csrmeshApplicationCode,
    String meshType,
    Integer multiple,
    Integer repeats,
    ActionSetActionRequest actionSetActionRequest,
    RequestSentCallback cbRequest,
    ActionSetActionAckResponseCallback cbResponse) throws ApiException {

    // setAction follows the same argument order as delete, with csrmeshApplicationCode before
    // meshType, and posts actionSetActionRequest as its body.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    String serverUrl = Config.getCNCServerUrl();
    // The endpoint suffix messages/set_action is the only path difference from delete, so the same
    // four ids must be supplied and non-null.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/set_action".replaceAll("\\{format\\}", "json");

    // create path and map variables
    path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    Map<String, String> headerParams = new HashMap<String, String>();
    if (meshType != null && !"null".equals(meshType.toString())) {
      queryParams.put("mesh_type", meshType.toString());
    }

    if (multiple != null && !"null".equals(multiple.toString())) {
      queryParams.put("multiple", multiple.toString());
    }

    if (repeats != null && !"null".equals(repeats.toString())) {
      queryParams.put("repeats", repeats.toString());
    }
    // The application code header is added after the optional query values and before Accept, but
    // both maps are finished before invokeAPI reads them.
    headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

    // header params
    headerParams.put(
      "Accept",
      "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
        "mediaType=",
        "").replaceAll("\\{", "").replaceAll("\\}", ""));

    final String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
      "mediaType=",
      "").replaceAll("\\{", "").replaceAll("\\}", "");

    final boolean ackIsTrue = queryParams != null && queryParams.get("ack") != null
        && queryParams.get("ack").equals("true");

    final boolean ackPresent = queryParams.get("ack") != null;

    // multipleFlag is computed before the call so the anonymous callbacks can capture it; for
    // multiple 1 the handler is told false.
    final Boolean multipleFlag = multiple != null && multiple.intValue()>1;

    // actionSetActionRequest is the POST body. Its response, or the later follow-up, is parsed as
    // ActionSetActionAckResponse.
    return apiInvoker.invokeAPI(serverUrl, path, "POST",
      queryParams, actionSetActionRequest, headerParams, accept,
      new ApiInvoker.ApiResponseCallback() {
        @Override
        public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {

          final ErrorResponse errorResponse;
          if (apiResponse.errResponse != null) {
            errorResponse = (ErrorResponse) ApiInvoker.deserialize(
              apiResponse.errResponse,
              "ErrorResponse",
              ErrorResponse.class);
          } else {
            errorResponse = null;
          }

          if (apiResponse.status == 200 || apiResponse.status == 202) {
            // The "ack" test works as in the other methods: without an "ack" entry an
            // acknowledgement is expected.
            if(!ackPresent || ackIsTrue) {  // Parse the acknowledgement unless it was explicitly disabled
              if (apiResponse.status == 202) {
                if (cbRequest != null) {
                  cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                }
                // Need to get link response
                ResponseLink responseLink = null;
                try {
                  responseLink = (ResponseLink) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ResponseLink.class);
                } catch (ApiException e) {
                  throw e;
                }

                // As in delete and get, the real accept value is handed to the link handler, in
                // contrast to the empty string used by getActionStatus.
                ResponseLinkHandler.getInstance().responseWithApiClient(
                  apiInvoker, serverUrl, accept, headerParams, multipleFlag, responseLink, apiResponse.requestID,
                  new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                      // Parse the response (on success)
                      if (apiResponse.status == 200) {
                        ActionSetActionAckResponse actionSetActionAckResponse = null;
                        try {
                          // A 200 follow-up is parsed into ActionSetActionAckResponse. A parse
                          // failure is rethrown as ApiException and no callback follows.
                          actionSetActionAckResponse = (ActionSetActionAckResponse) ApiInvoker.deserialize(
                            apiResponse.response,
                            "",
                            ActionSetActionAckResponse.class);
                          if (cbResponse != null) {
                            cbResponse.onAckReceived(actionSetActionAckResponse, 0, apiResponse.requestID, errorResponse);
                          }

                        } catch (ApiException e) {
                          throw e;
                        }


                      } else {
                        // A non-200 follow-up, such as 408, arrives as onAckReceived(null, 408,
                        // requestID, errorResponse).
                        if (cbResponse != null) {
                          cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, errorResponse);
                        }
                      }
                    }
                  });



              } else {
                // Parse the response (on success)

                ActionSetActionAckResponse actionSetActionAckResponse = null;
                try {
                  // A direct 200 body is parsed as ActionSetActionAckResponse and reported once
                  // through cbResponse with code 0.
                  actionSetActionAckResponse = (ActionSetActionAckResponse) ApiInvoker.deserialize(
                    apiResponse.response,
                    "",
                    ActionSetActionAckResponse.class);
                  if (cbResponse != null) {
                    cbResponse.onAckReceived(actionSetActionAckResponse,
                      0, apiResponse.requestID, errorResponse);
                  }

                } catch (ApiException e) {
                  throw e;
                }
              }
            } else  {
              // There is no acknowledgement - so simply report success to the caller
              if (cbRequest != null) {
                // Only the sent notice is given here, with code 0, and the acknowledgement body is
                // ignored.
                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
              }
            }
          } else {
            // Request was sent incorrectly and there will be no acknowledgement
            if (cbRequest != null) {
              // Every status except 200 and 202 ends here, so cbRequest sees the raw HTTP status,
              // for example 401, while cbResponse is never called.
              cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
            }
          }
        }
      });
  }

}
