/*
 * The three methods call down a chain, createPackets to handleMessage to handle, so a subclass
 * overrides whichever level it needs.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * Packet provider run when a {@link MeshStateMachine} enters a state. The state machine calls
 * {@link #createPackets}; MASP providers override {@link #handleMessage}, MCP providers {@link #handle}.
 */
abstract class BundleHandler {

    /**
     * @param details the request extras of the transaction
     * @return packets to send on entry, or null
     */
    Packet[] createPackets(Bundle details) {
        return handleMessage(details);
    }

    Packet[] handleMessage(Bundle details) {
        return handle(details);
    }

    Packet[] handle(Bundle details) {
        // The chain ends here with null, so a provider that overrides neither method sends nothing
        // on entry.
        return null;
    }
}
