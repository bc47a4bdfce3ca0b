/*
 * Drives BearerManager against BridgeStandIn devices under Robolectric and observes it only
 * through the messages it posts to the app handler. setUp starts a HandlerThread whose handler
 * copies every message into the app queue, builds a bridge keyed with the stored network key, and
 * initialises the bearer. await then discards messages until one with the wanted what arrives.
 * Every test except the auto-connect one first connects to the bridge through connect.
 */
package com.calterex.internal.mesh_le;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calterex.ixteno.MeshApp;
import com.calterex.ixteno.PowerState;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LE bearer against the bridge stand-in: connect, write, disconnect, auto-connect. */
@RunWith(RobolectricTestRunner.class)
public class LeBearerTest {
    private static final String ADDRESS = "00:02:5B:00:0B:01";

    /**
     * Filled on the handler thread and drained by the test thread, hence a blocking queue.
     */
    private final BlockingQueue<Message> app = new LinkedBlockingQueue<Message>();
    private BridgeStandIn bridge;
    private Handler handler;

    @Before
    public void setUp() {
        HandlerThread thread = new HandlerThread("app");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the original is recycled once handleMessage
                // returns.
                app.add(Message.obtain(msg));
            }
        };
        // Must run before the next line, which reads that key back from MeshSecurity.
        PacketDispatcher.getInstance(); // stores the default network key
        bridge = new BridgeStandIn(ADDRESS, MeshSecurity.getKey("NETKEY"), new byte[8]);
        BearerManager.getInstance().init(RuntimeEnvironment.getApplication(), handler,
                ScanSettings.SCAN_MODE_LOW_LATENCY);
    }

    @After
    public void tearDown() {
        // The singleton outlives the test instance, so it is shut down after every test.
        BearerManager.getInstance().shutdown();
        // quitSafely lets messages already queued be handled before the looper stops.
        handler.getLooper().quitSafely();
    }

    private Message await(int what) throws InterruptedException {
        // Each poll waits up to 5 seconds, and messages with other what values are thrown away.
        // The total wait can therefore exceed 5 s while unrelated messages keep arriving.
        for (Message m; (m = app.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (m.what == what) {
                return m;
            }
        }
        // fail throws AssertionError, so the return below is never reached.
        fail("no message " + what);
        return null;
    }

    private void connect() throws InterruptedException {
        // Handing the bridge's device to setDevice starts the connection, which is reported as
        // what 1 with the address and a connected count of 1.
        BearerManager.getInstance().setDevice(new BleDevice(bridge.getDevice()));
        Message m = await(1);
        assertEquals(ADDRESS, m.getData().getString("_ Device Address"));
        assertEquals(1, m.getData().getInt("_Number bridges connected"));
    }

    @Test
    public void powerSetAndGetThroughBridge() throws Exception {
        connect();
        // The dispatcher threads start only after the bridge is connected. McpProcessor's handler
        // is pointed at the test handler, so model replies (what 208) reach the app queue.
        PacketDispatcher.getInstance().startThreads();
        McpProcessor.awaitHandler().setMessageHandler(handler);
        try {
            // Sets device 0x0102 to STANDBY with acknowledgement. The reply echoes the request id,
            // the source device and the state as its ordinal.
            int request = PowerModelApi.setPowerState(0x0102, PowerState.STANDBY, true);
            Message set = await(208);
            assertEquals(request, set.getData().getInt("MESHREQUESTID"));
            assertEquals(0x0102, set.getData().getInt("DeviceIdSrc"));
            assertEquals(PowerState.STANDBY.ordinal(), set.getData().getInt("Power"));
            // A plain get must then return the state left by the set.
            request = PowerModelApi.requestPowerState(0x0102);
            Message get = await(208);
            assertEquals(request, get.getData().getInt("MESHREQUESTID"));
            assertEquals(PowerState.STANDBY.ordinal(), get.getData().getInt("Power"));
        } finally {
            // Runs in finally, so a failed assertion does not leave threads running into the next
            // test.
            McpProcessor.awaitHandler().shutdown();
            PacketDispatcher.getInstance().stopThreads();
        }
    }

    @Test
    public void longPacketGoesOutInTwoWrites() throws Exception {
        connect();
        // 27 bytes do not fit one 20-byte write, so they go out as 20 then 7; bridge.frames holds
        // the reassembled packet.
        byte[] packet = new byte[27];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = (byte) i;
        }
        BearerManager.getInstance().sendBytes(packet);
        // sendBytes does not block until delivery, so the test waits for a complete frame before
        // counting writes.
        MeshApp.until(() -> !bridge.frames.isEmpty());
        assertEquals(2, bridge.writes.size());
        assertEquals(20, bridge.writes.get(0).length);
        assertArrayEquals(packet, bridge.frames.get(0));
    }

    @Test
    public void writesGoOutAfterListeningModeOffAndOn() throws Exception {
        connect();
        // Listening is switched off and back on before sending, and the write must still reach the
        // connected bridge.
        BearerManager.getInstance().setActive(false);
        BearerManager.getInstance().setActive(true);
        BearerManager.getInstance().sendBytes(new byte[] {1, 2, 3});
        MeshApp.until(() -> !bridge.frames.isEmpty());
        assertArrayEquals(new byte[] {1, 2, 3}, bridge.frames.get(0));
    }

    @Test
    public void disconnectReportsBridgeGone() throws Exception {
        connect();
        // Giving the connected bridge's address to setDeviceAddress ends the connection, reported
        // as what 2 with zero bridges left.
        BearerManager.getInstance().setDeviceAddress(ADDRESS);
        Message m = await(2);
        assertEquals(ADDRESS, m.getData().getString("_ Device Address"));
        assertEquals(0, m.getData().getInt("_Number bridges connected"));
    }

    @Test
    public void autoConnectTakesBridgesFromAdverts() throws Exception {
        BridgeStandIn second = new BridgeStandIn("00:02:5B:00:0B:02", MeshSecurity.getKey("NETKEY"), new byte[8]);
        BridgeStandIn third = new BridgeStandIn("00:02:5B:00:0B:03", MeshSecurity.getKey("NETKEY"), new byte[8]);
        // The default adapter is enabled so that the scanner can run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // What MeshApiThread.processScanRecord does with an advert listing FEF1.
        ControlMessage adverts = (device, rssi, record) ->
                BearerManager.getInstance().setSettings(new ScanResult2(device, record, rssi, 0));
        // Every advert seen is wrapped as a ScanResult2 and handed to setSettings, which is how
        // the bearer learns of candidates.
        BearerManager.getInstance().setCallback(adverts);
        // The test expects two bridges to end up connected after this call.
        BearerManager.getInstance().setChannel(2);
        bridge.advertise(-50);
        // The first bridge heard is connected without waiting out the 5 s window.
        assertEquals(1, await(1).getData().getInt("_Number bridges connected"));
        // The scan resumes for the second bridge.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Waits until a scan callback is registered again, so the next adverts are heard.
        MeshApp.until(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        second.advertise(-70);
        third.advertise(-60);
        // With one bridge connected, candidates are collected and the strongest is taken after 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Of -70 and -60, the third bridge at -60 is stronger and gets connected; the second never
        // gets a GATT connection.
        Message m = await(1);
        assertEquals("00:02:5B:00:0B:03", m.getData().getString("_ Device Address"));
        assertEquals(2, m.getData().getInt("_Number bridges connected"));
        assertTrue(shadowOf(second.getDevice()).getBluetoothGatts().isEmpty());
    }
}
