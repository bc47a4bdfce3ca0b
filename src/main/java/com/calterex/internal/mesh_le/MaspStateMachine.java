/*
 * Runs both roles of a device association exchange, and a separate network key and IV distribution
 * exchange, as a table of states. Each state maps the first byte of an incoming packet to a
 * handler, which returns the packets to send next and usually picks the next state. On the
 * initiating side, an association response starts six rounds of 8-byte public key parts, then
 * confirmation values, random values, an encrypted device id and two encrypted network key parts;
 * the responding side mirrors these steps from an association request. Handlers share mutable
 * fields (part counters, key buffers, the shared secret, nonce and confirmation values), so each
 * step relies on earlier handlers having filled them. Results and progress leave as Messages
 * carrying Bundles, sent to the output Handler.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * MASP state machine for device association and for network key and IV distribution.
 */
final class MaspStateMachine extends MeshStateMachine {
    private final byte protocolVersion = 1;
    private final byte mode = 3;

    // State Ids
    private static final int STATE_IDLE = 2;
    /**
     * Each state id is registered exactly once in the instance initializer, together with the
     * opcodes it accepts.
     */
    private static final int STATE_ASSOC_REQUEST_SENT = 3;
    private static final int STATE_PUB_KEY_REQUEST_SENT = 4;
    private static final int STATE_CONFIRM_REQUEST_SENT = 5;
    private static final int STATE_RANDOM_REQUEST_SENT = 6;
    private static final int STATE_WAIT_ID_DIST_ACK = 7;
    private static final int STATE_KEY_DISTRIBUTE_SENT = 8;
    private static final int STATE_ADVERTISE_FOR_ASSOCIATION = 9;
    private static final int STATE_ASSOC_RESPONSE_SENT = 10;
    private static final int STATE_PUB_KEY_RESPONSE_SENT = 11;
    private static final int STATE_PUB_KEY_RESPONSE_SENT_FINAL = 12;
    private static final int STATE_CONFIRM_RESPONSE_SENT = 13;
    private static final int STATE_RANDOM_RESPONSE_SENT = 14;
    private static final int STATE_EXPECT_KEY = 15;
    private static final int STATE_IV_STATUS_SENT = 16;
    private static final int STATE_NEW_KEY_REQUEST_SENT = 17;
    private static final int STATE_IV_DISTRIBUTION_SENT = 18;
    private static final int STATE_DISTRIBUTION_END_SENT = 19;
    private static final int STATE_WAITING_NK_IV = 20;

    // Opcode IDs
    private static final byte MESH_UUID_ADVERTISE = 1;
    /**
     * Opcodes sit in byte 0 of every packet built here and are the keys of the transitions; some
     * transitions and replies use bare byte values (0, 11, 13 and 17 to 23) that have no constant
     * here.
     */
    private static final byte MESH_ASSOCIATION_REQUEST = 2;
    private static final byte MESH_ASSOCIATION_RESPONSE = 3;
    private static final byte MESH_PUB_KEY_REQUEST = 4;
    private static final byte MESH_PUB_KEY_RESPONSE = 5;
    private static final byte MESH_CONFIRM_REQUEST = 6;
    private static final byte MESH_CONFIRM_RESPONSE = 7;
    private static final byte MESH_RANDOM_CALL = 8;
    private static final byte MESH_RANDOM_RESPONSE = 9;
    private static final byte MESH_SEND_ID = 10;
    private static final byte MESH_KEY_DISTRIBUTE = 12;
    private static final byte MESH_NETWORK_ID_ADVERTISE = 16;

    /**
     * remoteUuidHash comes from the advertising state's bundle handler and is written with the
     * last flag true in responder packets; localUuidHash comes from the association-request bundle
     * handler and is written with the flag false in initiator packets. Only the first four bytes
     * of each are used.
     */
    private byte[] remoteUuidHash;
    private byte[] localUuidHash = null;

    /**
     * packetOffset is the start of the next 8-byte local key part to send, and sentOffset is the
     * start of the next peer part to accept, so sentOffset / 8 is the expected part index;
     * partCount 6 times 8 bytes fills the 48-byte buffers exactly.
     */
    private int packetOffset = 0;
    private int sentOffset = 0;
    private byte partCount = 0;

    /**
     * sharedKeyBuffer holds this side's public key, with X in bytes 0 to 23 and Y in bytes 24 to
     * 47; peerKeyBuffer collects the peer's 48 bytes in the same part order.
     */
    private byte[] sharedKeyBuffer = new byte[48];
    private byte[] peerKeyBuffer = new byte[48];
    /**
     * resetKey is the shared secret derived from peerKeyBuffer; it keys xorWithKey for the device
     * id and the network key and is handed out under EXTRA_RESET_KEY.
     */
    private byte[] resetKey;
    private int deviceId;
    private int receivedDeviceId;
    private byte[] encryptedDeviceId;
    private byte[] encryptedNetworkKey;
    /**
     * sequence is reused: it numbers public key parts during the key exchange and network key
     * parts during association, and during distribution buildNetworkKeyPacket sets it to the part
     * just sent, which NetworkKeyHandler then reads.
     */
    private byte sequence = 0;
    private byte authMethod;
    private byte[] remoteConfirm;
    private byte[] localConfirm;
    /**
     * Eight random bytes drawn before each local confirmation; they key the HMAC of that
     * confirmation and are later revealed in a random packet so the peer can recompute it.
     */
    private byte[] nonce = new byte[8];
    private long authCode = 0;
    private boolean authenticated;
    /**
     * Status reported under SECRESULT: buildKeyDistributePacket sets it to the status it encodes,
     * the IV paths set 2 or 3, and a failed end acknowledgement sets 4.
     */
    private int secResult;
    /**
     * Set once an association request arrives and cleared by reset; it switches progress messages
     * from 216 to 106 and responses from 103 to 105.
     */
    private boolean associating = false;

    /**
     * Last non-null batch from onMultiPacket, read by the advertising state's packet source.
     */
    private Packet[] pendingPackets;

    /**
     * Starts idle; the association, advertising and both distribution entry states are not set by
     * any handler in this class.
     */
    MaspStateMachine(long defaultTimeoutMs, Handler output) {
        super(STATE_IDLE, defaultTimeoutMs, output);
    }

    /**
     * Clears the associating flag before the base reset.
     */
    @Override
    void reset(long delay) {
        associating = false;
        super.reset(delay);
    }

    /**
     * Returns the opcode byte, the same byte the transitions are keyed on.
     */
    @Override
    protected int resolveHandle(Packet packet) {
        return packet.getByte(0);
    }

    /**
     * A null batch is ignored, so the previous batch stays pending; the array is stored as given
     * and read later by packetsHandler.
     */
    @Override
    void onMultiPacket(Packet[] packets) {
        if ((packets != null)) {
            pendingPackets = packets;
        }
    }

    /**
     * Increments, in place, one byte of the packet at an offset chosen by the opcode in byte 0.
     * Opcodes 0, 1, 14 and 16 use offset 17, and any opcode not listed uses offset 0, the opcode
     * byte itself.
     */
    @Override
    protected void onPacketReceived(Packet packet) {
        int position = 17;
        switch (packet.getByte(0)) {
            case 0:
            case 1:
            case 14:
            case 16:
                break;
            case 2:
                position = 14;
                break;
            case 3:
                position = 6;
                break;
            case 4:
                position = 14;
                break;
            case 5:
                position = 14;
                break;
            case 6:
                position = 13;
                break;
            case 7:
                position = 13;
                break;
            case 8:
                position = 13;
                break;
            case 9:
                position = 13;
                break;
            case 10:
                position = 7;
                break;
            case 11:
                position = 5;
                break;
            case 12:
                position = 14;
                break;
            case 13:
                position = 6;
                break;
            case 15:
                position = 8;
                break;
            case 17:
                position = 15;
                break;
            case 18:
                position = 13;
                break;
            case 19:
                position = 14;
                break;
            case 20:
                position = 7;
                break;
            case 21:
                position = 11;
                break;
            case 22:
                position = 8;
                break;
            case 23:
                position = 11;
                break;
            case 24:
                position = 15;
                break;
            case 25:
                position = 9;
                break;
            default:
                position = 0;
                break;
        }
        // For an opcode-3 packet whose byte 6 is 4, byte 6 becomes 5; the byte cast wraps, so 127
        // becomes -128.
        packet.setByte((byte) (packet.getByte(position) + 1), position);
    }

