/*
 * Runs MASP on a PacketDispatchThread. The send methods build raw packets with the opcode at byte
 * 0 and a counter from nextSequence as the last byte they write. Each packet is either routed once
 * or registered with sendRequest, so that a MaspStateMachine carries the exchange on. Incoming
 * packets reach that machine through getDeviceIdentifier and allocateMachineId, which give a
 * request and its replies the same id. The associations map keeps the authorisation codes given to
 * startAssociation for hasAssociation and getAssociationAuth.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The MASP processor: association of devices and the distribution of the network key and IV. MASP
 * packets carry no MCP header: byte 0 is the opcode and the payload travels in clear, guarded by
 * the MASPKEY MIC. Each transaction runs in a {@link MaspStateMachine}, one at a time.
 */
final class MaspProtocol extends PacketDispatchThread {

    /**
     * Created lazily by awaitHandler and cleared by shutdown, so a later call builds a fresh
     * instance.
     */
    private static MaspProtocol instance;

    /**
     * The 8 bytes put before a MASP payload when its MIC is computed (MeshSecurity.hmacWithStoredKey).
     * Nothing in the code sets them, so they stay zero.
     */
    static byte[] scratchBuffer = new byte[8];

    /**
     * Put, reversed, at the head of the association confirmation input
     * (MaspStateMachine.computeConfirmation). The value devices expect can't be worked out from
     * this code; both ends of an association only need the same one.
     */
    static byte[] CONFIRMATION_PREFIX = new byte[0];

    /**
     * These values are what getDeviceIdentifier and handleLocally compare against byte 0 of a
     * packet.
     */
    private static final byte MESH_APPEARANCE_ADVERTISE = 0;
    private static final byte MESH_UUID_ADVERTISE = 1;
    private static final byte MESH_ASSOCIATION_REQUEST = 2;

    /** Authorisation codes of the devices being associated, by UUID hash. */
    private final Map<Integer, Long> associations = Collections.synchronizedMap(new HashMap<Integer, Long>());
    /**
     * Shared by every MASP packet this instance sends; only its low 8 bits go on air (see
     * nextSequence).
     */
    private final AtomicInteger sequence = new AtomicInteger(0);
    private final SecureRandom random = new SecureRandom();
    /**
     * Holds only the id of the most recent association request, from either startAssociation or
     * startLocalAssociation; cancelAssociation cancels that one.
     */
    private int associationRequestId = 0;

    private MaspProtocol() {
        super(false);

        super.setName("MASP-" + getId());

        // The inherited worker and request collections are created here, wrapped as synchronized,
        // before the thread is used.
        idleWorkers = Collections.synchronizedList(new ArrayList<MeshStateMachine>(10));
        activeWorkers = Collections.synchronizedMap(new HashMap<Long, MeshStateMachine>(10));
        pendingRequests = Collections.synchronizedList(new ArrayList<PendingRequest>());
        workerCount = new AtomicInteger(0);
    }

    static MaspProtocol awaitHandler() {
        if (null == instance) {
            instance = new MaspProtocol();
        }
        return instance;
    }

    static MaspProtocol getInstance() { return awaitHandler(); }

    @Override
    MeshStateMachine createWorker(long machineId) {
        // Every machine this processor runs is a MaspStateMachine, keyed by the id from
        // allocateMachineId.
        return new MaspStateMachine(machineId, workerHandler);
    }

    @Override
    void shutdown() {
        super.shutdown();
        // Cleared after the base shutdown, so awaitHandler creates a new instance instead of
        // returning the stopped one.
        instance = null;
    }

    /** MASP payloads are sent in clear. */
    @Override
    byte[] encodePayload(byte[] payload) {
        return payload;
    }

    /** MASP payloads arrive in clear. */
    @Override
    void onPayload(byte[] payload) {
    }

