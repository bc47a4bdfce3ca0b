/*
 * Drives MeshService through a MeshApp the way an app would. Each test binds a fresh service with
 * bind, turns on a bearer, and waits with await for the numbered message the service posts back
 * before it checks state. A test that binds leaves its MeshApp in the app field, so tearDown can
 * close it. The hash test never binds and calls only static methods. The gateway test feeds the
 * Robolectric NSD shadow by hand, and the record query goes to the port of a GatewayDnsResponder.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh_le.BridgeStandIn;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.stubs.GatewayDnsResponder;
import com.youview.tinydnssd.DiscoverResolver;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNsdManager;

/** MeshService as an app binds and drives it. */
@RunWith(RobolectricTestRunner.class)
public class MeshServiceTest {
    /**
     * The gateway browse registers its discovery listener under this type, and the browse tests
     * look listeners up by exactly this string, trailing dot included.
     */
    private static final String GATEWAY_TYPE = "_csrmeshgw._tcp.";
    /**
     * Scan callback that drops every result, for tests that enable Bluetooth only to have a bearer
     * and never need adverts.
     */
    private static final BluetoothAdapter.LeScanCallback NO_SCAN = (device, rssi, record) -> { };

    /**
     * Set by bind and closed in tearDown; stays null in a test that never binds.
     */
    private MeshApp app;

    /**
     * Each call replaces app, and tearDown closes only the current one, so a test must bind at
     * most once or the earlier MeshApp is never closed.
     */
    private MeshService bind(boolean startNsd) {
        app = new MeshApp(startNsd);
        return app.service;
    }

    @After
    public void tearDown() {
        // Null when the test never bound, as in hashesOfUuidAndShortCode.
        if (app != null) {
            app.close();
        }
    }

    /**
     * Delegates to the current MeshApp, so it needs a prior bind; without one, app is null and
     * this throws NullPointerException.
     */
    private Message await(int what) throws InterruptedException {
        return app.await(what);
    }

