/*
 * Drives the tenant, site, file, blacklist and new-device-broadcast calls of ConfigCloudApi and
 * ConfigGatewayApi through MeshService's cloud bearer and checks each reply Bundle. Every test
 * gets a fresh MeshApp. setUp switches it to the cloud bearer, and tearDown unbinds the service
 * and stops the gateway. An API call returns a request id at once, but its result arrives later as
 * a Message to the app's handler. So each call is followed by app.await on the what code that
 * carries the result, and that id is matched against MESHREQUESTID wherever pairing matters.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calterex.ixteno.ConfigCloudApi.QueryType;
import com.calterex.ixteno.ConfigCloudApi.SiteState;
import com.calterex.ixteno.ConfigCloudApi.TenantState;
import com.calterex.ixteno.data.GatewayFileInfo;
import com.calterex.ixteno.data.Site;
import com.calterex.ixteno.data.SiteInfo;
import com.calterex.ixteno.data.Tenant;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ConfigCloudApi and ConfigGatewayApi over the cloud bearer, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCloudApiTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own bound service,
     * handler thread and message queue, and no replies carry over between tests.
     */
    private final MeshApp app = new MeshApp();

    @Before
    public void setUp() throws Exception {
        // Every test here runs over the cloud bearer; cloud() returns only after the service sends
        // what code 7.
        app.cloud();
    }

    @After
    public void tearDown() {
        // Besides unbinding the service, close() stops the gateway that setUp started.
        app.close();
    }

    /**
     * Creates an ACTIVE tenant and returns the id the gateway assigned, after checking that the
     * 501 reply pairs with this call's request id; the tests use that id as the parent of sites
     * and files.
     */
    private String createTenant(String name) throws InterruptedException {
        int request = ConfigCloudApi.createTenant(name, TenantState.ACTIVE);
        Bundle created = app.await(501).getData();
        assertEquals(request, created.getInt("MESHREQUESTID"));
        return created.getString("TENANTID");
    }

    @Test
    public void aCreatedTenantIsFoundUpdatedThenDeleted() throws Exception {
        createTenant("south");
        String id = createTenant("north");
        // QUERY_BY_NAME with the fragment "nor" matches north but not south, so exactly one tenant
        // comes back.
        ConfigCloudApi.getTenants(QueryType.QUERY_BY_NAME, "nor", TenantState.ACTIVE, null, null, null);
        Tenant[] found = (Tenant[]) app.await(500).getData().getParcelableArray("TENANTLIST");
        assertEquals(1, found.length);
        assertEquals(id + " north ACTIVE", found[0].tenantId + " " + found[0].name + " " + found[0].state);
        // Renames and deactivates in one call; the 504 reply carries the tenant as it is stored
        // afterwards.
        ConfigCloudApi.updateTenant(id, "east", TenantState.INACTIVE);
        Tenant updated = app.await(504).getData().getParcelable("TENANTOBJECT");
        assertEquals(id + " east INACTIVE", updated.tenantId + " " + updated.name + " " + updated.state);
        int request = ConfigCloudApi.deleteTenant(id);
        assertEquals(request, app.await(503).getData().getInt("MESHREQUESTID"));
        // FIND_ALL filtered to ACTIVE leaves only south, because north was both made INACTIVE and
        // deleted.
        ConfigCloudApi.getTenants(QueryType.FIND_ALL, null, TenantState.ACTIVE, null, null, null);
        assertEquals(1, app.await(500).getData().getParcelableArray("TENANTLIST").length);
    }

    @Test
    public void aMissingTenantIsReportedAsACloudStatus() throws Exception {
        // The gateway does not know this tenant id, so no 502 reply comes; the service sends 228
        // instead, with the reply it stood in for in _EXPECTEDMESSAGE and the HTTP status 404.
        int request = ConfigCloudApi.getTenantInfo("nobody");
        Bundle status = app.await(228).getData();
        assertEquals(request, status.getInt("MESHREQUESTID"));
        assertEquals(502, status.getInt("_EXPECTEDMESSAGE"));
        assertEquals(404, status.getInt("CLOUDSTATUSCODE"));
    }

    @Test
    public void aSiteKeepsItsMeshUntilTheNetworkIsRemovedThenIsUpdatedAndDeleted() throws Exception {
        String tenant = createTenant("north");
        // The 512 profile supplies the gateway's UUID, which the site's mesh entry lists, and its
        // base path.
        ConfigGatewayApi.gatewayProfile();
        Bundle profile = app.await(512).getData();
        assertEquals("/csrmesh", profile.getString("GWBPATH"));
        // The site links the service's own mesh id to this gateway.
        String mesh = app.service.getMeshId();
        SiteInfo info = new SiteInfo(mesh, Collections.singletonList(profile.getString("GWUUID")));
        ConfigCloudApi.createSite(tenant, "hall", SiteState.ACTIVE, Collections.singletonList(info));
        String site = app.await(506).getData().getString("SITEID");
        ConfigCloudApi.getSiteInfo(tenant, site);
        Site got = app.await(507).getData().getParcelable("SITEOBJECT");
        assertEquals("hall " + mesh + " " + profile.getString("GWUUID"), got.name + " " + got.meshes.get(0).getMeshId() + " " + got.meshes.get(0).getGatewaysUuid().get(0));
        // The fragment "al" is enough to find "hall".
        ConfigCloudApi.getSites(tenant, QueryType.QUERY_BY_NAME, "al", SiteState.ACTIVE, null, null, null);
        Site listed = (Site) app.await(505).getData().getParcelableArray("SITELIST")[0];
        assertEquals(site + " ACTIVE", listed.siteId + " " + listed.state);
        // removeNetwork drops the mesh from the gateway, and the next read of the site shows no
        // meshes left.
        int request = ConfigGatewayApi.removeNetwork();
        Bundle removed = app.await(513).getData();
        assertEquals(request, removed.getInt("MESHREQUESTID"));
        ConfigCloudApi.getSiteInfo(tenant, site);
        assertEquals(0, ((Site) app.await(507).getData().getParcelable("SITEOBJECT")).meshes.size());
        // Updating with the same SiteInfo puts the mesh back, together with the new name and
        // state.
        ConfigCloudApi.updateSite(tenant, site, "lobby", SiteState.INACTIVE, Collections.singletonList(info));
        got = app.await(509).getData().getParcelable("SITEOBJECT");
        assertEquals("lobby INACTIVE " + mesh, got.name + " " + got.state + " " + got.meshes.get(0).getMeshId());
        // The 508 reply echoes both the tenant id and the deleted site id.
        ConfigCloudApi.deleteSite(tenant, site);
        Bundle deleted = app.await(508).getData();
        assertEquals(tenant + " " + site, deleted.getString("TENANTID") + " " + deleted.getString("SITEID"));
    }

    @Test
    public void uploadedFilesDownloadUnchangedThenAreDeleted() throws Exception {
        String tenant = createTenant("north");
        // Holds every byte value from 0 to 255 once, so a download that reorders, truncates or
        // re-encodes any octet fails the array compare.
        byte[] content = new byte[256];
        for (int i = 0; i < content.length; i++)
            content[i] = (byte) i;
        // The size is passed as the length in string form; the 516 reply reports the stored info,
        // with revision 1 for a first upload and the delete policy given here.
        ConfigCloudApi.createFile("app", String.valueOf(content.length), tenant, "image", false, null, "keep", content);
        GatewayFileInfo info = app.await(516).getData().getParcelable("GATEWAYFILEINFO");
        assertEquals(content.length + " 1 keep", info.size + " " + info.revision + " " + info.deletePolicy);
        ConfigCloudApi.getFile("app", tenant, "image");
        assertArrayEquals(content, app.await(515).getData().getByteArray("GATEWAYFILE"));
        ConfigCloudApi.getFileInfo("app", tenant, "image");
        info = app.await(514).getData().getParcelable("GATEWAYFILEINFO");
        assertEquals(content.length + " 1 keep", info.size + " " + info.revision + " " + info.deletePolicy);
        // A second, one-octet file with no delete policy is uploaded and read back; its 516 reply
        // is awaited so the upload completes before the read.
        ConfigCloudApi.createFile("app", "1", tenant, "flag", false, null, null, new byte[]{1});
        app.await(516);
        ConfigCloudApi.getFile("app", tenant, "flag");
        assertArrayEquals(new byte[]{1}, app.await(515).getData().getByteArray("GATEWAYFILE"));
        ConfigCloudApi.deleteFile("app", tenant, "flag");
        assertEquals(tenant, app.await(517).getData().getString("TENANTID"));
    }

    @Test
    public void aBlacklistedDeviceIsListedUntilRemovedWithItsResetKey() throws Exception {
        byte[] resetKey = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        // Blacklists device 0x8001; the 518 reply only confirms the call.
        ConfigCloudApi.addDeviceToBlacklist(0x8001, 0x1122334455667788L, resetKey, 60);
        app.await(518);
        ConfigCloudApi.blacklistDeviceStateRequest(0x8001);
        // Status 2 shows the device is still listed after the add.
        assertEquals(2, app.await(520).getData().getInt("BLACKLISTSTATUSCODE")); // Reset_Sent
        // The removal passes the same hash and reset key used to list the device; afterwards the
        // status reads 0.
        int request = ConfigCloudApi.removeDeviceFromBlacklist(0x8001, 0x1122334455667788L, resetKey);
        assertEquals(request, app.await(519).getData().getInt("MESHREQUESTID"));
        ConfigCloudApi.blacklistDeviceStateRequest(0x8001);
        assertEquals(0, app.await(520).getData().getInt("BLACKLISTSTATUSCODE")); // Not_Listed
    }

    @Test
    public void aNewDeviceBroadcastReachesItsStatus() throws Exception {
        // The 521 reply gives the status URL the gateway set up for this broadcast.
        ConfigGatewayApi.newDeviceBroadcast("app");
        assertEquals(true, app.await(521).getData().getString("assStatusUrl").endsWith("/new_device_broadcast/status"));
        // Each status poll reads the gateway's flow state one step further on, so the three polls
        // read 1, 2 and 3 in that order.
        int[] states = new int[3];
        for (int i = 0; i < states.length; i++) {
            ConfigGatewayApi.statusNewDeviceBroadcast("app");
            states[i] = app.await(522).getData().getInt("assFlowState");
        }
        assertEquals("[1, 2, 3]", Arrays.toString(states));
    }
}
