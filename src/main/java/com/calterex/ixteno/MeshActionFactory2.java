/*
 * Turns one request object into a MeshAction whose named byte-array parameters hold that request's
 * fields. The single static method tests the request's runtime type against a chain of instanceof
 * checks, and the first match wins. That branch names the action, attaches the request, adds an
 * opcode sized to fit its number, then adds each field at a fixed width, and most branches end
 * with a one-byte tid. Enum fields are sent as their ordinal, Integer fields through
 * ByteUtils.putInt, and lists one entry per byte, except the two-byte address list in the beacon
 * proxy add and remove branches. Nothing is stored between calls, and a request with no matching
 * branch gives null.
 */
package com.calterex.ixteno;

import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionStatusRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.AssetGetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BatteryGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyGetDevicesRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyGetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BearerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.calterex.internal.mesh.client.api.model.ConfigDiscoverDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigGetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.FirmwareGetVersionRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.LightGetStateRequest;
import com.calterex.internal.mesh.client.api.model.LightGetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PowerGetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerToggleStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh.client.api.model.TimeGetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh_le.ByteUtils;

import java.util.List;

/**
 * Declares no fields and is never instantiated here. Its one method is static and package-private,
 * so only code in com.calterex.ixteno can reach it.
 */
class MeshActionFactory2 {

