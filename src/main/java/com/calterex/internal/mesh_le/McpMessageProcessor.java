/*
 * Maps MCP opcodes to Android Handler message codes and field layouts, then turns a matching
 * received packet into a Message whose Bundle holds the decoded fields. Each opcode is registered
 * once through registerOpcode or registerExtendedOpcode, followed by chained addField calls. These
 * calls also record, in ExtendedOpcodeMap.minimumLengths, the furthest byte any field reaches.
 * dispatch looks the opcode up in the shared static registry, rejects packets shorter than the
 * processor's expected length, and otherwise hands the packet to sendMessage.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

final class McpMessageProcessor {

    /**
     * Keyed by the opcode masked to 8 bits, or by the extended byte shifted left 8 and ORed with
     * the lower byte; a second registration under the same key replaces the first.
     */
    private static HashMap<Integer, McpMessageProcessor> registry   = new HashMap<Integer, McpMessageProcessor>();

    private int messageWhat;
    /**
     * Starts at 8 for the header and grows by each field's length, so it is a byte count rather
     * than the furthest offset; for opcode 0x14, with three 1-byte fields, it ends at 11.
     */
    private int expectedLength;
    private int opcodeKey;

    private class MessageField
    {
        public FieldType fieldType;
        public int offset;
        public int length;
        /**
         * Passed as the last argument to the Packet read calls for INT, LONG and BYTE_ARRAY
         * fields; BYTE and BOOLEAN reads ignore it.
         */
        public boolean enabled  = true;
        public String bundleKey;

        public MessageField(FieldType fieldType, int offset, int length, String bundleKey)
        {
            this.fieldType  = fieldType;
            this.offset = offset;
            this.length = length;
            this.bundleKey = bundleKey;
        }
    }

    enum FieldType
    {
        UNKNOWN,
        INT,
        LONG,
        BYTE_ARRAY,
        BYTE,
        BOOLEAN
    }

    private ArrayList<MessageField> fields = new ArrayList<MessageField>();

    static McpMessageProcessor registerOpcode(byte opcode, int messageWhat)
    {
        McpMessageProcessor processor   = new McpMessageProcessor();
        processor.messageWhat = messageWhat;
        processor.expectedLength = 8;

        registry.put(opcode & 0xff, processor);
        processor.opcodeKey = opcode & 0xff;
        // Seeds the minimum length with the 8 header bytes; addField can only raise it.
        ExtendedOpcodeMap.minimumLengths.put(processor.opcodeKey, 8);

        return processor;
    }

    static McpMessageProcessor registerExtendedOpcode(byte opcodeExtended, byte opcodeLower,int messageWhat)
    {
        McpMessageProcessor processor   = new McpMessageProcessor();
        processor.messageWhat = messageWhat;
        processor.expectedLength = 8;

        registry.put(((opcodeExtended & 0xff) << 8) | (opcodeLower & 0xff), processor);
        // The minimum-length entry is keyed by ExtendedOpcodeMap.combineOpcode, the same call
        // handleLocally uses to build its lookup key.
        processor.opcodeKey = ExtendedOpcodeMap.combineOpcode(opcodeExtended, opcodeLower);
        ExtendedOpcodeMap.minimumLengths.put(processor.opcodeKey, 8);
        return processor;
    }

    static McpMessageProcessor findMessage(int opcode)
    {
        return registry.get(opcode);
    }

    static boolean dispatch(int opcode, Handler handler, int requestId, Packet packet)
    {
        if (registry.containsKey(opcode))
        {
            McpMessageProcessor processor = registry.get(opcode);
            // Compares against the summed field lengths, not the minimumLengths entry: extended
            // opcode 0x89/0x05, with one 1-byte field at offset 9, needs 9 bytes here but 10 in
            // minimumLengths.
            if (packet.getDataLength() < processor.expectedLength)
            {
                Log.e("McpMessageProcessor", "MCP packet with opcode " + String.format("0x%x", opcode) + " is too short");
                return false;
            }
            else
            {
                registry.get(opcode).sendMessage(handler, requestId, packet);
                return true;
            }

        }

        return false;
    }


    McpMessageProcessor addField(FieldType fieldType, int offset, int length, String bundleData)
    {
        MessageField field  = new MessageField(fieldType, offset, length, bundleData);
        fields.add(field);
        expectedLength += length;
        // Keeps the largest offset plus length seen so far; for 0x0E the fields at 8 and 9 leave
        // the entry at max(8, 9, 10) = 10.
        ExtendedOpcodeMap.minimumLengths.merge(opcodeKey, offset + length, Math::max);
        return this;
    }

    void sendMessage(Handler handler, int requestId, Packet packet)
    {
        Message message = handler.obtainMessage(messageWhat);

        // A processor with no fields sends a bare Message carrying only its what code, with no
        // Bundle.
        if (fields.size() > 0)
        {
            Bundle bundle   = new Bundle();
            // The header values at offsets 3 and 5 go into every Bundle before the fields, so a
            // field using the same key later in the loop overwrites them.
            bundle.putInt("DeviceIdSrc", packet.readInt(3, 2, true));
            bundle.putInt("DESTDEVICEID", packet.readInt(5, 2, true));
            bundle.putInt("MESHREQUESTID", requestId);
            for (MessageField field : fields)
            {
                // A field of type UNKNOWN matches no case and adds nothing to the Bundle.
                switch (field.fieldType)
                {
                    case INT:
                        bundle.putInt(field.bundleKey, packet.readInt(field.offset, field.length, field.enabled));
                        break;

                    case LONG:
                        bundle.putLong(field.bundleKey, packet.readLong(field.offset, field.length, field.enabled));
                        break;

                    case BYTE_ARRAY:
                        bundle.putByteArray(field.bundleKey, packet.readBytes(field.offset, field.length, field.enabled));
                        break;

                    case BYTE:
                        bundle.putByte(field.bundleKey, packet.getByte(field.offset));
                        break;

                    case BOOLEAN:
                        // The byte is signed, so only values 1 to 127 read as true; 0x80 to 0xFF
                        // read as false.
                        bundle.putBoolean(field.bundleKey, packet.getByte(field.offset) > 0);
                        break;
                }
            }

            message.setData(bundle);
        }

        message.sendToTarget();
    }

    int getMessageWhat()
    {
        return messageWhat;
    }

}
