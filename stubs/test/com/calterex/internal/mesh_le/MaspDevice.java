// Stand-in for the association side (MASP) of the mesh devices behind the bridge: devices that answer an association, a key and IV update or a reset, and a provisioner that associates a library advertising itself.
package com.calterex.internal.mesh_le;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.KeyAgreement;

import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.util.BigIntegers;

/**
 * The MASP side of the devices behind a {@link BridgeStandIn}. A MASP frame is the payload in clear (byte 0 the
 * opcode, the last byte a counter), its MIC under the MASP key and a TTL. A {@link Device} plays the responder of
 * the association that MaspStateMachine runs as initiator: its own EC P-192 key pair, sent in six 8-byte parts (X
 * then Y, 24 bytes each, least significant byte first) as it takes the initiator's; the ECDH secret; a confirmation
 * over its key, the authorisation flag and code, keyed with a nonce that it reveals only after the initiator's nonce
 * has reproduced the initiator's confirmation (a wrong code: it goes quiet); then the device ID and network key
 * masked with the secret. The secret is its reset key, which signs the key and IV update and the reset. The
 * {@link Provisioner} plays the initiator against a library that advertises for association.
 */
public class MaspDevice {

    private static final Provider SC = new BouncyCastleProvider();
    private static final byte TTL = 15;

    private final BridgeStandIn bridge;
    private final SecureRandom random = new SecureRandom();
    private final byte[] maspKey = MeshSecurity.hashPair("", "\0" + "MASP");
    private int counter;

    /** The devices, associated or not. */
    public final List<Device> devices = new CopyOnWriteArrayList<Device>();
    /** Every MASP payload the library sent, in order. */
    public final List<byte[]> payloads = new CopyOnWriteArrayList<byte[]>();
    /** When set, it associates the next device that advertises itself for association. */
    public volatile Provisioner provisioner;

    MaspDevice(BridgeStandIn bridge) {
        this.bridge = bridge;
        ByteUtils.reverse(maspKey);
    }

    /** A device not yet associated, behind the bridge from now on. */
    public Device device(UUID uuid, long authCode) {
        Device device = new Device(uuid, authCode);
        devices.add(device);
        return device;
    }

    /** The device advertises its UUID (opcode 1, the UUID least significant byte first). */
    public synchronized void advertise(Device device) {
        byte[] p = new byte[18];
        p[0] = 1;
        System.arraycopy(uuidBytes(device.uuid), 0, p, 1, 16);
        send(p);
    }

    /** Takes a frame the library wrote; false if its MIC is not the MASP one. */
    synchronized boolean received(byte[] frame) {
        if (frame.length < 10) {
            return false;
        }
        byte[] p = Arrays.copyOf(frame, frame.length - 9);
        if (!Arrays.equals(mic(p), Arrays.copyOfRange(frame, p.length, p.length + 8))) {
            return false;
        }
        payloads.add(p);
        int op = p[0];
        if (op == 0 || op % 2 == 1 && op <= 13) {
            if (provisioner != null) {
                provisioner.received(p);
            }
        } else if (op == 14) {
            for (Device d : devices) {
                if (d.resetKey == null) {
                    d.publicNetworkKey = Arrays.copyOfRange(p, 1, 17);
                }
            }
        } else if (op >= 15 && op != 25) {
            for (Device d : devices) {
                if (d.resetKey != null && d.deviceId == ByteUtils.readInt(p, 1, 2, true)) {
                    d.keyIv(p);
                }
            }
        } else {
            for (Device d : devices) {
                if (d.hash == ByteUtils.readInt(p, 1, 4, true)) {
                    d.association(p);
                }
            }
        }
        return true;
    }

    /** A device: what association, key updates and attention requests gave it. */
    public class Device {
        public final UUID uuid;
        public final long authCode;
        final int hash;
        private final KeyPair keys = keyPair();
        private Exchange x;
        private byte[] rnd0;
        private byte[] rnd1;
        private byte[] newKey;
        private byte[] newIv;
        private int keyParts;

