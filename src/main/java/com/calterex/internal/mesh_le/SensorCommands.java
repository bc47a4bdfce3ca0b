package com.calterex.internal.mesh_le;

import com.calterex.ixteno.SensorValue;

/**
 * Factory for outbound sensor packets.
 *
 * <p>Each helper builds a packet with {@link McpProcessor} and either transmits it
 * or queues it for later delivery.</p>
 */
public final class SensorCommands {
    public static int retryLimit = 4;
    
    public static int pollInterval = 4;

    /**
    * Sends a sensor query
    * @param destId  The destination device to query
    * @param sensor1  The first sensor to query
    * @param sensor2	The second sensor to query, or null if only one is needed
    */
    public static int sendSensorQuery(int destId, SensorValue.SensorType sensor1, SensorValue.SensorType sensor2) {
        // Length is 8 header bytes, 2 per sensor and 1 command byte. One sensor gives 11 (command
        // at 10); two give 13 (second sensor at 10..11, command at 12).
        int len = 10 + (null == sensor2 ? 0 : 2) + 1;
        McpProcessor handler = McpProcessor.awaitHandler();
        Packet packet = handler.buildPacket(len, (byte) 39, handler.getSequence(), destId);

        // Raises the hop count to a floor of 20 and never lowers a larger value. The other command
        // builders repeat this step.
        if (packet.getHops() < 20) {
        	packet.setHops(20);
        }
        
        packet.writeInt(sensor1.ordinal(), 8, 2, true);
        if (sensor2 != null) {
            packet.writeInt(sensor2.ordinal(), 10, 2, true);
        }
        // Goes in the last slot, len - 1, which moves to 12 when a second sensor is present, so it
        // never overlaps a sensor field.
        packet.setByte(handler.nextCommandByte(), len - 1);
        return handler.transmitPacket(packet, 8, null, 217);
    }
    
    /**
     * Layout is header, 2 IV bytes at 8, encAndSign from 10, then an optional 2-byte authHeader
     * plus authData, then a command byte on immediate sends only. authHeader is read only when
     * authData is non-null.
     */
    public static int sendSecureData(int deviceID, byte[] iv, byte[] encAndSign, byte[] authHeader, byte[] authData, boolean immediate) {
    	McpProcessor handler = McpProcessor.awaitHandler();

    	// Example: 16 bytes of encAndSign, 4 of authData, immediate gives 10 + 16 + (2 + 4) + 1 =
    	// 33.
    	int packetSize = 10 + encAndSign.length +
                        (authData == null ? 0 : 2 + authData.length) +
                        (immediate ? 1 : 0);
    	
        Packet packet = handler.buildPacket(packetSize, immediate ? (byte) 37 : (byte) 38, handler.getSequence(), deviceID);
        if (packet.getHops() < 20) {
        	packet.setHops(20);
        }
        
        // Only the first two IV bytes are copied, filling offsets 8..9 before encAndSign starts at
        // 10.
        packet.writeBytes(iv, 0, 8, 2, false);
        packet.writeBytes(encAndSign, 0, 10, encAndSign.length, false);
        int pos = 10 + encAndSign.length;

        if (authData != null) {
	        packet.writeBytes(authHeader, 0, pos, 2, false);
	        pos += 2;

            packet.writeBytes(authData, 0, pos, authData.length, false);
            pos += authData.length;
        }

        // A queued packet is not transmitted here, so the result stays 0 for it.
        int status = 0;

        if (immediate) {
            // pos now equals packetSize - 1, the slot the immediate +1 reserved.
            packet.setByte(handler.nextCommandByte(), pos);
            status = handler.transmitPacket(packet, 8, null, 217);
        }
        else {
            handler.queuePacket(packet);
        }
        return status;	
    }
    
    
    /**
    * Send a request for a reading from a sensor to a remote node
    * @param destId  The destination device to send the command to
    * @param sensor The sensor to query
    * */
	public static int requestSensor(int destId, SensorValue.SensorType sensor) {
        McpProcessor handler = McpProcessor.awaitHandler();
		// 11 bytes: sensor at 8..9, command byte at 10.
		Packet request = handler.buildPacket(11, (byte) 32, handler.getSequence(), destId);
        if (request.getHops() < 20) {
        	request.setHops(20);
        }
		request.writeInt(sensor.ordinal(), 8, 2, true);
        request.writeInt(handler.nextCommandByte(), 10, 1, true);
        return handler.transmitPacket(request, 9, null, 218);
	}
	
    /**
    * Send a one-byte value for a sensor to a remote node
    * @param toTx  The destination device to send the command to
    * @param sensor The sensor to update
    * @param val The value to send
    * */
	public static int setSensorValue(int toTx, SensorValue.SensorType sensor, int val) {
        McpProcessor handler = McpProcessor.awaitHandler();
		// 12 bytes: sensor at 8..9, the one-byte value at 10, command byte at 11.
		Packet packet = handler.buildPacket(12, (byte) 34, handler.getSequence(), toTx);
        if (packet.getHops() < 20) {
        	packet.setHops(20);
        }
		packet.writeInt(sensor.ordinal(), 8, 2, true);
		packet.writeInt(val, 10, 1, true);
		packet.writeInt(handler.nextCommandByte(), 11, 1, true);
        return handler.transmitPacket(packet, 36);
	}
	
	/**
	* Send a clear request for the nominated sensor to a remote node
	* 
    * @param toTx  The destination device to send the command to
    * @param sensor The sensor to clear
	* 
	* */
	public static int clearSensor(int toTx, SensorValue.SensorType sensor) {
        McpProcessor handler = McpProcessor.awaitHandler();
		// 11 bytes: sensor at 8..9, command byte at 10.
		Packet packet = handler.buildPacket(11, (byte) 35, handler.getSequence(), toTx);
        if (packet.getHops() < 20) {
        	packet.setHops(20);
        }
		packet.writeInt(sensor.ordinal(), 8, 2, true);
		packet.writeInt(handler.nextCommandByte(), 10, 1, true);
        return handler.transmitPacket(packet, 36);
	}
	
}
