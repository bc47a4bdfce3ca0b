/*
 * Runs as a Robolectric JUnit test that drives a MeshService from start to finish. It creates and
 * binds the service, then installs a Handler on its own thread that copies every reply into a
 * queue. After each call, await blocks until a chosen message code turns up. The steps run in a
 * fixed order, Bluetooth bearer first and cloud bearer second, and each call starts only after the
 * reply the previous step waited for.
 */
package com.calterex.example;

import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh_le.BridgeStandIn;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.ixteno.MeshService;
import com.calterex.ixteno.PowerModelApi;
import com.calterex.ixteno.PowerState;
import com.calterex.stubs.GatewayStandIn;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The example an app would write: bind MeshService (Robolectric plays Android), take every Message it sends,
 * set and read a device's power state over the Bluetooth bearer (a bridge stand-in), then over the cloud bearer
 * (a gateway stand-in on this machine). Each Message is printed as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshExample {
    /**
     * The device id passed to every PowerModelApi call below.
     */
    private static final int DEVICE = 0x8001;
    /**
     * The Handler fills this from the app thread and await drains it on the test thread, so it
     * needs a thread-safe queue.
     */
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeshService.class);
        intent.putExtra(MeshService.EXTRA_START_NSD_FLAG, false);
        ServiceController<MeshService> controller = Robolectric.buildService(MeshService.class, intent).create().bind();
        MeshService mesh = controller.get();
        HandlerThread appThread = new HandlerThread("app");
        appThread.start();
        // Handler messages are handled on the app thread, so the main looper stays free for await
        // to idle.
        Handler handler = new Handler(appThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("  <- what " + msg.what + " " + msg.getData());
                // Message.obtain(msg) stores a copy, because the Looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        mesh.setHandler(handler);

        System.out.println("Bluetooth bearer");
        mesh.setBluetoothBearerEnabled((device, rssi, record) -> { }, ScanSettings.SCAN_MODE_LOW_LATENCY);
        await(6);
        BridgeStandIn bridge = new BridgeStandIn("00:02:5B:00:0E:01", MeshSecurity.getKey("NETKEY"), new byte[8]);
        System.out.println("-> connectBridge " + bridge.getDevice().getAddress());
        mesh.connectBridge(bridge.getDevice());
        await(1);
        // The printed request id can be matched against the reply the Handler prints.
        System.out.println("-> PowerModelApi.setState(ON), request " + PowerModelApi.setState(DEVICE, PowerState.ON, true));
        await(208);
        System.out.println("-> PowerModelApi.getState, request " + PowerModelApi.getState(DEVICE));
        await(208);

        System.out.println("Cloud bearer");
        GatewayStandIn gateway = new GatewayStandIn();
        String port = String.valueOf(gateway.getPort());
        mesh.setRestParams(MeshService.ServerComponent.CNC, "127.0.0.1", port, "/csrmesh/cnc", "http");
        mesh.setRestChannel(Config.Channel.CHANNEL_CLOUD);
        mesh.setNetworkPassPhrase("example pass phrase");
        System.out.println("-> setRestBearerEnabled, mesh id " + mesh.getMeshId());
        mesh.setRestBearerEnabled("tenant-1", "site-1");
        await(7);
        System.out.println("-> PowerModelApi.setState(STANDBY), request " + PowerModelApi.setState(DEVICE, PowerState.STANDBY, true));
        await(208);
        System.out.println("-> PowerModelApi.getState, request " + PowerModelApi.getState(DEVICE));
        Bundle state = await(208).getData();
        // Power holds an ordinal into PowerState.values(). A missing key reads as 0, which gives
        // the first constant.
        System.out.println("Power state of 0x" + Integer.toHexString(DEVICE) + " on the gateway: " + PowerState.values()[state.getInt("Power")]);

        controller.unbind().destroy();
        gateway.stop();
        appThread.quit();
    }

    /**
     * Gives up after 10 seconds. Any message taken from the queue with a different what is
     * discarded, including one a later await would have wanted.
     */
    private Message await(int what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Runs the tasks posted to the Robolectric main looper, which would otherwise not run
            // while this thread waits.
            ShadowLooper.idleMainLooper();
            // The 10 ms poll bounds each turn, so the looper is idled about a hundred times a
            // second.
            Message m = messages.poll(10, TimeUnit.MILLISECONDS);
            if (m != null && m.what == what) {
                return m;
            }
        }
        throw new AssertionError("no message " + what + " within 10 s");
    }
}