    /** Drops packets too short to carry the identifier of their sender. */
    @Override
    boolean handleLocally(Packet packet) {
        // Returns true, which drops the packet, when the packet can't hold its sender's
        // identifier. A UUID advert needs the opcode plus 16 UUID bytes (17); any other opcode
        // needs the opcode plus 4 bytes (5). So a 10-byte UUID advert is dropped, while a 10-byte
        // association request passes.
        return packet.getDataLength() < (packet.getByte(0) == MESH_UUID_ADVERTISE ? 17 : 5);
    }

    @Override
    int getPacketDeviceId(Packet packet) {
        return getDeviceIdentifier(packet);
    }

    /**
     * The UUID hash at 1..4, the hash of the UUID at 1..16 for a UUID advert, or the device ID at
     * 1..2 for the key and IV distribution opcodes (15 to 25).
     */
    @Override
    int getDeviceIdentifier(Packet packet) {
        // getByte gives a signed value, so an opcode byte of 0x80 or more reads as negative and
        // takes the default 4-byte branch.
        int opcode = packet.getByte(0);
        if (opcode == MESH_UUID_ADVERTISE) {
            // The int cast keeps only the low 32 bits of the 64-bit hash of the 16 UUID bytes.
            return (int) MeshSecurity.hashToLong(packet.readBytes(1, 16, false), false, true);
        }
        if (opcode >= 15 && opcode <= 25) {
            return packet.readInt(1, 2, true);
        }
        return packet.readInt(1, 4, true);
    }

    /** A request and its replies carry the same identifier, so they share a machine. */
    @Override
    long allocateMachineId(int deviceId, Packet packet, boolean outgoing) {
        // The mask keeps the id unsigned: a hash of -1 becomes 4294967295 rather than -1, so ids
        // of either sign map to distinct non-negative machine ids.
        return deviceId & 0xffffffffL;
    }

    @Override
    long allocateMachineId(int deviceId, Packet[] packets, boolean outgoing) {
        return deviceId & 0xffffffffL;
    }

    /**
     * Associate a device: send it the association request and run the initiator's exchange.
     *
     * @param uuidHash31 The 31-bit UUID hash of the device.
     * @param authCode The device's authorisation code.
     * @param authKnown True if authCode is known.
     * @param deviceId The device ID to give the device.
     * @return The request ID; the result is what 102, or 103 on failure.
     */
    int startAssociation(int uuidHash31, long authCode, boolean authKnown, int deviceId) {
        byte[] uuidHash = new byte[4];
        // Written little-endian, so 0x12345678 goes into the packet as 78 56 34 12.
        ByteUtils.writeInt(uuidHash31, uuidHash, 0, 4, true);
        if (authKnown) {
            // A known code is stored under its hash; an unknown code leaves any earlier entry for
            // this hash in place.
            associations.put(uuidHash31, authCode);
        }
        // 15 bytes: opcode at 0, hash at 1..4, auth flag at 5, the 8-byte method field at 6..13,
        // counter at 14.
        Packet packet = new Packet(Packet.Protocol.MASP, 15);
        packet.setByte(MESH_ASSOCIATION_REQUEST, 0);
        packet.writeBytes(uuidHash, 0, 1, 4, false);
        packet.setByte((byte) (authKnown ? 1 : 0), 5);
        // The responder requires bit 0: authentication method 1, the only one the exchange completes.
        packet.writeLong(1L, 6, 8, true);
        packet.setByte((byte) nextSequence(), 14);

        Bundle bundle = new Bundle();
        bundle.putByteArray("UUIDHASH31", uuidHash);
        bundle.putInt("DeviceIdSrc", deviceId);
        // The bundle gives the exchange's states the hash and the device id to assign, and the
        // returned id is kept so cancelAssociation can reach this request.
        associationRequestId = sendRequest(packet, 3, bundle, 102);
        return associationRequestId;
    }

