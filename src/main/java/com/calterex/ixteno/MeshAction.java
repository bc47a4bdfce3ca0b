/*
 * Builds and carries a stored action for the Action model. Each static factory starts from create,
 * which adds the target device id and the opcode, then chains add, addTid and the other helpers to
 * append fields in wire order. The LinkedHashMap keeps that order for whatever serialises the
 * action. Parcelling writes the name, the reserved byte and every field with its item layout, and
 * CREATOR rebuilds the same map, so an action keeps everything across a Parcel except its REST
 * form.
 */
package com.calterex.ixteno;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.HashUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action for the Action model: a model message that a device stores and sends later. It holds
 * the name of the model API call it carries and its fields as named parameters, in wire order:
 * "deviceID" (the target device, 2 bytes little-endian), "opcode", then the opcode's fields.
 * Actions built by MeshActionFactory also carry the REST form of the message for the cloud bearer.
 */
public class MeshAction implements Parcelable {

    /**
     * The model API call name; it is restored unchanged when unparcelled and is not part of the
     * field bytes.
     */
    private final String name;
    private final byte reserved;
    /**
     * Field order is insertion order, so the wire order follows the order of the add calls.
     * Putting a name that is already present replaces its bytes but keeps its first position.
     */
    private final Map<String, ActionParameter> parameters = new LinkedHashMap<String, ActionParameter>();
    // Item size and count of the parameters added as several items.
    private final Map<String, int[]> itemLayouts = new HashMap<String, int[]>();
    /**
     * Not final, because setRestModelMessage replaces it; it is never parcelled.
     */
    private Object restModelMessage;

    /**
     * Creates an action with no fields yet.
     *
     * @param name             The model API call the action carries, e.g. "PowerModelApi.setState".
     * @param deviceId         The device that the stored message goes to; added as "deviceID".
     * @param reserved         Carried with the action; every caller passes 0.
     * @param restModelMessage The REST form of the message, or null.
     */
    public MeshAction(String name, int deviceId, byte reserved, Object restModelMessage) {
        this.name = name;
        this.reserved = reserved;
        this.restModelMessage = restModelMessage;
        byte[] deviceIdBytes = new byte[2];
        // Little-endian, so device 0x8001 becomes 01 80. Because the constructor adds it, deviceID
        // is always the first field.
        ByteUtils.writeInt(deviceId, deviceIdBytes, 0, 2, true);
        addParameter("deviceID", deviceIdBytes);
    }

    /**
     * Adds a field. "SensorValue1" and "SensorValue2" hold an encoded sensor value (2-byte type,
     * then the value).
     *
     * @param parameterName The field name.
     * @param value         The field bytes, in wire order.
     */
    public void addParameter(String parameterName, byte[] value) {
        // The flag is set for any name starting with SensorValue; every other field is plain
        // bytes.
        parameters.put(parameterName, new ActionParameter(value, parameterName.startsWith("SensorValue")));
    }

    /**
     * Adds a field made of several items of the same size.
     *
     * @param parameterName The field name.
     * @param value         The field bytes, in wire order.
     * @param itemSize      The size of one item in bytes.
     * @param numItems      The number of items.
     */
    public void addParameter(String parameterName, byte[] value, int itemSize, int numItems) {
        parameters.put(parameterName, new ActionParameter(value, itemSize, numItems));
        // The parameter and its layout share the same name key, so writeToParcel can write the
        // layout next to the field.
        itemLayouts.put(parameterName, new int[] {itemSize, numItems});
    }

    /**
     * @return The fields by name, in the order they were added.
     */
    public Map<String, ActionParameter> getParameters() {
        // This is the live map, not a copy: changes made through it alter the action directly and
        // bypass itemLayouts.
        return parameters;
    }

    void setRestModelMessage(Object restModelMessage) {
        this.restModelMessage = restModelMessage;
    }

    Object getRestModelMessage() {
        return restModelMessage;
    }

    /**
     * @return Whether the action has a REST form, so that it can be sent over the cloud bearer.
     */
    boolean isRestSupported() {
        // create passes null and no factory here sets a form, so these actions report false until
        // setRestModelMessage is called; an unparcelled action also starts with null.
        return restModelMessage != null;
    }

