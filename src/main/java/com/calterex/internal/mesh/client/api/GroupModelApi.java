/*
 * Sends three group-model messages (get_model_groupid, get_number_of_model_groupids and
 * set_model_groupid) to one mesh device and reports their outcomes through optional callbacks.
 * Each public method builds its own device path from escaped identifiers, adds the same optional
 * query parameters and headers, and POSTs its request object through the shared ApiInvoker. All
 * three response callbacks follow one scheme: report to cbRequest, parse a typed response for
 * cbResponse on 200, or on 202 hand a ResponseLink to the ResponseLinkHandler singleton, whose
 * callback delivers the typed response later. getModelGroupid and setModelGroupid both deliver a
 * GroupModelGroupidResponse through the same callback type. No state is kept between calls.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponse;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponse;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class GroupModelApi {

	/**
	 * Needs non-null tenantId, siteId, meshId and deviceId, since toString() is called on each;
	 * meshType, multiple and repeats are optional. Returns the ID from invokeAPI, while the
	 * GroupModelGroupidResponse reaches cbResponse only through the callbacks below.
	 */
	public int getModelGroupid(String tenantId, String siteId, String meshId,
			String deviceId, String csrmeshApplicationCode, String meshType,
			Integer multiple, Integer repeats,
			GroupGetModelGroupidRequest groupGetModelGroupidRequest,
			RequestSentCallback cbRequest,
			GroupModelGroupidResponseCallback cbResponse) throws ApiException {
		int requestID = -1;
		final ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// The request object goes out as the POST body unchanged; this method does not check it
		// for null.
		Object postBody = groupGetModelGroupidRequest;

		// create path and map variables
		String path =
				"/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_model_groupid"
						.replaceAll("\\{format\\}", "json");

		// replaceAll reads $ and \ in the replacement as group references and escapes, so an
		// escaped ID containing either character is not inserted literally. Each placeholder
		// appears once in the template.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.escapeString(deviceId.toString()));

		// Fetched once per call and held final so the inner callbacks can reuse it for the
		// follow-up on 202.
		final String baseUrl = Config.getCNCServerUrl();

		// query params
		String mType = "";
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Add query parameters
		if (meshType != null && !"null".equals(meshType.toString()))
			queryParams.put("mesh_type", meshType.toString());
		// An Integer never prints as "null", so multiple and repeats are added whenever non-null;
		// for example, repeats 2 adds repeats=2. Only a String meshType of "null" is filtered by
		// the text check.
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		// headerParams
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Accept header
		mType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
				"mediaType=", "");
		mType = mType.replaceAll("\\{", "").replaceAll("\\}", "");
		headerParams.put("Accept", mType);

		// h repeats the same stripping and gives the same "application/vnd.csrmesh.vd08r16+json".
		// Unlike the header, it is also passed as the separate accept argument to invokeAPI and to
		// ResponseLinkHandler.
		String h = "{mediaType=application/vnd.csrmesh.vd08r16+json}";
		h = h.replaceAll("mediaType=", "");
		h = h.replaceAll("\\{", "").replaceAll("\\}", "");

		try {

			// Determine whether the ack query parameter is present and
			// whether it is set to true.
			final boolean isAckTrue = queryParams != null
					&& queryParams.get("ack") != null
					&& queryParams.get("ack").equals("true");
			final boolean isAckPresent = queryParams.get("ack") != null;
			// multiple 2 or more gives true, while 1, 0, a negative value or null gives false. The
			// flag only matters when a 202 is followed through ResponseLinkHandler.
			final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
			final String accept = h;
			// POST with the request body; the int that invokeAPI returns becomes this method's
			// result.
			requestID = apiInvoker
					.invokeAPI(
							baseUrl,
							path,
							"POST",
							queryParams,
							postBody,
							headerParams,
							accept,
							new ApiResponseCallback() {
								@Override
								public void onResponse(ApiResponse apiResponse)
										throws ApiException {
									// Parsed before branching so that every path below, including
									// the deferred one, reports the same error object; it stays
									// null when the response has no error body.
									ErrorResponse errResponse = null;
									if (apiResponse.errResponse != null) {
										errResponse = (ErrorResponse) ApiInvoker
												.deserialize(
														apiResponse.errResponse,
														"ErrorResponse",
														ErrorResponse.class);
									}
									// An ack parameter that is present but not "true" reduces a
									// 200 or 202 to a single cbRequest notification with status 0;
									// nothing is parsed as GroupModelGroupidResponse in that case.
									if ((apiResponse.status == 200 || apiResponse.status == 202)
											&& isAckPresent && !isAckTrue) {
										if (cbRequest != null)
											cbRequest.onRequestSent(0,
													apiResponse.requestID,
													errResponse);
									} else {
										// For 202, cbRequest hears status 0 first. The body is
										// then read as a ResponseLink and given to
										// ResponseLinkHandler together with this request's accept
										// value, headers, isMultiple flag and requestID.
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
												// A final copy is needed because errResponse is
												// assigned twice and so cannot be captured by the
												// nested anonymous callback.
												final ErrorResponse requestError = errResponse;
												rlh.responseWithApiClient(
														apiInvoker,
														baseUrl,
														accept,
														headerParams,
														isMultiple,
														rl,
														apiResponse.requestID,
														new ApiResponseCallback() {
															@Override
															public void onResponse(
																	ApiResponse apiResponse)
																	throws ApiException {
																// On the follow-up, a 200 parses the group-ID
																// response and reports status 0, and any other code
																// reports a null response with that code. Both pass
																// the original request's error object.
																if (apiResponse.status == 200) {
																	GroupModelGroupidResponse response;
																	try {
																		response = (GroupModelGroupidResponse) ApiInvoker
																				.deserialize(
																						apiResponse.response,
																						"",
																						GroupModelGroupidResponse.class);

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
											// Without a 202, a 200 holds the group-ID response
											// directly. Other codes are reported to cbRequest with
											// the real status, and cbResponse is not called for
											// them.
											if (apiResponse.status == 200) {
												GroupModelGroupidResponse response;
												try {
													response = (GroupModelGroupidResponse) ApiInvoker
															.deserialize(
																	apiResponse.response,
																	"",
																	GroupModelGroupidResponse.class);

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
		// Returns the ID assigned by invokeAPI; the response itself is not part of the return
		// value.
		return requestID;
	}

	/**
	 * Same request flow as getModelGroupid, differing only in the get_number_of_model_groupids
	 * path segment, the GroupGetNumberOfModelGroupidsRequest body and the
	 * GroupNumberOfModelGroupidsResponse delivered to cbResponse. The four ID arguments must be
	 * non-null.
	 */
	public int getNumberOfModelGroupids(
			String tenantId,
			String siteId,
			String meshId,
			String deviceId,
			String csrmeshApplicationCode,
			String meshType,
			Integer multiple,
			Integer repeats,
			GroupGetNumberOfModelGroupidsRequest groupGetNumberOfModelGroupidsRequest,
			RequestSentCallback cbRequest,
			GroupNumberOfModelGroupidsResponseCallback cbResponse)
			throws ApiException {
		int requestID = -1;
		final ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// Sent as the POST body; a null request object is handed to invokeAPI as is.
		Object postBody = groupGetNumberOfModelGroupidsRequest;

		// create path and map variables
		String path =
				"/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_number_of_model_groupids"
						.replaceAll("\\{format\\}", "json");

		// The tenant, site, mesh and device IDs are escaped by ApiInvoker and substituted one
		// placeholder at a time. The order does not matter because the placeholder names differ.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.escapeString(deviceId.toString()));

		// Captured final for the callbacks, which reuse it when a 202 is followed.
		final String baseUrl = Config.getCNCServerUrl();

		// query params
		String mType = "";
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Add query parameters
		if (meshType != null && !"null".equals(meshType.toString()))
			queryParams.put("mesh_type", meshType.toString());
		// A non-null multiple is always sent: multiple 1 adds multiple=1 even though isMultiple
		// below is false for it.
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		// headerParams
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Accept header
		mType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
				"mediaType=", "");
		mType = mType.replaceAll("\\{", "").replaceAll("\\}", "");
		headerParams.put("Accept", mType);

		// A second copy of the media type, used as the accept argument; the header map already
		// holds the identical value.
		String h = "{mediaType=application/vnd.csrmesh.vd08r16+json}";
		h = h.replaceAll("mediaType=", "");
		h = h.replaceAll("\\{", "").replaceAll("\\}", "");

		try {

			// Determine whether the ack query parameter is present and
			// whether it is set to true.
			final boolean isAckTrue = queryParams != null
					&& queryParams.get("ack") != null
					&& queryParams.get("ack").equals("true");
			final boolean isAckPresent = queryParams.get("ack") != null;
			// For example, multiple 4 gives true, and multiple null gives false without calling
			// intValue(), because the null check comes first.
			final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
			final String accept = h;
			requestID = apiInvoker
					.invokeAPI(
							baseUrl,
							path,
							"POST",
							queryParams,
							postBody,
							headerParams,
							accept,
							new ApiResponseCallback() {
								@Override
								public void onResponse(ApiResponse apiResponse)
										throws ApiException {
									// The parsed error body, or null, travels with whichever
									// notification follows.
									ErrorResponse errResponse = null;
									if (apiResponse.errResponse != null) {
										errResponse = (ErrorResponse) ApiInvoker
												.deserialize(
														apiResponse.errResponse,
														"ErrorResponse",
														ErrorResponse.class);
									}
									// A present-but-not-true ack on a 200 or 202 means only
									// cbRequest hears about the request, with status 0.
									if ((apiResponse.status == 200 || apiResponse.status == 202)
											&& isAckPresent && !isAckTrue) {
										if (cbRequest != null)
											cbRequest.onRequestSent(0,
													apiResponse.requestID,
													errResponse);
									} else {
										// On the 202 path, status 0 goes to cbRequest, and the
										// body is read as a ResponseLink for ResponseLinkHandler
										// to resolve; the callback below receives the later
										// response.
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
												// A captured copy for the nested callback, since
												// errResponse itself is not effectively final.
												final ErrorResponse requestError = errResponse;
												rlh.responseWithApiClient(
														apiInvoker,
														baseUrl,
														accept,
														headerParams,
														isMultiple,
														rl,
														apiResponse.requestID,
														new ApiResponseCallback() {
															@Override
															public void onResponse(
																	ApiResponse apiResponse)
																	throws ApiException {
																// A 200 follow-up is parsed as
																// GroupNumberOfModelGroupidsResponse and reported
																// with status 0. Other codes reach cbResponse with a
																// null response and the code.
																if (apiResponse.status == 200) {
																	GroupNumberOfModelGroupidsResponse response;
																	try {
																		response = (GroupNumberOfModelGroupidsResponse) ApiInvoker
																				.deserialize(
																						apiResponse.response,
																						"",
																						GroupNumberOfModelGroupidsResponse.class);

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
											// An immediate 200 carries the count response in its
											// body and is reported with status 0.
											if (apiResponse.status == 200) {
												GroupNumberOfModelGroupidsResponse response;
												try {
													response = (GroupNumberOfModelGroupidsResponse) ApiInvoker
															.deserialize(
																	apiResponse.response,
																	"",
																	GroupNumberOfModelGroupidsResponse.class);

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
												// Any first-response status other than 200 or 202,
												// such as 404, reaches cbRequest with that status
												// and skips cbResponse.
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
		// The count itself is not returned here; it arrives through cbResponse.
		return requestID;
	}

	/**
	 * Sends set_model_groupid with a GroupSetModelGroupidRequest body. Like getModelGroupid, it
	 * delivers a GroupModelGroupidResponse to a GroupModelGroupidResponseCallback, so one callback
	 * implementation can serve both. The ID arguments must be non-null.
	 */
	public int setModelGroupid(String tenantId, String siteId, String meshId,
			String deviceId, String csrmeshApplicationCode, String meshType,
			Integer multiple, Integer repeats,
			GroupSetModelGroupidRequest groupSetModelGroupidRequest,
			RequestSentCallback cbRequest,
			GroupModelGroupidResponseCallback cbResponse) throws ApiException {
		int requestID = -1;
		final ApiInvoker apiInvoker = ApiInvoker.getInstance();
		// The set request becomes the POST body and is not inspected before sending.
		Object postBody = groupSetModelGroupidRequest;

		// create path and map variables
		String path =
				"/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/set_model_groupid"
						.replaceAll("\\{format\\}", "json");

		// Each ID is escaped before replacement; a null ID fails at toString() before any request
		// is made.
		path = path.replaceAll("\\{tenant_id\\}",
				apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{site_id\\}",
				apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{mesh_id\\}",
				apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{device_id\\}",
				apiInvoker.escapeString(deviceId.toString()));

		final String baseUrl = Config.getCNCServerUrl();

		// query params
		String mType = "";
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Add query parameters
		if (meshType != null && !"null".equals(meshType.toString()))
			queryParams.put("mesh_type", meshType.toString());
		// multiple and repeats are sent whenever non-null; meshType is also dropped when its text
		// is "null".
		if (multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());

		// headerParams
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Accept header
		mType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll(
				"mediaType=", "");
		mType = mType.replaceAll("\\{", "").replaceAll("\\}", "");
		headerParams.put("Accept", mType);

		// h ends up as "application/vnd.csrmesh.vd08r16+json", the same text placed in the Accept
		// header, and becomes the accept argument.
		String h = "{mediaType=application/vnd.csrmesh.vd08r16+json}";
		h = h.replaceAll("mediaType=", "");
		h = h.replaceAll("\\{", "").replaceAll("\\}", "");

		try {

			// Determine whether the ack query parameter is present and
			// whether it is set to true.
			final boolean isAckTrue = queryParams != null
					&& queryParams.get("ack") != null
					&& queryParams.get("ack").equals("true");
			final boolean isAckPresent = queryParams.get("ack") != null;
			// Flagged as multiple only when multiple is above 1; for example, 2 gives true and 1
			// gives false.
			final Boolean isMultiple = multiple != null && multiple.intValue() > 1;
			final String accept = h;
			requestID = apiInvoker
					.invokeAPI(
							baseUrl,
							path,
							"POST",
							queryParams,
							postBody,
							headerParams,
							accept,
							new ApiResponseCallback() {
								@Override
								public void onResponse(ApiResponse apiResponse)
										throws ApiException {
									// The error body is parsed up front, or left null, and passed
									// to every notification.
									ErrorResponse errResponse = null;
									if (apiResponse.errResponse != null) {
										errResponse = (ErrorResponse) ApiInvoker
												.deserialize(
														apiResponse.errResponse,
														"ErrorResponse",
														ErrorResponse.class);
									}
									// When ack is present and not "true", a 200 or 202 ends
									// handling after one cbRequest call with status 0.
									if ((apiResponse.status == 200 || apiResponse.status == 202)
											&& isAckPresent && !isAckTrue) {
										if (cbRequest != null)
											cbRequest.onRequestSent(0,
													apiResponse.requestID,
													errResponse);
									} else {
										// On 202 the result is deferred: cbRequest gets status 0
										// now, and cbResponse gets the set result later from the
										// ResponseLinkHandler callback.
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
												// A final copy lets the nested anonymous class
												// capture the error; errResponse is reassigned and
												// so cannot be captured directly.
												final ErrorResponse requestError = errResponse;
												rlh.responseWithApiClient(
														apiInvoker,
														baseUrl,
														accept,
														headerParams,
														isMultiple,
														rl,
														apiResponse.requestID,
														new ApiResponseCallback() {
															@Override
															public void onResponse(
																	ApiResponse apiResponse)
																	throws ApiException {
																// A follow-up 200 gives the parsed group-ID response
																// with status 0; any other code gives a null
																// response with that code.
																if (apiResponse.status == 200) {
																	GroupModelGroupidResponse response;
																	try {
																		response = (GroupModelGroupidResponse) ApiInvoker
																				.deserialize(
																						apiResponse.response,
																						"",
																						GroupModelGroupidResponse.class);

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
											// A direct 200 is parsed and reported with status 0;
											// if parsing fails, the ApiException propagates out of
											// onResponse.
											if (apiResponse.status == 200) {
												GroupModelGroupidResponse response;
												try {
													response = (GroupModelGroupidResponse) ApiInvoker
															.deserialize(
																	apiResponse.response,
																	"",
																	GroupModelGroupidResponse.class);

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
												// Failure codes on the first response go to
												// cbRequest only.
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
		// Returns invokeAPI's ID; the outcome of the set arrives through the callbacks.
		return requestID;
	}

}
