/*
 * Wraps one BluetoothDevice and opens GATT connections to it, pairing the BluetoothGatt that the
 * platform returns with a GattConnection.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * A thin wrapper around one BluetoothDevice, the device-side counterpart of GattConnection.
 */
public class BleDevice {

    /**
     * Set once in the constructor; every method reads through it.
     */
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    /**
     * Opens a GATT connection to this device. The results arrive in the callback.
     *
     * @return The connection, or null if none could be opened.
     */
    public GattConnection connect(Context context, boolean autoConnect, GattCallbackAdapter callback) {
        BluetoothGatt gatt = device.connectGatt(context, autoConnect, callback);
        // A null BluetoothGatt from connectGatt yields null with no GattConnection. The callback
        // is passed straight to connectGatt, so connection state arrives there.
        return (gatt == null) ? null : new GattConnection(gatt);
    }
}
