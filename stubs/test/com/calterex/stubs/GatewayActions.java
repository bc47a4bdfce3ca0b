// Stand-in for the gateway's Action, Beacon, Beacon proxy and Extension model messages: stored actions (set_action, get, get_action_status, delete), beacon settings and payloads, proxied addresses, reserved opcodes.
package com.calterex.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Action model on GatewayStandIn: each device keeps up to 32 actions (ids 0..31), each the
 * set_action body as it came (the target DeviceID, the Action with its modelname and messagename,
 * the times). Replies are {"status":"Completed","&lt;list&gt;":[{...}]}; a get of an id not stored is
 * refused with 404.
 *
 * Beacon: each device keeps, by beacon type name, the settings set_status gave and the payload
 * set_payload put in at its offset (a get_payload of a type with none is refused with 404). Beacon
 * proxy: each device keeps the group and device addresses it relays for (NumDevices: count in the
 * low 6 bits, 0x40 groups, 0x80 on add clears both lists first; DeviceAddresses high byte first; a
 * remove of address 0 clears both lists).
 *
 * Extension: each mesh keeps its reserved opcodes and the ExtensionHash holding each. A request whose
 * range has an opcode another hash holds is answered with that conflict (the proposal, as the device
 * the request went to reports it) and reserves nothing; otherwise its range is reserved for its hash
 * and the conflict list is empty.
 */
public class GatewayActions {

    private final GatewayStandIn gateway;
    /** "mesh/device" to its actions by id. */
    private final Map<String, Map<Integer, ObjectNode>> actions = new HashMap<>();
    /** "mesh/device" to its beacon settings by type name; each may hold "Payload" as well. */
    private final Map<String, Map<String, ObjectNode>> beacons = new HashMap<>();
    /** How many messages a device's beacon proxy can queue. */
    private static final int PROXY_QUEUE_SIZE = 16;
    /** "mesh/device" to the groups (0) and devices (1) it proxies for. */
    private final Map<String, List<Set<Integer>>> proxies = new HashMap<>();
    /** Mesh to its reserved opcodes and the ExtensionHash that holds each. */
    private final Map<String, Map<Integer, JsonNode>> opcodes = new HashMap<>();

    public GatewayActions(GatewayStandIn gateway) {
        this.gateway = gateway;
        gateway.route("POST|GET", "/cnc/tenants/[^/]+/sites/[^/]+/meshes/([^/]+)/devices/([^/]+)/models/action/messages/([^/]+)",
                this::message);
        gateway.route("POST|GET", "/cnc/tenants/[^/]+/sites/[^/]+/meshes/([^/]+)/devices/([^/]+)/models/beacon/messages/([^/]+)",
                this::beacon);
        gateway.route("POST|GET", "/cnc/tenants/[^/]+/sites/[^/]+/meshes/([^/]+)/devices/([^/]+)/models/beacon_proxy/messages/([^/]+)",
                this::proxy);
        gateway.route("POST", "/cnc/tenants/[^/]+/sites/[^/]+/meshes/([^/]+)/devices/([^/]+)/models/extension/messages/request",
                this::extension);
    }

    private GatewayStandIn.Reply message(GatewayStandIn.Request r) {
        int device = Integer.parseInt(r.groups.get(1));
        Map<Integer, ObjectNode> stored = actions.computeIfAbsent(r.groups.get(0) + "/" + device, k -> new HashMap<>());
        ObjectNode item = gateway.json.createObjectNode();
        String list;
        switch (r.groups.get(2)) {
            case "set_action": {
                int id = r.body == null ? -1 : r.body.path("ActionID").asInt(-1);
                if (id < 0 || id > 31 || !r.body.has("Action"))
                    return gateway.error(400, "set_action needs an ActionID of 0 to 31 and an Action");
                ObjectNode action = ((ObjectNode) r.body).deepCopy();
                action.remove("modelname");
                action.remove("messagename");
                stored.put(id, action);
                item.put("ActionID", id);
                list = "set_action_ack";
                break;
            }
            case "get": {
                ObjectNode action = r.body == null ? null : stored.get(r.body.path("ActionID").asInt(-1));
                if (action == null)
                    return gateway.error(404, "No such action");
                item.setAll(action);
                list = "set_action";
                break;
            }
            case "get_action_status":
                item.put("ActionIDS", ids(stored)).put("MaxActionsSupported", 32);
                list = "action_status";
                break;
            case "delete": {
                int deleted = (r.body == null ? 0 : r.body.path("ActionIDS").asInt()) & ids(stored);
                for (int id = 0; id < 32; id++)
                    if ((deleted & (1 << id)) != 0)
                        stored.remove(id);
                item.put("ActionIDS", deleted);
                list = "delete_ack";
                break;
            }
            default:
                return gateway.error(404, "Unknown message action/" + r.groups.get(2));
        }
        if (!item.has("DeviceID"))
            item.put("DeviceID", device);
        return completed(list, item);
    }

