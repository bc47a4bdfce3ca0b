// Stand-in for the light, battery, config, ping, group and data models of the devices behind the gateway stand-in: answers their CNC messages from each device's own readings, identity and the state set messages gave it.
package com.calterex.stubs;

import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The light, battery, config, ping, group and data messages of {@link GatewayStandIn}'s devices. A device is known to the
 * gateway once the test gives it its own readings ({@link #device}); a message to any other device
 * gets 404, as a gateway answers for a device it cannot reach.
 */
public class GatewayDeviceModels {

    /** What one device knows of itself. */
    public static class Device {
        public int batteryLevel, batteryState;
        /** 64-bit UUID hash; the key a reset must be signed with (none refuses every reset). */
        public long uuidHash;
        public byte[] resetKey;
        /** Message queue parameters, which set_message_params changes. */
        public final ObjectNode messageParams = JsonNodeFactory.instance.objectNode().put("TxQueueSize", 0)
                .put("RelayRepeatCount", 0).put("DeviceRepeatCount", 0);
        /** The octets of each information field, by the Info name ("VID_PID_Version", ...). */
        public final Map<String, byte[]> info = new HashMap<>();
        /** What the light supports (its own); its state, which set messages change; its white level. */
        public int supports;
        public final ObjectNode light = JsonNodeFactory.instance.objectNode().put("Power", "Off")
                .put("Level", 0).put("Red", 0).put("Green", 0).put("Blue", 0).put("ColorTemperature", 0);
        public int white;
        /** How this device hears the gateway: TTL and RSSI at reception (its own). */
        public int ttlAtRx = 255, rssiAtRx;
        /** Group ids per model (its own), and the assigned ones by model and index (Instance, GroupID). */
        public int groupsPerModel;
        public final Map<Integer, ObjectNode> groups = new HashMap<>();
        /** Network parameters, which set_parameters changes. */
        public final ObjectNode parameters = JsonNodeFactory.instance.objectNode().put("TxInterval", 0).put("TxDuration", 0)
                .put("RxDutyCycle", 0).put("TxPower", 0).put("TTL", 0);
        /** The last data octets send_data carried. */
        public volatile byte[] data;
    }

    /** The light state fields a set message may carry. */
    private static final String[] LIGHT = {"Power", "Level", "Red", "Green", "Blue", "ColorTemperature"};

    private static final Map<GatewayStandIn, GatewayDeviceModels> ALL = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String DEVICE = "/cnc/tenants/[^/]+/sites/[^/]+/meshes/[^/]+/devices/(\\d+)/models/";

    private final GatewayStandIn gateway;
    private final Map<Integer, Device> devices = new HashMap<>();

    private GatewayDeviceModels(GatewayStandIn gateway) {
        this.gateway = gateway;
    }

    /** Adds the routes to the gateway (called once, from its constructor). */
    static void install(GatewayStandIn gateway) {
        GatewayDeviceModels models = new GatewayDeviceModels(gateway);
        ALL.put(gateway, models);
        gateway.route("GET|POST", DEVICE + "light/messages/([a-z_]+)", models::light);
        gateway.route("GET|POST", DEVICE + "battery/messages/get_state", models::battery);
        gateway.route("GET|POST", DEVICE + "config/messages/discover_device", models::discover);
        gateway.route("GET|POST", DEVICE + "config/messages/get_info", models::info);
        gateway.route("GET|POST", DEVICE + "config/messages/[gs]et_message_params", models::messageParams);
        gateway.route("POST", DEVICE + "config/messages/set_device_identifier", models::setDeviceId);
        gateway.route("POST", DEVICE + "config/messages/reset_device", models::reset);
        gateway.route("GET|POST", DEVICE + "config/messages/[gs]et_parameters", models::parameters);
        gateway.route("POST", DEVICE + "ping/messages/request", models::ping);
        gateway.route("POST", DEVICE + "group/messages/(get_number_of_model_groupids|[gs]et_model_groupid)", models::group);
        gateway.route("POST", DEVICE + "data/messages/send_data", models::data);
    }

    /** The device with this id behind the gateway, made known on first use. */
    public static synchronized Device device(GatewayStandIn gateway, int deviceId) {
        return ALL.get(gateway).devices.computeIfAbsent(deviceId, k -> new Device());
    }

    /** A device's battery level; for a device not known, a new device's, leaving it unknown. */
    static synchronized int batteryLevel(GatewayStandIn gateway, int deviceId) {
        return ALL.get(gateway).devices.getOrDefault(deviceId, new Device()).batteryLevel;
    }

    /** {"status":"Completed", list:[item + DeviceID]}, or 404 for an unknown device. */
    private GatewayStandIn.Reply reply(GatewayStandIn.Request r, String list, java.util.function.Function<Device, ObjectNode> item) {
        int id = Integer.parseInt(r.groups.get(0));
        Device device;
        synchronized (GatewayDeviceModels.class) {
            device = devices.get(id);
        }
        if (device == null)
            return gateway.error(404, "No such device " + id);
        return new GatewayStandIn.Reply(200, gateway.completed(list, item.apply(device).put("DeviceID", id)));
    }

    /** set_white/get_white: the white level; the others: the light state, after storing what a set message carries. */
    private GatewayStandIn.Reply light(GatewayStandIn.Request r) {
        if (r.groups.get(1).endsWith("_white"))
            return reply(r, "white", d -> {
                if (r.body != null && r.body.has("Level"))
                    d.white = r.body.get("Level").asInt();
                return gateway.json.createObjectNode().put("Level", d.white);
            });
        return reply(r, "state", d -> {
            for (String field : LIGHT)
                if (r.body != null && r.body.has(field))
                    d.light.set(field, r.body.get(field));
            return d.light.deepCopy().put("Supports", d.supports);
        });
    }

    private GatewayStandIn.Reply battery(GatewayStandIn.Request r) {
        return reply(r, "state", d -> gateway.json.createObjectNode()
                .put("BatteryLevel", d.batteryLevel).put("BatteryState", d.batteryState));
    }

    /** The hash as 8 octets, least significant first. */
    private GatewayStandIn.Reply discover(GatewayStandIn.Request r) {
        return reply(r, "device_identifier", d -> {
            ObjectNode item = gateway.json.createObjectNode();
            ArrayNode hash = item.putArray("DeviceHash");
            for (int i = 0; i < 8; i++)
                hash.add((int) (d.uuidHash >>> (8 * i)) & 0xFF);
            return item;
        });
    }

    private GatewayStandIn.Reply info(GatewayStandIn.Request r) {
        String field = r.body == null ? null : r.body.path("Info").asText(null);
        if (field == null)
            return gateway.error(400, "get_info needs Info");
        return reply(r, "info", d -> {
            ObjectNode item = gateway.json.createObjectNode().put("Info", field);
            ArrayNode octets = item.putArray("Information");
            for (byte b : d.info.getOrDefault(field, new byte[8]))
                octets.add(b & 0xFF);
            return item;
        });
    }

    private GatewayStandIn.Reply messageParams(GatewayStandIn.Request r) {
        return reply(r, "message_params", d -> {
            for (String field : new String[] {"TxQueueSize", "RelayRepeatCount", "DeviceRepeatCount"})
                if (r.body != null && r.body.has(field))
                    d.messageParams.set(field, r.body.get(field));
            return d.messageParams.deepCopy();
        });
    }

    /** The device whose DeviceHash (least significant octet first) this is takes the new DeviceID and answers from it. */
    private GatewayStandIn.Reply setDeviceId(GatewayStandIn.Request r) {
        int id = Integer.parseInt(r.groups.get(0)), newId = r.body == null ? 0 : r.body.path("DeviceID").asInt();
        synchronized (GatewayDeviceModels.class) {
            Device device = devices.get(id);
            if (device == null || newId == 0 || hash(r.body.path("DeviceHash")) != device.uuidHash)
                return gateway.error(404, "No device " + id + " with that hash");
            devices.put(newId, devices.remove(id));
        }
        r.groups.set(0, String.valueOf(newId));
        return discover(r);
    }

    /** A reset whose Signature is HMAC(reset key, hash) takes the device off the mesh; it answers no more. */
    private GatewayStandIn.Reply reset(GatewayStandIn.Request r) {
        int id = Integer.parseInt(r.groups.get(0));
        synchronized (GatewayDeviceModels.class) {
            Device device = devices.get(id);
            if (device == null)
                return gateway.error(404, "No such device " + id);
            byte[] hash = new byte[8], signature = new byte[8];
            ByteUtils.writeLong(device.uuidHash, hash, 0, 8, true);
            for (int i = 0; i < 8; i++)
                signature[i] = (byte) (r.body == null ? 0 : r.body.path("Signature").path(i).asInt());
            try {
                if (device.resetKey != null && Arrays.equals(MeshSecurity.hmacSha256(hash, device.resetKey, 8), signature))
                    devices.remove(id);
            } catch (InvalidKeyException e) {
                throw new IllegalStateException(e);
            }
        }
        return new GatewayStandIn.Reply(200, gateway.json.createObjectNode().put("status", "Completed"));
    }

    /** set_parameters stores what it carries (its TimeToLive is the TTL); both answer with the parameters. */
    private GatewayStandIn.Reply parameters(GatewayStandIn.Request r) {
        return reply(r, "parameters", d -> {
            for (String field : new String[] {"TxInterval", "TxDuration", "RxDutyCycle", "TxPower", "TimeToLive"})
                if (r.body != null && r.body.has(field))
                    d.parameters.set("TimeToLive".equals(field) ? "TTL" : field, r.body.get(field));
            return d.parameters.deepCopy();
        });
    }

    /** Echoes the ArbitraryData octets with the TTL and RSSI at which the device heard the request, an octet each. */
    private GatewayStandIn.Reply ping(GatewayStandIn.Request r) {
        return reply(r, "response", d -> {
            ObjectNode item = gateway.json.createObjectNode();
            ArrayNode echo = item.putArray("ArbitraryData");
            if (r.body != null)
                for (JsonNode octet : r.body.path("ArbitraryData"))
                    echo.add(octet.asInt() & 0xFF);
            return item.put("TTLAtRx", d.ttlAtRx & 0xFF).put("RSSIAtRx", d.rssiAtRx & 0xFF);
        });
    }

    /**
     * The number of group ids a Model has (the device's own); set_model_groupid stores Instance and
     * GroupID by Model and GroupIndex, get_model_groupid reads them back.
     */
    private GatewayStandIn.Reply group(GatewayStandIn.Request r) {
        if (r.body == null)
            return gateway.error(400, r.groups.get(1) + " needs Model");
        int model = r.body.path("Model").asInt(), index = r.body.path("GroupIndex").asInt();
        if (r.groups.get(1).startsWith("get_number"))
            return reply(r, "number_of_model_groupids", d -> gateway.json.createObjectNode()
                    .put("Model", model).put("NumGroups", d.groupsPerModel));
        return reply(r, "model_groupid", d -> {
            if (r.groups.get(1).startsWith("set"))
                d.groups.put(model << 8 | index, gateway.json.createObjectNode()
                        .put("Instance", r.body.path("Instance").asInt()).put("GroupID", r.body.path("GroupID").asInt()));
            ObjectNode item = gateway.json.createObjectNode().put("Model", model).put("GroupIndex", index)
                    .put("Instance", 0).put("GroupID", 0);
            return item.setAll(d.groups.getOrDefault(model << 8 | index, gateway.json.createObjectNode()));
        });
    }

    /** The device records the DataOctets, streamed (ack=true) or as a datagram; the reply is the status, all the library reads. */
    private GatewayStandIn.Reply data(GatewayStandIn.Request r) {
        int id = Integer.parseInt(r.groups.get(0));
        synchronized (GatewayDeviceModels.class) {
            Device device = devices.get(id);
            if (device == null)
                return gateway.error(404, "No such device " + id);
            JsonNode octets = r.body == null ? gateway.json.createArrayNode() : r.body.path("DataOctets");
            byte[] data = new byte[octets.size()];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) octets.get(i).asInt();
            device.data = data;
        }
        return new GatewayStandIn.Reply(200, gateway.json.createObjectNode().put("status", "Completed"));
    }

    private static long hash(JsonNode octets) {
        long hash = 0;
        for (int i = 0; i < 8; i++)
            hash |= (octets.path(i).asLong() & 0xFF) << (8 * i);
        return hash;
    }
}
