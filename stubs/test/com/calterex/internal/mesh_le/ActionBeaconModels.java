// Stand-in for the Action, Beacon, Beacon proxy, Extension and Large Object Transfer models of a mesh device behind BridgeStandIn: stored actions, beacon settings and payloads, proxied addresses, reserved opcodes.
package com.calterex.internal.mesh_le;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * The state these models keep on one device, and its answers. Each answer is the body from the
 * opcode on; an answer in several packets puts the first in the return value and the rest in the
 * node's follow-up queue.
 */
class ActionBeaconModels {

    private final BridgeStandIn.Node node;
    private final Queue<byte[]> followUps;
    /** Stored actions by id (0..31): the payload the action fragments carried. */
    private final Map<Integer, byte[]> actions = new HashMap<Integer, byte[]>();
    /** Beacon settings by type code: interval, mesh interval, mesh time, TX power, payload id. */
    private final Map<Integer, int[]> beacons = new HashMap<Integer, int[]>();
    /** Beacon payloads by type code. */
    private final Map<Integer, byte[]> payloads = new HashMap<Integer, byte[]>();
    /** The beacon payload fragments received so far, by index. */
    private final Map<Integer, byte[]> payloadFragments = new HashMap<Integer, byte[]>();
    private final Set<Integer> proxyGroups = new LinkedHashSet<Integer>();
    private final Set<Integer> proxyDevices = new LinkedHashSet<Integer>();
    /** Reserved opcodes and the 6-byte hash of the provider that holds each. */
    private final Map<Integer, byte[]> opcodes = new HashMap<Integer, byte[]>();
    /** How many messages the beacon proxy can queue. */
    private static final int PROXY_QUEUE_SIZE = 16;

    /** The device these models are in: beacon status and types report its battery level (its DeviceModels'). */
    ActionBeaconModels(BridgeStandIn.Node node) {
        this.node = node;
        this.followUps = node.followUps;
    }

    byte[] answer(byte[] msg) {
        switch (msg[7] & 0xFF) {
            case 0x1A:
                // Large object announce: the device takes up the announced object, repeats the announce and
                // tells its interest in the object: company code, type encoding, size and version (8..15).
                followUps.add(interest(Arrays.copyOfRange(msg, 8, 16)));
                return Arrays.copyOfRange(msg, 7, msg.length);
            case 0x50:
                return storeActionFragment(msg);
            case 0x51:
                return (msg[8] & 0x20) != 0 ? null : actionFragment(msg[8] & 0x1F, ((msg[8] >> 6) & 3) + 1, msg[9]);
            case 0x52:
                return body(0x53, actionIds(), 4, msg[8]);
            case 0x54:
                return deleteActions(msg);
            case 0x56:
                return actionFragment(msg[8] & 0x1F, 0, msg[9]);
            case 0x60:
                beacons.put((int) msg[8], new int[] {msg[9] & 0xFF, read(msg, 10, 2), msg[12] & 0xFF, msg[13] & 0xFF,
                        beacon(msg[8])[4]});
                return beaconStatus(msg[8], msg[14]);
            case 0x62:
                return beaconStatus(msg[8], msg[9]);
            case 0x64:
                return beaconTypes(msg[8]);
            case 0x66:
                return storePayloadFragment(msg);
            case 0x68:
                return payload(msg[8]);
            case 0x69:
            case 0x6A:
                return proxy(msg);
            case 0x6C:
                return proxyStatus();
            case 0x6E:
                return proxyList(msg[8]);
            case 0xEF:
                return reserveOpcodes(msg);
            default:
                return null;
        }
    }

    private static int read(byte[] msg, int offset, int size) {
        return ByteUtils.readInt(msg, offset, size, true);
    }

    /** opcode, value (size bytes, little-endian), tid. */
    private static byte[] body(int opcode, int value, int size, byte tid) {
        byte[] body = new byte[size + 2];
        body[0] = (byte) opcode;
        ByteUtils.writeInt(value, body, 1, size, true);
        body[size + 1] = tid;
        return body;
    }

    // ---- Action: fragments of 8 bytes, [8] = id | last 0x20 | block << 6, tid last ----

