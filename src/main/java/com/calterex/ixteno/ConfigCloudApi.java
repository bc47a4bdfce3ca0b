/*
 * Wraps a cloud REST client so that each public method starts one asynchronous cloud configuration
 * call (device blacklist changes, tenant, site or gateway file operations) and returns the
 * client's request id at once. Most methods first call MeshService's validateRestParams and take
 * the application code from the MeshService singleton; the blacklist calls also read the tenant,
 * site and mesh ids from it. When the cloud answers, the callback either hands the error status
 * code to MeshHelper.sendCloudStatus or packs the result into a Bundle and posts it to the
 * MeshService handler under a message code fixed per operation, and every such Bundle carries
 * MESHREQUESTID so the receiver can pair it with the returned id. The create and update request
 * bodies are static objects shared by every call and filled in just before each send. A client
 * ApiException thrown while sending surfaces as CloudApiException with only its message.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.ixteno.data.GatewayFileInfo;
import com.calterex.ixteno.data.Site;
import com.calterex.ixteno.data.SiteInfo;
import com.calterex.ixteno.data.Tenant;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigApi;
import com.calterex.internal.mesh.client.api.MeshConfigModelApi;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceRequest;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponse;
import com.calterex.internal.mesh.client.api.model.BlacklistDeviceStateResponseCallback;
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
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.internal.mesh_le.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class that mirrors the CSRMesh cloud configuration API. The app can use this
 * interface to perform cloud operations (e.g. creating tenant, creating site,
 * retrieving site details) and MeshService will provide cloud responses
 * asynchronously as messages through its handler.
 */
public class ConfigCloudApi {
    /**
     * One static client serves the blacklist add and cancel calls and every tenant, site and file
     * call; its methods return the request id that each public method hands back to its caller.
     */
    private static final MeshConfigApi configApi = new MeshConfigApi();
    /**
     * These request bodies are single shared instances. Each create or update call overwrites
     * their name, state, meshes or content and then passes the same object to the client.
     */
    private static final CreateTenantRequest createTenantRequest = new CreateTenantRequest();
    private static final UpdateTenantInfoRequest updateTenantInfoRequest = new UpdateTenantInfoRequest();
    private static final CreateSiteRequest createSiteRequest = new CreateSiteRequest();
    private static final UpdateSiteInfoRequest updateSiteInfoRequest = new UpdateSiteInfoRequest();
    private static final CreateFileRequest createFileRequest = new CreateFileRequest();

    /**
     * Separate client used only by blacklistDeviceStateRequest, whose call takes both a sent
     * callback and an acknowledgement callback.
     */
    private static final MeshConfigModelApi modelConfigApi = new MeshConfigModelApi();

    /**
     * Constant order matters. createTenant and updateTenant use the ordinal to index the request's
     * StateEnum values, so ACTIVE picks index 0, INACTIVE index 1 and DELETED index 2, and
     * reordering these changes what the cloud receives. Responses map back by name after
     * upper-casing the cloud's state string, so "inactive" becomes INACTIVE.
     */
    public enum TenantState {
        ACTIVE,
        INACTIVE,
        DELETED
    }

    /**
     * Used the same way as TenantState: the ordinal indexes the site request StateEnum on the way
     * out, and the upper-cased name is matched with valueOf on the way back.
     */
    public enum SiteState {
        ACTIVE,
        INACTIVE,
        DELETED
    }

    /**
     * Only FIND_ALL becomes "find_all". Every other value, null included, is sent as
     * "query_by_name".
     */
    public enum QueryType {
        FIND_ALL,
        QUERY_BY_NAME
    }