    private GatewayStandIn.Reply completed(String list, ObjectNode item) {
        return new GatewayStandIn.Reply(200, gateway.completed(list, item));
    }

    // ---- Beacon ----

    /** The beacon type names, in the order of their codes. */
    private static final List<String> BEACON_TYPES = Arrays.asList("CSR", "iBeacon", "Eddystone_URL", "Eddystone_UID",
            "LTE_direct", "Lumicast");

    private GatewayStandIn.Reply beacon(GatewayStandIn.Request r) {
        int device = Integer.parseInt(r.groups.get(1));
        Map<String, ObjectNode> stored = beacons.computeIfAbsent(r.groups.get(0) + "/" + device, k -> new HashMap<>());
        JsonNode body = r.body == null ? gateway.json.createObjectNode() : r.body;
        // get_payload names the type PayloadType, the others BeaconType.
        String type = body.path(body.has("PayloadType") ? "PayloadType" : "BeaconType").asText();
        if (!BEACON_TYPES.contains(type) && !"get_types".equals(r.groups.get(2)))
            return gateway.error(400, r.groups.get(2) + " needs a beacon type");
        ObjectNode beacon = stored.getOrDefault(type, gateway.json.createObjectNode().put("BeaconInterval", 0)
                .put("MeshInterval", 0).put("MeshTime", 0).put("TXPower", 0).put("PayloadID", 0));
        ObjectNode item = gateway.json.createObjectNode();
        switch (r.groups.get(2)) {
            case "set_status":
                for (String field : new String[] {"BeaconInterval", "MeshInterval", "MeshTime", "TXPower"})
                    beacon.put(field, body.path(field).asInt());
                stored.put(type, beacon);
                // fall through: answered with the status
            case "get_beacon_status":
                item.put("BeaconType", type).setAll(beacon);
                item.remove("Payload");
                item.put("BatteryLevel", GatewayDeviceModels.batteryLevel(gateway, device));
                return completed("beacon_status", item.put("DeviceID", device));
            case "set_payload": {
                // The payload goes in at its offset; the stored bytes before it stay.
                ArrayNode payload = beacon.withArrayProperty("Payload");
                int offset = body.path("PayloadOffset").asInt();
                while (payload.size() > offset)
                    payload.remove(payload.size() - 1);
                while (payload.size() < offset)
                    payload.add(0);
                body.path("Payload").forEach(payload::add);
                beacon.put("PayloadID", body.path("PayloadID").asInt());
                stored.put(type, beacon);
                item.put("PayloadType", type).put("AckOrNack", 0).put("PayloadID", beacon.get("PayloadID").asInt());
                return completed("payload_ack", item.put("DeviceID", device));
            }
            case "get_payload":
                if (!beacon.has("Payload"))
                    return gateway.error(404, "No payload for " + type);
                item.put("PayloadID", beacon.get("PayloadID").asInt()).put("BeaconType", type).put("PayloadOffset", 0)
                        .set("Payload", beacon.get("Payload").deepCopy());
                return completed("set_payload", item.put("DeviceID", device));
            case "get_types": {
                // One entry per type set up, with its code; TimeSinceLastMessage is 0 when the beacon answers itself.
                ObjectNode reply = gateway.json.createObjectNode().put("status", "Completed");
                ArrayNode types = reply.putArray("types");
                for (String set : stored.keySet())
                    types.addObject().put("BeaconType", BEACON_TYPES.indexOf(set))
                            .put("BatteryLevel", GatewayDeviceModels.batteryLevel(gateway, device))
                            .put("TimeSinceLastMessage", 0).put("DeviceID", device);
                return new GatewayStandIn.Reply(200, reply);
            }
            default:
                return gateway.error(404, "Unknown message beacon/" + r.groups.get(2));
        }
    }

