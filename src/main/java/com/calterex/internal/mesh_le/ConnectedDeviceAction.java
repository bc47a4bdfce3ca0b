/*
 * Wraps an already connected GattConnection: reset disconnects it, and any message for its device
 * address counts as the start and finishes the action.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

class ConnectedDeviceAction extends BearerHandler {

    ConnectedDeviceAction(LeManager host, GattConnection device) {
        this.host = new WeakReference<>(host);
        deviceRef = new WeakReference<GattConnection>(device);
    }

    @Override
    void reset() {
        host.get().getBridgeManager().disconnectGatt(deviceRef.get());
    }

    @Override
    boolean handleMessage(Bundle bundle) {
        boolean finished = false;

        // Only the address is compared; the bundle's other keys are ignored.
        if (deviceRef.get().getDevice().getAddress().equals(bundle.getString("_ Device Address"))) {
            notifyHostStarted();
            finished = true;
        }

        return finished;
    }

    private WeakReference<GattConnection> deviceRef;
}
