/*
 * Builds MCP power packets for a device and sends them through McpProcessor. Every packet uses the
 * same opcode byte -119 and puts a sub-command at byte 8. The confirmed forms add a command byte
 * and go through sendAndAwait, returning a request id; the unconfirmed forms go through sendPacket
 * and return 0.
 */
package com.calterex.internal.mesh_le;

import android.util.Log;

import com.calterex.ixteno.PowerState;

/**
 * Make available the power model API.
 */
public final class PowerModelApi {

	/**
	 * Set the power state of the device.
	 *
	 * @param deviceId The ID of the device.
	 * @param powerLevel The power state to set.
	 * @param waitResponse Wait for response from device.
	 * @return The request ID used if waiting on response from device, 0 otherwise.
	 */
	public static int setPowerState(int deviceId, PowerState powerLevel, boolean waitResponse) {
		int requestId = 0;
		// A null powerLevel throws here before any packet is built.
		Log.d("PowerModelApi", String.format("deviceId: 0x%x, state:%s", deviceId, powerLevel.toString()));
		if (waitResponse) {
			// The confirmed form is one byte longer than the unconfirmed one, to hold the command
			// byte at index 10.
			Packet packet = McpProcessor.awaitHandler().buildPacket(11, (byte) -119, McpProcessor.awaitHandler().getSequence(), deviceId);
			packet.setByte((byte) 1, 8);
			// The enum ordinal goes on the wire, so reordering PowerState values changes what
			// devices receive.
			packet.setByte((byte) powerLevel.ordinal(), 9);
			packet.setByte(McpProcessor.awaitHandler().nextCommandByte(), 10);

			// The request id returned here is what the caller matches against the reply.
			requestId = McpProcessor.awaitHandler().sendAndAwait(packet, (byte) -119, (byte) 5);
		} else {
			// Sub-command 0 with the state at byte 9 and no command byte; nothing is awaited and 0
			// is returned.
			Packet packet = McpProcessor.awaitHandler().buildPacket(10, (byte) -119, McpProcessor.awaitHandler().getSequence(), deviceId);
			packet.setByte((byte) 0, 8);
			packet.setByte((byte) powerLevel.ordinal(), 9);

			McpProcessor.awaitHandler().sendPacket(packet);
		}
		return requestId;
	}

	/**
	 * Request the power state from the device.
	 *
	 * @param deviceId The ID of the device.
	 * @return The request ID used.
	 */
	public static int requestPowerState(int deviceId) {
		Packet packet = McpProcessor.awaitHandler().buildPacket(10, (byte) -119, McpProcessor.awaitHandler().getSequence(), deviceId);
		// Sub-command 4 carries no state, so the command byte sits at index 9.
		packet.setByte((byte) 4, 8);
		packet.setByte(McpProcessor.awaitHandler().nextCommandByte(), 9);
		return McpProcessor.awaitHandler().sendAndAwait(packet, (byte) -119, (byte) 5);
	}

	/**
	 * Set the power on a device in MESH.
	 *
	 * @param deviceId The device Id.
	 * @param enable
	 *            True - send command 3 and wait for a response.<br>
	 *            False - send command 2 without waiting.
	 * @return The request code, 0 if not waiting.
	 */
	public static int setDevicePower(int deviceId, boolean enable) {
		int responseId = 0;
		if (enable) {
			Packet packet = McpProcessor.awaitHandler().buildPacket(10, (byte) -119,
					McpProcessor.awaitHandler().getSequence(), deviceId);
			// enable true sends sub-command 3 with a command byte and waits for the reply.
			packet.setByte((byte) 3, 8);
			packet.setByte(McpProcessor.awaitHandler().nextCommandByte(), 9);
			responseId = McpProcessor.awaitHandler().sendAndAwait(packet, (byte) -119, (byte) 5);
		} else {
			Packet packet = McpProcessor.awaitHandler().buildPacket(9, (byte) -119,
					McpProcessor.awaitHandler().getSequence(), deviceId);
			// enable false sends the 9-byte sub-command 2 packet and does not wait.
			packet.setByte((byte) 2, 8);
			McpProcessor.awaitHandler().sendPacket(packet);
			responseId = 0;
		}
		return responseId;
	}
}
