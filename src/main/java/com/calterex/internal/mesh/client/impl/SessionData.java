/*
 * Holds the mutable state of one secure session as plain get/set pairs with no checks, so keeping
 * keys, IVs and sequence numbers consistent is up to the caller. reset clears everything tied to
 * the keys but keeps the device UUID.
 */
package com.calterex.internal.mesh.client.impl;

/**
 * State of the secure session with the gateway: the keys, IVs and sequence numbers of both
 * directions (CE = this client, GW = the gateway) and the device UUID the session belongs to.
 * MeshSecurityApiImpl keeps one instance for its lifetime and resets it in place.
 */
public class SessionData {

    private boolean authenticated = false;
    /**
     * reset doesn't touch this field, so the session stays tied to the same device across a reset.
     */
    private String deviceUUID;
    /**
     * Both counters start at 0, and reset puts them back to 0; nothing here increments them or
     * checks for overflow.
     */
    private int seqNoCE = 0;
    private int seqNoGW = 0;
    /**
     * Null until set, and null again after reset. The getters hand out the stored arrays
     * themselves, so a caller that changes one changes the session.
     */
    private byte[] keyCE;
    private byte[] keyGW;
    private byte[] ivCE;
    private byte[] ivGW;

    /**
     * Drops the keys, IVs and sequence numbers and marks the session unauthenticated.
     */
    public void reset() {
        authenticated = false;
        seqNoCE = 0;
        seqNoGW = 0;
        keyCE = null;
        keyGW = null;
        ivCE = null;
        ivGW = null;
    }

    public boolean getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public int getSeqNoCE() {
        return seqNoCE;
    }

    public void setSeqNoCE(int seqNoCE) {
        this.seqNoCE = seqNoCE;
    }

    public int getSeqNoGW() {
        return seqNoGW;
    }

    public void setSeqNoGW(int seqNoGW) {
        this.seqNoGW = seqNoGW;
    }

    public byte[] getKeyCE() {
        return keyCE;
    }

    public void setKeyCE(byte[] keyCE) {
        this.keyCE = keyCE;
    }

    public byte[] getKeyGW() {
        return keyGW;
    }

    public void setKeyGW(byte[] keyGW) {
        this.keyGW = keyGW;
    }

    public byte[] getIvCE() {
        return ivCE;
    }

    public void setIvCE(byte[] ivCE) {
        this.ivCE = ivCE;
    }

    public byte[] getIvGW() {
        return ivGW;
    }

    public void setIvGW(byte[] ivGW) {
        this.ivGW = ivGW;
    }
}
