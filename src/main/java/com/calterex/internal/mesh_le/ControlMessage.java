/*
 * Adds a default onScanResult that forwards to onDeviceFound, with rssi and the scan record passed
 * in the listener's order.
 */
package com.calterex.internal.mesh_le;

/**
 * The bearer's scan listener: a {@link ScanResultListener} under the name the bearer calls.
 */
interface ControlMessage extends ScanResultListener {

    default void onScanResult(BleDevice device, int rssi, byte[] scanRecord) {
        onDeviceFound(device, rssi, scanRecord);
    }
}
