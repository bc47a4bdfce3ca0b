package com.calterex.internal.mesh_le;

/**
 * One advert seen while scanning for bridges: the device, its scan record, its signal strength and
 * when it was seen (elapsed realtime in nanoseconds).
 */
class ScanResult2 {

    private final BleDevice device;
    private final byte[] scanRecord;
    private final int rssi;
    private final long timestampNanos;

    ScanResult2(BleDevice device, byte[] scanRecord, int rssi, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    BleDevice getDevice() {
        return device;
    }

    int getRssi() {
        return rssi;
    }
}
