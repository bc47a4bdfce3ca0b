/*
 * The ordinal is written as the one-byte Info field, so APPEARANCE goes out as 5; any new constant
 * belongs at the end.
 */
package com.calterex.ixteno;

/**
 * The kinds of device information that ConfigModelApi.getInfo can read from a device. The ordinal
 * is the info byte sent on the wire, so the order is fixed.
 */
public enum DeviceInfo {
    UUID_LOW,
    UUID_HIGH,
    MODEL_LOW,
    MODEL_HIGH,
    VID_PID_VERSION,
    APPEARANCE,
    LAST_ETAG,
    CONFORMANCE,
    STACK_VERSION
}
