/*
 * Translates between a request class's simple name and the pair of strings, a model name and a
 * message name, that identify the same request. Two static tables, filled once at class load,
 * serve the class-to-pair direction through getModelName and getMessageName. Those two look up an
 * exact, case-sensitive key and give null on a miss. getClassName serves the pair-to-class
 * direction through a chain of case-insensitive comparisons and gives an empty string on a miss.
 * For example, ConfigGetInfoRequest yields config and get_info, and getClassName("config",
 * "get_info") yields ConfigGetInfoRequest. The tables and the chain are written separately, so a
 * new request needs both a pair of puts and a branch.
 */
package com.calterex.internal.mesh.client.impl;

import java.util.HashMap;

/**
 * All members are static and are reached through the class name. The JVM finishes the static block
 * before any of the three methods can run, so every lookup sees both tables fully filled.
 */
public class ModelMetaInfo {
    /**
     * Maps a class simple name to its model name. Many keys share one value; the nine Sensor keys,
     * for instance, all map to "sensor". A get on a key that was never stored returns null, and
     * getModelName hands that null straight to its caller.
     */
    static HashMap<String, String> modelNames = new HashMap<>();
    /**
     * Maps a class simple name to its message name in lower snake case. A message value alone does
     * not pick out one request. For example, "get_state" is stored for Sensor, Asset, Bearer,
     * Battery, Power, Light and Time keys, and "types" for Sensor, Actuator and Beacon keys. That
     * is why getClassName takes the model name as well.
     */
    static HashMap<String, String> messageNames = new HashMap<>();
    static {
        // Each request is entered as two puts under the same key, one per table. Keys are exact,
        // case-sensitive class simple names. A second put with the same key would replace the
        // earlier value without notice, so a class name has to appear only once to keep its pair.
        messageNames.put("WatchdogMessageRequest", "message");
        // replaceAll inserts an underscore between any character and an upper-case letter that
        // follows it, and toLowerCase then lowers the whole string. This literal holds no
        // upper-case letter, so the pattern matches nothing and "watchdog" is stored unchanged. A
        // literal such as "fooBar" would instead become "foo_bar".
        modelNames.put("WatchdogMessageRequest", "watchdog".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The watchdog model has three messages: message, set_interval and interval.
        // getClassName("watchdog", "interval") leads back to WatchdogIntervalRequest.
        messageNames.put("WatchdogSetIntervalRequest", "set_interval");
        modelNames.put("WatchdogSetIntervalRequest", "watchdog".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("WatchdogIntervalRequest", "interval");
        modelNames.put("WatchdogIntervalRequest", "watchdog".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The config entries start here. The message is the class name with the Config prefix and
        // Request suffix removed, in snake case; for example, LastSequenceNumber becomes
        // last_sequence_number. Two more config entries appear further down, after tracker, and
        // their place in the block makes no difference to HashMap lookups.
        messageNames.put("ConfigLastSequenceNumberRequest", "last_sequence_number");
        modelNames.put("ConfigLastSequenceNumberRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigResetDeviceRequest", "reset_device");
        modelNames.put("ConfigResetDeviceRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigSetDeviceIdentifierRequest", "set_device_identifier");
        modelNames.put("ConfigSetDeviceIdentifierRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigSetParametersRequest", "set_parameters");
        modelNames.put("ConfigSetParametersRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigGetParametersRequest", "get_parameters");
        modelNames.put("ConfigGetParametersRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // ConfigParametersRequest gets "parameters", while its neighbours get "get_parameters" and
        // "set_parameters". equalsIgnoreCase compares whole strings, so in getClassName
        // "parameters" never matches the get or set form.
        messageNames.put("ConfigParametersRequest", "parameters");
        modelNames.put("ConfigParametersRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigDiscoverDeviceRequest", "discover_device");
        modelNames.put("ConfigDiscoverDeviceRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigDeviceIdentifierRequest", "device_identifier");
        modelNames.put("ConfigDeviceIdentifierRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigGetInfoRequest", "get_info");
        modelNames.put("ConfigGetInfoRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigInfoRequest", "info");
        modelNames.put("ConfigInfoRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The group messages keep "groupids" as one word. getClassName("group",
        // "get_number_of_model_groupids") finds a class, while "get_number_of_model_group_ids"
        // finds none.
        messageNames.put("GroupGetNumberOfModelGroupidsRequest", "get_number_of_model_groupids");
        modelNames.put("GroupGetNumberOfModelGroupidsRequest", "group".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("GroupNumberOfModelGroupidsRequest", "number_of_model_groupids");
        modelNames.put("GroupNumberOfModelGroupidsRequest", "group".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("GroupSetModelGroupidRequest", "set_model_groupid");
        modelNames.put("GroupSetModelGroupidRequest", "group".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("GroupGetModelGroupidRequest", "get_model_groupid");
        modelNames.put("GroupGetModelGroupidRequest", "group".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("GroupModelGroupidRequest", "model_groupid");
        modelNames.put("GroupModelGroupidRequest", "group".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // Sensor entries use the model "sensor". get_types and types recur under actuator and
        // beacon, and get_state, set_state and state recur under other models, so only the model
        // tells these requests apart.
        messageNames.put("SensorGetTypesRequest", "get_types");
        modelNames.put("SensorGetTypesRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("SensorTypesRequest", "types");
        modelNames.put("SensorTypesRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("SensorSetStateRequest", "set_state");
        modelNames.put("SensorSetStateRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("SensorGetStateRequest", "get_state");
        modelNames.put("SensorGetStateRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("SensorStateRequest", "state");
        modelNames.put("SensorStateRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("SensorWriteValueRequest", "write_value");
        modelNames.put("SensorWriteValueRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("SensorReadValueRequest", "read_value");
        modelNames.put("SensorReadValueRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("SensorValueRequest", "value");
        modelNames.put("SensorValueRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // SensorMissingRequest gets "missing", a message that no other model here uses.
        messageNames.put("SensorMissingRequest", "missing");
        modelNames.put("SensorMissingRequest", "sensor".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // In the actuator entries, ActuatorValueAckRequest gets value_ack and
        // ActuatorGetValueAckRequest gets get_value_ack. getClassName("actuator", "value_ack")
        // returns the first of these two.
        messageNames.put("ActuatorGetTypesRequest", "get_types");
        modelNames.put("ActuatorGetTypesRequest", "actuator".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActuatorTypesRequest", "types");
        modelNames.put("ActuatorTypesRequest", "actuator".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActuatorSetValueRequest", "set_value");
        modelNames.put("ActuatorSetValueRequest", "actuator".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActuatorValueAckRequest", "value_ack");
        modelNames.put("ActuatorValueAckRequest", "actuator".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActuatorGetValueAckRequest", "get_value_ack");
        modelNames.put("ActuatorGetValueAckRequest", "actuator".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The two asset requests share their messages with several other models. getModelName
        // returns "asset" for both.
        messageNames.put("AssetSetStateRequest", "set_state");
        modelNames.put("AssetSetStateRequest", "asset".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("AssetGetStateRequest", "get_state");
        modelNames.put("AssetGetStateRequest", "asset".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // TrackerFindRequest is the only tracker entry. getClassName("tracker", "find") returns
        // it, and any other tracker message gives an empty string.
        messageNames.put("TrackerFindRequest", "find");
        modelNames.put("TrackerFindRequest", "tracker".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // These config entries sit apart from the earlier config block. A HashMap does not depend
        // on insertion order, so getModelName("ConfigGetMessageParamsRequest") still returns
        // "config".
        messageNames.put("ConfigGetMessageParamsRequest", "get_message_params");
        modelNames.put("ConfigGetMessageParamsRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ConfigSetMessageParamsRequest", "set_message_params");
        modelNames.put("ConfigSetMessageParamsRequest", "config".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // DataSendRequest is stored with message "send_data", in a different word order from its
        // class name, so the message cannot be rebuilt by splitting the class name.
        // getClassName("data", "send") returns an empty string, while getClassName("data",
        // "send_data") returns DataSendRequest.
        messageNames.put("DataSendRequest", "send_data");
        modelNames.put("DataSendRequest", "data".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The stream and block messages keep the class-name word order. DataStreamFlushRequest
        // maps to stream_flush, and DataBlockSendRequest maps to block_send.
        messageNames.put("DataStreamFlushRequest", "stream_flush");
        modelNames.put("DataStreamFlushRequest", "data".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("DataStreamSendRequest", "stream_send");
        modelNames.put("DataStreamSendRequest", "data".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("DataStreamReceivedRequest", "stream_received");
        modelNames.put("DataStreamReceivedRequest", "data".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("DataBlockSendRequest", "block_send");
        modelNames.put("DataBlockSendRequest", "data".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // Among the bearer entries, getModelName("BearerStateRequest") returns "bearer" and
        // getMessageName returns "state".
        messageNames.put("BearerSetStateRequest", "set_state");
        modelNames.put("BearerSetStateRequest", "bearer".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BearerGetStateRequest", "get_state");
        modelNames.put("BearerGetStateRequest", "bearer".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BearerStateRequest", "state");
        modelNames.put("BearerStateRequest", "bearer".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // PingRequestRequest carries the message "request", and so does ExtensionRequestRequest
        // further down. The model, ping or extension, decides which class getClassName returns.
        messageNames.put("PingRequestRequest", "request");
        modelNames.put("PingRequestRequest", "ping".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("PingResponseRequest", "response");
        modelNames.put("PingResponseRequest", "ping".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // Battery has get_state and state but no set_state entry, so getClassName("battery",
        // "set_state") returns an empty string.
        messageNames.put("BatteryGetStateRequest", "get_state");
        modelNames.put("BatteryGetStateRequest", "battery".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BatteryStateRequest", "state");
        modelNames.put("BatteryStateRequest", "battery".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // Attention has set_state and state but no get_state entry, so getClassName("attention",
        // "get_state") returns an empty string.
        messageNames.put("AttentionSetStateRequest", "set_state");
        modelNames.put("AttentionSetStateRequest", "attention".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("AttentionStateRequest", "state");
        modelNames.put("AttentionStateRequest", "attention".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The power entries include toggle_state, a message stored only under power.
        messageNames.put("PowerSetStateRequest", "set_state");
        modelNames.put("PowerSetStateRequest", "power".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("PowerToggleStateRequest", "toggle_state");
        modelNames.put("PowerToggleStateRequest", "power".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("PowerGetStateRequest", "get_state");
        modelNames.put("PowerGetStateRequest", "power".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("PowerStateRequest", "state");
        modelNames.put("PowerStateRequest", "power".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // Each light message is the class name in snake case; for example, SetColorTemp becomes
        // set_color_temp and SetPowerLevel becomes set_power_level. A caller passing
        // "set_color_temperature" gets an empty string from getClassName.
        messageNames.put("LightSetLevelRequest", "set_level");
        modelNames.put("LightSetLevelRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LightSetRgbRequest", "set_rgb");
        modelNames.put("LightSetRgbRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LightSetPowerLevelRequest", "set_power_level");
        modelNames.put("LightSetPowerLevelRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LightSetColorTempRequest", "set_color_temp");
        modelNames.put("LightSetColorTempRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LightGetStateRequest", "get_state");
        modelNames.put("LightGetStateRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LightStateRequest", "state");
        modelNames.put("LightStateRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // set_white, get_white and white are added under the same light model.
        messageNames.put("LightSetWhiteRequest", "set_white");
        modelNames.put("LightSetWhiteRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LightGetWhiteRequest", "get_white");
        modelNames.put("LightGetWhiteRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LightWhiteRequest", "white");
        modelNames.put("LightWhiteRequest", "light".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // Among the time entries, TimeBroadcastRequest gets "broadcast" and sits alongside the
        // set, get and plain state messages.
        messageNames.put("TimeSetStateRequest", "set_state");
        modelNames.put("TimeSetStateRequest", "time".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("TimeGetStateRequest", "get_state");
        modelNames.put("TimeGetStateRequest", "time".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("TimeStateRequest", "state");
        modelNames.put("TimeStateRequest", "time".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("TimeBroadcastRequest", "broadcast");
        modelNames.put("TimeBroadcastRequest", "time".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The tuning entries hold probe, get_stats, stats, ack_config and set_config. get_stats
        // and stats also appear under diagnostic, so getClassName("tuning", "stats") and
        // getClassName("diagnostic", "stats") return different classes.
        messageNames.put("TuningProbeRequest", "probe");
        modelNames.put("TuningProbeRequest", "tuning".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("TuningGetStatsRequest", "get_stats");
        modelNames.put("TuningGetStatsRequest", "tuning".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("TuningStatsRequest", "stats");
        modelNames.put("TuningStatsRequest", "tuning".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("TuningAckConfigRequest", "ack_config");
        modelNames.put("TuningAckConfigRequest", "tuning".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("TuningSetConfigRequest", "set_config");
        modelNames.put("TuningSetConfigRequest", "tuning".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // ExtensionRequestRequest gets "request", the same message as PingRequestRequest, and only
        // the model extension keeps the two apart.
        messageNames.put("ExtensionRequestRequest", "request");
        modelNames.put("ExtensionRequestRequest", "extension".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ExtensionConflictRequest", "conflict");
        modelNames.put("ExtensionConflictRequest", "extension".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The model literal is one lower-case word, so the regex leaves it as
        // "largeobjecttransfer". getClassName accepts that spelling in any letter case, but
        // "large_object_transfer" finds nothing.
        messageNames.put("LargeObjectTransferAnnounceRequest", "announce");
        modelNames.put("LargeObjectTransferAnnounceRequest", "largeobjecttransfer".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("LargeObjectTransferInterestRequest", "interest");
        modelNames.put("LargeObjectTransferInterestRequest", "largeobjecttransfer".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The four firmware keys all map to "firmware". Their messages are the class names in
        // snake case; for example, UpdateAcknowledged becomes update_acknowledged.
        messageNames.put("FirmwareGetVersionRequest", "get_version");
        modelNames.put("FirmwareGetVersionRequest", "firmware".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("FirmwareVersionRequest", "version");
        modelNames.put("FirmwareVersionRequest", "firmware".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("FirmwareUpdateRequiredRequest", "update_required");
        modelNames.put("FirmwareUpdateRequiredRequest", "firmware".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("FirmwareUpdateAcknowledgedRequest", "update_acknowledged");
        modelNames.put("FirmwareUpdateAcknowledgedRequest", "firmware".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // DiagnosticStateRequest gets "state", and no get_state is stored for this model.
        messageNames.put("DiagnosticStateRequest", "state");
        modelNames.put("DiagnosticStateRequest", "diagnostic".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("DiagnosticGetStatsRequest", "get_stats");
        modelNames.put("DiagnosticGetStatsRequest", "diagnostic".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("DiagnosticStatsRequest", "stats");
        modelNames.put("DiagnosticStatsRequest", "diagnostic".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // In the action entries, only the leading Action is taken as the model.
        // ActionSetActionRequest keeps the repeated word, giving set_action, and
        // ActionActionStatusRequest gives action_status.
        messageNames.put("ActionSetActionRequest", "set_action");
        modelNames.put("ActionSetActionRequest", "action".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActionSetActionAckRequest", "set_action_ack");
        modelNames.put("ActionSetActionAckRequest", "action".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActionGetActionStatusRequest", "get_action_status");
        modelNames.put("ActionGetActionStatusRequest", "action".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActionActionStatusRequest", "action_status");
        modelNames.put("ActionActionStatusRequest", "action".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActionDeleteRequest", "delete");
        modelNames.put("ActionDeleteRequest", "action".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("ActionDeleteAckRequest", "delete_ack");
        modelNames.put("ActionDeleteAckRequest", "action".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // ActionGetRequest is stored with the bare message "get", which is distinct from
        // get_action_status. getClassName("action", "get") returns it.
        messageNames.put("ActionGetRequest", "get");
        modelNames.put("ActionGetRequest", "action".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // BeaconSetStatusRequest gets set_status, while the beacon get message is
        // get_beacon_status with beacon repeated. So getClassName("beacon", "get_status") returns
        // an empty string.
        messageNames.put("BeaconSetStatusRequest", "set_status");
        modelNames.put("BeaconSetStatusRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconGetBeaconStatusRequest", "get_beacon_status");
        modelNames.put("BeaconGetBeaconStatusRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconBeaconStatusRequest", "beacon_status");
        modelNames.put("BeaconBeaconStatusRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconGetTypesRequest", "get_types");
        modelNames.put("BeaconGetTypesRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconTypesRequest", "types");
        modelNames.put("BeaconTypesRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconSetPayloadRequest", "set_payload");
        modelNames.put("BeaconSetPayloadRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconPayloadAckRequest", "payload_ack");
        modelNames.put("BeaconPayloadAckRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconGetPayloadRequest", "get_payload");
        modelNames.put("BeaconGetPayloadRequest", "beacon".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // The beacon proxy entries use "beaconproxy" as one word, distinct from "beacon".
        // getClassName("beaconproxy", "get_status") returns BeaconProxyGetStatusRequest, while the
        // same message under beacon matches nothing.
        messageNames.put("BeaconProxyAddRequest", "add");
        modelNames.put("BeaconProxyAddRequest", "beaconproxy".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconProxyRemoveRequest", "remove");
        modelNames.put("BeaconProxyRemoveRequest", "beaconproxy".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconProxyCommandStatusDevicesRequest", "command_status_devices");
        modelNames.put("BeaconProxyCommandStatusDevicesRequest", "beaconproxy".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconProxyGetStatusRequest", "get_status");
        modelNames.put("BeaconProxyGetStatusRequest", "beaconproxy".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        // BeaconProxyProxyStatusRequest keeps the repeated Proxy, giving proxy_status under the
        // model beaconproxy.
        messageNames.put("BeaconProxyProxyStatusRequest", "proxy_status");
        modelNames.put("BeaconProxyProxyStatusRequest", "beaconproxy".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconProxyGetDevicesRequest", "get_devices");
        modelNames.put("BeaconProxyGetDevicesRequest", "beaconproxy".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
        messageNames.put("BeaconProxyDevicesRequest", "devices");
        modelNames.put("BeaconProxyDevicesRequest", "beaconproxy".replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase());
    }
        
    /**
     * Looks the exact class simple name up in modelNames. Other letter case, a package-qualified
     * name or an unknown class all give null; "ConfigGetInfoRequest" gives "config", but
     * "configGetInfoRequest" gives null. A null argument is concatenated as the text "null" and,
     * since no null key is stored, also returns null.
     */
    public static String getModelName(String requestClassName)
    {
        // CSRLog.d receives the tag and the class name on every call, hit or miss, before the
        // table is read.
        CSRLog.d("MODEL:", "class: " + requestClassName);
        // The value is returned without a check, so callers deal with a null result themselves.
        return modelNames.get(requestClassName);
    }
    
    /**
     * Does the same lookup against messageNames. getMessageName("PowerToggleStateRequest") gives
     * "toggle_state", and an unknown name gives null. The result alone can match many requests, so
     * getClassName needs it together with the model from getModelName.
     */
    public static String getMessageName(String requestClassName)
    {
        // This is the same tag-and-name call as in getModelName, with its own tag, made before the
        // lookup.
        CSRLog.d("MESSAGE:", "class: " + requestClassName);
        return messageNames.get(requestClassName);
    }

    /**
     * Walks a chain of branches, each testing the model name and then the message with
     * equalsIgnoreCase. The first branch whose pair matches sets the result, and the rest are
     * skipped. Because modelName is tested first in every branch, a null modelName throws
     * NullPointerException at once. A null message throws only after a model test succeeds: with
     * "watchdog" it throws, with "foo" it returns an empty string.
     */
    public static String getClassName(String modelName, String message)
    {
        // Starts empty and is returned when no branch matches, unlike the null the two getters
        // return on a miss. Callers have to test for an empty string, not for null.
        String className = "";
        // Matching ignores letter case but not spelling. ("WATCHDOG", "Set_Interval") matches the
        // second branch, while ("watchdog", "setinterval") matches none, because underscores and
        // word order have to be exactly as written in the branches.
        if(modelName.equalsIgnoreCase("watchdog") && message.equalsIgnoreCase("message")) 
        { 
            // ("watchdog", "message") picks this class; the other two watchdog branches differ
            // only in the message.
            className = "WatchdogMessageRequest";
        }
        else if(modelName.equalsIgnoreCase("watchdog") && message.equalsIgnoreCase("set_interval")) 
        { 
            className = "WatchdogSetIntervalRequest";
        }
        else if(modelName.equalsIgnoreCase("watchdog") && message.equalsIgnoreCase("interval")) 
        { 
            className = "WatchdogIntervalRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("last_sequence_number")) 
        { 
            // In the config branches, a model other than config fails each test at its first
            // operand, so the message is never compared there.
            className = "ConfigLastSequenceNumberRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("reset_device")) 
        { 
            className = "ConfigResetDeviceRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("set_device_identifier")) 
        { 
            className = "ConfigSetDeviceIdentifierRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("set_parameters")) 
        { 
            className = "ConfigSetParametersRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("get_parameters")) 
        { 
            className = "ConfigGetParametersRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("parameters")) 
        { 
            className = "ConfigParametersRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("discover_device")) 
        { 
            className = "ConfigDiscoverDeviceRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("device_identifier")) 
        { 
            className = "ConfigDeviceIdentifierRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("get_info")) 
        { 
            className = "ConfigGetInfoRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("info")) 
        { 
            className = "ConfigInfoRequest";
        }
        else if(modelName.equalsIgnoreCase("group") && message.equalsIgnoreCase("get_number_of_model_groupids")) 
        { 
            // The group branches expect groupids as one word, so ("group", "model_group_id")
            // reaches the end and yields an empty string.
            className = "GroupGetNumberOfModelGroupidsRequest";
        }
        else if(modelName.equalsIgnoreCase("group") && message.equalsIgnoreCase("number_of_model_groupids")) 
        { 
            className = "GroupNumberOfModelGroupidsRequest";
        }
        else if(modelName.equalsIgnoreCase("group") && message.equalsIgnoreCase("set_model_groupid")) 
        { 
            className = "GroupSetModelGroupidRequest";
        }
        else if(modelName.equalsIgnoreCase("group") && message.equalsIgnoreCase("get_model_groupid")) 
        { 
            className = "GroupGetModelGroupidRequest";
        }
        else if(modelName.equalsIgnoreCase("group") && message.equalsIgnoreCase("model_groupid")) 
        { 
            className = "GroupModelGroupidRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("get_types")) 
        { 
            // ("sensor", "get_types") stops here, before the actuator and beacon branches that
            // test the same message under their own models.
            className = "SensorGetTypesRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("types")) 
        { 
            className = "SensorTypesRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("set_state")) 
        { 
            className = "SensorSetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("get_state")) 
        { 
            className = "SensorGetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("state")) 
        { 
            className = "SensorStateRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("write_value")) 
        { 
            className = "SensorWriteValueRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("read_value")) 
        { 
            className = "SensorReadValueRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("value")) 
        { 
            className = "SensorValueRequest";
        }
        else if(modelName.equalsIgnoreCase("sensor") && message.equalsIgnoreCase("missing")) 
        { 
            // This is the last sensor pair, so any other sensor message runs past every remaining
            // branch and returns an empty string.
            className = "SensorMissingRequest";
        }
        else if(modelName.equalsIgnoreCase("actuator") && message.equalsIgnoreCase("get_types")) 
        { 
            // In the actuator branches, ("actuator", "value_ack") and ("actuator",
            // "get_value_ack") pick different classes, since the whole message is compared.
            className = "ActuatorGetTypesRequest";
        }
        else if(modelName.equalsIgnoreCase("actuator") && message.equalsIgnoreCase("types")) 
        { 
            className = "ActuatorTypesRequest";
        }
        else if(modelName.equalsIgnoreCase("actuator") && message.equalsIgnoreCase("set_value")) 
        { 
            className = "ActuatorSetValueRequest";
        }
        else if(modelName.equalsIgnoreCase("actuator") && message.equalsIgnoreCase("value_ack")) 
        { 
            className = "ActuatorValueAckRequest";
        }
        else if(modelName.equalsIgnoreCase("actuator") && message.equalsIgnoreCase("get_value_ack")) 
        { 
            className = "ActuatorGetValueAckRequest";
        }
        else if(modelName.equalsIgnoreCase("asset") && message.equalsIgnoreCase("set_state")) 
        { 
            // In the asset branches, ("asset", "set_state") lands here even though set_state was
            // already tested under sensor, because that earlier branch required the model sensor.
            className = "AssetSetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("asset") && message.equalsIgnoreCase("get_state")) 
        { 
            className = "AssetGetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("tracker") && message.equalsIgnoreCase("find")) 
        { 
            // ("tracker", "find") is the only tracker pair accepted.
            className = "TrackerFindRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("get_message_params")) 
        { 
            // These config branches sit after tracker. No other branch tests config with these
            // messages, so their place in the chain changes only how many tests run before a
            // match.
            className = "ConfigGetMessageParamsRequest";
        }
        else if(modelName.equalsIgnoreCase("config") && message.equalsIgnoreCase("set_message_params")) 
        { 
            className = "ConfigSetMessageParamsRequest";
        }
        else if(modelName.equalsIgnoreCase("data") && message.equalsIgnoreCase("send_data")) 
        { 
            // ("data", "send_data") picks DataSendRequest. Because the message order differs from
            // the class name, ("data", "send") reaches the end and yields an empty string.
            className = "DataSendRequest";
        }
        else if(modelName.equalsIgnoreCase("data") && message.equalsIgnoreCase("stream_flush")) 
        { 
            className = "DataStreamFlushRequest";
        }
        else if(modelName.equalsIgnoreCase("data") && message.equalsIgnoreCase("stream_send")) 
        { 
            className = "DataStreamSendRequest";
        }
        else if(modelName.equalsIgnoreCase("data") && message.equalsIgnoreCase("stream_received")) 
        { 
            className = "DataStreamReceivedRequest";
        }
        else if(modelName.equalsIgnoreCase("data") && message.equalsIgnoreCase("block_send")) 
        { 
            className = "DataBlockSendRequest";
        }
        else if(modelName.equalsIgnoreCase("bearer") && message.equalsIgnoreCase("set_state")) 
        { 
            // In the bearer branches, ("bearer", "state") picks BearerStateRequest, which
            // getModelName and getMessageName map back to bearer and state.
            className = "BearerSetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("bearer") && message.equalsIgnoreCase("get_state")) 
        { 
            className = "BearerGetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("bearer") && message.equalsIgnoreCase("state")) 
        { 
            className = "BearerStateRequest";
        }
        else if(modelName.equalsIgnoreCase("ping") && message.equalsIgnoreCase("request")) 
        { 
            // The message "request" here is tied to ping; ("extension", "request") fails this
            // branch and picks ExtensionRequestRequest further down.
            className = "PingRequestRequest";
        }
        else if(modelName.equalsIgnoreCase("ping") && message.equalsIgnoreCase("response")) 
        { 
            className = "PingResponseRequest";
        }
        else if(modelName.equalsIgnoreCase("battery") && message.equalsIgnoreCase("get_state")) 
        { 
            // Battery has no set_state branch, so ("battery", "set_state") falls through to an
            // empty string.
            className = "BatteryGetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("battery") && message.equalsIgnoreCase("state")) 
        { 
            className = "BatteryStateRequest";
        }
        else if(modelName.equalsIgnoreCase("attention") && message.equalsIgnoreCase("set_state")) 
        { 
            // Attention has no get_state branch, so ("attention", "get_state") falls through to an
            // empty string.
            className = "AttentionSetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("attention") && message.equalsIgnoreCase("state")) 
        { 
            className = "AttentionStateRequest";
        }
        else if(modelName.equalsIgnoreCase("power") && message.equalsIgnoreCase("set_state")) 
        { 
            // In the power branches, ("power", "toggle_state") is accepted only under power.
            className = "PowerSetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("power") && message.equalsIgnoreCase("toggle_state")) 
        { 
            className = "PowerToggleStateRequest";
        }
        else if(modelName.equalsIgnoreCase("power") && message.equalsIgnoreCase("get_state")) 
        { 
            className = "PowerGetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("power") && message.equalsIgnoreCase("state")) 
        { 
            className = "PowerStateRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("set_level")) 
        { 
            // In the light branches, ("Light", "SET_RGB") matches LightSetRgbRequest, since both
            // comparisons ignore case.
            className = "LightSetLevelRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("set_rgb")) 
        { 
            className = "LightSetRgbRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("set_power_level")) 
        { 
            className = "LightSetPowerLevelRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("set_color_temp")) 
        { 
            className = "LightSetColorTempRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("get_state")) 
        { 
            className = "LightGetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("state")) 
        { 
            className = "LightStateRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("set_white")) 
        { 
            className = "LightSetWhiteRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("get_white")) 
        { 
            className = "LightGetWhiteRequest";
        }
        else if(modelName.equalsIgnoreCase("light") && message.equalsIgnoreCase("white")) 
        { 
            className = "LightWhiteRequest";
        }
        else if(modelName.equalsIgnoreCase("time") && message.equalsIgnoreCase("set_state")) 
        { 
            // In the time branches, ("time", "broadcast") picks TimeBroadcastRequest.
            className = "TimeSetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("time") && message.equalsIgnoreCase("get_state")) 
        { 
            className = "TimeGetStateRequest";
        }
        else if(modelName.equalsIgnoreCase("time") && message.equalsIgnoreCase("state")) 
        { 
            className = "TimeStateRequest";
        }
        else if(modelName.equalsIgnoreCase("time") && message.equalsIgnoreCase("broadcast")) 
        { 
            className = "TimeBroadcastRequest";
        }
        else if(modelName.equalsIgnoreCase("tuning") && message.equalsIgnoreCase("probe")) 
        { 
            // In the tuning branches, ("tuning", "get_stats") stops here, before the diagnostic
            // branch that tests the same message.
            className = "TuningProbeRequest";
        }
        else if(modelName.equalsIgnoreCase("tuning") && message.equalsIgnoreCase("get_stats")) 
        { 
            className = "TuningGetStatsRequest";
        }
        else if(modelName.equalsIgnoreCase("tuning") && message.equalsIgnoreCase("stats")) 
        { 
            className = "TuningStatsRequest";
        }
        else if(modelName.equalsIgnoreCase("tuning") && message.equalsIgnoreCase("ack_config")) 
        { 
            className = "TuningAckConfigRequest";
        }
        else if(modelName.equalsIgnoreCase("tuning") && message.equalsIgnoreCase("set_config")) 
        { 
            className = "TuningSetConfigRequest";
        }
        else if(modelName.equalsIgnoreCase("extension") && message.equalsIgnoreCase("request")) 
        { 
            // ("extension", "request") picks this class and ("extension", "conflict") picks the
            // next one.
            className = "ExtensionRequestRequest";
        }
        else if(modelName.equalsIgnoreCase("extension") && message.equalsIgnoreCase("conflict")) 
        { 
            className = "ExtensionConflictRequest";
        }
        else if(modelName.equalsIgnoreCase("largeobjecttransfer") && message.equalsIgnoreCase("announce")) 
        { 
            // The model must be passed as the single word largeobjecttransfer, in any case; an
            // underscored form matches nothing.
            className = "LargeObjectTransferAnnounceRequest";
        }
        else if(modelName.equalsIgnoreCase("largeobjecttransfer") && message.equalsIgnoreCase("interest")) 
        { 
            className = "LargeObjectTransferInterestRequest";
        }
        else if(modelName.equalsIgnoreCase("firmware") && message.equalsIgnoreCase("get_version")) 
        { 
            // In the firmware branches, ("firmware", "version") and ("firmware", "get_version")
            // pick different classes, since whole strings are compared.
            className = "FirmwareGetVersionRequest";
        }
        else if(modelName.equalsIgnoreCase("firmware") && message.equalsIgnoreCase("version")) 
        { 
            className = "FirmwareVersionRequest";
        }
        else if(modelName.equalsIgnoreCase("firmware") && message.equalsIgnoreCase("update_required")) 
        { 
            className = "FirmwareUpdateRequiredRequest";
        }
        else if(modelName.equalsIgnoreCase("firmware") && message.equalsIgnoreCase("update_acknowledged")) 
        { 
            className = "FirmwareUpdateAcknowledgedRequest";
        }
        else if(modelName.equalsIgnoreCase("diagnostic") && message.equalsIgnoreCase("state")) 
        { 
            // In the diagnostic branches, ("diagnostic", "stats") reaches this branch only after
            // the tuning branches have failed on the model test.
            className = "DiagnosticStateRequest";
        }
        else if(modelName.equalsIgnoreCase("diagnostic") && message.equalsIgnoreCase("get_stats")) 
        { 
            className = "DiagnosticGetStatsRequest";
        }
        else if(modelName.equalsIgnoreCase("diagnostic") && message.equalsIgnoreCase("stats")) 
        { 
            className = "DiagnosticStatsRequest";
        }
        else if(modelName.equalsIgnoreCase("action") && message.equalsIgnoreCase("set_action")) 
        { 
            // In the action branches, ("action", "set_action") and ("action", "set_action_ack")
            // pick different classes, since the ack suffix is part of the compared string.
            className = "ActionSetActionRequest";
        }
        else if(modelName.equalsIgnoreCase("action") && message.equalsIgnoreCase("set_action_ack")) 
        { 
            className = "ActionSetActionAckRequest";
        }
        else if(modelName.equalsIgnoreCase("action") && message.equalsIgnoreCase("get_action_status")) 
        { 
            className = "ActionGetActionStatusRequest";
        }
        else if(modelName.equalsIgnoreCase("action") && message.equalsIgnoreCase("action_status")) 
        { 
            className = "ActionActionStatusRequest";
        }
        else if(modelName.equalsIgnoreCase("action") && message.equalsIgnoreCase("delete")) 
        { 
            className = "ActionDeleteRequest";
        }
        else if(modelName.equalsIgnoreCase("action") && message.equalsIgnoreCase("delete_ack")) 
        { 
            className = "ActionDeleteAckRequest";
        }
        else if(modelName.equalsIgnoreCase("action") && message.equalsIgnoreCase("get")) 
        { 
            // ("action", "get") picks ActionGetRequest, and ("action", "get_action") matches
            // nothing.
            className = "ActionGetRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("set_status")) 
        { 
            // In the beacon branches, the model must equal "beacon" as a whole, so "beaconproxy"
            // never enters them despite sharing the prefix.
            className = "BeaconSetStatusRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("get_beacon_status")) 
        { 
            className = "BeaconGetBeaconStatusRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("beacon_status")) 
        { 
            className = "BeaconBeaconStatusRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("get_types")) 
        { 
            className = "BeaconGetTypesRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("types")) 
        { 
            className = "BeaconTypesRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("set_payload")) 
        { 
            className = "BeaconSetPayloadRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("payload_ack")) 
        { 
            className = "BeaconPayloadAckRequest";
        }
        else if(modelName.equalsIgnoreCase("beacon") && message.equalsIgnoreCase("get_payload")) 
        { 
            className = "BeaconGetPayloadRequest";
        }
        else if(modelName.equalsIgnoreCase("beaconproxy") && message.equalsIgnoreCase("add")) 
        { 
            // In the beaconproxy branches, ("beaconproxy", "get_status") picks
            // BeaconProxyGetStatusRequest, while ("beacon", "get_status") matches no branch.
            className = "BeaconProxyAddRequest";
        }
        else if(modelName.equalsIgnoreCase("beaconproxy") && message.equalsIgnoreCase("remove")) 
        { 
            className = "BeaconProxyRemoveRequest";
        }
        else if(modelName.equalsIgnoreCase("beaconproxy") && message.equalsIgnoreCase("command_status_devices")) 
        { 
            className = "BeaconProxyCommandStatusDevicesRequest";
        }
        else if(modelName.equalsIgnoreCase("beaconproxy") && message.equalsIgnoreCase("get_status")) 
        { 
            className = "BeaconProxyGetStatusRequest";
        }
        else if(modelName.equalsIgnoreCase("beaconproxy") && message.equalsIgnoreCase("proxy_status")) 
        { 
            className = "BeaconProxyProxyStatusRequest";
        }
        else if(modelName.equalsIgnoreCase("beaconproxy") && message.equalsIgnoreCase("get_devices")) 
        { 
            className = "BeaconProxyGetDevicesRequest";
        }
        else if(modelName.equalsIgnoreCase("beaconproxy") && message.equalsIgnoreCase("devices")) 
        { 
            className = "BeaconProxyDevicesRequest";
        }
        
        // Returns either the matched class simple name, in the same form used as keys in both
        // tables, or the empty string set at the start. For example, ("light", "set_rgb") returns
        // LightSetRgbRequest, which getModelName maps back to "light".
        return className;
    }
    
}
