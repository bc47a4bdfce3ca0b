// Stand-in for the gateway's CNC messages of the sensor, actuator, asset, tracker, watchdog, firmware and tuning models: answers as the addressed device would, from the state earlier messages set.
package com.calterex.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.calterex.internal.mesh.client.api.model.SensorTypes;
import com.calterex.internal.mesh_le.SensorTrackerModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * One route on a {@link GatewayStandIn} for these models' messages. Device state is kept per
 * mesh and device. Replies are {"status":"Completed","<list>":[{...fields, "DeviceID"}]}.
 *
 * As on the bridge stand-in, an asset whose state is set announces itself to its
 * ToDestinationID: that device, as a tracker, caches it with an RSSI of the asset's TxPower less
 * {@link #PATH_LOSS} and finds it in the zone its thresholds give; finding an asset it never
 * heard is refused with 404.
 *
 * A sensor supports the types whose value or state was set, an actuator those whose value was set;
 * each lists up to four of them, from FirstType on, in type order. The devices of one mesh hear each other's replies: a device's tuning
 * stats list those that replied, two per part in id order, with the number of replies heard (to
 * 255) as rate and an RSSI of 0 dBm less {@link #PATH_LOSS}.
 */
public class GatewaySensorTrackerModels {

    /** The fixed loss, in dB, between an announcing asset and the tracker that hears it (the bridge stand-in's). */
    public static final int PATH_LOSS = SensorTrackerModels.PATH_LOSS;

    private static final Map<GatewayStandIn, GatewaySensorTrackerModels> INSTALLED = new WeakHashMap<>();

    private final GatewayStandIn gateway;
    /** "mesh/device/model" to that model's state. */
    private final Map<String, ObjectNode> states = new HashMap<>();
    /** "mesh/device" to the number of replies that device sent. */
    private final Map<String, Integer> sent = new HashMap<>();

    private GatewaySensorTrackerModels(GatewayStandIn gateway) {
        this.gateway = gateway;
    }

    /** Adds the route for these models to a gateway stand-in. */
    static void install(GatewayStandIn gateway) {
        GatewaySensorTrackerModels models = new GatewaySensorTrackerModels(gateway);
        synchronized (INSTALLED) {
            INSTALLED.put(gateway, models);
        }
        gateway.route("POST|GET", "/cnc/tenants/[^/]+/sites/[^/]+/meshes/([^/]+)/devices/([^/]+)/models/"
                + "(sensor|actuator|asset|tracker|watchdog|firmware|tuning)/messages/([^/]+)", models::message);
    }

    /** The models of a gateway stand-in. */
    public static GatewaySensorTrackerModels of(GatewayStandIn gateway) {
        synchronized (INSTALLED) {
            return INSTALLED.get(gateway);
        }
    }

    /** Sets the firmware version a device reports. */
    public synchronized void firmware(String mesh, int device, int major, int minor) {
        state(mesh, String.valueOf(device), "firmware").put("MajorVersion", major).put("MinorVersion", minor);
    }

    private ObjectNode state(String mesh, String device, String model) {
        return states.computeIfAbsent(mesh + "/" + device + "/" + model, k -> gateway.json.createObjectNode());
    }

    private synchronized GatewayStandIn.Reply message(GatewayStandIn.Request r) {
        GatewayStandIn.Reply reply = reply(r);
        if (reply.status == 200)
            sent.merge(r.groups.get(0) + "/" + r.groups.get(1), 1, Integer::sum);
        return reply;
    }

    private GatewayStandIn.Reply reply(GatewayStandIn.Request r) {
        String mesh = r.groups.get(0), device = r.groups.get(1), model = r.groups.get(2);
        ObjectNode state = state(mesh, device, model);
        JsonNode body = r.body == null ? gateway.json.createObjectNode() : r.body;
        switch (model + "/" + r.groups.get(3)) {
            case "sensor/write_value":
            case "actuator/set_value":
                state.set(body.path("Type").asText(), body.get("Value"));
                if (body.hasNonNull("Type2"))
                    state.set(body.path("Type2").asText(), body.get("Value2"));
                return values(model, state, body, device);
            case "sensor/get_types":
                return sensorTypes(state, state(mesh, device, "sensor state"), body.path("FirstType").asText(), device);
            case "actuator/get_types":
                return sensorTypes(state, gateway.json.createObjectNode(), body.path("FirstType").asText(), device);
            case "sensor/set_state":
                state(mesh, device, "sensor state").put(body.path("Type").asText(), body.path("RepeatInterval").asInt());
                return sensorState(state(mesh, device, "sensor state"), body.path("Type").asText(), device);
            case "sensor/get_state":
                return sensorState(state(mesh, device, "sensor state"), body.path("Type").asText(), device);
            case "sensor/read_value":
            case "actuator/get_value_ack":
                return values(model, state, body, device);
            case "asset/set_state":
                state.setAll((ObjectNode) body);
                announce(mesh, Integer.parseInt(device), state);
                return completed("state", state, device);
            case "asset/get_state":
                return completed("state", state, device);
            case "tracker/set_proximity_config":
                state.setAll((ObjectNode) body);
                return completed(null, null, device);
            case "tracker/clear_cache":
                state.remove("cache");
                return completed(null, null, device);
            case "tracker/find":
                return find(state, body.path("AssetDeviceID").asInt(), device);
            case "watchdog/message":
                return completed("message", watchdogMessage(body), device);
            case "watchdog/set_interval":
            case "tuning/set_config":
                state.setAll((ObjectNode) body);
                state.remove("AckRequest");
                return completed("watchdog".equals(model) ? "interval" : "ack_config", state, device);
            case "tuning/get_stats":
                return tuningStats(mesh, device, body.path("MissingReplyParts"));
            case "firmware/get_version":
                if (!state.has("MajorVersion"))
                    state.put("MajorVersion", 1).put("MinorVersion", 0);
                return completed("version", state, device);
            default:
                return gateway.error(404, "Unknown message " + model + "/" + r.groups.get(3));
        }
    }

    /** The stored value of Type (and Type2): the sensor reply "value" or the actuator reply "value_ack". */
    private GatewayStandIn.Reply values(String model, ObjectNode state, JsonNode body, String device) {
        ObjectNode item = gateway.json.createObjectNode();
        for (String suffix : new String[] {"", "2"}) {
            String type = body.path("Type" + suffix).asText(null);
            if (type != null) {
                item.put("Type" + suffix, type);
                item.set("Value" + suffix, state.has(type) ? state.get(type) : gateway.json.createArrayNode().add(0));
            }
        }
        return completed("sensor".equals(model) ? "value" : "value_ack", item, device);
    }

    /** The supported types (those with a value or a repeat interval) from first on, up to four; the sensor and actuator "types". */
    private GatewayStandIn.Reply sensorTypes(ObjectNode values, ObjectNode intervals, String first, String device) {
        TreeSet<SensorTypes.TypesEnum> supported = new TreeSet<>();
        values.fieldNames().forEachRemaining(type -> supported.add(SensorTypes.TypesEnum.valueOf(type)));
        intervals.fieldNames().forEachRemaining(type -> supported.add(SensorTypes.TypesEnum.valueOf(type)));
        ArrayNode types = gateway.json.createArrayNode();
        for (SensorTypes.TypesEnum type : supported.tailSet(SensorTypes.TypesEnum.valueOf(first)))
            if (types.size() < 4)
                types.add(type.name());
        ObjectNode item = gateway.json.createObjectNode();
        item.set("Types", types);
        return completed("types", item, device);
    }

    /** The repeat interval of Type (0 if never set). */
    private GatewayStandIn.Reply sensorState(ObjectNode intervals, String type, String device) {
        ObjectNode item = gateway.json.createObjectNode().put("Type", type).put("RepeatInterval", intervals.path(type).asInt());
        return completed("state", item, device);
    }

    /** The part asked for (MissingReplyParts: its 4 bytes, least significant first) and its two neighbours. */
    private GatewayStandIn.Reply tuningStats(String mesh, String device, JsonNode parts) {
        int part = 0;
        for (int i = 0; i < 4; i++)
            part |= (parts.path(i).asInt() & 0xFF) << (8 * i);
        TreeMap<Integer, Integer> heard = new TreeMap<>();
        sent.forEach((key, count) -> {
            String[] meshDevice = key.split("/");
            if (meshDevice[0].equals(mesh) && !meshDevice[1].equals(device))
                heard.put(Integer.parseInt(meshDevice[1]), Math.min(count, 255));
        });
        List<Integer> ids = new ArrayList<>(heard.keySet());
        ObjectNode item = gateway.json.createObjectNode().put("PartNumber", part);
        for (int n = 1; n <= 2; n++) {
            int i = 2 * part + n - 1;
            boolean known = i >= 0 && i < ids.size();
            item.put("NeighbourId" + n, known ? ids.get(i) : 0).put("NeighbourRate" + n, known ? heard.get(ids.get(i)) : 0)
                    .put("NeighbourRssi" + n, known ? -PATH_LOSS : 0);
        }
        return completed("stats", item, device);
    }

    /** Answers RspSize bytes of RandomData, repeated so that its last byte ends the answer. */
    private ObjectNode watchdogMessage(JsonNode body) {
        int size = body.path("RspSize").asInt();
        JsonNode data = body.path("RandomData");
        ArrayNode random = gateway.json.createArrayNode();
        for (int i = 0; i < size && data.size() > 0; i++)
            random.add(data.get(Math.floorMod(data.size() - size + i, data.size())));
        ObjectNode item = gateway.json.createObjectNode().put("RspSize", size);
        item.set("RandomData", random);
        return item;
    }

    private void announce(String mesh, int asset, ObjectNode state) {
        if (state.path("NumAnnounces").asInt() == 0)
            return;
        ObjectNode heard = gateway.json.createObjectNode()
                .put("RSSI", state.path("TxPower").asInt() - PATH_LOSS)
                .put("SideEffects", state.path("SideEffects").asInt())
                .put("heard", System.currentTimeMillis());
        ObjectNode tracker = state(mesh, state.path("ToDestinationID").asText(), "tracker");
        tracker.withObjectProperty("cache").set(String.valueOf(asset), heard);
    }

    private GatewayStandIn.Reply find(ObjectNode tracker, int asset, String device) {
        JsonNode heard = tracker.path("cache").path(String.valueOf(asset));
        if (heard.isMissingNode())
            return gateway.error(404, "Asset " + asset + " not heard by " + device);
        int rssi = heard.path("RSSI").asInt(), zone = 0;
        while (zone < 3 && rssi < tracker.path("Zone" + zone + "RssiThreshold").asInt())
            zone++;
        ObjectNode item = gateway.json.createObjectNode().put("AssetDeviceID", asset).put("RSSI", rssi).put("Zone", zone)
                .put("AgeSeconds", (int) ((System.currentTimeMillis() - heard.path("heard").asLong()) / 1000))
                .put("SideEffects", heard.path("SideEffects").asInt());
        return completed("found", item, device);
    }

    private GatewayStandIn.Reply completed(String list, ObjectNode fields, String device) {
        if (list == null)
            return new GatewayStandIn.Reply(200, gateway.json.createObjectNode().put("status", "Completed"));
        return new GatewayStandIn.Reply(200, gateway.completed(list, fields.deepCopy().put("DeviceID", Integer.parseInt(device))));
    }
}
