/*
 * Turns a raw mesh PDU payload into a MeshAction whose name and named byte-array parameters
 * describe one model operation. The single static decode reads a two-byte handle, then a one- or
 * two-byte opcode chosen by McpProcessor.isExtendedOpcode, and switches on that opcode. Each case
 * walks a running offset through a fixed field layout, copies each field into its own array with
 * ByteUtils and hands it to addParameter in wire order. Field widths are constants in each case,
 * except sensor and actuator values, whose length SensorValue.getEncodedValueSize derives from a
 * leading two-byte type. An opcode with no case yields null.
 */
package com.calterex.internal.mesh_le;

import com.calterex.ixteno.MeshAction;
import com.calterex.ixteno.SensorValue;

/**
 * Package-private holder for the decode routine; it declares no fields, so decoding keeps no state
 * between calls and each call builds its own MeshAction.
 */
class MeshActionDecoder
{
    /**
     * Returns a new MeshAction for the payload, or null when the opcode matches no case.
     * Preconditions: pduPayload is non-null and holds at least three bytes, four for an extended
     * opcode, plus every byte the matched case reads. Apart from the second sensor value in case
     * 37, no case compares the payload length before copying, so the layouts traced below give the
     * length each opcode needs.
     */
    static MeshAction decode(byte[] pduPayload)
    {
        // The handle occupies bytes 0 and 1 and is read with the last readInt argument set to
        // true, the same setting used later to read sensor and actuator types; every parameter
        // copy in this method passes false instead.
        int handle = ByteUtils.readInt(pduPayload, 0, 2, true);
        // Java bytes are signed, so a raw byte from 0x80 upward arrives here as a negative int; on
        // the non-extended path such a value matches no label, because every case label is
        // positive.
        int opCode = pduPayload[2];
        int opCodeLength = 1;

        // Whether byte 2 starts a two-byte opcode is left to McpProcessor.isExtendedOpcode. Every
        // case label above 255 depends on this branch having run, because without it opCode never
        // exceeds 127.
        if(McpProcessor.isExtendedOpcode(pduPayload[2]))
        {
            // For bytes 0x8A and 0x01: opCode starts as -118, shifting gives 0xFFFF8A00, the OR
            // gives 0xFFFF8A01 and the mask leaves 0x8A01, which is 35329 and selects
            // LightModelApi.setLevel. The mask is what strips the sign bits carried over from byte
            // 2.
            opCode = ((opCode << 8) | pduPayload[3]) & 0xffff;
            opCodeLength = 2;
        }

        // Parameters follow the 2-byte handle and the opcode.
        int paramOffsetBytes = 2 + opCodeLength;
        // Stays null when the switch finds no matching label, since there is no default branch;
        // case 35 also tests it to tell a fall-through from case 34 apart from a direct match.
        MeshAction action = null;

        // Locals declared under one label, such as opCodeParam, typeParam, tid, deviceID, model,
        // level and flags, share the switch block's scope, so later cases assign them without
        // redeclaring; moving or deleting the declaring case stops the later ones from compiling.
        // Each case assigns such a local before reading it, which Java requires because the
        // declaring case may not have run.
        switch(opCode)
        {
            // For opcode 34 the parameters are Type at offsets 3 and 4 and RepeatInterval at
            // offset 5, so a complete payload is 6 bytes long.
            case 34:
                // The first constructor argument is the model-and-operation name the result
                // carries; every case passes the same (byte)0 and null as the last two arguments.
                action = new MeshAction("SensorModelApi.setState", handle, (byte)0, null);
                byte[] opCodeParam = new byte[1];
                // The opcode is re-encoded into its own one-byte array rather than sliced from the
                // payload; one byte is enough because a non-extended opcode here is at most 127.
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] typeParam = new byte[2];
                // Type is copied from the first two bytes after the opcode, and the offset then
                // moves past them so RepeatInterval is read from the next byte.
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, typeParam, 0, 2, false);
                paramOffsetBytes += 2;
                action.addParameter("Type", typeParam);
                byte[] repeatIntervalParam = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, repeatIntervalParam, 0, 1, false);
                action.addParameter("RepeatInterval", repeatIntervalParam);
                // FALL THROUGH TO ADD TID INTENTIONALLY.
                paramOffsetBytes++;
            // Reached either directly for opcode 35 or by fall-through from 34, in which case
            // action is already built and the offset has been advanced past RepeatInterval.
            case 35:
                // Only a direct match on 35 builds a getState action here; after fall-through from
                // 34 this block is skipped, so the setState action keeps its Type and
                // RepeatInterval and only gains a tid.
                if(action == null)
                {
                    action = new MeshAction("SensorModelApi.getState", handle, (byte)0, null);
                    opCodeParam = new byte[1];
                    ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                    action.addParameter("opcode", opCodeParam);
                    typeParam = new byte[2];
                    // On the direct path Type is read from offsets 3 and 4, the same position
                    // where case 34 finds its Type.
                    ByteUtils.copyInto(pduPayload, paramOffsetBytes, typeParam, 0, 2, false);
                    paramOffsetBytes += 2;
                    action.addParameter("Type", typeParam);
                }
                // The tid array is freshly allocated and therefore zero-filled; it is never copied
                // from the payload, so every action carrying tid holds 0 there whatever the input
                // bytes were.
                byte[] tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 37 carries one or two type-prefixed sensor values whose lengths depend on the
            // type, so the offset is advanced by each computed length rather than by a constant.
            case 37:
                action = new MeshAction("SensorModelApi.writeValue", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] sensorTypeSize = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, sensorTypeSize, 0, 2, false);
                // The buffer holds the two type bytes plus the encoded value, whose size
                // getEncodedValueSize returns for the type read back from those same two bytes; if
                // it returned 4, sensorData would be 6 bytes long.
                byte[] sensorData = new byte[SensorValue.getEncodedValueSize(ByteUtils.readInt(sensorTypeSize, 0, 2, true)) + 2];
                System.arraycopy(sensorTypeSize, 0, sensorData, 0, 2);
                // Value bytes start two past the offset, after the type already placed in the
                // first two slots, so the parameter reproduces the type-and-value run exactly as
                // it sits in the payload.
                ByteUtils.copyInto(pduPayload, paramOffsetBytes + 2, sensorData, 2, sensorData.length - 2, false);
                action.addParameter("SensorValue1", sensorData);
                // Continuing the example, a 6-byte first value starting at offset 3 moves the
                // offset to 9, where a second value's type would begin.
                paramOffsetBytes += sensorData.length;
                // A second value is decoded only when at least two bytes remain for its type: with
                // the offset at 9 the payload must be 11 bytes or longer. Its value bytes are not
                // length-checked here, and SensorValue2 is simply absent when the test fails.
                if(pduPayload.length > paramOffsetBytes + 1)
                {
                    sensorTypeSize = new byte[2];
                    ByteUtils.copyInto(pduPayload, paramOffsetBytes, sensorTypeSize, 0, 2, false);
                    // The second buffer is sized the same way from the second type, so the two
                    // values may differ in length.
                    sensorData = new byte[SensorValue.getEncodedValueSize(ByteUtils.readInt(sensorTypeSize, 0, 2, true)) + 2];
                    System.arraycopy(sensorTypeSize, 0, sensorData, 0, 2);
                    ByteUtils.copyInto(pduPayload, paramOffsetBytes + 2, sensorData, 2, sensorData.length - 2, false);
                    action.addParameter("SensorValue2", sensorData);
                }
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 32 reads one two-byte FirstType at offsets 3 and 4, then adds a zeroed tid.
            case 32:
                action = new MeshAction("SensorModelApi.getTypes", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                typeParam = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, typeParam, 0, 2, false);
                paramOffsetBytes += 2;
                action.addParameter("FirstType", typeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 39 reads two adjacent two-byte types, Type at offsets 3 and 4 and Type2 at 5
            // and 6; the second is addressed as offset plus 2 instead of by advancing the running
            // offset.
            case 39:
                action = new MeshAction("SensorModelApi.readValue", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                typeParam = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, typeParam, 0, 2, false);
                action.addParameter("Type", typeParam);
                byte[] type = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes + 2, type, 0, 2, false);
                action.addParameter("Type2", type);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 51 decodes exactly one type-prefixed value with the same layout as the first
            // value of case 37 and stores it under the key SensorValue1; no second value is looked
            // for.
            case 51:
                action = new MeshAction("ActuatorModelApi.setValue", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] actuatorTypeSize = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, actuatorTypeSize, 0, 2, false);
                // As in case 37, the value length comes from SensorValue.getEncodedValueSize
                // applied to the two type bytes, so actuator values are sized by the same rule as
                // sensor values.
                byte[] actuatorData = new byte[SensorValue.getEncodedValueSize(ByteUtils.readInt(actuatorTypeSize, 0, 2, true)) + 2];
                System.arraycopy(actuatorTypeSize, 0, actuatorData, 0, 2);
                ByteUtils.copyInto(pduPayload, paramOffsetBytes + 2, actuatorData, 2, actuatorData.length - 2, false);
                action.addParameter("SensorValue1", actuatorData);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 52 takes one two-byte Type at offsets 3 and 4 followed by a zeroed tid.
            case 52:
                action = new MeshAction("ActuatorModelApi.getValueAck", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                typeParam = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, typeParam, 0, 2, false);
                paramOffsetBytes += 2;
                action.addParameter("Type", typeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 48 mirrors case 32 for the actuator model: a two-byte FirstType at offsets 3
            // and 4, then a tid.
            case 48:
                action = new MeshAction("ActuatorModelApi.getTypes", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                typeParam = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, typeParam, 0, 2, false);
                paramOffsetBytes += 2;
                action.addParameter("FirstType", typeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 3 reads a three-byte LastSequenceNumber at offsets 3 to 5 and, unlike most
            // cases, adds no tid parameter.
            case 3:
                action = new MeshAction("ConfigModelApi.lastSequenceNumber", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] lastSequenceNumber = new byte[3];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, lastSequenceNumber, 0, 3, false);
                action.addParameter("LastSequenceNumber", lastSequenceNumber);
                break;
            // Opcode 4 copies an eight-byte Signature from offsets 3 to 10 and adds no tid.
            case 4:
                action = new MeshAction("ConfigModelApi.resetDevice", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] signature = new byte[8];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, signature, 0, 8, false);
                paramOffsetBytes += 8;
                action.addParameter("Signature", signature);
                break;
            // Opcode 5 reads an eight-byte DeviceHash at offsets 3 to 10 and a two-byte DeviceID
            // at 11 and 12, so the payload needs 13 bytes; no tid is added. The deviceID local
            // declared here is reassigned by case 68.
            case 5:
                action = new MeshAction("ConfigModelApi.setDeviceIdentifier", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] deviceHash = new byte[8];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, deviceHash, 0, 8, false);
                paramOffsetBytes += 8;
                action.addParameter("DeviceHash", deviceHash);
                byte[] deviceID = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, deviceID, 0, 2, false);
                action.addParameter("DeviceID", deviceID);
                break;
            // Opcode 6 lays out TxInterval at 3 and 4 and TxDuration at 5 and 6, then RxDutyCycle,
            // TxPower and TimeToLive as single bytes at 7, 8 and 9, so a complete payload is 10
            // bytes.
            case 6:
                action = new MeshAction("ConfigModelApi.setParameters", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] txInterval = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, txInterval, 0, 2, false);
                action.addParameter("TxInterval", txInterval);
                paramOffsetBytes += 2;
                byte[] txDuration = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, txDuration, 0, 2, false);
                action.addParameter("TxDuration", txDuration);
                paramOffsetBytes += 2;
                byte[] rxDutyCycle = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, rxDutyCycle, 0, 1, false);
                action.addParameter("RxDutyCycle", rxDutyCycle);
                paramOffsetBytes += 1;
                byte[] txPower = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, txPower, 0, 1, false);
                action.addParameter("TxPower", txPower);
                paramOffsetBytes += 1;
                byte[] timeToLive = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, timeToLive, 0, 1, false);
                action.addParameter("TimeToLive", timeToLive);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 7 reads nothing past the opcode; the action holds only the opcode and a
            // zeroed tid.
            case 7:
                action = new MeshAction("ConfigModelApi.getParameters", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 18 reads three single-byte counts in order: TxQueueSize at 3,
            // RelayRepeatCount at 4 and DeviceRepeatCount at 5.
            case 18:
                action = new MeshAction("ConfigModelApi.setMessageParams", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] txQueueSize = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, txQueueSize, 0, 1, false);
                action.addParameter("TxQueueSize", txQueueSize);
                paramOffsetBytes += 1;
                byte[] relayRepeatCount = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, relayRepeatCount, 0, 1, false);
                action.addParameter("RelayRepeatCount", relayRepeatCount);
                paramOffsetBytes += 1;
                byte[] deviceRepeatCount = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, deviceRepeatCount, 0, 1, false);
                action.addParameter("DeviceRepeatCount", deviceRepeatCount);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 19 is the parameterless counterpart of 18 and records just the opcode and
            // tid.
            case 19:
                action = new MeshAction("ConfigModelApi.getMessageParams", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 9 likewise reads no bytes after the opcode.
            case 9:
                action = new MeshAction("ConfigModelApi.discoverDevice", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 11 copies a single Info byte from offset 3 before the tid.
            case 11:
                action = new MeshAction("ConfigModelApi.getInfo", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] info = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, info, 0, 1, false);
                action.addParameter("Info", info);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 1 reads two two-byte fields, Interval at 3 and 4 and ActiveAfterTime at 5 and
            // 6. Case 117 declares a local named interval in the same switch scope, so naming this
            // one interval would not compile.
            case 1:
                action = new MeshAction("WatchdogModelApi.setInterval", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] watchdogInterval = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, watchdogInterval, 0, 2, false);
                action.addParameter("Interval", watchdogInterval);
                paramOffsetBytes += 2;
                byte[] activeAfterTime = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, activeAfterTime, 0, 2, false);
                action.addParameter("ActiveAfterTime", activeAfterTime);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 15 reads Model at 3, GroupIndex at 4, Instance at 5 and a two-byte GroupID at
            // 6 and 7, for an 8-byte payload. The model and groupIndex locals declared here are
            // reassigned by cases 16 and 13.
            case 15:
                action = new MeshAction("GroupModelApi.setModelGroupid", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] model = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, model, 0, 1, false);
                action.addParameter("Model", model);
                paramOffsetBytes++;
                byte[] groupIndex = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, groupIndex, 0, 1, false);
                action.addParameter("GroupIndex", groupIndex);
                paramOffsetBytes++;
                byte[] instance = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, instance, 0, 1, false);
                action.addParameter("Instance", instance);
                paramOffsetBytes++;
                byte[] groupid = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, groupid, 0, 2, false);
                action.addParameter("GroupID", groupid);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 16 reads only the first two fields of case 15's layout, Model at 3 and
            // GroupIndex at 4.
            case 16:
                action = new MeshAction("GroupModelApi.getModelGroupid", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                model = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, model, 0, 1, false);
                action.addParameter("Model", model);
                paramOffsetBytes++;
                groupIndex = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, groupIndex, 0, 1, false);
                action.addParameter("GroupIndex", groupIndex);
                paramOffsetBytes++;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 13 reads just the Model byte at offset 3.
            case 13:
                action = new MeshAction("GroupModelApi.getNumberOfModelGroupids", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                model = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, model, 0, 1, false);
                action.addParameter("Model", model);
                paramOffsetBytes++;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcodes 120 and 122 carry nothing but the opcode; their actions differ only in name
            // and opcode byte.
            case 120:
                action = new MeshAction("FirmwareModelApi.getVersion", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            case 122:
                action = new MeshAction("FirmwareModelApi.updateRequired", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 26 walks five fields: CompanyCode at 3 and 4, TypeEncoding at 5 and 6, a
            // one-byte Size at 7, a three-byte ObjectVersion at 8 to 10 and TargetDestination at
            // 11 and 12, so the payload needs 13 bytes. No tid is added.
            case 26:
                action = new MeshAction("Large_Object_TransferModelApi.announce", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] companyCode = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, companyCode, 0, 2, false);
                action.addParameter("CompanyCode", companyCode);
                paramOffsetBytes += 2;
                byte[] typeEncoding = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, typeEncoding, 0, 2, false);
                action.addParameter("TypeEncoding", typeEncoding);
                paramOffsetBytes += 2;
                byte[] size = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, size, 0, 1, false);
                action.addParameter("Size", size);
                paramOffsetBytes += 1;
                byte[] objectVersion = new byte[3];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, objectVersion, 0, 3, false);
                action.addParameter("ObjectVersion", objectVersion);
                paramOffsetBytes += 3;
                byte[] targetDestination = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, targetDestination, 0, 2, false);
                action.addParameter("TargetDestination", targetDestination);
                paramOffsetBytes += 2;
                break;
            // Extended opcode 0x8200. Parameters start at offset 4 because the opcode took bytes 2
            // and 3: ArbitraryData is bytes 4 to 7 and RspTTL byte 8, for a 9-byte payload, with
            // no tid.
            case 33280:
                action = new MeshAction("PingModelApi.request", handle, (byte)0, null);
                // Extended opcodes get a two-byte opcode parameter so the full masked value, here
                // 33280, fits; the one-byte form used by the other cases could not hold it.
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] arbitraryData = new byte[4];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, arbitraryData, 0, 4, false);
                paramOffsetBytes += 4;
                action.addParameter("ArbitraryData", arbitraryData);
                byte[] rspTTL = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, rspTTL, 0, 1, false);
                action.addParameter("RspTTL", rspTTL);
                paramOffsetBytes += 1;
                break;
            // Extended opcode 0x8300 has no fields of its own.
            case 33536:
                action = new MeshAction("BatteryModelApi.getState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8400: AttractAttention is byte 4 and Duration bytes 5 and 6.
            case 33792:
                action = new MeshAction("AttentionModelApi.setState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] attractAttention = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, attractAttention, 0, 1, false);
                action.addParameter("AttractAttention", attractAttention);
                paramOffsetBytes += 1;
                byte[] duration = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, duration, 0, 2, false);
                action.addParameter("Duration", duration);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8100 reads three two-byte fields back to back at 4 and 5, 6 and 7,
            // 8 and 9. The local bearerProscuous feeds the parameter keyed BearerPromiscuous; only
            // the key is visible to consumers of the action.
            case 33024:
                action = new MeshAction("BearerModelApi.setState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] bearerRelayActive = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, bearerRelayActive, 0, 2, false);
                action.addParameter("BearerRelayActive", bearerRelayActive);
                paramOffsetBytes += 2;
                byte[] bearerEnabled = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, bearerEnabled, 0, 2, false);
                action.addParameter("BearerEnabled", bearerEnabled);
                paramOffsetBytes += 2;
                byte[] bearerProscuous = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, bearerProscuous, 0, 2, false);
                action.addParameter("BearerPromiscuous", bearerProscuous);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8101, one above the setState label, records only opcode and tid.
            case 33025:
                action = new MeshAction("BearerModelApi.getState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 105 reads a flags byte at offset 3 whose bits decide how many address bytes
            // follow from offset 4; the trailing flag parameters are derived from that byte rather
            // than copied from the payload.
            case 105:
                action = new MeshAction("Beacon_ProxyModelApi.add", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] flags = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, flags, 0, 1, false);
                paramOffsetBytes += 1;
                // Only the low three bits count devices, so 0 to 7 addresses follow. For example,
                // flags 0xC3 gives 3 devices, 6 address bytes, HasGroupId 1 and ClearQueue 1.
                int numberOfDevs = flags[0] & 0x07;
                // Each address is two bytes, so the maximum of 7 devices means 14 address bytes
                // ending at offset 17, an 18-byte payload.
                int numberOfDevsSize = numberOfDevs * 2;
                // Bits 0x08, 0x10 and 0x20 of the flags byte are not read by this case.
                int hasGroupID = (flags[0] & 0x40) > 0 ? 1 : 0;
                int clearQueue = (flags[0] & 0x80) > 0 ? 1 : 0;
                // When the low three bits are zero, devices is an empty array and the copy moves
                // zero bytes, so DeviceAddresses is still added but holds nothing.
                byte[] devices = new byte[numberOfDevsSize];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, devices, 0, numberOfDevsSize, false);
                // NumDevices is rebuilt from the masked count, so it stays within 0 to 7 even when
                // the raw flags byte has upper bits set.
                action.addParameter("NumDevices", new byte[]{(byte)(numberOfDevs & 0xFF)});
                // This four-argument addParameter overload also receives 2, matching the bytes per
                // address read above, and the device count.
                action.addParameter("DeviceAddresses", devices, 2, numberOfDevs);
                // Each option is reduced to 0 or 1 rather than passed as its masked bit value such
                // as 0x40.
                action.addParameter("HasGroupId", new byte[]{(byte)hasGroupID});
                action.addParameter("ClearQueue", new byte[]{(byte)clearQueue});
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Same flags layout as the add case, except the 0x80 clear-queue bit is not read here.
            case 106:
                action = new MeshAction("Beacon_ProxyModelApi.remove", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                // The flags byte is again taken from offset 3, with addresses following from
                // offset 4.
                flags = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, flags, 0, 1, false);
                paramOffsetBytes += 1;
                numberOfDevs = flags[0] & 0x07;
                numberOfDevsSize = numberOfDevs * 2;
                hasGroupID = (flags[0] & 0x40) > 0 ? 1 : 0;
                devices = new byte[numberOfDevsSize];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, devices, 0, numberOfDevsSize, false);
                action.addParameter("NumDevices", new byte[]{(byte)(numberOfDevs & 0xFF)});
                action.addParameter("DeviceAddresses", devices, 2, numberOfDevs);
                action.addParameter("HasGroupId", new byte[]{(byte)hasGroupID});
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 108 carries only the opcode; unlike 110, no tid parameter is attached.
            case 108:
                action = new MeshAction("Beacon_ProxyModelApi.getStatus", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                break;
            // Opcode 110 records the opcode and a zeroed tid without reading further bytes.
            case 110:
                action = new MeshAction("Beacon_ProxyModelApi.getDevices", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 96 reads BeaconType at 3, BeaconInterval at 4, a two-byte MeshInterval at 5
            // and 6, MeshTime at 7 and TXPower at 8. The txPower local from case 6 is in scope
            // here, which is why this case's local needs a different name; its key is TXPower, not
            // TxPower.
            case 96:
                action = new MeshAction("BeaconModelApi.setStatus", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] beaconType = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, beaconType, 0, 1, false);
                action.addParameter("BeaconType", beaconType);
                paramOffsetBytes += 1;
                byte[] beaconInterval = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, beaconInterval, 0, 1, false);
                action.addParameter("BeaconInterval", beaconInterval);
                paramOffsetBytes += 1;
                byte[] meshInterval = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, meshInterval, 0, 2, false);
                action.addParameter("MeshInterval", meshInterval);
                paramOffsetBytes += 2;
                byte[] meshTime = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, meshTime, 0, 1, false);
                action.addParameter("MeshTime", meshTime);
                paramOffsetBytes += 1;
                byte[] txPOwer = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, txPOwer, 0, 1, false);
                action.addParameter("TXPower", txPOwer);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 98 reads a single BeaconType byte at offset 3, reassigning the local declared
            // in case 96.
            case 98:
                action = new MeshAction("BeaconModelApi.getBeaconStatus", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                beaconType = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, beaconType, 0, 1, false);
                action.addParameter("BeaconType", beaconType);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 100 reads no parameters.
            case 100:
                action = new MeshAction("BeaconModelApi.getTypes", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 104 reads one PayloadType byte at offset 3 and attaches no tid.
            case 104:
                action = new MeshAction("BeaconModelApi.getPayload", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] payloadType = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, payloadType, 0, 1, false);
                action.addParameter("PayloadType", payloadType);
                paramOffsetBytes += 1;
                break;
            // Opcode 117 reads a two-byte Interval at offsets 3 and 4.
            case 117:
                action = new MeshAction("TimeModelApi.setState", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] interval = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, interval, 0, 2, false);
                action.addParameter("Interval", interval);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 118 has no fields beyond the opcode.
            case 118:
                action = new MeshAction("TimeModelApi.getState", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8901 reads a one-byte State at offset 4.
            case 35073:
                action = new MeshAction("PowerModelApi.setState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] state = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, state, 0, 1, false);
                paramOffsetBytes += 1;
                action.addParameter("State", state);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcodes 0x8904 and 0x8903 carry no fields; switch labels need not be in
            // numeric order, and these two are not.
            case 35076:
                action = new MeshAction("PowerModelApi.getState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            case 35075:
                action = new MeshAction("PowerModelApi.toggleState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 82 reads nothing past the opcode.
            case 82:
                action = new MeshAction("ActionModelApi.getActionStatus", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 86 reads a one-byte ActionID at offset 3.
            case 86:
                action = new MeshAction("ActionModelApi.get", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] actionID = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, actionID, 0, 1, false);
                action.addParameter("ActionID", actionID);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 84 copies four bytes from offsets 3 to 6 as one ActionIDS parameter; the
            // decoder does not split them into separate identifiers.
            case 84:
                action = new MeshAction("ActionModelApi.delete", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] actionIDs = new byte[4];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, actionIDs, 0, 4, false);
                action.addParameter("ActionIDS", actionIDs);
                paramOffsetBytes += 4;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 68 reads a two-byte DeviceID at 3 and 4, reassigning the deviceID local
            // declared in case 5.
            case 68:
                action = new MeshAction("TrackerModelApi.find", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                deviceID = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, deviceID, 0, 2, false);
                action.addParameter("DeviceID", deviceID);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Opcode 72 reads three one-byte thresholds at 3, 4 and 5, a two-byte
            // CacheDeleteInterval at 6 and 7, DelayOffset at 8, DelayFactor at 9 and a two-byte
            // ReportDest at 10 and 11, so 12 bytes in all; no tid is added.
            case 72:
                action = new MeshAction("TrackerModelApi.setProximityConfig", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] rssi0 = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, rssi0, 0, 1, false);
                action.addParameter("Zone0RssiThreshold", rssi0);
                paramOffsetBytes++;
                byte[] rssi1 = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, rssi1, 0, 1, false);
                action.addParameter("Zone1RssiThreshold", rssi1);
                paramOffsetBytes++;
                byte[] rssi2 = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, rssi2, 0, 1, false);
                action.addParameter("Zone2RssiThreshold", rssi2);
                paramOffsetBytes++;
                byte[] cacheDeleteInterval = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, cacheDeleteInterval, 0, 2, false);
                action.addParameter("CacheDeleteInterval", cacheDeleteInterval);
                paramOffsetBytes += 2;
                byte[] delayOffset = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, delayOffset, 0, 1, false);
                action.addParameter("DelayOffset", delayOffset);
                paramOffsetBytes++;
                byte[] delayFactor = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, delayFactor, 0, 1, false);
                action.addParameter("DelayFactor", delayFactor);
                paramOffsetBytes++;
                byte[] reportDest = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, reportDest, 0, 2, false);
                action.addParameter("ReportDest", reportDest);
                paramOffsetBytes += 2;
                break;
            // Opcode 71 yields an action holding only the opcode parameter.
            case 71:
                action = new MeshAction("TrackerModelApi.clearCache", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                break;
            // Opcode 64 lays out three two-byte fields, Interval at 3 and 4, SideEffects at 5 and
            // 6 and ToDestinationID at 7 and 8, then TxPower, NumAnnounces and AnnounceInterval as
            // bytes 9, 10 and 11, so it needs a 12-byte payload.
            case 64:
                action = new MeshAction("AssetModelApi.setState", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                byte[] assetInterval = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, assetInterval, 0, 2, false);
                action.addParameter("Interval", assetInterval);
                paramOffsetBytes += 2;
                byte[] sideEffects = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, sideEffects, 0, 2, false);
                action.addParameter("SideEffects", sideEffects);
                paramOffsetBytes += 2;
                byte[] toDestinationID = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, toDestinationID, 0, 2, false);
                action.addParameter("ToDestinationID", toDestinationID);
                paramOffsetBytes += 2;
                byte[] assetTxPower = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, assetTxPower, 0, 1, false);
                action.addParameter("TxPower", assetTxPower);
                paramOffsetBytes += 1;
                byte[] numAnnounces = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, numAnnounces, 0, 1, false);
                action.addParameter("NumAnnounces", numAnnounces);
                paramOffsetBytes += 1;
                byte[] announceInterval = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, announceInterval, 0, 1, false);
                action.addParameter("AnnounceInterval", announceInterval);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            case 65:
                action = new MeshAction("AssetModelApi.getState", handle, (byte)0, null);
                opCodeParam = new byte[1];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 1, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8A01, the value traced in the opcode example above, reads one
            // Level byte at offset 4.
            case 35329:
                action = new MeshAction("LightModelApi.setLevel", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] level = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, level, 0, 1, false);
                action.addParameter("Level", level);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8A07 has no fields.
            case 35335:
                action = new MeshAction("LightModelApi.getState", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8A03: Level at 4, then Red, Green and Blue at 5, 6 and 7 and a
            // two-byte ColorDuration at 8 and 9. Its level goes under the same Level key as
            // setLevel but through a separately named local.
            case 35331:
                action = new MeshAction("LightModelApi.setRgb", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] setRGBlevel = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, setRGBlevel, 0, 1, false);
                action.addParameter("Level", setRGBlevel);
                paramOffsetBytes += 1;
                byte[] red = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, red, 0, 1, false);
                action.addParameter("Red", red);
                paramOffsetBytes += 1;
                byte[] green = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, green, 0, 1, false);
                action.addParameter("Green", green);
                paramOffsetBytes += 1;
                byte[] blue = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, blue, 0, 1, false);
                action.addParameter("Blue", blue);
                paramOffsetBytes += 1;
                byte[] colorDuration = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, colorDuration, 0, 2, false);
                action.addParameter("ColorDuration", colorDuration);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8A05: Power at 4, Level at 5, then LevelDuration, Sustain and
            // Decay as two-byte fields at 6 and 7, 8 and 9, 10 and 11. The level local declared in
            // case 35329 is reassigned here.
            case 35333:
                action = new MeshAction("LightModelApi.setPowerLevel", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] power = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, power, 0, 1, false);
                action.addParameter("Power", power);
                paramOffsetBytes++;
                level = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, level, 0, 1, false);
                action.addParameter("Level", level);
                paramOffsetBytes++;
                byte[] levelDuration = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, levelDuration, 0, 2, false);
                action.addParameter("LevelDuration", levelDuration);
                paramOffsetBytes += 2;
                byte[] sustain = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, sustain, 0, 2, false);
                action.addParameter("Sustain", sustain);
                paramOffsetBytes += 2;
                byte[] decay = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, decay, 0, 2, false);
                action.addParameter("Decay", decay);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8A06 reads a two-byte ColorTemperature at 4 and 5 and a two-byte
            // TempDuration at 6 and 7.
            case 35334:
                action = new MeshAction("LightModelApi.setColorTemp", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] colorTemuprature = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, colorTemuprature, 0, 2, false);
                action.addParameter("ColorTemperature", colorTemuprature);
                paramOffsetBytes += 2;
                byte[] tempDuration = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, tempDuration, 0, 2, false);
                action.addParameter("TempDuration", tempDuration);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8A0A reads a Level byte at 4 and a two-byte Duration at 5 and 6.
            case 35338:
                action = new MeshAction("LightModelApi.setWhite", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] whiteLevel = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, whiteLevel, 0, 1, false);
                action.addParameter("Level", whiteLevel);
                paramOffsetBytes++;
                byte[] whiteDurationinMs = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, whiteDurationinMs, 0, 2, false);
                action.addParameter("Duration", whiteDurationinMs);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0x8A0C carries nothing after the opcode.
            case 35340:
                action = new MeshAction("LightModelApi.getWhite", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0xEF10 reads a six-byte ExtensionHash at 4 to 9, a two-byte
            // ProposedOpCode at 10 and 11 and a Range byte at 12, with no tid; the proposed opcode
            // stays as raw bytes rather than being combined into an int like the decoded opcode.
            case 61200:
                action = new MeshAction("ExtensionModelApi.request", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] extensionHash = new byte[6];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, extensionHash, 0, 6, false);
                action.addParameter("ExtensionHash", extensionHash);
                paramOffsetBytes += 6;
                byte[] proposedOpCode = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, proposedOpCode, 0, 2, false);
                action.addParameter("ProposedOpCode", proposedOpCode);
                paramOffsetBytes += 2;
                byte[] range = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, range, 0, 1, false);
                action.addParameter("Range", range);
                paramOffsetBytes += 1;
                break;
            // Extended opcode 0xEF40 reads a two-byte Flag at 4 and 5, then Mode, RSSI and
            // RSSI_BIN at 6, 7 and 8. The flag local declared here is reassigned by the next three
            // cases with other sizes and keys.
            case 61248:
                action = new MeshAction("DiagnosticModelApi.state", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] flag = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, flag, 0, 2, false);
                action.addParameter("Flag", flag);
                paramOffsetBytes += 2;
                byte[] mode = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, mode, 0, 1, false);
                action.addParameter("Mode", mode);
                paramOffsetBytes += 1;
                byte[] rssi = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, rssi, 0, 1, false);
                action.addParameter("RSSI", rssi);
                paramOffsetBytes += 1;
                byte[] rssi_bin = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, rssi_bin, 0, 1, false);
                action.addParameter("RSSI_BIN", rssi_bin);
                paramOffsetBytes += 1;
                break;
            // Extended opcode 0xEF41 reads only the two-byte Flag at 4 and 5 and then adds a tid,
            // which the state case above does not.
            case 61249:
                action = new MeshAction("DiagnosticModelApi.getStats", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                flag = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, flag, 0, 2, false);
                action.addParameter("Flag", flag);
                paramOffsetBytes += 2;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
            // Extended opcode 0xEF01 stores bytes 4 and 5 as TransmissionRateAndTxPower, then four
            // single bytes at 6 to 9; no tid.
            case 61185:
                action = new MeshAction("TuningModelApi.probe", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                flag = new byte[2];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, flag, 0, 2, false);
                action.addParameter("TransmissionRateAndTxPower", flag);
                paramOffsetBytes += 2;
                byte[] numAudibleNeighbors = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, numAudibleNeighbors, 0, 1, false);
                action.addParameter("NumAudibleNeighbours", numAudibleNeighbors);
                paramOffsetBytes += 1;
                byte[] averageNumOfNeighbors = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, averageNumOfNeighbors, 0, 1, false);
                action.addParameter("AverageNumNeighbours", averageNumOfNeighbors);
                paramOffsetBytes += 1;
                byte[] scanDutyCycle = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, scanDutyCycle, 0, 1, false);
                action.addParameter("ScanDutyCycle", scanDutyCycle);
                paramOffsetBytes += 1;
                byte[] batteryState = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, batteryState, 0, 1, false);
                action.addParameter("BatteryState", batteryState);
                paramOffsetBytes += 1;
                break;
            // Extended opcode 0xEF02 reassigns flag to a four-byte array and copies bytes 4 to 7
            // as MissingReplyParts, with no tid.
            case 61186:
                action = new MeshAction("TuningModelApi.getStats", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                flag = new byte[4];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, flag, 0, 4, false);
                action.addParameter("MissingReplyParts", flag);
                paramOffsetBytes += 4;
                break;
            // Extended opcode 0xEF05 reads seven single bytes in order from offset 4 to 10, then
            // adds a tid.
            case 61189:
                action = new MeshAction("TuningModelApi.setConfig", handle, (byte)0, null);
                opCodeParam = new byte[2];
                ByteUtils.writeInt(opCode, opCodeParam, 0, 2, false);
                action.addParameter("opcode", opCodeParam);
                byte[] numHighRatio = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, numHighRatio, 0, 1, false);
                action.addParameter("NumeratorHighTrafficNeighRatio", numHighRatio);
                paramOffsetBytes += 1;
                byte[] numNormalRatio = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, numNormalRatio, 0, 1, false);
                action.addParameter("NumeratorNormalTrafficNeighRatio", numNormalRatio);
                paramOffsetBytes += 1;
                byte[] denominatorRatio = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, denominatorRatio, 0, 1, false);
                action.addParameter("DenominatorTrafficNeighRatio", denominatorRatio);
                paramOffsetBytes += 1;
                byte[] normalGoal = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, normalGoal, 0, 1, false);
                action.addParameter("NormalGoalValue", normalGoal);
                paramOffsetBytes += 1;
                byte[] highGoal = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, highGoal, 0, 1, false);
                action.addParameter("HighGoalValue", highGoal);
                paramOffsetBytes += 1;
                byte[] currentScan = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, currentScan, 0, 1, false);
                action.addParameter("CurrentScanDutyCycle", currentScan);
                paramOffsetBytes += 1;
                byte[] ackRequest = new byte[1];
                ByteUtils.copyInto(pduPayload, paramOffsetBytes, ackRequest, 0, 1, false);
                action.addParameter("AckRequest", ackRequest);
                paramOffsetBytes += 1;
                tid = new byte[1];
                action.addParameter("tid", tid);
                break;
        }

        // Null here means the opcode had no case; a caller that uses the result without testing
        // for null fails on any unrecognised opcode.
        return action;
    }
}