        /** Given by the association; 0 while not associated. */
        public volatile int deviceId;
        /** The ECDH secret of its association; null while not associated. */
        public volatile byte[] resetKey;
        public volatile byte[] networkKey;
        public volatile byte[] networkIv = new byte[8];
        public volatile boolean attention;
        public volatile int attentionDuration;
        public volatile byte[] publicNetworkKey;
        /** What it asks for when its network key and IV are updated. */
        public volatile boolean needsKey = true;
        public volatile boolean needsIv = true;
        private volatile byte[] keyIvRequest;

        Device(UUID uuid, long authCode) {
            this.uuid = uuid;
            this.authCode = authCode;
            byte[] digest = sha256(uuidBytes(uuid));
            hash = ByteUtils.readInt(digest, 28, 4, false) & 0x7fffffff;
        }

        /** Asks for the network key and IV: its random value, the signature the library answers with. */
        public byte[] requestKeyIv() {
            byte[] signature = new byte[4];
            random.nextBytes(signature);
            keyIvRequest = signature;
            return signature;
        }

        /** Opcodes 2 to 12 from the initiator, and 25 (attention). */
        private void association(byte[] p) {
            int part = p[5];
            switch (p[0]) {
                case 2:
                    // Only authentication method 1 (bit 0) is offered.
                    if ((ByteUtils.readLong(p, 6, 8, true) & 1) == 0) {
                        return;
                    }
                    x = new Exchange(Arrays.copyOfRange(p, 1, 5), keys, p[5] == 1, authCode);
                    byte[] response = x.payload(3, 7);
                    response[5] = 1;
                    send(response);
                    break;
                case 4:
                    if (x == null) {
                        return;
                    }
                    x.takePart(p);
                    if (part >= 0 && part < x.peerParts) {
                        send(x.keyPart(5, part));
                    }
                    break;
                case 6:
                    if (x == null || x.secret == null) {
                        return;
                    }
                    if (x.peerConf == null) {
                        x.peerConf = Arrays.copyOfRange(p, 5, 13);
                        x.commit();
                    }
                    send(x.with(7, x.conf));
                    break;
                case 8:
                    if (x == null || x.conf == null) {
                        return;
                    }
                    if (!x.checks(Arrays.copyOfRange(p, 5, 13))) {
                        x = null;
                        return;
                    }
                    x.confirmed = true;
                    send(x.with(9, x.nonce));
                    break;
                case 10:
                    if (x == null || !x.confirmed) {
                        return;
                    }
                    x.deviceId = ByteUtils.readInt(x.mask(Arrays.copyOfRange(p, 5, 7), "DeviceID"), 0, 2, true);
                    send(x.payload(11, 6));
                    break;
                case 12:
                    if (x == null || x.deviceId == 0 || part < 0 || part > 1) {
                        return;
                    }
                    System.arraycopy(p, 6, x.keyParts, part * 8, 8);
                    x.receivedParts |= 1 << part;
                    if (x.receivedParts == 3) {
                        networkKey = x.mask(x.keyParts, "NetworkKey");
                        resetKey = x.secret;
                        deviceId = x.deviceId;
                    }
                    byte[] ack = x.payload(13, 7);
                    ack[5] = (byte) part;
                    send(ack);
                    break;
                case 25:
                    attention = p[5] == 1;
                    attentionDuration = ByteUtils.readInt(p, 6, 2, true);
                    break;
                default:
                    break;
            }
        }

