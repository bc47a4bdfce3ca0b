/*
 * Keeps a set of Bluetooth LE bridge connections by scanning, choosing devices and running one
 * bridge task at a time. Scan results arrive through setSettings; a device is connected at once
 * when it qualifies, or the strongest result is picked when the five-second scanTimeout fires.
 * Bridge work (connects, disconnects, chunked writes, auto-scan updates) goes into taskQueue, and
 * messages on the private MessageHandler run it one task at a time as currentTask. That handler
 * also turns GATT connect and disconnect events into updates of connections and pendingDevices and
 * into rescans. start must run before scanning or messaging, because handler and bridgeManager are
 * created there.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Counts are kept apart: maxBridges comes from the constructor and is only reported, while
 * maxConnections, set through setChannel, limits scanning and pending connects.
 */
public class LeManager extends MeshThread {
    /**
     * Static, so triggerRescan and triggerNextTask on every instance contend for the same monitor.
     */
    private static final Object lock = new Object();
    /**
     * Always null, so each address filter in setSettings lets every device through.
     */
    private static final String address = null;

    /**
     * Tasks wait here until a message 0 reaches the handler thread and runNextTask polls them.
     */
    private ConcurrentLinkedQueue<BearerHandler> taskQueue = new ConcurrentLinkedQueue<BearerHandler>();
    boolean autoScan = true;
    private int maxConnections;
    private boolean active = false;
    /**
     * Set by setChannel and cleared by close and reset; tryStartScan does nothing while it is
     * false.
     */
    private AtomicBoolean scanRequested = new AtomicBoolean(false);
    /**
     * Set by message 11 while active to remember the requested scan state, so setScanning(false)
     * can stop a scan that message turned on.
     */
    private AtomicBoolean pending = new AtomicBoolean(false);
    /**
     * Set by close; blocks rescans and, on a later disconnect, clears every queued message from
     * the handler.
     */
    private AtomicBoolean stopping = new AtomicBoolean(false);
    /**
     * While set, ConnectLeAction tasks are skipped or dropped and newly connected bridges are
     * disconnected.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Touched only from the handler thread, except for the idle check in enqueueTask.
     */
    private BearerHandler currentTask = null;
    /**
     * Keyed by the device address string; a sorted map, so getDeviceList returns addresses in key
     * order.
     */
    private ConcurrentSkipListMap<String, BridgeState> connections = new ConcurrentSkipListMap<String, BridgeState>();
    private WeakReference<Handler> handlerRef;
    private WeakReference<Context> contextRef;
    private LeBearer bridgeManager;
    private Handler handler;

