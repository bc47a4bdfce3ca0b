/*
 * An abstract HandlerThread that a bearer extends. BearerManager holds one and forwards its calls
 * to it, using getBearer to decide whether a requested type needs a new instance.
 */
package com.calterex.internal.mesh_le;

import android.os.HandlerThread;

import java.util.ArrayList;

abstract class MeshThread extends HandlerThread {

    MeshThread(String name) {
        super(name);
    }

    abstract BearerManager.BearerType getBearer();

    abstract void set(ControlMessage controlMessage);

    abstract void setEnabled(boolean enabled);

    /**
     * The only concrete method; it hands received packets to the PacketDispatcher singleton's
     * inbound queue.
     */
    void dispatchPacket(Packet packet) {
        PacketDispatcher.getInstance().enqueueInbound(packet);
    }

    abstract void setChannel(int channel);

    abstract void setDevice(BleDevice device);

    abstract void setDeviceAddress(String filter);

    abstract void setPaused(boolean requestScan);

    abstract void setScanning(boolean requestScan);

    abstract boolean requestConnect(boolean connectNetwork);

    abstract void setSettings(ScanResult2 settings);

    abstract void write(byte[] data);

    abstract void writeAt(byte[] data, int priority);

    abstract void flush();

    abstract boolean isRunning();

    abstract void reset();

    abstract ArrayList<String> getDeviceList();

    abstract void close();
}
