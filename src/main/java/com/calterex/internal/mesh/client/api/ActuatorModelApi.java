/*
 * Sends actuator-model messages (get types, get value with acknowledgement, set value) to one mesh
 * device as a POST to a REST path built from tenant, site, mesh and device ids. Each method fills
 * the path, adds optional query parameters and the application-code and Accept headers, then hands
 * the request to the shared ApiInvoker instance with a callback. That callback reports whether the
 * request was accepted through cbRequest, and delivers the decoded result through cbResponse,
 * either at once on 200 or, on 202, after ResponseLinkHandler follows the returned link. The
 * methods keep no instance state, so calls are independent of one another.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class ActuatorModelApi {

	/**
	 * Posts a get_types message, and returns whatever invokeAPI returns. The four id arguments
	 * must be non-null because toString is called on each, while meshType, multiple and repeats
	 * may be null and are then left out of the query. No "ack" entry is ever put here, so argAck
	 * is false and a 200 or 202 always takes the synchronous or asynchronous branch.
	 */
	public int getTypes(final String tenantId, final String siteId,
			final String meshId, final String deviceId,
			final String csrmeshApplicationCode, final String meshType,
			final Integer multiple, final Integer repeats,
			ActuatorGetTypesRequest actuatorGetTypesRequest,
			final RequestSentCallback cbRequest,
			final ActuatorTypesResponseCallback cbResponse) throws ApiException {

		// Overwritten by invokeAPI's result; if invokeAPI throws, the exception propagates and
		// this initial value is never returned.
		int status = -1;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCNCServerUrl();

		String apiPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/get_types";

		// Hierarchy path.
		String path = apiPath.replaceAll("\\{format\\}", "json");
		// Each placeholder is swapped for the escaped id in turn, so the order of these four
		// replacements does not matter.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",
				apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}",
				apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}",
				apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}",
				apiInvoker.escapeString(deviceId.toString()));

		// Query params.
		Map<String, String> queryParams = new HashMap<String, String>();
		// Header params.
		Map<String, String> headerParams = new HashMap<String, String>();

		// For a String, toString returns the string itself, so the literal text "null" is skipped
		// just like a real null; for example meshType "null" adds no mesh_type entry.
		if (meshType != null && !meshType.toString().equals("null")) {
			queryParams.put("mesh_type", meshType.toString());
		}

		// An Integer's toString never yields "null", so only a real null is skipped; multiple 3
		// becomes the query entry multiple=3.
		if (multiple != null && !multiple.toString().equals("null")) {
			queryParams.put("multiple", multiple.toString());
		}

		if (repeats != null && !repeats.toString().equals("null")) {
			queryParams.put("repeats", repeats.toString());
		}

		// Set even when csrmeshApplicationCode is null, since a HashMap accepts null values.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Add the accept header.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");

		// The three replaceAll calls above reduce the template to
		// application/vnd.csrmesh.vd08r16+json, which goes both into the header map and into
		// invokeAPI's accept argument.
		headerParams.put("Accept", accept);

		// Invoke API
		try {

			// hasAck is true only when the ack entry equals "true", while argAck is true whenever
			// an ack entry exists; together they pick out the case of ack present but not "true".
			final boolean hasAck = queryParams != null
					&& queryParams.get("ack") != null
					&& queryParams.get("ack").equals("true") ? true : false;
			final boolean argAck = queryParams.get("ack") != null ? true
					: false;
			// True only for multiple greater than 1, e.g. 2; null, 0 and 1 give false.
			// ResponseLinkHandler receives it when following a 202 link.
			final Boolean isMultiple = multiple != null && multiple > 1 ? true
					: false;
			status = apiInvoker.invokeAPI(basePath, path, "POST", queryParams,
					actuatorGetTypesRequest, headerParams, accept,
					new ApiInvoker.ApiResponseCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response)
								throws ApiException {
							// Any error body is decoded up front and passed along to every
							// callback below, including on success paths.
							ErrorResponse error = null;
							// Handle error
							if (response.errResponse != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(
										response.errResponse, "ErrorResponse",
										ErrorResponse.class);
							}

							// Only 200 and 202 count as accepted; any other status is handed to
							// cbRequest as its code, and cbResponse is not called.
							if (response.status == 200
									|| response.status == 202) {
								// On this branch only cbRequest hears about the request;
								// cbResponse is not called even when the status is 200.
								if (argAck == true && hasAck == false) {// ack
																		// argument
																		// is
																		// present
																		// in
																		// the
																		// URL
																		// and
																		// its
																		// false
									if (cbRequest != null) {
										cbRequest.onRequestSent(0,
												response.requestID, error);
									}
								} else if (response.status == 202) {// asynchronous
									if (cbRequest != null) {
										cbRequest.onRequestSent(0,
												response.requestID, error);
									}
									// A 202 body holds a link to the eventual result rather than
									// the result itself.
									ResponseLink responseLink = (ResponseLink) ApiInvoker
											.deserialize(response.response, "",
													ResponseLink.class);
									// error is assigned after its declaration, so it is not
									// effectively final; this final copy lets the inner callback
									// below capture it.
									final ErrorResponse requestError = error;
									// Follow the response link for the result
									ResponseLinkHandler
											.getInstance()
											.responseWithApiClient(
													apiInvoker,
													basePath,
													"{mediaType=application/vnd.csrmesh.vd08r16+json}"
															.replaceAll(
																	"mediaType=",
																	"")
															.replaceAll("\\{",
																	"")
															.replaceAll("\\}",
																	""),
													headerParams,
													isMultiple,
													responseLink,
													response.requestID,
													new ApiInvoker.ApiResponseCallback() {
														// Runs when the linked result arrives: on 200
														// cbResponse gets the decoded object with code 0,
														// otherwise null with that status, e.g. 404 gives
														// onAckReceived(null, 404, requestID, requestError).
														@Override
														public void onResponse(
																ApiInvoker.ApiResponse response)
																throws ApiException {
															// Handle response
															if (response.status == 200) {
																ActuatorTypesResponse responseObj = (ActuatorTypesResponse) ApiInvoker
																		.deserialize(
																				response.response,
																				"",
																				ActuatorTypesResponse.class);
																if (cbResponse != null) {
																	cbResponse
																			.onAckReceived(
																					responseObj,
																					0,
																					response.requestID,
																					requestError);
																}
															} else {
																if (cbResponse != null) {
																	cbResponse
																			.onAckReceived(
																					null,
																					response.status,
																					response.requestID,
																					requestError);
																}
															}
														}
													});
								} else { // synchronous
									// On this branch cbRequest is not called; the decoded result
									// goes straight to cbResponse with code 0.
									if (response.status == 200) {
										ActuatorTypesResponse responseObj = (ActuatorTypesResponse) ApiInvoker
												.deserialize(response.response,
														"",
														ActuatorTypesResponse.class);
										if (cbResponse != null) {
											cbResponse.onAckReceived(
													responseObj, 0,
													response.requestID, error);
										}
									}
								}

							} else {
								// For example a 400 reply gives onRequestSent(400, requestID,
								// error), with error decoded from the error body if one was sent.
								if (cbRequest != null) {
									cbRequest.onRequestSent(response.status,
											response.requestID, error);
								}
							}
						}
					});

		} catch (ApiException ex) {
			// Rethrown unchanged, so callers see the ApiException raised inside invokeAPI.
			throw ex;
		}
		return status;
	}

	/**
	 * Same flow as getTypes, but posts get_value_ack and decodes ActuatorValueAckResponse. It also
	 * never adds an ack entry, so a 200 or 202 always reaches cbResponse through the synchronous
	 * or link-following branch.
	 */
	public int getValueAck(final String tenantId, final String siteId,
			final String meshId, final String deviceId,
			final String csrmeshApplicationCode, final String meshType,
			final Integer multiple, final Integer repeats,
			ActuatorGetValueAckRequest actuatorGetValueAckRequest,
			final RequestSentCallback cbRequest,
			final ActuatorValueAckResponseCallback cbResponse)
			throws ApiException {

		// Replaced by invokeAPI's return value before the method can return.
		int status = -1;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCNCServerUrl();

		String apiPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/get_value_ack";

		// Hierarchy path.
		String path = apiPath.replaceAll("\\{format\\}", "json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",
				apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}",
				apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}",
				apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}",
				apiInvoker.escapeString(deviceId.toString()));

		// Query params.
		Map<String, String> queryParams = new HashMap<String, String>();
		// Header params.
		Map<String, String> headerParams = new HashMap<String, String>();

		// A meshType of "null", as text, is treated as absent here as well.
		if (meshType != null && !meshType.toString().equals("null")) {
			queryParams.put("mesh_type", meshType.toString());
		}

		if (multiple != null && !multiple.toString().equals("null")) {
			queryParams.put("multiple", multiple.toString());
		}

		if (repeats != null && !repeats.toString().equals("null")) {
			queryParams.put("repeats", repeats.toString());
		}

		// The application code travels as a header, not as a query parameter.
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Add the accept header.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");

		headerParams.put("Accept", accept);

		// Invoke API
		try {

			final boolean hasAck = queryParams != null
					&& queryParams.get("ack") != null
					&& queryParams.get("ack").equals("true") ? true : false;
			final boolean argAck = queryParams.get("ack") != null ? true
					: false;
			// Only decides how ResponseLinkHandler follows a 202 link; the multiple query entry
			// itself is added above whenever multiple is non-null.
			final Boolean isMultiple = multiple != null && multiple > 1 ? true
					: false;
			status = apiInvoker.invokeAPI(basePath, path, "POST", queryParams,
					actuatorGetValueAckRequest, headerParams, accept,
					new ApiInvoker.ApiResponseCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response)
								throws ApiException {
							ErrorResponse error = null;
							// Handle error
							if (response.errResponse != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(
										response.errResponse, "ErrorResponse",
										ErrorResponse.class);
							}

							if (response.status == 200
									|| response.status == 202) {
								// argAck is false in this method, so this branch is not taken
								// here.
								if (argAck == true && hasAck == false) {// ack
																		// argument
																		// is
																		// present
																		// in
																		// the
																		// URL
																		// and
																		// its
																		// false
									if (cbRequest != null) {
										cbRequest.onRequestSent(0,
												response.requestID, error);
									}
								} else if (response.status == 202) {// asynchronous
									if (cbRequest != null) {
										cbRequest.onRequestSent(0,
												response.requestID, error);
									}
									// The link decoded from a 202 body is what ResponseLinkHandler
									// follows to fetch the acknowledgement.
									ResponseLink responseLink = (ResponseLink) ApiInvoker
											.deserialize(response.response, "",
													ResponseLink.class);
									// Final copy so the anonymous callback below can refer to the
									// request-time error.
									final ErrorResponse requestError = error;
									// Follow the response link for the result
									ResponseLinkHandler
											.getInstance()
											.responseWithApiClient(
													apiInvoker,
													basePath,
													"{mediaType=application/vnd.csrmesh.vd08r16+json}"
															.replaceAll(
																	"mediaType=",
																	"")
															.replaceAll("\\{",
																	"")
															.replaceAll("\\}",
																	""),
													headerParams,
													isMultiple,
													responseLink,
													response.requestID,
													new ApiInvoker.ApiResponseCallback() {
														@Override
														public void onResponse(
																ApiInvoker.ApiResponse response)
																throws ApiException {
															// Handle response
															if (response.status == 200) {
																// The linked result is decoded as an
																// ActuatorValueAckResponse, the same type used for
																// set_value.
																ActuatorValueAckResponse responseObj = (ActuatorValueAckResponse) ApiInvoker
																		.deserialize(
																				response.response,
																				"",
																				ActuatorValueAckResponse.class);
																if (cbResponse != null) {
																	cbResponse
																			.onAckReceived(
																					responseObj,
																					0,
																					response.requestID,
																					requestError);
																}
															} else {
																// A non-200 status from the linked result is
																// reported with a null object and that status as the
																// code.
																if (cbResponse != null) {
																	cbResponse
																			.onAckReceived(
																					null,
																					response.status,
																					response.requestID,
																					requestError);
																}
															}
														}
													});
								} else { // synchronous
									if (response.status == 200) {
										// Synchronous reply: the acknowledgement is already in the
										// 200 body.
										ActuatorValueAckResponse responseObj = (ActuatorValueAckResponse) ApiInvoker
												.deserialize(response.response,
														"",
														ActuatorValueAckResponse.class);
										if (cbResponse != null) {
											cbResponse.onAckReceived(
													responseObj, 0,
													response.requestID, error);
										}
									}
								}

							} else {
								// Rejected requests stop here; no acknowledgement is delivered.
								if (cbRequest != null) {
									cbRequest.onRequestSent(response.status,
											response.requestID, error);
								}
							}
						}
					});

		} catch (ApiException ex) {
			throw ex;
		}
		return status;
	}

	/**
	 * Posts a set_value message; it is the only method here that takes ack. With ack false only
	 * cbRequest is told of acceptance; with ack true or null a 200 or 202 leads on to cbResponse
	 * as in the other two methods. The returned int is invokeAPI's result.
	 */
	public int setValue(final String tenantId, final String siteId,
			final String meshId, final String deviceId,
			final String csrmeshApplicationCode, final String meshType,
			final Integer multiple, final Integer repeats, final Boolean ack,
			ActuatorSetValueRequest actuatorSetValueRequest,
			final RequestSentCallback cbRequest,
			final ActuatorValueAckResponseCallback cbResponse)
			throws ApiException {

		// Never returned as-is: invokeAPI either supplies the status or throws.
		int status = -1;
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String basePath = Config.getCNCServerUrl();

		String apiPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/set_value";

		// Hierarchy path.
		String path = apiPath.replaceAll("\\{format\\}", "json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}",
				apiInvoker.escapeString(tenantId.toString()));
		path = path.replaceAll("\\{" + "site_id" + "\\}",
				apiInvoker.escapeString(siteId.toString()));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}",
				apiInvoker.escapeString(meshId.toString()));
		path = path.replaceAll("\\{" + "device_id" + "\\}",
				apiInvoker.escapeString(deviceId.toString()));

		// Query params.
		Map<String, String> queryParams = new HashMap<String, String>();
		// Header params.
		Map<String, String> headerParams = new HashMap<String, String>();

		// Optional parameters are added only when given, so a null leaves that key absent from the
		// query.
		if (meshType != null && !meshType.toString().equals("null")) {
			queryParams.put("mesh_type", meshType.toString());
		}

		if (multiple != null && !multiple.toString().equals("null")) {
			queryParams.put("multiple", multiple.toString());
		}

		if (repeats != null && !repeats.toString().equals("null")) {
			queryParams.put("repeats", repeats.toString());
		}

		// Boolean.toString yields "true" or "false", so ack false puts ack=false in the query and
		// later sets argAck true and hasAck false.
		if (ack != null && !ack.toString().equals("null")) {
			queryParams.put("ack", ack.toString());
		}

		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Add the accept header.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
				.replaceAll("mediaType=", "").replaceAll("\\{", "")
				.replaceAll("\\}", "");

		headerParams.put("Accept", accept);

		// Invoke API
		try {

			// With ack true, hasAck and argAck are both true; with ack null both are false; in
			// either case the status decides the branch below.
			final boolean hasAck = queryParams != null
					&& queryParams.get("ack") != null
					&& queryParams.get("ack").equals("true") ? true : false;
			final boolean argAck = queryParams.get("ack") != null ? true
					: false;
			// For example multiple 1 gives false and multiple 5 gives true.
			final Boolean isMultiple = multiple != null && multiple > 1 ? true
					: false;
			status = apiInvoker.invokeAPI(basePath, path, "POST", queryParams,
					actuatorSetValueRequest, headerParams, accept,
					new ApiInvoker.ApiResponseCallback() {
						@Override
						public void onResponse(ApiInvoker.ApiResponse response)
								throws ApiException {
							ErrorResponse error = null;
							// Handle error
							if (response.errResponse != null) {
								error = (ErrorResponse) ApiInvoker.deserialize(
										response.errResponse, "ErrorResponse",
										ErrorResponse.class);
							}

							if (response.status == 200
									|| response.status == 202) {
								// Reached for ack false: a 200 or 202 is reported to cbRequest
								// with code 0, and the body is not decoded.
								if (argAck == true && hasAck == false) {// ack
																		// argument
																		// is
																		// present
																		// in
																		// the
																		// URL
																		// and
																		// its
																		// false
									if (cbRequest != null) {
										cbRequest.onRequestSent(0,
												response.requestID, error);
									}
								} else if (response.status == 202) {// asynchronous
									if (cbRequest != null) {
										cbRequest.onRequestSent(0,
												response.requestID, error);
									}
									// Only a 202 without an ack=false request reaches this decode
									// of the link.
									ResponseLink responseLink = (ResponseLink) ApiInvoker
											.deserialize(response.response, "",
													ResponseLink.class);
									// Captured by the link callback below, so an error body from
									// the first reply still accompanies the later acknowledgement.
									final ErrorResponse requestError = error;
									// Follow the response link for the result
									ResponseLinkHandler
											.getInstance()
											.responseWithApiClient(
													apiInvoker,
													basePath,
													"{mediaType=application/vnd.csrmesh.vd08r16+json}"
															.replaceAll(
																	"mediaType=",
																	"")
															.replaceAll("\\{",
																	"")
															.replaceAll("\\}",
																	""),
													headerParams,
													isMultiple,
													responseLink,
													response.requestID,
													new ApiInvoker.ApiResponseCallback() {
														@Override
														public void onResponse(
																ApiInvoker.ApiResponse response)
																throws ApiException {
															// Handle response
															if (response.status == 200) {
																// A 200 from the linked resource carries the
																// acknowledgement in its body.
																ActuatorValueAckResponse responseObj = (ActuatorValueAckResponse) ApiInvoker
																		.deserialize(
																				response.response,
																				"",
																				ActuatorValueAckResponse.class);
																if (cbResponse != null) {
																	cbResponse
																			.onAckReceived(
																					responseObj,
																					0,
																					response.requestID,
																					requestError);
																}
															} else {
																// Any other status from the linked resource produces
																// a null acknowledgement with that status as the
																// code.
																if (cbResponse != null) {
																	cbResponse
																			.onAckReceived(
																					null,
																					response.status,
																					response.requestID,
																					requestError);
																}
															}
														}
													});
								} else { // synchronous
									// With ack true or null, a 200 reply is decoded straight away
									// and delivered with code 0.
									if (response.status == 200) {
										ActuatorValueAckResponse responseObj = (ActuatorValueAckResponse) ApiInvoker
												.deserialize(response.response,
														"",
														ActuatorValueAckResponse.class);
										if (cbResponse != null) {
											cbResponse.onAckReceived(
													responseObj, 0,
													response.requestID, error);
										}
									}
								}

							} else {
								// Statuses other than 200 and 202 go to cbRequest regardless of
								// ack.
								if (cbRequest != null) {
									cbRequest.onRequestSent(response.status,
											response.requestID, error);
								}
							}
						}
					});

		} catch (ApiException ex) {
			// Propagated unchanged to the caller.
			throw ex;
		}
		return status;
	}

}
