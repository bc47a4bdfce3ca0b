/*
 * Moves raw mesh frames between the bearer layer and the MCP and MASP handlers on two worker
 * threads, each draining its own bounded queue. Each inbound frame is split into payload, 8-byte
 * MIC and TTL byte, and is dropped if its MIC is among the last 100 recorded. The MIC is then
 * checked against the NETKEY first and the MASPKEY second to pick the handler. Outbound packets
 * get a TTL, an MCP message ID and encryption before the MIC and TTL are appended and the frame
 * goes to BearerManager. startThreads must run before queued packets are processed.
 */
package com.calterex.internal.mesh_le;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PacketDispatcher {

    private static PacketDispatcher instance;

    /**
     * Both queues hold at most 10 packets; put blocks the caller while a queue is full.
     */
    private ArrayBlockingQueue<Packet> outboundQueue   = new ArrayBlockingQueue<Packet>(10);
    private ArrayBlockingQueue<Packet> inboundQueue    = new ArrayBlockingQueue<Packet>(10);

    private long timeoutMs= 1000;
    private int retryCount = 20;

    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Insertion-ordered, so iteration yields the oldest ID first; rememberId caps it at 100
     * entries.
     */
    private LinkedHashSet<Long> recentIds = new LinkedHashSet<Long>(100);

    /**
     * Used when a packet's TTL is -1; processOutbound keeps only its low 8 bits.
     */
    private int defaultTtl = 255;

    private Runnable receiveTask = new Runnable() {
        @Override
        public void run() {
            // take throws when stopThreads interrupts the thread, which ends the loop; the send
            // task below works the same way.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Packet packet = inboundQueue.take();
                    processInbound(packet);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    };

    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Packet packet = outboundQueue.take();
                    processOutbound(packet);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    };
    private Thread receiveThread = null;
    private Thread sendThread = null;

    private PacketDispatcher() {
        MeshSecurity.storeKey("MASPKEY", "", "\0" + "MASP");
        try
        {
            // The NETKEY is stored only when getKey throws IndexOutOfBoundsException for it, so an
            // existing NETKEY is kept; the MASPKEY is stored on every construction.
            MeshSecurity.getKey("NETKEY");
        }
        catch(IndexOutOfBoundsException e)
        {
            MeshSecurity.storeKey("NETKEY", "ANTELOPEMONKEYPO", "\0" + "MCP");
        }
        MeshSecurity.generateKeyPair();
    }

    public static PacketDispatcher getInstance() {
        if (null == instance) {
            instance = new PacketDispatcher();
        }

        return instance;
    }

    public void setTimeoutMs(long newTimeoutMs) {
        timeoutMs= newTimeoutMs;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void setRetryCount(int newRetryCount) {
        // Stores one more than given: setRetryCount(3) makes getRetryCount return 4.
        retryCount = newRetryCount+1;
    }

    public int getRetryCount() {
        return retryCount;
    }

    void startThreads() {
        // compareAndSet makes repeated calls start the threads only once; stopThreads resets the
        // flag so they can be started again.
        if (running.compareAndSet(false, true)) {
            receiveThread = new Thread(receiveTask);
            sendThread = new Thread(sendTask);
            receiveThread.start();
            sendThread.start();
        }
    }

    void stopThreads() {
        if (running.compareAndSet(true, false)) {
            receiveThread.interrupt();
            sendThread.interrupt();
            receiveThread   = null;
            sendThread      = null;
            // Dropping the instance makes the next getInstance build a new dispatcher, running the
            // key setup in the constructor again.
            instance = null;
        }
    }

    public void enqueueInbound(Packet packet) {
        try {
            // Null packets are ignored; an interrupt while waiting for queue space drops the
            // packet without notice.
            if(inboundQueue!=null && packet!=null)
                inboundQueue.put(packet);
        } catch (InterruptedException e) {
        }
    }

    void enqueueOutbound(Packet packet) {
        try {
            if(outboundQueue!=null && packet!=null)
                outboundQueue.put(packet);
        } catch (InterruptedException e) {
        }
    }

    private synchronized void rememberId(long packetId) {
        // At 100 entries the oldest is removed before adding; re-adding an ID already present
        // still removes the oldest, leaving 99.
        if(recentIds.size()>=100)
        {
                Iterator<Long> i = recentIds.iterator();
                recentIds.remove(i.next());
                recentIds.add(packetId);
        }
        else
        {
            recentIds.add(packetId);
        }
    }

    void processInbound(Packet packet) {
        // Frames are payload, then an 8-byte MIC, then one TTL byte, so more than 9 bytes are
        // needed for any payload, and frames above 27 bytes are ignored. A 27-byte frame gives an
        // 18-byte payload, the MIC at 18 to 25 and the TTL at 26.
        if (packet.getDataLength() - 9 <= 0) { // not enough room for all the header fields
            return;
        }
        if (packet.getDataLength()>27){
            return;
        }
        // determine packet type using the NETKEY and MASPKEY in that order
        byte[] payload = packet.readBytes(0, packet.getDataLength() - 9, false);
        byte[] encryptedMic =  null;
        // The MIC bytes double as the packet ID for duplicate detection. processOutbound records
        // the MIC of every frame it sends, so copies of this device's own transmissions are
        // dropped here.
        long packetId = packet.readLong(payload.length, 8, false);
        synchronized(this)
        {
            if (recentIds.contains(packetId))
            {
                return;
            }
        }
        // The ID is recorded before the MIC is checked, so a frame that matches neither key is
        // still remembered.
        rememberId(packetId);
        encryptedMic = packet.readBytes(payload.length, 8, false);
        byte ttl = packet.getByte(payload.length + 8);

        // MCP
        byte[] MIC = MeshSecurity.computeMic("NETKEY", payload);
        // The MIC is computed over the still-encrypted payload, matching processOutbound, which
        // computes it over the ciphertext.
        if (null != MIC && Arrays.equals(encryptedMic, MIC))
        {
            if (payload.length < 8) {
                Log.e("Mesh:MTL", "Bad MCP packet received. Length is too short (length= "+payload.length+")");
            }

            try
            {
                // onPayload decrypts in place, so payload holds plaintext when the Packet is built
                // below.
                McpProcessor.awaitHandler().onPayload(payload);
            }
            catch(CryptoException e)
            {
                Log.e("Mesh:MTL", "Failed to decrypt MCP packet. Dropped.");
                return;
            }

            // Fire the resultant packet:
            McpProcessor.awaitHandler().postReceived(new Packet(Packet.Protocol.MCP, payload, packet.getRssi(), ttl, packet.getPacketId()));
        }
        // MASP
        else
        {
            MIC = MeshSecurity.computeMic("MASPKEY", payload);

            // A frame whose MIC matches neither key is dropped silently.
            if (null != MIC && Arrays.equals(encryptedMic, MIC))
            {
                MaspProtocol.awaitHandler().onPayload(payload);

                // Fire the resultant packet:
                MaspProtocol.awaitHandler().postReceived(new Packet(Packet.Protocol.MASP, payload, packet.getRssi(), ttl, packet.getPacketId()));
            }
        }
    }

    void processOutbound(Packet packet) {
        byte[] MIC = null;
        byte[] encryptedPacket = null;
        int ttl = packet.getTtl();
        byte outTtl;

        // -1 selects defaultTtl; any other value is cut to its low byte, so 300 becomes 44.
        outTtl = (ttl == -1 ? (byte)(defaultTtl&0xff) : (byte)(ttl&0xff));

        Packet.Protocol protocol = packet.getProtocol();

        if (protocol == Packet.Protocol.MASP){
            encryptedPacket = MaspProtocol.awaitHandler().encodePayload(packet.getDataCopy());
            if(encryptedPacket!=null) {
                MIC = MeshSecurity.computeMic("MASPKEY", encryptedPacket);
            }
        } else if (protocol == Packet.Protocol.MCP) {
            // Set the message ID
            packet.writeLong(McpProcessor.awaitHandler().nextMessageId(), 0, 3, true);
            // Encrypt the payload
            byte[] packetData = packet.getDataCopy();

            try {
                // A CryptoException leaves encryptedPacket null, which is logged below; a protocol
                // that is neither MASP nor MCP ends the same way.
                encryptedPacket = McpProcessor.awaitHandler().encodePayload(packetData);
            } catch (CryptoException e) {
            }

            if(encryptedPacket!=null) {
                MIC = MeshSecurity.computeMic("NETKEY", encryptedPacket);
            }
        }
        if(encryptedPacket == null)
        {
            Log.e("Mesh:MTL", "Encryption failed! Packet not sent.");
        }
        else
        {
            // A 16-byte ciphertext becomes a 25-byte frame: 16 payload bytes, 8 MIC bytes and the
            // TTL last, the layout processInbound splits.
            byte[] messageToSend = new byte[encryptedPacket.length + 9];

            // store the MIC in the history
            rememberId(ByteUtils.readLong(MIC,0,8,false));
            // prepare the packet to be received by the bearer
            System.arraycopy(encryptedPacket, 0,
                    messageToSend, 0, encryptedPacket.length);
            System.arraycopy(MIC, 0,
                    messageToSend, encryptedPacket.length, 8);
            messageToSend[messageToSend.length - 1] = (byte)outTtl;
            //send it to the bearer layer using the bearer manager
            BearerManager.getInstance().sendBytes(messageToSend);
        }
    }

     public int getDefaultTtl() {
        return defaultTtl;
    }
    public void setDefaultTtl(int defaultTtl) {
        // Stored as given; only the low 8 bits reach the frame, so a value of 256 sends TTL 0.
        this.defaultTtl = defaultTtl;
    }

}
