package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Configuration for one state: responders keyed by opcode with a default fallback, a packet
 * provider run on entry, a completion source polled on timeout, and a done flag that allows
 * cancelling.
 */
final class StateNode {
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,PacketHandler> responders = new HashMap<Integer, PacketHandler>();
	private PacketSource completion;
	private BundleHandler packetProvider;
	private PacketHandler defaultResponder;
    private AtomicBoolean done = new AtomicBoolean(false);
	private int id = -1;
	private String name;

	StateNode(String thisName) {
		name = thisName;
	}

	/**
	 * Constructs a node with a given name and numeric identifier.
	 *
	 * @param thisName        node name
	 * @param stateNumberLimit identifier associated with this node
	 */
	StateNode(String thisName, int stateNumberLimit) {
		name = thisName;
		id = stateNumberLimit;
	}

	/**
	 * Provides a name for the node which can be used when logging transitions.
	 *
	 * @return node name
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Registers the provider that will supply the packets for this node.
	 *
	 * @param provider bundle handler producing packets
	 * @return this node for fluent configuration
	 */
	StateNode setPacketProvider(BundleHandler provider) {
		packetProvider = provider;
		return this;
	}

	/**
	 * Gets the current packet provider.
	 *
	 * @return packet provider associated with this node
	 */
	BundleHandler getPacketProvider() {
		return packetProvider;
	}

	/**
	 * Sets the packet source that will be polled on timeout.
	 *
	 * @param source packet source invoked when this node times out
	 * @return this node for fluent configuration
	 */
	StateNode setCompletion(PacketSource source) {
		completion = source;
		return this;
	}

	/**
	 * Gets the packet source for this node.
	 *
	 * @return packet source invoked on timeout
	 */
	PacketSource getCompletion() {
		return completion;
	}

	/**
	 * MeshStateMachine copies this on state entry, and tryCancel needs it to cancel without force.
	 */
	public boolean isDone() {
		return done.get();
	}

	/**
	 * Nothing shown clears the flag, so the node stays done for every later entry.
	 */
	public void markDone() {
		done.set(true);
	}

	/**
	 * Adds a responder for an 8-bit opcode.
	 *
	 * @param opcode   MCP opcode that this responder handles
	 * @param responder handler responsible for incoming packets
	 * @return this node for fluent configuration
	 */
	StateNode putResponder(byte opcode, PacketHandler responder) {
		// The byte is sign-extended, so the key is the byte's int value.
		responders.put((int) opcode, responder);
		return this;
	}

	/**
	 * Adds a responder using a 16-bit key formed by the two bytes.
	 *
	 * @param opcodeMSB most significant byte of the opcode
	 * @param opcodeLSB least significant byte of the opcode
	 * @param responder handler responsible for the packet
	 * @return this node for fluent configuration
	 */
	StateNode putResponder16(byte opcodeMSB, byte opcodeLSB, PacketHandler responder) {
		// Example: MSB 0x12 and LSB 0x34 give key 0x1234. The mask keeps the key in the 16-bit
		// range the state machine looks up.
		int opcode16 = ((opcodeMSB << 8) | (opcodeLSB & 0xFF)) & 0xFFFF;
		responders.put(opcode16, responder);
		return this;
	}

	/**
	 * Sets the fallback responder invoked when an opcode is not explicitly handled.
	 *
	 * @param thisDefault fallback responder
	 * @return this node for fluent configuration
	 */
	StateNode setDefaultResponder(PacketHandler thisDefault) {
		defaultResponder = thisDefault;
		return this;
	}

	/**
	 * Gets the default responder associated with the node.
	 *
	 * @return default packet handler
	 */
	PacketHandler getDefaultResponder() {
		return defaultResponder;
	}

	// The builder names the MASP and MCP state tables use.
	StateNode addTransition(byte opcode, PacketHandler responder) { return putResponder(opcode, responder); }
	StateNode addHandler(byte opcode, PacketHandler responder) { return putResponder(opcode, responder); }
	StateNode addVendorHandler(byte opcodeMSB, byte opcodeLSB, PacketHandler responder) { return putResponder16(opcodeMSB, opcodeLSB, responder); }
	StateNode setDefaultHandler(PacketHandler responder) { return setDefaultResponder(responder); }
	StateNode setBundleHandler(BundleHandler provider) { return setPacketProvider(provider); }
	StateNode addBundleHandler(BundleHandler provider) { return setPacketProvider(provider); }
	StateNode setPacketSource(PacketSource source) { return setCompletion(source); }
	StateNode addPacketSource(PacketSource source) { return setCompletion(source); }
	StateNode setFinish() { markDone(); return this; }
	StateNode setExclusive() { markDone(); return this; }

	/**
	 * Looks up the responder for a given identifier.
	 *
	 * @param handle identifier (either 8-bit opcode or 16-bit combined value)
	 * @return responder for the identifier, or the default responder when there is no match
	 */
	PacketHandler getResponder(int handle) {
		PacketHandler result = responders.get(handle);
		// Returns null when there is neither a match nor a default, and the state machine then
		// ignores the packet or ends in the initial state.
		return (null == result ? getDefaultResponder() : result);
	}
}