    private byte[] storeActionFragment(byte[] msg) {
        int id = msg[8] & 0x1F, block = (msg[8] >> 6) & 3;
        byte[] data = Arrays.copyOfRange(msg, 9, msg.length - 1);
        byte[] stored = block == 0 ? new byte[0] : actions.getOrDefault(id, new byte[0]);
        stored = Arrays.copyOf(stored, block * 8 + data.length);
        System.arraycopy(data, 0, stored, block * 8, data.length);
        actions.put(id, stored);
        return new byte[] {0x51, msg[8], msg[msg.length - 1]};
    }

    /** The given block of a stored action, or null past its end (or for no such action). */
    private byte[] actionFragment(int id, int block, byte tid) {
        byte[] stored = actions.get(id);
        if (stored == null || block * 8 >= stored.length)
            return null;
        int length = Math.min(8, stored.length - block * 8);
        boolean last = block * 8 + length == stored.length;
        byte[] body = new byte[length + 3];
        body[0] = 0x50;
        body[1] = (byte) (id | (last ? 0x20 : 0) | (block << 6));
        System.arraycopy(stored, block * 8, body, 2, length);
        body[length + 2] = tid;
        return body;
    }

    private int actionIds() {
        int ids = 0;
        for (int id : actions.keySet())
            ids |= 1 << id;
        return ids;
    }

    private byte[] deleteActions(byte[] msg) {
        int deleted = read(msg, 8, 4) & actionIds();
        for (int id = 0; id < 32; id++)
            if ((deleted & (1 << id)) != 0)
                actions.remove(id);
        return body(0x55, deleted, 4, msg[12]);
    }

    // ---- Beacon ----

    private int[] beacon(byte type) {
        return beacons.getOrDefault((int) type, new int[5]);
    }

    /** type, interval, mesh interval (2), mesh time, TX power, battery, payload id (2), tid. */
    private byte[] beaconStatus(byte type, byte tid) {
        int[] b = beacon(type);
        return new byte[] {0x63, type, (byte) b[0], (byte) b[1], (byte) (b[1] >> 8), (byte) b[2], (byte) b[3],
                (byte) node.deviceModels.batteryLevel, (byte) b[4], (byte) (b[4] >> 8), tid};
    }

    /**
     * The types set up on this device as a bit mask (2, type n at bit n), battery, time since the last
     * message (2; 0 when the beacon answers itself), tid.
     */
    private byte[] beaconTypes(byte tid) {
        int types = 0;
        for (int type : beacons.keySet())
            types |= 1 << type;
        return new byte[] {0x65, (byte) types, (byte) (types >> 8), (byte) node.deviceModels.batteryLevel, 0, 0, tid};
    }