    /**
     * Creates an action named after a model API call, with its opcode as the first field: 1 byte,
     * or 2 (high byte first) for an extended opcode.
     */
    private static MeshAction create(String name, int deviceId, int opcode) {
        MeshAction action = new MeshAction(name, deviceId, (byte) 0, null);
        // A second byte is used only above 0xFF: 0x73 is written as 73, and 0x8A07 as 8A 07, high
        // byte first, unlike the fields that add writes.
        int opcodeSize = opcode > 0xFF ? 2 : 1;
        byte[] opcodeBytes = new byte[opcodeSize];
        ByteUtils.writeInt(opcode, opcodeBytes, 0, opcodeSize, false);
        action.addParameter("opcode", opcodeBytes);
        return action;
    }

    /**
     * Adds a field of the given size holding value, little-endian as on the wire.
     */
    private MeshAction add(String parameterName, long value, int size) {
        byte[] bytes = new byte[size];
        // Written little-endian in exactly size bytes: 0x1234 in 2 bytes is 34 12, and 0x010203 in
        // 3 bytes is 03 02 01.
        ByteUtils.writeLong(value, bytes, 0, size, true);
        addParameter(parameterName, bytes);
        return this;
    }

    /**
     * Adds the transaction id that ends an acknowledged message. The device sets its own when it
     * sends the stored message, so it is 0 here.
     */
    private MeshAction addTid() {
        // Every factory that adds a tid adds it last.
        return add("tid", 0, 1);
    }

    private MeshAction addSensorValue(String parameterName, SensorValue value) {
        byte[] type = value.getEncodedType();
        byte[] encoded = value.getEncodedValue();
        // Type bytes come first, then value bytes, so a 2-byte type and a 2-byte value make one
        // 4-byte field.
        byte[] bytes = new byte[type.length + encoded.length];
        System.arraycopy(type, 0, bytes, 0, type.length);
        System.arraycopy(encoded, 0, bytes, type.length, encoded.length);
        addParameter(parameterName, bytes);
        return this;
    }

    private MeshAction addDeviceAddresses(boolean groupNotDevice, int[] deviceAddresses) {
        // Two bytes per address, little-endian: addresses 0x8001 and 0x0002 become 01 80 02 00.
        byte[] addresses = new byte[deviceAddresses.length * 2];
        for (int i = 0; i < deviceAddresses.length; i++) {
            ByteUtils.writeInt(deviceAddresses[i], addresses, i * 2, 2, true);
        }
        // Added as three fields in order: the one-byte count, the addresses as a field of 2-byte
        // items, then the group flag. The proxy add and remove factories append their own fields
        // after these.
        add("NumDevices", deviceAddresses.length, 1);
        addParameter("DeviceAddresses", addresses, 2, deviceAddresses.length);
        return add("HasGroupId", groupNotDevice ? 1 : 0, 1);
    }

    public static MeshAction LargeObjectTransferModelApiAnnounce(int deviceId, int companyCode, int transferTypeEncoding, int objectLotSize, int objectVersion, int targetDestination) {
        // transferTypeEncoding goes as given, already packed; nothing here combines platform type,
        // type encoding and image type.
        return create("Large_Object_TransferModelApi.announce", deviceId, 0x1A).add("CompanyCode", companyCode, 2).add("TypeEncoding", transferTypeEncoding, 2)
                .add("Size", objectLotSize, 1).add("ObjectVersion", objectVersion, 3).add("TargetDestination", targetDestination, 2);
    }

    public static MeshAction ActuatorModelApiGetTypes(int deviceId, SensorValue.SensorType firstSensorType) {
        // The sensor type goes as its ordinal in two bytes, so the enum order is the wire value.
        return create("ActuatorModelApi.getTypes", deviceId, 0x30).add("FirstType", firstSensorType.ordinal(), 2).addTid();
    }

    public static MeshAction ActuatorModelApiGetValue(int deviceId, SensorValue.SensorType type) {
        return create("ActuatorModelApi.getValueAck", deviceId, 0x34).add("Type", type.ordinal(), 2).addTid();
    }

