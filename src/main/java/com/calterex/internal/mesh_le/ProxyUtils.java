/*
 * Checks whether an opcode is taken. It consults McpProcessor's registered response opcodes first
 * and the MCP message registry only when that check fails.
 */
package com.calterex.internal.mesh_le;

final class ProxyUtils {

    /**
     * An opcode is in use when a response opcode was registered for it or the MCP registry
     * decodes it.
     */
    static boolean isOpcodeInUse(int opcode) {
        return McpProcessor.awaitHandler().containsSeenId(opcode) || McpMessageProcessor.findMessage(opcode) != null;
    }
}
