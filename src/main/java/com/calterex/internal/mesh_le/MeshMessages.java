package com.calterex.internal.mesh_le;

import android.os.Bundle;

import com.calterex.ixteno.MeshAction;

/**
 * A static class for sending mesh control protocol commands.
 */
public final class MeshMessages {

	public static int PROTOCOL_VERSION = 0x22;
	private static int RETRY_LIMIT = 0x0B;
	static int CHANNEL = 0x20;
	static int MAX_PAYLOAD = 0xC0;
	static int SEQUENCE_MASK = 0x03;
	
	/**
	 * Adds the mesh time offset of 1420070400 seconds to the supplied value.
	 * @param javaTime A time value in seconds.
	 * @return The supplied value plus the offset.
	 */
	public static long toMeshTime(long javaTime) {
		// Example: toMeshTime(100) returns 1420070500.
		return javaTime + 1420070400L;
	}
	
	/**
	 * Subtracts the mesh time offset of 1420070400 seconds from the supplied value.
	 * @param meshTime A time value in seconds.
	 * @return The supplied value minus the offset.
	 */
	public static long fromMeshTime(long meshTime) {
		// Example: fromMeshTime(1420070500) returns 100. sendActionWithTime passes its time
		// through this method.
		return meshTime - 1420070400;
	}
	
	/**
	 * Sends an action command that carries a trigger time.
	 * @param destinationAddress The destination mesh address.
	 * @param command	A command identifier.
	 * @param action	An action object.
	 * @param time		The time value; the mesh time offset is subtracted before it is written as 4 bytes.
	 * @param fourthParam16b Written as 3 bytes after the time. When 0, this and the next field are left out.
	 * @param fourthParam24b Written as 2 bytes after the previous field.
	 * @return The result of the send request.
	 */
	public static int sendActionWithTime(int destinationAddress, int command, MeshAction action,
			long time, int fourthParam16b, int fourthParam24b) {
		Bundle params = new Bundle();
		// build mesh action data payload
		byte[] actionVector = McpProcessor.awaitHandler().encodeAction(action);
		// Type 2 carries only the 4-byte value. Type 3 adds the 3-byte and 2-byte fields.
		int actionType = fourthParam16b == 0 ? 2 : 3;
		// Layout is 2 header bytes, the action, 1 type byte and 4 value bytes (+7), plus 5 for
		// type 3. Example: a 6-byte action gives 13 bytes, or 18 with type 3.
		byte[] dataVector = new byte[actionVector.length + 7 + (actionType == 3 ? 5 : 0)];
		// header byte and action length, then the action itself
		ByteUtils.writeInt(0, dataVector, 0, 1, true);
		// The length byte holds the action length minus 2. A 6-byte action writes 4.
		ByteUtils.writeInt(actionVector.length - 2, dataVector, 1, 1, true);
		ByteUtils.copyInto(actionVector, 0, dataVector, 2, actionVector.length, false);
		ByteUtils.writeInt(actionType, dataVector, actionVector.length+2, 1, true);
		long meshTime = MeshMessages.fromMeshTime(time);
		// With action length L, the type is at L+2, the 4-byte value at L+3, the 3-byte field at
		// L+7 and the 2-byte field at L+10.
		ByteUtils.writeLong(meshTime, dataVector, actionVector.length+2+1, 4, true);
		if (actionType == 3) {
			ByteUtils.writeInt(fourthParam16b, dataVector, actionVector.length+2+1+4, 3, true);
			ByteUtils.writeInt(fourthParam24b, dataVector, actionVector.length+2+1+4+3, 2, true);
		}
		params.putByteArray("Payload", dataVector);
		params.putInt("DeviceIdSrc", destinationAddress);
		params.putInt("ActionID", command);
		int tid = McpProcessor.awaitHandler().nextCommandByte();
		params.putInt("TID", tid);
		// build local action packet
		int nextChunk = Math.min(8, dataVector.length);
		byte command_type = 0x50;
		// The packet is 10 + chunk bytes: command at 8, chunk from 9, tid at 9+chunk. Example:
		// chunk 8 gives 18 bytes with tid at 17.
		Packet packet = McpProcessor.awaitHandler().buildPacket(10 + nextChunk, command_type, McpProcessor.awaitHandler().getSequence(), destinationAddress);
		// now fill in specifics
		packet.writeInt(command, 8, 1, true);
		// first chunk of the payload
		packet.writeBytes(dataVector, 0, 9, nextChunk, false);
		// tid is a single byte, so the endian flag has no effect here.
		packet.writeInt(tid, 9+nextChunk, 1, true);
		int result = McpProcessor.awaitHandler().sendRequest(packet, 12, params, 235);
		return result;
	}

