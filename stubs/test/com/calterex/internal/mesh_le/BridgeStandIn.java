// Stand-in for the BLE mesh bridge and the mesh devices behind it: serves FEF1 over Robolectric's BluetoothGatt shadow, decrypts what the library writes and answers as the addressed device would.
package com.calterex.internal.mesh_le;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * One bridge with the mesh devices behind it. It hooks every GATT connection the library opens to
 * its BluetoothDevice, offers the FEF1 service (DATA_OUT, DATA_IN, each with a CCC descriptor),
 * completes the connect, and reads each write the library makes. A write to DATA_IN is held as the
 * first part of a packet; a write to DATA_OUT completes it. A completed MCP frame whose MIC checks
 * out under the network key is decrypted and given to the addressed {@link Node}; its answer goes
 * back encrypted, with MIC and TTL, as notifications (DATA_IN first when over 20 bytes, then
 * DATA_OUT), from a thread of its own as a binder thread would deliver them.
 */
public class BridgeStandIn {

    /** One mesh device behind the bridge: the state that earlier commands set. */
    public static class Node {
        /** Power model state (the PowerState ordinal). */
        public int power;
        /** Further answers to the last message, sent after the first (replies in several packets). */
        final Queue<byte[]> followUps = new ConcurrentLinkedQueue<byte[]>();
        /** Every decrypted message addressed to this device, in order. */
        public final List<byte[]> heard = new CopyOnWriteArrayList<byte[]>();
        /** Action, Beacon, Beacon proxy, Extension and Large Object Transfer model state. */
        final ActionBeaconModels actionBeacon = new ActionBeaconModels(this);
        /** Light, attention, battery, bearer, ping, group, config and data model state. */
        final DeviceModels deviceModels = new DeviceModels(this);

        /**
         * Answers one decrypted MCP message addressed to this device.
         *
         * @param msg The plaintext: [0..2] message id, [3..4] source, [5..6] destination, [7..] opcode and fields.
         * @return The body of the answer from the opcode on, or null for no answer.
         */
        byte[] answer(byte[] msg) {
            if (deviceModels.reset) return null;
            switch (msg[7] & 0xFF) {
                case 0x89:
                    return power(msg);
                case 0x8A: return deviceModels.light(msg);
                case 0x81: return deviceModels.bearer(msg);
                case 0x82: return deviceModels.ping(msg);
                case 0x83: return deviceModels.battery(msg);
                case 0x84: return deviceModels.attention(msg);
                case 0x04: case 0x05: case 0x06: case 0x07: case 0x09: case 0x0B: case 0x12: case 0x13: return deviceModels.config(msg);
                case 0x0D: case 0x0F: case 0x10: return deviceModels.group(msg);
                case 0x70: case 0x71: case 0x73: return deviceModels.data(msg);
                case 0x1A: case 0x50: case 0x51: case 0x52: case 0x54: case 0x56: case 0x60: case 0x62: case 0x66: case 0x68:
                case 0x64: case 0x69: case 0x6A: case 0x6C: case 0x6E:
                    return actionBeacon.answer(msg);
                case 0x00: case 0x01: case 0x20: case 0x22: case 0x23: case 0x25: case 0x26: case 0x27: case 0x30: case 0x32: case 0x33: case 0x34: case 0x40: case 0x41: case 0x44: case 0x47: case 0x48: case 0x75: case 0x76: case 0x78: case 0x7A:
                    return SensorTrackerModels.of(this).answer(msg);
                case 0xEF:
                    // Vendor opcodes: the extension request (EF 10) is the action/beacon side's, the rest go to SensorTrackerModels.
                    return (msg[8] & 0xFF) == 0x10 ? actionBeacon.answer(msg) : SensorTrackerModels.of(this).answer(msg);
                default:
                    return null;
            }
        }