    /**
     * Reads every getter its branch uses without a null check; the only optional field is getType2
     * on a sensor write. A null Integer throws NullPointerException on intValue(), and a null enum
     * throws it on ordinal(). msgId is handed unchanged to the MeshAction constructor in every
     * branch.
     */
    static MeshAction createAction(int msgId, CSRModelMessage modelMessage) {
        // Stays null when no branch matches, so the caller gets null back. That also covers a null
        // modelMessage, because instanceof is false for null.
        MeshAction action = null;
        // The branches are tested top to bottom and only the first match runs. A request class
        // that extends a class tested earlier is built by that earlier branch, so order matters
        // when new branches are added.
        if (modelMessage instanceof SensorWriteValueRequest) {
            action = new MeshAction("SensorModelApi.writeValue", msgId, (byte) 0, null);
            // A one-byte array is enough here because 37 is below 256. The array length passed to
            // putInt, not the number itself, decides how many opcode bytes the action carries.
            byte[] opcode = new byte[1];
            // An opcode takes the bytes it takes on the wire: one for 37, two (high byte first)
            // for an extended opcode such as 35340.
            ByteUtils.putInt(37, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            action.setRestModelMessage(modelMessage);
            // The wire value is the enum's ordinal, its position in declaration order, so
            // inserting or reordering constants in that enum changes what is sent. The value is
            // written into two bytes with the same true flag used for every other two-byte field.
            byte[] sensortype1 = new byte[2];
            ByteUtils.putInt(((SensorWriteValueRequest) modelMessage).getType().ordinal() , sensortype1, 0, sensortype1.length, true);
            // Each list entry is unboxed with intValue(), so a null element throws
            // NullPointerException. An empty list is allowed and leaves only the type bytes in the
            // parameter.
            List<Integer> sensorvalue1 = ((SensorWriteValueRequest) modelMessage).getValue();
            // The parameter is the two type bytes followed by one byte per value. For example, a
            // type ordinal of 5 with values [10, 300] gives a four-byte array: the two bytes
            // holding 5, then 10, then 44.
            byte[] sensorvalue1bytes = new byte[sensorvalue1.size()+2];
            System.arraycopy(sensortype1,0,sensorvalue1bytes,0,2);

            for(int i = 0; i < sensorvalue1.size(); i++) {
                // Masking with 0xff keeps only the low eight bits, so 300 becomes 44 (300 - 256),
                // and 255 is stored as the byte that Java prints as -1. Values above 255 are cut
                // short without any error.
                sensorvalue1bytes[i+2] = (byte) (sensorvalue1.get(i).intValue() & 0xff);
            }
            action.addParameter("SensorValue1", sensorvalue1bytes);


            // The second type and value pair is optional. When getType2 returns null, no
            // SensorValue2 parameter is added and getValue2 is not read at all.
            if(((SensorWriteValueRequest) modelMessage).getType2() != null) {
                byte[] sensortype2 = new byte[2];
                ByteUtils.putInt(((SensorWriteValueRequest) modelMessage).getType2().ordinal(), sensortype2, 0, sensortype2.length, true);
                List<Integer> sensorvalue2 = ((SensorWriteValueRequest) modelMessage).getValue2();
                // Built the same way as SensorValue1: two type bytes first, then one masked byte
                // per entry of the second list.
                byte[] sensorvalue2bytes = new byte[sensorvalue2.size() + 2];
                System.arraycopy(sensortype2, 0, sensorvalue2bytes, 0, 2);
                for (int i = 0; i < sensorvalue2.size(); i++) {
                    sensorvalue2bytes[i + 2] = (byte) (sensorvalue2.get(i).intValue() & 0xff);
                }
                action.addParameter("SensorValue2", sensorvalue2bytes);
            }

            // Each tid added anywhere in this method is a single byte holding 0. Nothing here
            // fills it with a per-message value.
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof ActuatorSetValueRequest) {
            // Encodes the same type-then-values layout as a sensor write, but with only one pair
            // and no optional second one. The parameter keeps the name SensorValue1 here as well.
            action = new MeshAction("ActuatorModelApi.setValue", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(51, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] sensortype1 = new byte[2];
            ByteUtils.putInt(((ActuatorSetValueRequest) modelMessage).getType().ordinal() , sensortype1, 0, sensortype1.length, true);
            List<Integer> sensorvalue1 = ((ActuatorSetValueRequest) modelMessage).getValue();
            byte[] sensorvalue1bytes = new byte[sensorvalue1.size()+2];
            System.arraycopy(sensortype1,0,sensorvalue1bytes,0,2);

            for(int i = 0; i < sensorvalue1.size(); i++) {
                sensorvalue1bytes[i+2] = (byte) (sensorvalue1.get(i).intValue() & 0xff);
            }
            action.addParameter("SensorValue1", sensorvalue1bytes);

            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof ActuatorGetTypesRequest) {
            action = new MeshAction("ActuatorModelApi.getTypes", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(48, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            // FirstType is the ordinal of the request's first-type enum in two bytes, so it
            // follows that enum's declaration order.
            byte[] firstType = new byte[2];
            ByteUtils.putInt(((ActuatorGetTypesRequest) modelMessage).getFirstType().ordinal(), firstType, 0, firstType.length, true);
            action.addParameter("FirstType", firstType);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof BeaconProxyAddRequest) {
            // The one-byte NumDevices value sets three things that are sent as separate
            // parameters: the address count, the group flag and the clear-queue flag. The existing
            // notes below show the bit split.
            action = new MeshAction("BeaconProxyModelApi.add", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(105, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);

            byte[] numdevices = new byte[1];
            // The request's NumDevices Integer must be non-null. Only the resulting byte is
            // inspected afterwards, so later code sees only what putInt kept in that one byte.
            ByteUtils.putInt(((BeaconProxyAddRequest) modelMessage).getNumDevices().intValue(), numdevices, 0, numdevices.length, false);


            // Two bytes (little-endian) are kept per address entry. The parameter call below is
            // given 2 and the count from the low bits, so how many list entries are actually sent
            // depends on that count, not on the list size.
            List<Integer> deviceaddresses = ((BeaconProxyAddRequest) modelMessage).getDeviceAddresses();
            // The array is sized from the list, not from the count bits: two addresses give a
            // four-byte array. An empty list gives a zero-length array.
            byte[] deviceaddressbytes = new byte[deviceaddresses.size() * 2];

            for(int i = 0; i < deviceaddresses.size(); i++) {
                // Each address goes at offset i * 2 with width 2, so entries never overlap.
                // Address i occupies bytes 2i and 2i + 1.
                ByteUtils.putInt(deviceaddresses.get(i).intValue(), deviceaddressbytes, i * 2, 2, true);

            }


            // Low 3 bits carry the device count, bits 6 and 7 carry the flags
            int numDeviceAddresses = numdevices[0]&7;
            // For example, a NumDevices of 0xC3 gives a count of 3, a group flag from bit 6
            // (0x40) that is set, and a clear-queue flag from bit 7 (0x80) that is set. Bits 3 to 5
            // are dropped.
            boolean hasGroupID = (numdevices[0]&64)!=0;
            boolean clearQueue = (numdevices[0]&128)!=0;

            // The count is masked to three bits, so this byte is always between 0 and 7.
            action.addParameter("NumDevices", new byte[] {(byte)(numDeviceAddresses&255)});
            action.addParameter("DeviceAddresses", deviceaddressbytes,2,numDeviceAddresses);
            // The flags are sent as 1 or 0 bytes of their own, not as the raw bit positions 64 and
            // 128.
            action.addParameter("HasGroupId", new byte[] {(byte)((hasGroupID)?1:0)});
            action.addParameter("ClearQueue", new byte[] {(byte)((clearQueue)?1:0)});

            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);


        } else if (modelMessage instanceof BeaconProxyRemoveRequest) {
            // Uses opcode 106 and builds the address bytes exactly as the add branch does, two per
            // list entry.
            action = new MeshAction("BeaconProxyModelApi.remove", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(106, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);

            byte[] numdevices = new byte[1];
            // This uses the same packing as the add branch, but without the clear-queue flag. Bits
            // other than 0 to 2 and 6 have no effect on what is sent.
            ByteUtils.putInt(((BeaconProxyRemoveRequest) modelMessage).getNumDevices().intValue(), numdevices, 0, numdevices.length, false);



            List<Integer> deviceaddresses = ((BeaconProxyRemoveRequest) modelMessage).getDeviceAddresses();
            // A list of n addresses gives 2n bytes. As in add, the DeviceAddresses call below is
            // given the count from the low three bits together with the entry width 2.
            byte[] deviceaddressbytes = new byte[deviceaddresses.size() * 2];

            for(int i = 0; i < deviceaddresses.size(); i++) {
                ByteUtils.putInt(deviceaddresses.get(i).intValue(), deviceaddressbytes, i * 2, 2, true);

            }


            // Low 3 bits carry the device count, bit 6 the group flag
            int numDeviceAddresses = numdevices[0]&7;
            boolean hasGroupID = (numdevices[0]&64)!=0;

            // The same 0 to 7 count byte as add. The group flag follows as a 1 or 0 byte, and no
            // ClearQueue parameter is added for removal.
            action.addParameter("NumDevices", new byte[] {(byte)(numDeviceAddresses&255)});
            action.addParameter("DeviceAddresses", deviceaddressbytes,2,numDeviceAddresses);
            action.addParameter("HasGroupId", new byte[] {(byte)((hasGroupID)?1:0)});

            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);


        } else if (modelMessage instanceof ActuatorGetTypesRequest) {
            action = new MeshAction("ActuatorModelApi.getTypes", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(48, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] firstType = new byte[2];
            ByteUtils.putInt(((ActuatorGetTypesRequest) modelMessage).getFirstType().ordinal(), firstType, 0, firstType.length, true);
            action.addParameter("FirstType", firstType);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof BeaconProxyAddRequest) {
            action = new MeshAction("BeaconProxyModelApi.add", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(105, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] numdevices = new byte[1];
            ByteUtils.putInt(((BeaconProxyAddRequest) modelMessage).getNumDevices().intValue(), numdevices, 0, numdevices.length, false);
            action.addParameter("NumDevices", numdevices);

            List<Integer> deviceaddresses = ((BeaconProxyAddRequest) modelMessage).getDeviceAddresses();
            byte[] deviceaddressbytes = new byte[deviceaddresses.size()];

            for(int i = 0; i < deviceaddresses.size(); i++) {
                deviceaddressbytes[i] = (byte) (deviceaddresses.get(i).intValue() & 0xff);
            }
            action.addParameter("DeviceAddresses", deviceaddressbytes);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof LightGetWhiteRequest) {
            // Carries only the two-byte opcode and the tid, with no fields from the request. 35340
            // exceeds 255, so it needs the two-byte array.
            action = new MeshAction("LightModelApi.getWhite", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35340, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof PowerSetStateRequest) {
            // The state enum's ordinal fills one byte, so the first declared constant is sent as
            // 0, the second as 1, and so on.
            action = new MeshAction("PowerModelApi.setState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35073, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] state = new byte[1];
            ByteUtils.putInt(((PowerSetStateRequest) modelMessage).getState().ordinal(), state, 0, state.length, false);
            action.addParameter("State", state);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof ConfigGetInfoRequest) {
            // Info is likewise an enum ordinal in a single byte, so reordering that enum's
            // constants changes the request on the wire.
            action = new MeshAction("ConfigModelApi.getInfo", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(11, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] info = new byte[1];
            ByteUtils.putInt(((ConfigGetInfoRequest) modelMessage).getInfo().ordinal(), info, 0, info.length, false);
            action.addParameter("Info", info);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof LightGetStateRequest) {
            // A body-less read request: a two-byte opcode plus the tid.
            action = new MeshAction("LightModelApi.getState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35335, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof SensorReadValueRequest) {
            // Unlike a sensor write, this branch reads getType2 with no null check, so both types
            // are required. Each is sent as a two-byte ordinal in its own parameter, Type before
            // Type2.
            action = new MeshAction("SensorModelApi.readValue", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(39, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] type = new byte[2];
            ByteUtils.putInt(((SensorReadValueRequest) modelMessage).getType().ordinal(), type, 0, type.length, true);
            action.addParameter("Type", type);

            byte[] type2 = new byte[2];
            ByteUtils.putInt(((SensorReadValueRequest) modelMessage).getType2().ordinal(), type2, 0, type2.length, true);
            action.addParameter("Type2", type2);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof GroupSetModelGroupidRequest) {
            // Model, GroupIndex and Instance each take one byte, while GroupID takes two. The body
            // is therefore five bytes between the opcode and the tid.
            action = new MeshAction("GroupModelApi.setModelGroupid", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(15, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] model = new byte[1];
            ByteUtils.putInt(((GroupSetModelGroupidRequest) modelMessage).getModel().intValue(), model, 0, model.length, false);
            action.addParameter("Model", model);
            byte[] groupIndex = new byte[1];
            ByteUtils.putInt(((GroupSetModelGroupidRequest) modelMessage).getGroupIndex().intValue(), groupIndex, 0, groupIndex.length, false);
            action.addParameter("GroupIndex", groupIndex);
            byte[] instance = new byte[1];
            ByteUtils.putInt(((GroupSetModelGroupidRequest) modelMessage).getInstance().intValue(), instance, 0, instance.length, false);
            action.addParameter("Instance", instance);
            byte[] groupID = new byte[2];
            ByteUtils.putInt(((GroupSetModelGroupidRequest) modelMessage).getGroupId().intValue(), groupID, 0, groupID.length, true);
            action.addParameter("GroupID", groupID);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof LightSetWhiteRequest) {
            // Level is one byte and Duration two, in that order. The local name Duration is
            // capitalised but is a plain byte array like the others.
            action = new MeshAction("LightModelApi.setWhite", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35338, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] level = new byte[1];
            ByteUtils.putInt(((LightSetWhiteRequest) modelMessage).getLevel().intValue(), level, 0, level.length, false);
            action.addParameter("Level", level);
            byte[] Duration = new byte[2];
            ByteUtils.putInt(((LightSetWhiteRequest) modelMessage).getDuration().intValue(), Duration, 0, Duration.length, true);
            action.addParameter("Duration", Duration);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof ActuatorGetValueAckRequest) {
            // Type is the two-byte ordinal of the request's type enum, written the same way as in
            // the actuator setValue branch.
            action = new MeshAction("ActuatorModelApi.getValueAck", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(52, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] type = new byte[2];
            ByteUtils.putInt(((ActuatorGetValueAckRequest) modelMessage).getType().ordinal(), type, 0, type.length, true);
            action.addParameter("Type", type);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof ConfigSetParametersRequest) {
            // The body is TxInterval (2 bytes), TxDuration (2), RxDutyCycle (1), TxPower (1) and
            // TimeToLive (1), so 2+2+1+1+1 = 7 bytes after the one-byte opcode.
            action = new MeshAction("ConfigModelApi.setParameters", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(6, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] txInterval = new byte[2];
            ByteUtils.putInt(((ConfigSetParametersRequest) modelMessage).getTxInterval().intValue(), txInterval, 0, txInterval.length, true);
            action.addParameter("TxInterval", txInterval);
            byte[] txDuration = new byte[2];
            ByteUtils.putInt(((ConfigSetParametersRequest) modelMessage).getTxDuration().intValue(), txDuration, 0, txDuration.length, true);
            action.addParameter("TxDuration", txDuration);
            byte[] rxDutyCycle = new byte[1];
            ByteUtils.putInt(((ConfigSetParametersRequest) modelMessage).getRxDutyCycle().intValue(), rxDutyCycle, 0, rxDutyCycle.length, false);
            action.addParameter("RxDutyCycle", rxDutyCycle);
            byte[] txPower = new byte[1];
            ByteUtils.putInt(((ConfigSetParametersRequest) modelMessage).getTxPower().intValue(), txPower, 0, txPower.length, false);
            action.addParameter("TxPower", txPower);
            byte[] timeToLive = new byte[1];
            ByteUtils.putInt(((ConfigSetParametersRequest) modelMessage).getTimeToLive().intValue(), timeToLive, 0, timeToLive.length, false);
            action.addParameter("TimeToLive", timeToLive);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        } else if (modelMessage instanceof TimeGetStateRequest) {
            // Opcode and tid only; the request has no fields encoded here.
            action = new MeshAction("TimeModelApi.getState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(118, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof ConfigSetDeviceIdentifierRequest) {
            // Adds no tid parameter, unlike most branches. DeviceHash gets one masked byte per
            // list entry, so its length follows the list size, and DeviceID is a fixed two bytes.
            action = new MeshAction("ConfigModelApi.setDeviceIdentifier", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(5, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            List<Integer> deviceHash = ((ConfigSetDeviceIdentifierRequest) modelMessage).getDeviceHash();

            byte[] devicehashbytes = new byte[deviceHash.size()];

            for (int i = 0; i < deviceHash.size(); i++) {
                devicehashbytes[i] = (byte) (deviceHash.get(i).intValue() & 0xff);
            }
            action.addParameter("DeviceHash", devicehashbytes);

            byte[] DeviceID = new byte[2];
            ByteUtils.putInt(((ConfigSetDeviceIdentifierRequest) modelMessage).getDeviceId().intValue(), DeviceID, 0, DeviceID.length, true);
            action.addParameter("DeviceID", DeviceID);
        }
        else if (modelMessage instanceof ExtensionRequestRequest) {
            // Also adds no tid. The hash list is copied one byte per entry, ProposedOpCode is two
            // bytes and Range is one, so the body is the hash length plus three.
            action = new MeshAction("ExtensionModelApi.request", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(61200, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            List<Integer> deviceHash = ((ExtensionRequestRequest) modelMessage).getExtensionHash();

            byte[] devicehashbytes = new byte[deviceHash.size()];

            for (int i = 0; i < deviceHash.size(); i++) {
                devicehashbytes[i] = (byte) (deviceHash.get(i).intValue() & 0xff);
            }
            action.addParameter("ExtensionHash",devicehashbytes);

            byte[] ProposedOpCode = new byte[2];
            ByteUtils.putInt(((ExtensionRequestRequest) modelMessage).getProposedOpCode().intValue(), ProposedOpCode, 0, ProposedOpCode.length, true);
            action.addParameter("ProposedOpCode",ProposedOpCode);


            byte[] Range = new byte[1];
            ByteUtils.putInt(((ExtensionRequestRequest) modelMessage).getRange().intValue(), Range, 0, Range.length, false);
            action.addParameter("Range",Range);

        }
        else if (modelMessage instanceof ConfigDiscoverDeviceRequest) {
            // Opcode 9 plus the tid, with no request fields.
            action = new MeshAction("ConfigModelApi.discoverDevice", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(9, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BeaconGetPayloadRequest) {
            // Sends only the opcode and the PayloadType ordinal in one byte, with no tid.
            action = new MeshAction("BeaconModelApi.getPayload", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(104, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] payloadType = new byte[1];
            ByteUtils.putInt(((BeaconGetPayloadRequest) modelMessage).getPayloadType().ordinal(), payloadType, 0, payloadType.length, false);
            action.addParameter("PayloadType", payloadType);
        }
        else if (modelMessage instanceof LightSetRgbRequest) {
            // Level, Red, Green and Blue take one byte each, and ColorDuration takes two. For
            // example, levels 255, 128, 0 and 64 become four single bytes, followed by the
            // two-byte duration.
            action = new MeshAction("LightModelApi.setRgb", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35331, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] Level = new byte[1];
            ByteUtils.putInt(((LightSetRgbRequest) modelMessage).getLevel().intValue(), Level, 0, Level.length, false);
            action.addParameter("Level", Level);
            byte[] Red = new byte[1];
            ByteUtils.putInt(((LightSetRgbRequest) modelMessage).getRed().intValue(), Red, 0, Red.length, false);
            action.addParameter("Red", Red);
            byte[] Green = new byte[1];
            ByteUtils.putInt(((LightSetRgbRequest) modelMessage).getGreen().intValue(), Green, 0, Green.length, false);
            action.addParameter("Green", Green);
            byte[] Blue = new byte[1];
            ByteUtils.putInt(((LightSetRgbRequest) modelMessage).getBlue().intValue(), Blue, 0, Blue.length, false);
            action.addParameter("Blue", Blue);
            byte[] ColorDuration = new byte[2];
            ByteUtils.putInt(((LightSetRgbRequest) modelMessage).getColorDuration().intValue(), ColorDuration, 0, ColorDuration.length, true);
            action.addParameter("ColorDuration", ColorDuration);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof ActionDeleteRequest) {
            // ActionIDS is the one four-byte field in this method, so the whole int from
            // getActionIDs is written out rather than its low bytes.
            action = new MeshAction("ActionModelApi.delete", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(84, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] ActionIDS = new byte[4];
            ByteUtils.putInt(((ActionDeleteRequest) modelMessage).getActionIDs().intValue(), ActionIDS, 0, ActionIDS.length, true);
            action.addParameter("ActionIDS", ActionIDS);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof SensorGetTypesRequest) {
            // FirstType is the two-byte ordinal of the sensor-type enum, matching the actuator
            // getTypes layout but with opcode 32.
            action = new MeshAction("SensorModelApi.getTypes", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(32, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] FirstType = new byte[2];
            ByteUtils.putInt(((SensorGetTypesRequest) modelMessage).getFirstType().ordinal(), FirstType, 0, FirstType.length, true);
            action.addParameter("FirstType", FirstType);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BeaconGetBeaconStatusRequest) {
            // BeaconType is an enum ordinal in a single byte, with the tid after it.
            action = new MeshAction("BeaconModelApi.getBeaconStatus", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(98, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] beaconType = new byte[1];
            ByteUtils.putInt(((BeaconGetBeaconStatusRequest) modelMessage).getBeaconType().ordinal(), beaconType, 0, beaconType.length, false);
            action.addParameter("BeaconType", beaconType);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof LightSetColorTempRequest) {
            // Both fields are two bytes wide: the colour temperature first, then its duration.
            action = new MeshAction("LightModelApi.setColorTemp", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35334, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] ColorTemperature = new byte[2];
            ByteUtils.putInt(((LightSetColorTempRequest) modelMessage).getColorTemperature().intValue(), ColorTemperature, 0, ColorTemperature.length, true);
            action.addParameter("ColorTemperature", ColorTemperature);
            byte[] TempDuration = new byte[2];
            ByteUtils.putInt(((LightSetColorTempRequest) modelMessage).getTempDuration().intValue(), TempDuration, 0, TempDuration.length, true);
            action.addParameter("TempDuration", TempDuration);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof GroupGetModelGroupidRequest) {
            // Model and GroupIndex are one byte each. Instance and GroupID are not sent here,
            // unlike the set branch above.
            action = new MeshAction("GroupModelApi.getModelGroupid", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(16, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] Model = new byte[1];
            ByteUtils.putInt(((GroupGetModelGroupidRequest) modelMessage).getModel().intValue(), Model, 0, Model.length, false);
            action.addParameter("Model", Model);
            byte[] groupIndex = new byte[1];
            ByteUtils.putInt(((GroupGetModelGroupidRequest) modelMessage).getGroupIndex().intValue(), groupIndex, 0, groupIndex.length, false);
            action.addParameter("GroupIndex", groupIndex);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof ActionGetActionStatusRequest) {
            // No request fields are read; the parameters are opcode 82 and the tid.
            action = new MeshAction("ActionModelApi.getActionStatus", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(82, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof ConfigGetParametersRequest) {
            // Opcode 7 and the tid only.
            action = new MeshAction("ConfigModelApi.getParameters", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(7, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof ActionGetRequest) {
            // ActionID here is a single byte, whereas the delete branch writes its action value
            // into four bytes.
            action = new MeshAction("ActionModelApi.get", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(86, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] ActionID = new byte[1];
            ByteUtils.putInt(((ActionGetRequest) modelMessage).getActionId().intValue(), ActionID, 0, ActionID.length, false);
            action.addParameter("ActionID", ActionID);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof PowerToggleStateRequest) {
            // Toggling needs no fields: a two-byte opcode plus the tid.
            action = new MeshAction("PowerModelApi.toggleState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35075, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BearerSetStateRequest) {
            // Each of the three bearer values is sent as a two-byte field, in the order
            // relay-active, enabled, promiscuous.
            action = new MeshAction("BearerModelApi.setState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(33024, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] BearerRelayActive = new byte[2];
            ByteUtils.putInt(((BearerSetStateRequest) modelMessage).getBearerRelayActive().intValue(), BearerRelayActive, 0, BearerRelayActive.length, true);
            action.addParameter("BearerRelayActive", BearerRelayActive);
            byte[] BearerEnabled = new byte[2];
            ByteUtils.putInt(((BearerSetStateRequest) modelMessage).getBearerEnabled().intValue(), BearerEnabled, 0, BearerEnabled.length, true);
            action.addParameter("BearerEnabled", BearerEnabled);
            byte[] BearerPromiscuous = new byte[2];
            ByteUtils.putInt(((BearerSetStateRequest) modelMessage).getBearerPromiscuous().intValue(), BearerPromiscuous, 0, BearerPromiscuous.length, true);
            action.addParameter("BearerPromiscuous", BearerPromiscuous);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof FirmwareGetVersionRequest) {
            // Opcode 120 plus the tid.
            action = new MeshAction("FirmwareModelApi.getVersion", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(120, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof PingRequestRequest) {
            // No tid is added. ArbitraryData becomes one masked byte per entry, and an empty list
            // yields a zero-length parameter; RspTTL follows as one byte taken from getRspTTl.
            action = new MeshAction("PingModelApi.request", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(33280, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);

            List<Integer> arbitraryData = ((PingRequestRequest) modelMessage).getArbitraryData();

            byte[] arbitraryDatabytes = new byte[arbitraryData.size()];

            for (int i = 0; i < arbitraryData.size(); i++) {
                arbitraryDatabytes[i] = (byte) (arbitraryData.get(i).intValue() & 0xff);
            }
            action.addParameter("ArbitraryData", arbitraryDatabytes);
            byte[] RspTTL = new byte[1];
            ByteUtils.putInt(((PingRequestRequest) modelMessage).getRspTTl().intValue(), RspTTL, 0, RspTTL.length, false);
            action.addParameter("RspTTL", RspTTL);
        }
        else if (modelMessage instanceof AssetSetStateRequest) {
            // The body is three two-byte fields (Interval, SideEffects, ToDestinationID) followed
            // by three one-byte fields (TxPower, NumAnnounces, AnnounceInterval), 9 bytes in all.
            action = new MeshAction("AssetModelApi.setState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(64, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] Interval = new byte[2];
            ByteUtils.putInt(((AssetSetStateRequest) modelMessage).getInterval().intValue(), Interval, 0, Interval.length, true);
            action.addParameter("Interval", Interval);
            byte[] SideEffects = new byte[2];
            ByteUtils.putInt(((AssetSetStateRequest) modelMessage).getSideEffects().intValue(), SideEffects, 0, SideEffects.length, true);
            action.addParameter("SideEffects", SideEffects);
            byte[] ToDestinationID = new byte[2];
            ByteUtils.putInt(((AssetSetStateRequest) modelMessage).getToDestinationId().intValue(), ToDestinationID, 0, ToDestinationID.length, true);
            action.addParameter("ToDestinationID", ToDestinationID);
            byte[] TxPower = new byte[1];
            ByteUtils.putInt(((AssetSetStateRequest) modelMessage).getTxPower().intValue(), TxPower, 0, TxPower.length, false);
            action.addParameter("TxPower", TxPower);
            byte[] NumAnnounces = new byte[1];
            ByteUtils.putInt(((AssetSetStateRequest) modelMessage).getNumAnnounces().intValue(), NumAnnounces, 0, NumAnnounces.length, false);
            action.addParameter("NumAnnounces", NumAnnounces);
            byte[] AnnounceInterval = new byte[1];
            ByteUtils.putInt(((AssetSetStateRequest) modelMessage).getAnnounceInterval().intValue(), AnnounceInterval, 0, AnnounceInterval.length, false);
            action.addParameter("AnnounceInterval", AnnounceInterval);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof PowerGetStateRequest) {
            // Two-byte opcode 35076 and the tid.
            action = new MeshAction("PowerModelApi.getState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35076, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof ConfigGetMessageParamsRequest) {
            // Opcode 19 and the tid.
            action = new MeshAction("ConfigModelApi.getMessageParams", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(19, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BearerGetStateRequest) {
            // Two-byte opcode 33025 and the tid, with no request fields.
            action = new MeshAction("BearerModelApi.getState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(33025, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof ConfigSetMessageParamsRequest) {
            // Three one-byte fields in order: TxQueueSize, RelayRepeatCount, DeviceRepeatCount.
            action = new MeshAction("ConfigModelApi.setMessageParams", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(18, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] TxQueueSize = new byte[1];
            ByteUtils.putInt(((ConfigSetMessageParamsRequest) modelMessage).getTxQueueSize().intValue(), TxQueueSize, 0, TxQueueSize.length, false);
            action.addParameter("TxQueueSize", TxQueueSize);
            byte[] RelayRepeatCount = new byte[1];
            ByteUtils.putInt(((ConfigSetMessageParamsRequest) modelMessage).getRelayRepeatCount().intValue(), RelayRepeatCount, 0, RelayRepeatCount.length, false);
            action.addParameter("RelayRepeatCount", RelayRepeatCount);
            byte[] DeviceRepeatCount = new byte[1];
            ByteUtils.putInt(((ConfigSetMessageParamsRequest) modelMessage).getDeviceRepeatCount().intValue(), DeviceRepeatCount, 0, DeviceRepeatCount.length, false);
            action.addParameter("DeviceRepeatCount", DeviceRepeatCount);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof TuningGetStatsRequest) {
            // No tid is added. MissingReplyParts holds one masked byte per list entry, so its
            // length equals the list size.
            action = new MeshAction("TuningModelApi.getStats", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(61186, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);


            List<Integer> missingReplyPartsints = ((TuningGetStatsRequest) modelMessage).getMissingReplyParts();

            byte[] missingReplyParts = new byte[missingReplyPartsints.size()];

            for (int i = 0; i < missingReplyPartsints.size(); i++) {
                missingReplyParts[i] = (byte) (missingReplyPartsints.get(i).intValue() & 0xff);
            }
            action.addParameter("MissingReplyParts", missingReplyParts);
        }
        else if (modelMessage instanceof BatteryGetStateRequest) {
            // Two-byte opcode 33536 and the tid.
            action = new MeshAction("BatteryModelApi.getState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(33536, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BeaconProxyRemoveRequest) {
            action = new MeshAction("BeaconProxyModelApi.remove", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(106, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] NumDevices = new byte[1];
            ByteUtils.putInt(((BeaconProxyRemoveRequest) modelMessage).getNumDevices().intValue(), NumDevices, 0, NumDevices.length, false);
            action.addParameter("NumDevices", NumDevices);


            List<Integer> deviceaddresses = ((BeaconProxyRemoveRequest) modelMessage).getDeviceAddresses();

            byte[] deviceaddressesbytes = new byte[deviceaddresses.size()];

            for (int i = 0; i < deviceaddresses.size(); i++) {
                deviceaddressesbytes[i] = (byte) (deviceaddresses.get(i).intValue() & 0xff);
            }
            action.addParameter("DeviceAddresses", deviceaddressesbytes);

            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof SensorGetStateRequest) {
            // Type is a two-byte ordinal, as in the other sensor branches, followed by the tid.
            action = new MeshAction("SensorModelApi.getState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(35, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] type = new byte[2];
            ByteUtils.putInt(((SensorGetStateRequest) modelMessage).getType().ordinal(), type, 0, type.length, true);
            action.addParameter("Type", type);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof TrackerFindRequest) {
            // The value from getAssetDeviceId is sent under the parameter name DeviceID as two
            // bytes.
            action = new MeshAction("TrackerModelApi.find", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(68, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] DeviceID = new byte[2];
            ByteUtils.putInt(((TrackerFindRequest) modelMessage).getAssetDeviceId().intValue(), DeviceID, 0, DeviceID.length, true);
            action.addParameter("DeviceID", DeviceID);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BeaconProxyGetStatusRequest) {
            // Adds only the opcode: no fields and no tid.
            action = new MeshAction("BeaconProxyModelApi.getStatus", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(108, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
        }
        else if (modelMessage instanceof AssetGetStateRequest) {
            // Opcode 65 and the tid.
            action = new MeshAction("AssetModelApi.getState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(65, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BeaconSetStatusRequest) {
            // BeaconType is an enum ordinal in one byte. BeaconInterval, MeshTime and TXPower are
            // one byte each, while MeshInterval is two, so the body is 6 bytes.
            action = new MeshAction("BeaconModelApi.setStatus", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(96, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] BeaconType = new byte[1];
            ByteUtils.putInt(((BeaconSetStatusRequest) modelMessage).getBeaconType().ordinal(), BeaconType, 0, BeaconType.length, false);
            action.addParameter("BeaconType", BeaconType);
            byte[] BeaconInterval = new byte[1];
            ByteUtils.putInt(((BeaconSetStatusRequest) modelMessage).getBeaconInterval().intValue(), BeaconInterval, 0, BeaconInterval.length, false);
            action.addParameter("BeaconInterval", BeaconInterval);
            byte[] MeshInterval = new byte[2];
            ByteUtils.putInt(((BeaconSetStatusRequest) modelMessage).getMeshInterval().intValue(), MeshInterval, 0, MeshInterval.length, true);
            action.addParameter("MeshInterval", MeshInterval);
            byte[] MeshTime = new byte[1];
            ByteUtils.putInt(((BeaconSetStatusRequest) modelMessage).getMeshTime().intValue(), MeshTime, 0, MeshTime.length, false);
            action.addParameter("MeshTime", MeshTime);
            byte[] TXPower = new byte[1];
            ByteUtils.putInt(((BeaconSetStatusRequest) modelMessage).getTXPower().intValue(), TXPower, 0, TXPower.length, false);
            action.addParameter("TXPower", TXPower);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof TuningSetConfigRequest) {
            // Six Integer fields take one byte each and AckRequest adds one more as an enum
            // ordinal, so the body is 7 bytes before the tid.
            action = new MeshAction("TuningModelApi.setConfig", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(61189, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] NumeratorHighTrafficNeighRatio = new byte[1];
            ByteUtils.putInt(((TuningSetConfigRequest) modelMessage).getNumeratorHighTrafficNeighRatio().intValue(), NumeratorHighTrafficNeighRatio, 0, NumeratorHighTrafficNeighRatio.length, false);
            action.addParameter("NumeratorHighTrafficNeighRatio", NumeratorHighTrafficNeighRatio);
            byte[] NumeratorNormalTrafficNeighRatio = new byte[1];
            ByteUtils.putInt(((TuningSetConfigRequest) modelMessage).getNumeratorNormalTrafficNeighRatio().intValue(), NumeratorNormalTrafficNeighRatio, 0, NumeratorNormalTrafficNeighRatio.length, false);
            action.addParameter("NumeratorNormalTrafficNeighRatio", NumeratorNormalTrafficNeighRatio);
            byte[] DenominatorTrafficNeighRatio = new byte[1];
            ByteUtils.putInt(((TuningSetConfigRequest) modelMessage).getDenominatorTrafficNeighRatio().intValue(), DenominatorTrafficNeighRatio, 0, DenominatorTrafficNeighRatio.length, false);
            action.addParameter("DenominatorTrafficNeighRatio", DenominatorTrafficNeighRatio);
            byte[] NormalGoalValue = new byte[1];
            ByteUtils.putInt(((TuningSetConfigRequest) modelMessage).getNormalGoalValue().intValue(), NormalGoalValue, 0, NormalGoalValue.length, false);
            action.addParameter("NormalGoalValue", NormalGoalValue);
            byte[] HighGoalValue = new byte[1];
            ByteUtils.putInt(((TuningSetConfigRequest) modelMessage).getHighGoalValue().intValue(), HighGoalValue, 0, HighGoalValue.length, false);
            action.addParameter("HighGoalValue", HighGoalValue);
            byte[] CurrentScanDutyCycle = new byte[1];
            ByteUtils.putInt(((TuningSetConfigRequest) modelMessage).getCurrentScanDutyCycle().intValue(), CurrentScanDutyCycle, 0, CurrentScanDutyCycle.length, false);
            action.addParameter("CurrentScanDutyCycle", CurrentScanDutyCycle);
            byte[] AckRequest = new byte[1];
            ByteUtils.putInt(((TuningSetConfigRequest) modelMessage).getAckRequest().ordinal(), AckRequest, 0, AckRequest.length, false);
            action.addParameter("AckRequest", AckRequest);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof GroupGetNumberOfModelGroupidsRequest) {
            // Model is the only field, in one byte.
            action = new MeshAction("GroupModelApi.getNumberOfModelGroupids", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(13, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] Model = new byte[1];
            ByteUtils.putInt(((GroupGetNumberOfModelGroupidsRequest) modelMessage).getModel().intValue(), Model, 0, Model.length, false);
            action.addParameter("Model", Model);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof LightSetLevelRequest) {
            // Level in one byte, after a two-byte opcode.
            action = new MeshAction("LightModelApi.setLevel", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35329, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] level = new byte[1];
            ByteUtils.putInt(((LightSetLevelRequest) modelMessage).getLevel().intValue(), level, 0, level.length, false);
            action.addParameter("Level", level);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof TimeSetStateRequest) {
            // Interval is two bytes, followed by the tid.
            action = new MeshAction("TimeModelApi.setState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(117, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] Interval = new byte[2];
            ByteUtils.putInt(((TimeSetStateRequest) modelMessage).getInterval().intValue(), Interval, 0, Interval.length, true);
            action.addParameter("Interval", Interval);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof LightSetPowerLevelRequest) {
            // Power is an enum ordinal in one byte, Level is one byte, and LevelDuration, Sustain
            // and Decay are two bytes each, giving 1+1+2+2+2 = 8 body bytes.
            action = new MeshAction("LightModelApi.setPowerLevel", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(35333, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] Power = new byte[1];
            ByteUtils.putInt(((LightSetPowerLevelRequest) modelMessage).getPower().ordinal(), Power, 0, Power.length, false);
            action.addParameter("Power", Power);
            byte[] Level = new byte[1];
            ByteUtils.putInt(((LightSetPowerLevelRequest) modelMessage).getLevel().intValue(), Level, 0, Level.length, false);
            action.addParameter("Level", Level);
            byte[] LevelDuration = new byte[2];
            ByteUtils.putInt(((LightSetPowerLevelRequest) modelMessage).getLevelDuration().intValue(), LevelDuration, 0, LevelDuration.length, true);
            action.addParameter("LevelDuration", LevelDuration);
            byte[] Sustain = new byte[2];
            ByteUtils.putInt(((LightSetPowerLevelRequest) modelMessage).getSustain().intValue(), Sustain, 0, Sustain.length, true);
            action.addParameter("Sustain", Sustain);
            byte[] Decay = new byte[2];
            ByteUtils.putInt(((LightSetPowerLevelRequest) modelMessage).getDecay().intValue(), Decay, 0, Decay.length, true);
            action.addParameter("Decay", Decay);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BeaconProxyGetDevicesRequest) {
            // Opcode 110 and the tid only.
            action = new MeshAction("BeaconProxyModelApi.getDevices", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(110, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof SensorSetStateRequest) {
            // Type is a two-byte ordinal and RepeatInterval is one byte.
            action = new MeshAction("SensorModelApi.setState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(34, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] type = new byte[2];
            ByteUtils.putInt(((SensorSetStateRequest) modelMessage).getType().ordinal(), type, 0, type.length, true);
            action.addParameter("Type", type);
            byte[] RepeatInterval = new byte[1];
            ByteUtils.putInt(((SensorSetStateRequest) modelMessage).getRepeatInterval().intValue(), RepeatInterval, 0, RepeatInterval.length, false);
            action.addParameter("RepeatInterval", RepeatInterval);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof AttentionSetStateRequest) {
            // AttractAttention is an enum ordinal in one byte, followed by a two-byte Duration.
            action = new MeshAction("AttentionModelApi.setState", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[2];
            ByteUtils.putInt(33792, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] AttractAttention = new byte[1];
            ByteUtils.putInt(((AttentionSetStateRequest) modelMessage).getAttractAttention().ordinal(), AttractAttention, 0, AttractAttention.length, false);
            action.addParameter("AttractAttention", AttractAttention);
            byte[] Duration = new byte[2];
            ByteUtils.putInt(((AttentionSetStateRequest) modelMessage).getDuration().intValue(), Duration, 0, Duration.length, true);
            action.addParameter("Duration", Duration);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof WatchdogSetIntervalRequest) {
            // Opcode 1 fits one byte; Interval and ActiveAfterTime follow as two bytes each.
            action = new MeshAction("WatchdogModelApi.setInterval", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(1, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] Interval = new byte[2];
            ByteUtils.putInt(((WatchdogSetIntervalRequest) modelMessage).getInterval().intValue(), Interval, 0, Interval.length, true);
            action.addParameter("Interval", Interval);
            byte[] ActiveAfterTime = new byte[2];
            ByteUtils.putInt(((WatchdogSetIntervalRequest) modelMessage).getActiveAfterTime().intValue(), ActiveAfterTime, 0, ActiveAfterTime.length, true);
            action.addParameter("ActiveAfterTime", ActiveAfterTime);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        else if (modelMessage instanceof BeaconGetTypesRequest) {
            // Opcode 100 and the tid.
            action = new MeshAction("BeaconModelApi.getTypes", msgId, (byte) 0, null);
            action.setRestModelMessage(modelMessage);
            byte[] opcode = new byte[1];
            ByteUtils.putInt(100, opcode, 0, opcode.length, false);
            action.addParameter("opcode", opcode);
            byte[] tid = new byte[1];
            tid[0] = 0;
            action.addParameter("tid", tid);
        }
        // Returns the one action built by the matching branch, or null when none matched.
        return action;
    }
}
