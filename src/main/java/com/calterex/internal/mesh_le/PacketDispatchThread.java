/*
 * Runs a Looper thread whose handler turns packet traffic into transactions carried out by a pool
 * of MeshStateMachine workers. Callers on any thread post a received packet (what 1), a
 * single-packet send (what 2) or a multi-packet send (what 4). The handler gets a machine id from
 * the subclass and passes the packet to the active worker with that id; otherwise it reuses an
 * idle worker, starts a new one up to ten, or queues the request. A what 3 message moves a worker
 * back to the idle list and starts one queued request, and other codes go to the client handler.
 * launch must run first, because every post waits for the handler that run creates.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

abstract class PacketDispatchThread extends Thread {
    /**
     * Shared by every instance, so request ids are unique across dispatch threads; it starts at 1.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(1);
    /**
     * Created on this thread inside run and guarded by this object's monitor; awaitHandler waits
     * until it is set.
     */
    Handler workerHandler;
    /**
     * Workers whose transaction ended; dispatch takes from index 0 and resets them with the new
     * machine id.
     */
    List<MeshStateMachine> idleWorkers;
    /**
     * Set by launch; receives every message whose what code the handler does not handle itself.
     */
    Handler clientHandler = null;
    /**
     * Keyed by machine id; a received packet whose id is present goes to that worker instead of
     * starting a transaction.
     */
    Map<Long, MeshStateMachine> activeWorkers;
    /**
     * Requests held back by the worker limit or the parallel rule, in arrival order; each what 3
     * message starts at most one of them. Like activeWorkers, idleWorkers and workerCount, this
     * field has no initializer here and must be assigned before the first message is handled.
     */
    List<PendingRequest> pendingRequests;
    /**
     * Counts every worker ever started, idle ones included, and is never decreased in this class,
     * so at most ten machines are created.
     */
    AtomicInteger workerCount;
    /**
     * When false, a new transaction starts only while no worker is active; otherwise it is queued.
     */
    private boolean parallelAllowed = false;
    /**
     * Makes launch start the thread once and makes shutdown tear it down once.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    PacketDispatchThread(boolean parallelAllowed) {
        this.parallelAllowed = parallelAllowed;
    }

    /**
     * Each call replaces clientHandler, but only the first one starts the thread. The getState
     * check also keeps a thread that has already run from being started again, which Thread.start
     * would reject with IllegalThreadStateException.
     */
    void launch(Handler handler) {
        this.clientHandler = handler;
        if (this.started.compareAndSet(false, true) && this.getState() == State.NEW) {
            super.start();
        }
    }

    void setMessageHandler(Handler handler) { launch(handler); }

    @Override
    public void run() {
        // The Handler built next binds to this thread's Looper, so prepare has to come first.
        Looper.prepare();
        synchronized(this) {
            this.workerHandler = new IncomingHandler(this);
            // Wakes callers blocked in awaitHandler.
            this.notifyAll();
        }

        // Blocks here handling messages until shutdown quits the Looper.
        Looper.loop();
    }

    /**
     * Returns true when the subclass consumes a received packet itself, in which case postReceived
     * posts nothing.
     */
    abstract boolean handleLocally(Packet packet);

    abstract int getPacketDeviceId(Packet packet);

    abstract int getDeviceIdentifier(Packet packet);

    /**
     * Packets given the same id belong to one transaction and share a worker. outgoing is false
     * for received packets and true for sends.
     */
    abstract long allocateMachineId(int deviceId, Packet packet, boolean outgoing);

    abstract long allocateMachineId(int deviceId, Packet[] packets, boolean outgoing);

    /**
     * Returns an unstarted machine; dispatch starts it and counts it.
     */
    abstract MeshStateMachine createWorker(long machineId);

    void shutdown() {
        if (this.started.compareAndSet(true, false)) {
            // Iterates over copies, so quitting each worker's Looper does not run against the live
            // collections.
            Iterator<MeshStateMachine> iterator = new ArrayList<>(this.activeWorkers.values()).iterator();

            MeshStateMachine machine;
            while(iterator.hasNext()) {
                machine = iterator.next();
                machine.quitLooper();
            }

            iterator = new ArrayList<>(this.idleWorkers).iterator();

            while(iterator.hasNext()) {
                machine = iterator.next();
                machine.quitLooper();
            }

            this.activeWorkers.clear();
            this.idleWorkers.clear();
            this.pendingRequests.clear();
            // started was true, so the thread was launched and awaitHandler returns once run has
            // built the handler; quitting its Looper lets run return.
            this.awaitHandler().getLooper().quit();
            this.interrupt();
        }

    }

    private synchronized Handler awaitHandler() {
        // Interrupts are swallowed and the wait goes on, so a caller blocks for good if launch
        // never started the thread.
        while(this.workerHandler == null) {
            try {
                this.wait();
            } catch (InterruptedException ignored) {
            }
        }

        return this.workerHandler;
    }

    byte[] encodePayload(byte[] payload) throws CryptoException {
        return payload;
    }


    void postReceived(Packet packet) {
        // Packets the subclass consumes never reach the handler; the rest are posted as what 1,
        // under keys that handleMessage reads back.
        if (!this.handleLocally(packet)) {
            Message msg = Message.obtain(this.awaitHandler(), 1);
            Bundle bundle = new Bundle();
            bundle.putInt("DEVICEIDENTIFIER", this.getPacketDeviceId(packet));
            bundle.putParcelable("PACKET", packet);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    void onPayload(byte[] message) throws CryptoException {
    }

    void routePacket(Packet packet) {
        PacketDispatcher.getInstance().enqueueOutbound(packet);
    }

    /**
     * Returns the request id at once, before any worker runs, so the id can be passed to
     * cancelRequest or getWorkerStateId. The bundle keys must match those read in handleMessage
     * case 2.
     */
    int sendRequest(Packet packet, int packetType, Bundle data, int expectedClientResponse, boolean blockParallelTransaction) {
        Message msg = Message.obtain(this.awaitHandler(), 2);
        Bundle bundle = new Bundle();
        int uniqueRequestId = nextRequestId();
        bundle.putInt("DEVICEIDENTIFIER", this.getDeviceIdentifier(packet));
        bundle.putParcelable("PACKET", packet);
        bundle.putInt("STATEID", packetType);
        bundle.putInt("UNIQUEREQUESTID", uniqueRequestId);
        bundle.putInt("EXPECTEDCLIENTRESPONSED", expectedClientResponse);
        bundle.putBundle("STATEDATA", data);
        bundle.putBoolean("BLOCKPARALLELTRANNY", blockParallelTransaction);
        msg.setData(bundle);
        msg.sendToTarget();
        return uniqueRequestId;
    }

    int sendRequest(Packet packet, int packetType, Bundle data, int expectedClientResponse) {
        return this.sendRequest(packet, packetType, data, expectedClientResponse, false);
    }

    /**
     * The device id comes from the first packet only. An empty array returns -1 and posts nothing,
     * since the message obtained above is never sent.
     */
    int sendRequests(Packet packet[], int packetType, Bundle data, int expectedClientResponse, boolean blockParallelTransaction) {
        Message msg = Message.obtain(this.awaitHandler(), 4);
        Bundle bundle = new Bundle();
        int uniqueRequestId = -1;
        if (packet.length > 0) {
            uniqueRequestId = nextRequestId();
            bundle.putInt("DEVICEIDENTIFIER", this.getDeviceIdentifier(packet[0]));
            bundle.putInt("STATEID", packetType);
            bundle.putInt("UNIQUEREQUESTID", uniqueRequestId);
            bundle.putInt("EXPECTEDCLIENTRESPONSED", expectedClientResponse);
            bundle.putBundle("STATEDATA", data);
            bundle.putParcelableArray("MULTIPLEPACKETS", packet);
            bundle.putBoolean("BLOCKPARALLELTRANNY", blockParallelTransaction);
            msg.setData(bundle);
            msg.sendToTarget();
            return uniqueRequestId;
        } else {
            return uniqueRequestId;
        }
    }

    int sendRequest(Packet requestPacket, int expectedProcessorResponse) {
        Message msg = Message.obtain(this.awaitHandler(), 2);
        Bundle bundle = new Bundle();
        int uniqueRequestId = nextRequestId();
        // State id 1 makes the handler read EXPECTEDPROCESSORRSP instead of the client response.
        // No STATEDATA is sent, so the worker gets null update data.
        int packetType = 1;
        bundle.putInt("DEVICEIDENTIFIER", this.getDeviceIdentifier(requestPacket));
        bundle.putParcelable("PACKET", requestPacket);
        bundle.putInt("UNIQUEREQUESTID", uniqueRequestId);
        bundle.putInt("STATEID", packetType);
        bundle.putInt("EXPECTEDPROCESSORRSP", expectedProcessorResponse);
        bundle.putBoolean("BLOCKPARALLELTRANNY", false);
        msg.setData(bundle);
        msg.sendToTarget();
        return uniqueRequestId;
    }

    int sendRequest(Packet requestPacket, byte packetClass, byte packetType) {
        // The masks stop negative bytes from sign-extending: class 0x02 and type (byte)0x81 give
        // 0x0281, whereas an unmasked 0x81 would fill the upper bits with ones. The result is
        // passed on as the expected processor response, with state id 1.
        int requestType = (packetClass & 255) << 8 | packetType & 255;
        return this.sendRequest(requestPacket, requestType);
    }

    // Zero is never handed out as a request id.
    public static int nextRequestId() {
        int nextId = requestCounter.getAndIncrement();
        // After the counter wraps through negative values back to 0, the 0 is skipped by taking
        // the next value. Received transactions are dispatched with id 0, so this keeps them apart
        // from requests.
        return nextId == 0 ? requestCounter.getAndIncrement() : nextId;
    }

    private void queuePending(RequestType transactionType, long machineId, Packet packet, int packetType, int expectedProcessorResponse, int expectedClientResponse, int uniqueRequestId, Bundle updateBundle) {
        PendingRequest pendingRequest = new PendingRequest(transactionType, machineId, packet, packetType, expectedProcessorResponse, expectedClientResponse, uniqueRequestId, updateBundle);
        // Appended at the end, so case 3 sees older requests first.
        this.pendingRequests.add(pendingRequest);
    }

    private void queuePending(RequestType transactionType, long machineId, Packet[] packet, int packetType, int expectedProcessorResponse, int expectedClientResponse, int uniqueRequestId, Bundle updateBundle) {
        PendingRequest pendingRequest = new PendingRequest(transactionType, machineId, packet, packetType, expectedProcessorResponse, expectedClientResponse, uniqueRequestId, updateBundle);
        this.pendingRequests.add(pendingRequest);
    }

    /**
     * Reuses the first idle worker if there is one. Otherwise it starts a new worker, unless ten
     * already exist, in which case the request is queued and nothing else happens. The worker is
     * then registered under machineId, replacing any entry with that id. It gets the packet as a
     * new send, or as an update for a received transaction.
     */
    private void dispatch(RequestType transactionType, long machineId, Packet packet, boolean isLocal, int packetType, int expectedProcessorResponse, int expectedClientResponse, int uniqueRequestId, Bundle updateBundle) {
        MeshStateMachine machine = null;
        if (this.idleWorkers.size() > 0) {
            machine = this.idleWorkers.get(0);
            this.idleWorkers.remove(0);
            machine.reset(machineId);
        } else {
            if (this.workerCount.get() >= 10) {
                this.queuePending(transactionType, machineId, packet, packetType, expectedProcessorResponse, expectedClientResponse, uniqueRequestId, updateBundle);
                return;
            }
            machine = this.createWorker(machineId);
            machine.start();
            this.workerCount.incrementAndGet();
        }
        this.activeWorkers.put(machineId,  machine);
        if (transactionType == RequestType.SEND) {
            machine.sendPacketMessage(packet, packetType, expectedProcessorResponse, expectedClientResponse, uniqueRequestId, updateBundle);
        } else if (transactionType == RequestType.RECEIVE) {
            machine.sendPacketUpdate(packet);
        }

    }

    /**
     * Same worker selection as the single-packet dispatch; only SEND requests reach this overload
     * from the handler, and only SEND is passed on to the worker.
     */
    private void dispatch(RequestType transactionType, long machineId, Packet[] packet, boolean isLocal, int packetType, int expectedProcessorResponse, int expectedClientResponse, int uniqueRequestId, Bundle updateBundle) {
        MeshStateMachine machine = null;
        if (this.idleWorkers.size() > 0) {
            machine = this.idleWorkers.get(0);
            this.idleWorkers.remove(0);
            machine.reset(machineId);
        } else {
            if (this.workerCount.get() >= 10) {
                this.queuePending(transactionType, machineId, packet, packetType, expectedProcessorResponse, expectedClientResponse, uniqueRequestId, updateBundle);
                return;
            }
            machine = this.createWorker(machineId);
            machine.start();
            this.workerCount.incrementAndGet();
        }

        this.activeWorkers.put(machineId, machine);
        if (transactionType == RequestType.SEND) {
            machine.sendMultiPacketMessage(packet, packetType, expectedProcessorResponse, expectedClientResponse, uniqueRequestId, updateBundle);
        }

    }

    /**
     * Searches the queue first: a queued request is simply removed and true is returned, with no
     * worker involved and success ignored. Otherwise the search moves on to active workers.
     */
    boolean cancelRequest(int uniqueRequestId, boolean success) {
        boolean foundAndCanceled = false;
        Iterator<PendingRequest> iterator = this.pendingRequests.iterator();

        PendingRequest pendingItem;
        do {
            if (!iterator.hasNext()) {
                return this.cancelActive(uniqueRequestId, success);
            }
            pendingItem = iterator.next();
        } while(pendingItem.requestId != uniqueRequestId);

        this.pendingRequests.remove(pendingItem);
        foundAndCanceled = true;
        return foundAndCanceled;
    }

    /**
     * Cancels only the first active worker whose handle equals the id, passing success on to
     * sendCancel; returns false when none matches.
     */
    private boolean cancelActive(int uniqueRequestId, boolean success) {
        Iterator<MeshStateMachine> iterator = this.activeWorkers.values().iterator();

        MeshStateMachine machine;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            machine = iterator.next();
        } while(machine.getUniqueHandle() != uniqueRequestId);

        machine.sendCancel(success);
        return true;
    }

    /**
     * Ends the transactions with a device: its requests still queued are dropped and those in
     * flight are cancelled.
     *
     * @param deviceId the device
     * @param isLocal true to cancel even where the current state is not cancellable
     * @return true if the device had any
     */
    boolean removeDevice(int deviceId, boolean isLocal) {
        boolean found = false;
        synchronized (this.pendingRequests) {
            Iterator<PendingRequest> pending = this.pendingRequests.iterator();
            while (pending.hasNext()) {
                PendingRequest request = pending.next();
                // Only queued sends are matched, by the device of their first packet; queued
                // received packets stay in the queue.
                if (request.type == RequestType.SEND && this.getDeviceIdentifier(request.packets[0]) == deviceId) {
                    pending.remove();
                    found = true;
                }
            }
        }
        synchronized (this.activeWorkers) {
            for (MeshStateMachine machine : this.activeWorkers.values()) {
                Packet packet = machine.getCurrentPacket();
                // Workers without a current packet are skipped; isLocal goes to sendCancel as its
                // flag.
                if (packet != null && this.getDeviceIdentifier(packet) == deviceId) {
                    machine.sendCancel(isLocal);
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Returns -1 when no active worker holds the handle, which includes requests that are still
     * queued.
     */
    int getWorkerStateId(int requestHandle) {
        Iterator<MeshStateMachine> iterator = this.activeWorkers.values().iterator();

        MeshStateMachine machine;
        do {
            if (!iterator.hasNext()) {
                return -1;
            }

            machine = iterator.next();
        } while(machine.getUniqueHandle() != requestHandle);

        return machine.getStateId();
    }

    /**
     * Holds the thread only weakly, and every case calls owner.get() directly, so the thread
     * object must stay reachable while messages arrive.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<PacketDispatchThread> owner;

        IncomingHandler(PacketDispatchThread owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Received transactions are dispatched and queued with these defaults left at 0.
            long machineId = 0L;
            int packetType = 0;
            int expectedProcessorRsp = 0;
            int uniqueRequestId = 0;
            int expectedClientRsp = 0;
            Bundle updateData = null;
            Packet receivedPacket = null;
            Packet[] multipleReceivedPacket = null;
            switch(msg.what) {
                case 1:
                    receivedPacket = (Packet)msg.getData().getParcelable("PACKET");
                    if (receivedPacket != null) {
                        machineId = this.owner.get().allocateMachineId(msg.getData().getInt("DEVICEIDENTIFIER"), receivedPacket, false);
                        // A packet for a machine id that is already active continues that
                        // transaction on its worker.
                        if (this.owner.get().activeWorkers.containsKey(machineId)) {
                            this.owner.get().activeWorkers.get(machineId).sendPacketUpdate(receivedPacket);
                        } else {
                            if (this.owner.get().parallelAllowed || this.owner.get().activeWorkers.size() == 0) {
                                this.owner.get().dispatch(RequestType.RECEIVE, machineId, receivedPacket, false, 0, 0, 0, 0, null);
                            } else {
                                // Waits for the running transaction (case 3): a repeat of it would be dropped as a duplicate.
                                this.owner.get().queuePending(RequestType.RECEIVE, machineId, receivedPacket, 0, 0, 0, 0, null);
                            }

                        }
                    }
                    break;
                case 2:
                    boolean blockParallel = false;
                    receivedPacket = (Packet)msg.getData().getParcelable("PACKET");
                    machineId = this.owner.get().allocateMachineId(msg.getData().getInt("DEVICEIDENTIFIER"), receivedPacket, true);
                    uniqueRequestId = msg.getData().getInt("UNIQUEREQUESTID");
                    packetType = msg.getData().getInt("STATEID");
                    blockParallel = msg.getData().getBoolean("BLOCKPARALLELTRANNY");
                    // State id 1 is a processor request and reads EXPECTEDPROCESSORRSP; any other
                    // state id reads the client response, and the unused one stays 0.
                    if (packetType == 1) {
                        expectedProcessorRsp = msg.getData().getInt("EXPECTEDPROCESSORRSP");
                    } else {
                        expectedClientRsp = msg.getData().getInt("EXPECTEDCLIENTRESPONSED");
                    }

                    if (msg.getData().containsKey("STATEDATA")) {
                        updateData = msg.getData().getBundle("STATEDATA");
                    }

                    // A message without PACKET is dropped here, with nothing dispatched or queued.
                    if (receivedPacket != null) {
                        // With blockParallel set, a send for a machine id that already has a
                        // worker waits behind it in the queue.
                        if (this.owner.get().activeWorkers.containsKey(machineId) && blockParallel) {
                            this.owner.get().queuePending(RequestType.SEND, machineId, receivedPacket, packetType, expectedProcessorRsp, expectedClientRsp, uniqueRequestId, updateData);
                        } else {
                            if (this.owner.get().parallelAllowed || this.owner.get().activeWorkers.size() == 0) {
                                this.owner.get().dispatch(RequestType.SEND, machineId, receivedPacket, true, packetType, expectedProcessorRsp, expectedClientRsp, uniqueRequestId, updateData);
                            } else {
                                // Waits for the running transaction (case 3) instead of being dropped.
                                this.owner.get().queuePending(RequestType.SEND, machineId, receivedPacket, packetType, expectedProcessorRsp, expectedClientRsp, uniqueRequestId, updateData);
                            }

                        }
                    }
                    break;
                case 3:
                    machineId = msg.getData().getLong("MACHINEID");
                    // The finished worker moves from active to idle, so the next dispatch can
                    // reuse it.
                    MeshStateMachine machine = this.owner.get().activeWorkers.remove(machineId);
                    if (machine != null) {
                        this.owner.get().idleWorkers.add(machine);
                    }

                    // Starts at most one queued request, oldest first: a received packet always,
                    // and a send only if no worker is active under its machine id. The parallel
                    // rule is not checked here. If no idle worker is left and ten exist, dispatch
                    // queues the request again at the end.
                    if (this.owner.get().pendingRequests.size() > 0) {
                        int i = 0;
                        Iterator<PendingRequest> iterator = this.owner.get().pendingRequests.iterator();

                        while(iterator.hasNext()) {
                            PendingRequest request = iterator.next();
                            if (request.type == RequestType.SEND) {
                                if (!this.owner.get().activeWorkers.containsKey(request.machineId)) {
                                    // Removing by index during iteration is followed straight away
                                    // by break, so the iterator is never advanced again.
                                    this.owner.get().pendingRequests.remove(i);
                                    if (!request.multiple) {
                                        this.owner.get().dispatch(RequestType.SEND, request.machineId, request.packets[0], true, request.stateId, request.processorResponse, request.clientResponse, request.requestId, request.stateData);
                                    } else {
                                        this.owner.get().dispatch(RequestType.SEND, request.machineId, request.packets, true, request.stateId, request.processorResponse, request.clientResponse, request.requestId, request.stateData);
                                    }
                                    break;
                                }
                            } else if (request.type == RequestType.RECEIVE) {
                                this.owner.get().pendingRequests.remove(i);
                                this.owner.get().dispatch(RequestType.RECEIVE, request.machineId, request.packets[0], false, request.stateId, request.processorResponse, request.clientResponse, request.requestId, request.stateData);
                                break;
                            }
                            ++i;
                        }
                    }

                    // Returning instead of breaking has the same effect, since nothing follows the
                    // switch.
                    return;
                case 4:
                    blockParallel = false;
                    packetType = msg.getData().getInt("STATEID");
                    // Same routing as case 2, applied to the whole packet array as one
                    // transaction.
                    multipleReceivedPacket = (Packet[])msg.getData().getParcelableArray("MULTIPLEPACKETS");
                    machineId = this.owner.get().allocateMachineId(msg.getData().getInt("DEVICEIDENTIFIER"), multipleReceivedPacket, true);
                    blockParallel = msg.getData().getBoolean("BLOCKPARALLELTRANNY");
                    if (packetType == 1) {
                        expectedProcessorRsp = msg.getData().getInt("EXPECTEDPROCESSORRSP");
                    } else {
                        expectedClientRsp = msg.getData().getInt("EXPECTEDCLIENTRESPONSED");
                    }

                    uniqueRequestId = msg.getData().getInt("UNIQUEREQUESTID");
                    if (msg.getData().containsKey("STATEDATA")) {
                        updateData = msg.getData().getBundle("STATEDATA");
                    }

                    if (this.owner.get().activeWorkers.containsKey(machineId) && blockParallel) {
                        this.owner.get().queuePending(RequestType.SEND, machineId, multipleReceivedPacket, packetType, expectedProcessorRsp, expectedClientRsp, uniqueRequestId, updateData);
                    } else {
                        if (this.owner.get().parallelAllowed || this.owner.get().activeWorkers.size() == 0) {
                            this.owner.get().dispatch(RequestType.SEND, machineId, multipleReceivedPacket, true, packetType, expectedProcessorRsp, expectedClientRsp, uniqueRequestId, updateData);
                        } else {
                            // Waits for the running transaction (case 3) instead of being dropped.
                            this.owner.get().queuePending(RequestType.SEND, machineId, multipleReceivedPacket, packetType, expectedProcessorRsp, expectedClientRsp, uniqueRequestId, updateData);
                        }

                    }
                    break;
                default:
                    // Forwards any other code, with its data unchanged, to clientHandler, which
                    // launch must have set.
                    Message clientMsg = Message.obtain(this.owner.get().clientHandler, msg.what);
                    clientMsg.setData(msg.getData());
                    clientMsg.sendToTarget();
            }

        }
    }

    /**
     * SEND marks outgoing requests; RECEIVE marks transactions started by a received packet.
     */
    private enum RequestType {
        SEND,
        RECEIVE
    }

    /**
     * Stores the dispatch arguments of a request that could not start yet; multiple tells case 3
     * which dispatch overload to call.
     */
    class PendingRequest {
        RequestType type;
        long machineId;
        boolean multiple;
        int stateId;
        int clientResponse;
        int processorResponse;
        int requestId;
        Bundle stateData;
        Packet[] packets;

        public PendingRequest(RequestType type, long machineId, Packet packet, int stateId, int processorResponse, int clientResponse, int requestId, Bundle stateData) {
            this.type = type;
            this.machineId = machineId;
            // Wrapping the single packet lets callers read packets[0] whatever the request kind.
            this.packets = new Packet[]{packet};
            this.multiple = false;
            this.stateId = stateId;
            this.processorResponse = processorResponse;
            this.clientResponse = clientResponse;
            this.requestId = requestId;
            // A null stateData leaves the field at its default null, the same as assigning it.
            if (stateData != null) {
                this.stateData = stateData;
            }

        }

        public PendingRequest(RequestType type, long machineId, Packet[] blocks, int stateId, int processorResponse, int clientResponse, int requestId, Bundle stateData) {
            this.type = type;
            this.machineId = machineId;
            if (blocks != null) {
                // Arrays.copyOf makes a new array holding the same Packet references, so later
                // changes to the caller's array do not affect the queued request.
                this.packets = Arrays.copyOf(blocks, blocks.length);
            }

            this.multiple = true;
            this.stateId = stateId;
            this.processorResponse = processorResponse;
            this.clientResponse = clientResponse;
            this.requestId = requestId;
            if (stateData != null) {
                this.stateData = stateData;
            }

        }
    }
}
