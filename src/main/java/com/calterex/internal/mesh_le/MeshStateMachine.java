package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State machine that drives a single transaction with a device.
 * <p>
 * The class extends {@link Thread} so it can run its own Looper; it hands outbound
 * packets to {@link PacketDispatcher} and pauses {@link BearerManager} while a
 * transaction is in flight.
 * </p>
 * <p>
 * Subclasses supply {@link #resolveHandle(Packet)} to map responses to the
 * {@link PacketHandler}s registered on each {@link StateNode}. The state machine owns
 * retry/timeout handling, responder dispatch, and transaction sequencing.
 * </p>
 */
abstract class MeshStateMachine extends Thread {

    /**
     * A send whose target state equals this ID goes out and completes the transaction with no
     * timeout or retry. A response that arrives in this state resets the machine first.
     */
    private static final int STATE_ID = 0;
    /**
     * While in this state, a response completes the transaction only if its handle equals
     * expectedResponseOp and dispatch succeeds.
     */
    private static final int EXPECTING_STATE = 1;
    /**
     * Same value as StateHandler.CANCEL_MSG. It is also the what code posted to outHandler when
     * any transaction completes, cancelled or not.
     */
    private static final int CANCEL_MSG = 3;

    private static final String TAG = "Mesh:StateMachine";

    private int stateId;
    private int initialState;

    private boolean retryEnabled;
    private boolean cancelled = false;
    private long machineId = 0;
    /**
     * True while this machine holds the bearer paused. The first send of a transaction pauses it;
     * completeTransaction resumes it only when this flag was set.
     */
    private AtomicBoolean pending = new AtomicBoolean(false);
    private int expectedResponseOp = 0;
    private int clientResponse = 0;
    private int uniqueHandle = 0;
    private Packet currentPacket;
    private long lastTimestamp = 0;

    /**
     * Receives the completion notice, the not-cancelled notice and dispatched responses.
     */
    private Handler outHandler;
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, StateNode> states = new HashMap<Integer, StateNode>();
    private Bundle requestExtras;

    private boolean finishAfterResponse = false;
    private boolean cancelRequested = false;

    /**
     * Called with a packet just before it is resent after a timeout. Does nothing by default.
     *
     * @param packet packet about to be resent
     */
    void onPacketReceived(Packet packet) {}

    /**
     * Called with the packets of a multi-packet send before they are tracked for retry.
     *
     * @param packets packets sent as a batch
     */
    void onMultiPacket(Packet[] packets) {}
    
    /**
     * Stops this thread's message looper.
     */
    void quitLooper() {
        awaitHandler().getLooper().quit();
    }

    /**
     * Send a message to the state machine to cancel the current transaction.
     * @param force cancel even when the current state is not flagged
     */
    void sendCancel(boolean force) {
        Message msg = Message.obtain(awaitHandler(), CANCEL_MSG);
        Bundle response = new Bundle();
        response.putBoolean("FORCECANCEL", force);
        msg.setData(response);
        msg.sendToTarget();
    }

    /**
     * Handles the messages posted to the state machine's looper.
     */
    private static class StateHandler extends Handler {
        /** 
        * Packet is to be sent 
        */
        private static final int PACKET_MSG = 1;
        /** 
        * Received packet to process 
        */
        private static final int RETRY_MSG = 2;
        /** 
        * Cancel the current transaction 
        */
        private static final int CANCEL_MSG = 3;
        /** 
        * Multiple packets 
        */
        private static final int MULTI_MSG = 4;

        /** 
        * The state machine to send the events to
        */
        private final WeakReference<MeshStateMachine> owner;

        /** 
        * Create a new handler
        * @param owner The state machine to receive the messages
        */
        StateHandler(MeshStateMachine owner) {
            // Held weakly so that queued messages alone do not keep the machine reachable.
            this.owner = new WeakReference<MeshStateMachine>(owner);
        }
        
        /**
        * Dispatches a message to the state machine
        * 
        * @param msg  The message to handle
        */
        @Override
        public void handleMessage(final Message msg) {
            // Every branch runs on this machine's looper thread, so the fields it writes are
            // changed from one thread only.
            int multiStateId;
            switch (msg.what) {
            case StateHandler.CANCEL_MSG:
                owner.get().tryCancel(msg.getData().getBoolean("FORCECANCEL"));
                break;
            case StateHandler.PACKET_MSG:
                Packet packet = msg.getData().getParcelable("PACKET");
                int stateId = msg.getData().getInt("STATEID");
                int expectedOp = msg.getData().getInt("EXPECTEDRSPOP");
                int clientResponse = msg.getData().getInt("CLIENTRESPONSE");
                int uniqueHandle = msg.getData().getInt("UNIQUEHANDLE");
                
                if (null != packet) {
                    owner.get().lastTimestamp = packet.getPacketId();
                    // The packet is enqueued before the cancel check, so it still goes out after
                    // markCancel; only the tracking is skipped.
                    PacketDispatcher.getInstance().enqueueOutbound(packet);
                    // Cancel request has been set
                    if (owner.get().cancelRequested) {
                        owner.get().completeTransaction();
                        break;
                    }
                    
                    if (stateId != STATE_ID) {
                        // setBusy returns the previous value, so the bearer is paused once per
                        // transaction, not once per packet.
                        if (!owner.get().setBusy(true)) {
                            BearerManager.getInstance().setPaused(true);
                        }
                        // Each tracked send consumes one hop. The timeout resends only while hops
                        // stay above zero, so the hop count bounds the retries.
                        packet.decrementHops();
                        // Set the current packet to the new packet
                        owner.get().currentPacket = packet;
                        owner.get().expectedResponseOp = expectedOp;
                        owner.get().clientResponse = clientResponse;
                        owner.get().uniqueHandle = uniqueHandle;
                        // changeState only posts the new state's provider packets; they are
                        // handled after this message finishes.
                        owner.get().changeState(stateId);
                        // Must follow the currentPacket assignment, because the delay is read from
                        // that packet's timestamp.
                        owner.get().scheduleTimeout();
                    } else {
                        owner.get().completeTransaction();
                    }
                }
                break;
           case StateHandler.RETRY_MSG:
                Packet outgoingPacket = msg.getData().getParcelable("PACKET");
                if (null != outgoingPacket) {
                    owner.get().lastTimestamp = outgoingPacket.getPacketId();
                    // Restarts the timer before handling. A response that completes the
                    // transaction cancels it again, and one that is ignored leaves a fresh full
                    // timeout.
                    owner.get().scheduleTimeout();
                    owner.get().handleResponse(outgoingPacket);
                }
                break;
            case StateHandler.MULTI_MSG:
                Packet[] outgoingPackets = (Packet[]) msg.getData().getParcelableArray("MULTIPACKETDATA");
                multiStateId = msg.getData().getInt("STATEID");
                int multiExpectedOp = msg.getData().getInt("EXPECTEDRSPOP");
                int multiClientResponse = msg.getData().getInt("CLIENTRESPONSE");
                int multiUniqueHandle = msg.getData().getInt("UNIQUEHANDLE");
                
                if (null != outgoingPackets) {
                    // Calculate the new timeout based on the number of packets.
                    long timeout;
                    // Example: with a 500 ms dispatcher timeout, three packets each get 1500 ms.
                    // An empty array still gets one 500 ms period.
                    if (outgoingPackets.length == 0) {
                        timeout = PacketDispatcher.getInstance().getTimeoutMs();
                    } else {
                        timeout = outgoingPackets.length * PacketDispatcher.getInstance().getTimeoutMs();
                    }
                    for (Packet outgoingPacketEntry : outgoingPackets) {   
                        // This value is what scheduleTimeout later uses as the delay for the
                        // tracked packet.
                        outgoingPacketEntry.setTimestamp(timeout);
                        PacketDispatcher.getInstance().enqueueOutbound(outgoingPacketEntry);
                        owner.get().lastTimestamp = outgoingPacketEntry.getPacketId();
                    } 
                    
                    // Cancel request has been set
                    if (owner.get().cancelRequested) {
                        owner.get().completeTransaction();
                        break;
                    }

                    if (multiStateId != STATE_ID) {
                        owner.get().expectedResponseOp = multiExpectedOp;
                        owner.get().clientResponse = multiClientResponse;
                        owner.get().uniqueHandle = multiUniqueHandle;

                        owner.get().onMultiPacket(outgoingPackets);
                                
                        if (!owner.get().setBusy(true)) {
                            BearerManager.getInstance().setPaused(true);
                        }
                        
                        // Set the current packet to the new packet so it is retried in the timeouts
                        for (Packet outgoingPacketEntry : outgoingPackets) {
                            outgoingPacketEntry.decrementHops();
                            owner.get().currentPacket = outgoingPacketEntry;
                        }
        
                        owner.get().changeState(multiStateId);
                        owner.get().scheduleTimeout();
                    } else {
                        owner.get().completeTransaction();
                    }
                }
                break;
            }
        }
    }    

    /**
     * Builds a new state machine. Subclasses normally call this from their own constructors,
     * pass in the starting state, and provide an initial machine ID. The supplied handler
     * receives status updates.
     *
     * @param initialState state ID that is active after construction and after each transaction
     * @param machineId identifier for the transaction that will run in this state machine
     * @param outHandler handler where completion notifications should be posted
     */
    MeshStateMachine(int initialState, long machineId, Handler outHandler) {
        this.initialState = initialState;
        this.outHandler = outHandler;
        // reset sets stateId directly, so the initial state's packet provider does not run at
        // construction.
        reset(machineId);
    }
    
    /**
     * Resets the state machine so it can be reused for another transaction.
     *       
     * @param machineId identifier for the next transaction
     */
    void reset(long machineId) {
        // expectedResponseOp, clientResponse and requestExtras are not cleared here; the next send
        // overwrites them.
        stateId = initialState;
        cancelled = false;
        this.machineId = machineId;
        uniqueHandle = 0;
        retryEnabled = true;
        pending.set(false);
        currentPacket = null;
        finishAfterResponse = false;
        cancelRequested = false;
    }    
    
    /**
     * @return the packet in flight, resent on timeout, or null
     */
    Packet getCurrentPacket() {
        return currentPacket;
    }

    /**
     * Returns the machine's current transaction identifier.
     *
     * @return identifier passed to the most recent {@link #reset(long)} call
     */
    long getMachineId() {
        return machineId;
    }

    /**
     * Returns the handle associated with the in-flight request.
     *
     * @return unique handle required to track responses
     */
    int getUniqueHandle() {
        return uniqueHandle;
    }

    /**
     * Adds a state to the state machine.
     *
     * @param state state ID
     * @param label human-readable description
     * @return the created {@link StateNode}
     */
    StateNode addState(int state, String label) {
        StateNode result = new StateNode(label);
        // A second call with the same state ID replaces the earlier node.
        states.put(state, result);
        return result;
    }

    /**
     * Adds a state that has a numeric identifier attached to it.
     *
     * @param state state ID
     * @param label human-readable description
     * @param id numeric identifier used by the state node (not the lookup key)
     * @return the created {@link StateNode}
     */
    StateNode addStateWithLimit(int state, String label, int id) {
        StateNode result = new StateNode(label, id);
        states.put(state, result);
        return result;
    }

    /**
     * Handler supplied when this machine was constructed.
     *
     * @return handler used to emit status updates back to the owner
     */
    Handler getOutHandler() {
        return outHandler;
    }

    /**
     * Enables or disables automatic retry logic.
     *
     * @param enabled {@code true} to resend the current packet on timeout while it has hops left
     */
    void setRetryEnabled(boolean enabled) {
       retryEnabled = enabled;
    }
    
    /**
     * Sends a packet to the state machine.
     * @param packet packet to enqueue
     * @param state the state that will be entered following transmission
     * @param expectedRspOp the response handle expected while in the expecting state
     * @param linkedRsp client response identifier
     * @param linkedUniqueHandle unique handle used for receiving callbacks
     * @param extras request extras passed to the state handlers
     */
    void sendPacketMessage(Packet packet, int state, int expectedRspOp, int linkedRsp, int linkedUniqueHandle, 
                           Bundle extras) {
        // Stored at call time rather than when the message is handled, so the latest caller's
        // extras apply to all queued sends.
        requestExtras = extras;
        Message msg = Message.obtain(awaitHandler(), StateHandler.PACKET_MSG);
        Bundle dataBundle = new Bundle();
        dataBundle.putParcelable("PACKET", packet);
        dataBundle.putInt("STATEID", state);
        dataBundle.putInt("EXPECTEDRSPOP", expectedRspOp);
        dataBundle.putInt("UNIQUEHANDLE", linkedUniqueHandle);
        dataBundle.putInt("CLIENTRESPONSE", linkedRsp);
        msg.setData(dataBundle);
        msg.sendToTarget();
    }     

    /**
     * Sends multiple packets to the state machine.
     * <p>
     * This is the array equivalent of sendPacketMessage().
     * </p>
     * @param packets packet array to enqueue
     * @param state the state that will be entered following transmission
     * @param expectedRspOp the response handle expected while in the expecting state
     * @param linkedRsp client response identifier
     * @param linkedUniqueHandle unique handle used for receiving callbacks
     * @param extras request extras passed to the state handlers
     */
    void sendMultiPacketMessage(Packet[] packets, int state, int expectedRspOp, int linkedRsp,
                                int linkedUniqueHandle, Bundle extras) {
        requestExtras = extras;                            	
        Message msg = Message.obtain(awaitHandler(), StateHandler.MULTI_MSG);
        Bundle data = new Bundle();
        data.putInt("STATEID", state);
        data.putInt("EXPECTEDRSPOP", expectedRspOp);
        data.putInt("UNIQUEHANDLE", linkedUniqueHandle);
        data.putInt("CLIENTRESPONSE", linkedRsp);
        data.putParcelableArray("MULTIPACKETDATA", packets);
        msg.setData(data);
        msg.sendToTarget();
    }
    
    /**
     * Passes a received packet to the state machine. The timeout is restarted and the
     * packet is handed to the current state's responder.
     * @param packet received packet
     */
    void sendPacketUpdate(Packet packet) {
        Message msg = Message.obtain(awaitHandler(), StateHandler.RETRY_MSG);
        Bundle data = new Bundle();
        data.putParcelable("PACKET", packet);
        msg.setData(data);
        msg.sendToTarget();
    }
    	
    /**
     * Changes the state ID for the state machine.
     *
     * @param state target state ID
     */
    void changeState(int state) {
        // Re-entering the current state does nothing, so packets re-posted in the same state never
        // rerun the provider.
        if (stateId != state) {
            stateId = state;
            cancelled = false;
            // Only entered when state is reassigned
            StateNode nextNode = states.get(stateId);
            if (null != nextNode) {
                // The node's done flag is copied on entry only; a later markDone takes effect at
                // the next state change.
                cancelled = nextNode.isDone();
                BundleHandler packetProvider = nextNode.getPacketProvider();
                if (null != packetProvider) {
                    Packet[] packets = packetProvider.createPackets(requestExtras);
                    if (null != packets && packets.length != 0) {
                        for (int i = 0; i < packets.length; i++) {
                            // Posted with expected op 0 in the same state, so handling them resets
                            // expectedResponseOp to 0.
                            sendPacketMessage(packets[i], stateId, 0, clientResponse, uniqueHandle, requestExtras);
                        }
                    }
                }
            }
        }
    }

    void setState(int state) { changeState(state); }

    /**
     * Looks up the {@link StateNode} that corresponds to the current state ID.
     *
     * @return node for the current state, or {@code null} if not registered
     */
    StateNode getCurrentState() {
        return states.get(stateId);
    }
    
    /**
     * Returns the current state ID.
     *
     * @return current state identifier
     */
    int getStateId() {
        return stateId;
    }

    /**
     * Returns the response opcode the machine is expecting from the peer.
     *
     * @return expected op code for the inbound response
     */
    int getExpectedOp() {
        return expectedResponseOp;
    }

    /**
     * Returns the client response identifier associated with the transaction.
     *
     * @return client-specific response identifier
     */
    int getClientResponse() {
        return clientResponse;
    }

    /**
     * Extracts the source device id from the request extras.
     *
     * @return device id inserted by the client, or {@code -1} if unavailable
     */
    int getDeviceIdSrc() {
        // Gives -1 both when there are no extras and when the key is missing.
        return null != requestExtras ? requestExtras.getInt("DeviceIdSrc", -1) : -1;
    }
    
    int nextDeviceId() { return getDeviceIdSrc(); }

    /**
     * Returns the done flag taken from the current state's node when it was entered.
     *
     * @return {@code true} if the current state was flagged done
     */
    boolean isBusy() {
        return cancelled;
    }

    boolean isCancellable() { return isBusy(); }

    /** Cancels the transaction even when the current state is not flagged done. */
    void abort() { sendCancel(true); }

    /**
     * Marks the machine so that the transaction completes after the next handled response.
     */
    void markFinish() {
        // Checked only after a state responder has handled a packet, not on timeout.
        finishAfterResponse = true;
    }
    
    /**
     * Marks the machine so that the next queued send completes the transaction instead.
     */
    void markCancel() {
        // Checked only when a PACKET_MSG or MULTI_MSG is handled, so the transaction ends at the
        // next send, after that packet is enqueued.
        cancelRequested = true;
    }

    /**
     * Passes the current packet to {@link #onResponse(Packet)}, clears it and marks the
     * transaction to finish.
     */
    void finishCurrent() {
    	// Runs before currentPacket is cleared, so onResponse receives the packet and not null.
    	onResponse(currentPacket);
        currentPacket = null;
        markFinish();
    }    

    /**
    *   Cancels the transaction if forced or if the current state is flagged done,
    *   otherwise notifies the owner with the request id.
    */
    private void tryCancel(boolean forceCancel) {
    	// Without force, only a state whose node was done at entry can be cancelled. Otherwise the
    	// transaction continues and the owner is told the request's unique handle.
    	if (cancelled || forceCancel) {
			Log.d(TAG, "Transaction was cancelled");
			onCancelled();
			completeTransaction();	    	
    	} else {
	        Message msg = Message.obtain(getOutHandler(), 225);
	        Bundle dataBundle = new Bundle();
	        dataBundle.putInt("MESHREQUESTID", getUniqueHandle());
	        msg.setData(dataBundle);
	        msg.sendToTarget();
    	}
    }
    
    
    /**
     * Called when a transaction has completed.
     */
    private void completeTransaction() {
        // Clearing the packet and the timer first stops a pending timeout from resending during
        // completion.
        currentPacket = null;
        cancelTimeout();
        // If the machine was elsewhere, entering the initial state runs that state's packet
        // provider.
        changeState(initialState);
        // Resumes the bearer only if this machine paused it, and clears the flag so a second
        // completion cannot resume it again.
        if (pending.getAndSet(false)) {
            BearerManager.getInstance().setPaused(false);
        }
        Message msg = Message.obtain(outHandler, CANCEL_MSG);
        Bundle dataBundle = new Bundle();
        dataBundle.putLong("MACHINEID", getMachineId());
        msg.setData(dataBundle);
        msg.sendToTarget();
    }  
    
    /**
     * Resolves the handle of a received packet.
     * @param packet The packet received
     * @return The handle; throws IllegalArgumentException when the packet is to be ignored
     */
    abstract int resolveHandle(Packet packet);
    
    /**
     * Callback when cancelled
     */
    abstract void onCancelled();

    /**
     * Called with the current packet when it is dropped without a further resend.
     */
    abstract void onResponse(Packet response);
    
    /**
     * Processes an in-bound response from a remote device. The response is matched using the resolveHandle 
     * callback in the class, the retrieved handle in turn is used to determine which packet handler to
     * use.
     * 
     * @param packet the received packet
     */ 
    private void handleResponse(Packet packet) {
        // Use the handle to determine which packet handler to call
        int handle;
        try {
            // Packets that resolveHandle rejects are dropped without touching the timer state.
            handle = resolveHandle(packet);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (EXPECTING_STATE == stateId) {
            handleCheckedResponse(packet, handle);
        } else {
            if (stateId == STATE_ID) {
                // Reset keeps the same machine ID and returns stateId to initialState, so the
                // responder lookup below uses the initial state's node.
                reset(getMachineId());
            }
            StateNode node = states.get(stateId);
            // Only the low 16 bits are used, matching the key putResponder16 stores.
            PacketHandler packetHandler = null != node ? node.getResponder(handle & 0xFFFF) : null;
            if (null != packetHandler) {
                // There is a handler in this state that wants to process the packet
                Packet[] newPackets = packetHandler.handlePacket(packet, requestExtras, handle & 0xFFFF);
                if (null != newPackets && newPackets.length != 0) {
                    for (int i = 0; i < newPackets.length; i++) {
                        // Replies stay in the current state. If finishAfterResponse is set, the last
                        // goes out untracked (STATE_ID) and completes the transaction once sent.
                        sendPacketMessage(newPackets[i], finishAfterResponse && i == newPackets.length - 1 ? STATE_ID : stateId,
                                0, clientResponse, uniqueHandle, requestExtras);
                    }
                } else if (finishAfterResponse) {
                    completeTransaction();
                }
            } else if (stateId == initialState) {
                // The state is still the state we started at, just bail
                completeTransaction();
            } 
            // For all other cases ignore the response and let the time out
        }
    }
    
    /**
     * Handles a response in the expecting state. If the handle matches the expected opcode
     * and the dispatch succeeds, the transaction completes.
     *
     * @param packet inbound packet
     * @param handle handle resolved for the packet
     */
    private void handleCheckedResponse(Packet packet, int handle) {
        // Compared without masking, unlike the responder lookup. A failed dispatch leaves the
        // transaction waiting for its timeout.
        if (handle == expectedResponseOp) {
            if (McpMessageProcessor.dispatch(handle, outHandler, uniqueHandle, packet)) {
                completeTransaction();
            }
        } 
    }    
                
    /**
     * Runs the looper that processes this state machine's messages.
     */
    @Override
    public void run() {
        // The Handler binds to the looper of the thread that creates it, so prepare must come
        // first and the handler must be built on this thread.
        Looper.prepare();
        synchronized (this) {
            handler = new StateHandler(this);
            // Wakes callers blocked in awaitHandler.
            notifyAll();
        }
        Looper.loop();
    }

    /**
     * Method that will block and wait for a handler. Once
     * the handler has been retrieved, it can be used to transmit
     * packets
     * @return The new handler
     */
    private synchronized Handler awaitHandler() {
        // Callers block until run() has published the handler. An interrupt is swallowed and the
        // wait continues.
        while (handler == null) {
            try {
                wait();
            } catch (InterruptedException ex) {
                // Don't care
            }
        }
        return handler;
    }
    
    /**
     * Restarts the timeout for the current packet, if there is one.
     */
    protected void scheduleTimeout() {
        // With no current packet no timer is set, so the transaction then ends only by a response
        // or a cancel.
        cancelTimeout();
        if (null != currentPacket) {
            // Uses the field directly and runs on the looper thread, where run() has already set
            // it.
            handler.postDelayed(timeoutTask, currentPacket.getTimestamp());
        }
    }
    
    /**
     * Shuts down the timeout handler.
     */
    private void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }
    
    /**
     * Sets the busy flag.
     * @param set Whether or not busy
     * @return Whether or not it was busy
     */
    private boolean setBusy(boolean set) {
        return pending.getAndSet(set);
    }
    
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // A state with a completion source takes precedence over retry. Its packets go out as
            // a batch in the same state, and no packets ends the transaction.
            if (getCurrentState() != null && getCurrentState().getCompletion() != null) {
                Packet[] extra = getCurrentState().getCompletion().getPackets();
                if (extra != null && extra.length != 0) {
                    for (Packet p : extra) {
                        onPacketReceived(p);
                    }
                    sendMultiPacket(extra);
                } else {
                    completeTransaction();
                }
            } else if (retryEnabled && null != currentPacket && currentPacket.getHops() > 0) {
                onPacketReceived(currentPacket);
                sendCurrentPacket();
            } else {
                if (null != currentPacket) {
                    onResponse(currentPacket);
                    currentPacket = null;
                }
                completeTransaction();
            }
        }
    };

    /**
     * Message post for retrying the current packet.
     */
    private void sendCurrentPacket() {
        // Goes back through PACKET_MSG, which costs another hop and restarts the timer.
        // changeState is a no-op because the state is unchanged.
        Message msg = Message.obtain(awaitHandler(), StateHandler.PACKET_MSG);
        Bundle dataBundle = new Bundle();
        dataBundle.putParcelable("PACKET", currentPacket);
        dataBundle.putInt("STATEID", stateId);
        dataBundle.putInt("EXPECTEDRSPOP", expectedResponseOp);
        dataBundle.putInt("UNIQUEHANDLE", uniqueHandle);
        dataBundle.putInt("CLIENTRESPONSE", clientResponse);
        msg.setData(dataBundle);
        msg.sendToTarget();
    }

    /**
     * Message post for sending an array of packets in the current state.
     * @param packets packets to send
     */
    private void sendMultiPacket(Packet[] packets) {
        Message msg = Message.obtain(awaitHandler(), StateHandler.MULTI_MSG);
        Bundle data = new Bundle();
        data.putParcelableArray("MULTIPACKETDATA", packets);
        data.putInt("STATEID", stateId);
        data.putInt("EXPECTEDRSPOP", expectedResponseOp);
        data.putInt("UNIQUEHANDLE", uniqueHandle);
        data.putInt("CLIENTRESPONSE", clientResponse);
        msg.setData(data);
        msg.sendToTarget();
    }
}
