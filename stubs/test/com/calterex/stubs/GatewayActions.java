// Stand-in for the gateway's Action model messages: set_action stores the action a device is to run, get returns it, get_action_status lists the stored ids, delete removes them.
package com.calterex.stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The Action model on GatewayStandIn: each device keeps up to 32 actions (ids 0..31), each the
 * set_action body as it came (the target DeviceID, the Action with its modelname and messagename,
 * the times). Replies are {"status":"Completed","&lt;list&gt;":[{...}]}; a get of an id not stored is
 * refused with 404.
 */
public class GatewayActions {

    private final GatewayStandIn gateway;
    /** "mesh/device" to its actions by id. */
    private final Map<String, Map<Integer, ObjectNode>> actions = new HashMap<>();

    public GatewayActions(GatewayStandIn gateway) {
        this.gateway = gateway;
        gateway.route("POST|GET", "/cnc/tenants/[^/]+/sites/[^/]+/meshes/([^/]+)/devices/([^/]+)/models/action/messages/([^/]+)",
                this::message);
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
        ObjectNode reply = gateway.json.createObjectNode().put("status", "Completed");
        reply.putArray(list).add(item);
        return new GatewayStandIn.Reply(200, reply);
    }

    private static int ids(Map<Integer, ObjectNode> stored) {
        int ids = 0;
        for (int id : stored.keySet())
            ids |= 1 << id;
        return ids;
    }
}