    @Override
    protected void onResponse(Packet response) {
        // The hash is read only when the association bundle supplied one; its registry entry is
        // dropped so a finished exchange leaves no association behind.
        Bundle bundle = new Bundle();
        if (localUuidHash != null) {
            int hash = ByteUtils.readInt(localUuidHash, 0, 4, true);
            MaspProtocol.getInstance().removeAssociation(hash);
            bundle.putInt("UUIDHASH31", hash);
        }
        // 105 is used when this side answered an association request and 103 otherwise;
        // MESHREQUESTID is always added.
        Message outgoing
            = Message.obtain(getOutHandler(), associating ? 105 : 103);
        bundle.putInt("MESHREQUESTID", getUniqueHandle());
        outgoing.setData(bundle);
        outgoing.sendToTarget();
    }

    @Override
    protected void onCancelled() {
        // Mirrors onResponse but always sends 223 and leaves the hash out of the Bundle, using it
        // only to drop the registry entry.
        Bundle bundle = new Bundle();
        if (localUuidHash != null) {
            int hash = ByteUtils.readInt(localUuidHash, 0, 4, true);
            MaspProtocol.getInstance().removeAssociation(hash);
        }
        Message outgoing = Message.obtain(getOutHandler(), 223);
        bundle.putInt("MESHREQUESTID", getUniqueHandle());
        outgoing.setData(bundle);
        outgoing.sendToTarget();
    }

    /**
     * Where a handler ends its exchange: the transaction completes once the handler returns, and
     * completing it stops the timer.
     */
    private void cancelTimeout() {
        markFinish();
    }

    private void abortAssociation() {
        abort();
    }

    private void reportProgress(int step, String progressMessage) {
        // Maps a step on a 12-step scale to a percentage rounded up: step 1 gives ceil(100 / 12.0)
        // = ceil(8.33) = 9, step 9 gives 75 and step 12 gives 100. step * 100 is integer
        // arithmetic done before the division by 12.0.
        int percent = (int) Math.ceil(step * 100 / 12.0);
        Bundle bundle = new Bundle();
        Log.d("Mesh:MaspStateMachine", "* Association Progress: " + step + "/12 - "
            + progressMessage + " - " + percent + "%");
        Message outgoing = Message.obtain(getOutHandler(), associating ? 106 : 216);
        bundle.putInt("_ Association progress", percent);
        bundle.putString("_ Association progress message", progressMessage);
        bundle.putBoolean("_CANCELLABLE", isCancellable());
        // The length check keeps readInt inside the array; with fewer than 4 bytes the hash is
        // left out.
        if (localUuidHash != null && localUuidHash.length >= 4) {
            bundle.putInt("UUIDHASH31", ByteUtils.readInt(localUuidHash, 0, 4, true));
        }
        outgoing.setData(bundle);
        outgoing.sendToTarget();
    }

    /**
     * Bundle handler of the association-request state: takes localUuidHash from UUIDHASH31 as a
     * byte array and clears it when the key is missing, so no hash from an earlier exchange
     * carries over.
     */
    private class UuidHashHandler extends BundleHandler {
        @Override
        Packet[] handleMessage(Bundle details) {
            if (details.containsKey("UUIDHASH31")) {
                localUuidHash = details.getByteArray("UUIDHASH31");
            } else {
                localUuidHash = null;
            }
            return null;
        }
    }