    @Test
    public void bindThenSwitchBearers() throws Exception {
        MeshService service = bind(false);
        // Bluetooth comes on first, and message 6 must arrive before getActiveBearer is read; the
        // switch to REST afterwards is awaited with 7 in the same way.
        service.setBluetoothBearerEnabled(NO_SCAN, ScanSettings.SCAN_MODE_LOW_LATENCY);
        await(6);
        assertEquals(MeshService.Bearer.BLUETOOTH, service.getActiveBearer());
        service.setRestBearerEnabled("tenant-1", "site-1");
        await(7);
        assertEquals(MeshService.Bearer.CLOUD, service.getActiveBearer());
        // Once the cloud bearer is active, startAutoConnect must throw IllegalStateException
        // rather than be ignored.
        try {
            service.startAutoConnect(1);
            fail("Bluetooth call on the cloud bearer");
        } catch (IllegalStateException expected) {
        }
        try {
            // 7 is none of Android's ScanSettings scan modes, which run from -1
            // (SCAN_MODE_OPPORTUNISTIC) to 2 (SCAN_MODE_LOW_LATENCY). The argument check must fire
            // even though the cloud bearer is active at this point.
            service.setBluetoothBearerEnabled(NO_SCAN, 7);
            fail("scan mode out of range");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void bridgeConnectReachesHandler() throws Exception {
        MeshService service = bind(false);
        service.setBluetoothBearerEnabled(NO_SCAN, ScanSettings.SCAN_MODE_LOW_LATENCY);
        await(6);
        // The address given here is what message 1 must report and what getConnectedBridges must
        // list.
        BridgeStandIn bridge = new BridgeStandIn("00:02:5B:00:0C:01", MeshSecurity.getKey("NETKEY"), new byte[8]);
        service.connectBridge(bridge.getDevice());
        assertEquals("00:02:5B:00:0C:01", await(1).getData().getString("_ Device Address"));
        assertEquals(Arrays.asList("00:02:5B:00:0C:01"), service.getConnectedBridges());
        // Disconnecting by the same address string must bring the count in message 2 back to 0.
        service.disconnectBridge("00:02:5B:00:0C:01");
        assertEquals(0, await(2).getData().getInt("_Number bridges connected"));
    }

    @Test
    public void autoConnectFromAdvertsTheAppFeedsBack() throws Exception {
        MeshService service = bind(false);
        // Only this test switches the shadow adapter on, and only this test waits on the LE
        // scanner's callbacks.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The service sees adverts only through this callback: each result the scan delivers is
        // handed back to processMeshAdvert with its record and RSSI.
        service.setBluetoothBearerEnabled((device, rssi, record) -> service.processMeshAdvert(device, record, rssi),
                ScanSettings.SCAN_MODE_LOW_LATENCY);
        await(6);
        BridgeStandIn bridge = new BridgeStandIn("00:02:5B:00:0C:02", MeshSecurity.getKey("NETKEY"), new byte[8]);
        // Auto-connect starts before the scanner holds a callback; the advert below is sent only
        // once the poll sees one.
        service.startAutoConnect(1);
        assertTrue(service.isAutoConnectEnabled());
        // The bearer starts its LE scan on its own thread.
        MeshApp.until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        bridge.advertise(-40);
        // Message 1, the same one connectBridge produced in bridgeConnectReachesHandler, shows the
        // advert led to a connection without any connectBridge call.
        assertEquals("00:02:5B:00:0C:02", await(1).getData().getString("_ Device Address"));
        service.stopAutoConnect();
        assertFalse(service.isAutoConnectEnabled());
    }

    @Test
    public void hashesOfUuidAndShortCode() throws Exception {
        UUID uuid = UUID.fromString("00112233-4455-6677-8899-aabbccddeeff");
        // For i = 0..15 the bytes are ff, ee, dd ... 00, the UUID's sixteen bytes in reverse
        // order.
        byte[] le = new byte[16];
        for (int i = 0; i < 16; i++) {
            le[i] = (byte) (0xff - 0x11 * i);
        }
        // The digest is taken over that reversed order, so the service must reverse the UUID the
        // same way for the hashes to match.
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(le);
        // The 64-bit hash is read from the last eight bytes of the 32-byte digest, starting at
        // offset 24.
        long hash64 = ByteUtils.readLong(sha, 24, 8, false);
        assertEquals(hash64, MeshService.getDeviceHash64FromUuid(uuid));
        // The 31-bit hash keeps only the low 31 bits of the 64-bit one, so as an int it is never
        // negative.
        assertEquals((int) (hash64 & 0x7fffffffL), MeshService.getDeviceHash31FromUuid(uuid));
        // 'b' = 1 in the first place (bit 26 of the hash), '9' = 31 in the 19th (the low bits of the code); they sum to 32.
        assertEquals(1 << 26, MeshService.getDeviceHashFromShortCode("bBBB-BBBB-BBBB-BBBB-BB9B"));
        // The same code gives 1 << 26 as its hash and 31 as its authorization code, so both values
        // come out of one string.
        assertEquals(31L, MeshService.getAuthorizationCode("bBBB-BBBB-BBBB-BBBB-BB9B"));
        try {
            // With 'B' in place of the '9', the checksum the first code met no longer holds, and
            // the parse must throw IllegalArgumentException rather than return a hash.
            MeshService.getDeviceHashFromShortCode("bBBB-BBBB-BBBB-BBBB-BBBB");
            fail("checksum");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void settingsAndMeshId() throws Exception {
        MeshService service = bind(false);
        service.setBluetoothBearerEnabled(NO_SCAN, ScanSettings.SCAN_MODE_LOW_LATENCY);
        await(6);
        try {
            // 101 lies past the accepted retry range and must throw IllegalArgumentException.
            service.setRetryCount(101);
            fail("retry count out of range");
        } catch (IllegalArgumentException expected) {
        }
        // Changing the pass phrase must change the mesh ID, so getMeshId reflects the current
        // network secret rather than a value fixed at bind.
        service.setNetworkPassPhrase("one");
        String meshId = service.getMeshId();
        assertNotNull(meshId);
        service.setNetworkPassPhrase("two");
        assertNotEquals(meshId, service.getMeshId());
        // The same key, set twice, is the same network.
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        service.setNetworkKey(key);
        meshId = service.getMeshId();
        service.setNetworkKey(key);
        assertEquals(meshId, service.getMeshId());
    }

    /** Bound without NSD, browsing still starts discovery, and stopping ends it. */
    @Test
    public void browsingWhenBoundWithoutNsd() throws Exception {
        MeshService service = bind(false);
        // Browsing starts right after binding, with no bearer enabled.
        service.startBrowsing();
        ShadowNsdManager nsd = shadowOf((NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
        // Exactly one listener is registered; a second registration for the type would show as
        // size 2.
        assertEquals(1, nsd.getDiscoveryListeners(GATEWAY_TYPE).size());
        service.stopBrowsing();
        assertNull(nsd.getDiscoveryListeners(GATEWAY_TYPE));
    }

    @Test
    public void gatewayDiscoveryDelivers510() throws Exception {
        try (GatewayDnsResponder dns = new GatewayDnsResponder("GW 1", GATEWAY_TYPE, "127.0.0.1", 8443, "gw-uuid-1", "/cgi-bin", "http")) {
            // Set before binding: DiscoverResolver reads DNS_PORT_PROPERTY for each record query
            // and would otherwise send the query to 5353.
            System.setProperty(DiscoverResolver.DNS_PORT_PROPERTY, String.valueOf(dns.getPort()));
            MeshService service = bind(true);
            service.startBrowsing();
            // found is what discovery reports; resolved adds the host and port, and that host is
            // where DiscoverResolver sends its record query.
            NsdServiceInfo found = new NsdServiceInfo();
            found.setServiceName("GW 1");
            found.setServiceType(GATEWAY_TYPE);
            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setServiceName("GW 1");
            resolved.setServiceType(GATEWAY_TYPE);
            resolved.setHost(InetAddress.getByName("127.0.0.1"));
            resolved.setPort(8443);
            // The NSD shadow finds nothing itself: serve each new discovery and resolve listener once.
            ShadowNsdManager nsd = shadowOf((NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
            // Listeners are tracked by identity, so two listeners never count as one, however they
            // compare by equals.
            Set<Object> served = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            // Serving a discovery listener makes DiscoverResolver register a fresh resolve
            // listener, so passes repeat until one serves nothing new.
            for (boolean more = true; more; ) {
                more = false;
                for (NsdManager.DiscoveryListener l : nsd.getDiscoveryListeners(GATEWAY_TYPE)) {
                    if (served.add(l)) {
                        l.onServiceFound(found);
                        more = true;
                    }
                }
                // Resolve listeners are looked up by the same found object that onServiceFound
                // received, which is the info DiscoverResolver hands to resolveService.
                for (NsdManager.ResolveListener l : nsd.getResolveListeners(found)) {
                    if (served.add(l)) {
                        l.onServiceResolved(resolved);
                        more = true;
                    }
                }
            }
            // The record query runs on a worker thread in DiscoverResolver, so 510 is awaited
            // rather than expected at once.
            Bundle gateway = await(510).getData();
            assertEquals("GW 1", gateway.getString("GWNAME"));
            assertEquals("127.0.0.1", gateway.getString("GWHOST"));
            // The port arrives in the bundle as a string, not an int.
            assertEquals("8443", gateway.getString("GWPORT"));
            assertEquals("gw-uuid-1", gateway.getString("GWUUID"));
            assertEquals("/cgi-bin", gateway.getString("GWBPATH"));
            assertEquals("http", gateway.getString("GWURISCHEME"));
            service.stopBrowsing();
        } finally {
            // Cleared in finally, so later tests query the default port again even when an
            // assertion fails.
            System.clearProperty(DiscoverResolver.DNS_PORT_PROPERTY);
        }
    }
}