    /**
     *
     * Sends a configuration BlacklistDeviceRequest request to add a device to the blacklist
     *
     * @param deviceId device ID
     * @param deviceHash 64-bit device hash
     * @param resetKey reset key for the device
     * @param duration validity of the blacklist entry
     * @return the request id
     */
    public static int addDeviceToBlacklist(final int deviceId, long deviceHash, byte[] resetKey, int duration) {
        // The device id is checked before any MeshService state is read. validateRestParams then
        // runs before the tenant, site and mesh ids are fetched for the request path.
        MeshHelper.validateDeviceId(deviceId);
        MeshService.getInstance().validateRestParams();

        // The tenant id is turned into a string with String.valueOf, while the site and mesh ids
        // are used as returned. All three name the blacklist target in the call below.
        String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
        String siteId = MeshService.getInstance().getSiteId();
        String meshId = MeshService.getInstance().getMeshId();

        try {

            /* Write the device hash into an 8-byte buffer */
            byte[] data = new byte[8];
            // The buffer is exactly 8 bytes, the full width of a long, so no part of the hash is
            // dropped before it is signed.
            ByteUtils.writeLong(deviceHash, data, 0, 8, true);

            /* Compute the signature from the device hash and resetKey */
            byte[] bytes;
            // Any exception from the HMAC is reported to the caller as an invalid resetKey,
            // whatever its real cause. Being an IllegalArgumentException, it is not caught by the
            // ApiException handler below and is thrown on the caller's thread before anything is
            // sent.
            try {
                bytes = MeshSecurity.hmacSha256(data, resetKey, 8);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid resetKey.");
            }

            // A null HMAC result is reported as an invalid deviceHash instead. This is also thrown
            // before any request leaves.
            if (bytes == null)
                throw new IllegalArgumentException("Invalid deviceHash.");

            // Each signature byte is widened with sign extension, so the list holds values from
            // -128 to 127: the byte 0xF0 becomes -16, not 240. The list length follows whatever
            // length the HMAC returned.
            Integer[] signature = new Integer[bytes.length];
            for (int i=0; i<bytes.length; i++) {
                signature[i] = (int) bytes[i];
            }

            BlacklistDeviceRequest blacklistDeviceRequest = new BlacklistDeviceRequest();
            blacklistDeviceRequest.setSignature(Arrays.asList(signature));
            // Sends the action "add" with the caller's duration. The device id goes into the path
            // as a decimal string, so 42 becomes "42". The callback runs when the cloud completes
            // the request, which can be after this method has returned.
            int requestId = configApi.blacklistDevice(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId, String.format("%d", deviceId), "add", duration, blacklistDeviceRequest, new RequestCompleteCallback() {
                @Override
                public void onRequestCompleted(int statusCode, int requestId, ErrorResponse errorResponse) {
                    // Failure and success both use message code 518. A failure goes through
                    // sendCloudStatus with the cloud's status code; a success posts a bundle
                    // holding only the request id and device id, with no CLOUDSTATUSCODE.
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(deviceId, 518, requestId, errorResponse.getStatusCode());
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("DeviceIdSrc", deviceId);
                        // obtainMessage takes a Message from the handler's pool with its what
                        // field set to 518, and sendToTarget queues it on that handler's thread.
                        // The app therefore sees the result there, not on the callback's thread.
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(518);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });

            // This id, assigned by the client at send time, is the value that MESHREQUESTID
            // carries in the later message.
            return requestId;

        } catch (ApiException e) {
            // Only the ApiException's message is kept; its cause and stack trace are not passed
            // on.
            throw new CloudApiException(e.getMessage());
        }
    }


    /**
     *
     * Sends a configuration BlacklistDeviceRequest request to remove a device from the blacklist
     *
     * @param deviceId device ID
     * @param deviceHash 64-bit device hash
     * @param resetKey reset key for the device
     * @return the request id
     */
    public static int removeDeviceFromBlacklist(final int deviceId, long deviceHash, byte[] resetKey) {
        // Validates and signs exactly as addDeviceToBlacklist does, including the same
        // IllegalArgumentException cases. Only the action, the duration and the message code
        // differ.
        MeshHelper.validateDeviceId(deviceId);
        MeshService.getInstance().validateRestParams();

        String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
        String siteId = MeshService.getInstance().getSiteId();
        String meshId = MeshService.getInstance().getMeshId();

        try {

            /* Write the device hash into an 8-byte buffer */
            byte[] data = new byte[8];
            ByteUtils.writeLong(deviceHash, data, 0, 8, true);

            /* Compute the signature from the device hash and resetKey */
            byte[] bytes;
            try {
                bytes = MeshSecurity.hmacSha256(data, resetKey, 8);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid resetKey.");
            }

            if (bytes == null)
                throw new IllegalArgumentException("Invalid deviceHash.");

            Integer[] signature = new Integer[bytes.length];
            for (int i=0; i<bytes.length; i++) {
                signature[i] = (int) bytes[i];
            }

            BlacklistDeviceRequest blacklistDeviceRequest = new BlacklistDeviceRequest();
            blacklistDeviceRequest.setSignature(Arrays.asList(signature));
            // Sends the action "cancel" with a fixed duration of 0, since this method takes no
            // duration.
            int requestId = configApi.blacklistDevice(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId, String.format("%d", deviceId), "cancel", 0, blacklistDeviceRequest, new RequestCompleteCallback() {
                @Override
                public void onRequestCompleted(int statusCode, int requestId, ErrorResponse errorResponse) {
                    // Both outcomes use message code 519, and a success carries the same bundle
                    // keys as the add path.
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(deviceId, 519, requestId, errorResponse.getStatusCode());
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("DeviceIdSrc", deviceId);
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(519);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });

            return requestId;

        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Asynchronous request to retrieve the blacklist state of a device.
     *
     * @param deviceId device ID
     */
    public static int blacklistDeviceStateRequest(final int deviceId) {
        // The device id is not range-checked here. It is only formatted as a decimal string for
        // the request path.
        MeshService.getInstance().validateRestParams();

        String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
        String siteId = MeshService.getInstance().getSiteId();
        String meshId = MeshService.getInstance().getMeshId();

        try {
            // The call takes two callbacks: the first reports only errors at the moment the
            // request is sent, and the second handles the cloud's answer. Both report failure with
            // message code 520, so one request can produce an error status from either stage.
            int requestId = modelConfigApi.blacklistDeviceStateRequest(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId, String.format("%d", deviceId), new RequestSentCallback() {
                @Override
                public void onRequestSent(int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(deviceId, 520, requestId, errorResponse.getStatusCode());
                    }
                }
            }, new BlacklistDeviceStateResponseCallback() {
                @Override
                public void onAckReceived(BlacklistDeviceStateResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(deviceId, 520, requestId, errorResponse.getStatusCode());
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("DeviceIdSrc", deviceId);
                        // The blacklist state travels as the ordinal of the response's state enum,
                        // so the handler must decode it against that enum's constant order. On
                        // success the result must be non-null, because getState is called on it
                        // directly.
                        data.putInt("BLACKLISTSTATUSCODE", result.getState().ordinal());
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(520);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });
            // Returned as soon as the request is queued; the state itself arrives only through
            // message 520.
            return requestId;

        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Sends a Get tenants request and returns the response as a message to the MeshService handler
     *
     * @param tenantHint Flag parameter for find all or query by name request.
     * @param nameSnippet Substring of tenant name to search for.
     * @param withState Filter request based on tenant state.
     * @return the request id
     */
    public static int getTenants(QueryType tenantHint, String nameSnippet, TenantState withState, Integer pageSize, Integer page, Integer maximumResults) throws CloudApiException {
        // Every tenant and site query checks the REST parameters first. The tenant and site ids
        // are arguments here and are not read from MeshService.
        MeshService.getInstance().validateRestParams();

        /* Map parameters to API parameters */
        try {
            // The name snippet is passed on for either hint, unchanged and possibly null.
            String tenantHintStr = tenantHint == QueryType.FIND_ALL ? "find_all" : "query_by_name";
            // withState must not be null, since toString() is called on it. The cloud receives
            // the lower-case name, such as "active", as its state values are written.
            int requestId = configApi.getTenants(MeshService.getInstance().getApplicationCode(), tenantHintStr, nameSnippet, withState.toString().toLowerCase(), pageSize, page, maximumResults, new GetTenantsResponseCallback() {
                // Errors use message code 500, with device id 0 since no device is involved in a
                // tenant query.
                @Override
                public void onAckReceived(GetTenantsResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 500, requestId, errorResponse.getStatusCode());
                    } else {
                        // A success with a null body posts nothing, so the caller then gets
                        // neither a status nor a list for this request id.
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            Tenant[] tenants = new Tenant[result.getTenants().size()];
                            for (int i=0; i<tenants.length; i++) {
                                TenantInfoResponse resultTenant = result.getTenants().get(i);
                                // Each tenant's state string is upper-cased and matched by name,
                                // for example "active" gives ACTIVE. A string outside the three
                                // constants makes valueOf throw IllegalArgumentException inside
                                // the callback, and no message is posted.
                                Tenant tenant = new Tenant(resultTenant.getName(), resultTenant.getTenantId(), TenantState.valueOf(resultTenant.getState().toUpperCase()));
                                tenants[i] = tenant;
                            }
                            // Stored as a Tenant array that keeps the cloud's order. An empty
                            // result still posts an empty array under TENANTLIST.
                            data.putParcelableArray("TENANTLIST", tenants);
                            // Paging keys are set only when the cloud returns them, so the handler
                            // should check for PAGENO, PAGESIZE and MAXRESULTS first;
                            // Bundle.getInt on a missing key yields 0.
                            if (result.getPage() != null)
                                data.putInt("PAGENO", result.getPage().intValue());
                            if (result.getPageSize() != null)
                                data.putInt("PAGESIZE", result.getPageSize().intValue());
                            if (result.getMaximumResults() != null)
                                data.putInt("MAXRESULTS", result.getMaximumResults().intValue());
                            data.putInt("MESHREQUESTID", requestId);
                            // The callback's statusCode is forwarded as CLOUDSTATUSCODE, so a
                            // handler can tell which success status the cloud gave.
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(500);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Creates a tenant and leaves the id to the cloud, which returns it as TENANTID in message
     * 501. DELETED is refused with IllegalArgumentException before the shared request body is
     * touched.
     */
    public static int createTenant(String tenantName, TenantState state) throws CloudApiException {
        if (state == TenantState.DELETED)
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");

        /* Populate the request body */
        createTenantRequest.setName(tenantName);
        // The state maps by ordinal, ACTIVE to StateEnum index 0 and INACTIVE to index 1. A null
        // state passes the DELETED check above and then throws NullPointerException here.
        createTenantRequest.setState(CreateTenantRequest.StateEnum.values()[state.ordinal()]);
        try {
            // Message code 501 covers both outcomes, and TENANTID carries the id the cloud
            // assigned.
            int requestId = configApi.createTenant(MeshService.getInstance().getApplicationCode(), createTenantRequest, new CreateTenantResponseCallback() {
                @Override
                public void onAckReceived(CreateTenantResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 501, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            // The id comes from the cloud's reply, because the caller supplied
                            // none.
                            data.putString("TENANTID", result.getTenantId());
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(501);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int getTenantInfo(String tenantId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            // The reply is rebuilt as a Tenant from its name, id and upper-cased state and posted
            // under TENANTOBJECT with code 502. An unknown state string throws in valueOf, and
            // then no message is sent.
            int requestId = configApi.getTenantInfo(MeshService.getInstance().getApplicationCode(), tenantId, new TenantInfoResponseCallback() {
                @Override
                public void onAckReceived(TenantInfoResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 502, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putParcelable("TENANTOBJECT", new Tenant(result.getName(), result.getTenantId(), TenantState.valueOf(result.getState().toUpperCase())));
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(502);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Overload in which the caller supplies the tenant id. It shares the request body, the DELETED
     * rule and message code 501 with the other createTenant, and the TENANTID it posts is read
     * from the cloud's reply, not from the argument.
     */
    public static int createTenant(String tenantId, String tenantName, TenantState state) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        if (state == TenantState.DELETED)
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");

        /* Populate the request body */
        createTenantRequest.setName(tenantName);
        // Same ordinal mapping as the other overload; this check runs after validateRestParams.
        createTenantRequest.setState(CreateTenantRequest.StateEnum.values()[state.ordinal()]);
        try {
            int requestId = configApi.createTenant(MeshService.getInstance().getApplicationCode(), tenantId, createTenantRequest, new CreateTenantResponseCallback() {
                @Override
                public void onAckReceived(CreateTenantResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 501, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putString("TENANTID", result.getTenantId());
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(501);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * tenantId is final so the callback can echo it. A delete completion carries no body, so the
     * posted TENANTID is the argument, not a value from the cloud.
     */
    public static int deleteTenant(final String tenantId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();
        try {
            int requestId = configApi.deleteTenant(MeshService.getInstance().getApplicationCode(), tenantId, new RequestCompleteCallback() {
                @Override
                public void onRequestCompleted(int statusCode, int requestId, ErrorResponse errorResponse) {
                    // Message code 503 for both outcomes.
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 503, requestId, errorResponse.getStatusCode());
                    } else {
                        /* Bundle up the response */
                        Bundle data = new Bundle();
                        data.putString("TENANTID", tenantId);
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("CLOUDSTATUSCODE", statusCode);

                        /* Send the message */
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(503);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int updateTenant(String tenantId, String tenantName, TenantState state) throws CloudApiException {
        MeshService.getInstance().validateRestParams();
        updateTenantInfoRequest.setName(tenantName);
        // Unlike creation, DELETED is accepted here and maps to index 2, so
        // UpdateTenantInfoRequest's StateEnum must list the same three states in the same order. A
        // null state throws NullPointerException before anything is sent.
        updateTenantInfoRequest.setState(UpdateTenantInfoRequest.StateEnum.values()[state.ordinal()]);

        try {
            int requestId = configApi.updateTenant(MeshService.getInstance().getApplicationCode(), tenantId, updateTenantInfoRequest, new TenantInfoResponseCallback() {
                @Override
                public void onAckReceived(TenantInfoResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    // Code 504. A success posts the tenant as the cloud returns it, not the
                    // arguments that were sent.
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 504, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putParcelable("TENANTOBJECT", new Tenant(result.getName(), result.getTenantId(), TenantState.valueOf(result.getState().toUpperCase())));
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(504);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int getSites(String tenantId, QueryType siteHint, String nameSnippet, SiteState state, Integer pageSize, Integer page, Integer maximumResults) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        /* Send the request */
        try {
            // Same hint mapping as getTenants, with the search scoped to the given tenant.
            String siteHintStr = siteHint == QueryType.FIND_ALL ? "find_all" : "query_by_name";
            // state must not be null, since toString() is called on it; its lower-case name goes
            // to the cloud.
            int requestId = configApi.getSites(MeshService.getInstance().getApplicationCode(), tenantId, siteHintStr, nameSnippet, state.toString().toLowerCase(), pageSize, page, maximumResults, new GetSitesResponseCallback() {
                @Override
                public void onAckReceived(GetSitesResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        // Errors use code 505 with device id 0.
                        MeshHelper.sendCloudStatus(0, 505, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            Site[] sites = new Site[result.getSites().size()];
                            for (int i=0; i<sites.length; i++) {
                                // Each site keeps the cloud's mesh list as returned, along with
                                // its name, id and upper-cased state. An unknown state string
                                // makes valueOf throw and stops the message.
                                SiteInfoResponse resultSite = result.getSites().get(i);
                                Site site = new Site(resultSite.getName(), resultSite.getSiteId(), SiteState.valueOf(resultSite.getState().toUpperCase()), resultSite.getMeshes());
                                sites[i] = site;
                            }
                            data.putParcelableArray("SITELIST", sites);

                            // The paging keys are optional in the bundle, exactly as in
                            // getTenants.
                            if (result.getPage() != null)
                                data.putInt("PAGENO", result.getPage().intValue());
                            if (result.getPageSize() != null)
                                data.putInt("PAGESIZE", result.getPageSize().intValue());
                            if (result.getMaximumResults() != null)
                                data.putInt("MAXRESULTS", result.getMaximumResults().intValue());
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(505);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Creates a site under tenantId and leaves the site id to the cloud. DELETED is refused with
     * IllegalArgumentException before the shared body is changed.
     */
    public static int createSite(String tenantId, String siteName, SiteState state, List<SiteInfo> meshes) throws CloudApiException {
        if (state == SiteState.DELETED)
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");

        try {
            /* Populate the request body */
            createSiteRequest.setName(siteName);
            // The state maps by ordinal into CreateSiteRequest's StateEnum, as for tenants.
            createSiteRequest.setState(CreateSiteRequest.StateEnum.values()[state.ordinal()]);
            // meshes must not be null. Each SiteInfo becomes a new SiteInfoObject carrying its
            // mesh id and gateway UUIDs, in list order, and an empty list sends an empty mesh
            // list.
            List<SiteInfoObject> meshList = new ArrayList<SiteInfoObject>();
            for (SiteInfo mesh: meshes) {
                SiteInfoObject m = new SiteInfoObject();
                m.setGatewaysUuid(mesh.gatewayUuids);
                m.setMeshId(mesh.meshId);
                meshList.add(m);
            }
            createSiteRequest.setMeshes(meshList);

            // tenantId is captured by the callback and echoed as TENANTID, while SITEID comes from
            // the cloud's reply. Both outcomes use message code 506.
            int requestId = configApi.createSite(MeshService.getInstance().getApplicationCode(), tenantId, createSiteRequest, new CreateSiteResponseCallback() {
                @Override
                public void onAckReceived(CreateSiteResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 506, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putString("TENANTID", tenantId);
                            data.putString("SITEID", result.getSiteId());
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(506);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;

        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int getSiteInfo(String tenantId, String siteId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        /* Send the request */
        try {
            // The site is rebuilt from the response, including its mesh list, and posted as
            // SITEOBJECT with code 507.
            int requestId = configApi.getSiteInfo(MeshService.getInstance().getApplicationCode(), tenantId, siteId, new SiteInfoResponseCallback() {
                @Override
                public void onAckReceived(SiteInfoResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 507, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putParcelable("SITEOBJECT", new Site(result.getName(), result.getSiteId(), SiteState.valueOf(result.getState().toUpperCase()), result.getMeshes()));
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(507);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Overload in which the caller names the site id. It builds the body the same way as the other
     * createSite and reports under the same code 506.
     */
    public static int createSite(String tenantId, String siteId, String siteName, SiteState state, List<SiteInfo> meshes) throws CloudApiException {
        MeshService.getInstance().validateRestParams();
        if (state == SiteState.DELETED)
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");

        try {
            /* Populate the request body */
            createSiteRequest.setName(siteName);
            createSiteRequest.setState(CreateSiteRequest.StateEnum.values()[state.ordinal()]);
            List<SiteInfoObject> meshList = new ArrayList<SiteInfoObject>();
            // The same SiteInfo-to-SiteInfoObject copy as in the other createSite. A null meshes
            // list throws NullPointerException before the request is sent.
            for (SiteInfo mesh: meshes) {
                SiteInfoObject m = new SiteInfoObject();
                m.setGatewaysUuid(mesh.gatewayUuids);
                m.setMeshId(mesh.meshId);
                meshList.add(m);
            }
            createSiteRequest.setMeshes(meshList);

            int requestId = configApi.createSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, createSiteRequest, new CreateSiteResponseCallback() {
                @Override
                public void onAckReceived(CreateSiteResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 506, requestId, errorResponse.getStatusCode());
                    }
                    if (result != null) {
                        /* Bundle up the response */
                        Bundle data = new Bundle();
                        data.putString("TENANTID", tenantId);
                        data.putString("SITEID", result.getSiteId());
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("CLOUDSTATUSCODE", statusCode);

                        /* Send the message */
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(506);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int deleteSite(String tenantId, String siteId) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        /* Send the request */
        try {
            // The completion carries no body, so TENANTID and SITEID in the code 508 message are
            // the arguments echoed back.
            int requestId = configApi.deleteSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, new RequestCompleteCallback() {
                @Override
                public void onRequestCompleted(int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 508, requestId, errorResponse.getStatusCode());
                    } else {
                        /* Bundle up the response */
                        Bundle data = new Bundle();
                        data.putString("TENANTID", tenantId);
                        data.putString("SITEID", siteId);
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("CLOUDSTATUSCODE", statusCode);

                        /* Send the message */
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(508);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int updateSite(String tenantId, String siteId, String siteName, SiteState state, List<SiteInfo> meshes) throws CloudApiException {
        MeshService.getInstance().validateRestParams();
        try {
            updateSiteInfoRequest.setName(siteName);
            // DELETED is accepted here and maps to index 2 of UpdateSiteInfoRequest's StateEnum. A
            // null state or a null meshes list throws before the request is sent.
            updateSiteInfoRequest.setState(UpdateSiteInfoRequest.StateEnum.values()[state.ordinal()]);
            List<SiteInfoObject> meshList = new ArrayList<SiteInfoObject>();
            for (SiteInfo mesh: meshes) {
                SiteInfoObject m = new SiteInfoObject();
                m.setGatewaysUuid(mesh.gatewayUuids);
                m.setMeshId(mesh.meshId);
                meshList.add(m);
            }
            updateSiteInfoRequest.setMeshes(meshList);

            // The reply is posted as SITEOBJECT with code 509 and is built from the response, not
            // from the arguments.
            int requestId = configApi.updateSite(MeshService.getInstance().getApplicationCode(), tenantId, siteId, updateSiteInfoRequest, new SiteInfoResponseCallback() {
                @Override
                public void onAckReceived(SiteInfoResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 509, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putParcelable("SITEOBJECT", new Site(result.getName(), result.getSiteId(), SiteState.valueOf(result.getState().toUpperCase()), result.getMeshes()));
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(509);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * The file methods take the application code as an argument instead of reading it from
     * MeshService, though validateRestParams still runs first.
     */
    public static int getFileInfo(String appCode, String tenantId, String fileName) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            // Metadata arrives as a CreateFileResponse. Revision and size are read with intValue,
            // so a successful response must carry both.
            int requestId = configApi.getFileInfo(appCode, tenantId, fileName, new CreateFileResponseCallback() {
                @Override
                public void onAckReceived(CreateFileResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 514, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putString("TENANTID", tenantId);
                            // GatewayFileInfo is built from the delete policy, MIME type, revision
                            // and size, in that order, and posted with code 514.
                            data.putParcelable("GATEWAYFILEINFO", new GatewayFileInfo(result.getDeletePolicy(), result.getMimeType(), result.getRevision().intValue(), result.getSize().intValue()));
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(514);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int getFile(String appCode, String tenantId, String fileName) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        try {
            // Message code 515. On success, the file body is copied from the response's content
            // stream into a byte array.
            int requestId = configApi.getFile(appCode, tenantId, fileName, new GetFileResponseCallback() {
                @Override
                public void onAckReceived(GetFileResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 515, requestId, errorResponse.getStatusCode());
                    } if (result != null) {
                        /* Bundle up the response */
                        Bundle data = new Bundle();
                        data.putString("TENANTID", tenantId);
                        // The array is sized by the stream's available() count and filled by a
                        // single read call. If that read throws IOException, the trace is printed
                        // and the array is posted anyway.
                        byte[] bytes = new byte[result.getContent().available()];
                        try {
                            result.getContent().read(bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The handler gets raw bytes under GATEWAYFILE; no MIME type or revision
                        // comes with them.
                        data.putByteArray("GATEWAYFILE", bytes);
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("CLOUDSTATUSCODE", statusCode);

                        /* Send the message */
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(515);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Uploads content through the shared createFileRequest. contentLength, revNumber and
     * deletePolicy are passed as strings exactly as given, and content must not be null because it
     * is wrapped in a stream.
     */
    public static int createFile(String appCode, String contentLength, String tenantId, String fileName, Boolean uploadRegardless, String revNumber, String deletePolicy, byte[] content) throws CloudApiException {
        MeshService.getInstance().validateRestParams();

        // ByteArrayInputStream reads the caller's array without copying it, so changing the array
        // before the upload reads it changes what is sent.
        createFileRequest.setContent(new ByteArrayInputStream(content));
        try {
            int requestId = configApi.createFile(appCode, contentLength, tenantId, fileName, uploadRegardless, revNumber, deletePolicy, createFileRequest, new CreateFileResponseCallback() {
                @Override
                public void onAckReceived(CreateFileResponse result, int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        // Code 516. A success posts the stored file's metadata as GATEWAYFILEINFO,
                        // built the same way as in getFileInfo.
                        MeshHelper.sendCloudStatus(0, 516, requestId, errorResponse.getStatusCode());
                    } else {
                        if (result != null) {
                            /* Bundle up the response */
                            Bundle data = new Bundle();
                            data.putString("TENANTID", tenantId);
                            data.putParcelable("GATEWAYFILEINFO", new GatewayFileInfo(result.getDeletePolicy(), result.getMimeType(), result.getRevision().intValue(), result.getSize().intValue()));
                            data.putInt("MESHREQUESTID", requestId);
                            data.putInt("CLOUDSTATUSCODE", statusCode);

                            /* Send the message */
                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(516);
                            message.setData(data);
                            message.sendToTarget();
                        }
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    public static int deleteFile(String appCode, String tenantId, String fileName) {
        MeshService.getInstance().validateRestParams();

        try {
            // The completion has no body, so only the tenant id argument, the request id and the
            // status code are posted, under code 517.
            int requestId = configApi.deleteFile(appCode, tenantId, fileName, new RequestCompleteCallback() {
                @Override
                public void onRequestCompleted(int statusCode, int requestId, ErrorResponse errorResponse) {
                    if (errorResponse != null) {
                        MeshHelper.sendCloudStatus(0, 517, requestId, errorResponse.getStatusCode());
                    } else {
                        /* Bundle up the response */
                        Bundle data = new Bundle();
                        // The file name is not echoed, so a handler that needs it must track it by
                        // MESHREQUESTID.
                        data.putString("TENANTID", tenantId);
                        data.putInt("MESHREQUESTID", requestId);
                        data.putInt("CLOUDSTATUSCODE", statusCode);

                        /* Send the message */
                        Message message = MeshService.getInstance().getMessageHandler().obtainMessage(517);
                        message.setData(data);
                        message.sendToTarget();
                    }
                }
            });
            return requestId;
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

}