    /**
     * Registered in the constructor and unregistered in close.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra becomes BluetoothAdapter.ERROR, which matches no case and
                // is ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_OFF:
                        connections.clear();
                        pendingDevices.clear();
                        Bundle b = new Bundle();
                        b.putInt("_Number bridges connected", getConnectionCount());
                        notifyHandler(2, b);
                        // Radio loss is treated as losing every bridge: the maps are emptied
                        // before the count of zero is reported with what 2, and scan state is
                        // reset so a later STATE_ON can start a new scan.
                        BluetoothAdapter.getDefaultAdapter().disable();
                        bridgeManager.resetScanState();
                        handler.removeCallbacks(scanTimeout);
                        scanInProgress.set(false);
                        break;
                    // Scanning restarts here only if tryStartScan's own conditions hold, such as a
                    // prior setChannel.
                    case BluetoothAdapter.STATE_ON:
                        if (BluetoothAdapter.getDefaultAdapter() != null) {
                            tryStartScan();
                        }
                        break;
                }
            }
        }
    };

    // Scan results collected during the current scan.
    private ArrayList<ScanResult2> scanResults = new ArrayList<ScanResult2>();
    /**
     * Set once from the constructor's numberBridges.
     */
    private int maxBridges;
    /**
     * Devices chosen for connection but not yet connected or disconnected; they count against
     * maxConnections so one scan does not pick the same device twice.
     */
    private List<BluetoothDevice> pendingDevices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());
    /**
     * In dBm: a result at -60 qualifies for an immediate connect, one at -70 does not.
     */
    private final int minRssi = -65;
    /**
     * True from tryStartScan until resetScan; setSettings ignores results while it is false.
     */
    private AtomicBoolean scanInProgress = new AtomicBoolean(false);
    /**
     * Posted five seconds after a scan starts, and runs on the handler thread under the same
     * monitor as setSettings.
     */
    private Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            synchronized (LeManager.this) {
                // With no results the scan keeps running and this check repeats every five
                // seconds.
                if (!scanResults.isEmpty()) {
                    // Strongest first, so index 0 is the best candidate.
                    Collections.sort(scanResults, rssiComparator);
                    resetScan();
                    // Marked pending before setDevice so later scan results for the same device
                    // are ignored.
                    pendingDevices.add(scanResults.get(0).getDevice().getBluetoothDevice());
                    setDevice(scanResults.get(0).getDevice());
                } else {
                    handler.postDelayed(scanTimeout, 5000);
                }
            }
        }
    };

    /**
     * Sorts in descending RSSI: for left -50 and right -70 it returns Integer(-70).compareTo(-50)
     * = -1, so -50 comes first.
     */
    private Comparator<ScanResult2> rssiComparator = new Comparator<ScanResult2>() {
        @Override
        public int compare(ScanResult2 left, ScanResult2 right) {
            return Integer.valueOf(right.getRssi()).compareTo(left.getRssi());
        }
    };

    /**
     * Needs a non-null context. Only weak references are kept, so a collected callback handler
     * silently drops notifications.
     */
    public LeManager(Context context, Handler handler, int numberBridges) {
        super("LeManager");
        maxBridges = numberBridges;
        // The application context is held, not the caller's, so the receiver outlives no
        // shorter-lived context.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        handlerRef = new WeakReference<Handler>(handler);
        registerStateReceiver();
    }

    /**
     * Gets the maximum number of devices to try and connect to.
     * @return The maximum number of connections.
     */
    int getMaxBridges() {
        return maxBridges;
    }

    /**
     * Call before any scanning, task or message method; until then handler and bridgeManager are
     * null, and messages posted through postMessage are dropped.
     */
    @Override
    public void start() {
        super.start();
        paused.set(false);
        stopping.set(false);
        // Created after super.start() so that getLooper has a looper to return.
        handler = new MessageHandler(this.getLooper());
        // LeBearer gets the handler just created, so its events arrive as the messages handled by
        // MessageHandler.
        bridgeManager = new LeBearer(contextRef.get(), handler, null, this);
    }

    /**
     * Get the bearer associated with this thread
     *
     * @return {@link BearerManager.BearerType}
     */
    @Override
    public BearerManager.BearerType getBearer() {
        return BearerManager.BearerType.BLE;
    }

    /**
     * Sets the listener that receives the LE scan results.
     */
    @Override
    void set(ControlMessage controlMessage) {
        bridgeManager.setScanListener(controlMessage);
    }


    /**
     * Listens for adapter on and off changes to clear or rebuild connections.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        contextRef.get().registerReceiver(stateReceiver, filter);
    }

    public LeBearer getBridgeManager() {
        return bridgeManager;
    }

    /**
     * Gets the number of connected bridges.
     *
     * @return The number of bridge connections
     */
    public int getConnectionCount() {
        return connections.size();
    }

    /**
     * Enqueues actions for disconnecting all the gatt server connections.
     */
    private void enqueueDisconnects() {
        // One ConnectedDeviceAction per bridge, run in turn by the task queue.
        for (BridgeState bs : connections.values()) {
            enqueueTask(new ConnectedDeviceAction(this, bs.connection));
        }
    }

    /**
     * Enqueues disconnects for all connected bridges.
     */
    @Override
    public void flush() {
        enqueueDisconnects();
    }

    /**
     * Closes the manager, and disconnects all connections.
     */
    @Override
    void close() {
    	// Unregistered before the stop flags are set, so no STATE_ON can restart a scan during
    	// shutdown.
    	contextRef.get().unregisterReceiver(stateReceiver);
        scanRequested.set(false);
        stopping.set(true);

        // bridgeManager is null only if start never ran; then there is no scan or handler to stop.
        if (bridgeManager != null) {
            handler.removeCallbacks(scanTimeout);
            bridgeManager.forceStopScan();
            scanInProgress.set(false);
        }
        paused.set(true);
        // With nothing connected or pending, shutdown is reported at once with what 3. With
        // connections but no pending connects, each bridge is disconnected, and message 1 reports
        // what 3 once the last one goes. With pending connects, nothing is done here; their
        // connect or disconnect events drive the rest.
        if ((connections.size() == 0) && (pendingDevices.size() == 0)) {
            notifyHandler(3, null);
        } else if ((connections.size() > 0) && (pendingDevices.size() == 0)){
            for (BridgeState bs : connections.values()) {
                bs.connection.disconnect();
            }
        }
    }

    /**
     * Sets the device to use as a bridge.
     * @param device The device to use as a bridge.
     */
    @Override
    void setDevice(BleDevice device) {
        // While paused the task is built but dropped; runNextTask also skips such tasks still in
        // the queue.
        ConnectLeAction connectTask = new ConnectLeAction(this, device);
        if (!paused.get()) {
            enqueueTask(connectTask);
        }
    }

    /**
     * Enqueues a {@link ConnectedDeviceAction} for the connected bridge with the given address.
     * @param address The address of a connected bridge.
     */
    @Override
    public void setDeviceAddress(String address) {
    	// Exact key match, so the address must have the same case as the one stored by
    	// addConnection.
    	BridgeState bs = connections.get(address);
    	if(bs == null)
    		throw new IllegalArgumentException("Bluetooth Address not found");
        enqueueTask(new ConnectedDeviceAction(this, bs.connection));
    }

    /**
     * A second state for the same address replaces the first.
     */
    public void addConnection(BridgeState bs) {
        String address = bs.connection.getDevice().getAddress();
        connections.put(address, bs);
    }

    /**
     * The channel value becomes the connection limit; it also clears paused and stopping and
     * requests scanning.
     */
    @Override
    void setChannel(int channel) {
        this.maxConnections = channel;
        scanRequested.set(true);
        paused.set(false);
        stopping.set(false);
        tryStartScan();
    }

    @Override
    boolean isRunning() {
        return scanRequested.get();
    }

    /**
     * Stops scanning and pauses new connections.
     */
    @Override
    void reset() {
        // Existing connections are kept; only scanning and new connects stop.
        handler.removeCallbacks(scanTimeout);
        resetScan();
        scanRequested.set(false);
        paused.set(true);
    }

    @Override
    ArrayList<String> getDeviceList() {
        // A new list built per call, so callers may change it freely.
        ArrayList<String> deviceList = new ArrayList<String>();
        for (BridgeState bs : connections.values()) {
            deviceList.add(bs.connection.getDevice().getAddress());
        }
        return deviceList;
    }

    @Override
    public void setEnabled(boolean enabled) {
        autoScan = enabled;
        applyAutoScanToAll(enabled);
    }

    public boolean getAutoScan() {
        return autoScan;
    }
    
    /**
     * Queues one SuccessTask per connected bridge; the stored autoScan value does not reach
     * bridges that connect later.
     */
    public void applyAutoScanToAll(boolean value) {
        for (BridgeState bs : connections.values()) {
        	enqueueTask(new SuccessTask(this, bs, value));        	
        }	
    }

    /**
     * Only a change of state acts: switching from active to inactive stops the bridge scan if
     * message 11 had set pending.
     */
    @Override
    void setScanning(boolean started) {
        if (started != active) {
            active = started;
            // getAndSet clears pending in the same step, so the stop happens once per pending
            // request.
            if (!started && pending.getAndSet(false)) {
                bridgeManager.setScanning(false);
            }
        }
    }

    boolean isPending() {
        return pending.get();
    }

    /**
     * Broadcast a packet to all connected bridges.
     * @param data Byte array containing the data to be broadcasted.
     */
    @Override
    public void write(byte[] data) {
        // Each bridge gets its own ChunkedSendTask, and the queue sends them one after another.
        for (BridgeState bs : connections.values()) {
            enqueueTask(new ChunkedSendTask(this, data, bs));
        }
    }

    /**
     * Posted instead of acting at once, so the change runs on the handler thread with the other
     * state changes.
     */
    @Override
    void setPaused(boolean on) {
        postMessage(11, on ? 1 : 0);
    }

    @Override
    boolean requestConnect(boolean on) {
        // The result comes straight from LeBearer.setScanning.
        return bridgeManager.setScanning(on);
    }

    @Override
    public void writeAt(byte[] data, int rssi) {
        enqueuePacket(data, rssi);
    }

    /**
     * Hands a packet received from a bridge to the dispatcher.
     * @param packet The received packet.
     */
    void receivePacket(Packet packet) {
        dispatchPacket(packet);
    }

    /**
     * Null data is dropped; other data is wrapped as an MTL packet carrying the rssi.
     */
    private void enqueuePacket(byte[] data, int rssi) {
        if (data != null) {
            dispatchPacket(new Packet(Packet.Protocol.MTL, data, rssi));
        }
    }

    /**
     * Enqueues the passed in task.
     * @param task The task to enqueue.
     */
    private void enqueueTask(BearerHandler task) {
        taskQueue.add(task);
        // Only an idle queue is started here; while a task runs, the next one starts on the next
        // triggerNextTask. arg1 1: the handler thread checks again, as two tasks enqueued before
        // the first started would otherwise both start.
        if (currentTask == null) {
            postMessage(0, 1);
        }
    }

    /**
     * Runs the next queued task, or waits for one to be enqueued.
     */
    public void runNextTask() {
        // An empty queue leaves currentTask null, which lets the next enqueueTask start the queue
        // again.
        currentTask = taskQueue.poll();

        // If a task exists then reset it.
        if (currentTask != null) {
            // A connect task found while paused is skipped by moving straight on to the next task.
            if ((currentTask instanceof ConnectLeAction) && paused.get()) {
                triggerNextTask();
            } else {
                // The task stays current until a later message 0 replaces it, so events for it
                // reach handleMessage below.
                currentTask.reset();
            }
        }
    }

    /**
     * Triggers a new round of device scanning and attempts to find and connect
     * to devices when the next queued task is run.
     */
    public void triggerRescan() {
        // Message 3 restarts scanning if allowed and then runs the next task.
        synchronized (lock) {
            if (handler != null) {
                Message.obtain(handler, 3).sendToTarget();
            }
        }
    }

    /**
     * Triggers the next queued task to run when the queue is free.
     */
    public void triggerNextTask() {
        // Sends arg1 0, which makes the handler run the next task even though one is current.
        synchronized (lock) {
            if (handler != null) {
                Message.obtain(handler, 0).sendToTarget();
            }
        }
    }

    /**
     * Null once the caller's handler has been collected.
     */
    private Handler getCallbackHandler() {
        return handlerRef.get();
    }

    /**
     * Notifies the handler with a message id and data.
     * @param what The message ID to send.
     * @param data Additional data to be sent to the handler.
     */
    private void notifyHandler(int what, Bundle data) {
        // A null data bundle is allowed; notifications with what 3 carry none.
        Handler notifyHandler = getCallbackHandler();
        if (notifyHandler != null) {
            Message msg = Message.obtain(notifyHandler, what);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * Posts a message with an arg1 value.
     * @param what Message ID.
     * @param arg Argument to pass to the handler.
     */
    private void postMessage(int what, int arg) {
        // Dropped when start has not run yet.
        if (handler != null) {
            Message.obtain(handler, what, arg, 0).sendToTarget();
        }
    }

    /**
     * Posts a message with data with an included message id.
     * @param what Message ID.
     * @param data Data to send with the message.
     */
    private void postMessageWithData(int what, Bundle data) {
        if (handler != null) {
            Message msg = Message.obtain(handler, what);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * Every bridge state change runs on this looper's thread, so currentTask and queue handling
     * are not run concurrently here.
     */
    private class MessageHandler extends Handler {
        MessageHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Process the next queued task.
                case 0:
                    // Example: two tasks enqueued while idle post two messages with arg1 1; the
                    // first runs task A, and the second finds A current and does nothing.
                    if (msg.arg1 == 0 || currentTask == null) {
                        runNextTask();
                    }
                    break;

                // GATT connection disconnected.
                case 1:
                	// The disconnect is given to the current task first, so a running disconnect
                	// or connect can end itself.
                	if(currentTask instanceof ConnectedDeviceAction) {
                		currentTask.handleMessage(msg.getData());
                	}
                	else if(currentTask instanceof ConnectLeAction) {
                		Bundle data = msg.getData();
                		data.putBoolean("_ Disconnecting", true);
                		currentTask.handleMessage(data);
                	}
                    String address = msg.getData().getString("_ Device Address");
                    // Matches regardless of case; the loop breaks straight after remove, so
                    // iteration never goes on over the changed list.
                    for (BluetoothDevice bd : pendingDevices) {
                        if (bd.getAddress().equalsIgnoreCase(address)) {
                            pendingDevices.remove(bd);
                            break;
                        }
                    }
                    // The connection map, unlike pendingDevices, is matched by exact key.
                    if (connections.remove(address) != null) {
                        Bundle b = new Bundle();
                        b.putString("_ Device Address", address);
                        b.putInt("_Number bridges connected", getConnectionCount());
                        notifyHandler(2, b);
                    }
                    // Tries to replace the lost bridge while scanning is still requested.
                    tryStartScan();
                    // Reports that no bridge remains once a close or pause has been asked for.
                    if ((connections.size() == 0) && (stopping.get() || paused.get())) {
                        notifyHandler(3, null);
                    }
                    // Clears every queued message and the scan timeout after a close, so no task
                    // runs afterwards.
                    if (stopping.get()) {
                        removeCallbacksAndMessages(null);
                    }
                    break;

                // GATT connection connected.
                case 2:
                case 4:
                    // Connect events matter only while a connect task is current; others are
                    // ignored.
                    if (currentTask instanceof ConnectLeAction) {
                        // A connect that finishes after a pause is undone at once.
                        if (paused.get()) {
                            ((ConnectLeAction) currentTask).disconnect();
                        } else {
                            // A true result means the task accepted the connection; only then is
                            // the device taken out of pendingDevices and reported.
                            if (currentTask.handleMessage(msg.getData())) {
                                Bundle data = new Bundle();
                                data.putString("_ Device Address", msg.getData().getString("_ Device Address"));
                                data.putInt("_Number bridges connected", getConnectionCount());
                                String device = msg.getData().getString("_ Device Address");
                                for (BluetoothDevice bd : pendingDevices) {
                                    if (bd.getAddress().equalsIgnoreCase(device)) {
                                        pendingDevices.remove(bd);
                                        break;
                                    }
                                }
                                // Checked again because a pause may have come while the task
                                // handled the connect.
                                if (paused.get()) {
                                    ((ConnectLeAction) currentTask).disconnect();
                                } else {
                                    // Reports the connected address with what 1, then scans for
                                    // the next bridge while below maxConnections.
                                    notifyHandler(1, data);
                                    tryStartScan();
                                }
                            }
                        }
                    }
                    break;

                // Restart scanning and run the next queued task.
                case 3:
                    tryStartScan();
                    triggerNextTask();
                    break;

                case 5:
                // Passed to a running SuccessTask, and during a connect re-posted as message 2 so
                // it is handled as a connect event.
                case 6:
                    if (currentTask instanceof SuccessTask) {
                    	currentTask.handleMessage(msg.getData());
                    }
                	else if (currentTask instanceof ConnectLeAction) {
                        postMessageWithData(2, msg.getData());
                    }
                    break;

                case 7:
                    // Host stop and start notices only matter to a chunked send in progress.
                    if (currentTask instanceof ChunkedSendTask) {
                        currentTask.notifyHostStopped();
                    }
                    break;

                case 8:
                    if (currentTask instanceof ChunkedSendTask) {
                        currentTask.notifyHostStarted();
                    }
                    break;

                // Resend the current chunked send task.
                case 9:
                    // Asks the current chunked send to send again.
                    if (currentTask instanceof ChunkedSendTask) {
                        ((ChunkedSendTask) currentTask).resend();
                    }
                    break;

                // Characteristic write timed out.
                case 10:
                    // Only logged; the task is not reset or advanced here.
                    if (currentTask instanceof ChunkedSendTask) {
                        Log.w("Mesh:LeManager", "Writing characteristic time out!");
                    }
                    break;

                // Pause or resume LE scanning.
                case 11:
                    // arg1 comes from setPaused: 1 resumes scanning, 0 pauses it.
                    boolean on = (msg.arg1 == 1 ? true : false);
                    // Ignored when scanning is not active, and pending is left as it was.
                    if (active) {
                        pending.set(on);
                        bridgeManager.setScanning(on);
                    }
                    break;
            }
        }
    }

    /**
     * Synchronized with scanTimeout and the result clearing in tryStartScan, all guarding
     * scanResults.
     */
    @Override
    synchronized void setSettings(ScanResult2 scanResult) {
        // Results after resetScan or before a scan starts are dropped.
        if (scanInProgress.get()) {
            // With no bridge connected yet, the first result that is not pending, fits under
            // maxConnections and is at least -65 dBm connects at once, cancelling the timeout and
            // stopping the scan.
            if ((connections.size() == 0) &&
                (!pendingDevices.contains(scanResult.getDevice().getBluetoothDevice())) &&
                (maxConnections > pendingDevices.size()) &&
                ((address == null) ||
                    scanResult.getDevice().getAddress().equalsIgnoreCase(address)) &&
                (scanResult.getRssi() >= minRssi)) {
                pendingDevices.add(scanResult.getDevice().getBluetoothDevice());
                handler.removeCallbacks(scanTimeout);
                resetScan();
                setDevice(scanResult.getDevice());
            } else if ((connections.size() >= maxConnections) ||
                       (pendingDevices.size() >= maxConnections)) {
                // At the limit, further results are ignored.
                return;
            } else if (!pendingDevices.contains(scanResult.getDevice().getBluetoothDevice())) {
                // Otherwise the result is kept only if its address is neither connected nor
                // already collected, so each device appears once in scanResults.
                boolean alreadyAdded = false;

                // Compared with compareTo, so this connected check is case-sensitive.
                for (BridgeState bs : connections.values()) {
                    if (bs.connection.getDevice().getAddress().compareTo(
                        scanResult.getDevice().getAddress()) == 0) {
                        alreadyAdded = true;
                        break;
                    }
                }

                if (!alreadyAdded) {
                    // Duplicates of the same device in one scan keep the first result and its
                    // RSSI.
                    for (ScanResult2 s : scanResults) {
                        if (s.getDevice().getAddress().compareTo(
                            scanResult.getDevice().getAddress()) == 0) {
                            alreadyAdded = true;
                            break;
                        }
                    }
                }

                // Collected results are chosen later by scanTimeout, strongest first.
                if (!alreadyAdded) {
                    if ((address == null) ||
                        scanResult.getDevice().getAddress().equalsIgnoreCase(address)) {
                        scanResults.add(scanResult);
                    }
                }
            }
        }
    }

    /**
     * Clearing the flag lets the next tryStartScan begin a fresh scan.
     */
    private void resetScan() {
        bridgeManager.setScanning(false);
        scanInProgress.set(false);
    }

    /**
     * Scans only while scanning is requested, below maxConnections, not stopping, and with the
     * Bluetooth adapter present and enabled.
     */
    private void tryStartScan() {
        if (scanRequested.get() && (maxConnections > connections.size()) && !stopping.get() &&
            (BluetoothAdapter.getDefaultAdapter() != null) &&
            (BluetoothAdapter.getDefaultAdapter().isEnabled())) {
            // getAndSet makes sure only one caller starts a scan while one is running.
            if (!scanInProgress.getAndSet(true)) {
                // Same monitor as setSettings, so clearing does not overlap adding a result.
                synchronized (this) {
                    scanResults.clear();
                }
                // The timeout is posted before scanning starts, so a result handled in setSettings
                // can already cancel it.
                handler.postDelayed(scanTimeout, 5000);
                bridgeManager.setScanning(true);
            }
        }
    }
}
