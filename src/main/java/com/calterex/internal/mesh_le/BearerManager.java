/*
 * Keeps one process-wide transport, a MeshThread, and forwards the send, scan, connect and
 * settings calls to it. init stores weak references to the context and handler and selects the BLE
 * bearer, which is built as an LeManager and started. setBearer later replaces the bearer only
 * when the requested type differs. The forwarding methods do nothing, or return null or false,
 * while no bearer exists. shutdown closes the bearer and drops the singleton, so the next
 * getInstance starts fresh.
 */
package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class BearerManager {

    /**
     * Creates the instance lazily, on first use and again after shutdown has cleared it.
     */
    public static BearerManager getInstance() {
        if (instance == null) {
            instance = new BearerManager();
        }
        return instance;
    }

    private static BearerManager instance = null;
    /**
     * These are static and weakly held, so shutdown leaves them in place and they do not keep the
     * context or handler alive. createBearer reads them, so init must run before a BLE bearer is
     * first created; otherwise contextRef is still null.
     */
    private static WeakReference<Context> contextRef;
    private static WeakReference<Handler> handlerRef;
    private static MeshThread bearer;

    /**
     * Delivery bearer types
     * Bearer transport methods.
     */
    public enum BearerType {
        BLE,
        REST
    }

    /**
     * Initialisation
     * Sets BLE bearer to defaults values.
     *
     * @param interval message interval
     */
    public void init(Context context, Handler host, int interval) {
        contextRef = new WeakReference<>(context);
        handlerRef = new WeakReference<>(host);

        BearerType bearerType = BearerType.BLE;
        setBearer(bearerType, interval);
    }

    /**
     * Set the packet transport method.
     *
     * @param bearerType the packet bearer
     */
    public void setBearer(BearerType bearerType, int interval) {
        // A bearer of the same type is kept as it is, so calling again with only a new interval
        // does not rebuild it. For REST, the current bearer is closed first and then the exception
        // is thrown.
        if (bearer == null || bearer.getBearer() != bearerType) {
            stopCurrentBearer();
            if (bearerType == BearerType.BLE) {
                createBearer(interval);
            } else if (bearerType == BearerType.REST) {
                throw new IllegalArgumentException("Cloud bearer is not implemented.");
            }
        }
    }

    void sendBytes(byte[] data) {
        if (bearer != null) {
            bearer.write(data);
        }
    }

    void setActive(boolean val) {
        if (bearer != null) {
            bearer.setEnabled(val);
        }
    }

    void setScanning(boolean doScan) {
        if (bearer != null) {
            bearer.setScanning(doScan);
        }
    }

    void setCallback(ControlMessage controlMessage) {
        if (bearer != null) {
            bearer.set(controlMessage);
        }
    }

    void setDevice(BleDevice targetDevice) {
        if (bearer != null) {
            if (bearer.getBearer() == BearerType.REST) {
                throw new IllegalArgumentException("Method not valid in cloud bearer.");
            } else {
                bearer.setDevice(targetDevice);
            }
        }
    }

    void setChannel(int channel) {
        if (bearer != null) {
            bearer.setChannel(channel);
        }
    }

    boolean isRunning() {
        return (bearer != null) && bearer.isRunning();
    }

    void reset() {
        if (bearer != null) {
            bearer.reset();
        }
    }

    ArrayList<String> getDeviceList() {
        return (bearer == null) ? null : bearer.getDeviceList();
    }

    /**
     * Clearing both fields means the next getInstance returns a manager with no bearer until init
     * or setBearer runs.
     */
    void shutdown() {
        if (bearer != null) {
            bearer.close();
        }
        instance = null;
        bearer = null;
    }

    void flush() {
        if (bearer != null) {
            bearer.flush();
        }
    }

    void setDeviceAddress(String string) {
        if (bearer != null) {
            bearer.setDeviceAddress(string);
        }
    }

    void setPaused(boolean paused) {
        if (bearer != null) {
            bearer.setPaused(paused);
        }
    }

    boolean requestConnect(boolean mesh) {
        return (bearer != null) && bearer.requestConnect(mesh);
    }

    void setSettings(ScanResult2 set) {
        if (bearer != null) {
            bearer.setSettings(set);
        }
    }

    void writeAt(byte[] data, int i) {
        if (bearer != null) {
            bearer.writeAt(data, i);
        }
    }

    private void createBearer(int interval) {
        // If the context or handler has been collected, get returns null and that null is passed
        // to LeManager; start launches the HandlerThread's looper.
        bearer = new LeManager(contextRef.get(), handlerRef.get(), interval);
        bearer.start();
    }

    private void stopCurrentBearer() {
        if (bearer != null) {
            bearer.close();
        }
    }
}
