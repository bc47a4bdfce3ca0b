/*
 * Builds HTTP requests to a configuration server for tenants, sites, stored files and device
 * blacklisting, and reports each reply through a callback the caller supplies. Every public method
 * takes the same path: it fills the path tokens with escaped arguments, adds optional arguments
 * that are not null to a query map, and sets the CsrmeshApplicationCode and Accept headers. It
 * then picks a content type and body and passes all of it, with Config.getCONFIGServerUrl(), to
 * the shared ApiInvoker instance. An anonymous ApiResponseCallback reports statuses 200, 201, 202
 * and 204 as code 0 with any parsed body, and passes other statuses through with a null result.
 * The class has no fields, so calls share no state here.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileRequest;
import com.calterex.internal.mesh.client.api.model.CreateFileResponse;
import com.calterex.internal.mesh.client.api.model.CreateFileResponseCallback;
import com.calterex.internal.mesh.client.api.model.CreateSiteRequest;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponse;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponseCallback;
import com.calterex.internal.mesh.client.api.model.CreateTenantRequest;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponse;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponse;
import com.calterex.internal.mesh.client.api.model.GetFileResponseCallback;
import com.calterex.internal.mesh.client.api.model.GetSitesResponse;
import com.calterex.internal.mesh.client.api.model.GetSitesResponseCallback;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponse;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so one instance can serve any number of calls from any caller. All request
 * machinery comes from ApiInvoker.getInstance(), which each method fetches afresh.
 */
public class MeshConfigApi {

	/**
	 * Takes no arguments and sets nothing up, because there is no instance state to prepare.
	 */
	public MeshConfigApi(){
	}