    /**
     * Idle-state handler for UUID adverts: bytes 1 to 16 are read twice, with the last flag false
     * for hashing and true for building the UUID from two 8-byte halves. The hash is reduced to an
     * int and a long by two hashToLong flag combinations, and everything goes out as 101 with RSSI
     * and received TTL; no reply packet is sent.
     */
    private class UuidAdvertHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] uuidHash = packet.readBytes(1, 16, false);
            byte[] uuid = packet.readBytes(1, 16, true);
            int timeToLive = packet.getReceivedTtl();
            int uuidHash31 = (int) MeshSecurity.hashToLong(uuidHash, false, true);
            long uuidHash64 = MeshSecurity.hashToLong(uuidHash, false, false);
            long mostSignedBits = ByteUtils.readLong(uuid, 0, 8, false);
            long leastSignedBits = ByteUtils.readLong(uuid, 8, 8, false);
            ParcelUuid uuid128 = new ParcelUuid(new UUID(mostSignedBits, leastSignedBits));
            cancelTimeout();
            Bundle bundle = new Bundle();
            Message outgoing = Message.obtain(getOutHandler(), 101);
            bundle.putParcelable("UUID", uuid128);
            bundle.putInt("UUIDHASH31", uuidHash31);
            bundle.putLong("UUIDHASH64", uuidHash64);
            bundle.putInt("RSSI", packet.getRssi());
            bundle.putInt("TTL", timeToLive);
            outgoing.setData(bundle);
            outgoing.sendToTarget();
            return null;
        }
    }

    /**
     * Idle-state handler for opcode 0: packets shorter than 16 bytes only end the transaction.
     * Longer ones yield a 4-byte hash at 1, 3 appearance bytes at 5 and a 9-byte short name at 8,
     * reported as 100. new String(byte[]) decodes the name with the platform default charset.
     */
    private class AppearanceHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            if (packet.getLength() < 16) {
                cancelTimeout();
            } else {
                int uuidHash31 = packet.readInt(1, 4, true);
                byte[] appearance = packet.readBytes(5, 3, true);
                byte[] shortName = packet.readBytes(8, 9, false);
                cancelTimeout();
                Bundle bundle = new Bundle();
                Message outgoing = Message.obtain(getOutHandler(), 100);
                bundle.putByteArray("APPEARANCE", appearance);
                String shortNameString = new String(shortName);
                bundle.putString("SHORTNAME", shortNameString);
                bundle.putInt("UUIDHASH31", uuidHash31);
                outgoing.setData(bundle);
                outgoing.sendToTarget();
            }
            return null;
        }
    }

    private PacketHandler uuidHandler = new UuidAdvertHandler();
    private PacketHandler appearanceHandler = new AppearanceHandler();

    /**
     * Reads a 2-byte source id at 1 and a 14-byte network id at 3 and reports them as 207; unlike
     * the other idle handlers, it does not end the transaction.
     */
    public class NetworkIdHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            Message outgoing = Message.obtain(getOutHandler(), 207);
            Bundle bundle = new Bundle();
            int deviceIdSrc = packet.readInt(1, 2, true);
            byte[] networkId = packet.readBytes(3, 14, false);
            bundle.putInt("DeviceIdSrc", deviceIdSrc);
            bundle.putByteArray("NetworkId", networkId);
            outgoing.setData(bundle);
            outgoing.sendToTarget();
            return null;
        }
    }

    private PacketHandler networkIdHandler = new NetworkIdHandler();
    private BundleHandler uuidHashConfig = new UuidHashHandler();

    // Loads the local public key and restarts the part counters.
    private void completeTransaction() {
        // Must run before the first key part is built, because nextPublicKeyRequest and
        // sendCurrentPacket copy straight from sharedKeyBuffer at packetOffset.
        System.arraycopy(MeshSecurity.getPublicKeyX(), 0, sharedKeyBuffer, 0, 24);
        System.arraycopy(MeshSecurity.getPublicKeyY(), 0, sharedKeyBuffer, 24, 24);
        // Zeroing all three counters makes both the next part sent and the next part expected
        // index 0.
        sequence = 0;
        packetOffset = 0;
        sentOffset = 0;
    }

    /**
     * Builds one 15-byte public key part: opcode, 4-byte local hash, part index, 8 key bytes and a
     * zero. Each call advances sequence by one and packetOffset by 8, so the third call after
     * completeTransaction sends bytes 16 to 23 as part 2.
     */
    private Packet nextPublicKeyRequest() {
        Packet requestPacket = new Packet(Packet.Type.MASP, 15);
        requestPacket.setByte(MESH_PUB_KEY_REQUEST, 0);
        requestPacket.writeBytes(localUuidHash, 0, 1, 4, false);
        requestPacket.setByte(sequence, 5);
        requestPacket.writeData(sharedKeyBuffer, packetOffset, 6, 8);
        requestPacket.setByte((byte) 0, 14);
        sequence++;
        packetOffset += 8;
        return requestPacket;
    }

    /**
     * Lays out the prefix, the method byte, the authenticated flag (1 or 0), the whole key and the
     * 8-byte auth code, then asks hmacSha256 for 8 bytes keyed by token. With a 48-byte key, the
     * buffer is the prefix length plus 58 bytes. Both sides get equal values only if method, flag
     * and code agree, so a wrong auth code shows up as a mismatch.
     */
    private byte[] computeConfirmation(
        byte[] sourceKey, byte[] token, byte method, boolean authenticated, long authCode)
        throws InvalidKeyException {
        byte[] data = new byte[MaspProtocol.CONFIRMATION_PREFIX.length + 1 + 1
            + sourceKey.length + 8];
        ByteUtils.copyInto(MaspProtocol.CONFIRMATION_PREFIX, 0, data, 0,
            MaspProtocol.CONFIRMATION_PREFIX.length, true);
        int pos = MaspProtocol.CONFIRMATION_PREFIX.length;
        data[pos] = method;
        pos++;
        data[pos] = (byte) (authenticated ? 1 : 0);
        pos++;
        ByteUtils.copyInto(sourceKey, 0, data, pos, sourceKey.length, false);
        pos += sourceKey.length;
        ByteUtils.writeLong(authCode, data, pos, 8, true);
        return MeshSecurity.hmacSha256(data, token, 8);
    }

    /**
     * Sends the 8-byte slice of encryptedNetworkKey at sequence * 8, so parts 0 and 1 cover bytes
     * 0 to 15, and reports steps 10 and 11 of 12; RestartHandler zeroes sequence before part 0.
     */
    private Packet nextKeyPartPacket() {
        Packet packet = new Packet(Packet.Type.MASP, 15);
        packet.setByte(MESH_KEY_DISTRIBUTE, 0);
        packet.writeBytes(localUuidHash, 0, 1, 4, false);
        packet.setByte(sequence, 5);
        packet.writeBytes(encryptedNetworkKey, sequence * 8, 6, 8, false);
        packet.setByte((byte) 0, 14);

        reportProgress(sequence + 10, "Sending encrypted network key part "
            + (sequence + 1) + "/2");
        sequence++;
        return packet;
    }

    /**
     * Initiator handler for the peer's random value: recomputes the peer's confirmation over
     * peerKeyBuffer keyed by that random and compares it with remoteConfirm, saved by
     * ConfirmResponseHandler. On a match it sends the 2-byte encrypted device id in an 8-byte
     * packet and waits for the acknowledgement; a mismatch or key error aborts.
     */
    private class SendDeviceIdHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] receivedConf = packet.readBytes(5, 8, false);
            byte[] requiredConf = null;
            try {
                requiredConf = computeConfirmation(
                    peerKeyBuffer, receivedConf, authMethod, authenticated, authCode);
            } catch (InvalidKeyException e) {
                Log.e("Mesh:MaspStateMachine", "Invalid key when generating remote confirmation.");
                abortAssociation();
                return null;
            }
            if (Arrays.equals(remoteConfirm, requiredConf)) {
                Packet packet2 = new Packet(Packet.Type.MASP, 8);
                packet2.setByte(MESH_SEND_ID, 0);
                packet2.writeBytes(localUuidHash, 0, 1, 4, false);
                packet2.writeBytes(encryptedDeviceId, 0, 5, 2, false);
                packet2.setByte((byte) 0, 7);
                reportProgress(9,
                    "Sending encrypted device id");
                setState(STATE_WAIT_ID_DIST_ACK);
                return new Packet[]{packet2};

            } else {
                abortAssociation();
                return null;
            }
        }
    }

    /**
     * Responder handler for an association request: an 8-byte value at offset 6 with its low bit
     * clear aborts, so a value of 2 aborts while 3 continues; the value is only tested, never
     * stored. The handler then fixes method 1 with 6 key parts, takes the authenticated flag from
     * byte 5 and answers with a 7-byte response carrying method 1 and a fresh sequence number.
     * completeTransaction loads the local key for the key requests that follow.
     */
    private class AssocRequestHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            associating = true;
            long requestedAuthCode = packet.readLong(6, 8, true);
            if ((requestedAuthCode & 1L) == 0L) {
                abortAssociation();
                return null;
            }
            authMethod = 1;
            partCount = 6;
            authenticated = packet.getByte(5) == 1;
            Packet later = new Packet(Packet.Type.MASP, 7);
            later.setByte(MESH_ASSOCIATION_RESPONSE, 0);
            later.writeBytes(remoteUuidHash, 0, 1, 4, true);
            later.setByte((byte) 1, 5);
            later.setByte((byte) MaspProtocol.getInstance().nextSequence(), 6);
            setState(STATE_ASSOC_RESPONSE_SENT);
            completeTransaction();
            reportProgress(1, "Got association request");
            return new Packet[]{later};
        }
    }

    /**
     * Initiator handler for the association response: the auth code comes from the MaspProtocol
     * registry when it holds the peer's hash; otherwise the code is 0 and the exchange is
     * unauthenticated. Only method 1 continues, by loading the local key and sending key part 0;
     * method 3 records 8 parts and aborts, and any other method aborts.
     */
    private class AssocResponseHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            reportProgress(1, "Got association response");
            int receivedUuidHash = packet.readInt(1, 4, true);
            if (MaspProtocol.getInstance().hasAssociation(receivedUuidHash)) {
                authenticated = true;
                authCode = MaspProtocol.getInstance().getAssociationAuth(receivedUuidHash);
            } else {
                authCode = 0;
                authenticated = false;
            }
            byte authMethodSupported = packet.getByte(5);
            if (authMethodSupported == 3) {
                partCount = 8;
                authMethod = 3;
                abortAssociation();
            } else if (authMethodSupported == 1) {
                authMethod = 1;
                partCount = 6;
                completeTransaction();
                setState(STATE_PUB_KEY_REQUEST_SENT);
                return new Packet[]{nextPublicKeyRequest()};
            } else {
                abortAssociation();
            }
            return null;
        }
    }

    /**
     * Responder handler for each public key part: a part whose index is not sentOffset / 8 is
     * dropped with no reply and no state change, so after two parts (sentOffset 16) only index 2
     * is accepted. Each accepted part is answered with the next local part. The sixth part (index
     * 5) also derives resetKey and moves to the final state, where a confirm request is expected.
     */
    private class PublicKeyResponseHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte partIndex = packet.getByte(5);
            if (partIndex != (byte) (sentOffset / 8)) {
                return null;
            }
            packet.readData(6, peerKeyBuffer, sentOffset, 8);
            sentOffset += 8;
            if (partIndex < partCount - 1) {
                setState(STATE_PUB_KEY_RESPONSE_SENT);
            } else {
                resetKey = MeshSecurity.computeSharedSecret(peerKeyBuffer);
                setState(STATE_PUB_KEY_RESPONSE_SENT_FINAL);
            }
            // Progress runs from step 2 for part 0 to step 7 for part 5.
            reportProgress(partIndex + 1 + 1,
                "Public key response received (" + (partIndex + 1)
                + "/" + partCount + ")");
            return new Packet[]{sendCurrentPacket()};
        }
    }

    /**
     * Same 15-byte layout as nextPublicKeyRequest, but with the response opcode and with the
     * remote hash written with the last flag true; advances the same counters.
     */
    private Packet sendCurrentPacket() {
        Packet packet = new Packet(Packet.Type.MASP, 15);
        packet.setByte(MESH_PUB_KEY_RESPONSE, 0);
        packet.writeBytes(remoteUuidHash, 0, 1, 4, true);
        packet.setByte(sequence, 5);
        packet.writeData(sharedKeyBuffer, packetOffset, 6, 8);
        packet.setByte((byte) 0, 14);
        sequence++;
        packetOffset += 8;
        return packet;
    }

    /**
     * Initiator handler for each public key part from the peer, with the same order check as the
     * responder. Before the last part it requests the next one. On the last part it derives
     * resetKey, assigns a device id, encrypts the id and the network key, draws a nonce and sends
     * the local confirmation; any failure along the way aborts before a packet is sent.
     */
    private class PublicKeyResponseFinalHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte partIndex = packet.getByte(5);
            if (partIndex != (byte) (sentOffset / 8)) {
                return null;
            }
            packet.readData(6, peerKeyBuffer, sentOffset, 8);
            sentOffset += 8;
            reportProgress(partIndex + 1 + 1,
                "Public key response received (" + (partIndex + 1)
                + "/" + partCount + ")");
            if (partIndex == partCount - 1) {
                resetKey = MeshSecurity.computeSharedSecret(peerKeyBuffer);
                if (resetKey == null) {
                    abortAssociation();
                    return null;
                }
                // A result of -1 is treated as an invalid id and ends the association.
                deviceId = nextDeviceId();
                if (deviceId == -1) {
                    Log.e("Mesh:MaspStateMachine", "Invalid mesh device ID.");
                    abortAssociation();
                    return null;
                }
                // The id is stored low byte first: 0x0123 gives the bytes 0x23, 0x01.
                byte[] deviceIdBytes = new byte[2];
                deviceIdBytes[1] = (byte) ((deviceId >> 8) & 0xFF);
                deviceIdBytes[0] = (byte) (deviceId & 0xFF);
                try {
                    encryptedDeviceId = MeshSecurity.xorWithKey(deviceIdBytes,
                        resetKey, "DeviceID");
                } catch (InvalidKeyException e) {
                    Log.e("Mesh:MaspStateMachine",
                        "Invalid key when generating encrypted device id.");
                    abortAssociation();
                    return null;
                }

                try {
                    encryptedNetworkKey = MeshSecurity.xorWithKey(
                        MeshSecurity.getKey("NETKEY"), resetKey,
                        "NetworkKey");
                } catch (InvalidKeyException e) {
                    Log.e("Mesh:MaspStateMachine",
                        "Invalid key when generating encrypted network key.");
                    abortAssociation();
                    return null;
                }

                // A fresh nonce for this confirmation; it is revealed only after the peer's
                // confirmation arrives, in ConfirmResponseHandler.
                MaspProtocol.getInstance().fillRandom(nonce);

                try {
                    localConfirm = computeConfirmation(sharedKeyBuffer, nonce, authMethod,
                        authenticated, authCode);
                } catch (InvalidKeyException e) {
                    Log.e("Mesh:MaspStateMachine",
                        "Invalid key when generating local confirmation value.");
                    abortAssociation();
                    return null;
                }
                Packet packet2 = new Packet(Packet.Type.MASP, 14);
                packet2.setByte(MESH_CONFIRM_REQUEST, 0);
                packet2.writeBytes(localUuidHash, 0, 1, 4, false);
                packet2.writeBytes(localConfirm, 0, 5, 8, false);
                packet2.setByte((byte) 0, 13);
                setState(STATE_CONFIRM_REQUEST_SENT);
                return new Packet[]{packet2};
            } else {
                setState(STATE_PUB_KEY_REQUEST_SENT);
                return new Packet[]{nextPublicKeyRequest()};
            }
        }
    }

    /**
     * Responder handler for the two encrypted network key parts: only indexes 0 and 1 are taken,
     * each copied into the 16-byte buffer that ExpectKeyHandler allocated and acknowledged with a
     * 7-byte packet naming the part. Part 1 also decrypts the key with resetKey, reverses its byte
     * order and hands it out as 104 with the remote hash, resetKey and the received device id; the
     * acknowledgement is still returned afterwards.
     */
    private class PublicKeyReceivedHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte partIndex = packet.getByte(5);
            if (partIndex < 0 || partIndex >= 2) {
                return null;
            }
            packet.readData(6, encryptedNetworkKey, partIndex * 8, 8);
            // Steps 11 and 12 of 12, so part 1 reports 100 percent.
            reportProgress(partIndex + 1 + 10,
                "Public key received (" + (partIndex + 1) + "/" + partCount + ")");
            Packet completion = new Packet(Packet.Type.MASP, 7);
            completion.setByte((byte) 13, 0);
            completion.writeBytes(remoteUuidHash, 0, 1, 4, true);
            completion.writeInt(partIndex, 5, 1, true);
            completion.setByte((byte) 0, 6);
            if (partIndex == 1) {
                byte[] clearNetworkKey;
                try {
                    clearNetworkKey = MeshSecurity.xorWithKey(encryptedNetworkKey,
                        resetKey, "NetworkKey");
                } catch (InvalidKeyException e) {
                    Log.e("Mesh:MaspStateMachine", "Invalid key when decrypting device id!");
                    abortAssociation();
                    return null;
                }
                cancelTimeout();
                int uuidHash31 = ByteUtils.readInt(remoteUuidHash, 0, 4, false);
                Message handover = Message.obtain(getOutHandler(), 104);
                Bundle bundle = new Bundle();
                ByteUtils.reverse(clearNetworkKey);
                bundle.putByteArray("_NetworkKey", clearNetworkKey);
                bundle.putInt("UUIDHASH31", uuidHash31);
                bundle.putByteArray("EXTRA_RESET_KEY", resetKey);
                bundle.putInt("DeviceIdSrc", receivedDeviceId);
                handover.setData(bundle);
                handover.sendToTarget();
            }
            return new Packet[]{completion};
        }
    }

    /**
     * Responder handler for the encrypted device id: decrypts the 2 bytes at offset 5 with
     * resetKey under the same "DeviceID" label the initiator used and keeps the result as
     * receivedDeviceId. It then allocates the 16-byte network key buffer and acknowledges with a
     * 6-byte packet, which is built first but returned only if decryption succeeds.
     */
    private class ExpectKeyHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] capIdKey = packet.readBytes(5, 2, false);
            Packet response = new Packet(Packet.Type.MASP, 6);
            response.setByte((byte) 11, 0);
            response.writeBytes(remoteUuidHash, 0, 1, 4, true);
            response.setByte((byte) 0, 5);

            try {
                byte[] decryptedCapBits = MeshSecurity.xorWithKey(
                    capIdKey, resetKey, "DeviceID");
                receivedDeviceId = ByteUtils.readInt(decryptedCapBits, 0, 2, true);
            } catch (InvalidKeyException e) {
                Log.e("Mesh:MaspStateMachine", "Invalid key when decrypting device id!");
                abortAssociation();
                return null;
            }
            encryptedNetworkKey = new byte[16];
            setState(STATE_EXPECT_KEY);
            reportProgress(10, "Expecting key");
            return new Packet[]{response};
        }
    }

    /**
     * Initiator handler for the device id acknowledgement: restarts the part counter and sends
     * network key part 0; KeyDistributeHandler sends the rest.
     */
    private class RestartHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            sequence = 0;
            setState(STATE_KEY_DISTRIBUTE_SENT);
            return new Packet[]{nextKeyPartPacket()};
        }
    }

    /**
     * Initiator handler for the peer's confirmation: stores it and reveals the local nonce, so the
     * peer can check localConfirm before this side checks the peer's value in SendDeviceIdHandler.
     */
    private class ConfirmResponseHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            reportProgress(8, "Got confirm rsp");
            remoteConfirm = packet.readBytes(5, 8, false);
            Packet choice = new Packet(Packet.Type.MASP, 14);
            choice.setByte(MESH_RANDOM_CALL, 0);
            choice.writeBytes(localUuidHash, 0, 1, 4, false);
            choice.writeBytes(nonce, 0, 5, 8, false);
            choice.setByte((byte) 0, 13);
            setState(STATE_RANDOM_REQUEST_SENT);
            return new Packet[]{choice};
        }
    }

    /**
     * Responder handler for the initiator's confirmation: stores it, draws a nonce and answers
     * with its own confirmation over its public key; the stored value is checked only when the
     * initiator's random arrives.
     */
    private class LocalConfirmHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            remoteConfirm = packet.readBytes(5, 8, false);
            MaspProtocol.getInstance().fillRandom(nonce);
            try {
                localConfirm = computeConfirmation(sharedKeyBuffer, nonce, authMethod,
                    authenticated, authCode);
            } catch (InvalidKeyException e) {
                Log.e("Mesh:MaspStateMachine",
                    "Invalid key when generating local confirmation value.");
                abortAssociation();
                return null;
            }
            Packet packet2 = new Packet(Packet.Type.MASP, 14);
            packet2.setByte(MESH_CONFIRM_RESPONSE, 0);
            packet2.writeBytes(remoteUuidHash, 0, 1, 4, true);
            packet2.writeBytes(localConfirm, 0, 5, 8, false);
            packet2.setByte((byte) 0, 13);
            setState(STATE_CONFIRM_RESPONSE_SENT);
            reportProgress(8, "Requesting MASP confirmation");
            return new Packet[]{packet2};
        }
    }

    /**
     * Responder handler for the initiator's random: recomputes the initiator's confirmation over
     * peerKeyBuffer keyed by that random. On a match it reveals its own nonce and waits for the
     * device id; otherwise it aborts.
     */
    private class RemoteConfirmHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] receivedConf = packet.readBytes(5, 8, false);
            byte[] requiredConf = null;
            try {
                requiredConf = computeConfirmation(
                    peerKeyBuffer, receivedConf, authMethod, authenticated, authCode);
            } catch (InvalidKeyException e) {
                Log.e("Mesh:MaspStateMachine", "Invalid key when generating remote confirmation.");
                abortAssociation();
                return null;
            }
            if (Arrays.equals(remoteConfirm, requiredConf)) {
                Packet packet2 = new Packet(Packet.Type.MASP, 14);
                packet2.setByte(MESH_RANDOM_RESPONSE, 0);
                packet2.writeBytes(remoteUuidHash, 0, 1, 4, true);
                packet2.writeBytes(nonce, 0, 5, 8, false);
                packet2.setByte((byte) 0, 13);
                setState(STATE_RANDOM_RESPONSE_SENT);
                reportProgress(9,
                    "Remote confirmation received. Sending random response.");
                return new Packet[]{packet2};
            } else {
                abortAssociation();
                return null;
            }
        }
    }

    // Sends the next network key part once the previous one has been acknowledged.
    private class KeyDistributeHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            Packet[] packets = null;
            // An acknowledgement counts only when its index equals the part just sent (sequence -
            // 1); other acknowledgements are ignored and nothing is sent.
            if (packet.getByte(5) == sequence - 1) {
                // sequence 2 means both parts are acknowledged: the registry entry is dropped and
                // completion goes out as 102 with the assigned device id and resetKey.
                if (sequence == 2) {
                    int uuidHash31 = ByteUtils.readInt(localUuidHash, 0, 4, true);
                    MaspProtocol.getInstance().removeAssociation(uuidHash31);
                    cancelTimeout();
                    Bundle bundle = new Bundle();
                    Message completeMessage = Message.obtain(getOutHandler(), 102);
                    bundle.putInt("UUIDHASH31", uuidHash31);
                    bundle.putInt("DeviceIdSrc", deviceId);
                    bundle.putByteArray("EXTRA_RESET_KEY", resetKey);
                    bundle.putInt("MESHREQUESTID", getUniqueHandle());
                    completeMessage.setData(bundle);
                    completeMessage.sendToTarget();
                } else {
                    setState(STATE_KEY_DISTRIBUTE_SENT);
                    packets = new Packet[]{nextKeyPartPacket()};
                }
            }
            return packets;
        }
    }

    /**
     * Handles opcode 20 after a network key part, taking all inputs from the details Bundle rather
     * than the packet. After part 0 it sends part 1. After part 1 it sends the IV when
     * STATUS_KEY_IV is 3 (with secResult 3), or else the end packet with status 1. Any other
     * sequence logs and ends the transaction.
     */
    private class NetworkKeyHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] dhmKey = details.getByteArray("Dhm_key");
            byte[] rnd0 = details.getByteArray("RND0");
            byte[] rnd1 = details.getByteArray("RND1");
            int deviceIdSrc = details.getInt("DeviceIdSrc");
            byte[] networkIv = details.getByteArray("NetworkIv");
            byte[] networkKey = details.getByteArray("_NetworkKey");
            if (sequence == 1) {
                if (details.getInt("STATUS_KEY_IV") == 3) {
                    secResult = 3;
                    return new Packet[]{buildIvPacket(deviceIdSrc, rnd0, rnd1,
                        dhmKey, networkIv)};
                } else {
                    return new Packet[]{buildKeyDistributePacket(deviceIdSrc, dhmKey,
                        rnd0, rnd1, networkIv, networkKey, 1)};
                }
            } else if (sequence == 0) {
                return new Packet[]{buildNetworkKeyPacket(deviceIdSrc, rnd0, rnd1,
                    dhmKey, 1, networkKey)};
            } else {
                Log.e("Mesh:MaspStateMachine", "Invalid state for key distribution.");
                cancelTimeout();
                return null;
            }
        }
    }

    /**
     * After the IV packet, opcode 20 is answered with the end packet carrying the current
     * secResult, which the IV paths set to 2 or 3.
     */
    private class IvDistributeHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] dhmKey = details.getByteArray("Dhm_key");
            byte[] rnd0 = details.getByteArray("RND0");
            byte[] rnd1 = details.getByteArray("RND1");
            byte[] networkIv = details.getByteArray("NetworkIv");
            byte[] networkKey = details.getByteArray("_NetworkKey");
            int deviceIdSrc = details.getInt("DeviceIdSrc");
            return new Packet[]{buildKeyDistributePacket(deviceIdSrc, dhmKey, rnd0, rnd1,
                networkIv, networkKey, secResult)};
        }
    }

    /**
     * Checks the 6-byte signature at offset 5 of the end acknowledgement: an HMAC keyed by the
     * Dhm_key value over rnd1, rnd0, network key, IV and the 2-byte device id, in that order. A
     * mismatch or any missing field sets secResult to 4; otherwise secResult keeps the status sent
     * in the end packet. The result goes out as 108 and the transaction ends.
     */
    private class KeyEndAckHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] nodeDhmKey = details.getByteArray("Dhm_key");
            byte[] nodeNetworkIv = details.getByteArray("NetworkIv");
            byte[] nodeRnd0 = details.getByteArray("RND0");
            byte[] nodeNetworkKey = details.getByteArray("_NetworkKey");
            byte[] nodeRnd1 = details.getByteArray("RND1");
            int nodeDeviceIdSrc = details.getInt("DeviceIdSrc");
            byte[] dhmKey = packet.readBytes(5, 6, false);
            if (nodeNetworkKey != null && nodeRnd0 != null && nodeRnd1 != null
                    && nodeNetworkIv != null) {
                byte[] hmacBytes = new byte[nodeRnd0.length + nodeRnd1.length + 2
                        + nodeNetworkKey.length + nodeNetworkIv.length];
                int pos = 0;
                ByteUtils.copyInto(nodeRnd1, 0, hmacBytes, pos, nodeRnd1.length, false);
                pos += nodeRnd1.length;
                ByteUtils.copyInto(nodeRnd0, 0, hmacBytes, pos, nodeRnd0.length, false);
                pos += nodeRnd0.length;
                ByteUtils.copyInto(nodeNetworkKey, 0, hmacBytes, pos, nodeNetworkKey.length, false);
                pos += nodeNetworkKey.length;
                ByteUtils.copyInto(nodeNetworkIv, 0, hmacBytes, pos, nodeNetworkIv.length, false);
                pos += nodeNetworkIv.length;
                ByteUtils.writeInt(nodeDeviceIdSrc, hmacBytes, pos, 2, true);
                Log.d("Mesh:MaspStateMachine",
                    "Key Distribution End ACK Signature (before HMAC): "
                    + ByteUtils.toHexString(hmacBytes));
                byte[] hmac = null;
                try {
                    // An HMAC failure is rethrown unchecked instead of being reported as secResult
                    // 4.
                    hmac = MeshSecurity.hmacSha256(hmacBytes, nodeDhmKey, 6);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid dhmKey.");
                }
                if (!Arrays.equals(dhmKey, hmac)) {
                    secResult = 4;
                }
            } else {
                Log.d("Mesh:MaspStateMachine", "Null input fields!");
                secResult = 4;
            }
            Bundle bundle = new Bundle();
            Message message = Message.obtain(getOutHandler(), 108);
            bundle.putInt("SECRESULT", secResult);
            bundle.putInt("MESHREQUESTID", getUniqueHandle());
            bundle.putInt("DeviceIdSrc", details.getInt("DeviceIdSrc"));
            message.setData(bundle);
            message.sendToTarget();
            cancelTimeout();
            return null;
        }
    }

    /**
     * Handles the node's IV status reply: a 4-byte random at offset 5 and a 6-byte HMAC at offset
     * 9. The random is stored under RND1 in details. Then each of four fixed two-byte prefixes
     * followed by that random is HMACed with the Dhm_key value, and the first match gives the
     * status. Status 0 sends the end packet, 1 sends the IV with secResult 2, and 2 or 3 send
     * network key part 0; no match logs, ends the transaction and sends nothing.
     */
    private class IvStatusResponseHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] dhmKey = details.getByteArray("Dhm_key");
            byte[] networkIv = details.getByteArray("NetworkIv");
            byte[] rnd0 = details.getByteArray("RND0");
            byte[] networkKey = details.getByteArray("_NetworkKey");
            byte[] dhmHmac2 = packet.readBytes(9, 6, false);
            byte[] rnd1 = packet.readBytes(5, 4, false);
            details.putByteArray("RND1", rnd1);
            int deviceIdSrc = details.getInt("DeviceIdSrc");
            // Six bytes: the prefix at 0 and 1 and the random at 2 to 5, with the prefix
            // overwritten on each pass.
            byte[] capBuffer = new byte[rnd1.length + 2];

            // status lives outside the loop so it still holds the matching index after break;
            // after four misses it is 4, but isMatch is then false.
            int status = 0;
            boolean isMatch = false;
            // Each of the four status codes has its own two-byte prefix before the random value.
            for (; status <= 3; status++) {
                if (status == 0) {
                    ByteUtils.writeInt(92, capBuffer, 0, 1, false);
                    ByteUtils.writeInt(92, capBuffer, 1, 1, false);
                } else if (status == 1) {
                    ByteUtils.writeInt(92, capBuffer, 0, 1, false);
                    ByteUtils.writeInt(-85, capBuffer, 1, 1, false);
                } else if (status == 2) {
                    ByteUtils.writeInt(-85, capBuffer, 0, 1, false);
                    ByteUtils.writeInt(92, capBuffer, 1, 1, false);
                } else if (status == 3) {
                    ByteUtils.writeInt(-85, capBuffer, 0, 1, false);
                    ByteUtils.writeInt(-85, capBuffer, 1, 1, false);
                }
                ByteUtils.copyInto(rnd1, 0, capBuffer, 2, rnd1.length, false);
                byte[] calculatedMesh = null;
                try {
                    calculatedMesh = MeshSecurity.hmacSha256(capBuffer, dhmKey, 6);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid dhmKey.");
                }
                isMatch = Arrays.equals(calculatedMesh, dhmHmac2);
                if (isMatch) {
                    break;
                }
            }
            if (isMatch) {
                details.putInt("STATUS_KEY_IV", status);
                if (status == 0) {
                    return new Packet[]{buildKeyDistributePacket(deviceIdSrc, dhmKey,
                        rnd0, rnd1, networkIv, networkKey, 0)};
                } else if (status != 2 && status != 3) {
                    if (status != 1) {
                        throw new IllegalArgumentException("Invalid status_case.");
                    }
                    secResult = 2;
                    return new Packet[]{buildIvPacket(deviceIdSrc, rnd0, rnd1, dhmKey,
                        networkIv)};
                } else {
                    return new Packet[]{buildNetworkKeyPacket(deviceIdSrc, rnd0, rnd1,
                        dhmKey, 0, networkKey)};
                }
            } else {
                Log.w("Mesh:MaspStateMachine",
                    "Invalid IV status response packet was ignored.");
                cancelTimeout();
                return null;
            }
        }
    }

    /**
     * Handles the node's IV status byte at offset 7: 255 maps to 0, 240 to 1, 15 to 2 and any
     * other value to 3, and the result is stored as STATUS_KEY_IV. The device id comes from packet
     * bytes 1 and 2 rather than the Bundle. Status 0 sends the end packet, 2 sends the IV with
     * secResult 2, and 1 or 3 send network key part 0.
     */
    private class IvStatusHandler extends PacketHandler {
        @Override
        Packet[] handlePacket(Packet packet, Bundle details, int handle) {
            byte[] nodeDhmKey = details.getByteArray("Dhm_key");
            byte[] nodeNetworkIv = details.getByteArray("NetworkIv");
            byte[] nodeRnd0 = details.getByteArray("RND0");
            byte[] nodeRnd1 = details.getByteArray("RND1");
            byte status = packet.getByte(7);
            byte[] nodeNetworkKey = details.getByteArray("_NetworkKey");
            packet.readBytes(5, 2, true);
            int nodeDeviceIdSrc = packet.readInt(1, 2, true);
            byte[] hmacBytes = new byte[nodeRnd1.length + 2];

            int statusKeyIv;
            if ((status & 0xFF) == 255) {
                statusKeyIv = 0;
            } else if ((status & 0xFF) == 240) {
                statusKeyIv = 1;
            } else if ((status & 0xFF) == 15) {
                statusKeyIv = 2;
            } else {
                statusKeyIv = 3;
            }
            details.putInt("STATUS_KEY_IV", statusKeyIv);
            if (statusKeyIv == 0) {
                return new Packet[]{buildKeyDistributePacket(nodeDeviceIdSrc, nodeDhmKey, nodeRnd0,
                    nodeRnd1, nodeNetworkIv, nodeNetworkKey, 0)
                };
            } else if (statusKeyIv != 1 && statusKeyIv != 3) {
                if (statusKeyIv != 2) {
                    throw new IllegalArgumentException("Invalid status_case.");
                }
                secResult = 2;
                return new Packet[]{buildIvPacket(nodeDeviceIdSrc, nodeRnd0, nodeRnd1, nodeDhmKey,
                    nodeNetworkIv)};
            } else {
                return new Packet[]{buildNetworkKeyPacket(nodeDeviceIdSrc, nodeRnd0, nodeRnd1,
                    nodeDhmKey, 0, nodeNetworkKey)
                };
            }
        }
    }

    /**
     * Builds the 14-byte IV packet: opcode 18, 2-byte device id, a 2-byte HMAC of the Dhm key
     * keyed by rnd0, the 8-byte encrypted IV and a fresh sequence number. The IV is XORed byte by
     * byte with an HMAC over rnd1 followed by rnd0, keyed by the Dhm key and sized to the IV, so
     * byte i becomes iv[i] ^ mac[i]. An HMAC failure ends the transaction and yields null.
     */
    private Packet buildIvPacket(int deviceIdSrc, byte[] rnd0, byte[] rnd1, byte[] dhmKey,
                                 byte[] iv) {
        Packet packet = new Packet(Packet.Type.MASP, 14);
        packet.setByte((byte) 18, 0);
        packet.writeInt(deviceIdSrc, 1, 2, true);
        byte[] dhmHmac1 = null;
        try {
            dhmHmac1 = MeshSecurity.hmacSha256(dhmKey, rnd0, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        packet.writeBytes(dhmHmac1, 0, 3, 2, false);

        byte[] networkIvHmacBytes = new byte[rnd1.length + rnd0.length];
        int pos = 0;
        ByteUtils.copyInto(rnd1, 0, networkIvHmacBytes, pos, rnd1.length, false);
        pos += rnd1.length;
        ByteUtils.copyInto(rnd0, 0, networkIvHmacBytes, pos, rnd0.length, false);
        byte[] networkIvHmac = null;
        try {
            networkIvHmac = MeshSecurity.hmacSha256(networkIvHmacBytes, dhmKey, iv.length);
        } catch (Exception e) {
            Log.e("Mesh:MaspStateMachine", "Error calculating HMAC for network IV packet.");
            cancelTimeout();
            return null;
        }
        byte[] encryptedIV = null;
        if (networkIvHmac != null) {
            encryptedIV = new byte[iv.length];
            for (int i = 0; i < encryptedIV.length; i++) {
                // XOR operation.
                encryptedIV[i] = (byte) (iv[i] ^ networkIvHmac[i]);
            }
            packet.writeBytes(encryptedIV, 0, 5, 8, false);
            packet.setByte((byte) MaspProtocol.getInstance().nextSequence(), 13);
            setState(STATE_IV_DISTRIBUTION_SENT);
        } else {
            Log.e("Mesh:MaspStateMachine", "Error calculating HMAC for network IV packet.");
            cancelTimeout();
            return null;
        }
        return packet;
    }

    /**
     * Builds one 15-byte network key part: opcode 19, device id, 2-byte HMAC, part index, and 8
     * key bytes at offset 6. The parameter shadows the field, and copying it into this.sequence
     * tells NetworkKeyHandler which part went out.
     */
    private Packet buildNetworkKeyPacket(int deviceIdSrc, byte[] rnd0, byte[] rnd1, byte[] dhmKey,
                                         int sequence, byte[] networkKey) {
        Packet packet = new Packet(Packet.Type.MASP, 15);
        packet.setByte((byte) 19, 0);
        packet.writeInt(deviceIdSrc, 1, 2, true);
        byte[] dhmHmac1 = null;
        try {
            dhmHmac1 = MeshSecurity.hmacSha256(dhmKey, rnd0, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        packet.writeBytes(dhmHmac1, 0, 3, 2, false);
        this.sequence = (byte) (sequence);
        packet.writeInt(this.sequence, 5, 1, true);

        // Only part 0 encrypts: the key is XORed with an HMAC over rnd0 followed by rnd1 (the
        // reverse of the IV input) keyed by the Dhm key. The result is kept in
        // encryptedNetworkKey, so part 1 writes bytes 8 to 15 of the same array.
        if (this.sequence == 0) {
            byte[] networkKeyHmacBytes
                = new byte[rnd0.length + rnd1.length];
            int pos = 0;
            ByteUtils.copyInto(rnd0, 0, networkKeyHmacBytes, pos, rnd0.length, false);
            pos += rnd0.length;
            ByteUtils.copyInto(rnd1, 0, networkKeyHmacBytes, pos, rnd1.length, false);
            byte[] networkKeyHmac = null;
            try {
                networkKeyHmac = MeshSecurity.hmacSha256(networkKeyHmacBytes, dhmKey,
                    networkKey.length);
            } catch (Exception e) {
                Log.e("Mesh:MaspStateMachine", "Error calculating HMAC for network key packet.");
                cancelTimeout();
                return null;
            }
            if (networkKeyHmac != null) {
                encryptedNetworkKey = new byte[networkKey.length];
                for (int i = 0; i < encryptedNetworkKey.length; i++) {
                    // Should only be executed for sequence = 0 packet.
                    encryptedNetworkKey[i] = (byte) (networkKey[i] ^ networkKeyHmac[i]);
                }
            } else {
                Log.e("Mesh:MaspStateMachine", "Error calculating HMAC for network key packet.");
                cancelTimeout();
                return null;
            }
        }
        packet.writeBytes(encryptedNetworkKey, this.sequence * 8, 6, 8, false);
        packet.setByte(
            (byte) MaspProtocol.getInstance().nextSequence(), 14);
        setState(STATE_NEW_KEY_REQUEST_SENT);
        return packet;
    }

    /**
     * Builds the 12-byte end packet: opcode 21, device id, 2-byte HMAC, a 6-byte signature and a
     * sequence number at 11. The signature covers device id, network key, IV, rnd0 and rnd1 in
     * that order, so with a 16-byte key, an 8-byte IV and two 4-byte randoms its input is 2 + 16 +
     * 8 + 4 + 4 = 34 bytes. status is kept in secResult for KeyEndAckHandler to report.
     */
    private Packet buildKeyDistributePacket(int deviceIdSrc, byte[] dhmKey, byte[] rnd0, byte[] rnd1,
                                            byte[] networkIv, byte[] networkKey, int status) {
        secResult = status;
        Packet packet = new Packet(Packet.Type.MASP, 12);
        packet.setByte((byte) 21, 0);
        packet.writeInt(deviceIdSrc, 1, 2, true);
        byte[] dhmHmac1 = null;
        try {
            dhmHmac1 = MeshSecurity.hmacSha256(dhmKey, rnd0, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        packet.writeBytes(dhmHmac1, 0, 3, 2, false);
        byte[] dhmHmac2Bytes = new byte[networkKey.length + 2 + networkIv.length + rnd0.length
            + rnd1.length];
        ByteUtils.writeInt(deviceIdSrc, dhmHmac2Bytes, 0, 2, true);
        ByteUtils.copyInto(networkKey, 0, dhmHmac2Bytes, 2, networkKey.length, false);
        int pos = networkKey.length + 2;
        ByteUtils.copyInto(networkIv, 0, dhmHmac2Bytes, pos, networkIv.length, false);
        pos += networkIv.length;
        ByteUtils.copyInto(rnd0, 0, dhmHmac2Bytes, pos, rnd0.length, false);
        pos += rnd0.length;
        ByteUtils.copyInto(rnd1, 0, dhmHmac2Bytes, pos, rnd1.length, false);
        Log.d("Mesh:MaspStateMachine",
            "Key Distribution End Signature (before HMAC): "
            + ByteUtils.toHexString(dhmHmac2Bytes));
        byte[] dhmHmac2 = null;
        try {
            dhmHmac2 = MeshSecurity.hmacSha256(dhmHmac2Bytes, dhmKey, 6);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        packet.writeBytes(dhmHmac2, 0, 5, 6, false);
        packet.setByte(
            (byte) MaspProtocol.getInstance().nextSequence(), 11);
        setState(STATE_DISTRIBUTION_END_SENT);
        return packet;
    }

    /**
     * Bundle handler of the advertising state: takes remoteUuidHash from UUIDHASH31 and clears it
     * when absent, so no hash from an earlier peer is reused.
     */
    private class AuthCodeHandler extends BundleHandler {
        @Override
        Packet[] handleMessage(Bundle details) {
            if (details.containsKey("UUIDHASH31")) {
                remoteUuidHash = details.getByteArray("UUIDHASH31");
            } else {
                remoteUuidHash = null;
            }
            // Without AUTHCODE, the code is 0.
            if (details.containsKey("AUTHCODE")) {
                // Storing a code also marks the exchange as authenticated, and both values feed
                // into every confirmation.
                authCode = details.getLong("AUTHCODE") & ~0L;
                authenticated = true;
            } else {
                authCode = 0;
                authenticated = false;
            }
            return null;
        }
    }

    /**
     * Field names and handler classes do not line up one to one: pubKeyResponseHandler holds the
     * initiator's PublicKeyResponseFinalHandler, and pubKeyResponseSentHandler holds the
     * responder's PublicKeyResponseHandler. keyEndHandler holds LocalConfirmHandler, and
     * ivStatusHandler and ivStatusResponseHandler hold each other's namesake classes; the state
     * table refers to the field names.
     */
    private PacketHandler assocRequestHandler = new AssocRequestHandler();
    private PacketHandler assocResponseHandler = new AssocResponseHandler();
    private PacketHandler pubKeyResponseHandler = new PublicKeyResponseFinalHandler();
    private PacketHandler confirmResponseHandler = new ConfirmResponseHandler();
    private PacketHandler pubKeyResponseSentHandler = new PublicKeyResponseHandler();
    private PacketHandler keyEndHandler = new LocalConfirmHandler();
    private PacketHandler remoteConfirmHandler = new RemoteConfirmHandler();
    private PacketHandler sendDeviceIdHandler = new SendDeviceIdHandler();
    private PacketHandler restartHandler = new RestartHandler();
    private PacketHandler keyDistributeHandler = new KeyDistributeHandler();
    private PacketHandler expectKeyHandler = new ExpectKeyHandler();
    private PacketHandler publicKeyReceivedHandler = new PublicKeyReceivedHandler();
    private PacketHandler ivStatusHandler = new IvStatusResponseHandler();
    private PacketHandler ivStatusResponseHandler = new IvStatusHandler();
    private PacketHandler networkKeyHandler = new NetworkKeyHandler();
    private PacketHandler keyEndAckHandler = new KeyEndAckHandler();
    private PacketHandler ivDistributeHandler = new IvDistributeHandler();

    /**
     * Packet source of the advertising state: each non-null pending packet goes through
     * onPacketReceived, which changes it in place, and is then returned; null entries are skipped.
     * With no batch it returns null, and the batch is not cleared here, so a later call replays
     * and increments the same packets again.
     */
    private PacketSource packetsHandler = new PacketSource() {
        @Override
        Packet[] getPackets() {
            Packet[] result = null;
            ArrayList<Packet> usedPackets = new ArrayList<Packet>();
            if (pendingPackets != null) {
                for (Packet packet : pendingPackets) {
                    if (packet != null) {
                        onPacketReceived(packet);
                        usedPackets.add(packet);
                    }
                }
                result = usedPackets.toArray(new Packet[usedPackets.size()]);
            }
            return result;
        }
    };

    private BundleHandler authCodeHandler = new AuthCodeHandler();

    {
        // These registrations come after every handler field because field initializers and
        // instance initializer blocks run in textual order; moved earlier, they would register
        // null handlers. Idle accepts UUID adverts, opcode 0 appearance packets and network id
        // adverts.
        addState(STATE_IDLE, "MASP:IDLE")
            .addTransition(MESH_UUID_ADVERTISE, uuidHandler)
            .addTransition((byte) 0, appearanceHandler)
            .addTransition(MESH_NETWORK_ID_ADVERTISE, networkIdHandler);
        // Initiator chain: association response, public key parts, confirm response, random
        // response, device id acknowledgement, then key part acknowledgements.
        addState(STATE_ASSOC_REQUEST_SENT, "MASP:STATE_ASSOC_REQUEST_SENT")
            .setBundleHandler(uuidHashConfig)
            .addTransition(MESH_ASSOCIATION_RESPONSE, assocResponseHandler).setFinish();
        addState(STATE_PUB_KEY_REQUEST_SENT, "MASP:STATE_PUB_KEY_REQUEST_SENT")
            .addTransition(MESH_PUB_KEY_RESPONSE, pubKeyResponseHandler).setFinish();
        addState(STATE_CONFIRM_REQUEST_SENT, "MASP:STATE_CONFIRM_REQUEST_SENT")
            .addTransition(MESH_CONFIRM_RESPONSE, confirmResponseHandler).setFinish();
        addState(STATE_RANDOM_REQUEST_SENT, "MASP:STATE_RANDOM_REQUEST_SENT")
            .addTransition(MESH_RANDOM_RESPONSE, sendDeviceIdHandler).setFinish();
        addState(STATE_WAIT_ID_DIST_ACK, "MASP:WAIT_ID_DIST_ACK")
            .addTransition((byte) 11, restartHandler).setFinish();
        addState(STATE_KEY_DISTRIBUTE_SENT, "MASP:STATE_KEY_DISTRIBUTE_SENT")
            .addTransition((byte) 13, keyDistributeHandler);
        // Responder chain starts here: association request, public key requests, confirm request,
        // random call, device id, then the two key parts.
        addState(STATE_ADVERTISE_FOR_ASSOCIATION, "MASP:STATE_ADVERTISE_FOR_ASSOCIATION")
            .setBundleHandler(authCodeHandler)
            .setPacketSource(packetsHandler)
            .addTransition(MESH_ASSOCIATION_REQUEST, assocRequestHandler).setFinish();
        addState(STATE_ASSOC_RESPONSE_SENT, "MASP:STATE_ASSOC_RESPONSE_SENT")
            .addTransition(MESH_PUB_KEY_REQUEST, pubKeyResponseSentHandler).setFinish();
        addState(STATE_PUB_KEY_RESPONSE_SENT, "MASP:STATE_PUB_KEY_RESPONSE_SENT")
            .addTransition(MESH_PUB_KEY_REQUEST, pubKeyResponseSentHandler).setFinish();
        addState(STATE_PUB_KEY_RESPONSE_SENT_FINAL, "MASP:STATE_PUB_KEY_RESPONSE_SENT_FINAL")
            .addTransition(MESH_CONFIRM_REQUEST, keyEndHandler).setFinish();
        addState(STATE_CONFIRM_RESPONSE_SENT, "MASP:STATE_CONFIRM_RESPONSE_SENT")
            .addTransition(MESH_RANDOM_CALL, remoteConfirmHandler).setFinish();
        addState(STATE_RANDOM_RESPONSE_SENT, "MASP:STATE_RANDOM_RESPONSE_SENT")
            .addTransition(MESH_SEND_ID, expectKeyHandler).setFinish();
        addState(STATE_EXPECT_KEY, "MASP:STATE_EXPECT_KEY")
            .addTransition(MESH_KEY_DISTRIBUTE, publicKeyReceivedHandler);
        // Distribution chain: a status reply on 17 or 22 leads to key part, IV or end packets.
        // NEW_KEY_REQUEST_SENT and IV_DISTRIBUTION_SENT both wait on 20 with different handlers,
        // and the end packet waits on 23.
        addState(STATE_IV_STATUS_SENT, "MASP:STATE_IV_STATUS_SENT")
            .addTransition((byte) 17, ivStatusHandler).setFinish();
        addState(STATE_NEW_KEY_REQUEST_SENT, "MASP:STATE_NEW_KEY_REQUEST_SENT")
            .addTransition((byte) 20, networkKeyHandler);
        addState(STATE_IV_DISTRIBUTION_SENT, "MASP:STATE_IV_DISTRIBUTION_SENT")
            .addTransition((byte) 20, ivDistributeHandler);
        addState(STATE_DISTRIBUTION_END_SENT, "MASP:STATE_DISTRIBUTION_END_SENT")
            .addTransition((byte) 23, keyEndAckHandler);
        addState(STATE_WAITING_NK_IV, "MASP:STATE_WAITING_NK_IV")
            .addTransition((byte) 22, ivStatusResponseHandler);
    }
}
