// Stand-in for the light, attention, battery, bearer, ping, group, config and data models of one mesh device behind BridgeStandIn: keeps their state and answers from it.
package com.calterex.internal.mesh_le;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The state one {@link BridgeStandIn.Node} keeps for these models, and its answers. Each answer
 * method takes the decrypted message ([7] opcode, fields from 8, the TID last where the request has
 * one) and gives the body of the reply from its opcode on, or null for none. Replies to requests
 * with a TID end with the same TID. What the device itself knows (battery readings, identity,
 * capabilities, how it hears the bridge) is set by the test; the rest comes from earlier commands.
 */
public class DeviceModels {

    /** The models' state of this device. */
    public static DeviceModels of(BridgeStandIn.Node node) {
        return node.deviceModels;
    }

    private final BridgeStandIn.Node node;

    /** Light: level, colour, colour temperature, white level; what the light supports (its own). */
    public int level, red, green, blue, colorTemperature, white, supports;
    /** Attention. */
    public int attract, attentionDuration;
    /** Battery readings (the device's own). */
    public int batteryLevel, batteryState;
    /** Bearer state. */
    public int relayActive, bearerEnabled, promiscuous;
    /** How this device hears the bridge: TTL and RSSI at reception (its own). */
    public int ttlAtRx = 255, rssiAtRx;
    /** Config: 64-bit UUID hash and the 8 octets of each information field (its own). */
    public long uuidHash;
    public final byte[][] info = new byte[9][8];
    /** Config: the key a reset must be signed with (its own; none refuses every reset), and whether a reset took it off the mesh. */
    public byte[] resetKey;
    public volatile boolean reset;
    /** Config: network parameters and message queue parameters. */
    public int txInterval, txDuration, rxDutyCycle, txPower, timeToLive;
    public int txQueueSize, relayRepeatCount, deviceRepeatCount;
    /** Group: group ids per model (its own), and the assigned ones by model and index: {instance, group id}. */
    public int groupsPerModel;
    public final Map<Integer, int[]> groups = new HashMap<Integer, int[]>();
    /** Data: the stream being received, and the last complete stream or datagram. */
    private ByteArrayOutputStream stream = new ByteArrayOutputStream();
    public volatile byte[] data;

    DeviceModels(BridgeStandIn.Node node) {
        this.node = node;
    }

    private static int u8(byte[] m, int i) {
        return m[i] & 0xFF;
    }

    private static int u16(byte[] m, int i) {
        return ByteUtils.readInt(m, i, 2, true);
    }

    private static byte tid(byte[] m) {
        return m[m.length - 1];
    }

    /** Light (0x8A): 0/1 level, 2/3 rgb, 4/5 power and level, 6 colour temperature, 7 get; 0x0A/0x0B white, 0x0C get white. */
    byte[] light(byte[] m) {
        int sub = m[8];
        switch (sub) {
            case 0: case 1:
                level = u8(m, 9);
                break;
            case 2: case 3:
                level = u8(m, 9);
                red = u8(m, 10);
                green = u8(m, 11);
                blue = u8(m, 12);
                break;
            case 4: case 5:
                node.power = u8(m, 9);
                level = u8(m, 10);
                break;
            case 6:
                colorTemperature = u16(m, 9);
                break;
            case 0x0A: case 0x0B:
                white = u8(m, 9);
                break;
        }
        switch (sub) {
            case 1: case 3: case 5: case 6: case 7:
                return new byte[] {(byte) 0x8A, 8, (byte) node.power, (byte) level, (byte) red, (byte) green, (byte) blue,
                        (byte) colorTemperature, (byte) (colorTemperature >> 8), (byte) supports, tid(m)};
            case 0x0A: case 0x0C:
                return new byte[] {(byte) 0x8A, 0x0D, (byte) white, tid(m)};
            default:
                return null;
        }
    }

    /** Bearer (0x81): 0 set relay/enabled/promiscuous, 1 get; answered with 0x81 0x02. */
    byte[] bearer(byte[] m) {
        if (m[8] == 0) {
            relayActive = u16(m, 9);
            bearerEnabled = u16(m, 11);
            promiscuous = u16(m, 13);
        }
        return new byte[] {(byte) 0x81, 2, (byte) relayActive, (byte) (relayActive >> 8), (byte) bearerEnabled,
                (byte) (bearerEnabled >> 8), (byte) promiscuous, (byte) (promiscuous >> 8), tid(m)};
    }

    /** Ping (0x82 0x00): echoes the 4 data octets with the TTL and RSSI the request arrived with. */
    byte[] ping(byte[] m) {
        return m[8] != 0 ? null : new byte[] {(byte) 0x82, 1, m[9], m[10], m[11], m[12], (byte) ttlAtRx, (byte) rssiAtRx};
    }

