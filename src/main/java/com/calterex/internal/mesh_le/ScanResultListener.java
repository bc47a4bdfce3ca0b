package com.calterex.internal.mesh_le;

/**
 * Receives the devices found during an LE scan.
 */
public interface ScanResultListener {

    /**
     * Called for each advert received while scanning.
     *
     * @param device The device that sent the advert.
     * @param rssi The received signal strength.
     * @param scanRecord The advert's scan record.
     */
    void onDeviceFound(BleDevice device, int rssi, byte[] scanRecord);
}