    /**
     * Advertise this device for association: its UUID and its appearance are repeated until an
     * initiator asks to associate, and the responder's exchange then runs.
     *
     * @param shortName The name advertised (up to 9 bytes).
     * @param uuid The UUID advertised.
     * @param useAuth True if authCode authenticates the association.
     * @param authCode The authorisation code.
     */
    void startLocalAssociation(String shortName, UUID uuid, boolean useAuth, long authCode) {
        byte[] uuidBytes = new byte[16];
        // Both halves are written big-endian and the whole array is then reversed, so uuidBytes
        // holds the 128-bit UUID least significant byte first.
        ByteUtils.writeLong(uuid.getMostSignificantBits(), uuidBytes, 0, 8, false);
        ByteUtils.writeLong(uuid.getLeastSignificantBits(), uuidBytes, 8, 8, false);
        ByteUtils.reverse(uuidBytes);
        int uuidHash31 = MeshApiThread.uuidToHash(uuid);

        Packet appearance = new Packet(Packet.Protocol.MASP, 18);
        appearance.setByte(MESH_APPEARANCE_ADVERTISE, 0);
        appearance.writeInt(uuidHash31, 1, 4, true);
        // Bytes 5..7 hold the appearance, which the callers don't give: left 0.
        byte[] name = shortName.getBytes();
        // The name fills bytes 8..16 at most, so a name longer than 9 bytes in the default charset
        // is cut to 9, and a shorter one writes fewer bytes.
        appearance.writeBytes(name, 0, 8, Math.min(name.length, 9), false);
        Packet uuidAdvert = new Packet(Packet.Protocol.MASP, 18);
        uuidAdvert.setByte(MESH_UUID_ADVERTISE, 0);
        uuidAdvert.writeBytes(uuidBytes, 0, 1, 16, false);

        Bundle bundle = new Bundle();
        // The responder writes this hash reversed, so it is kept most significant byte first.
        byte[] uuidHash = new byte[4];
        ByteUtils.writeInt(uuidHash31, uuidHash, 0, 4, false);
        bundle.putByteArray("UUIDHASH31", uuidHash);
        if (useAuth) {
            bundle.putLong("AUTHCODE", authCode);
        }
        // Both adverts go into a single request, so one request id covers them; that id is kept
        // for cancelAssociation.
        associationRequestId = sendRequests(new Packet[]{appearance, uuidAdvert}, 9, bundle, 104, false);
    }

    /**
     * Cancel the association started last.
     */
    void cancelAssociation() {
        cancelRequest(associationRequestId, true);
    }

    /**
     * Send a reset to a device: a random value and its signature with the device's reset key.
     * Opcode 24: device ID at 1..2, random at 3..8, signature at 9..14, counter at 15 (the layout
     * follows MaspStateMachine.onPacketReceived's counter position).
     */
    void sendKeyConfirm(int deviceId, byte[] random6, byte[] mac6) {
        Packet packet = new Packet(Packet.Protocol.MASP, 16);
        packet.setByte((byte) 24, 0);
        packet.writeInt(deviceId, 1, 2, true);
        // random6 and mac6 must each hold at least 6 bytes; only their first 6 are copied.
        packet.writeBytes(random6, 0, 3, 6, false);
        packet.writeBytes(mac6, 0, 9, 6, false);
        packet.setByte((byte) nextSequence(), 15);
        // Sent once with routePacket; no request is registered, so no reply is matched.
        routePacket(packet);
    }

    /**
     * Broadcast a 16-byte key to devices not yet associated. Opcode 14: key at 1..16, counter at 17.
     */
    void sendNonce(byte[] key) {
        Packet packet = new Packet(Packet.Protocol.MASP, 18);
        packet.setByte((byte) 14, 0);
        // Only the first 16 bytes of key are copied, into 1..16.
        packet.writeBytes(key, 0, 1, 16, false);
        packet.setByte((byte) nextSequence(), 17);
        routePacket(packet);
    }

    /**
     * Set the attention state of a device before it is associated. Opcode 25: UUID hash at 1..4,
     * attention at 5, duration at 6..7, counter at 9. What byte 8 holds can't be worked out: 0.
     */
    void sendStatus(int uuidHash, boolean attention, int duration) {
        Packet packet = new Packet(Packet.Protocol.MASP, 10);
        packet.setByte((byte) 25, 0);
        packet.writeInt(uuidHash, 1, 4, true);
        packet.setByte((byte) (attention ? 1 : 0), 5);
        packet.writeInt(duration, 6, 2, true);
        packet.setByte((byte) nextSequence(), 9);
        // Routed once without a request, like the other single-packet senders here.
        routePacket(packet);
    }

