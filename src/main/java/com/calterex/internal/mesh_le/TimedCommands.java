package com.calterex.internal.mesh_le;

/**
 * Packet builders for triggered mode operations.
 *
 * <p>Each helper produces a raw packet and either transmits or queues it via
 * {@link McpProcessor}.</p>
 */
public final class TimedCommands {

	static public int payloadLength = 16;

	/** 
    * Sends trigger mode value
    * @param destId  The destination node to send the command to
    * @param mode The trigger mode
    */
    public static int sendModeValue(int destId, int mode) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 11 bytes: mode at 8..9, command byte at 10. Unlike the sensor builders, the hop count is
        // left as built.
        Packet packet = handler.buildPacket(11, (byte) 117, handler.getSequence(), destId);
        packet.writeInt(mode, 8, 2, true);
        packet.setByte(handler.nextCommandByte(), 10);
        int status = handler.transmitPacket(packet, 119);
        return status;
    }
    
    /**
    * Sends triggered mode request
    * @param destId  The destination node to send the command to
    */
    public static int requestMode(int destId) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 9 bytes: header plus the command byte at 8, with no payload.
        Packet packet = handler.buildPacket(9, (byte) 118, 
        									handler.getSequence(), destId);
        packet.setByte(handler.nextCommandByte(), 8);
        int status = handler.transmitPacket(packet, 119);
        return status;

    }
    

    /**
    * Queues a triggered command
    * @param time  The time value, written as 6 bytes
    * @param command The trigger command
    * @param enabled Whether the trigger is enabled
    */
    public static void sendTimedCommand(long time, byte command, boolean enabled) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 16 bytes, addressed to 0: time at 8..13, command at 14, enabled flag at 15. It carries
        // no sequence command byte.
        Packet packet = handler.buildPacket(16, (byte) 127, 
        									handler.getSequence(), 0);
        // Only 6 bytes are written, so a time needing more than 48 bits does not fit.
        packet.writeLong(time, 8, 6, true);
        packet.setByte(command, 14);
        packet.setByte(enabled ? (byte) 1 : 0, 15);
        packet.setTtl(0);
        handler.queuePacket(packet);
    }

    
}
