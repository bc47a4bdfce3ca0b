/*
 * Wraps a MeshService that Robolectric builds and binds with an Intent, and feeds every Message
 * the service sends into a queue, through a handler on its own thread. Tests pick a bearer with
 * bluetooth() or cloud(), each of which blocks until the service reports the bearer ready. They
 * then call the static API classes and take replies from the queue with await(). await() also runs
 * the main looper, so work the service has posted goes ahead. close() has to run after each test
 * to unbind the service and stop the thread and any gateway.
 */
package com.calterex.ixteno;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh_le.BridgeStandIn;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.stubs.GatewayStandIn;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: an app that binds MeshService, takes every Message it sends, and picks a bearer against a stand-in. */
public class MeshApp {
    public final MeshService service;
    private final ServiceController<MeshService> controller;
    /**
     * Filled on the app thread and drained by await() on the test thread; the blocking queue
     * passes the Messages between the two threads.
     */
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
    /** Kept here: MeshService holds the handler weakly. */
    private final Handler handler;
    /**
     * Set by bluetooth(); DeviceModelApiTest checks it for null so that it connects only once.
     */
    public BridgeStandIn bridge;
    /**
     * Set by cloud(); close() stops it only when it is set.
     */
    public GatewayStandIn gateway;

    public MeshApp() {
        this(false);
    }

    /** @param startNsd whether the bind starts gateway discovery (the intent's StartNSD extra) */
    public MeshApp(boolean startNsd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeshService.class);
        intent.putExtra(MeshService.EXTRA_START_NSD_FLAG, startNsd);
        // create() then bind() runs the service's onCreate and onBind with this intent.
        controller = Robolectric.buildService(MeshService.class, intent).create().bind();
        HandlerThread thread = new HandlerThread("app");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles msg once handleMessage returns, so a copy is queued instead.
                messages.add(Message.obtain(msg));
            }
        };
        service = controller.get();
        // From here on, every reply the service sends reaches the queue.
        service.setHandler(handler);
    }

    /** The Bluetooth bearer with one bridge stand-in connected. */
    public BridgeStandIn bluetooth() throws InterruptedException {
        // The scan callback ignores its results because the bridge is connected directly by its
        // address below.
        service.setBluetoothBearerEnabled((device, rssi, record) -> { }, ScanSettings.SCAN_MODE_LOW_LATENCY);
        // Waits for what code 6 before building the bridge, whose key is read from what the bearer
        // stored.
        await(6);
        // The bridge's devices share the network key the bearer stored.
        bridge = new BridgeStandIn("00:02:5B:00:0D:01", MeshSecurity.getKey("NETKEY"), new byte[8]);
        service.connectBridge(bridge.getDevice());
        // What code 1 marks that the bridge is connected.
        await(1);
        return bridge;
    }

    /** The cloud bearer on the plain channel, against a gateway stand-in on this machine. */
    public GatewayStandIn cloud() throws Exception {
        gateway = new GatewayStandIn();
        String port = String.valueOf(gateway.getPort());
        // Both REST components point at the same local port and differ only in path.
        service.setRestParams(MeshService.ServerComponent.CONFIG, "127.0.0.1", port, "/csrmesh/config", "http");
        service.setRestParams(MeshService.ServerComponent.CNC, "127.0.0.1", port, "/csrmesh/cnc", "http");
        service.setRestChannel(Config.Channel.CHANNEL_CLOUD);
        // Shortens the ack wait and the retry interval so that cloud replies arrive well within
        // await's 5 s.
        Config.setMinWaitingTimeAckResponse(0);
        Config.setRetryInterval(20);
        service.setNetworkPassPhrase("mesh pass phrase");
        // Enables the REST bearer with a tenant id and a site id; what code 7 signals it is ready.
        service.setRestBearerEnabled("tenant-1", "site-1");
        await(7);
        return gateway;
    }

    /** The next Message with this what code (others before it are dropped); fails after 5 s. */
    public Message await(int what) throws InterruptedException {
        // Loops until a match or the 5 s deadline; each pass first idles the main looper so the
        // service's posted tasks run, then polls the queue for 10 ms.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Message m = messages.poll(10, TimeUnit.MILLISECONDS);
            // A message with any other what code is dropped here, so a reply that arrives before
            // its own await is lost; this is why tests await each reply before the next one.
            if (m != null && m.what == what) {
                return m;
            }
        }
        fail("no message " + what);
        // Never reached, because fail throws.
        return null;
    }

    /** Waits until the condition holds; fails after 5 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so one that already holds returns at once.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("condition not met in 5 s", System.currentTimeMillis() < end);
        }
    }

    /** Unbinds and destroys the service; stops the app's thread and the gateway stand-in. */
    public void close() {
        // Unbinds before destroying, in the order of the service lifecycle.
        controller.unbind().destroy();
        // quitSafely lets messages already queued be handled before the thread ends.
        handler.getLooper().quitSafely();
        if (gateway != null) {
            gateway.stop();
        }
    }
}
