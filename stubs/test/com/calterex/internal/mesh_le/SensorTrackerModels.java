// Stand-in for the sensor, actuator, asset, tracker, time, tuning, watchdog, diagnostic and firmware models of the mesh devices behind BridgeStandIn: each device answers from the state earlier commands set.
package com.calterex.internal.mesh_le;

import com.calterex.ixteno.SensorValue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * The state of these models in one {@link BridgeStandIn.Node}, and its answers. A message is the
 * decrypted MCP message ([7] opcode, fields from 8, the TID last where the request has one); an
 * answer is the body from the opcode on, or null for none.
 *
 * An asset whose state is set announces itself to its destination device: that device, as a
 * tracker, caches the asset with an RSSI of the asset's tx power less {@link #PATH_LOSS}, and
 * reports it when asked to find it, in the zone its proximity thresholds give.
 *
 * A sensor supports the types whose value or state was set; it lists up to four of them, from the
 * type asked for, in type order. The devices behind one bridge hear each other's answers: a
 * device's tuning stats list those that answered, two per part in id order, with the number of
 * answers heard (to 255) as rate and an RSSI of 0 dBm less {@link #PATH_LOSS}.
 */
public class SensorTrackerModels {

    /** The fixed loss, in dB, between an announcing asset and the tracker that hears it. */
    public static final int PATH_LOSS = 50;

    private static final Map<BridgeStandIn.Node, SensorTrackerModels> STATES = new WeakHashMap<BridgeStandIn.Node, SensorTrackerModels>();

    private BridgeStandIn bridge;
    /** This device's id (the destination of the messages it receives) and the answers it sent. */
    private int id;
    private int sent;
    /** Messages of these models this device received since the start or the last diagnostic set. */
    private int received;

    private final Map<Integer, byte[]> sensorValues = new HashMap<Integer, byte[]>();
    /** Sensor state: the repeat interval per type. */
    private final Map<Integer, Integer> repeatIntervals = new HashMap<Integer, Integer>();
    private final Map<Integer, byte[]> actuatorValues = new HashMap<Integer, byte[]>();
    /** Asset fields as sent: interval(2) side effects(2) destination(2) tx power, announcements, announce interval. */
    private byte[] asset = new byte[9];
    /** Tracker: zone thresholds (signed) and the cache, asset id to {rssi, side effects, time heard}. */
    private final byte[] zones = new byte[3];
    private final Map<Integer, long[]> cache = new HashMap<Integer, long[]>();
    private int timeInterval;
    private byte[] tuning = new byte[6];
    private int watchdogInterval;
    private int watchdogActiveAfter;
    /** Diagnostic settings per bearer: mode, rssi, bins. */
    private final Map<Integer, byte[]> diagnostics = new HashMap<Integer, byte[]>();
    /** Firmware version of this device, and whether it was told an update is required. */
    public int major = 1;
    public int minor = 0;
    public boolean updateRequired;

    /** The state of these models in a device, made on first use. */
    public static synchronized SensorTrackerModels of(BridgeStandIn.Node node) {
        SensorTrackerModels state = STATES.get(node);
        if (state == null) {
            state = new SensorTrackerModels();
            STATES.put(node, state);
        }
        return state;
    }

    /** Places a device behind its bridge, where its announcements reach the other devices. */
    static void join(BridgeStandIn.Node node, BridgeStandIn bridge) {
        of(node).bridge = bridge;
    }

    synchronized byte[] answer(byte[] msg) {
        received++;
        id = read(msg, 5, 2);
        byte[] answer = reply(msg);
        if (answer != null) {
            sent++;
        }
        return answer;
    }

    private byte[] reply(byte[] msg) {
        int last = msg.length - 1;
        switch (msg[7] & 0xFF) {
            case 0x00:
                return watchdogMessage(msg);
            case 0x01:
                watchdogInterval = read(msg, 8, 2);
                watchdogActiveAfter = read(msg, 10, 2);
                return body(0x02).le(watchdogInterval, 2).le(watchdogActiveAfter, 2).put(msg[last]).bytes();
            case 0x20:
                return sensorTypes(read(msg, 8, 2), msg[last]);
            case 0x22:
                repeatIntervals.put(read(msg, 8, 2), msg[10] & 0xFF);
                return sensorState(read(msg, 8, 2), msg[last]);
            case 0x23:
                return sensorState(read(msg, 8, 2), msg[last]);
            case 0x25:
                return values(0x28, sensorValues, storeValues(sensorValues, msg, last), msg[last]);
            case 0x26:
                storeValues(sensorValues, msg, msg.length);
                return null;
            case 0x27:
                return values(0x28, sensorValues, types(msg, 8, last), msg[last]);
            case 0x30:
                return typeList(0x31, new TreeSet<Integer>(actuatorValues.keySet()), read(msg, 8, 2), msg[last]);
            case 0x32:
                storeValues(actuatorValues, msg, msg.length);
                return null;
            case 0x33:
                return values(0x35, actuatorValues, storeValues(actuatorValues, msg, last), msg[last]);
            case 0x34:
                return values(0x35, actuatorValues, types(msg, 8, 10), msg[last]);
            case 0x40:
                asset = Arrays.copyOfRange(msg, 8, 17);
                announce(read(msg, 5, 2));
                return body(0x42).put(asset).put(msg[last]).bytes();
            case 0x41:
                return body(0x42).put(asset).put(msg[last]).bytes();
            case 0x44:
                return find(read(msg, 8, 2), msg[last]);
            case 0x47:
                cache.clear();
                return null;
            case 0x48:
                System.arraycopy(msg, 8, zones, 0, 3);
                return null;
            case 0x75:
                timeInterval = read(msg, 8, 2);
                return body(0x77).le(timeInterval, 2).put(msg[last]).bytes();
            case 0x76:
                return body(0x77).le(timeInterval, 2).put(msg[last]).bytes();
            case 0x78:
                return body(0x79).le(major, 2).le(minor, 2).le(0, 4).put(msg[last]).bytes();
            case 0x7A:
                updateRequired = true;
                return body(0x7B).put(msg[last]).bytes();
            case 0xEF:
                return vendor(msg, last);
            default:
                return null;
        }
    }

    /** Vendor opcode 0xEF: tuning get stats (02) and set config (05), diagnostic set (40) and get (41). */
    private byte[] vendor(byte[] msg, int last) {
        switch (msg[8]) {
            case 0x02:
                return tuningStats(read(msg, 9, 4));
            case 0x05:
                tuning = Arrays.copyOfRange(msg, 9, 15);
                // Byte 15 asks for the acknowledgement, with the TID after it.
                return msg[15] == 1 ? body(0xEF).put((byte) 0x04).put(tuning).put(msg[last]).bytes() : null;
            case 0x40:
                diagnostics.put(read(msg, 9, 2), Arrays.copyOfRange(msg, 11, 14));
                received = 0;
                return null;
            case 0x41:
                int bearer = read(msg, 9, 2);
                byte[] set = diagnostics.containsKey(bearer) ? diagnostics.get(bearer) : new byte[3];
                // Stats (18 bytes, the most a message holds): the bearer, then its mode, rssi and bins,
                // the messages received since they were set (3 bytes) and the TID.
                return body(0xEF).put((byte) 0x42).le(bearer, 2).put(set).le(received, 3).put(msg[last]).bytes();
            default:
                return null;
        }
    }

    /** Sensor types: the supported types from first on, up to four, then the TID. */
    private byte[] sensorTypes(int first, byte tid) {
        TreeSet<Integer> supported = new TreeSet<Integer>(sensorValues.keySet());
        supported.addAll(repeatIntervals.keySet());
        return typeList(0x21, supported, first, tid);
    }

    /** The types listed under opcode: those supported from first on, up to four, then the TID. */
    private static byte[] typeList(int opcode, TreeSet<Integer> supported, int first, byte tid) {
        Body answer = body(opcode);
        int listed = 0;
        for (Iterator<Integer> types = supported.tailSet(first).iterator(); types.hasNext() && listed++ < 4; ) {
            answer.le(types.next(), 2);
        }
        return answer.put(tid).bytes();
    }

    /** Sensor state: the type and its repeat interval (0 if never set), then the TID. */
    private byte[] sensorState(int type, byte tid) {
        Integer interval = repeatIntervals.get(type);
        return body(0x24).le(type, 2).put((byte) (interval != null ? interval : 0)).put(tid).bytes();
    }

    /** Tuning stats part: the part, then two neighbours (id, rate, rssi; zeros where there is none). */
    private byte[] tuningStats(int part) {
        TreeMap<Integer, Integer> heard = new TreeMap<Integer, Integer>();
        synchronized (SensorTrackerModels.class) {
            for (SensorTrackerModels other : STATES.values()) {
                if (other != this && other.bridge == bridge && other.sent > 0) {
                    heard.put(other.id, Math.min(other.sent, 255));
                }
            }
        }
        List<Integer> ids = new ArrayList<Integer>(heard.keySet());
        Body answer = body(0xEF).put((byte) 0x03).put((byte) part);
        for (int i = 2 * part; i < 2 * part + 2; i++) {
            boolean known = i >= 0 && i < ids.size();
            answer.le(known ? ids.get(i) : 0, 2).put((byte) (known ? heard.get(ids.get(i)) : 0)).put((byte) (known ? -PATH_LOSS : 0));
        }
        return answer.bytes();
    }

    /** Watchdog: answers rspSize bytes of the request's data, repeated so that its last byte ends the answer. */
    private byte[] watchdogMessage(byte[] msg) {
        int size = msg[8] & 0xFF;
        byte[] data = msg.length > 9 ? Arrays.copyOfRange(msg, 9, msg.length) : new byte[] {msg[8]};
        Body answer = body(0x00).put(msg[8]);
        for (int i = 0; i < size; i++) {
            answer.put(data[Math.floorMod(data.length - size + i, data.length)]);
        }
        return answer.bytes();
    }

    /** Stores the type/value pairs from 8 up to end (each value as wide as its type, the last one takes the rest); returns their types. */
    private static List<Integer> storeValues(Map<Integer, byte[]> into, byte[] msg, int end) {
        List<Integer> types = new ArrayList<Integer>();
        for (int at = 8; at + 2 < end; ) {
            int type = read(msg, at, 2);
            int size = Math.min(SensorValue.getEncodedValueSize(type), end - at - 2);
            int to = at + 2 + size + 2 < end ? at + 2 + size : end;
            into.put(type, Arrays.copyOfRange(msg, at + 2, to));
            types.add(type);
            at = to;
        }
        return types;
    }

    /** The 2-byte types listed from start up to end. */
    private static List<Integer> types(byte[] msg, int start, int end) {
        List<Integer> types = new ArrayList<Integer>();
        for (int at = start; at + 1 < end; at += 2) {
            types.add(read(msg, at, 2));
        }
        return types;
    }

    /** The stored value of each type, after its type, then the TID. */
    private static byte[] values(int opcode, Map<Integer, byte[]> from, List<Integer> types, byte tid) {
        Body answer = body(opcode);
        for (int type : types) {
            byte[] value = from.get(type);
            answer.le(type, 2).put(value != null ? value : new byte[SensorValue.getEncodedValueSize(type)]);
        }
        return answer.put(tid).bytes();
    }

    /** An asset announcing to its destination: that device caches it if it is behind the same bridge. */
    private void announce(int assetId) {
        int destination = read(asset, 4, 2);
        if (bridge != null && asset[7] != 0) {
            long[] heard = {asset[6] - PATH_LOSS, read(asset, 2, 2), System.currentTimeMillis()};
            SensorTrackerModels tracker = of(bridge.node(destination));
            synchronized (tracker) {
                tracker.cache.put(assetId, heard);
            }
        }
    }

    /** Tracker: the cached asset's id, rssi, zone, age in seconds and side effects; nothing if not cached. */
    private byte[] find(int assetId, byte tid) {
        long[] heard = cache.get(assetId);
        if (heard == null) {
            return null;
        }
        int zone = 0;
        while (zone < 3 && heard[0] < zones[zone]) {
            zone++;
        }
        int age = (int) ((System.currentTimeMillis() - heard[2]) / 1000);
        return body(0x45).le(assetId, 2).put((byte) heard[0]).put((byte) zone).le(age, 2).le((int) heard[1], 2).put(tid).bytes();
    }

    private static int read(byte[] data, int offset, int length) {
        return ByteUtils.readInt(data, offset, length, true);
    }

    private static Body body(int opcode) {
        return new Body().put((byte) opcode);
    }

    /** An answer under construction. */
    private static class Body {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Body put(byte... bytes) {
            out.write(bytes, 0, bytes.length);
            return this;
        }

        Body le(int value, int length) {
            byte[] field = new byte[length];
            ByteUtils.writeInt(value, field, 0, length, true);
            return put(field);
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