        /** Opcodes 15 to 24 from the library, to this associated device. */
        private void keyIv(byte[] p) {
            switch (p[0]) {
                case 15:
                    rnd0 = Arrays.copyOfRange(p, 3, 7);
                    newKey = null;
                    newIv = null;
                    keyParts = 0;
                    if (keyIvRequest != null) {
                        // The answer to its own request: the status byte, a nibble 0 for each of IV, key it needs.
                        rnd1 = keyIvRequest;
                        byte[] status = idPayload(22, 9);
                        status[7] = (byte) ((needsIv ? 0 : 0xF0) | (needsKey ? 0 : 0x0F));
                        send(status);
                    } else {
                        // The status is the prefix (0xAB: needed, 0x5C: not) that its MAC covers with RND1.
                        rnd1 = new byte[4];
                        random.nextBytes(rnd1);
                        byte[] status = idPayload(17, 16);
                        System.arraycopy(rnd1, 0, status, 5, 4);
                        byte[] mac = hmac(concat(new byte[] {(byte) (needsKey ? 0xAB : 0x5C),
                                (byte) (needsIv ? 0xAB : 0x5C)}, rnd1), resetKey, 6);
                        System.arraycopy(mac, 0, status, 9, 6);
                        send(status);
                    }
                    break;
                case 18:
                    if (signed(p)) {
                        newIv = xor(Arrays.copyOfRange(p, 5, 13), hmac(concat(rnd1, rnd0), resetKey, 8));
                        send(idPayload(20, 8));
                    }
                    break;
                case 19:
                    int part = p[5];
                    if (signed(p) && part >= 0 && part <= 1) {
                        if (keyParts == 0) {
                            newKey = new byte[16];
                        }
                        System.arraycopy(p, 6, newKey, part * 8, 8);
                        keyParts |= 1 << part;
                        if (keyParts == 3) {
                            newKey = xor(newKey, hmac(concat(rnd0, rnd1), resetKey, 16));
                        }
                        send(idPayload(20, 8));
                    }
                    break;
                case 21:
                    byte[] key = newKey != null && keyParts == 3 ? newKey : networkKey;
                    byte[] iv = newIv != null ? newIv : networkIv;
                    byte[] id = Arrays.copyOfRange(p, 1, 3);
                    if (!signed(p) || !Arrays.equals(Arrays.copyOfRange(p, 5, 11),
                            hmac(concat(id, key, iv, rnd0, rnd1), resetKey, 6))) {
                        return;
                    }
                    networkKey = key;
                    networkIv = iv;
                    keyIvRequest = null;
                    byte[] end = idPayload(23, 12);
                    System.arraycopy(hmac(concat(rnd1, rnd0, key, iv, id), resetKey, 6), 0, end, 5, 6);
                    send(end);
                    break;
                case 24:
                    if (Arrays.equals(Arrays.copyOfRange(p, 9, 15), hmac(Arrays.copyOfRange(p, 3, 9), resetKey, 6))) {
                        deviceId = 0;
                        resetKey = null;
                        networkKey = null;
                    }
                    break;
                default:
                    break;
            }
        }

        /** Bytes 3..4 of opcodes 18, 19 and 21: the 2-byte HMAC of the reset key keyed with RND0. */
        private boolean signed(byte[] p) {
            return rnd0 != null && Arrays.equals(Arrays.copyOfRange(p, 3, 5), hmac(resetKey, rnd0, 2));
        }

        /** Opcode, device ID at 1..2; the bytes the library does not read stay 0. */
        private byte[] idPayload(int op, int length) {
            byte[] p = new byte[length];
            p[0] = (byte) op;
            ByteUtils.writeInt(deviceId, p, 1, 2, true);
            return p;
        }
    }

    /** Plays the initiator: gives the device that advertises itself a device ID and the network key. */
    public class Provisioner {
        private final int deviceId;
        private final byte[] networkKey;
        private final boolean authKnown;
        private final long authCode;
        private Exchange x;
        private int keyPartsSent;
        /** The ECDH secret, the device's reset key. */
        public volatile byte[] secret;

        public Provisioner(int deviceId, byte[] networkKey, boolean authKnown, long authCode) {
            this.deviceId = deviceId;
            this.networkKey = networkKey;
            this.authKnown = authKnown;
            this.authCode = authKnown ? authCode : 0;
        }

