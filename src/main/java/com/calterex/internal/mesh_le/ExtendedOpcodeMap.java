/*
 * Holds, for each opcode, the shortest packet that McpProcessor accepts before a handler runs, so
 * a handler's fixed-offset reads stay inside the packet. Plain opcodes use keys 0x00 to 0xFF.
 * Extended opcodes (first byte 0xEF) use the keys that combineOpcode builds, so lookups must
 * combine the two bytes the same way to match these entries.
 */
package com.calterex.internal.mesh_le;

import java.util.HashMap;
import java.util.Map;

/**
 * Minimum packet length of every opcode the MCP state machine handles. McpProcessor.handleLocally
 * drops a received packet whose opcode is not listed here (unless a response opcode was registered
 * for it) or that is shorter than its minimum. The minimum is the highest offset the opcode's
 * handler reads, plus one; for fields of variable length, the fixed part. Replies decoded by the
 * McpMessageProcessor registry are entered as McpProcessor's static block registers them (the 8-byte
 * header, or the end of the furthest field); the static block below lists those with their own handler.
 */
final class ExtendedOpcodeMap {

    /**
     * Written by the static block below and by McpProcessor's static block; an opcode put twice
     * keeps the last length written.
     */
    static final Map<Integer, Integer> minimumLengths = new HashMap<Integer, Integer>();

    static {
        // Opcodes with their own handler in McpStateMachine.
        put(0x00, 9);    // watchdog: response size at 8, data after it
        put(0x0C, 17);   // device info: type at 8, up to 8 bytes at 9..16
        put(0x1A, 8);    // large object announce: header only
        put(0x21, 9);    // sensor types: types from 8, tid last
        // Each minimum is the last byte read plus one: the value starts at index 10, so the length
        // is 11.
        put(0x26, 11);   // sensor value: type at 8..9, value from 10
        put(0x28, 11);
        put(0x31, 9);    // actuator types
        put(0x35, 11);   // actuator value
        put(0x50, 10);   // action fragment: sequence at 8, data, tid last
        put(0x51, 9);    // action fragment acknowledgement: sequence at 8
        put(0x66, 9);    // beacon payload fragment: index at 8, data after it
        put(0x67, 13);   // beacon payload acknowledgement: ack at 9..10, id at 11..12
        put(0x6F, 10);   // proxy list fragment: index at 8, data from 10
        put(0x70, 10);   // stream open: length at 8..9
        put(0x71, 10);   // stream chunk: offset at 8..9, data from 10
        put(0x72, 10);   // stream acknowledgement: offset at 8..9
        put(0x73, 9);    // datagram: data from 8
        // An extended key: 0xEF followed by sub-byte 0x10 gives 0xEF10. Byte 8 holds that
        // sub-byte, so the fields start at 9.
        put(0xEF10, 18); // proposed opcodes: hash at 9..14, opcode at 15..16, count at 17
        put(0xEF11, 18); // proposal rejected: hash at 9..14, opcode at 15..16, reason at 17
        put(0xEF30, 17); // interest: id at 9..16
        put(0xEF42, 18); // diagnostic stats: type at 9..10, data at 11..17 (tid last)
    }

    private static void put(int opcode, int minimumLength) {
        minimumLengths.put(opcode, minimumLength);
    }

    /**
     * @return the 16-bit key of an extended opcode: its first byte high, its second byte low
     */
    static int combineOpcode(byte opcodeExtended, byte opcodeLower) {
        // The masks stop sign extension. (byte) 0xEF is -17, which shifted left by 8 would be
        // 0xFFFFEF00 without & 0xff. With the masks, bytes 0xEF and 0x42 give 0xEF42.
        return ((opcodeExtended & 0xff) << 8) | (opcodeLower & 0xff);
    }
}
