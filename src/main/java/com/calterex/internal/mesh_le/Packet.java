/*
 * Holds one mesh packet's payload bytes together with its protocol, hop count, timestamp, signal
 * strength, id and TTL values. New packets take their hop count and timestamp from the
 * PacketDispatcher singleton and draw their id from a shared atomic counter, unless the caller
 * supplies one. The Parcelable methods move every field except order, and compareTo sorts packets
 * by the order set through setOrder. The byte accessors delegate to ByteUtils on the internal
 * array.
 */
package com.calterex.internal.mesh_le;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A parcelable mesh packet holding payload data and delivery metadata.
 */
final class Packet implements Parcelable, Comparable {
	
	/** Counter used to assign packet ids. */
	private static AtomicLong sequenceCounter = new AtomicLong(0);
	
	/**
	 * An enumeration of packet protocols.
	 */
	public enum Protocol {
		/**
		 * Declaration order matters: writeToParcel stores the ordinal and the Parcel constructor
		 * maps it back through values(), so inserting or reordering constants changes how parceled
		 * packets decode.
		 */
		UNKNOWN,
		MTL,
		MASP,
		MCP
	}

	/** The protocols under the name some callers use. */
	static final class Type {
		static final Protocol MASP = Protocol.MASP;
	}
	
	private Protocol protocol;
	private byte[] data;
	private int hops;
	private long timestamp;

	private int rssi;
	private long packetId;
	private int receivedTtl;
	/**
	 * A value of -1 means no TTL has been set; setTtl only accepts 0 to 255.
	 */
	private int ttl = -1;
	/**
	 * Not written to a parcel, so a packet rebuilt from one keeps -1. That sorts it before any
	 * packet given an order of 0 or more.
	 */
	private int order = -1;
	
	/**
	 * Reads fields in exactly the sequence writeToParcel writes them. Changing one method without
	 * the other misaligns every field after the change.
	 */
	Packet(Parcel in) {
		this.protocol  = Protocol.values()[in.readInt()];
		this.data = in.createByteArray();
		this.hops = in.readInt();
		this.timestamp = in.readLong();
		this.rssi = in.readInt();
		this.packetId = in.readLong();
		this.receivedTtl = in.readInt();
		this.ttl = in.readInt();
	}
	
	/**
	 * Creates a new Packet instance.
	 * 
	 * @param protocol The packet protocol.
	 * @param length Payload data length.
	 */
	Packet(Protocol protocol, int length) {
		this.protocol = protocol;
		this.data = new byte[length];
		this.hops = PacketDispatcher.getInstance().getRetryCount();
		this.timestamp = PacketDispatcher.getInstance().getTimeoutMs();
		this.rssi = 0;
		// incrementAndGet makes the first packet's id 1, and the atomic counter keeps ids distinct
		// across threads.
		this.packetId = sequenceCounter.incrementAndGet();
	}
	
	/**
	 * Creates a new Packet instance. The hop count is set to the dispatcher's
	 * retry count.
	 * 
	 * @param protocol The packet protocol.
	 * @param data The packet payload data.
	 * @param rssi The signal strength for the packet.
	 */
	Packet(Protocol protocol, byte[] data, int rssi) {
		this.protocol = protocol;
		this.data = new byte[data.length];
		// Copies the caller's array, so later changes to it do not alter the packet.
		System.arraycopy(data, 0, this.data, 0, data.length);
		this.hops = PacketDispatcher.getInstance().getRetryCount();
		this.timestamp = PacketDispatcher.getInstance().getTimeoutMs();
		this.rssi = rssi;
		this.packetId = sequenceCounter.incrementAndGet();
	}
	
	Packet(Protocol protocol, byte[] data, int rssi, byte ttl, long packetId) {
		this.protocol = protocol;
		this.data = new byte[data.length];
		System.arraycopy(data, 0, this.data, 0, data.length);
		this.hops = PacketDispatcher.getInstance().getRetryCount();
		this.timestamp = PacketDispatcher.getInstance().getTimeoutMs();
		this.rssi = rssi;
		// The byte widens with sign extension, so a received value of 0xFF is stored as -1.
		this.receivedTtl = ttl;
		// Uses the caller's id; the shared counter is not advanced.
		this.packetId = packetId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(protocol.ordinal());
		dest.writeByteArray(data);
		dest.writeInt(hops);
		dest.writeLong(timestamp);
		dest.writeInt(rssi);
		dest.writeLong(packetId);
		dest.writeInt(receivedTtl);
		dest.writeInt(ttl);
	}