        /**
         * Power model: 0 set, 1 set with acknowledge, 2 toggle, 3 toggle with acknowledge, 4 get; answered
         * with 0x89 0x05, the state and the TID. A toggle swaps off and on, standby and on from standby.
         */
        private byte[] power(byte[] msg) {
            switch (msg[8]) {
                case 0:
                    power = msg[9];
                    return null;
                case 1:
                    power = msg[9];
                    return new byte[] {(byte) 0x89, 5, (byte) power, msg[10]};
                case 2:
                    power ^= 1;
                    return null;
                case 3:
                    power ^= 1;
                    return new byte[] {(byte) 0x89, 5, (byte) power, msg[9]};
                case 4:
                    return new byte[] {(byte) 0x89, 5, (byte) power, msg[9]};
                default:
                    return null;
            }
        }
    }

    private final BluetoothDevice device;
    private final byte[] netKey;
    private final byte[] iv;
    private final Map<Integer, Node> nodes = new HashMap<Integer, Node>();
    private final ExecutorService notifier = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BridgeStandIn");
        t.setDaemon(true);
        return t;
    });
    private int messageId = 0x100;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic dataOut;
    private BluetoothGattCharacteristic dataIn;
    private byte[] held;

    /** Every write the library made, in order. */
    public final List<byte[]> writes = new CopyOnWriteArrayList<byte[]>();
    /** Every packet the bridge reassembled from the writes. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
    /** The devices' association side: frames with the MASP MIC go there. */
    public final MaspDevice masp = new MaspDevice(this);

    /**
     * @param address The bridge's Bluetooth address.
     * @param netKey The network key (as MeshSecurity keeps NETKEY).
     * @param iv The 8-byte network IV.
     */
    public BridgeStandIn(String address, byte[] netKey, byte[] iv) {
        this.netKey = netKey;
        this.iv = iv;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** The device with the given id behind this bridge, made on first use. */
    public synchronized Node node(int deviceId) {
        Node node = nodes.get(deviceId);
        if (node == null) {
            node = new Node();
            nodes.put(deviceId, node);
            SensorTrackerModels.join(node, this);
        }
        return node;
    }

    /** This bridge's advert: AD 0x03 (16-bit service UUIDs) listing FEF1. */
    public byte[] advert() {
        return new byte[] {2, 1, 6, 3, 3, (byte) 0xF1, (byte) 0xFE};
    }

    /** Sends the advert to the LE scans running on the default adapter at the time. */
    public void advertise(int rssi) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advert()), rssi,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        for (ScanCallback scan : shadowOf(scanner).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A new GATT client for this device: offer the mesh service and connect, as connectGatt does. */
    private void attach(BluetoothGatt newGatt) {
        gatt = newGatt;
        held = null;
        BluetoothGattService service = new BluetoothGattService(LeBearer.SERVICE_UUID.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dataOut = characteristic(service, LeBearer.DATA_OUT_UUID);
        dataIn = characteristic(service, LeBearer.DATA_IN_UUID);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(dataOut);
        shadow.allowCharacteristicNotification(dataIn);
        shadow.setGattCallback(new Tap(shadow.getGattCallback()));
        gatt.connect();
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(LeBearer.CCC_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** Passes every callback on to the library's and takes each completed write. */
    private class Tap extends BluetoothGattCallback {
        private final BluetoothGattCallback library;

        Tap(BluetoothGattCallback library) {
            this.library = library;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            library.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            library.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            library.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            library.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] bytes = shadowOf(g).getLatestWrittenBytes();
            library.onCharacteristicWrite(g, c, status);
            written(c.getUuid().equals(LeBearer.DATA_IN_UUID), bytes);
        }
    }

    private void written(boolean firstPart, byte[] bytes) {
        writes.add(bytes);
        if (firstPart) {
            held = bytes.clone();
            return;
        }
        byte[] frame = bytes;
        if (held != null) {
            frame = Arrays.copyOf(held, held.length + bytes.length);
            System.arraycopy(bytes, 0, frame, held.length, bytes.length);
            held = null;
        }
        frames.add(frame);
        received(frame);
    }

    /** Frame = encrypted MCP message, MIC (8), TTL (1). Frames whose MIC does not check out are dropped. */
    private void received(byte[] frame) {
        if (masp.received(frame)) {
            return;
        }
        if (frame.length < 9 + 8) {
            return;
        }
        byte[] enc = Arrays.copyOf(frame, frame.length - 9);
        if (!Arrays.equals(mic(enc), Arrays.copyOfRange(frame, enc.length, enc.length + 8))) {
            return;
        }
        byte[] msg = crypt(enc);
        int dst = (msg[5] & 0xFF) | ((msg[6] & 0xFF) << 8);
        node(dst).heard.add(msg);
        byte[] body = node(dst).answer(msg);
        if (body != null) reply(msg, body, frame[frame.length - 1]);
        for (byte[] more; (more = node(dst).followUps.poll()) != null; ) {
            reply(msg, more, frame[frame.length - 1]);
        }
        // A device that took a new id answered from it (set device id wrote it into msg's destination):
        // it is found there from now on.
        int newId = (msg[5] & 0xFF) | ((msg[6] & 0xFF) << 8);
        synchronized (this) { if (newId != dst) nodes.put(newId, nodes.remove(dst)); }
    }

    /** A message a device sends of its own accord (not as an answer): from src to dst, the body from the opcode on. */
    public void sendFrom(int src, int dst, byte[] body) {
        reply(new byte[] {0, 0, 0, (byte) dst, (byte) (dst >> 8), (byte) src, (byte) (src >> 8)}, body, (byte) 20);
    }

    /** An answer to msg, from the device it went to (msg's destination) back to its source. */
    private void reply(byte[] msg, byte[] body, byte ttl) {
        byte[] reply = new byte[7 + body.length];
        int id = messageId++;
        reply[0] = (byte) id;
        reply[1] = (byte) (id >> 8);
        reply[2] = (byte) (id >> 16);
        System.arraycopy(msg, 5, reply, 3, 2);
        System.arraycopy(msg, 3, reply, 5, 2);
        System.arraycopy(body, 0, reply, 7, body.length);
        send(reply, ttl);
    }

    /** Encrypts, adds MIC and TTL, and notifies the frame: DATA_IN with the first 20 bytes if longer, then DATA_OUT. */
    private void send(byte[] msg, byte ttl) {
        byte[] enc = crypt(msg);
        byte[] frame = Arrays.copyOf(enc, enc.length + 9);
        System.arraycopy(mic(enc), 0, frame, enc.length, 8);
        frame[frame.length - 1] = ttl;
        notifyFrame(frame);
    }

    /** Notifies a whole frame: DATA_IN with the first 20 bytes if longer, then DATA_OUT. */
    void notifyFrame(byte[] frame) {
        final BluetoothGatt target = gatt;
        notifier.execute(() -> {
            BluetoothGattCallback callback = shadowOf(target).getGattCallback();
            if (frame.length > 20) {
                notify(callback, target, dataIn, Arrays.copyOf(frame, 20));
                notify(callback, target, dataOut, Arrays.copyOfRange(frame, 20, frame.length));
            } else {
                notify(callback, target, dataOut, frame);
            }
        });
    }

    private static void notify(BluetoothGattCallback callback, BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        // A characteristic object of its own: a write the library makes meanwhile sets the shared one's value.
        c = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
        c.setValue(value);
        callback.onCharacteristicChanged(g, c, value);
    }

    /** MIC = the reversed last 8 bytes of HMAC-SHA256(network key, IV ‖ encrypted message). */
    private byte[] mic(byte[] enc) {
        byte[] input = new byte[8 + enc.length];
        System.arraycopy(iv, 0, input, 0, 8);
        System.arraycopy(enc, 0, input, 8, enc.length);
        try {
            return MeshSecurity.hmacSha256(input, netKey, 8);
        } catch (java.security.InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bytes 5.. XOR AES-ECB(network key, [id0 id1 id2 0 src0 src1 IV0..IV7 0 0]); the header stays clear.
     * The same operation encrypts and decrypts.
     */
    private byte[] crypt(byte[] in) {
        byte[] block = new byte[16];
        System.arraycopy(in, 0, block, 0, 3);
        System.arraycopy(in, 3, block, 4, 2);
        System.arraycopy(iv, 0, block, 6, 8);
        byte[] out = in.clone();
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(netKey, "AES"));
            byte[] stream = aes.doFinal(block);
            for (int i = 5; i < out.length && i - 5 < stream.length; i++) {
                out[i] ^= stream[i - 5];
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
