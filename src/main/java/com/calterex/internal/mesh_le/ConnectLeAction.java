/*
 * Runs one connection attempt to a BleDevice through the host LeManager's bridge manager, as a
 * state machine that goes from connecting to discovering and then, when needed, to enabling
 * notifications. handleMessage advances only on success bundles that carry the same device
 * address. It returns true once the attempt has finished. On success a BridgeState session goes to
 * the host; on failure the host is asked to rescan.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

class ConnectLeAction extends BearerHandler {

    private enum ConnectState {
        CONNECTING,
        DISCOVERING,
        ENABLING_NOTIFICATIONS
    }

    ConnectLeAction(LeManager host, BleDevice device) {
        this.host = new WeakReference<>(host);
        this.device = device;
    }

    public void disconnect(){
        host.get().getBridgeManager().disconnectGatt(connection);
    }

    @Override
    void reset() {
        // A null connection means the attempt could not start, so the host is told to rescan at
        // once.
        connection = host.get().getBridgeManager().connectDevice(device);
        if (connection == null) {
            Log.d("Mesh:ConnectLeAction", "Connection to the bridge failed.");
            notifyHostStopped();
        }
    }

    @Override
    boolean handleMessage(Bundle bundle) {

        // A disconnect notice for this device ends the attempt, but the method still returns
        // false.
        if (bundle.containsKey("_ Disconnecting") && connection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
            notifyHostStopped();
        }
        else if (bundle.getBoolean("_Success")) {
            if (state == ConnectState.CONNECTING && connection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
                state = ConnectState.DISCOVERING;
                host.get().getBridgeManager().closeGatt(connection);
            }
            else if (state == ConnectState.DISCOVERING && connection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
                session = new BridgeState();
                session.connection = connection;
                session.controlPoint = bundle.getBoolean("_Control points");

                // Notifications are enabled only when the host auto-scans and the connection
                // exposes the bearer service; otherwise the attempt counts as started right after
                // discovery.
                BluetoothGattService service = session.connection.getService(LeBearer.SERVICE_UUID.getUuid());
                if (host.get().getAutoScan() && service != null) {
                    state = ConnectState.ENABLING_NOTIFICATIONS;
                    host.get().getBridgeManager().enableNotification(session, 0);
                }
                else {
                    notifyHostStarted();
                    return true;
                }
            }
            else if (state == ConnectState.ENABLING_NOTIFICATIONS && connection.getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
                notifyHostStarted();
                return true;
            }
        }
        else {
            // the last step failed
            if (state == ConnectState.CONNECTING) {
                notifyHostStopped();
                return true;
            }
            else if (state == ConnectState.DISCOVERING) {
                // A failed discovery disconnects the link, stays in DISCOVERING and returns false.
                // A failure while enabling notifications is ignored.
                host.get().getBridgeManager().disconnectGatt(connection);
            }
        }

        return false;
    }

    @Override
    void notifyHostStarted() {
        // The session is registered with the host before the base class reports the start.
        host.get().addConnection(session);
        super.notifyHostStarted();
    }

    @Override
    void notifyHostStopped() {
        // Does not call the base method; it asks the host to rescan instead.
        host.get().triggerRescan();
    }

    private ConnectState state = ConnectState.CONNECTING;
    private BridgeState session = null;
    private BleDevice device;
    private GattConnection connection;
}
