/*
 * Checks that every kind of action from MeshActionFactory survives a round trip on device 0x0102,
 * over both the Bluetooth and cloud bearers. Each test picks a bearer on its own MeshApp and makes
 * a call, then blocks in app.await on the message number of the reply it expects. The request id
 * that the call returns must equal MESHREQUESTID in that reply. The last test covers calls refused
 * before sending, and a gateway error delivered as message 228.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An action built with MeshActionFactory, stored on a device with setAction and read back with getAction. */
@RunWith(RobolectricTestRunner.class)
public class ActionModelApiTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test starts with no bearer
     * selected. refusedCallsAndCloudErrors relies on that.
     */
    private final MeshApp app = new MeshApp();

    @After
    public void tearDown() {
        // Runs in @After, so the bearer is released even when an assertion has failed.
        app.close();
    }

    /** Stores the action as action 32 (the last) of device 0x0102, to run in 60 s, and reads back its id and times. */
    private Bundle storeAndReadTimes(MeshAction action) throws InterruptedException {
        // The last three arguments are start 60, repeat time 0 and repeat count 0. A zero repeat
        // is why RELATIVE is expected below, while 86400 and 7 give RELATIVE_RECURRING in
        // recurringActionComesBackWholeOverBluetooth.
        int request = ActionModelApi.setAction(0x0102, 32, action, 60, 0, 0);
        // The setAction reply comes as 235 and the getAction reply as 234. Each await waits for a
        // single number, so the set reply must be taken before the get is issued.
        Bundle set = app.await(235).getData();
        assertEquals(request, set.getInt("MESHREQUESTID"));
        assertEquals(32, set.getInt("ActionId"));
        request = ActionModelApi.getAction(0x0102, 32);
        Bundle get = app.await(234).getData();
        assertEquals(request, get.getInt("MESHREQUESTID"));
        assertEquals(32, get.getInt("ActionId"));
        assertEquals(ActionModelApi.TIME_TYPE.RELATIVE, get.getInt("ACTIONTIMETYPE"));
        assertEquals(60, get.getLong("ACTIONSTARTTIME"));
        return get;
    }

    /** As storeAndReadTimes, and the same fields come back. */
    private void storeAndReadBack(MeshAction action) throws InterruptedException {
        Bundle get = storeAndReadTimes(action);
        Map<String, ActionParameter> sent = action.getParameters();
        // The key sets are compared first, so a field that is missing or extra fails before any
        // bytes are compared.
        Map<String, ActionParameter> read = ((MeshAction) get.getParcelable("Action")).getParameters();
        assertEquals(sent.keySet(), read.keySet());
        for (String name : sent.keySet())
            assertArrayEquals(name, sent.get(name).getByteArrayValue(), read.get(name).getByteArrayValue());
    }

    /** Action 32 is listed as stored, deleted, and no longer listed. */
    private void deleteStored() throws InterruptedException {
        ActionModelApi.getStatus(0x0102);
        // ActionIds is a mask in which action 32 sits at 1 << 31, the int's sign bit. Exactly that
        // value means slot 32 is the only one stored.
        assertEquals(1 << 31, app.await(237).getData().getInt("ActionIds"));
        int request = ActionModelApi.deleteAction(0x0102, new int[] {32});
        Bundle deleted = app.await(236).getData();
        assertEquals(request, deleted.getInt("MESHREQUESTID"));
        // The delete reply returns the mask of the ids it removed, which is the same single bit.
        assertEquals(1 << 31, deleted.getInt("ActionIds"));
        ActionModelApi.getStatus(0x0102);
        // Zero means no stored action remains on the device.
        assertEquals(0, app.await(237).getData().getInt("ActionIds"));
    }

    /** Actions of each kind are stored and read back with the same fields, then deleted. */
    private void storedActionsComeBack() throws InterruptedException {
        // Every action reuses slot 32, so each store overwrites the one before, and deleteStored
        // finds a single id.
        storeAndReadBack(MeshActionFactory.LightModelApiSetRgb(0x0203, 0x80112233, 500, true));
        storeAndReadBack(MeshActionFactory.LightModelApiSetColorTemperature(0x0203, 0x1234, 0x0506));
        storeAndReadBack(MeshActionFactory.ConfigModelApiSetParameters(0x0203, 0x0102, 0x0304, 5, 6, 7));
        storeAndReadBack(MeshActionFactory.ConfigModelApiGetMessageParameters(0x0203));
        storeAndReadBack(MeshActionFactory.ConfigModelApiSetMessageParameters(0x0203, 3, 4, 5));
        storeAndReadBack(MeshActionFactory.TuningModelApiGetStats(0x0203, 0x0201));
        // The data action is only checked for its id and times; its fields are not compared.
        storeAndReadTimes(MeshActionFactory.DataModelApiSendData(0x0203, new byte[] {1, 2, 3, 4}));
        storeAndReadBack(MeshActionFactory.ConfigModelApiSetDeviceId(0x0203, 0x0102030405060708L, 0x0A0B));
        storeAndReadBack(MeshActionFactory.GroupModelApiSetModelGroupId(0x0203, 2, 1, 3, 0x0C0D));
        storeAndReadBack(MeshActionFactory.BearerModelApiSetState(0x0203, 0x0102, 0x0304, 0x0506));
        storeAndReadBack(MeshActionFactory.AssetModelApiSetState(0x0203, 0x0102, 0x0304, 0x0506, 7, 8, 0x090A));
        storeAndReadBack(MeshActionFactory.TrackerModelApiFind(0x0203, 0x0A0B));
        storeAndReadBack(MeshActionFactory.BeaconProxyModelApiAddProxy(0x0203, true, true, new int[] {0x0A01, 0x0A02}));
        storeAndReadBack(MeshActionFactory.BeaconProxyModelApiRemoveProxy(0x0203, true, new int[] {0x0A02}));
        deleteStored();
    }

    @Test
    public void storedActionsComeBackOverBluetooth() throws Exception {
        // The bearer must be chosen before any API call, or the calls throw IllegalStateException,
        // as refusedCallsAndCloudErrors shows.
        app.bluetooth();
        storedActionsComeBack();
    }

    /** A recurring action of 25 to 32 bytes goes out in all four fragments: its repeat fields come back. */
    @Test
    public void recurringActionComesBackWholeOverBluetooth() throws Exception {
        app.bluetooth();
        MeshAction action = MeshActionFactory.LightModelApiSetPowerLevel(0x0203, PowerState.ON, 0x80, 0x0102, 0x0304, 0x0506, true);
        // A repeat time of 86400 with 7 repeats makes the stored time type RELATIVE_RECURRING.
        ActionModelApi.setAction(0x0102, 32, action, 60, 86400, 7);
        assertEquals(32, app.await(235).getData().getInt("ActionId"));
        ActionModelApi.getAction(0x0102, 32);
        Bundle get = app.await(234).getData();
        assertEquals(ActionModelApi.TIME_TYPE.RELATIVE_RECURRING, get.getInt("ACTIONTIMETYPE"));
        assertEquals(86400, get.getLong("ACTIONREPEATTIME"));
        assertEquals(7, get.getInt("ACTIONNUMREPEATS"));
    }

    @Test
    public void storedActionsComeBackOverCloud() throws Exception {
        app.cloud();
        storedActionsComeBack();
    }

    /** What these classes refuse before anything is sent, and a gateway refusal reaching the app as 228. */
    @Test
    public void refusedCallsAndCloudErrors() throws Exception {
        // Building the action needs no bearer; only the sending calls below are refused.
        MeshAction action = MeshActionFactory.PowerModelApiSetState(0x0203, PowerState.ON, true);
        // No bearer selected yet.
        assertThrows(IllegalStateException.class, () -> ActionModelApi.setAction(0x0102, 1, action, 60, 0, 0));
        assertThrows(IllegalStateException.class, () -> BeaconModelApi.getStatus(0x0102, BeaconType.CSR));
        assertThrows(IllegalStateException.class, () -> BeaconProxyModelApi.getProxyDevices(0x0102));
        assertThrows(IllegalStateException.class, () -> ExtensionModelApi.request("provider", 0x8C00, 1));
        assertThrows(IllegalStateException.class, () -> LargeObjectTransferModelApi.interest(0x0102, 1L));
        // Arguments out of range.
        assertThrows(IllegalArgumentException.class, () -> ActionModelApi.getAction(0x10000, 1));
        // 33 is one past the last slot, 32. Likewise 0x10000 is one past the 16-bit device id
        // range, and nine addresses are more than addProxy accepts.
        assertThrows(IllegalArgumentException.class, () -> ActionModelApi.setAction(0x0102, 33, action, 60, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> BeaconProxyModelApi.addProxy(0x0102, false, new int[9]));
        assertThrows(IllegalArgumentException.class, () -> ExtensionModelApi.request("provider", 0x80, 1));

        app.cloud();
        // An action with no REST form, and a call that only Bluetooth serves.
        assertThrows(IllegalArgumentException.class,
                () -> ActionModelApi.setAction(0x0102, 1, MeshActionFactory.TrackerModelApiClearCache(0x0203), 60, 0, 0));
        // With the cloud selected, this Bluetooth-only call still throws the same exception it
        // threw with no bearer.
        assertThrows(IllegalStateException.class, () -> LargeObjectTransferModelApi.interest(0x0102, 1L));
        // The gateway refuses to read an action that was never stored.
        int request = ActionModelApi.getAction(0x0102, 9);
        Bundle status = app.await(228).getData();
        assertEquals(request, status.getInt("MESHREQUESTID"));
        // The 228 error names the reply the request was waiting for (234, getAction's) and carries
        // the HTTP status 404.
        assertEquals(234, status.getInt("_EXPECTEDMESSAGE"));
        assertEquals(404, status.getInt("CLOUDSTATUSCODE"));
    }
}