    public static MeshAction ActuatorModelApiSetValue(int deviceId, SensorValue sensorValue, boolean acknowledge) {
        // Acknowledged selects 0x33 and ends with a tid; unacknowledged selects 0x32 and ends at
        // the sensor value.
        MeshAction action = create("ActuatorModelApi.setValue", deviceId, acknowledge ? 0x33 : 0x32).addSensorValue("SensorValue1", sensorValue);
        return acknowledge ? action.addTid() : action;
    }

    public static MeshAction AssetModelApiGetState(int deviceId) {
        return create("AssetModelApi.getState", deviceId, 0x41).addTid();
    }

    public static MeshAction AssetModelApiSetState(int deviceId, int interval, int sideEffects, int toDestinationId, int txPower, int numAnnounces, int announceInterval) {
        return create("AssetModelApi.setState", deviceId, 0x40).add("Interval", interval, 2).add("SideEffects", sideEffects, 2).add("ToDestinationID", toDestinationId, 2)
                .add("TxPower", txPower, 1).add("NumAnnounces", numAnnounces, 1).add("AnnounceInterval", announceInterval, 1).addTid();
    }

    public static MeshAction AttentionModelApiSetState(int deviceId, boolean attractAttention, int duration) {
        return create("AttentionModelApi.setState", deviceId, 0x8400).add("AttractAttention", attractAttention ? 1 : 0, 1).add("Duration", duration, 2).addTid();
    }

    public static MeshAction BatteryModelApiGetState(int deviceId) {
        return create("BatteryModelApi.getState", deviceId, 0x8300).addTid();
    }

    public static MeshAction BearerModelApiGetState(int deviceId) {
        return create("BearerModelApi.getState", deviceId, 0x8101).addTid();
    }

    public static MeshAction BearerModelApiSetState(int deviceId, int bearerRelayActive, int bearerEnabled, int bearerPromiscuous) {
        return create("BearerModelApi.setState", deviceId, 0x8100).add("BearerRelayActive", bearerRelayActive, 2).add("BearerEnabled", bearerEnabled, 2)
                .add("BearerPromiscuous", bearerPromiscuous, 2).addTid();
    }

    public static MeshAction BeaconModelApiGetBeaconPayload(int deviceId, BeaconType type) {
        // No tid follows the payload type, unlike the beacon status and types requests.
        return create("BeaconModelApi.getPayload", deviceId, 0x68).add("PayloadType", type.getValue(), 1);
    }

    public static MeshAction BeaconModelApiGetBeaconTypes(int deviceId) {
        return create("BeaconModelApi.getTypes", deviceId, 0x64).addTid();
    }

    public static MeshAction BeaconModelApiGetStatus(int deviceId, BeaconType type) {
        return create("BeaconModelApi.getBeaconStatus", deviceId, 0x62).add("BeaconType", type.getValue(), 1).addTid();
    }

    public static MeshAction BeaconModelApiSetStatus(int deviceId, BeaconType type, int beaconInterval, int meshServiceInterval, int meshServiceTime, int txPower) {
        // The mesh interval takes two bytes; every other beacon field takes one.
        return create("BeaconModelApi.setStatus", deviceId, 0x60).add("BeaconType", type.getValue(), 1).add("BeaconInterval", beaconInterval, 1)
                .add("MeshInterval", meshServiceInterval, 2).add("MeshTime", meshServiceTime, 1).add("TXPower", txPower, 1).addTid();
    }

    public static MeshAction BeaconProxyModelApiAddProxy(int deviceId, boolean groupNotDevice, boolean firstSet, int[] deviceAddresses) {
        // The device list fields come before ClearQueue, which is 1 when firstSet is true.
        return create("Beacon_ProxyModelApi.add", deviceId, 0x69).addDeviceAddresses(groupNotDevice, deviceAddresses).add("ClearQueue", firstSet ? 1 : 0, 1).addTid();
    }

    public static MeshAction BeaconProxyModelApiGetProxyDevices(int deviceId) {
        return create("Beacon_ProxyModelApi.getDevices", deviceId, 0x6E).addTid();
    }

    public static MeshAction BeaconProxyModelApiRemoveProxy(int deviceId, boolean groupNotDevice, int[] deviceAddresses) {
        return create("Beacon_ProxyModelApi.remove", deviceId, 0x6A).addDeviceAddresses(groupNotDevice, deviceAddresses).addTid();
    }