    /**
     * A payload fragment: [8] = following count << 4 | index; the first has id (2), type, length and
     * offset, then data. The payload goes in at its offset once all fragments are in; 0x67 acks it.
     */
    private byte[] storePayloadFragment(byte[] msg) {
        int index = msg[8] & 0x0F, count = (msg[8] >> 4) & 0x0F;
        payloadFragments.put(index, Arrays.copyOfRange(msg, 9, msg.length));
        if (payloadFragments.size() != count + 1 || !payloadFragments.containsKey(0))
            return null;
        byte[] first = payloadFragments.get(0);
        int id = read(first, 0, 2), type = first[2], offset = first[4] & 0xFF;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i <= count; i++) {
            byte[] part = payloadFragments.get(i);
            data.write(part, i == 0 ? 5 : 0, part.length - (i == 0 ? 5 : 0));
        }
        payloadFragments.clear();
        byte[] stored = Arrays.copyOf(payloads.getOrDefault(type, new byte[0]), offset);
        byte[] added = data.toByteArray();
        stored = Arrays.copyOf(stored, offset + added.length);
        System.arraycopy(added, 0, stored, offset, added.length);
        payloads.put(type, stored);
        int[] b = beacon((byte) type);
        b[4] = id;
        beacons.put(type, b);
        return new byte[] {0x67, (byte) type, 0, 0, (byte) id, (byte) (id >> 8)};
    }

    /** The stored payload in fragments laid out as the library sends them: 4 bytes first, then 9 each. */
    private byte[] payload(byte type) {
        byte[] stored = payloads.get((int) type);
        if (stored == null)
            return null;
        int id = beacon(type)[4];
        int count = Math.max(0, (stored.length - 4 + 8) / 9);
        int first = Math.min(4, stored.length);
        byte[] head = new byte[7 + first];
        head[0] = 0x66;
        head[1] = (byte) (count << 4);
        head[2] = (byte) id;
        head[3] = (byte) (id >> 8);
        head[4] = type;
        head[5] = (byte) stored.length;
        System.arraycopy(stored, 0, head, 7, first);
        for (int i = 1, from = first; i <= count; i++, from += 9) {
            byte[] part = Arrays.copyOfRange(stored, from - 2, Math.min(stored.length, from + 9));
            part[0] = 0x66;
            part[1] = (byte) ((count << 4) | i);
            followUps.add(part);
        }
        return head;
    }

    // ---- Beacon proxy: [8] = count | 0x40 groups | 0x80 replace, addresses (2 each), tid ----

    private byte[] proxy(byte[] msg) {
        int count = msg[8] & 0x3F;
        Set<Integer> list = (msg[8] & 0x40) != 0 ? proxyGroups : proxyDevices;
        if ((msg[7] & 0xFF) == 0x69 && (msg[8] & 0x80) != 0) {
            proxyGroups.clear();
            proxyDevices.clear();
        }
        for (int i = 0; i < count; i++) {
            int address = read(msg, 9 + 2 * i, 2);
            if ((msg[7] & 0xFF) == 0x69)
                list.add(address);
            else if (address == 0) {
                // Removing address 0 stops the proxy for every group and device.
                proxyGroups.clear();
                proxyDevices.clear();
            } else
                list.remove(address);
        }
        return new byte[] {0x6B, msg[9 + 2 * count]};
    }

    /**
     * Proxied devices (2), groups (1), queued TX and RX messages (2 each; the stand-in relays nothing,
     * so none wait) and the queue size (2).
     */
    private byte[] proxyStatus() {
        return new byte[] {0x6D, (byte) proxyDevices.size(), (byte) (proxyDevices.size() >> 8), (byte) proxyGroups.size(),
                0, 0, 0, 0, (byte) PROXY_QUEUE_SIZE, (byte) (PROXY_QUEUE_SIZE >> 8)};
    }

    /** Group count (1), device count (2), groups, devices, in fragments of 8: [8] = index | 0x80 on the last, [9] = tid. */
    private byte[] proxyList(byte tid) {
        List<Integer> all = new ArrayList<Integer>(proxyGroups);
        all.addAll(proxyDevices);
        byte[] list = new byte[3 + 2 * all.size()];
        list[0] = (byte) proxyGroups.size();
        list[1] = (byte) proxyDevices.size();
        list[2] = (byte) (proxyDevices.size() >> 8);
        for (int i = 0; i < all.size(); i++) {
            list[3 + 2 * i] = (byte) (int) all.get(i);
            list[4 + 2 * i] = (byte) (all.get(i) >> 8);
        }
        int fragments = (list.length + 7) / 8;
        for (int i = 1; i < fragments; i++)
            followUps.add(proxyFragment(list, i, fragments, tid));
        return proxyFragment(list, 0, fragments, tid);
    }

    private static byte[] proxyFragment(byte[] list, int index, int fragments, byte tid) {
        int from = index * 8, length = Math.min(8, list.length - from);
        byte[] body = new byte[3 + length];
        body[0] = 0x6F;
        body[1] = (byte) (index | (index == fragments - 1 ? 0x80 : 0));
        body[2] = tid;
        System.arraycopy(list, from, body, 3, length);
        return body;
    }

    // ---- Large Object Transfer ----

    /** An interest (0xEF 0x30) in the object the 8-byte id names. */
    private static byte[] interest(byte[] id) {
        byte[] body = new byte[2 + id.length];
        body[0] = (byte) 0xEF;
        body[1] = 0x30;
        System.arraycopy(id, 0, body, 2, id.length);
        return body;
    }

    // ---- Extension: hash (6) at 9, proposed opcode (2) at 15, range at 17 ----

    /** Reserves the opcodes for the hash, or rejects the proposal (reason 1) where another hash holds one. */
    private byte[] reserveOpcodes(byte[] msg) {
        byte[] hash = Arrays.copyOfRange(msg, 9, 15);
        int opcode = read(msg, 15, 2), range = msg[17] & 0xFF;
        for (int op = opcode; op < opcode + range; op++) {
            byte[] holder = opcodes.get(op);
            if (holder != null && !Arrays.equals(holder, hash)) {
                byte[] reject = Arrays.copyOfRange(msg, 7, 18);
                reject[1] = 0x11;
                reject[10] = 1;
                return reject;
            }
        }
        for (int op = opcode; op < opcode + range; op++)
            opcodes.put(op, hash);
        return null;
    }
}
