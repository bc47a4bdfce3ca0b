/*
 * Sends a firmware get_version message to one mesh device through the shared ApiInvoker and
 * reports the outcome through two optional callbacks. getVersion fills the device path with
 * escaped identifiers, adds optional query parameters plus the application-code and Accept
 * headers, then issues a GET with no body. The response callback does one of three things: it
 * reports a status to cbRequest, it parses a FirmwareVersionResponse for cbResponse, or, on 202,
 * it passes a ResponseLink to the ResponseLinkHandler singleton, whose own callback delivers the
 * version later. The returned int is the ID that invokeAPI yields, and results arrive only through
 * the callbacks.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponse;
import com.calterex.internal.mesh.client.api.model.FirmwareVersionResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class FirmwareModelApi {

	/**
	 * tenantId, siteId, meshId and deviceId must be non-null, because toString() is called on each
	 * before escaping. meshType, multiple and repeats are optional and become query parameters
	 * only when set. Either callback may be null, and a null callback's notifications are simply
	 * skipped.
	 */
	public int getVersion(
			String tenantId, String siteId, String meshId, String deviceId,
			String csrmeshApplicationCode, String meshType, Integer multiple,
			Integer repeats, RequestSentCallback cbRequest,
			FirmwareVersionResponseCallback cbResponse) throws ApiException {
		int requestID = -1;
		final ApiInvoker apiInvoker = ApiInvoker.getInstance();
		Object postBody = null;

		// create path and map variables
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/firmware/messages/get_version".replaceAll(
				"\\{format\\}", "json");

		// String.replaceAll reads $ and \ in the replacement as group references and escapes, so
		// an escaped ID containing either character is not inserted literally. Each placeholder
		// occurs once in the template.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.escapeString(deviceId.toString()));

		// Read once and held final so that both the immediate callback and the follow-up through
		// ResponseLinkHandler use the same server URL.
		final String baseUrl = Config.getCNCServerUrl();

		String mType = "";
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Add query parameters
		if (meshType != null && !"null".equals(meshType.toString()))
			queryParams.put("mesh_type", meshType.toString());
		// A parameter is skipped when it is null or its text is the literal "null". For example,
		// meshType "null" adds nothing, while multiple 3 adds multiple=3.
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		// headerParams
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Accept header
		mType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
				"mediaType=", "");
		// Removing "mediaType=" and then the braces leaves "application/vnd.csrmesh.vd08r16+json",
		// which becomes the Accept header.
		mType = mType.replaceAll("\\{", "").replaceAll("\\}", "");
		headerParams.put("Accept", mType);

		try {

			// Determine whether the ack query parameter is present and
			// whether it is set to true.
			final boolean isAckTrue = queryParams != null
					&& queryParams.get("ack") != null
					&& queryParams.get("ack").equals("true");
			final boolean isAckPresent = queryParams.get("ack") != null;
			// True only above one: multiple 3 gives true, while 1 or null gives false. The null
			// check runs first, so intValue() is never called on null. The flag is handed to
			// ResponseLinkHandler along with the link.
			final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
			// GET with a null body and an empty accept argument; headerParams still carries the
			// Accept value set above.
			requestID = apiInvoker
					.invokeAPI(
							baseUrl,
							path,
							"GET",
							queryParams,
							postBody,
							headerParams,
							"",
							new ApiResponseCallback() {
								@Override
								public void onResponse(ApiResponse apiResponse)
										throws ApiException {
									// The error body is parsed here when present, or left null,
									// and forwarded with every notification below, including those
									// made after a 202.
									ErrorResponse errResponse = null;
									if (apiResponse.errResponse != null) {
										errResponse = (ErrorResponse) ApiInvoker
												.deserialize(
														apiResponse.errResponse,
														"ErrorResponse",
														ErrorResponse.class);
									}
									// When an ack parameter is present but not "true", a 200 or
									// 202 ends here: only cbRequest is told, with status 0, and no
									// version is parsed.
									if ((apiResponse.status == 200 || apiResponse.status == 202)
											&& isAckPresent && !isAckTrue) {
										if (cbRequest != null)
											cbRequest.onRequestSent(0,
													apiResponse.requestID,
													errResponse);
									} else {
										// On 202, cbRequest hears status 0 first. The body is then
										// read as a ResponseLink rather than a version and given
										// to ResponseLinkHandler with the same invoker, base URL,
										// headers and requestID.
										if (apiResponse.status == 202) {
											if (cbRequest != null)
												cbRequest.onRequestSent(0,
														apiResponse.requestID,
														errResponse);
											ResponseLink rl;
											try {
												rl = (ResponseLink) ApiInvoker
														.deserialize(
																apiResponse.response,
																"",
																ResponseLink.class);

												ResponseLinkHandler rlh = ResponseLinkHandler
														.getInstance();
												// errResponse is assigned after its declaration, so
												// it is not effectively final and cannot be captured
												// by the nested anonymous class; this final copy is
												// captured instead.
												final ErrorResponse requestError = errResponse;
												rlh.responseWithApiClient(
														apiInvoker,
														baseUrl,
														"",
														headerParams,
														isMultiple,
														rl,
														apiResponse.requestID,
														new ApiResponseCallback() {
															@Override
															public void onResponse(
																	ApiResponse apiResponse)
																	throws ApiException {
																// A 200 follow-up yields a parsed version with
																// status 0. Any other code gives cbResponse a null
																// response with that code, and cbRequest is not
																// called again.
																if (apiResponse.status == 200) {
																	FirmwareVersionResponse response;
																	try {
																		response = (FirmwareVersionResponse) ApiInvoker
																				.deserialize(
																						apiResponse.response,
																						"",
																						FirmwareVersionResponse.class);

																		if (cbResponse != null)
																			cbResponse
																					.onAckReceived(
																							response,
																							0,
																							apiResponse.requestID,
																							requestError);

																	} catch (ApiException e) {
																		throw e;
																	}
																} else {
																	if (cbResponse != null)
																		cbResponse
																				.onAckReceived(
																						null,
																						apiResponse.status,
																						apiResponse.requestID,
																						requestError);
																}
															}
														});
											} catch (ApiException e) {
												throw e;
											}

										} else {
											// A direct 200 carries the version in its body. In
											// this branch any other status goes to cbRequest with
											// its real code, and cbResponse is not called.
											if (apiResponse.status == 200) {
												FirmwareVersionResponse response;
												try {
													response = (FirmwareVersionResponse) ApiInvoker
															.deserialize(
																	apiResponse.response,
																	"",
																	FirmwareVersionResponse.class);

													if (cbResponse != null)
														cbResponse
																.onAckReceived(
																		response,
																		0,
																		apiResponse.requestID,
																		errResponse);

												} catch (ApiException e) {
													throw e;
												}
											} else {
												if (cbRequest != null) {
													cbRequest.onRequestSent(
															apiResponse.status,
															apiResponse.requestID,
															errResponse);
												}

											}
										}
									}
								}
							});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

}
