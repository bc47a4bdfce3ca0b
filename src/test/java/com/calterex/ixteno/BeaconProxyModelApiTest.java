/*
 * Adds and removes proxied groups and devices on device 0x0102. It then checks the address lists
 * from getProxyDevices and the counts from getProxyStatus, over each bearer. Add, remove,
 * clearQueue and stopProxy all reply as 245, the lists as 247 and the counts as 246. Each reply is
 * awaited before the next call, so replies are never mistaken for one another.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconProxyModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /** Groups and devices added and removed; the device's list comes back in two fragments. */
    @Test
    public void proxiedAddressesComeBackOverBluetooth() throws Exception {
        app.bluetooth();
        // true adds group addresses and false adds device addresses, as the list reply below
        // separates them.
        int request = BeaconProxyModelApi.addProxy(0x0102, true, new int[] {0xC001, 0xC002});
        assertEquals(request, app.await(245).getData().getInt("MESHREQUESTID"));
        BeaconProxyModelApi.addProxy(0x0102, false, new int[] {0x0201, 0x0202, 0x0203, 0x0204});
        app.await(245);
        BeaconProxyModelApi.removeProxy(0x0102, false, new int[] {0x0203});
        app.await(245);

        request = BeaconProxyModelApi.getProxyDevices(0x0102);
        Bundle list = app.await(247).getData();
        assertEquals(request, list.getInt("MESHREQUESTID"));
        assertEquals(2, list.getInt("ProxyGroupsNumber"));
        assertArrayEquals(new int[] {0xC001, 0xC002}, list.getIntArray("ProxyGroups"));
        assertEquals(3, list.getInt("ProxyDevicesNumber"));
        // Removing 0x0203 leaves the other three devices in their original order.
        assertArrayEquals(new int[] {0x0201, 0x0202, 0x0204}, list.getIntArray("ProxyDevices"));

        BeaconProxyModelApi.getProxyStatus(0x0102);
        Bundle status = app.await(246).getData();
        // ProxyManagedNodes counts the three devices; the two groups come as a byte in
        // ProxyManagedGroups.
        assertEquals(3, status.getInt("ProxyManagedNodes"));
        assertEquals(2, status.getByte("ProxyManagedGroups"));
    }

    /** The same over the gateway, where a clearQueue first drops every address. */
    @Test
    public void proxiedAddressesComeBackOverTheCloud() throws Exception {
        app.cloud();
        BeaconProxyModelApi.addProxy(0x0102, true, new int[] {0xC001});
        app.await(245);
        // After clearQueue the group count is 0, so the earlier group 0xC001 is gone and only
        // these three devices remain. Removing 0x0202 then leaves {0x0201, 0x0203}.
        BeaconProxyModelApi.clearQueue(0x0102, new int[] {0x0201, 0x0202, 0x0203});
        app.await(245);
        int request = BeaconProxyModelApi.removeProxy(0x0102, false, new int[] {0x0202});
        assertEquals(request, app.await(245).getData().getInt("MESHREQUESTID"));

        request = BeaconProxyModelApi.getProxyDevices(0x0102);
        Bundle list = app.await(247).getData();
        assertEquals(request, list.getInt("MESHREQUESTID"));
        assertEquals(0, list.getInt("ProxyGroupsNumber"));
        assertArrayEquals(new int[] {0x0201, 0x0203}, list.getIntArray("ProxyDevices"));

        BeaconProxyModelApi.getProxyStatus(0x0102);
        assertEquals(2, app.await(246).getData().getInt("ProxyManagedNodes"));
    }

    /** stopProxy (a remove of address 0) stops the proxy for every group and device, over either bearer. */
    @Test
    public void stopProxyDropsEveryAddress() throws Exception {
        // The same MeshApp is switched from Bluetooth to the cloud. Each round adds its own
        // addresses before stopping, so the zero counts show the effect of that round's stopProxy.
        for (boolean cloud : new boolean[] {false, true}) {
            if (cloud)
                app.cloud();
            else
                app.bluetooth();
            BeaconProxyModelApi.addProxy(0x0102, true, new int[] {0xC001});
            app.await(245);
            BeaconProxyModelApi.addProxy(0x0102, false, new int[] {0x0201, 0x0202});
            app.await(245);
            BeaconProxyModelApi.stopProxy(0x0102);
            app.await(245);
            BeaconProxyModelApi.getProxyStatus(0x0102);
            Bundle status = app.await(246).getData();
            assertEquals(0, status.getInt("ProxyManagedNodes"));
            assertEquals(0, status.getByte("ProxyManagedGroups"));
        }
    }
}