    public static MeshAction ConfigModelApiDiscoverDevice(int deviceId) {
        return create("ConfigModelApi.discoverDevice", deviceId, 0x09).addTid();
    }

    public static MeshAction ConfigModelApiGetInfo(int deviceId, DeviceInfo type) {
        return create("ConfigModelApi.getInfo", deviceId, 0x0B).add("Info", type.ordinal(), 1).addTid();
    }

    public static MeshAction ConfigModelApiGetMessageParameters(int deviceId) {
        return create("ConfigModelApi.getMessageParams", deviceId, 0x13).addTid();
    }

    public static MeshAction ConfigModelApiGetParameters(int deviceId) {
        return create("ConfigModelApi.getParameters", deviceId, 0x07).addTid();
    }

    /**
     * The signature is the one that ConfigModelApi.resetDevice sends: the device hash (8 bytes,
     * little-endian) signed with the reset key.
     */
    public static MeshAction ConfigModelApiResetDevice(int deviceId, long deviceHash, byte[] resetKey) {
        MeshAction action = create("ConfigModelApi.resetDevice", deviceId, 0x04);
        // The whole signature array becomes one field after the opcode, with no tid.
        action.addParameter("Signature", ConfigModelApi.computeResetDeviceSignatureWithDeviceHash(deviceHash, resetKey));
        return action;
    }

    public static MeshAction ConfigModelApiSetDeviceId(int deviceId, long deviceHash, int newDeviceId) {
        // The 8-byte device hash goes little-endian before the new 2-byte id, and no tid follows.
        return create("ConfigModelApi.setDeviceIdentifier", deviceId, 0x05).add("DeviceHash", deviceHash, 8).add("DeviceID", newDeviceId, 2);
    }

    public static MeshAction ConfigModelApiSetMessageParameters(int deviceId, int txQueueSize, int relayRepeatCount, int deviceRepeatCount) {
        return create("ConfigModelApi.setMessageParams", deviceId, 0x12).add("TxQueueSize", txQueueSize, 1).add("RelayRepeatCount", relayRepeatCount, 1)
                .add("DeviceRepeatCount", deviceRepeatCount, 1).addTid();
    }

    public static MeshAction ConfigModelApiSetParameters(int deviceId, int txInterval, int txDuration, int rxDutyCycle, int txPower, int timeToLive) {
        // Transmit interval and duration take two bytes each; the other three settings take one.
        return create("ConfigModelApi.setParameters", deviceId, 0x06).add("TxInterval", txInterval, 2).add("TxDuration", txDuration, 2)
                .add("RxDutyCycle", rxDutyCycle, 1).add("TxPower", txPower, 1).add("TimeToLive", timeToLive, 1).addTid();
    }

    /**
     * The unacknowledged data message: the data octets alone.
     */
    public static MeshAction DataModelApiSendData(int deviceId, byte[] data) {
        MeshAction action = create("DataModelApi.sendData", deviceId, 0x73);
        // Cloned, so later changes to the caller's array don't alter the stored field.
        action.addParameter("DatagramOctets", data.clone());
        return action;
    }

    public static MeshAction DiagnosticModelApiGetStats(int deviceId, int flag) {
        // Extended opcode 0xEF41 goes out as EF 41, the same 0xEF opcode and 0x41 sub-byte that
        // DiagnosticCommands.getStats sends, and Flag takes the 2-byte slot that the bearer
        // occupies there.
        return create("DiagnosticModelApi.getStats", deviceId, 0xEF41).add("Flag", flag, 2).addTid();
    }

    /**
     * Goes to every device (address 0), as ExtensionModelApi.request sends it.
     */
    public static MeshAction ExtensionModelApiRequestExtension(String providerCode, int proposedOpcode, int range) {
        MeshAction action = create("ExtensionModelApi.request", 0, 0xEF10);
        // The hash is 6 bytes, or null when computeExtensionHash couldn't compute it.
        action.addParameter("ExtensionHash", HashUtils.computeExtensionHash(providerCode));
        return action.add("ProposedOpCode", proposedOpcode, 2).add("Range", range, 1);
    }

