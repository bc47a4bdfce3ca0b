// Stand-in for the gateway's CONFIG paths beyond tenants and sites: files, the device blacklist, object transfer, opcodes, the gateway profile, new-device association and mesh removal, as routes of a GatewayStandIn.
package com.calterex.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BinaryNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps in memory what the CONFIG calls set and answers from it:
 * - files per tenant (PUT stores the bytes with a revision, GET returns them, file_metadata their
 *   size, revision, mime type and delete policy; an existing file is replaced only with overwrite=true
 *   and, when parent_rev is given, only if it is the current revision);
 * - blacklist entries per device (add stores the signature and validity; cancel must bring the same
 *   signature, the proof of the same device hash and reset key; state is Not_Listed, Reset_Sent, or
 *   Reset_Timedout once the validity in seconds has passed);
 * - object transfers of a tenant's stored file to devices (Completed, one "success" per device);
 * - opcode ranges registered per mesh (a range overlapping an earlier one is a Failure), and extended
 *   opcode messages issued to devices, returned by opcode with the time they went out;
 * - the gateway profile (its UUID and the CGI base path the request came in on);
 * - a new-device broadcast, whose association flow moves on one step at each status read
 *   (initiated, in_progress, complete), and mesh removal from the sites that list the mesh.
 * The tenants and sites are the stand-in's own (GatewayStandIn), asked through its routes.
 */
public class GatewayConfig {
    /** The association flow states in the order a broadcast goes through them. */
    private static final String[] FLOW = {"not_started", "initiated", "in_progress", "complete"};

    /** This gateway's UUID, as its profile gives it. */
    public final String uuid = UUID.randomUUID().toString();
    private final GatewayStandIn gateway;
    /** "tenant/file" to {content (bytes), size, revision, mime_type, delete_policy}. */
    private final Map<String, ObjectNode> files = new HashMap<>();
    /** "tenant/site/mesh/device" to {signature, validity, timestamp}. */
    private final Map<String, ObjectNode> blacklist = new HashMap<>();
    /** "tenant/site/mesh" to the registered {ProposedOpCode, Range} entries. */
    private final Map<String, List<JsonNode>> opcodes = new HashMap<>();
    /** "tenant/site/mesh/opcode" to the messages issued with that opcode. */
    private final Map<String, ArrayNode> issued = new HashMap<>();
    private int flow = 0;
    private long flowStart;

    public GatewayConfig(GatewayStandIn gateway) {
        this.gateway = gateway;
        gateway.route("PUT|GET|DELETE", "/config/tenants/([^/]+)/files/([^/]+)", this::file);
        gateway.route("GET", "/config/tenants/([^/]+)/file_metadata/([^/]+)", this::fileMetadata);
        gateway.route("POST", "/config/blacklist/tenants/([^/]+)/sites/([^/]+)/meshes/([^/]+)/devices/([^/]+)", this::blacklist);
        gateway.route("POST", "/config/blacklist/tenants/([^/]+)/sites/([^/]+)/meshes/([^/]+)/devices/([^/]+)/state", this::blacklistState);
        gateway.route("POST", "/config/objecttransfer/tenants/([^/]+)/sites/([^/]+)/meshes/([^/]+)", this::objectTransfer);
        gateway.route("POST", "/config/tenants/([^/]+)/sites/([^/]+)/meshes/([^/]+)/opcode", this::registerOpcodes);
        gateway.route("POST", "/cnc/tenants/([^/]+)/sites/([^/]+)/meshes/([^/]+)/devices/([^/]+)", this::issueOpcode);
        gateway.route("GET", "/cnc/tenants/([^/]+)/sites/([^/]+)/meshes/([^/]+)/opcode/([^/]+)", this::opcodeMessages);
        gateway.route("GET", "/config/gateways/profile", this::profile);
        gateway.route("POST", "/config/gateways/masp/new_device_broadcast", this::newDeviceBroadcast);
        gateway.route("GET", "/config/gateways/masp/new_device_broadcast/status", this::broadcastStatus);
        gateway.route("DELETE", "/config/meshes/([^/]+)", this::removeMesh);
    }

    /** What the stand-in's own tenants and sites routes answer for this method, path under /config/tenants and body. */
    private GatewayStandIn.Reply tenants(String method, String path, JsonNode body) {
        GatewayStandIn.Request request = new GatewayStandIn.Request();
        request.body = body;
        return gateway.dispatch(method, "/config/tenants" + path, request);
    }