        /** Opcode 0 (appearance) starts; 3 to 13 are the responder's answers. */
        private void received(byte[] p) {
            int part = p[5];
            switch (p[0]) {
                case 0:
                    if (x != null) {
                        return;
                    }
                    x = new Exchange(Arrays.copyOfRange(p, 1, 5), keyPair(), authKnown, authCode);
                    byte[] request = x.payload(2, 15);
                    request[5] = (byte) (authKnown ? 1 : 0);
                    ByteUtils.writeLong(1L, request, 6, 8, true);
                    send(request);
                    break;
                case 3:
                    if (x != null && x.sentParts == 0 && part == 1) {
                        x.sentParts = 1;
                        send(x.keyPart(4, 0));
                    }
                    break;
                case 5:
                    if (x == null || !x.takePart(p)) {
                        return;
                    }
                    if (x.peerParts < 6) {
                        send(x.keyPart(4, x.sentParts++));
                    } else {
                        secret = x.secret;
                        x.commit();
                        send(x.with(6, x.conf));
                    }
                    break;
                case 7:
                    if (x != null && x.conf != null && x.peerConf == null) {
                        x.peerConf = Arrays.copyOfRange(p, 5, 13);
                        send(x.with(8, x.nonce));
                    }
                    break;
                case 9:
                    if (x == null || x.peerConf == null || x.confirmed) {
                        return;
                    }
                    if (!x.checks(Arrays.copyOfRange(p, 5, 13))) {
                        x = null;
                        return;
                    }
                    x.confirmed = true;
                    byte[] id = new byte[2];
                    ByteUtils.writeInt(deviceId, id, 0, 2, true);
                    byte[] send = x.payload(10, 8);
                    System.arraycopy(x.mask(id, "DeviceID"), 0, send, 5, 2);
                    send(send);
                    break;
                case 11:
                    if (x != null && x.confirmed && keyPartsSent == 0) {
                        x.keyParts = x.mask(networkKey, "NetworkKey");
                        sendKeyPart(keyPartsSent++);
                    }
                    break;
                case 13:
                    if (x != null && part == keyPartsSent - 1) {
                        if (part == 0) {
                            sendKeyPart(keyPartsSent++);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private void sendKeyPart(int part) {
            byte[] p = x.payload(12, 15);
            p[5] = (byte) part;
            System.arraycopy(x.keyParts, part * 8, p, 6, 8);
            send(p);
        }
    }

    /** One association, seen from either end. */
    private class Exchange {
        final byte[] hash;
        final KeyPair keys;
        final byte[] ownKey;
        final boolean authenticated;
        final long authCode;
        final byte[] peerKey = new byte[48];
        final byte[] nonce = new byte[8];
        int peerParts;
        int sentParts;
        byte[] secret;
        byte[] conf;
        byte[] peerConf;
        boolean confirmed;
        int deviceId;
        byte[] keyParts = new byte[16];
        int receivedParts;

        Exchange(byte[] hash, KeyPair keys, boolean authenticated, long authCode) {
            this.hash = hash;
            this.keys = keys;
            this.ownKey = publicKey(keys);
            this.authenticated = authenticated;
            this.authCode = authCode;
        }

        /** Opcode and UUID hash at 1..4. */
        byte[] payload(int op, int length) {
            byte[] p = new byte[length];
            p[0] = (byte) op;
            System.arraycopy(hash, 0, p, 1, 4);
            return p;
        }

        /** Opcode, hash, 8 bytes at 5..12. */
        byte[] with(int op, byte[] value) {
            byte[] p = payload(op, 14);
            System.arraycopy(value, 0, p, 5, 8);
            return p;
        }

        /** Opcode, hash, part index at 5, own key bytes at 6..13. */
        byte[] keyPart(int op, int part) {
            byte[] p = payload(op, 15);
            p[5] = (byte) part;
            System.arraycopy(ownKey, part * 8, p, 6, 8);
            return p;
        }

        /** Stores the peer's key part at 6..13 if it is the next one; the last one gives the secret. */
        boolean takePart(byte[] p) {
            if (p[5] != peerParts || peerParts == 6) {
                return false;
            }
            System.arraycopy(p, 6, peerKey, peerParts * 8, 8);
            if (++peerParts == 6) {
                secret = secret(keys, peerKey);
            }
            return true;
        }

        void commit() {
            random.nextBytes(nonce);
            conf = confirmation(ownKey, nonce);
        }

        /** Whether the peer's nonce reproduces the confirmation the peer sent. */
        boolean checks(byte[] peerNonce) {
            return Arrays.equals(peerConf, confirmation(peerKey, peerNonce));
        }

        /** HMAC keyed with the nonce over prefix (reversed), method 1, the flag, the key and the code (8 bytes LE). */
        byte[] confirmation(byte[] key, byte[] token) {
            byte[] prefix = MaspProtocol.CONFIRMATION_PREFIX.clone();
            ByteUtils.reverse(prefix);
            byte[] code = new byte[8];
            ByteUtils.writeLong(authCode, code, 0, 8, true);
            return hmac(concat(prefix, new byte[] {1, (byte) (authenticated ? 1 : 0)}, key, code), token, 8);
        }

        /** XOR with the HMAC of the label keyed with the secret. */
        byte[] mask(byte[] data, String label) {
            return xor(data, hmac(label.getBytes(), secret, data.length));
        }
    }

    /** Counter in the last byte, then MIC and TTL; notified by the bridge. */
    private void send(byte[] p) {
        p[p.length - 1] = (byte) ++counter;
        byte[] frame = Arrays.copyOf(p, p.length + 9);
        System.arraycopy(mic(p), 0, frame, p.length, 8);
        frame[frame.length - 1] = TTL;
        bridge.notifyFrame(frame);
    }

    /** The reversed last 8 bytes of HMAC-SHA256(MASP key, 8-byte prefix ‖ payload). */
    private byte[] mic(byte[] p) {
        return hmac(concat(MaspProtocol.scratchBuffer, p), maspKey, 8);
    }

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", SC);
            generator.initialize(new ECGenParameterSpec("prime192v1"));
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** X then Y, 24 bytes each, least significant byte first. */
    private static byte[] publicKey(KeyPair keys) {
        ECPoint w = ((ECPublicKey) keys.getPublic()).getW();
        byte[] x = BigIntegers.asUnsignedByteArray(24, w.getAffineX());
        byte[] y = BigIntegers.asUnsignedByteArray(24, w.getAffineY());
        ByteUtils.reverse(x);
        ByteUtils.reverse(y);
        return concat(x, y);
    }

    /** ECDH with the peer's key (as {@link #publicKey} lays it out): the shared X, least significant byte first. */
    private static byte[] secret(KeyPair own, byte[] peer) {
        try {
            byte[] x = Arrays.copyOfRange(peer, 0, 24);
            byte[] y = Arrays.copyOfRange(peer, 24, 48);
            ByteUtils.reverse(x);
            ByteUtils.reverse(y);
            ECPublicKeySpec spec = new ECPublicKeySpec(new ECPoint(new BigInteger(1, x), new BigInteger(1, y)),
                    ((ECPublicKey) own.getPublic()).getParams());
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH", SC);
            agreement.init(own.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC", SC).generatePublic(spec), true);
            byte[] secret = agreement.generateSecret();
            ByteUtils.reverse(secret);
            return secret;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] uuidBytes(UUID uuid) {
        byte[] b = new byte[16];
        ByteUtils.writeLong(uuid.getMostSignificantBits(), b, 0, 8, false);
        ByteUtils.writeLong(uuid.getLeastSignificantBits(), b, 8, 8, false);
        ByteUtils.reverse(b);
        return b;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] content, byte[] key, int length) {
        try {
            return MeshSecurity.hmacSha256(content, key, length);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] part : parts) {
            int at = out.length;
            out = Arrays.copyOf(out, at + part.length);
            System.arraycopy(part, 0, out, at, part.length);
        }
        return out;
    }
}