    /**
     * Goes to every device (address 0).
     */
    public static MeshAction ExtensionModelApiNotifyConflict(String providerCode, int proposedOpcode, int reason) {
        MeshAction action = create("ExtensionModelApi.conflict", 0, 0xEF11);
        action.addParameter("ExtensionHash", HashUtils.computeExtensionHash(providerCode));
        // Same layout as the request, with the reason in place of the range.
        return action.add("ProposedOpCode", proposedOpcode, 2).add("Reason", reason, 1);
    }

    /**
     * A message under an opcode of 0 to 0xFF: the opcode, then the data.
     */
    public static MeshAction ExtensionModelApiSendMessage(int deviceId, int targetOpcode, byte[] data) {
        MeshAction action = create("ExtensionModelApi.sendMessage", deviceId, targetOpcode);
        action.addParameter("DatagramOctets", data.clone());
        return action;
    }

    public static MeshAction FirmwareModelApiGetVersionInfo(int deviceId) {
        return create("FirmwareModelApi.getVersion", deviceId, 0x78).addTid();
    }

    public static MeshAction FirmwareModelApiSetUpdateRequired(int deviceId) {
        return create("FirmwareModelApi.updateRequired", deviceId, 0x7A).addTid();
    }

    public static MeshAction GroupModelApiGetModelGroupId(int deviceId, int model, int groupIndex) {
        return create("GroupModelApi.getModelGroupid", deviceId, 0x10).add("Model", model, 1).add("GroupIndex", groupIndex, 1).addTid();
    }

    public static MeshAction GroupModelApiGetNumberOfModelGroupIds(int deviceId, int model) {
        return create("GroupModelApi.getNumberOfModelGroupids", deviceId, 0x0D).add("Model", model, 1).addTid();
    }

    public static MeshAction GroupModelApiSetModelGroupId(int deviceId, int model, int groupIndex, int instance, int groupId) {
        // Model, index and instance take one byte each, and the group id takes two.
        return create("GroupModelApi.setModelGroupid", deviceId, 0x0F).add("Model", model, 1).add("GroupIndex", groupIndex, 1).add("Instance", instance, 1)
                .add("GroupID", groupId, 2).addTid();
    }

    public static MeshAction LightModelApiGetState(int deviceId) {
        return create("LightModelApi.getState", deviceId, 0x8A07).addTid();
    }

    public static MeshAction LightModelApiGetWhite(int deviceId) {
        return create("LightModelApi.getWhite", deviceId, 0x8A0C).addTid();
    }

    public static MeshAction LightModelApiSetColorTemperature(int deviceId, int colorTemperature, int tempDuration) {
        return create("LightModelApi.setColorTemp", deviceId, 0x8A06).add("ColorTemperature", colorTemperature, 2).add("TempDuration", tempDuration, 2).addTid();
    }

    public static MeshAction LightModelApiSetLevel(int deviceId, int level, boolean acknowledge) {
        // Acknowledged selects 0x8A01 and adds a tid; unacknowledged selects 0x8A00 with the level
        // as the last field.
        MeshAction action = create("LightModelApi.setLevel", deviceId, acknowledge ? 0x8A01 : 0x8A00).add("Level", level, 1);
        return acknowledge ? action.addTid() : action;
    }

    public static MeshAction LightModelApiSetPowerLevel(int deviceId, PowerState powerState, int level, int levelDuration, int sustain, int decay, boolean acknowledge) {
        // Power goes as the PowerState ordinal in one byte, and level duration, sustain and decay
        // take two bytes each before the optional tid.
        MeshAction action = create("LightModelApi.setPowerLevel", deviceId, acknowledge ? 0x8A05 : 0x8A04).add("Power", powerState.ordinal(), 1).add("Level", level, 1)
                .add("LevelDuration", levelDuration, 2).add("Sustain", sustain, 2).add("Decay", decay, 2);
        return acknowledge ? action.addTid() : action;
    }

    /**
     * The alpha of the ARGB colour is sent as the level.
     */
    public static MeshAction LightModelApiSetRgb(int deviceId, int color, int colorDuration, boolean acknowledge) {
        // Color splits the ARGB int into bytes: 0x80FF2000 gives Level 0x80, Red 0xFF, Green 0x20
        // and Blue 0x00.
        MeshAction action = create("LightModelApi.setRgb", deviceId, acknowledge ? 0x8A03 : 0x8A02).add("Level", Color.alpha(color), 1).add("Red", Color.red(color), 1)
                .add("Green", Color.green(color), 1).add("Blue", Color.blue(color), 1).add("ColorDuration", colorDuration, 2);
        return acknowledge ? action.addTid() : action;
    }