    /**
     * Send a device a new network key (from the pass phrase) and IV, signed with its reset key.
     * The device answers which of them it needs (opcode 17); the result is what 108.
     *
     * @return The request ID.
     */
    int startNetworkKeyExchange(int deviceId, byte[] resetKey, String passPhrase, byte[] iv) {
        Bundle bundle = new Bundle();
        // keyExchangeRequest runs as an argument, before sendRequest, so the bundle already holds
        // the key material when the request is registered.
        return sendRequest(keyExchangeRequest(deviceId, resetKey, passPhrase, iv, bundle), 16, bundle, 108);
    }

    /**
     * Answer a device's request for the network key and IV. The device answers which of them it
     * needs (opcode 22); the result is what 108. The packet that answers a request can't be worked
     * out from this code: the key exchange request is sent, and the request's signature is taken
     * as the device's random value RND1, which the exchange's MACs use.
     *
     * @return The request ID.
     */
    int respondKeyExchange(int deviceId, byte[] signature, byte[] resetKey, String passPhrase, byte[] iv) {
        Bundle bundle = new Bundle();
        // Put before keyExchangeRequest adds its entries; the two sets of keys differ, so neither
        // overwrites the other.
        bundle.putByteArray("RND1", signature);
        return sendRequest(keyExchangeRequest(deviceId, resetKey, passPhrase, iv, bundle), 20, bundle, 108);
    }

    /**
     * Opcode 15: device ID at 1..2, the random value RND0 at 3..6, counter at 8. What byte 7 holds
     * can't be worked out: 0. The bundle gets what the exchange's states read.
     */
    private Packet keyExchangeRequest(int deviceId, byte[] resetKey, String passPhrase, byte[] iv, Bundle bundle) {
        byte[] rnd0 = new byte[4];
        // RND0 is 4 fresh bytes from the SecureRandom for every request.
        fillRandom(rnd0);
        // Derived as MeshSecurity.storeKey derives NETKEY.
        byte[] networkKey = MeshSecurity.hashPair(passPhrase, "\0" + "MCP");
        // Reversed in place after hashing; this is the byte order stored under _NetworkKey.
        ByteUtils.reverse(networkKey);

        // 9 bytes: opcode at 0, device id at 1..2, RND0 at 3..6, byte 7, counter at 8.
        Packet packet = new Packet(Packet.Protocol.MASP, 9);
        packet.setByte((byte) 15, 0);
        packet.writeInt(deviceId, 1, 2, true);
        packet.writeBytes(rnd0, 0, 3, 4, false);
        packet.setByte((byte) nextSequence(), 8);

        bundle.putByteArray("Dhm_key", resetKey);
        bundle.putByteArray("RND0", rnd0);
        bundle.putByteArray("NetworkIv", iv);
        bundle.putByteArray("_NetworkKey", networkKey);
        bundle.putInt("DeviceIdSrc", deviceId);
        return packet;
    }

    boolean hasAssociation(int uuidHash31) {
        return associations.containsKey(uuidHash31);
    }

    long getAssociationAuth(int uuidHash31) {
        // Unboxing a missing entry throws NullPointerException, so callers check hasAssociation
        // first.
        return associations.get(uuidHash31);
    }

    void removeAssociation(int uuidHash31) {
        associations.remove(uuidHash31);
    }

    /** The value for the counter byte that ends a MASP packet. */
    int nextSequence() {
        // Counts 1, 2, ... 255 and gives 0 on the 256th call, since only the low byte of the
        // running count is kept.
        return sequence.incrementAndGet() & 0xff;
    }

    void fillRandom(byte[] buffer) {
        // Fills the whole buffer, so its length sets how many random bytes are drawn.
        random.nextBytes(buffer);
    }
}
