/*
 * Tracks the write progress of one packet. parts holds the pieces in order, with null as the
 * second piece when the packet fit in one write, and hasPendingPart checks for that.
 */
package com.calterex.internal.mesh_le;

/**
 * One outgoing packet, split into at most two parts of up to 20 bytes for the GATT writes. stage
 * is the index of the part being written, retries the number of failed writes retried.
 */
class SessionState {

    byte[][] parts;
    int stage;
    int retries;

    SessionState(byte[] first, byte[] second) {
        parts = new byte[][] {first, second};
    }

    /**
     * @return True if the packet was split, so a second part follows the first.
     */
    boolean hasPendingPart() {
        return parts[1] != null;
    }
}