    public static MeshAction LightModelApiSetWhite(int deviceId, int level, int duration, boolean acknowledge) {
        // Acknowledged selects 0x8A0A with a tid; unacknowledged selects 0x8A0B without one.
        MeshAction action = create("LightModelApi.setWhite", deviceId, acknowledge ? 0x8A0A : 0x8A0B).add("Level", level, 1).add("Duration", duration, 2);
        return acknowledge ? action.addTid() : action;
    }

    /**
     * The data (1 to 4 bytes) fills a 4-byte field, zero-padded.
     */
    public static MeshAction PingModelApiRequest(int deviceId, byte[] arbitraryData, int rspTTL) {
        MeshAction action = create("PingModelApi.request", deviceId, 0x8200);
        byte[] data = new byte[4];
        // Copies the data to the front of the 4-byte field, so AB CD becomes AB CD 00 00. More
        // than 4 bytes makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(arbitraryData, 0, data, 0, arbitraryData.length);
        action.addParameter("ArbitraryData", data);
        return action.add("RspTTL", rspTTL, 1);
    }

    public static MeshAction PowerModelApiGetState(int deviceId) {
        return create("PowerModelApi.getState", deviceId, 0x8904).addTid();
    }

    public static MeshAction PowerModelApiSetState(int deviceId, PowerState state, boolean acknowledge) {
        // PowerState goes as its ordinal in one byte.
        MeshAction action = create("PowerModelApi.setState", deviceId, acknowledge ? 0x8901 : 0x8900).add("State", state.ordinal(), 1);
        return acknowledge ? action.addTid() : action;
    }

    public static MeshAction PowerModelApiToggleState(int deviceId, boolean acknowledge) {
        MeshAction action = create("PowerModelApi.toggleState", deviceId, acknowledge ? 0x8903 : 0x8902);
        return acknowledge ? action.addTid() : action;
    }

    public static MeshAction SensorModelApiGetState(int deviceId, SensorValue.SensorType type) {
        return create("SensorModelApi.getState", deviceId, 0x23).add("Type", type.ordinal(), 2).addTid();
    }

    public static MeshAction SensorModelApiGetTypes(int deviceId, SensorValue.SensorType firstType) {
        return create("SensorModelApi.getTypes", deviceId, 0x20).add("FirstType", firstType.ordinal(), 2).addTid();
    }

    /**
     * The second type is left out when it is null.
     */
    public static MeshAction SensorModelApiGetValue(int deviceId, SensorValue.SensorType type1, SensorValue.SensorType type2) {
        MeshAction action = create("SensorModelApi.readValue", deviceId, 0x27).add("Type", type1.ordinal(), 2);
        if (type2 != null) {
            // Type2 is added only when type2 is given, so the field count differs between one and
            // two types.
            action.add("Type2", type2.ordinal(), 2);
        }
        return action.addTid();
    }

    public static MeshAction SensorModelApiSetState(int deviceId, SensorValue.SensorType type, int repeatInterval) {
        return create("SensorModelApi.setState", deviceId, 0x22).add("Type", type.ordinal(), 2).add("RepeatInterval", repeatInterval, 1).addTid();
    }

    /**
     * The second value is left out when it is null.
     */
    public static MeshAction SensorModelApiSetValue(int deviceId, SensorValue sensorValue1, SensorValue sensorValue2, boolean acknowledge) {
        // Acknowledged selects 0x25 and ends with a tid; unacknowledged selects 0x26.
        MeshAction action = create("SensorModelApi.writeValue", deviceId, acknowledge ? 0x25 : 0x26).addSensorValue("SensorValue1", sensorValue1);
        if (sensorValue2 != null) {
            action.addSensorValue("SensorValue2", sensorValue2);
        }
        return acknowledge ? action.addTid() : action;
    }

    public static MeshAction TimeModelApiGetState(int deviceId) {
        return create("TimeModelApi.getState", deviceId, 0x76).addTid();
    }

