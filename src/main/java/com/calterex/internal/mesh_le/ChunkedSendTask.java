/*
 * Sends a payload of up to 40 bytes to one peer as a SessionState, through the host's bridge
 * manager. The session holds at most two parts of up to 20 bytes each. An oversized payload, or a
 * peer without a connection, stops the host during construction and leaves no session, so later
 * reset or resend calls only stop the host again.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

class ChunkedSendTask extends BearerHandler {
    private SessionState session = null;
    private BridgeState link = null;

    ChunkedSendTask(LeManager manager, byte[] payload, BridgeState peer) {
        this.host = new WeakReference<>(manager);
        if (payload.length > 40) {
            this.notifyHostStopped();
        } else if (peer != null && peer.connection != null) {
            this.link = peer;
            // A 33-byte payload splits into parts of 20 and 13 bytes; a payload of 20 bytes or
            // fewer leaves the second part null.
            if (payload.length <= 20) {
                this.setSessionKeys(payload, null);
            } else {
                byte[] firstChunk = new byte[20];
                System.arraycopy(payload, 0, firstChunk, 0, firstChunk.length);
                byte[] secondChunk = new byte[payload.length - 20];
                System.arraycopy(payload, 20, secondChunk, 0, secondChunk.length);
                this.setSessionKeys(firstChunk, secondChunk);
            }

        } else {
            this.notifyHostStopped();
        }
    }

    private void setSessionKeys(byte[] payloadA, byte[] payloadB) {
        this.session = new SessionState(payloadA, payloadB);
    }

    @Override
    void reset() {
        if (this.session == null) {
            this.notifyHostStopped();
        } else {
            this.host.get().getBridgeManager().sendSession(this.link, this.session);
        }
    }

    public void resend() {
        if (this.session == null) {
            this.notifyHostStopped();
        } else {
            // The stage counter rises before each resend, while reset sends the session with its
            // stage unchanged.
            this.session.stage++;
            this.host.get().getBridgeManager().sendSession(this.link, this.session);
        }
    }

    @Override
    boolean handleMessage(Bundle data) {
        return false;
    }
}