    private static String key(GatewayStandIn.Request r, int n) {
        return String.join("/", r.groups.subList(0, n));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- files ----

    private GatewayStandIn.Reply file(GatewayStandIn.Request r) {
        GatewayStandIn.Reply tenant = tenants("GET", "/" + r.groups.get(0), null);
        if (tenant.status != 200)
            return tenant;
        String key = key(r, 2);
        ObjectNode file = files.get(key);
        if ("GET".equals(r.method))
            return file == null ? gateway.error(404, "No such file " + r.groups.get(1))
                    : new GatewayStandIn.Reply(200, file.get("content"));
        if ("DELETE".equals(r.method))
            return files.remove(key) == null ? gateway.error(404, "No such file " + r.groups.get(1)) : new GatewayStandIn.Reply(204, null);
        if (r.raw == null)
            return gateway.error(400, "A file upload needs application/octet-stream content");
        String parent = r.query.get("parent_rev");
        if (file != null && !"true".equals(r.query.get("overwrite")))
            return gateway.error(409, "File exists: " + r.groups.get(1));
        if (file != null && parent != null && !parent.equals(file.get("revision").asText()))
            return gateway.error(409, "Revision " + parent + " is not the current one");
        ObjectNode stored = gateway.json.createObjectNode();
        stored.set("content", new BinaryNode(r.raw));
        stored.put("size", r.raw.length).put("revision", file == null ? 1 : file.get("revision").asInt() + 1)
                .put("mime_type", "application/octet-stream")
                .put("delete_policy", r.query.getOrDefault("deletion_policy", file == null ? null : file.path("delete_policy").asText(null)));
        files.put(key, stored);
        return new GatewayStandIn.Reply(file == null ? 201 : 200, metadata(stored));
    }

    private GatewayStandIn.Reply fileMetadata(GatewayStandIn.Request r) {
        GatewayStandIn.Reply tenant = tenants("GET", "/" + r.groups.get(0), null);
        if (tenant.status != 200)
            return tenant;
        ObjectNode file = files.get(key(r, 2));
        return file == null ? gateway.error(404, "No such file " + r.groups.get(1)) : new GatewayStandIn.Reply(200, metadata(file));
    }

    private static ObjectNode metadata(ObjectNode file) {
        ObjectNode m = file.deepCopy();
        m.remove("content");
        return m;
    }

    // ---- blacklist ----

    private GatewayStandIn.Reply blacklist(GatewayStandIn.Request r) {
        JsonNode signature = r.body == null ? null : r.body.get("signature");
        if (signature == null || !signature.isArray() || signature.size() != 8)
            return gateway.error(400, "signature must be 8 values");
        String key = key(r, 4);
        ObjectNode entry = blacklist.get(key);
        switch (r.query.getOrDefault("action", "")) {
            case "add":
                ObjectNode added = gateway.json.createObjectNode().put("validity", Integer.parseInt(r.query.getOrDefault("validity", "0")))
                        .put("timestamp", now());
                added.set("signature", signature);
                blacklist.put(key, added);
                return new GatewayStandIn.Reply(200, null);
            case "cancel":
                if (entry == null)
                    return gateway.error(404, "Device not listed: " + r.groups.get(3));
                if (!entry.get("signature").equals(signature))
                    return gateway.error(403, "Signature does not match the listed one");
                blacklist.remove(key);
                return new GatewayStandIn.Reply(200, null);
            default:
                return gateway.error(400, "action must be add or cancel");
        }
    }

    private GatewayStandIn.Reply blacklistState(GatewayStandIn.Request r) {
        ObjectNode entry = blacklist.get(key(r, 4));
        ObjectNode state = gateway.json.createObjectNode();
        if (entry == null)
            return new GatewayStandIn.Reply(200, state.put("state", "Not_Listed").put("timestamp", now()));
        long validity = entry.get("validity").asLong(), since = entry.get("timestamp").asLong();
        state.put("state", validity > 0 && now() > since + validity ? "Reset_Timedout" : "Reset_Sent");
        return new GatewayStandIn.Reply(200, state.put("timestamp", since));
    }

    // ---- object transfer and opcodes ----

    private GatewayStandIn.Reply objectTransfer(GatewayStandIn.Request r) {
        GatewayStandIn.Reply tenant = tenants("GET", "/" + r.groups.get(0), null);
        if (tenant.status != 200)
            return tenant;
        if (r.body == null || !r.body.hasNonNull("file_name"))
            return gateway.error(400, "file_name is required");
        if (!files.containsKey(r.groups.get(0) + "/" + r.body.get("file_name").asText()))
            return gateway.error(404, "No such file " + r.body.get("file_name").asText());
        ObjectNode reply = gateway.json.createObjectNode().put("status", "Completed");
        ArrayNode transfer = reply.putArray("transfer");
        for (JsonNode device : r.body.path("devices"))
            transfer.addObject().put("DeviceID", device.asInt()).put("Status", "success");
        return new GatewayStandIn.Reply(200, reply);
    }

    private GatewayStandIn.Reply registerOpcodes(GatewayStandIn.Request r) {
        if (r.body == null || !r.body.has("ProposedOpCode"))
            return gateway.error(400, "ProposedOpCode is required");
        int from = r.body.get("ProposedOpCode").asInt(), to = from + r.body.path("Range").asInt(0);
        List<JsonNode> ranges = opcodes.computeIfAbsent(key(r, 3), k -> new ArrayList<>());
        for (JsonNode range : ranges) {
            int f = range.get("ProposedOpCode").asInt(), t = f + range.path("Range").asInt(0);
            if (from <= t && f <= to)
                return new GatewayStandIn.Reply(200, gateway.json.createObjectNode().put("status", "Failure"));
        }
        ranges.add(r.body);
        return new GatewayStandIn.Reply(200, gateway.json.createObjectNode().put("status", "Completed"));
    }

    private GatewayStandIn.Reply issueOpcode(GatewayStandIn.Request r) {
        if (r.body == null || !r.body.has("opcode"))
            return gateway.error(400, "opcode is required");
        ObjectNode message = gateway.json.createObjectNode().put("DeviceID", Integer.parseInt(r.groups.get(3)))
                .put("payload", r.body.path("payload").asText(""));
        message.put("time", System.currentTimeMillis());
        issued.computeIfAbsent(key(r, 3) + "/" + r.body.get("opcode").asInt(), k -> gateway.json.createArrayNode()).add(message);
        return new GatewayStandIn.Reply(200, null);
    }

    private GatewayStandIn.Reply opcodeMessages(GatewayStandIn.Request r) {
        long after = Long.parseLong(r.query.getOrDefault("reply_after", "0"));
        ObjectNode reply = gateway.json.createObjectNode().put("time_stamp", System.currentTimeMillis());
        ArrayNode list = reply.putArray("message");
        for (JsonNode m : issued.getOrDefault(key(r, 4), gateway.json.createArrayNode()))
            if (m.get("time").asLong() > after)
                list.add(((ObjectNode) m.deepCopy()).without("time"));
        return new GatewayStandIn.Reply(200, reply);
    }

    // ---- gateway ----

    private GatewayStandIn.Reply profile(GatewayStandIn.Request r) {
        return new GatewayStandIn.Reply(200, gateway.json.createObjectNode().put("gw_uuid", uuid)
                .put("gw_cgi_basepath", URI.create(r.base).getPath()));
    }

    private GatewayStandIn.Reply newDeviceBroadcast(GatewayStandIn.Request r) {
        if (flow > 0 && flow < FLOW.length - 1)
            return gateway.error(409, "An association is in progress");
        flow = 1;
        flowStart = now();
        return new GatewayStandIn.Reply(202, gateway.json.createObjectNode()
                .put("status_url", r.base + "/config/gateways/masp/new_device_broadcast/status"));
    }

    private GatewayStandIn.Reply broadcastStatus(GatewayStandIn.Request r) {
        ObjectNode status = gateway.json.createObjectNode().put("assoc_flow_state", FLOW[flow]);
        status.putArray("error_codes");
        status.put("timestamp", flow == 0 ? now() : flowStart);
        if (flow > 0 && flow < FLOW.length - 1)
            flow++;
        return new GatewayStandIn.Reply(200, status);
    }

    private GatewayStandIn.Reply removeMesh(GatewayStandIn.Request r) {
        String mesh = r.groups.get(0);
        boolean found = false;
        for (JsonNode tenant : tenants("GET", "", null).body.path("tenants")) {
            String sites = "/" + tenant.get("tenant_id").asText() + "/sites";
            for (JsonNode site : tenants("GET", sites, null).body.path("sites")) {
                ArrayNode kept = gateway.json.createArrayNode();
                for (JsonNode m : site.path("meshes"))
                    if (!mesh.equals(m.path("mesh_id").asText()))
                        kept.add(m);
                if (kept.size() < site.path("meshes").size()) {
                    ObjectNode update = gateway.json.createObjectNode();
                    update.set("meshes", kept);
                    tenants("PATCH", sites + "/" + site.get("site_id").asText(), update);
                    found = true;
                }
            }
        }
        return found ? new GatewayStandIn.Reply(204, null) : gateway.error(404, "No site has mesh " + mesh);
    }
}
