package com.calterex.ixteno;

import com.calterex.internal.mesh_le.DiagnosticCommands;

/**
 * The Diagnostic model is used to set and read RSSI (Received Signal Strength Indicator)
 * diagnostic counts. It is only available over the Bluetooth bearer.
 */
public class DiagnosticModelApi {

    /** Meshlink Diagnostic Model Number. */
    public static final int    MODEL_NUMBER    = 0x0;

    /**
     * This method queries the current receive signal strength indicator (RSSI)
     * statistics.
     *
     * @param deviceId the deviceId of the recipient device.
     * @param bearerId defining which bearer information is required.
     * @return the request id returned by the Bluetooth bearer.
     * @throws IllegalArgumentException if parameters not valid or the cloud bearer is active.
     * @throws IllegalStateException no bearer selected.
     */
    public static int getStats(int deviceId, int bearerId) {
        // Every path either assigns this or throws, so the initial 0 is never returned.
        int meshRequestId = 0;
        // The device id is validated before the bearer check, so a bad id fails even when the
        // cloud bearer is active.
        MeshHelper.validateDeviceId(deviceId);
        switch (MeshService.getInstance().getActiveBearer()) {

            // Cloud is rejected with IllegalArgumentException, so callers that only catch
            // IllegalStateException for bearer problems will not catch this.
            case CLOUD:
                throw new IllegalArgumentException(
                        "Diagnostic model not supported for REST.");

            case BLUETOOTH:
                meshRequestId = DiagnosticCommands.getStats(deviceId, bearerId);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        return meshRequestId;
    }

    /**
     * This method sets the receive signal strength indicator (RSSI)
     * statistics and mode.
     *
     * @param deviceId the deviceId of the recipient device.
     * @param bearerId defining which bearer information is set.
     * @param mode the mode value to set in the RSSI counters.
     * @param rssi the current RSSI value to set in the RSSI counters.
     * @param rssiBins the bins value to set.
     * @throws IllegalArgumentException if parameters not valid or the cloud bearer is active.
     * @throws IllegalStateException no bearer selected.
     */
    public static void setStats(int deviceId, int bearerId, byte mode, byte rssi,
            byte rssiBins) {
        MeshHelper.validateDeviceId(deviceId);
        switch (MeshService.getInstance().getActiveBearer()) {

            // Same rule as getStats: the cloud bearer is refused before any value is sent.
            case CLOUD:
                throw new IllegalArgumentException(
                        "Diagnostic model not supported for REST.");

            case BLUETOOTH:
                DiagnosticCommands.setStats(deviceId, bearerId, mode,
                        rssi, rssiBins);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

}
