/*
 * Sets an asset's state on device 0x0401 and reads it back, both over Bluetooth and over the
 * cloud. Over Bluetooth the fields come as separate Bundle entries. Over the cloud the whole state
 * comes as an AssetStateList. Both the set and the get replies arrive as message 248.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.calterex.internal.mesh.client.api.model.AssetState;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void setThenGetOverBluetooth() throws Exception {
        app.bluetooth();
        // In order, the arguments are interval 1000, side effects 0x0102, destination 0x0402, tx
        // power -8, announcements 3 and announce interval 20. Each one is checked in the get reply
        // below.
        AssetModelApi.setState(0x0401, 1000, 0x0102, 0x0402, -8, 3, 20);
        assertEquals(1000, app.await(248).getData().getInt("AssetInterval"));
        int request = AssetModelApi.getState(0x0401);
        Bundle get = app.await(248).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(0x0102, get.getInt("SideEffects"));
        assertEquals(0x0402, get.getInt("ToDestinationId"));
        // TX power is read as a signed byte, so -8 comes back as -8.
        assertEquals(-8, get.getByte("TxPower"));
        assertEquals(3, get.getByte("NumnerOfAnnouncements"));
        assertEquals(20, get.getByte("AnnounceInterval"));
    }

    /** Over the cloud the state arrives as message 248 too, as an AssetStateList. */
    @Test
    public void setThenGetOverCloud() throws Exception {
        app.cloud();
        AssetModelApi.setState(0x0401, 500, 1, 0x0402, 4, 2, 10);
        // The set reply is also 248, so it is consumed here. The next await then receives
        // getState's reply.
        app.await(248);
        int request = AssetModelApi.getState(0x0401);
        Bundle get = app.await(248).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        @SuppressWarnings("unchecked")
        AssetState state = ((List<AssetState>) get.getSerializable("AssetStateList")).get(0);
        // The getters return boxed values. Casting to int makes assertEquals compare numbers.
        assertEquals(0x0401, (int) state.getDeviceId());
        assertEquals(500, (int) state.getInterval());
        assertEquals(4, (int) state.getTxPower());
        assertEquals(0x0402, (int) state.getToDestinationId());
    }
}