    /** Battery (0x83 0x00): level and state. */
    byte[] battery(byte[] m) {
        return m[8] != 0 ? null : new byte[] {(byte) 0x83, 1, (byte) batteryLevel, (byte) batteryState, tid(m)};
    }

    /** Attention (0x84 0x00): sets the flag and duration, answers with them. */
    byte[] attention(byte[] m) {
        if (m[8] != 0) {
            return null;
        }
        attract = u8(m, 9);
        attentionDuration = u16(m, 10);
        return new byte[] {(byte) 0x84, 1, (byte) attract, (byte) attentionDuration, (byte) (attentionDuration >> 8), tid(m)};
    }

    /**
     * Config: 0x04 reset, 0x05 set device id, 0x09 discover, 0x0B info, 0x06/0x07 parameters, 0x12/0x13
     * message parameters. A reset signed with HMAC(reset key, hash) takes the device off the mesh. The
     * device whose hash a set device id carries takes the new id: it answers from it (the message's
     * destination becomes the new id, which the bridge then routes to this device) with its hash and a 0.
     */
    byte[] config(byte[] m) {
        switch (m[7]) {
            case 0x04: {
                byte[] hash = new byte[8];
                ByteUtils.writeLong(uuidHash, hash, 0, 8, true);
                try {
                    reset |= resetKey != null && Arrays.equals(MeshSecurity.hmacSha256(hash, resetKey, 8), Arrays.copyOfRange(m, 8, 16));
                } catch (java.security.InvalidKeyException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
            case 0x05: {
                if (ByteUtils.readLong(m, 8, 8, true) != uuidHash) {
                    return null;
                }
                m[5] = m[16];
                m[6] = m[17];
                byte[] r = new byte[10];
                r[0] = 0x0A;
                ByteUtils.writeLong(uuidHash, r, 1, 8, true);
                return r;
            }
            case 0x09: {
                byte[] r = new byte[10];
                r[0] = 0x0A;
                ByteUtils.writeLong(uuidHash, r, 1, 8, true);
                r[9] = tid(m);
                return r;
            }
            case 0x0B: {
                byte[] r = new byte[11];
                r[0] = 0x0C;
                r[1] = m[8];
                System.arraycopy(info[m[8]], 0, r, 2, 8);
                r[10] = tid(m);
                return r;
            }
            case 0x06:
                txInterval = u16(m, 8);
                txDuration = u16(m, 10);
                rxDutyCycle = u8(m, 12);
                txPower = u8(m, 13);
                timeToLive = u8(m, 14);
                // falls through: answered like a get
            case 0x07:
                return new byte[] {0x08, (byte) txInterval, (byte) (txInterval >> 8), (byte) txDuration, (byte) (txDuration >> 8),
                        (byte) rxDutyCycle, (byte) txPower, (byte) timeToLive, tid(m)};
            case 0x12:
                txQueueSize = u8(m, 8);
                relayRepeatCount = u8(m, 9);
                deviceRepeatCount = u8(m, 10);
                // falls through
            case 0x13:
                return new byte[] {0x14, (byte) txQueueSize, (byte) relayRepeatCount, (byte) deviceRepeatCount, tid(m)};
            default:
                return null;
        }
    }

    /** Group: 0x0D number of group ids of a model, 0x0F set a model's group id, 0x10 get it; answered with 0x0E / 0x11. */
    byte[] group(byte[] m) {
        int model = u8(m, 8);
        if (m[7] == 0x0D) {
            return new byte[] {0x0E, (byte) model, (byte) groupsPerModel, tid(m)};
        }
        int index = u8(m, 9);
        int[] g = groups.get(model << 8 | index);
        if (m[7] == 0x0F) {
            g = new int[] {u8(m, 10), u16(m, 11)};
            groups.put(model << 8 | index, g);
        } else if (g == null) {
            g = new int[2];
        }
        return new byte[] {0x11, (byte) model, (byte) index, (byte) g[0], (byte) g[1], (byte) (g[1] >> 8), tid(m)};
    }

    /**
     * Data: 0x70 with length 0 opens a stream, 0x71 carries a chunk at an offset, 0x70 with the
     * total length closes it; each is answered with 0x72 and the number of octets held. 0x73 is a
     * datagram (no answer).
     */
    byte[] data(byte[] m) {
        switch (m[7]) {
            case 0x70:
                if (u16(m, 8) == 0) {
                    stream = new ByteArrayOutputStream();
                } else if (u16(m, 8) == stream.size()) {
                    data = stream.toByteArray();
                }
                break;
            case 0x71:
                if (u16(m, 8) == stream.size()) {
                    stream.write(m, 10, m.length - 10);
                }
                break;
            case 0x73:
                data = Arrays.copyOfRange(m, 8, m.length);
                return null;
            default:
                return null;
        }
        return new byte[] {0x72, (byte) stream.size(), (byte) (stream.size() >> 8)};
    }
}