    // ---- Beacon proxy ----

    private GatewayStandIn.Reply proxy(GatewayStandIn.Request r) {
        int device = Integer.parseInt(r.groups.get(1));
        List<Set<Integer>> lists = proxies.computeIfAbsent(r.groups.get(0) + "/" + device,
                k -> Arrays.asList(new LinkedHashSet<>(), new LinkedHashSet<>()));
        ObjectNode item = gateway.json.createObjectNode();
        switch (r.groups.get(2)) {
            case "add":
            case "remove": {
                int info = r.body == null ? 0 : r.body.path("NumDevices").asInt() & 0xFF;
                JsonNode addresses = r.body == null ? null : r.body.get("DeviceAddresses");
                if (addresses == null || addresses.size() != 2 * (info & 0x3F))
                    return gateway.error(400, "NumDevices does not match DeviceAddresses");
                boolean add = "add".equals(r.groups.get(2));
                if (add && (info & 0x80) != 0) {
                    lists.get(0).clear();
                    lists.get(1).clear();
                }
                Set<Integer> list = lists.get((info & 0x40) != 0 ? 0 : 1);
                for (int i = 0; i < addresses.size(); i += 2) {
                    int address = (addresses.get(i).asInt() << 8) | addresses.get(i + 1).asInt();
                    if (add)
                        list.add(address);
                    else if (address == 0) {
                        // Removing address 0 stops the proxy for every group and device.
                        lists.get(0).clear();
                        lists.get(1).clear();
                    } else
                        list.remove(address);
                }
                return completed("command_status_devices", item.put("DeviceID", device));
            }
            case "get_status":
                // The stand-in relays nothing, so no messages wait in its queues.
                item.put("NumManagedNodes", lists.get(1).size()).put("NumManagedGroups", lists.get(0).size())
                        .put("NumQueuedTxMsgs", 0).put("NumQueuedRxMsgs", 0).put("MaxQueueSize", PROXY_QUEUE_SIZE);
                return completed("proxy_status", item.put("DeviceID", device));
            case "get_devices":
                item.put("PacketNumber", 0).put("NumberOfGroups", lists.get(0).size()).put("NumberOfDevices", lists.get(1).size());
                lists.get(0).forEach(item.putArray("Groups")::add);
                lists.get(1).forEach(item.putArray("Devices")::add);
                return completed("devices", item.put("DeviceID", device));
            default:
                return gateway.error(404, "Unknown message beacon_proxy/" + r.groups.get(2));
        }
    }

    // ---- Extension ----

    private GatewayStandIn.Reply extension(GatewayStandIn.Request r) {
        if (r.body == null || !r.body.has("ExtensionHash") || !r.body.has("ProposedOpCode"))
            return gateway.error(400, "request needs an ExtensionHash and a ProposedOpCode");
        Map<Integer, JsonNode> reserved = opcodes.computeIfAbsent(r.groups.get(0), k -> new HashMap<>());
        JsonNode hash = r.body.get("ExtensionHash");
        int opcode = r.body.get("ProposedOpCode").asInt(), range = r.body.path("Range").asInt(1);
        ObjectNode reply = gateway.json.createObjectNode().put("status", "Completed");
        ArrayNode conflicts = reply.putArray("conflict");
        for (int op = opcode; op < opcode + range; op++) {
            JsonNode holder = reserved.get(op);
            if (holder != null && !holder.equals(hash)) {
                conflicts.addObject().put("DeviceID", Integer.parseInt(r.groups.get(1))).put("ProposedOpCode", opcode)
                        .set("ExtensionHash", hash.deepCopy());
                return new GatewayStandIn.Reply(200, reply);
            }
        }
        for (int op = opcode; op < opcode + range; op++)
            reserved.put(op, hash);
        return new GatewayStandIn.Reply(200, reply);
    }

    private static int ids(Map<Integer, ObjectNode> stored) {
        int ids = 0;
        for (int id : stored.keySet())
            ids |= 1 << id;
        return ids;
    }
}
