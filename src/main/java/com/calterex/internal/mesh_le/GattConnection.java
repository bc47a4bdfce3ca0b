/*
 * A thin wrapper that forwards each call to the BluetoothGatt it was built with; the boolean
 * results come back from the platform unchanged.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattConnection {

    private final BluetoothGatt gatt;

    public GattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void close() {
        // Releases the platform GATT client, after which this wrapper should not be used.
        gatt.close();
    }

    public void disconnect() {
        gatt.disconnect();
    }

    public BleDevice getDevice() {
        // Builds a new BleDevice on every call, so devices are compared by address.
        return new BleDevice(gatt.getDevice());
    }

    public boolean discoverServices() {
        return gatt.discoverServices();
    }

    public BluetoothGattService getService(UUID uuid) {
        return gatt.getService(uuid);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, GattCallbackAdapter callback) {
        return gatt.writeCharacteristic(characteristic);
    }

    public boolean writeDescriptor(BluetoothGattDescriptor desc) {
        return gatt.writeDescriptor(desc);
    }

    /**
     * Sets only the local notification flag; the descriptor write goes separately through
     * writeDescriptor.
     */
    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return gatt.setCharacteristicNotification(characteristic, enable);
    }
}
