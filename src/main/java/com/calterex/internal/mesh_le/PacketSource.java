/*
 * getPackets defaults to nextPackets, whose default null ends the transaction, so a source that
 * overrides neither stops at its first timeout.
 */
package com.calterex.internal.mesh_le;

/**
 * Source of packets polled when a state of a {@link MeshStateMachine} times out. The state
 * machine calls {@link #getPackets}; MCP sources override {@link #nextPackets}.
 */
abstract class PacketSource {

    /**
     * @return packets to send as a batch, or null to end the transaction
     */
    Packet[] getPackets() {
        return nextPackets();
    }

    Packet[] nextPackets() {
        return null;
    }
}
