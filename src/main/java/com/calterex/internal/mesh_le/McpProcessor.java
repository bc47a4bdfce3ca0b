/*
 * Runs the MCP side of the mesh stack on a PacketDispatchThread. A static block registers every
 * known MCP response layout with McpMessageProcessor, and the singleton builds outgoing packets,
 * hands out message IDs and counters, encrypts and decrypts payloads with the NETKEY, and decides
 * which received packets pass on and which state-machine ID they belong to. PacketDispatcher calls
 * nextMessageId and encodePayload when sending, and onPayload then postReceived when receiving.
 * handleLocally reads the minimum lengths these registrations leave in ExtendedOpcodeMap; the
 * static block runs when the class is initialised, before any instance exists.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.util.SparseArray;

import com.calterex.ixteno.MeshAction;
import com.calterex.ixteno.SensorValue;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class McpProcessor extends PacketDispatchThread {

    private static McpProcessor instance;
    private SensorValueDecoder sensorParser;

    private ActionEncoder actionEncoder;

    /**
     * Fixed 8-byte buffer; setNetworkIv copies into it and getNetworkIv copies out of it, so
     * neither method hands out the array itself.
     */
    byte[] networkIv = new byte[8];

    /**
     * Read and written only through the synchronized accessors below; starts at the lowest short
     * value.
     */
    private short sequence = Short.MIN_VALUE;
    /**
     * Holds the last MCP message ID handed out; only its low 24 bits are used.
     */
    private AtomicInteger messageCounter = new AtomicInteger(0);
    private AtomicInteger commandCounter = new AtomicInteger(0);

    private SparseArray<Long> lastSeenTimes = new SparseArray<Long>();
    /**
     * Holds 16-bit values from addSeenId; handleLocally also searches it for unregistered opcode
     * values. Duplicates are kept.
     */
    ArrayList<Integer> seenIds = new ArrayList<Integer>();

    static
    {
        // Plain opcodes place their fields from offset 8, just after the opcode at byte 7; here
        // the Handler receives what code 0xCA with a LONG read from bytes 8 to 15.
        McpMessageProcessor.registerOpcode((byte)0x0A, 0xCA)
                .addField(McpMessageProcessor.FieldType.LONG, 8, 8, "UUIDHASH64");

        McpMessageProcessor.registerOpcode((byte)0x14, 0xFF)
                .addField(McpMessageProcessor.FieldType.INT, 10, 1, "TxDeviceRepeatCount")
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "TxRelayRepeatCount")
                .addField(McpMessageProcessor.FieldType.INT, 8, 1, "TxQueueSize");

        McpMessageProcessor.registerOpcode((byte)0x0E, 0xCB)
                .addField(McpMessageProcessor.FieldType.INT, 8, 1, "Model")
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "NumGroups");

        McpMessageProcessor.registerOpcode((byte)0x11, 0xCC)
                .addField(McpMessageProcessor.FieldType.INT, 8, 1, "Model")
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "GroupIndex")
                .addField(McpMessageProcessor.FieldType.INT, 10, 1, "Instance")
                .addField(McpMessageProcessor.FieldType.INT, 11, 2, "GroupID");

        McpMessageProcessor.registerOpcode((byte)0x79, 0xCE)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "Major")
                .addField(McpMessageProcessor.FieldType.INT, 10, 2, "Minor")
                .addField(McpMessageProcessor.FieldType.INT, 12, 4, "Reserved");

        // Extended registrations start fields at offset 9, because byte 8 holds the lower opcode
        // byte that handleLocally combines with byte 7.
        McpMessageProcessor.registerExtendedOpcode((byte)0x89, (byte)0x05, 0xD0)
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "Power");

        McpMessageProcessor.registerExtendedOpcode((byte)0x8a, (byte)0x08, 0xCF)
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "Power")
                .addField(McpMessageProcessor.FieldType.INT, 10, 1, "Level")
                .addField(McpMessageProcessor.FieldType.INT, 11, 1, "Red")
                .addField(McpMessageProcessor.FieldType.INT, 12, 1, "Green")
                .addField(McpMessageProcessor.FieldType.INT, 13, 1, "Blue")
                .addField(McpMessageProcessor.FieldType.INT, 14, 2, "ColorTemperature")
                .addField(McpMessageProcessor.FieldType.INT, 16, 1, "Supports");

        McpMessageProcessor.registerExtendedOpcode((byte)0x8a, (byte)0x0d, 0xE7)
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "White");

        McpMessageProcessor.registerExtendedOpcode((byte)0x8a, (byte)0x0e, 0xE6)
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "White");

        McpMessageProcessor.registerExtendedOpcode((byte)0x82, (byte)0x01, 0xD2)
                .addField(McpMessageProcessor.FieldType.BYTE_ARRAY, 9, 4, "ArbitaryData")
                .addField(McpMessageProcessor.FieldType.INT, 13, 1, "TTLAtRx")
                .addField(McpMessageProcessor.FieldType.INT, 14, 1, "RSSIAtRx");

        McpMessageProcessor.registerExtendedOpcode((byte)0x84, (byte)0x01, 0xD3)
                .addField(McpMessageProcessor.FieldType.BOOLEAN, 9, 1, "AttractAttention");

        McpMessageProcessor.registerOpcode((byte)0x53, 0xED)
           .addField(McpMessageProcessor.FieldType.INT, 8, 4, "ActionIds");

        McpMessageProcessor.registerOpcode((byte)0x55, 0xEC)
                .addField(McpMessageProcessor.FieldType.INT, 8, 4, "ActionIds");

        McpMessageProcessor.registerExtendedOpcode((byte)0x81, (byte)0x02, 0xCD)
                .addField(McpMessageProcessor.FieldType.INT, 9, 2, "BearerRelayActive")
                .addField(McpMessageProcessor.FieldType.INT, 11, 2, "BearerEnabled")
                .addField(McpMessageProcessor.FieldType.INT, 13, 2, "BearerPromiscuous");

        McpMessageProcessor.registerExtendedOpcode((byte)0x83, (byte)0x01, 0xDE)
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "BatteryLevel")
                .addField(McpMessageProcessor.FieldType.INT, 10, 1, "BatteryState");

        McpMessageProcessor.registerOpcode((byte)0x77, 0xE8)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "TimeInterval");

        McpMessageProcessor.registerOpcode((byte)0x04, 0xFE)
                .addField(McpMessageProcessor.FieldType.BYTE_ARRAY, 8, 8, "ResetSignature");

        McpMessageProcessor.registerExtendedOpcode((byte)0xEF, (byte)0x03, 0xE9)
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "PART")
                .addField(McpMessageProcessor.FieldType.INT, 10, 2, "NEIGHBOUR1_ID")
                .addField(McpMessageProcessor.FieldType.INT, 12, 1, "NEIGHBOUR1_RATE")
                .addField(McpMessageProcessor.FieldType.INT, 13, 1, "NEIGHBOUR1_RSSI")
                .addField(McpMessageProcessor.FieldType.INT, 14, 2, "NEIGHBOUR2_ID")
                .addField(McpMessageProcessor.FieldType.INT, 16, 1, "NEIGHBOUR2_RATE")
                .addField(McpMessageProcessor.FieldType.INT, 17, 1, "NEIGHBOUR2_RSSI");

        McpMessageProcessor.registerOpcode((byte)0x24, 0xDB)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "Type")
                .addField(McpMessageProcessor.FieldType.INT, 10, 1, "RepeatInterval");

        McpMessageProcessor.registerOpcode((byte)0x08, 0xE3)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "TxInterval")
                .addField(McpMessageProcessor.FieldType.INT, 10, 2, "TxDuration")
                .addField(McpMessageProcessor.FieldType.INT, 12, 1, "RxDutyCycle")
                .addField(McpMessageProcessor.FieldType.INT, 13, 1, "TxPower")
                .addField(McpMessageProcessor.FieldType.INT, 14, 1, "TTL");

        McpMessageProcessor.registerOpcode((byte)0x63, 0xEF)
                .addField(McpMessageProcessor.FieldType.BYTE, 8, 1, "BeaconType")
                .addField(McpMessageProcessor.FieldType.BYTE, 9, 1, "BeaconInterval")
                .addField(McpMessageProcessor.FieldType.INT, 10, 2, "BeaconMeshInterval")
                .addField(McpMessageProcessor.FieldType.BYTE, 12, 1, "BeaconMeshTime")
                .addField(McpMessageProcessor.FieldType.BYTE, 13, 1, "BeaconTxPower")
                .addField(McpMessageProcessor.FieldType.BYTE, 14, 1, "BeaconBatteryLevel")
                .addField(McpMessageProcessor.FieldType.INT, 15, 2, "BeaconPayloadId");

        McpMessageProcessor.registerOpcode((byte)0x65, 0xF2)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "BeaconType")
                .addField(McpMessageProcessor.FieldType.BYTE, 10, 1, "BeaconBatteryLevel")
                .addField(McpMessageProcessor.FieldType.INT, 11, 2, "BeaconTypeTime");

        // The UNKNOWN field of length 0 adds nothing to expectedLength or minimumLengths. It still
        // makes the field list non-empty, so messages for 0x6B carry the Bundle with the header
        // IDs and request ID.
        McpMessageProcessor.registerOpcode((byte)0x6B, 0xF5)
                .addField(McpMessageProcessor.FieldType.UNKNOWN, 0, 0, "");

        McpMessageProcessor.registerOpcode((byte)0x6D, 0xF6)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "ProxyManagedNodes")
                .addField(McpMessageProcessor.FieldType.BYTE, 10, 1, "ProxyManagedGroups")
                .addField(McpMessageProcessor.FieldType.INT, 11, 2, "ProxyTxMessages")
                .addField(McpMessageProcessor.FieldType.INT, 13, 2, "ProxyRxMessages")
                .addField(McpMessageProcessor.FieldType.INT, 15, 2, "ProxyQueueSize");

        // With no fields, 0x7B is accepted at 8 bytes and its Message carries no Bundle.
        McpMessageProcessor.registerOpcode((byte)0x7B, 0xE5);

        McpMessageProcessor.registerExtendedOpcode((byte)0xEF, (byte)0x04, 0xEE)
                .addField(McpMessageProcessor.FieldType.INT, 9, 1, "NumeratorHighTrafficNeighRatio")
                .addField(McpMessageProcessor.FieldType.INT, 10, 1, "NumeratorNormalTrafficNeighRatio")
                .addField(McpMessageProcessor.FieldType.INT, 11, 1, "DenominatorTrafficNeighRatio")
                .addField(McpMessageProcessor.FieldType.INT, 12, 1, "NormalGoalValue")
                .addField(McpMessageProcessor.FieldType.INT, 13, 1, "HighGoalValue")
                .addField(McpMessageProcessor.FieldType.INT, 14, 1, "DutyCycleCurrentlyAssociated");

        McpMessageProcessor.registerOpcode((byte)0x42, 0xF8)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "AssetInterval")
                .addField(McpMessageProcessor.FieldType.INT, 10, 2, "SideEffects")
                .addField(McpMessageProcessor.FieldType.INT, 12, 2, "ToDestinationId")
                .addField(McpMessageProcessor.FieldType.BYTE, 14, 1, "TxPower")
                .addField(McpMessageProcessor.FieldType.BYTE, 15, 1, "NumnerOfAnnouncements")
                .addField(McpMessageProcessor.FieldType.BYTE, 16, 1, "AnnounceInterval");

        McpMessageProcessor.registerOpcode((byte)0x43, 0xF9)
                .addField(McpMessageProcessor.FieldType.BYTE, 8, 1, "TxPower")
                .addField(McpMessageProcessor.FieldType.INT, 9, 2, "AnnounceFrequency")
                .addField(McpMessageProcessor.FieldType.INT, 11, 2, "SideEffects");

        McpMessageProcessor.registerOpcode((byte)0x46, 0xFB)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "AssetDeviceId")
                .addField(McpMessageProcessor.FieldType.BYTE, 10, 1, "TrackerRssi")
                .addField(McpMessageProcessor.FieldType.BYTE, 11, 1, "TrackerZone")
                .addField(McpMessageProcessor.FieldType.INT, 12, 2, "TrackerAge")
                .addField(McpMessageProcessor.FieldType.INT, 14, 2, "TrackerSideEffects");

        // The field keyed DeviceIdSrc reads offset 8 and, being put after the header, replaces the
        // value sendMessage took from offset 3.
        McpMessageProcessor.registerOpcode((byte)0x45, 0xFA)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "DeviceIdSrc")
                .addField(McpMessageProcessor.FieldType.BYTE, 10, 1, "TrackerRssi")
                .addField(McpMessageProcessor.FieldType.BYTE, 11, 1, "TrackerZone")
                .addField(McpMessageProcessor.FieldType.INT, 12, 2, "TrackerAge")
                .addField(McpMessageProcessor.FieldType.INT, 14, 2, "TrackerSideEffects");

        McpMessageProcessor.registerOpcode((byte)0x02, 0x105)
                .addField(McpMessageProcessor.FieldType.INT, 8, 2, "Interval")
                .addField(McpMessageProcessor.FieldType.INT, 10, 2, "ActiveAfterTime");


        // Both flag fields share one key and the loop runs in order, so the byte at offset 11 is
        // the value the Bundle keeps.
        McpMessageProcessor.registerOpcode((byte)0xEF, 0x104)
                .addField(McpMessageProcessor.FieldType.INT, 9, 2, "flag")
                .addField(McpMessageProcessor.FieldType.BYTE, 11, 1, "flag")
                .addField(McpMessageProcessor.FieldType.BYTE, 12, 1, "rssi")
                .addField(McpMessageProcessor.FieldType.BYTE, 13, 1, "rssiBin");
    }

    private McpProcessor() {
        super(true);

        super.setName("MCP-" + getId());

        // The message counter starts at a random 24-bit value, and nextMessageId counts up from
        // it.
        messageCounter.set(new SecureRandom().nextInt()&0xffffff);
        // These worker collections belong to PacketDispatchThread and are created here wrapped for
        // synchronized access.
        idleWorkers = Collections.synchronizedList(new ArrayList<>(10));
        activeWorkers = Collections.synchronizedMap(new HashMap<>(10));
        pendingRequests = Collections.synchronizedList(new ArrayList<>());
        workerCount = new AtomicInteger(0);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, until shutdown
     * clears it.
     */
    public static McpProcessor awaitHandler(){
        if (null==instance) {
            instance = new McpProcessor();
        }
        return instance;
    }

    static McpProcessor getInstance() { return awaitHandler(); }

    /**
     * The three methods below forward to routePacket, and the next five forward to sendRequest
     * with unchanged arguments; they differ only in name.
     */
    void sendPacket(Packet packet) { routePacket(packet); }
    void enqueue(Packet packet) { routePacket(packet); }
    void queuePacket(Packet packet) { routePacket(packet); }
    int sendAndWait(Packet packet, byte packetClass, byte packetType) { return sendRequest(packet, packetClass, packetType); }
    int sendAndAwait(Packet packet, byte packetClass, byte packetType) { return sendRequest(packet, packetClass, packetType); }
    int transmitPacket(Packet packet, byte packetClass, byte packetType) { return sendRequest(packet, packetClass, packetType); }
    int transmitPacket(Packet packet, int expectedResponse) { return sendRequest(packet, expectedResponse); }
    int transmitPacket(Packet packet, int stateId, Bundle data, int clientResponse) { return sendRequest(packet, stateId, data, clientResponse); }

    @Override
    MeshStateMachine createWorker(long timeoutMs) {
        // Every worker shares the thread's workerHandler.
        return new McpStateMachine(timeoutMs, workerHandler);
    }

    @Override
    void shutdown() {
        super.shutdown();
        // Clearing the singleton makes the next awaitHandler call build a fresh processor with new
        // counters and an empty seenIds.
        instance=null;
    }

    @Override
    int getDeviceIdentifier(Packet packet) {
        // Reads the two-byte value at offset 5, the slot buildPacket fills with requestId and
        // sendMessage stores as DESTDEVICEID.
        return packet.readInt(5, 2, true);
    }

    @Override
    int getPacketDeviceId(Packet packet) {
        // Reads the two-byte value at offset 3, the slot buildPacket fills with destinationId.
        return packet.readInt(3, 2, true);
    }

    long nextMessageId() {
        // Increments, then keeps the low 24 bits, so the sequence wraps: a counter at 0xFFFFFF
        // yields 0 next. processOutbound writes this value into bytes 0 to 2.
        return (long) (messageCounter.incrementAndGet()&0xffffffL);
    }

    void setMessageId(int messageId) {
        // Stores one less, so the following nextMessageId returns messageId itself (masked to 24
        // bits); setMessageId(0x100) makes the next ID 0x100.
        messageCounter.set(messageId - 1);
    }

    byte nextCommandByte() {
        // Same wrap scheme at 8 bits: after 255 the next byte is 0.
        return (byte)(commandCounter.incrementAndGet()&0xffL);
    }

    synchronized short getSequence() {
        return sequence;
    }

    synchronized void setSequence(short newSequence) {
        this.sequence = newSequence;
    }

    void addSeenId(int deviceId) {
        // Masks to 16 bits before storing, but containsSeenId searches without masking, so
        // addSeenId(-1) stores 65535 and containsSeenId(-1) is false.
        seenIds.add(deviceId&0xffff);
    }

    boolean containsSeenId(int deviceId) {
        return seenIds.contains(deviceId);
    }

    Packet buildPacket(int packetDeviceId, byte opcode, int destinationId, int requestId) {
        // Lays out the MCP header: bytes 0 to 2 are a zero message ID that processOutbound
        // overwrites, 3 to 4 hold destinationId, 5 to 6 hold requestId and 7 the opcode; payload
        // bytes follow from 8.
        Packet packet = new Packet(Packet.Protocol.MCP, packetDeviceId);
        packet.writeLong(0L, 0, 3, true);     // message ID.
        packet.writeInt(destinationId, 3, 2, true);
        packet.writeInt(requestId, 5, 2, true);
        packet.setByte(opcode, 7);
        return packet;
    }

    /** Get current network initialisation vector.
     *
     * @return An array of 8 bytes is returned.
     */
    public byte[] getNetworkIv() {
        // Returns a copy, so changes by the caller don't reach the stored IV.
        byte[] iv = new byte[networkIv.length];
        System.arraycopy(networkIv, 0, iv, 0, networkIv.length);
        return iv;
    }

    /** Set current network initialisation vector.
     *
     * @param [in] networkIv An array of 8 bytes is expected.
     */
    public void setNetworkIv(byte[] networkIv) {
        // Rejects null or any length other than 8 before copying, so a failed call leaves the
        // stored IV unchanged.
        if (networkIv == null) {
            throw (new IllegalArgumentException("networkIv can't be null."));
        }
        if (networkIv.length != 8) {
            throw (new IllegalArgumentException("networkIv must be 8 bytes long."));
        }
        System.arraycopy(networkIv, 0, this.networkIv, 0, this.networkIv.length);
    }

    @Override
    public byte[] encodePayload(byte[] payload) throws CryptoException
    {
        // Looks the key up on every call, so a key replaced in MeshSecurity applies to the next
        // packet.
        byte[] key = MeshSecurity.getKey("NETKEY");
        return McpCrypto.encrypt(payload, key);
    }

    @Override
    public void onPayload(byte[] payload) throws CryptoException
    {
        byte[] key = MeshSecurity.getKey("NETKEY");
        byte[] decryptedPayload = McpCrypto.decrypt(payload, key);
        // Copies the plaintext back over the caller's array so PacketDispatcher can post that same
        // array. Exactly payload.length bytes are copied, so a shorter decrypt result throws an
        // index exception here.
        System.arraycopy(decryptedPayload, 0, payload, 0, payload.length);
    }


    static boolean isExtendedOpcode(byte opcode)
    {
        // The byte is sign-extended to int before masking with ~0x7f (0xFFFFFF80), so any byte
        // from 0x80 to 0xFF gives exactly -128 and any byte from 0x00 to 0x7F gives 0; 0x8A counts
        // as extended, 0x0A does not.
        return (opcode & ~0x7f) == -128;
    }

    @Override
    boolean handleLocally(Packet packet) {
        int opcode = 0;
        // Packets of 8 bytes or fewer return true at once, which also keeps the read of byte 8
        // below in range.
        if (packet.getDataLength()<=8) {
            return true;
        }
        opcode = packet.getByte(7);
        if (isExtendedOpcode((byte) opcode)) {
            opcode = ExtendedOpcodeMap.combineOpcode((byte) opcode, packet.getByte(8));
        }

        // Registered opcodes return false once the packet reaches the furthest field byte; 0x14
        // needs 11, so a 10-byte packet returns true and an 11-byte one returns false.
        if(ExtendedOpcodeMap.minimumLengths.containsKey(opcode & 0xffff) )
        {
            if (packet.getDataLength()>=(int)ExtendedOpcodeMap.minimumLengths.get(opcode & 0xffff))
            {
                return false;
            }
        }
        else
        {
            // Unregistered opcodes return false only when their masked value has been added to
            // seenIds.
            if (seenIds.contains(opcode & 0xffff)){
                return false;
            }
        }
        return true;
    }

    @Override
    long allocateMachineId(int deviceId, Packet packet, boolean remoteInitiated) {
        // Machine IDs pair a 16-bit value with a second value through ByteUtils.combineToLong; the
        // opcode at byte 7 decides which header slot and which second value are used.
        switch (packet.getByte(7)) {
            // The cast is needed because the switch is on a byte. Byte 8 then picks
            // decodeBigEndian for 0 and decodeLittleEndian for 1, and any other value gives 0.
            case (byte) 0x82:
                int mechanism = packet.getByte(8);
                if (mechanism == 0) {
                    return decodeBigEndian(deviceId, packet);
                }
                if (mechanism == 1) {
                    return decodeLittleEndian(deviceId, packet);
                }
                return 0;

            case 0x05:
                // Pairs the offset-3 value with a fixed constant.
                return ByteUtils.combineToLong(packet.readInt(3, 2, true), 1290);

            case 0x0a:
                int flag = getLastByte(packet);
                // A zero last byte keys the machine by the offset-5 value and a fixed constant;
                // any other value falls through into default.
                if (flag == 0) {
                    return ByteUtils.combineToLong(packet.readInt(5, 2, true), 1290);
                }
                // otherwise handled like any other opcode
            default:
                // default sits mid-switch, but Java matches labels regardless of position, so the
                // cases below still apply. The default case pairs the caller's deviceId with the
                // packet's last byte.
                return ByteUtils.combineToLong(deviceId, getLastByte(packet));

            // These opcodes pair the offset-3 value with the packet's last byte.
            case 0x20:
            case 0x22:
            case 0x23:
            case 0x25:
            case 0x27:
            case 0x30:
            case 0x33:
            case 0x34:
                return ByteUtils.combineToLong(packet.readInt(3, 2, true), getLastByte(packet));

            // These opcodes pair the offset-5 value with the packet's last byte.
            case 0x21:
            case 0x24:
            case 0x28:
            case 0x31:
            case 0x35:
                return ByteUtils.combineToLong(packet.readInt(5, 2, true), getLastByte(packet));

            // 0x66 and 0x68 share one constant and 0x6e and 0x6f another, each paired with the
            // offset-3 or offset-5 value as shown.
            case 0x66:
                return ByteUtils.combineToLong(packet.readInt(3, 2, true), 26726);

            case 0x67:
                // 0x67 takes its second value from bytes 11 and 12 instead of a constant.
                return ByteUtils.combineToLong(packet.readInt(3, 2, true), packet.readInt(11, 2, true));

            case 0x68:
                return ByteUtils.combineToLong(packet.readInt(5, 2, true), 26726);

            case 0x6e:
                return ByteUtils.combineToLong(packet.readInt(5, 2, true), 28271);

            case 0x6f:
                return ByteUtils.combineToLong(packet.readInt(3, 2, true), 28271);

            case 0x70:
            case 0x71:
                return decodeBigEndian(deviceId, packet);

            case 0x72:
                return decodeLittleEndian(deviceId, packet);
        }
    }

    @Override
    long allocateMachineId(int deviceId, Packet[] packets, boolean remoteInitiated) {
        // Only opcode 0x66 is keyed here, pairing the first packet's offset-5 value with its bytes
        // 9 to 10; an empty array or any other opcode returns -1.
        if (packets.length > 0) {
            byte opcode = packets[0].getByte(7);
            int destinationId = packets[0].readInt(5, 2, true);
            switch (opcode) {
                case 0x66:
                    return ByteUtils.combineToLong(destinationId, packets[0].readInt(9, 2, true));
            }
        }
        return -1;
    }

    private long decodeBigEndian(int deviceId, Packet packet)
    {
        // The short cast after the shift keeps only the low byte of the offset-3 value, now in the
        // high byte. The offset-5 value is ORed in sign-extended, so 0x1234 and 0x0056 give
        // 0x3456, while 0x8001 at offset 5, or a low byte of 0x80 or more at offset 3, makes the
        // result negative.
        return ((( (short)((short)(packet.readInt(3, 2, true) & 0xffff)<<8) )
                | (short)((short)(packet.readInt(5, 2, true) & 0xffff) ) ) );
    }

    private long decodeLittleEndian(int deviceId, Packet packet)
    {
        // Same computation with the offsets swapped: the offset-5 value supplies the high byte and
        // the offset-3 value is ORed in.
        return ((( (short)((short)(packet.readInt(5, 2, true) & 0xffff)<<8) )
                | (short)((short)(packet.readInt(3, 2, true) & 0xffff) ) ) );
    }


    byte getLastByte(Packet packet) {
        // Copies the whole data array to read one byte; empty data gives index -1 and throws.
        byte[] payload = packet.getDataCopy();
        return payload[packet.getDataLength() - 1];
    }

    void setSensorParser(SensorValueDecoder newSensorParser) {
        sensorParser    = newSensorParser;
    }

    List<SensorValue> parseSensorValues(byte[] value, int deviceId) {
        // Without a parser this returns null instead of an empty list.
        if (sensorParser    == null)
            return null;

        return sensorParser.parseSensorValues(value, deviceId);
    }

    void setActionEncoder(ActionEncoder encoder) { actionEncoder = encoder; }

    byte[] encodeAction(MeshAction action) {
        // Without an encoder this returns null.
        if (actionEncoder == null)
            return null;

        return actionEncoder.getPayloadFromAction(action);
    }
}