	public static final Creator<Packet> CREATOR = new Creator<Packet>() {
		@Override
		public Packet createFromParcel(Parcel in) {
			return new Packet(in);
		}

		@Override
		public Packet[] newArray(int size) {
			return new Packet[size];
		}
	};

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException when the argument is not a Packet.
		return this.compareOrder((Packet) another);
	}
	
	Protocol getProtocol() {
		return this.protocol;
	}
	
	int getHops() {
		return this.hops;
	}
	
	void setHops(int hops) {
		this.hops = hops;
	}
	
	long getTimestamp() {
		return this.timestamp;
	}
	
	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
		
	int getRssi() {
		return this.rssi;
	}

	int getReceivedTtl() {
		return this.receivedTtl;
	}
	
	void setTtl(int ttl) {
		if (ttl <0 || ttl >255)
			throw new IllegalArgumentException("TTL out of range.");
		// The range check above already limits the value, so the mask leaves it unchanged.
		this.ttl = ttl & 0xFF;
	}
	
	int getTtl() {
		return this.ttl;
	}

	long getPacketId() {
		return this.packetId;
	}
	
	void setOrder(int order) {
		this.order = order;
	}
	
	int decrementHops() {
		// Stops at zero: hops 1 becomes 0, and later calls keep returning 0.
		if (this.hops > 0)
			this.hops -= 1;
		return this.hops;
	}
	
	int getDataLength() {
		return this.data.length;
	}

	int getLength() { return getDataLength(); }

	void writeData(byte[] source, int srcIndex, int destIndex, int length) {
		// Writes straight into the packet's own array; indexes beyond its length throw from
		// arraycopy.
		System.arraycopy(source, srcIndex, this.data, destIndex, length);
	}
	
	byte[] getDataCopy() {
		// Returns a fresh array, so callers cannot change the payload through it.
		byte[] copy = new byte[this.data.length];
		System.arraycopy(this.data, 0, copy, 0, copy.length);
		return copy;
	}

	void readData(int srcIndex, byte[] destination, int destIndex, int length) {
		System.arraycopy(this.data, srcIndex, destination, destIndex, length);
	}
	
	byte getByte(int index) {
		return this.data[index];
	}
	
	int readInt(int index, int byteCount, boolean bigEndian) {
		return ByteUtils.readInt(this.data, index, byteCount, bigEndian);
	}
	
	long readLong(int index, int byteCount, boolean bigEndian) {
		return ByteUtils.readLong(this.data, index, byteCount, bigEndian);
	}
	
	byte[] readBytes(int index, int byteCount, boolean bigEndian) {
		return ByteUtils.copyBytes(this.data, index, byteCount, bigEndian);
	}
	
	void setByte(byte value, int index) {
		this.data[index] = value;
	}
	
	void writeLong(long value, int index, int byteCount, boolean bigEndian) {
		ByteUtils.writeLong(value, this.data, index, byteCount, bigEndian);
	}
	
	void writeInt(int value, int index, int byteCount, boolean bigEndian) {
		ByteUtils.writeInt(value, this.data, index, byteCount, bigEndian);
	}
	
	void writeBytes(byte[] value, int offset, int destinationIndex, int byteCount, boolean bigEndian) {
		ByteUtils.copyInto(value, offset, this.data, destinationIndex, byteCount, bigEndian);
	}

	/**
	 * Compares Packets by their assigned order.
	 * 
	 * @param another Packet to be compared
	 * @return 1 if this packet's order is higher, -1 if it is lower, 0 if equal.
	 */
	public int compareOrder(Packet another) {
		// Ascending order: a packet with order 2 compares as 1 against one with order 1.
		return this.order > another.order ? 1 : this.order < another.order ? -1 : 0;
	}
}
