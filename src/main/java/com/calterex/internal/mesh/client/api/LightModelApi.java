/*
 * Sends light-model messages to one device in a mesh over REST and routes the answers to caller
 * callbacks. Each public method fills the tenant, site, mesh and device ids into a fixed path,
 * adds optional query parameters and two headers, and hands the request to the ApiInvoker instance
 * along with an anonymous response callback. That callback reports failures and plain acceptance
 * through RequestSentCallback, and reports decoded light or white state through the typed response
 * callback. A 202 answer carries a ResponseLink, which is passed to ResponseLinkHandler with the
 * same invoker, server URL and header map; a second nested callback decodes the reply that arrives
 * through it.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightStateResponse;
import com.calterex.internal.mesh.client.api.model.LightStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponse;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields. Each method fetches the invoker from ApiInvoker.getInstance and the server URL
 * from Config at call time, so one instance can send messages for any number of devices.
 */
public class LightModelApi {
    /**
     * Nothing to set up, because the class keeps no state between calls.
     */
    public LightModelApi(){}
    /**
     * Asks the device for its light state with a GET to get_state. tenantId, siteId, meshId and
     * deviceId must be non-null because toString is called on each. mesh_type, multiple and
     * repeats are optional and are left off the query when null. Returns whatever invokeAPI
     * returns, while the outcome arrives through cbRequest and cbResponse. Either callback may be
     * null to ignore that channel.
     */
    public int getState (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, final RequestSentCallback cbRequest, final LightStateResponseCallback cbResponse) throws ApiException {
        int result = -1;
        // This same invoker is later handed to ResponseLinkHandler, so the follow-up request for a
        // 202 answer also goes through it.
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String serverURL = Config.getCNCServerUrl();
        // Each {name} placeholder is replaced by the escapeString result for its id with a regex
        // replaceAll. This gives
        // /tenants/T/sites/S/meshes/M/devices/D/models/light/messages/get_state, where T, S, M and
        // D are those escaped values.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_state".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // Built here and also passed to the follow-up request for a 202 answer, so any header put
        // into this map goes with both requests.
        Map<String, String> headerParams = new HashMap<String, String>();

        // A null argument and the literal text "null" are both treated as absent, so a mesh_type
        // of "null" sends no mesh_type parameter at all.
        if (mesh_type != null && !"null".equals(mesh_type.toString()))
            queryParams.put("mesh_type", mesh_type.toString());
        // Integer.toString never yields "null", so only a null multiple is skipped; a multiple of
        // 0 is still sent as "0".
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        // Removing "mediaType=" and both braces turns the template into
        // application/vnd.csrmesh.vd08r16+json, which is the value sent as Accept.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Left empty because this GET sends no body. The same empty string is passed to
        // ResponseLinkHandler for the follow-up request.
        String contentType = "";
        // This method never puts an "ack" key into queryParams. Both waitForAck and
        // ackQueryParamGiven are therefore false here, and every 200 or 202 answer goes on to the
        // branches that deliver state.
        final boolean waitForAck = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackQueryParamGiven = queryParams.get("ack") != null;
        // True only when more than one device is addressed: multiple 3 gives true, while 1, 0 or
        // null give false. The flag is used only by the follow-up through ResponseLinkHandler.
        Boolean isMultipleDevice = multiple != null && multiple > 1;
        try {
            // The anonymous callback below uses the status and the ack flags to choose which of
            // the two caller callbacks fires and with what arguments.
            result = apiInvoker.invokeAPI(serverURL, path, "GET", queryParams, null, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                    // An error body is decoded whenever one is present, even on 200 or 202, and is
                    // passed to every callback this response triggers. It stays null when
                    // errResponse is null.
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errResponse != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                    // Any status other than 200 or 202 stops here. cbRequest gets the real HTTP
                    // status, for example 404, and cbResponse is never called for this request.
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        if (cbRequest != null)
                            cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
                    }
                    else {
                        // An ack parameter of "false" means the caller does not wait for the
                        // device reply. Success is reported once through cbRequest with status 0,
                        // and nothing is decoded.
                        if(ackQueryParamGiven && !waitForAck) {
                            if (cbRequest != null)
                                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                        }
                        else {
                            // A 202 means the reply is not ready yet. cbRequest is told the send
                            // worked, with status 0, before the follow-up is set up, so it fires
                            // ahead of any cbResponse call.
                            if (apiResponse.status == 202) {
                                if (cbRequest != null)
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                                try {
                                    // The 202 body is read as a ResponseLink, which
                                    // ResponseLinkHandler uses to fetch the delayed reply.
                                    Object s = ApiInvoker.deserialize(apiResponse.response, "",
                                            ResponseLink.class);
                                    // errorResponse is assigned twice above, so the anonymous
                                    // class cannot capture it. This final copy carries it into the
                                    // nested callback.
                                    final ErrorResponse f_errorResponse = errorResponse;
                                    // Passes the same invoker, URL, header map and multiple-device
                                    // flag, plus the request ID of the 202 answer, so the
                                    // follow-up is linked to this request.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, "",
                                            headerParams, isMultipleDevice, (ResponseLink) s, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    // This apiResponse is the follow-up answer and hides
                                                    // the outer one. The status tested here belongs to
                                                    // the delayed reply, not to the 202.
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            // A 200 follow-up is decoded as LightStateResponse
                                                            // and delivered with status 0, together with the
                                                            // error body kept from the 202 answer.
                                                            LightStateResponse res = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                                            if (cbResponse != null)
                                                                cbResponse.onAckReceived(res, 0, apiResponse.requestID, f_errorResponse);
                                                        } catch (ApiException ex) {
                                                            // Because the exception is rethrown, a decoding
                                                            // failure skips cbResponse and leaves onResponse
                                                            // with the ApiException.
                                                            throw ex;
                                                        }
                                                    } else {
                                                        // Any other follow-up status reaches cbResponse with
                                                        // a null state and that status, for example (null,
                                                        // 500, id, error). Callers must check the state for
                                                        // null.
                                                        if (cbResponse != null)
                                                            cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, f_errorResponse);
                                                    }
                                                }
                                            });
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else if (apiResponse.status == 200) {
                                // A direct 200 carries the state in its body. Only cbResponse is
                                // called on this path; cbRequest is not.
                                try {
                                    LightStateResponse s = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                    if (cbResponse != null)
                                        cbResponse.onAckReceived(s, 0, apiResponse.requestID, errorResponse);
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // An ApiException raised while invokeAPI runs reaches the caller unchanged.
            throw e;
        }
        // Holds invokeAPI's return value, because the initial -1 is replaced whenever invokeAPI
        // returns normally.
        return result;
    }
    /**
     * Asks for the device's white setting with a POST to get_white that has no body, and delivers
     * the decoded LightWhiteResponse through cbResponse. The id preconditions and optional query
     * parameters are the same as in getState, and there is no ack argument.
     */
    public int getWhite (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, final RequestSentCallback cbRequest, final LightWhiteResponseCallback cbResponse) throws ApiException {
        int result = -1;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String serverURL = Config.getCNCServerUrl();
        // Same substitution as for get_state with only the last path segment changed, so all four
        // ids must again be non-null.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_white".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // Shared with ResponseLinkHandler later, as in the other methods.
        Map<String, String> headerParams = new HashMap<String, String>();

        if (mesh_type != null && !"null".equals(mesh_type.toString()))
            queryParams.put("mesh_type", mesh_type.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Unlike getState, a content type is set here even though the body is null. The same value
        // goes to ResponseLinkHandler for the follow-up.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        // No ack key is ever added in this method, so both flags stay false and the send-only
        // branch further down is never taken here.
        final boolean waitForAck = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackQueryParamGiven = queryParams.get("ack") != null;
        // Worked as in getState: multiple 2 marks the follow-up as multi-device, while a null
        // multiple does not.
        Boolean isMultipleDevice = multiple != null && multiple > 1;
        try {
            // POST with null as the body argument, which is the fifth parameter of invokeAPI.
            result = apiInvoker.invokeAPI(serverURL, path, "POST", queryParams, null, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errResponse != null) {
                        // Decoded with the container name "ErrorResponse", then handed to the
                        // callbacks unchanged.
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                    // Failure statuses go only to cbRequest, with the HTTP status in place of 0.
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        if (cbRequest != null)
                            cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
                    }
                    else {
                        if(ackQueryParamGiven && !waitForAck) {
                            if (cbRequest != null)
                                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                        }
                        else {
                            // For a 202 the order is: cbRequest with 0, then parsing of the
                            // ResponseLink, then the follow-up. If parsing fails after cbRequest
                            // has fired, the exception is rethrown and cbResponse never hears
                            // about this request.
                            if (apiResponse.status == 202) {
                                if (cbRequest != null)
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                                try {
                                    Object s = ApiInvoker.deserialize(apiResponse.response, "",
                                            ResponseLink.class);
                                    // A final copy so the nested callback can capture the first
                                    // answer's error body.
                                    final ErrorResponse f_errorResponse = errorResponse;
                                    // Here the follow-up carries the vendor content type, the same
                                    // one used on the first POST.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, contentType,
                                            headerParams, isMultipleDevice, (ResponseLink) s, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    // Status of the delayed reply. Only 200 produces a
                                                    // decoded white state.
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            // Decoded as LightWhiteResponse rather than
                                                            // LightStateResponse, to match the
                                                            // LightWhiteResponseCallback type of cbResponse.
                                                            LightWhiteResponse res = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse.response, "", LightWhiteResponse.class);
                                                            if (cbResponse != null)
                                                                cbResponse.onAckReceived(res, 0, apiResponse.requestID, f_errorResponse);
                                                        } catch (ApiException ex) {
                                                            throw ex;
                                                        }
                                                    } else {
                                                        // A failed follow-up reports a null white state
                                                        // together with its own status.
                                                        if (cbResponse != null)
                                                            cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, f_errorResponse);
                                                    }
                                                }
                                            });
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else if (apiResponse.status == 200) {
                                try {
                                    // A direct 200 skips the link step, and the white state is
                                    // decoded at once from the body.
                                    LightWhiteResponse s = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse.response, "", LightWhiteResponse.class);
                                    if (cbResponse != null)
                                        cbResponse.onAckReceived(s, 0, apiResponse.requestID, errorResponse);
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            });
        } catch (ApiException e) {
            throw e;
        }
        // Returns invokeAPI's value. Outcomes arrive only through the callbacks.
        return result;
    }
    /**
     * Sends lightSetColorTempRequest as the POST body to set_color_temp and reports the resulting
     * light state as a LightStateResponse. There is no ack argument, so every 200 or 202 answer
     * leads to an attempt to deliver state. The four ids must be non-null.
     */
    public int setColorTemp (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, LightSetColorTempRequest lightSetColorTempRequest, final RequestSentCallback cbRequest, final LightStateResponseCallback cbResponse) throws ApiException {
        int result = -1;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String serverURL = Config.getCNCServerUrl();
        // The ids are placed into the path in the same way as the other messages; only the final
        // set_color_temp segment differs.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_color_temp".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if (mesh_type != null && !"null".equals(mesh_type.toString()))
            queryParams.put("mesh_type", mesh_type.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Produces the same application/vnd.csrmesh.vd08r16+json value as the Accept header, and
        // it is reused for the follow-up request.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        // No ack parameter exists for this message, so this is always false, and so is
        // ackQueryParamGiven on the next line.
        final boolean waitForAck = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackQueryParamGiven = queryParams.get("ack") != null;
        // Example: multiple null or 1 gives false, and multiple 4 gives true.
        Boolean isMultipleDevice = multiple != null && multiple > 1;
        try {
            // The colour temperature request object is given to invokeAPI as the body argument.
            result = apiInvoker.invokeAPI(serverURL, path, "POST", queryParams, lightSetColorTempRequest, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errResponse != null) {
                        // Present only when errResponse is non-null. The decoded object goes to
                        // whichever callback fires.
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                    // A rejected request reports its HTTP status through cbRequest, and no state
                    // is ever delivered for it.
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        if (cbRequest != null)
                            cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
                    }
                    else {
                        // Never true in this method, because the ack flags above are both false.
                        if(ackQueryParamGiven && !waitForAck) {
                            if (cbRequest != null)
                                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                        }
                        else {
                            // On 202 the send is confirmed first, and the new state comes later
                            // through the link.
                            if (apiResponse.status == 202) {
                                if (cbRequest != null)
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                                try {
                                    Object s = ApiInvoker.deserialize(apiResponse.response, "",
                                            ResponseLink.class);
                                    // Needed for capture by the anonymous class below, since
                                    // errorResponse itself is not effectively final.
                                    final ErrorResponse f_errorResponse = errorResponse;
                                    // The follow-up uses the same headers, including the
                                    // application code, and the vendor content type.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, contentType,
                                            headerParams, isMultipleDevice, (ResponseLink) s, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    // Tests the delayed reply's own status, not the 202
                                                    // that started the follow-up.
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            // The new state after the colour change is decoded
                                                            // and reported with status 0.
                                                            LightStateResponse res = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                                            if (cbResponse != null)
                                                                cbResponse.onAckReceived(res, 0, apiResponse.requestID, f_errorResponse);
                                                        } catch (ApiException ex) {
                                                            throw ex;
                                                        }
                                                    } else {
                                                        // A state of null with a non-zero status marks a
                                                        // failed follow-up.
                                                        if (cbResponse != null)
                                                            cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, f_errorResponse);
                                                    }
                                                }
                                            });
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else if (apiResponse.status == 200) {
                                try {
                                    // A synchronous 200 already holds the new state, so it goes
                                    // straight to cbResponse.
                                    LightStateResponse s = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                    if (cbResponse != null)
                                        cbResponse.onAckReceived(s, 0, apiResponse.requestID, errorResponse);
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // Rethrows without wrapping, so callers see the invoker's own ApiException.
            throw e;
        }
        return result;
    }
    /**
     * Sends lightSetLevelRequest as the POST body to set_level. The extra ack argument decides
     * whether the caller waits for the device reply: true or null waits for state, and false only
     * reports that the request was sent.
     */
    public int setLevel (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, Boolean ack, LightSetLevelRequest lightSetLevelRequest, final RequestSentCallback cbRequest, final LightStateResponseCallback cbResponse) throws ApiException {
        int result = -1;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String serverURL = Config.getCNCServerUrl();
        // Same path scheme as the other messages, ending in set_level. Null ids fail on toString
        // before any request is made.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_level".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if (mesh_type != null && !"null".equals(mesh_type.toString()))
            queryParams.put("mesh_type", mesh_type.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // Boolean.toString gives "true" or "false", so the query holds ack=true or ack=false. A
        // null ack leaves the parameter out.
        if (ack != null && !"null".equals(ack.toString()))
            queryParams.put("ack", ack.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // Both the first request and the follow-up use this content type.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        // Trace: ack true gives waitForAck true and ackQueryParamGiven true; ack false gives false
        // and true; ack null gives false and false. Only the middle case takes the send-only
        // branch below.
        final boolean waitForAck = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackQueryParamGiven = queryParams.get("ack") != null;
        // Decides only how ResponseLinkHandler treats the follow-up; the first request is the same
        // either way.
        Boolean isMultipleDevice = multiple != null && multiple > 1;
        try {
            // The level request object is sent as the body with the query built above.
            result = apiInvoker.invokeAPI(serverURL, path, "POST", queryParams, lightSetLevelRequest, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errResponse != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                    // Non-200/202 statuses go to cbRequest whatever ack was given.
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        if (cbRequest != null)
                            cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
                    }
                    else {
                        // Reached when ack=false. A 200 and a 202 are both reported through
                        // cbRequest as status 0, and no ResponseLink is followed even on 202.
                        if(ackQueryParamGiven && !waitForAck) {
                            if (cbRequest != null)
                                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                        }
                        else {
                            // Reached when ack is true or absent. A 202 starts the follow-up, and
                            // a 200 is decoded directly.
                            if (apiResponse.status == 202) {
                                if (cbRequest != null)
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                                try {
                                    Object s = ApiInvoker.deserialize(apiResponse.response, "",
                                            ResponseLink.class);
                                    final ErrorResponse f_errorResponse = errorResponse;
                                    // The 202 answer's request ID is passed on so the delayed
                                    // reply can be matched to this call.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, contentType,
                                            headerParams, isMultipleDevice, (ResponseLink) s, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            // The level change result is decoded as a full
                                                            // LightStateResponse.
                                                            LightStateResponse res = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                                            if (cbResponse != null)
                                                                cbResponse.onAckReceived(res, 0, apiResponse.requestID, f_errorResponse);
                                                        } catch (ApiException ex) {
                                                            throw ex;
                                                        }
                                                    } else {
                                                        // cbResponse still fires on failure, with a null
                                                        // state and the follow-up status.
                                                        if (cbResponse != null)
                                                            cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, f_errorResponse);
                                                    }
                                                }
                                            });
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else if (apiResponse.status == 200) {
                                try {
                                    // With ack true or absent, a 200 means the state came back in
                                    // the same answer.
                                    LightStateResponse s = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                    if (cbResponse != null)
                                        cbResponse.onAckReceived(s, 0, apiResponse.requestID, errorResponse);
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // Exceptions from building or sending the request reach the caller unchanged.
            throw e;
        }
        return result;
    }
    /**
     * Sends lightSetPowerLevelRequest as the POST body to set_power_level and reports the light
     * state through LightStateResponseCallback. The ack argument works as in setLevel, so
     * ack=false ends with cbRequest alone.
     */
    public int setPowerLevel (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, Boolean ack, LightSetPowerLevelRequest lightSetPowerLevelRequest, final RequestSentCallback cbRequest, final LightStateResponseCallback cbResponse) throws ApiException {
        int result = -1;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String serverURL = Config.getCNCServerUrl();
        // The ids must be non-null because toString is called on each before escaping.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_power_level".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if (mesh_type != null && !"null".equals(mesh_type.toString()))
            queryParams.put("mesh_type", mesh_type.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // Adds ack only when it is non-null, so leaving it out behaves like ack=true in the
        // branches below.
        if (ack != null && !"null".equals(ack.toString()))
            queryParams.put("ack", ack.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        // Example: ack=false gives "false", so waitForAck is false while ackQueryParamGiven is
        // true.
        final boolean waitForAck = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackQueryParamGiven = queryParams.get("ack") != null;
        // Passed only to ResponseLinkHandler, for multiple values above 1.
        Boolean isMultipleDevice = multiple != null && multiple > 1;
        try {
            // The power level request object becomes the body argument of this POST.
            result = apiInvoker.invokeAPI(serverURL, path, "POST", queryParams, lightSetPowerLevelRequest, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errResponse != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        if (cbRequest != null)
                            cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
                    }
                    else {
                        // With ack=false no device reply is awaited, and both 200 and 202 end here
                        // with status 0.
                        if(ackQueryParamGiven && !waitForAck) {
                            if (cbRequest != null)
                                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                        }
                        else {
                            // The follow-up path. cbRequest fires with 0 first, then
                            // ResponseLinkHandler takes over.
                            if (apiResponse.status == 202) {
                                if (cbRequest != null)
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                                try {
                                    Object s = ApiInvoker.deserialize(apiResponse.response, "",
                                            ResponseLink.class);
                                    final ErrorResponse f_errorResponse = errorResponse;
                                    // The same header map and content type are reused for the
                                    // follow-up request.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, contentType,
                                            headerParams, isMultipleDevice, (ResponseLink) s, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            // A 200 follow-up is decoded as LightStateResponse
                                                            // and reported with status 0.
                                                            LightStateResponse res = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                                            if (cbResponse != null)
                                                                cbResponse.onAckReceived(res, 0, apiResponse.requestID, f_errorResponse);
                                                        } catch (ApiException ex) {
                                                            throw ex;
                                                        }
                                                    } else {
                                                        // A non-200 follow-up yields a null state and the
                                                        // actual status.
                                                        if (cbResponse != null)
                                                            cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, f_errorResponse);
                                                    }
                                                }
                                            });
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else if (apiResponse.status == 200) {
                                try {
                                    // A direct 200 delivers the state through cbResponse only.
                                    LightStateResponse s = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                    if (cbResponse != null)
                                        cbResponse.onAckReceived(s, 0, apiResponse.requestID, errorResponse);
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // ApiException is passed on unchanged.
            throw e;
        }
        return result;
    }
    /**
     * Sends lightSetRgbRequest as the POST body to set_rgb and reports the light state that
     * follows. The ack argument and the callback order are the same as in setLevel and
     * setPowerLevel.
     */
    public int setRgb (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, Boolean ack, LightSetRgbRequest lightSetRgbRequest, final RequestSentCallback cbRequest, final LightStateResponseCallback cbResponse) throws ApiException {
        int result = -1;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String serverURL = Config.getCNCServerUrl();
        // Fills the four ids into the set_rgb path. A null id throws before any request is made.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_rgb".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if (mesh_type != null && !"null".equals(mesh_type.toString()))
            queryParams.put("mesh_type", mesh_type.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // ack=true and a missing ack both lead to the state-delivering branches; only ack=false
        // skips them.
        if (ack != null && !"null".equals(ack.toString()))
            queryParams.put("ack", ack.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        // True only for the exact text "true", which Boolean.toString produces for true.
        final boolean waitForAck = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackQueryParamGiven = queryParams.get("ack") != null;
        // multiple 1 counts as a single device, so the flag stays false.
        Boolean isMultipleDevice = multiple != null && multiple > 1;
        try {
            // The RGB request object is the body, sent with the vendor content type.
            result = apiInvoker.invokeAPI(serverURL, path, "POST", queryParams, lightSetRgbRequest, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errResponse != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        if (cbRequest != null)
                            cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
                    }
                    else {
                        // Send-only mode: the colour is sent, the request is confirmed with status
                        // 0, and cbResponse is not called.
                        if(ackQueryParamGiven && !waitForAck) {
                            if (cbRequest != null)
                                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                        }
                        else {
                            // A 202 with ack awaited: the send is confirmed, then the link is
                            // parsed and followed.
                            if (apiResponse.status == 202) {
                                if (cbRequest != null)
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                                try {
                                    Object s = ApiInvoker.deserialize(apiResponse.response, "",
                                            ResponseLink.class);
                                    final ErrorResponse f_errorResponse = errorResponse;
                                    // The follow-up reuses this call's server URL, which was read
                                    // from Config when the call started.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, contentType,
                                            headerParams, isMultipleDevice, (ResponseLink) s, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            // The state after the RGB change is decoded and
                                                            // given to cbResponse with status 0.
                                                            LightStateResponse res = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                                            if (cbResponse != null)
                                                                cbResponse.onAckReceived(res, 0, apiResponse.requestID, f_errorResponse);
                                                        } catch (ApiException ex) {
                                                            throw ex;
                                                        }
                                                    } else {
                                                        // For a failed follow-up the state is null, so a
                                                        // caller can tell it from success by the non-zero
                                                        // status.
                                                        if (cbResponse != null)
                                                            cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, f_errorResponse);
                                                    }
                                                }
                                            });
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else if (apiResponse.status == 200) {
                                try {
                                    // A 200 on the first answer is decoded directly, without a
                                    // follow-up.
                                    LightStateResponse s = (LightStateResponse) ApiInvoker.deserialize(apiResponse.response, "", LightStateResponse.class);
                                    if (cbResponse != null)
                                        cbResponse.onAckReceived(s, 0, apiResponse.requestID, errorResponse);
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // Any ApiException reaches the caller unchanged.
            throw e;
        }
        return result;
    }
    /**
     * Sends lightSetWhiteRequest as the POST body to set_white and reports the result as a
     * LightWhiteResponse through LightWhiteResponseCallback. The ack argument decides whether the
     * reply is awaited, as in setLevel.
     */
    public int setWhite (String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String mesh_type, Integer multiple, Integer repeats, Boolean ack, LightSetWhiteRequest lightSetWhiteRequest, final RequestSentCallback cbRequest, final LightWhiteResponseCallback cbResponse) throws ApiException {
        int result = -1;
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // create path and map variables
        String serverURL = Config.getCNCServerUrl();
        // Same id substitution, ending in set_white. All four ids must be non-null.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_white".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())).replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        if (mesh_type != null && !"null".equals(mesh_type.toString()))
            queryParams.put("mesh_type", mesh_type.toString());
        if (multiple != null && !"null".equals(multiple.toString()))
            queryParams.put("multiple", multiple.toString());
        if (repeats != null && !"null".equals(repeats.toString()))
            queryParams.put("repeats", repeats.toString());
        // A null ack sends no ack parameter, and the reply is then awaited as if ack were true.
        if (ack != null && !"null".equals(ack.toString()))
            queryParams.put("ack", ack.toString());
        // header params
        headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
        // This vendor media type is used for the POST and for any follow-up.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
        // Example: ack=true gives waitForAck true, so the branch below that skips the reply is not
        // taken.
        final boolean waitForAck = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackQueryParamGiven = queryParams.get("ack") != null;
        // Example: multiple 5 gives true, and multiple null gives false.
        Boolean isMultipleDevice = multiple != null && multiple > 1;
        try {
            // The white request object is passed as the body argument.
            result = apiInvoker.invokeAPI(serverURL, path, "POST", queryParams, lightSetWhiteRequest, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException{
                    ErrorResponse errorResponse = null;
                    if (apiResponse.errResponse != null) {
                        errorResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                    }
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        if (cbRequest != null)
                            cbRequest.onRequestSent(apiResponse.status, apiResponse.requestID, errorResponse);
                    }
                    else {
                        // With ack=false the white setting is sent, cbRequest gets 0, and no
                        // LightWhiteResponse is decoded.
                        if(ackQueryParamGiven && !waitForAck) {
                            if (cbRequest != null)
                                cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                        }
                        else {
                            // For a 202 cbRequest is confirmed first, and the white state comes
                            // later through the follow-up callback.
                            if (apiResponse.status == 202) {
                                if (cbRequest != null)
                                    cbRequest.onRequestSent(0, apiResponse.requestID, errorResponse);
                                try {
                                    Object s = ApiInvoker.deserialize(apiResponse.response, "",
                                            ResponseLink.class);
                                    final ErrorResponse f_errorResponse = errorResponse;
                                    // Same invoker, URL, content type and headers as the first
                                    // request, plus its request ID.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverURL, contentType,
                                            headerParams, isMultipleDevice, (ResponseLink) s, apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) throws ApiException {
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            // Decoded as LightWhiteResponse to match the
                                                            // callback type, not as LightStateResponse.
                                                            LightWhiteResponse res = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse.response, "", LightWhiteResponse.class);
                                                            if (cbResponse != null)
                                                                cbResponse.onAckReceived(res, 0, apiResponse.requestID, f_errorResponse);
                                                        } catch (ApiException ex) {
                                                            throw ex;
                                                        }
                                                    } else {
                                                        // A failed follow-up passes a null white state and
                                                        // its status to cbResponse.
                                                        if (cbResponse != null)
                                                            cbResponse.onAckReceived(null, apiResponse.status, apiResponse.requestID, f_errorResponse);
                                                    }
                                                }
                                            });
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            } else if (apiResponse.status == 200) {
                                try {
                                    // A direct 200 already carries the white state, which is
                                    // decoded and passed on with status 0.
                                    LightWhiteResponse s = (LightWhiteResponse) ApiInvoker.deserialize(apiResponse.response, "", LightWhiteResponse.class);
                                    if (cbResponse != null)
                                        cbResponse.onAckReceived(s, 0, apiResponse.requestID, errorResponse);
                                } catch (ApiException ex) {
                                    throw ex;
                                }
                            }
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // The invoker's ApiException passes through to the caller.
            throw e;
        }
        // Returns invokeAPI's value; the message outcome arrives only through the callbacks.
        return result;
    }
}
