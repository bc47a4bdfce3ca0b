/*
 * A plain per-bridge record whose fields the package reads and writes directly.
 */
package com.calterex.internal.mesh_le;

import java.util.UUID;

/**
 * The state of one connected bridge: its connection, whether it is a control-point bridge, and
 * the characteristics whose notifications are active (index 0 and 1).
 */
class BridgeState {

    GattConnection connection;
    boolean controlPoint;
    /**
     * Two slots, both null until set; writes through slots show up in activeUuids.
     */
    UUID[] activeUuids = new UUID[2];
    /** The same array as activeUuids. */
    UUID[] slots = activeUuids;

    BridgeState() {
    }
}