    public static MeshAction TimeModelApiSetState(int deviceId, int interval) {
        return create("TimeModelApi.setState", deviceId, 0x75).add("Interval", interval, 2).addTid();
    }

    public static MeshAction TrackerModelApiClearCache(int deviceId) {
        // Opcode only, with neither fields nor tid, matching TrackerCommands.clearCache.
        return create("TrackerModelApi.clearCache", deviceId, 0x47);
    }

    public static MeshAction TrackerModelApiFind(int deviceId, int assetDeviceId) {
        return create("TrackerModelApi.find", deviceId, 0x44).add("DeviceID", assetDeviceId, 2).addTid();
    }

    public static MeshAction TuningModelApiGetStats(int deviceId, int missingReplyParts) {
        // MissingReplyParts fills four bytes, and no tid follows.
        return create("TuningModelApi.getStats", deviceId, 0xEF02).add("MissingReplyParts", missingReplyParts, 4);
    }

    public static MeshAction TuningModelApiSetConfig(int deviceId, int numeratorHighTrafficNeighRatio, int numeratorNormalTrafficNeighRatio, int denominatorTrafficNeighRatio,
            int normalGoalValue, int highGoalValue, int currentScanDutyCycle, boolean ackRequest) {
        MeshAction action = create("TuningModelApi.setConfig", deviceId, 0xEF05).add("NumeratorHighTrafficNeighRatio", numeratorHighTrafficNeighRatio, 1)
                .add("NumeratorNormalTrafficNeighRatio", numeratorNormalTrafficNeighRatio, 1).add("DenominatorTrafficNeighRatio", denominatorTrafficNeighRatio, 1)
                .add("NormalGoalValue", normalGoalValue, 1).add("HighGoalValue", highGoalValue, 1).add("CurrentScanDutyCycle", currentScanDutyCycle, 1)
                .add("AckRequest", ackRequest ? 1 : 0, 1);
        // AckRequest is always written as a field; the tid follows only when it is set.
        return ackRequest ? action.addTid() : action;
    }

    public static MeshAction WatchdogModelApiSetInterval(int deviceId, int interval, int activeAfterTime) {
        // Same opcode and field sizes as WatchdogModel.sendInterval: two 2-byte values, then the
        // tid.
        return create("WatchdogModelApi.setInterval", deviceId, 0x01).add("Interval", interval, 2).add("ActiveAfterTime", activeAfterTime, 2).addTid();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the name and the fields; the REST form stays behind.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order written here must match the reads in createFromParcel: name, reserved byte,
        // field count, then for each field its name, bytes and layout.
        out.writeString(name);
        out.writeByte(reserved);
        out.writeInt(parameters.size());
        for (Map.Entry<String, ActionParameter> parameter : parameters.entrySet()) {
            out.writeString(parameter.getKey());
            out.writeByteArray(parameter.getValue().getByteArrayValue());
            int[] layout = itemLayouts.get(parameter.getKey());
            // An empty array marks a single-value field.
            out.writeIntArray(layout == null ? new int[0] : layout);
        }
    }

    public static final Parcelable.Creator<MeshAction> CREATOR = new Parcelable.Creator<MeshAction>() {
        @Override
        public MeshAction createFromParcel(Parcel in) {
            String name = in.readString();
            byte reserved = in.readByte();
            // Device 0 adds a placeholder deviceID of 00 00 first. The parcelled deviceID entry
            // then replaces its bytes in that same first position, so both the original id and the
            // field order return.
            MeshAction action = new MeshAction(name, 0, reserved, null);
            // Counts down from the stored field count, reading fields back in the order they were
            // written.
            for (int i = in.readInt(); i > 0; i--) {
                String parameterName = in.readString();
                byte[] value = in.createByteArray();
                int[] layout = in.createIntArray();
                // A field parcelled with a layout is re-added with its item size and count, which
                // rebuilds itemLayouts, and the SensorValue flag is derived again from each name.
                if (layout.length == 0) {
                    action.addParameter(parameterName, value);
                } else {
                    action.addParameter(parameterName, value, layout[0], layout[1]);
                }
            }
            return action;
        }

        @Override
        public MeshAction[] newArray(int size) {
            return new MeshAction[size];
        }
    };
}
