// Stand-in for the gateway REST server: answers the CNC model messages, their 202 status links and the CONFIG tenants/sites on 127.0.0.1 (plain channel), from state that earlier calls set.
package com.calterex.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain HTTP server on the loopback address and a free port. Each route is a method, a path pattern
 * (matched against the end of the path, so any base path works) and a handler; later steps add routes
 * with {@link #route}. Replies are plain JSON; an unknown path or a refused request gets an
 * ErrorResponse body ({"status_code", "errors":[{"error_code","message"}]}).
 *
 * Model messages: a set message stores its body as the device's state for that reply, a get message
 * returns it; the reply is {"status":"Completed","<list>":[{...state, "DeviceID"}]}. A message with
 * multiple &gt; 1 (several devices may answer) is accepted with 202 and a status_url instead; that link
 * answers Pending once, then the reply.
 */
public class GatewayStandIn {

    /** What a handler gets: the method (after _method), the path's groups, the query and the JSON body. */
    public static class Request {
        public String method;
        public List<String> groups = new ArrayList<>();
        public Map<String, String> query = new HashMap<>();
        public JsonNode body;
        /** The body's bytes when it is application/octet-stream (a file), which then leaves body null. */
        public byte[] raw;
        /** scheme://host:port plus the part of the path before the route's match. */
        public String base;
    }

    /** A reply: HTTP status and JSON body (null for none). */
    public static class Reply {
        public final int status;
        public final JsonNode body;

        public Reply(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile("(.*?)" + path);
            this.handler = handler;
        }
    }

    /** model/message: the reply's list key and what the message does (set, get, toggle). */
    private static final String[] MESSAGES = {
        "power/set_state state set", "power/get_state state get", "power/toggle_state state toggle",
        "bearer/set_state state set", "bearer/get_state state get",
        "time/set_state state set", "time/get_state state get",
        "attention/set_state state set",
    };

    public final ObjectMapper json = new ObjectMapper();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String[]> messages = new HashMap<>();
    /** Device state: "mesh/device/model/list" to the fields that set messages gave it. */
    private final Map<String, ObjectNode> devices = new HashMap<>();
    /** Replies behind 202 links, by link number, and how many polls each still answers Pending. */
    private final Map<Integer, ObjectNode> links = new HashMap<>();
    private final Map<Integer, Integer> pendingPolls = new HashMap<>();
    private final Map<String, ObjectNode> tenants = new LinkedHashMap<>();
    private final Map<String, Map<String, ObjectNode>> sites = new HashMap<>();
    private int lastId = 0;

    public GatewayStandIn() throws IOException {
        for (String m : MESSAGES) {
            String[] p = m.split(" ");
            messages.put(p[0], new String[]{p[1], p[2]});
        }
        route("POST|GET", "/cnc/tenants/[^/]+/sites/[^/]+/meshes/([^/]+)/devices/([^/]+)/models/([^/]+)/messages/([^/]+)",
                this::modelMessage);
        route("GET", "/cnc/links/(\\d+)", this::link);
        route("GET|POST", "/config/tenants", r -> collection(r, tenants, "tenant_id", "tenants", null));
        route("GET|POST|DELETE|PATCH", "/config/tenants/([^/]+)", r -> collection(r, tenants, "tenant_id", "tenants", r.groups.get(0)));
        route("GET|POST", "/config/tenants/([^/]+)/sites", r -> collection(r, sitesOf(r), "site_id", "sites", null));
        route("GET|POST|DELETE|PATCH", "/config/tenants/([^/]+)/sites/([^/]+)", r -> collection(r, sitesOf(r), "site_id", "sites", r.groups.get(1)));
        new GatewayConfig(this);
        GatewayDeviceModels.install(this);
        new GatewayActions(this);
        GatewaySensorTrackerModels.install(this);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a route; methods are alternatives such as "GET|POST". */
    public synchronized void route(String methods, String path, Handler handler) {
        for (String method : methods.split("\\|"))
            routes.add(0, new Route(method, path, handler));
    }

    public Reply error(int status, String message) {
        ObjectNode info = json.createObjectNode().put("error_code", String.valueOf(status)).put("message", message);
        ObjectNode body = json.createObjectNode().put("status_code", status);
        body.putArray("errors").add(info);
        return new Reply(status, body);
    }

    /** Runs the route that matches; package-private so the session envelope can dispatch its inner request. */
    synchronized Reply dispatch(String method, String path, Request request) {
        if ("PATCH".equals(request.query.get("_method")))
            method = "PATCH";
        request.method = method;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                request.base += m.group(1);
                for (int i = 2; i <= m.groupCount(); i++)
                    request.groups.add(m.group(i));
                return route.handler.handle(request);
            }
        }
        return error(404, "No such path: " + method + " " + path);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Request request = new Request();
        request.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        parseQuery(ex.getRequestURI().getRawQuery(), request.query);
        byte[] in = ex.getRequestBody().readAllBytes();
        Reply reply;
        try {
            if ("application/octet-stream".equals(ex.getRequestHeaders().getFirst("Content-Type")))
                request.raw = in;
            else
                request.body = in.length == 0 ? null : json.readTree(in);
            reply = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), request);
        } catch (IOException e) {
            reply = error(400, "Body is not JSON: " + e.getMessage());
        }
        byte[] out = reply.body == null ? new byte[0] : reply.body.isBinary() ? reply.body.binaryValue() : json.writeValueAsBytes(reply.body);
        ex.getResponseHeaders().set("Content-Type", reply.body != null && reply.body.isBinary() ? "application/octet-stream" : "application/json");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    // ---- CNC model messages ----

    private Reply modelMessage(Request r) {
        String mesh = r.groups.get(0), device = r.groups.get(1), model = r.groups.get(2), message = r.groups.get(3);
        String[] kind = messages.get(model + "/" + message);
        if (kind == null)
            return error(404, "Unknown message " + model + "/" + message);
        if (!"get".equals(kind[1]) && r.body == null && !"toggle".equals(kind[1]))
            return error(400, message + " needs a body");
        ObjectNode state = devices.computeIfAbsent(mesh + "/" + device + "/" + model + "/" + kind[0], k -> json.createObjectNode());
        if ("set".equals(kind[1]))
            state.setAll((ObjectNode) r.body);
        else if ("toggle".equals(kind[1]))
            state.put("State", "On".equals(state.path("State").asText()) ? "Off" : "On");

        ObjectNode reply = completed(kind[0], state.deepCopy().put("DeviceID", Integer.parseInt(device)));

        if (Integer.parseInt(r.query.getOrDefault("multiple", "1")) <= 1)
            return new Reply(200, reply);
        int id = ++lastId;
        links.put(id, reply);
        pendingPolls.put(id, 1);
        return new Reply(202, json.createObjectNode().put("status_url", r.base + "/cnc/links/" + id));
    }

    /** {"status":"Completed","<list>":[item]}: a model message's reply. */
    ObjectNode completed(String list, ObjectNode item) {
        ObjectNode reply = json.createObjectNode().put("status", "Completed");
        reply.putArray(list).add(item);
        return reply;
    }

    private Reply link(Request r) {
        int id = Integer.parseInt(r.groups.get(0));
        ObjectNode reply = links.get(id);
        if (reply == null)
            return error(404, "No such link " + id);
        int pending = pendingPolls.get(id);
        if (pending > 0) {
            pendingPolls.put(id, pending - 1);
            return new Reply(200, json.createObjectNode().put("status", "Pending").put("status_url", r.base + "/cnc/links/" + id));
        }
        links.remove(id);
        return new Reply(200, reply);
    }

    // ---- CONFIG tenants and sites ----

    private Map<String, ObjectNode> sitesOf(Request r) {
        return tenants.containsKey(r.groups.get(0)) ? sites.computeIfAbsent(r.groups.get(0), k -> new LinkedHashMap<>()) : null;
    }

    /**
     * A collection of named items: list (filtered, paged), create (with or without an id), read,
     * update (PATCH) and delete. Names are unique within the collection.
     */
    private Reply collection(Request r, Map<String, ObjectNode> items, String idKey, String listKey, String id) {
        if (items == null)
            return error(404, "No such tenant " + r.groups.get(0));
        ObjectNode item = id == null ? null : items.get(id);
        switch (r.method) {
            case "GET":
                if (id != null)
                    return item == null ? error(404, "No such item " + id) : new Reply(200, item);
                return new Reply(200, list(r, items, listKey));
            case "POST":
                if (r.body == null || !r.body.hasNonNull("name"))
                    return error(400, "name is required");
                if (item != null || named(items, r.body.get("name").asText()))
                    return error(409, "Already exists: " + r.body.get("name").asText());
                String newId = id != null ? id : idKey.substring(0, 1) + (++lastId);
                ObjectNode created = ((ObjectNode) r.body.deepCopy()).put(idKey, newId);
                items.put(newId, created);
                return new Reply(201, json.createObjectNode().put(idKey, newId));
            case "PATCH":
                if (item == null)
                    return error(404, "No such item " + id);
                item.setAll((ObjectNode) r.body);
                return new Reply(200, item);
            default:
                if (items.remove(id) == null)
                    return error(404, "No such item " + id);
                return new Reply(204, null);
        }
    }

    private static boolean named(Map<String, ObjectNode> items, String name) {
        for (ObjectNode item : items.values())
            if (name.equals(item.path("name").asText()))
                return true;
        return false;
    }

    private ObjectNode list(Request r, Map<String, ObjectNode> items, String listKey) {
        String pattern = "query_by_name".equals(r.query.get("query_type")) ? r.query.get("pattern") : null;
        String state = r.query.get("state");
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode item : items.values()) {
            if (pattern != null && !item.path("name").asText().contains(pattern))
                continue;
            if (state != null && !state.equals(item.path("state").asText()))
                continue;
            found.add(item);
        }
        int max = Integer.parseInt(r.query.getOrDefault("maximum", String.valueOf(found.size())));
        int pageSize = Integer.parseInt(r.query.getOrDefault("page_size", String.valueOf(Math.max(max, 1))));
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        found = found.subList(0, Math.min(max, found.size()));
        int from = Math.min((page - 1) * pageSize, found.size());
        ObjectNode reply = json.createObjectNode();
        ArrayNode list = reply.putArray(listKey);
        found.subList(from, Math.min(from + pageSize, found.size())).forEach(list::add);
        reply.put("page", page).put("page_size", pageSize).put("maximum_results", found.size());
        return reply;
    }
}
