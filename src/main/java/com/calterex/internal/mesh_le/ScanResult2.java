/*
 * Holds a found device and its RSSI in final fields, so both can be read after the scan callback
 * that created the object has returned.
 */
package com.calterex.internal.mesh_le;

/**
 * One advert seen while scanning for bridges: the device and its signal strength. The scan record
 * and the time it was seen (elapsed realtime in nanoseconds) are passed in but not kept: nothing
 * reads them.
 */
class ScanResult2 {

    private final BleDevice device;
    private final int rssi;

    ScanResult2(BleDevice device, byte[] scanRecord, int rssi, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
    }

    BleDevice getDevice() {
        return device;
    }

    int getRssi() {
        return rssi;
    }
}
