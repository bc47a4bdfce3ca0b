package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An action built with MeshActionFactory, stored on a device with setAction and read back with getAction. */
@RunWith(RobolectricTestRunner.class)
public class ActionModelApiTest {
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        app.close();
    }

    /** Stores the action as action 5 of device 0x0102, to run in 60 s, and reads it back: the same fields come back. */
    private void storeAndReadBack(MeshAction action) throws InterruptedException {
        int request = ActionModelApi.setAction(0x0102, 5, action, 60, 0, 0);
        Bundle set = app.await(235).getData();
        assertEquals(request, set.getInt("MESHREQUESTID"));
        assertEquals(5, set.getInt("ActionId"));
        request = ActionModelApi.getAction(0x0102, 5);
        Bundle get = app.await(234).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(5, get.getInt("ActionId"));
        assertEquals(ActionModelApi.TIME_TYPE.RELATIVE, get.getInt("ACTIONTIMETYPE"));
        assertEquals(60, get.getLong("ACTIONSTARTTIME"));
        Map<String, ActionParameter> sent = action.getParameters();
        Map<String, ActionParameter> read = ((MeshAction) get.getParcelable("Action")).getParameters();
        assertEquals(sent.keySet(), read.keySet());
        for (String name : sent.keySet())
            assertArrayEquals(name, sent.get(name).getByteArrayValue(), read.get(name).getByteArrayValue());
    }

    @Test
    public void storedActionsComeBackOverBluetooth() throws Exception {
        app.bluetooth();
        storeAndReadBack(MeshActionFactory.LightModelApiSetRgb(0x0203, 0x80112233, 500, true));
        storeAndReadBack(MeshActionFactory.BeaconProxyModelApiAddProxy(0x0203, true, true, new int[] {0x0A01, 0x0A02}));
    }

    @Test
    public void storedActionsComeBackOverCloud() throws Exception {
        app.cloud();
        storeAndReadBack(MeshActionFactory.LightModelApiSetRgb(0x0203, 0x80112233, 500, true));
        storeAndReadBack(MeshActionFactory.BeaconProxyModelApiAddProxy(0x0203, true, true, new int[] {0x0A01, 0x0A02}));
    }
}
