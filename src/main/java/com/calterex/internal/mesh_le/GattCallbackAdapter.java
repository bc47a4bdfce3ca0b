/*
 * Turns the Android GATT callbacks into hooks that receive a GattConnection instead of the raw
 * BluetoothGatt. Each platform callback is final and builds a new wrapper before calling its
 * matching hook, so subclasses override only the hooks, which are empty by default. Because every
 * callback makes a fresh GattConnection, two callbacks for the same link never share a wrapper
 * object, so matching them needs the device address.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * A {@link BluetoothGattCallback} that wraps each {@link BluetoothGatt} in a {@link GattConnection}
 * before forwarding the callback.
 */
public class GattCallbackAdapter extends BluetoothGattCallback {

    public GattCallbackAdapter() {
    }

    /**
     * Final, so a subclass cannot take the raw callback and skip the wrapping.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        onConnectionStateChanged(new GattConnection(gatt), status, newState);
    }

    /**
     * Receives the connection change with the platform's status and newState values unchanged.
     */
    public void onConnectionStateChanged(GattConnection connection, int status, int newState) {
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        onServicesDiscovered2(new GattConnection(gatt), status);
    }

    /**
     * Called after service discovery, with the platform's status passed through.
     */
    public void onServicesDiscovered2(GattConnection connection, int status) {
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicRead2(new GattConnection(gatt), characteristic, status);
    }

    public void onCharacteristicRead2(GattConnection connection, BluetoothGattCharacteristic
            characteristic, int status) {
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic,
                                            int status) {
        onCharacteristicWritten(new GattConnection(gatt), characteristic, status);
    }

    /**
     * Hook for a finished characteristic write; the status comes from the platform unchanged.
     */
    public void onCharacteristicWritten(GattConnection connection,
                                        BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
        onCharacteristicChanged2(new GattConnection(gatt), characteristic);
    }

    /**
     * Hook for a characteristic notification or indication; the platform reports no status for it.
     */
    public void onCharacteristicChanged2(GattConnection connection,
                                         BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt,
                                       BluetoothGattDescriptor descriptor, int status) {
        onDescriptorRead2(new GattConnection(gatt), descriptor, status);
    }

    public void onDescriptorRead2(GattConnection connection, BluetoothGattDescriptor descriptor,
                                  int status) {
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt,
                                        BluetoothGattDescriptor descriptor, int status) {
        onDescriptorWritten(new GattConnection(gatt), descriptor, status);
    }

    /**
     * Hook for a finished descriptor write.
     */
    public void onDescriptorWritten(GattConnection connection, BluetoothGattDescriptor
            descriptor, int status) {
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        onReliableWriteDone(new GattConnection(gatt), status);
    }

    public void onReliableWriteDone(GattConnection connection, int status) {
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        onRemoteRssiRead(new GattConnection(gatt), rssi, status);
    }

    /**
     * Receives the signal strength read for the link, along with the platform's status.
     */
    public void onRemoteRssiRead(GattConnection connection, int rssi, int status) {
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        onMtuChanged2(new GattConnection(gatt), mtu, status);
    }

    /**
     * Receives the negotiated MTU and its status.
     */
    public void onMtuChanged2(GattConnection connection, int mtu, int status) {
    }
}