	/**
	 * Sends an action command that carries a message id.
	 * @param destinationAddress The destination mesh address.
	 * @param command	A command identifier.
	 * @param action	An action object.
	 * @param id		The id, written as 4 bytes.
	 * @param validationTime Written as 3 bytes after the id. When 0, this and the next field are left out.
	 * @param validationData Written as 2 bytes after the previous field.
	 * @return The result of the send request.
	 */
	public static int sendActionWithId(int destinationAddress, int command, MeshAction action,
			int id, int validationTime, int validationData) {
		Bundle params = new Bundle();
		// build mesh action data payload
		byte[] actionVector = McpProcessor.awaitHandler().encodeAction(action);
		// Type 4 carries only the id. Type 5 adds the 3-byte validation time and 2-byte validation
		// data, using the same offsets as sendActionWithTime.
		int actionType = validationTime == 0 ? 4 : 5;
		byte[] dataVector = new byte[actionVector.length + 7 + (actionType == 5 ? 5 : 0)];
		// header byte and action length, then the action itself
		ByteUtils.writeInt(0, dataVector, 0, 1, true);
		ByteUtils.writeInt(actionVector.length - 2, dataVector, 1, 1, true);
		ByteUtils.copyInto(actionVector, 0, dataVector, 2, actionVector.length, false);
		ByteUtils.writeInt(actionType, dataVector, actionVector.length+2, 1, true);
		ByteUtils.writeInt(id, dataVector, actionVector.length+2+1, 4, true);
		if (actionType == 5) {
			ByteUtils.writeInt(validationTime, dataVector, actionVector.length+2+1+4, 3, true);
			ByteUtils.writeInt(validationData, dataVector, actionVector.length+2+1+4+3, 2, true);
		}
		params.putByteArray("Payload", dataVector);
		params.putInt("DeviceIdSrc", destinationAddress);
		params.putInt("ActionID", command);
		int tid = McpProcessor.awaitHandler().nextCommandByte();
		params.putInt("TID", tid);
		// build local action packet
		int nextChunk = Math.min(8, dataVector.length);
		byte command_type = 0x50;
		Packet packet = McpProcessor.awaitHandler().buildPacket(10+nextChunk, command_type, McpProcessor.awaitHandler().getSequence(), destinationAddress);
		// now fill in specifics
		packet.writeInt(command, 8, 1, true);
		// first chunk of the payload
		packet.writeBytes(dataVector, 0, 9, nextChunk, false);
		packet.writeInt(tid, 9+nextChunk, 1, false);
		int result = McpProcessor.awaitHandler().sendRequest(packet, 12, params, 235);
		return result;
	}
	
	public static int sendStatusQuery(int destinationAddress) {
		byte command_type = 0x52;
		// A 9-byte packet whose only field is the tid at index 8.
		Packet packet = McpProcessor.awaitHandler().buildPacket(9, command_type, McpProcessor.awaitHandler().getSequence(), destinationAddress);
		int tid = McpProcessor.awaitHandler().nextCommandByte();
		packet.writeInt(tid, 8, 1, false);
		int result = McpProcessor.awaitHandler().sendRequest(packet, 83);
		return result;
	}
	
	/**
	 * Sends the setting command.
	 * @param destinationAddress the destination address.
	 * @param setting the setting value, written as 4 bytes.
	 * @return The result of the send request.
	 */
	public static int sendSetting(int destinationAddress, int setting) {
		byte command_type = 0x54; // Setting
		Packet packet = McpProcessor.awaitHandler().buildPacket(13, command_type, McpProcessor.awaitHandler().getSequence(), destinationAddress);
		
		int key = setting & 0xFFFFFFFF;
		// The setting fills indices 8 to 11 big-endian, so the tid goes at 12 in a 13-byte packet.
		packet.writeInt(key, 8, 4, true);
	
		int tid = McpProcessor.awaitHandler().nextCommandByte();
		packet.writeInt(tid, 12, 1, false);
		int result = McpProcessor.awaitHandler().sendRequest(packet, 85);
		return result;
	}

	/**
	 * Sends a command carrying a one-byte bearer mask.
	 * @param destinationAddress The destination mesh address.
	 * @param bearers An 8-bit bearer mask.
	 * @return The result of the send request.
	 */
	public static int sendCommand(int destinationAddress, int bearers) {
		byte command_type = (byte) 0x56;
		// A 10-byte packet: the bearer mask byte at 8 and the tid at 9.
		Packet packet = McpProcessor.awaitHandler().buildPacket(10, command_type, McpProcessor.awaitHandler().getSequence(), destinationAddress);
		int command = bearers;
		packet.writeInt(command, 8, 1, true);
		int tid = McpProcessor.awaitHandler().nextCommandByte();
		packet.writeInt(tid, 9, 1, false);
		int result = McpProcessor.awaitHandler().sendRequest(packet, 13, null, 234);
		return result;
	}
}
