package com.calterex.internal.mesh_le;

import com.calterex.ixteno.SensorValue;

/**
 * Builder helpers for key and sensor request packets.
 *
 * <p>Packets are built with {@link McpProcessor} and either transmitted immediately
 * or queued for later delivery.</p>
 */
public final class ConfigCommands {
    public static int sendRetries = 5;
    
   	/**
    * Sends keyed data to a node.
    * @param destId  The destination node to send the command to
    * @param iv      The IV bytes
    * @param encKeysAndSignature  The encrypted keys and signature
    * @param networkImmediate Whether or not the send should be immediate
    *
    * @return The transmit result when sent immediately, otherwise 0
    */
    public static int sendKeyedData(int destId, byte[] iv, byte[] encKeysAndSignature, boolean networkImmediate) {
    	int result = 0;
        // Header 8 bytes, 2 IV bytes, the keys, plus 1 command byte on immediate sends. Example:
        // 16 key bytes gives 26 queued or 27 immediate.
        int len = 10 + encKeysAndSignature.length + (networkImmediate ? 1 : 0);
        McpProcessor handler = McpProcessor.awaitHandler();
        Packet packet = handler.buildPacket(len,
        		networkImmediate ? (byte) 51 : (byte) 50, 
        				handler.getSequence(),
        				destId);

        if (packet.getHops() < 20) {
        	packet.setHops(20);
        }
        // The keys are written from offset 10 after this, so only two IV bytes keep their place.
        packet.writeBytes(iv, 0, 8, iv.length, false);
        packet.writeBytes(encKeysAndSignature, 0, 10, encKeysAndSignature.length, false);

        // Only immediate packets carry the trailing command byte. Queued packets return 0.
        if (networkImmediate) {
            packet.setByte(handler.nextCommandByte(), packet.getDataLength() - 1);
            result = handler.transmitPacket(packet, 10, null, 221);
        } else {
            handler.queuePacket(packet);
        }
        return result;

    }    

    
	/** 
     * Sends a request for a reading from a nominated sensor
     * @param destId  The destination device to send the command to
     * @param sensor The sensor to query
    * */
	public static int requestReading(int destId, SensorValue.SensorType sensor) {
        McpProcessor handler = McpProcessor.awaitHandler();
        // 11 bytes: sensor at 8..9, command byte at 10.
        Packet packet = handler.buildPacket(11, (byte) 48, handler.getSequence(), destId);
        if (packet.getHops() < 20) {
        	packet.setHops(20);
        }
        packet.writeInt(sensor.ordinal(), 8, 2, true);
        packet.writeInt(handler.nextCommandByte(), 10, 1, false);
		return handler.transmitPacket(packet, 11, null, 220);
	}
	
	/** 
     * Sends a status request for a nominated sensor
     * @param destId  The destination device to send the command to
     * @param sensor The sensor to query
    * */
	public static int requestSensorStatus(int destId, SensorValue.SensorType sensor) {
        McpProcessor handler = McpProcessor.awaitHandler();
		// 11 bytes: sensor at 8..9, command byte at 10.
		Packet packet = handler.buildPacket(11, (byte) 52, handler.getSequence(), destId);
        if (packet.getHops() < 20) {
        	packet.setHops(20);
        }
		packet.writeInt(sensor.ordinal(), 8, 2, true);
		packet.writeInt(handler.nextCommandByte(), 10, 1, false);
        return handler.transmitPacket(packet, 10, null, 221);
	}
	

    
}
