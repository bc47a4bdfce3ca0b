/*
 * Base class for per-state handlers. handlePacket is the entry point and by default forwards to
 * handle, whose default null means no reply. A subclass overrides whichever of the two its
 * protocol uses.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * Responder for a received packet in one state of a {@link MeshStateMachine}. The state machine
 * calls {@link #handlePacket}; MASP handlers override that, MCP handlers override {@link #handle}.
 */
abstract class PacketHandler {

    /**
     * Handles a received packet.
     *
     * @param packet the received packet
     * @param details the request extras of the transaction
     * @param handle the packet's resolved handle
     * @return packets to send in reply, or null
     */
    Packet[] handlePacket(Packet packet, Bundle details, int handle) {
        return handle(packet, details, handle);
    }

    Packet[] handle(Packet packet, Bundle details, int handle) {
        return null;
    }
}