	/**
	 * Sends POST
	 * /blacklist/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id} with
	 * blacklistDeviceRequest as the JSON body and action and validity as optional query values.
	 * The four id arguments must be non-null, because toString() is called on each before any
	 * request goes out; a null one throws NullPointerException. The reply body is not parsed, so
	 * cbResponse gets only a status code, the request id and any ErrorResponse.
	 */
	public int blacklistDevice(String csrmeshApplicationCode, String tenantId, String siteId, String meshId, String deviceId, String action, Integer validity, BlacklistDeviceRequest blacklistDeviceRequest, final RequestCompleteCallback cbResponse) throws ApiException {
		// The invoker is fetched on every call rather than kept in a field. Besides sending the
		// request, it supplies escapeString for the values put into the path.
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/blacklist/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}";
		// The template holds no {format} token, so the path comes out of this step unchanged. The
		// four token replacements below then put the escaped tenant, site, mesh and device ids in
		// place.
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// site_id
		resourcePath = resourcePath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));
		// mesh_id
		resourcePath = resourcePath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString()));
		// device_id
		resourcePath = resourcePath.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		// Both maps start empty for each call. queryParams ends up holding only the arguments that
		// were supplied, while headerParams always gets the application code and Accept.
		Map<String, String> headerParams = new HashMap<String, String>();

		// String.valueOf turns a null argument into the text "null", so this test drops absent
		// values. A String argument whose text is exactly "null" is dropped as well. For example,
		// action = null with validity = 30 gives a query map holding only validity=30.
		if (!"null".equals(String.valueOf(action)))
			queryParams.put("action", String.valueOf(action));
		// validity is an Integer, so a present value is sent in decimal text; 3600 becomes "3600",
		// and a null Integer is left out entirely.
		if (!"null".equals(String.valueOf(validity)))
			queryParams.put("validity", String.valueOf(validity));

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Strips the wrapper from the media-type literal in three steps.
		// "{mediaType=application/vnd.csrmesh.config.v1+json}" loses "mediaType=" to give
		// "{application/vnd.csrmesh.config.v1+json}", and then both braces go, leaving
		// "application/vnd.csrmesh.config.v1+json".
		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		// Accept travels in headerParams. The content type worked out next is not put in the map;
		// it is passed to invokeAPI as its own argument.
		headerParams.put("Accept", accept);

		// Worked out the same way as Accept and resolves to the same JSON media type, because this
		// request carries a JSON body to describe.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = blacklistDeviceRequest;

		// Starts at -1, but on every path that reaches the return, invokeAPI's result has replaced
		// it. If invokeAPI throws, the exception leaves the method and the -1 is never returned.
		Integer requestID = -1;

		 // The catch block only rethrows the same ApiException, so a failure inside invokeAPI
		 // reaches the caller with its type and message unchanged.
		 try {
			// The anonymous callback captures cbResponse, which is why that parameter is declared
			// final. The HTTP method, body and content type given here are what make this a JSON
			// POST.
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					// errResponse is parsed into an ErrorResponse whenever it is present, whatever
					// the status. An error body can therefore reach the caller alongside a success
					// code.
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					// Exactly four statuses count as success: 200, 201, 202 and 204. For example,
					// 204 No Content takes this branch, while 400, 404 or 500 fall to the else
					// branch.
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						// Success is reported as code 0 rather than the HTTP status, so the caller
						// sees the same value for 200 and 204. A null cbResponse means the reply
						// is simply not delivered.
						if(cbResponse != null) cbResponse.onRequestCompleted(0, response.requestID, errorResult);
					}
					else
					{
						// On failure the HTTP status is passed as an int, so a 403 reply arrives
						// as 403 with any parsed ErrorResponse.
						if(cbResponse != null) cbResponse.onRequestCompleted((int) response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		// Returns the id that invokeAPI produced. The callback also receives response.requestID,
		// which a caller can compare with this value to pair replies with requests.
		return requestID;
	}

	/**
	 * Sends GET /tenants with up to six optional query values and delivers a parsed
	 * GetTenantsResponse to cbResponse.onAckReceived. The query names are in snake_case, so
	 * pageSize goes out as page_size and queryType as query_type.
	 */
	public int getTenants(String csrmeshApplicationCode, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, final GetTenantsResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Each filter is added only when it is not null. With all six null the request carries no
		// query string values. With pageSize = 20, page = 2 and the rest null, the map holds
		// exactly page_size=20 and page=2.
		if (!"null".equals(String.valueOf(queryType)))
			queryParams.put("query_type", String.valueOf(queryType));
		if (!"null".equals(String.valueOf(pattern)))
			queryParams.put("pattern", String.valueOf(pattern));
		if (!"null".equals(String.valueOf(state)))
			queryParams.put("state", String.valueOf(state));
		if (!"null".equals(String.valueOf(pageSize)))
			queryParams.put("page_size", String.valueOf(pageSize));
		if (!"null".equals(String.valueOf(page)))
			queryParams.put("page", String.valueOf(page));
		// maximum is sent under its own name and is independent of the paging values; when page,
		// page_size and maximum are all set, all three are sent.
		if (!"null".equals(String.valueOf(maximum)))
			queryParams.put("maximum", String.valueOf(maximum));

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// A GET sends no body, so only Accept needs the media type, which resolves to
		// "application/vnd.csrmesh.config.v1+json" after the braces and prefix are stripped.
		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// The empty content type goes together with the null body below, marking a request without
		// a payload; the same pairing appears in every GET and DELETE method here.
		String contentType = "";

		// body params
		Object postBody = null;

		// Replaced by the id from invokeAPI before the method returns, as in blacklistDevice.
		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					// The error body is parsed before the status check, so an ErrorResponse
					// reaches the callback on either branch.
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						// This try block exists only to rethrow, so an ApiException from
						// deserialize propagates out of onResponse back to ApiInvoker, and
						// onAckReceived is not called for that reply.
						try {
							GetTenantsResponse result = null;
							// A success reply with an empty body, such as a 204, leaves result
							// null. Callers must therefore handle a null GetTenantsResponse paired
							// with code 0.
							if(response.response.length() > 0)
								result = (GetTenantsResponse) ApiInvoker.deserialize(response.response, "", GetTenantsResponse.class);
							// Code 0 signals success on this branch; the actual HTTP status,
							// whether 200 or 202, is not forwarded.
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failures always hand over a null result, the status from the reply and
						// any ErrorResponse parsed above.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			// Rethrown unchanged, keeping the ApiException declared in the signature.
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends POST /tenants with createTenantRequest as the JSON body, and delivers a parsed
	 * CreateTenantResponse. Unlike the overload taking a tenantId, no id is placed in the path, so
	 * this form has no path argument that could be null.
	 */
	public int createTenant(String csrmeshApplicationCode, CreateTenantRequest createTenantRequest, final CreateTenantResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		// No optional query values exist for this call, so queryParams stays empty and is still
		// passed so invokeAPI receives a map.
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// The content type is JSON because a body is sent. GET and DELETE methods pass an empty
		// string instead.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = createTenantRequest;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					// Same four success statuses as every other method here.
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							CreateTenantResponse result = null;
							// An empty success body leaves the CreateTenantResponse null, so a 0
							// code does not promise a result object.
							if(response.response.length() > 0)
								result = (CreateTenantResponse) ApiInvoker.deserialize(response.response, "", CreateTenantResponse.class);
							// Reported with code 0 and the request id, which the caller can match
							// to this method's return value.
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// On failure the result is null and the status from the reply is passed
						// along.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends GET /tenants/{tenant_id} and delivers a TenantInfoResponse. tenantId must be non-null
	 * because toString() is called on it; for tenantId "t1" the path becomes "/tenants/" followed
	 * by escapeString("t1").
	 */
	public int getTenantInfo(String csrmeshApplicationCode, String tenantId, final TenantInfoResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}";
		// The template holds no {format} token, so only the tenant_id replacement that follows
		// changes the path.
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// Empty content type with a null body, since a GET carries no payload.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					// The four success codes lead to parsing; any other status skips it.
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							TenantInfoResponse result = null;
							// An empty body on success leaves result null, so code 0 can come with
							// no TenantInfoResponse.
							if(response.response.length() > 0)
								result = (TenantInfoResponse) ApiInvoker.deserialize(response.response, "", TenantInfoResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result and the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends POST /tenants/{tenant_id}, with the same body and callback types as the createTenant
	 * that posts to /tenants. The two overloads differ only in whether tenantId is placed in the
	 * path, and here it must be non-null.
	 */
	public int createTenant(String csrmeshApplicationCode, String tenantId, CreateTenantRequest createTenantRequest, final CreateTenantResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// JSON content type, matching the CreateTenantRequest body sent below.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = createTenantRequest;

		Integer requestID = -1;

		 try {
			// POST to the id-bearing path; the reply is handled exactly as in the other
			// createTenant.
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							CreateTenantResponse result = null;
							// An empty success body gives a null CreateTenantResponse.
							if(response.response.length() > 0)
								result = (CreateTenantResponse) ApiInvoker.deserialize(response.response, "", CreateTenantResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Non-success statuses come with a null result.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends DELETE /tenants/{tenant_id} with no body. It uses RequestCompleteCallback, so the
	 * caller receives only a status code, the request id and any ErrorResponse, never a parsed
	 * result.
	 */
	public int deleteTenant(String csrmeshApplicationCode, String tenantId, final RequestCompleteCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// No body is sent, so the content type is left empty.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			// DELETE with an empty query map and a null body.
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "DELETE", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						// Any of the four success statuses is reported as 0, so a 204 from the
						// delete reads the same as a 200.
						if(cbResponse != null) cbResponse.onRequestCompleted(0, response.requestID, errorResult);
					}
					else
					{
						// Other statuses are passed as an int, for example 404 when the server
						// reports that status.
						if(cbResponse != null) cbResponse.onRequestCompleted((int) response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends PATCH /tenants/{tenant_id} with updateTenantInfoRequest as the JSON body. The reply is
	 * parsed as TenantInfoResponse, the same type getTenantInfo uses, so one
	 * TenantInfoResponseCallback can serve both calls.
	 */
	public int updateTenant(String csrmeshApplicationCode, String tenantId, UpdateTenantInfoRequest updateTenantInfoRequest, final TenantInfoResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// JSON content type for the update body.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = updateTenantInfoRequest;

		Integer requestID = -1;

		 try {
			// PATCH is passed as the method name; the reply handling matches the other methods
			// that parse a body.
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "PATCH", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							TenantInfoResponse result = null;
							// An empty success body leaves result null.
							if(response.response.length() > 0)
								result = (TenantInfoResponse) ApiInvoker.deserialize(response.response, "", TenantInfoResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result with the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends GET /tenants/{tenant_id}/file_metadata/{file_name}. The reply is parsed as
	 * CreateFileResponse and delivered through CreateFileResponseCallback, the same types
	 * createFile uses. Both tenantId and fileName must be non-null.
	 */
	public int getFileInfo(String csrmeshApplicationCode, String tenantId, String fileName, final CreateFileResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/file_metadata/{file_name}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// file_name
		resourcePath = resourcePath.replaceAll("\\{" + "file_name" + "\\}", apiInvoker.escapeString(fileName.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// No body, so there is no content type.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					// Only the four success statuses lead to parsing the metadata.
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							CreateFileResponse result = null;
							// An empty success body leaves the CreateFileResponse null.
							if(response.response.length() > 0)
								result = (CreateFileResponse) ApiInvoker.deserialize(response.response, "", CreateFileResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result and the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends GET /tenants/{tenant_id}/files/{file_name}. createFile and deleteFile use the same
	 * path with PUT and DELETE, so the HTTP method alone tells the three operations apart.
	 */
	public int getFile(String csrmeshApplicationCode, String tenantId, String fileName, final GetFileResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/files/{file_name}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// file_name
		resourcePath = resourcePath.replaceAll("\\{" + "file_name" + "\\}", apiInvoker.escapeString(fileName.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		// Asks for application/octet-stream rather than the JSON media type; after stripping, the
		// Accept value is "application/octet-stream".
		String accept = "{mediaType=application/octet-stream}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// The request itself has no body, so the content type is empty even though the reply is
		// binary.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							GetFileResponse result = null;
							// The reply text is still passed to ApiInvoker.deserialize as a
							// GetFileResponse. An empty body leaves result null.
							if(response.response.length() > 0)
								result = (GetFileResponse) ApiInvoker.deserialize(response.response, "", GetFileResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result with the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends PUT /tenants/{tenant_id}/files/{file_name} with createFileRequest as the body.
	 * contentLength is sent as a header exactly as given, while overwrite, parentRev and
	 * deletionPolicy are optional query values. The reply is parsed as CreateFileResponse.
	 */
	public int createFile(String csrmeshApplicationCode, String contentLength, String tenantId, String fileName, Boolean overwrite, String parentRev, String deletionPolicy, CreateFileRequest createFileRequest, final CreateFileResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/files/{file_name}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// file_name
		resourcePath = resourcePath.replaceAll("\\{" + "file_name" + "\\}", apiInvoker.escapeString(fileName.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// overwrite is a Boolean, so a present value becomes "true" or "false". overwrite = false
		// still adds overwrite=false; only null leaves it out.
		if (!"null".equals(String.valueOf(overwrite)))
			queryParams.put("overwrite", String.valueOf(overwrite));
		// parentRev and deletionPolicy go out as parent_rev and deletion_policy, and each is left
		// out when null.
		if (!"null".equals(String.valueOf(parentRev)))
			queryParams.put("parent_rev", String.valueOf(parentRev));
		if (!"null".equals(String.valueOf(deletionPolicy)))
			queryParams.put("deletion_policy", String.valueOf(deletionPolicy));

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
		// Unlike the query values, this header is put without a null check, and its text is passed
		// through unchanged.
		headerParams.put("Content-Length", contentLength);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// The body is described as application/octet-stream, while Accept still asks for JSON,
		// which is why the reply is parsed as CreateFileResponse.
		String contentType = "{mediaType=application/octet-stream}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = createFileRequest;

		Integer requestID = -1;

		 try {
			// PUT is passed as the method name, with the optional query values and the
			// octet-stream content type.
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "PUT", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							CreateFileResponse result = null;
							// An empty success body leaves result null.
							if(response.response.length() > 0)
								result = (CreateFileResponse) ApiInvoker.deserialize(response.response, "", CreateFileResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result and the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends DELETE /tenants/{tenant_id}/files/{file_name} with no body and reports only a status
	 * through RequestCompleteCallback.
	 */
	public int deleteFile(String csrmeshApplicationCode, String tenantId, String fileName, final RequestCompleteCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/files/{file_name}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// file_name
		resourcePath = resourcePath.replaceAll("\\{" + "file_name" + "\\}", apiInvoker.escapeString(fileName.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// No body, so no content type.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "DELETE", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						// Success is reported as 0 whichever of the four codes arrived.
						if(cbResponse != null) cbResponse.onRequestCompleted(0, response.requestID, errorResult);
					}
					else
					{
						// Other statuses are passed as an int, together with any parsed
						// ErrorResponse.
						if(cbResponse != null) cbResponse.onRequestCompleted((int) response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends GET /tenants/{tenant_id}/sites with the same six optional filters and snake_case names
	 * as getTenants, and delivers a parsed GetSitesResponse. tenantId must be non-null.
	 */
	public int getSites(String csrmeshApplicationCode, String tenantId, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, final GetSitesResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/sites";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Filters are added only when not null. For example, queryType = "name", pattern = "lab"
		// and the rest null give query_type=name and pattern=lab.
		if (!"null".equals(String.valueOf(queryType)))
			queryParams.put("query_type", String.valueOf(queryType));
		if (!"null".equals(String.valueOf(pattern)))
			queryParams.put("pattern", String.valueOf(pattern));
		if (!"null".equals(String.valueOf(state)))
			queryParams.put("state", String.valueOf(state));
		if (!"null".equals(String.valueOf(pageSize)))
			queryParams.put("page_size", String.valueOf(pageSize));
		if (!"null".equals(String.valueOf(page)))
			queryParams.put("page", String.valueOf(page));
		if (!"null".equals(String.valueOf(maximum)))
			queryParams.put("maximum", String.valueOf(maximum));

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// A GET without a body, so the content type is empty.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							GetSitesResponse result = null;
							// An empty success body leaves result null.
							if(response.response.length() > 0)
								result = (GetSitesResponse) ApiInvoker.deserialize(response.response, "", GetSitesResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result with the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends POST /tenants/{tenant_id}/sites with createSiteRequest as the JSON body. Unlike the
	 * overload with a siteId, no site id is placed in the path.
	 */
	public int createSite(String csrmeshApplicationCode, String tenantId, CreateSiteRequest createSiteRequest, final CreateSiteResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/sites";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// JSON content type for the site body.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = createSiteRequest;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							CreateSiteResponse result = null;
							// An empty success body gives a null CreateSiteResponse.
							if(response.response.length() > 0)
								result = (CreateSiteResponse) ApiInvoker.deserialize(response.response, "", CreateSiteResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result and the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends GET /tenants/{tenant_id}/sites/{site_id} and delivers a SiteInfoResponse. Both ids
	 * must be non-null, because toString() is called on each.
	 */
	public int getSiteInfo(String csrmeshApplicationCode, String tenantId, String siteId, final SiteInfoResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// site_id
		resourcePath = resourcePath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// No body, so no content type.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "GET", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							SiteInfoResponse result = null;
							// An empty success body leaves result null.
							if(response.response.length() > 0)
								result = (SiteInfoResponse) ApiInvoker.deserialize(response.response, "", SiteInfoResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result with the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends POST /tenants/{tenant_id}/sites/{site_id}, with the same body and callback types as
	 * the createSite that posts to /tenants/{tenant_id}/sites. The overloads differ only in
	 * whether siteId is placed in the path.
	 */
	public int createSite(String csrmeshApplicationCode, String tenantId, String siteId, CreateSiteRequest createSiteRequest, final CreateSiteResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// site_id
		resourcePath = resourcePath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// JSON content type, matching the CreateSiteRequest body.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = createSiteRequest;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "POST", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							CreateSiteResponse result = null;
							// An empty success body gives a null CreateSiteResponse.
							if(response.response.length() > 0)
								result = (CreateSiteResponse) ApiInvoker.deserialize(response.response, "", CreateSiteResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Non-success statuses come with a null result.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends DELETE /tenants/{tenant_id}/sites/{site_id} with no body. It reports through
	 * RequestCompleteCallback, so no result object is parsed.
	 */
	public int deleteSite(String csrmeshApplicationCode, String tenantId, String siteId, final RequestCompleteCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// site_id
		resourcePath = resourcePath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// No body, so no content type.
		String contentType = "";

		// body params
		Object postBody = null;

		Integer requestID = -1;

		 try {
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "DELETE", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						// Any of the four success statuses becomes 0.
						if(cbResponse != null) cbResponse.onRequestCompleted(0, response.requestID, errorResult);
					}
					else
					{
						// Other statuses are passed as an int, together with any parsed
						// ErrorResponse.
						if(cbResponse != null) cbResponse.onRequestCompleted((int) response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		return requestID;
	}

	/**
	 * Sends PATCH /tenants/{tenant_id}/sites/{site_id} with updateSiteInfoRequest as the JSON
	 * body. The reply is parsed as SiteInfoResponse, the type getSiteInfo also returns, so one
	 * SiteInfoResponseCallback fits both.
	 */
	public int updateSite(String csrmeshApplicationCode, String tenantId, String siteId, UpdateSiteInfoRequest updateSiteInfoRequest, final SiteInfoResponseCallback cbResponse) throws ApiException {
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String resourcePath = "/tenants/{tenant_id}/sites/{site_id}";
		resourcePath = resourcePath.replaceAll("\\{format\\}","json");

		// tenant_id
		resourcePath = resourcePath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString()));
		// site_id
		resourcePath = resourcePath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// header params
		headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);

		String accept = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		accept = accept.replaceAll("mediaType=","");
		accept = accept.replaceAll("\\{","");
		accept = accept.replaceAll("\\}","");
		headerParams.put("Accept", accept);

		// JSON content type for the update body.
		String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}";
		contentType = contentType.replaceAll("mediaType=","");
		contentType = contentType.replaceAll("\\{","");
		contentType = contentType.replaceAll("\\}","");

		// body params
		Object postBody = updateSiteInfoRequest;

		Integer requestID = -1;

		 try {
			// PATCH is passed as the method name, with an empty query map.
			requestID = apiInvoker.invokeAPI(Config.getCONFIGServerUrl(), resourcePath, "PATCH", queryParams, postBody, headerParams, contentType, new ApiInvoker.ApiResponseCallback(){
				public void onResponse(ApiInvoker.ApiResponse response) throws ApiException
				{
					ErrorResponse errorResult = null;
					if(response.errResponse != null)
						errorResult = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
					if (response.status == HttpURLConnection.HTTP_OK || response.status == HttpURLConnection.HTTP_CREATED  || response.status == HttpURLConnection.HTTP_ACCEPTED || response.status == HttpURLConnection.HTTP_NO_CONTENT)
					{
						try {
							SiteInfoResponse result = null;
							// An empty success body leaves result null.
							if(response.response.length() > 0)
								result = (SiteInfoResponse) ApiInvoker.deserialize(response.response, "", SiteInfoResponse.class);
							if(cbResponse != null) cbResponse.onAckReceived(result, 0, response.requestID, errorResult);
						} catch(ApiException e) {
							throw e;
						}
				    }
					else
					{
						// Failure gives a null result and the status from the reply.
						if(cbResponse != null) cbResponse.onAckReceived(null, response.status, response.requestID, errorResult);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
		// Returns the id from invokeAPI; the callback above may run later with the matching
		// response.requestID.
		return requestID;
	}

}
