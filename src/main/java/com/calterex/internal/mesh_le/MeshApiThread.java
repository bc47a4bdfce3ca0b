/*
 * Runs a HandlerThread that fronts the mesh stack for the application: most public methods check
 * their arguments and forward to the BearerManager, PacketDispatcher, McpProcessor and
 * MaspProtocol singletons. Start-up needs a set order: setHandler first, then initWithId, which
 * starts the thread. When the looper is ready, onLooperPrepared builds the MessageHandler and
 * calls initWithId again, which wires the listeners and handlers into those singletons. Messages
 * coming back from the protocol layers reach MessageHandler on this thread and are passed on to
 * the application handler, some filtered and some rewritten. Static helpers turn UUIDs and
 * 24-character short codes into 31-bit and 64-bit values.
 */
package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
* This thread brings up a private interface for the application to use. <br>
* Before using the API, you must call setHandler() with a handler to the main thread, so that callbacks can be synchronized.<br>
* On destruction make sure to terminate the API by calling releaseResources().
*/
public final class MeshApiThread extends HandlerThread {

	/**
	 * Maps each of 32 accepted short-code characters to a distinct 5-bit value from 0 to 31. Upper
	 * and lower case of the same letter give different values, and any character not in the map
	 * makes parseShortCode throw.
	 */
	private static final HashMap<Character, Long> shortCodeValues;
	
	static {
		shortCodeValues = new HashMap<Character, Long>();
		
		shortCodeValues.put('B', (long) 0);
		shortCodeValues.put('b', (long) 1);
		shortCodeValues.put('C', (long) 2);
		shortCodeValues.put('D', (long) 3);
		shortCodeValues.put('d', (long) 4);
		shortCodeValues.put('F', (long) 5);
		shortCodeValues.put('f', (long) 6);
		shortCodeValues.put('G', (long) 7);
		shortCodeValues.put('g', (long) 8);
		shortCodeValues.put('H', (long) 9);
		shortCodeValues.put('h', (long) 10);
		shortCodeValues.put('K', (long) 11);
		shortCodeValues.put('L', (long) 12);
		shortCodeValues.put('M', (long) 13);
		shortCodeValues.put('m', (long) 14);
		shortCodeValues.put('N', (long) 15);
		shortCodeValues.put('n', (long) 16);
		shortCodeValues.put('P', (long) 17);
		shortCodeValues.put('p', (long) 18);
		shortCodeValues.put('R', (long) 19);
		shortCodeValues.put('r', (long) 20);
		shortCodeValues.put('T', (long) 21);
		shortCodeValues.put('t', (long) 22);
		shortCodeValues.put('U', (long) 23);
		shortCodeValues.put('V', (long) 24);
		shortCodeValues.put('W', (long) 25);
		shortCodeValues.put('X', (long) 26);
		shortCodeValues.put('4', (long) 27);
		shortCodeValues.put('5', (long) 28);
		shortCodeValues.put('6', (long) 29);
		shortCodeValues.put('8', (long) 30);
		shortCodeValues.put('9', (long) 31);
		
	}

	private static MeshApiThread instance;
	/**
	 * The two bytes that must follow a 0x16 type byte in an advertising structure before
	 * processScanRecord takes the rest of that structure as mesh data.
	 */
	private static final byte[] MAGIC_BYTES = {-15, -2};

	/**
	 * Holds the last result of BearerManager.requestConnect, so a later disable request is only
	 * sent if that request succeeded.
	 */
	private boolean scanEnabled = false;
	/**
	 * Read by MessageHandler to decide whether message 101 reaches the application, and by
	 * setNotifications to act only when the state changes.
	 */
	private boolean notificationsEnabled;
	private int netId;
	/**
	 * The application handler; it must be set before the looper starts, because onLooperPrepared
	 * throws when it is null.
	 */
	private Handler handler;
	private SensorValueDecoder eventListener;
	private ActionEncoder deviceListener;
	private WeakReference<Context> contextRef;
	private MessageHandler messageHandler;

	/**
	 * Weak, so the cached callback can still be collected; initWithId passes it on again once the
	 * bearer manager is initialised.
	 */
	private WeakReference<ControlMessage> scanCallbackRef;

	/**
	 * Emptied whenever notifications are switched off.
	 */
	private HashSet<Integer> pendingRequests = new HashSet<Integer>();

	/**
	 * Set by associate and cleared only by MessageHandler when message 102, 103 or 223 arrives, so
	 * only one association runs at a time.
	 */
	private AtomicBoolean associationInProgress = new AtomicBoolean(false);
	/**
	 * Set true by initWithId and never cleared here; setScanCallback only passes the callback on
	 * directly once this is true.
	 */
	private AtomicBoolean scanning = new AtomicBoolean(false);

	/**
	 * A thread separate from the main thread is dedicated for communication with CSR Mesh devices.<br>
	 * The interaction between the application and the thread is managed with a helper Handler MessageHandler.<br>
	 * Before starting, the main thread handler must be passed with setHandler.<br>
	 * The handler is required for callbacks to the main thread.<br>
	 *
	 * <br>Don't forget to clean up before exit by calling the quitThread() method.<br>
	 *
	 * @param context The Android context from which this object will be called.
	 * @param eventListener A listener to be called as callbacks from this interface.
	 * @param deviceListener An ActionEncoder to be called as callbacks from this interface.
	 */
	public MeshApiThread(Context context, SensorValueDecoder eventListener, ActionEncoder deviceListener) {
		// Names the thread "MeshApi"; the listeners are stored before the context check, so a null
		// context throws before the object is registered as instance.
		super("MeshApi");
		this.eventListener = eventListener;
		this.deviceListener = deviceListener;

		if (context == null) {
			throw new NullPointerException("Context cannot be null.");
		}
		// Held weakly; if the context is collected before the looper starts, onLooperPrepared
		// throws.
		contextRef = new WeakReference<Context>(context);
		instance = this;
	}

	/**
	 * Connect to the device specified in the parameter.
	 *
	 * @param bearerDevice The device to connect to.
	 */
	public void connect(BleDevice bearerDevice) {
		// A null device is rejected before the bearer manager sees it.
		if (bearerDevice == null) {
			throw new IllegalArgumentException("You must specify a BluetoothDevice object to connect to.");
		}
		BearerManager.getInstance().setDevice(bearerDevice);
	}

	/**
	 * Pass the channel (netId) to the bearer manager.
	 *
	 * @param channel The channel (netId).
	 */
	public void disconnect(int channel) {
		BearerManager.getInstance().setChannel(channel);
	}

	/**
	 * Checks if the MeshApiThread is connected with a network connection
	 *
	 * @return True - if connection active, false if not.
	 */
	public boolean isConnected() {
		return BearerManager.getInstance().isRunning();
	}

	/**
	 * Request the BLE connection be stopped
	 */
	public void stopScan() {
		BearerManager.getInstance().reset();
	}

	/**
	 * Get a list of devices detected during a scan.
	 *
	 * @return a list of devices.
	 */
	public ArrayList<String> getDevices() {
		return BearerManager.getInstance().getDeviceList();
	}

	/**
	 * Reset the device connection flow
	 */
	public void reset() {
		BearerManager.getInstance().flush();
	}

	/**
	 * Set the mesh device's name for when it is to be advertised.
	 *
	 * @param name new device name.
	 */
	public void setMeshName(String name) {
		BearerManager.getInstance().setDeviceAddress(name);
	}

	/**
	 * Enable notifications and/or scanning. At least one of them must be enabled.
	 *
	 * @param active True to enable notifications.
	 * @param scanning True to enable scanning.
	 */
	public void setNotificationsAndScanning(boolean active, boolean scanning) {
		// Example: (false, false) throws; (true, false) enables notifications only and passes
		// false for scanning to the bearer manager.
		if (!active && !scanning) {
			throw new IllegalArgumentException("At least one of notifications or scanning must be enabled.");
		}
		BearerManager.getInstance().setActive(active);
		BearerManager.getInstance().setScanning(scanning);
	}

	/**
	 * Creates the message handler once the looper is ready and initialises the core processing.
	 */
	@Override
	public void onLooperPrepared() {
		// Runs on this thread when start() gets the looper going; without a handler or a live
		// context nothing gets wired, so initialisation fails here.
		if (contextRef.get() == null || handler == null) {
			throw new IllegalStateException("MeshAPI can't be initialized. Handler and/or context is missing.");
		}

		// The MessageHandler has to exist before initWithId, because initWithId passes it to both
		// protocol layers as their message target.
		messageHandler = new MessageHandler(this, getLooper());
		initWithId(netId);
	}

	/**
	 * Terminate the thread and release all resources.
	 */
	public void quitThread() {
		// Stops this looper first, so no more messages are handled while the protocol threads and
		// the bearer shut down.
		quit();

		releaseResources();
	}

	/**
	 * Initialise the core processing threads. Starts this thread if it is not running yet.
	 * @param netId used to correctly address the threads.
	 */
	public void initWithId(int netId) {
		// Stored first, so the second call made from onLooperPrepared reuses the id given in the
		// first call.
		this.netId = netId;
		// On the first call the thread is not alive yet, so it is started; onLooperPrepared then
		// calls back in, and that call takes this branch.
		if (isAlive()) {
			McpProcessor.awaitHandler().setSensorParser(eventListener);
			McpProcessor.awaitHandler().setActionEncoder(deviceListener);
			PacketDispatcher.getInstance().startThreads();
			MaspProtocol.awaitHandler().setMessageHandler(messageHandler);
			McpProcessor.awaitHandler().setMessageHandler(messageHandler);
			// The bearer manager receives the application handler, not the MessageHandler, so its
			// callbacks go straight to the application.
			BearerManager.getInstance().init(contextRef.get(), handler, this.netId);
			scanning.set(true);
			// If the cached callback has been collected, get() returns null and null is what gets
			// passed on.
			if (scanCallbackRef != null) {
				BearerManager.getInstance().setCallback(scanCallbackRef.get());
			}
			// Posts an empty message with what 6 to the application handler once all components
			// are wired.
			Message msg = Message.obtain(handler, 6);
			msg.sendToTarget();
		} else {
			start();
		}
	}

	/**
	 * Release all resources and threads.
	 */
	public void releaseResources() {
		// Each component is null-checked on its own, so resources can be released after a partial
		// start-up.
		if (PacketDispatcher.getInstance() != null) {
			PacketDispatcher.getInstance().stopThreads();
		}
		if (MaspProtocol.awaitHandler() != null) {
			MaspProtocol.awaitHandler().shutdown();
		}
		if (McpProcessor.awaitHandler() != null) {
			McpProcessor.awaitHandler().shutdown();
		}
		if (BearerManager.getInstance() != null) {
			BearerManager.getInstance().shutdown();
		}
	}

	/**
	 * Must be called before the thread is started.
	 *
	 * <br>The handler will be used to send callbacks from the API proxy thread to the application thread.
	 *
	 * @param handler the app's handler for communicating
	 * between the MeshApiThread and the calling application.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Cache the scan callback reference and pass it to the bearer manager if scanning is active.
	 *
	 * @param callback a reference to the object to notify of scan results.
	 */
	public void setScanCallback(ControlMessage callback) {
		if (callback == null) {
			throw new IllegalArgumentException("Scan callback cannot be null.");
		}

		// cache
		scanCallbackRef = new WeakReference<ControlMessage>(callback);

		// initialize callbacks for scanning
		if (scanning.get()) {
			BearerManager.getInstance().setCallback(callback);
		}
	}

	/**
	 * Parse the scan record.
	 *
	 * @param bluetoothDevice The scanning device.
	 * @param scanRecord The advertising scan record.
	 * @param rssi The received scan signal strength.
	 * @return True if successful, false otherwise.
	 */
	public boolean processScanRecord(BleDevice bluetoothDevice, byte[] scanRecord, int rssi) {
		boolean result = false;
		// An empty record is rejected along with null arguments, so the loop below always has at
		// least one byte to read.
		if (bluetoothDevice == null || scanRecord == null || scanRecord.length <= 0) {
			throw new IllegalArgumentException("Invalid scan record.");
		}
		// Taken once per record and stored in the ScanResult2, so every structure in one record
		// shares the same timestamp.
		long now = SystemClock.elapsedRealtimeNanos();
		int offset = 0;
		// walk the advertising data structures
		while (offset < scanRecord.length) {
			// Each advertising structure is a length byte followed by that many bytes: the type
			// byte first, then the data.
			int length = scanRecord[offset];
			int pos = offset + 1;
			// Example: a structure whose length byte is 6, with type 0x16 and the two magic bytes,
			// carries 6 - 3 = 3 payload bytes, which are copied out below.
			if (length > 3 && pos + 2 < scanRecord.length && scanRecord[pos] == 0x16 && scanRecord[pos + 1] == MAGIC_BYTES[0] && scanRecord[pos + 2] == MAGIC_BYTES[1]) {
				// advert data found, check size
				if (offset + length + 1 <= Math.min(31, scanRecord.length)) {
					// copy to temporary buffer
					byte[] buffer = new byte[length - 3];
					System.arraycopy(scanRecord, pos + 3, buffer, 0, buffer.length);
					BearerManager.getInstance().writeAt(buffer, rssi);

					result = true;
				}
				// The walk ends at the first matching structure even when its size check fails.
				break;
			} else if (length > 2 && pos + 2 < scanRecord.length && scanRecord[pos] == 0x03 && scanRecord[pos + 1] == -15 && scanRecord[pos + 2] == -2) {
				BearerManager.getInstance().setSettings(new ScanResult2(bluetoothDevice, scanRecord, rssi, now));
				result = true;
				break;
			} else if (length == 0) {
				break;
			} else {
				// The length byte is signed, so a value above 127 reads as negative; Math.max
				// still moves on by at least one byte, which keeps the loop finite.
				offset += Math.max(length + 1, 1);
			}
		}
		return result;
	}

	/**
	 * Request or cancel a scanning connection.
	 *
	 * @param enable True if scanning is to be enabled.
	 */
	public void setScanEnabled(boolean enable) {
		// An enable request is always sent; a disable request is only sent if scanning was
		// enabled, and either way the bearer manager's answer becomes the new state.
		if (enable || scanEnabled) {
			scanEnabled = BearerManager.getInstance().requestConnect(enable);
		}
	}

	/**
	 * Receive notifications from mesh network.
	 *
	 * @param enable True if notifications are enabled.
	 */
	public void setNotifications(boolean enable) {
		// Nothing happens when the requested state equals the current one, so repeated calls don't
		// clear pendingRequests again.
		if (notificationsEnabled != enable) {
			// Turning off passes false to setPaused and clears pendingRequests; turning on passes
			// true to setPaused.
			if (!enable) {
				// clear pending transactions.
				BearerManager.getInstance().setPaused(false);
				pendingRequests.clear();
			} else {
				BearerManager.getInstance().setPaused(true);
			}
			notificationsEnabled = enable;
		}
	}

	/**
	 * Start the association process with the device ID returned from scanning.
	 *
	 * @param deviceId The local ID of the device to associate.
	 * @param uniqueCompanyId A unique ID for your company.
	 * @param forceNewGroup True to create a new group.
	 * @param elementCount Number of elements in nodes.
	 *
	 * @return The value returned when starting the association.
	 * @throws AssociationException Throws exception for parallel association.
	 */
	public int associate(int deviceId, long uniqueCompanyId, boolean forceNewGroup, int elementCount) {
		// getAndSet makes the check and the claim one atomic step: a second call before message
		// 102, 103 or 223 arrives sees true and throws.
		if (associationInProgress.getAndSet(true)) {
			throw new AssociationException("Association already in progress. Parallel association disabled");
		}
		return MaspProtocol.awaitHandler().startAssociation(deviceId, uniqueCompanyId, forceNewGroup, elementCount);
	}

	/**
	 * Starts the association process locally with UUID.
	 *
	 * @param name The name used to identify mesh devices.
	 * @param identityUuid The identity UUID to connect to.
	 * @param forceNewGroup Force creation of a new network.
	 * @param companyId The company ID.
	 */
	public void associateWithUuid(String name, UUID identityUuid, boolean forceNewGroup, long companyId) {
		// Unlike associate, this does not check or set associationInProgress.
		MaspProtocol.awaitHandler().startLocalAssociation(name, identityUuid, forceNewGroup, companyId);
	}

	/**
	 * Cancel the ongoing association.
	 */
	public void cancelAssociation() {
		MaspProtocol.awaitHandler().cancelAssociation();
	}

	/**
	 * Send a reset packet to a device whose ID is known.
	 * A random 6 byte value is signed with the reset key and sent together with the signature.
	 *
	 * @param localDeviceId The device ID.
	 * @param resetKey The reset key of the device.
	 */
	public void resetDevice(int localDeviceId, byte[] resetKey) {
		// generate PRBS
		byte[] messageBuff = new byte[6];
		// Six random bytes are signed with the reset key; the 6-byte truncated HMAC and the random
		// bytes are sent together.
		SecureRandom generator = new SecureRandom();
		generator.nextBytes(messageBuff);
		byte[] mac;
		try {
			// Any failure inside hmacSha256, such as a key the Mac rejects, is turned into
			// IllegalArgumentException.
			mac = MeshSecurity.hmacSha256(messageBuff, resetKey, 6);
		} catch (Exception e1) {
			throw new IllegalArgumentException("Invalid resetKey.");
		}

		// hmacSha256 returns null when HMAC-SHA256 is not available.
		if (mac == null) {
			throw new IllegalArgumentException("Invalid resetKey.");
		}

		MaspProtocol.awaitHandler().sendKeyConfirm(localDeviceId, messageBuff, mac);
	}

	/**
	 * Send a command to the mesh device.
	 *
	 * @param localDeviceId of recipient.
	 * @param resetKey key of the device.
	 * @param header header bytes.
	 * @param message A message string.
	 * @param model_data A byte array of model data.
	 * @return The value returned by the protocol layer.
	 */
	public int sendSecureCommand(int localDeviceId, byte[] resetKey, byte[] header, String message, byte[] model_data) {
		return MaspProtocol.awaitHandler().respondKeyExchange(localDeviceId, resetKey, header, message, model_data);
	}

	/**
	 * Send the encoded command to the mesh device.
	 *
	 * @param localDeviceId Id of the device.
	 * @param header header bytes.
	 * @param message A message string.
	 * @param model_data A byte array of model data.
	 * @return The value returned by the protocol layer.
	 */
	public int sendCommand(int localDeviceId, byte[] header, String message, byte[] model_data) {
		return MaspProtocol.awaitHandler().startNetworkKeyExchange(localDeviceId, header, message, model_data);
	}

	/**
	 * Set the flag on the device ID.
	 *
	 * @param deviceId Id of the device.
	 * @param enable The flag value.
	 * @param assocRequest Association request value.
	 */
	public void setDeviceFlag(int deviceId, boolean enable, int assocRequest) {
		MaspProtocol.awaitHandler().sendStatus(deviceId, enable, assocRequest);
	}

	/**
	 * Convert a UUID to a long.
	 *
	 * @param uuid The UUID to use in the conversion.
	 * @return The 64 bit value taken from the last 8 bytes of the hash of the UUID.
	 */
	public static long uuidToLong(UUID uuid) {
		long result = 0L;

		if (uuid == null) {
			throw new IllegalArgumentException("UUID cannot be null.");
		}
		// The most significant half goes into bytes 0-7 and the least significant half into bytes
		// 8-15; the whole buffer is then reversed before hashing.
		byte[] uuidBuff = new byte[16];
		ByteUtils.writeLong(uuid.getMostSignificantBits(), uuidBuff, 0, 8, false);
		ByteUtils.writeLong(uuid.getLeastSignificantBits(), uuidBuff, 8, 8, false);
		ByteUtils.reverse(uuidBuff);

		// With high31 false, hashToLong returns the last 8 bytes of the SHA-256 digest as a long.
		result = MeshSecurity.hashToLong(uuidBuff, false, false);

		return result;
	}

	/**
	 * Hash a UUID to a 31 bit value.
	 *
	 * @param uuid The UUID to use in the conversion.
	 * @return The 31 bit value of the hash of the UUID.
	 */
	public static int uuidToHash(UUID uuid) {
		long result = 0L;

		if (uuid == null) {
			throw new IllegalArgumentException("UUID cannot be null.");
		}
		byte[] uuidBuff = new byte[16];
		ByteUtils.writeLong(uuid.getMostSignificantBits(), uuidBuff, 0, 8, false);
		ByteUtils.writeLong(uuid.getLeastSignificantBits(), uuidBuff, 8, 8, false);
		ByteUtils.reverse(uuidBuff);

		// With high31 true, only the last 4 digest bytes are read, with bit 7 of the first of them
		// cleared.
		result = MeshSecurity.hashToLong(uuidBuff, false, true);

		// The two masks together keep the low 31 bits; for example a result of -1 (all bits set)
		// becomes 0x7FFFFFFF.
		return (int) (result & 0x00000000ffffffffL & 0x000000007fffffffL);
	}

	/**
	 * Hash a short 24 character code to a 31 bit value.
	 * An exception is thrown if short code is invalid.
	 *
	 * @param shortCode The short code to use in the conversion.
	 * @return 31 bit value decoded from the short code.
	 */
	public static int stringToHash(String shortCode) {
		ShortCodeResult result = parseShortCode(shortCode);
		// upperBits already holds at most 31 bits, so the mask leaves it unchanged.
		return (int) (result.upperBits & 0x00000000ffffffffL & 0x000000007fffffffL);
	}

	/**
	 * Return the 64 bit value decoded from the short 24 character code.
	 * An exception is thrown if short code is invalid.
	 *
	 * @param shortCode The short code to use in the conversion.
	 * @return The 64 bit value decoded from the short code.
	 */
	public static long stringToValue(String shortCode) {
		ShortCodeResult result = parseShortCode(shortCode);
		// The 64 bits built from the low four bits of the seventh symbol and the 5-bit symbols
		// after it.
		return result.lowerBits;
	}

	/**
	 * Stores the network key derived from the pass phrase.
	 *
	 * @param passPhrase
	 *		The pass phrase of the network.
	 */
	public void setPassPhrase(String passPhrase) {
		if ((passPhrase == null) || (passPhrase.length() == 0)) {
			throw new IllegalArgumentException("Invalid pass phrase.");
		}
		// Stores the key under "NETKEY", the same id setNetworkKey writes, so whichever of the two
		// runs last wins.
		MeshSecurity.storeKey("NETKEY", passPhrase, "\0MCP");
	}

	/**
	 * Set a 16 byte network key.
	 *
	 * @param key 16 byte array.
	 */
	public void setNetworkKey(byte[] key) {
		// Anything other than exactly 16 bytes is rejected before the key store is touched.
		if (key == null || key.length != 16) {
			throw new IllegalArgumentException("Invalid network key.");
		}
		// reverse a copy here to be little-endian; the caller's array stays as it was given.
		key = key.clone();
		ByteUtils.reverse(key);
		MeshSecurity.setNetworkKey(key);
	}

	/**
	 * Set the timeout for packet tx (response) in milliseconds.
	 *
	 * @param timeout The timeout time in milliseconds.
	 */
	public void setTimeout(long timeout) {
		// The bounds are inclusive, so 100 and 60000 are accepted.
		if ((timeout < 100) || (timeout > 60000)) {
			throw new IllegalArgumentException("Time out value must be between 100 and 60000 ms.");
		}
		PacketDispatcher.getInstance().setTimeoutMs(timeout);
	}

	/**
	 * Set the ID of this instance.
	 *
	 * @param deviceId ID of this client.
	 */
	public void setDeviceId(int deviceId) {
		// Id 0 and anything above 16 bits are rejected.
		if (deviceId < 1 || deviceId > 65535) {
			throw new IllegalArgumentException(String.format("Device id out of range. Must be between 0x%4x and 0x%4x." , 1, 65535));
		}
		// Ids are stored as a signed short: 65535 becomes -1, and getDeviceId masks it back to
		// 65535.
		McpProcessor.awaitHandler().setSequence((short) (deviceId & 0x0000ffff));
	}

	/**
	 * Get the id of this instance.
	 *
	 * @return The device ID.
	 */
	public int getDeviceId() {
		// The mask undoes sign extension of the stored short, so the result is always 1 to 65535
		// after a valid setDeviceId.
		int deviceId = McpProcessor.awaitHandler().getSequence() & 0x0000ffff;
		return deviceId;
	}

	/**
	 * Set the maximum number of retries at the protocol layer.
	 *
	 * @param retries The number of retries.
	 */
	public void setRetries(int retries) {
		// Both bounds are inclusive.
		if (retries < 0 || retries > 100) {
			throw new IllegalArgumentException(String.format("Number of retries must be between %d and %d." , 0, 100));
		}
		PacketDispatcher.getInstance().setRetryCount(retries);
	}

	/**
	 * Set the TTL of messages.
	 * @param scope to set.
	 */
	public void setTtl(int scope) {
		// Limited to one byte, 0 to 255.
		if (scope < 0 || scope > 0xFF) {
			throw new IllegalArgumentException(String.format("TTL should be in the range %d to %d", 0, 255));
		}
		PacketDispatcher.getInstance().setDefaultTtl(scope);
	}

	/**
	 * Get the value held by the packet dispatcher.
	 *
	 * @return The value.
	 */
	public int getRetries() {
		// Returns the dispatcher's default TTL, which is the value setTtl stores.
		int retries = PacketDispatcher.getInstance().getDefaultTtl();
		return retries;
	}

	/**
	 * Remove a device.
	 *
	 * @param deviceId The device ID.
	 */
	public void removeDevice(int deviceId) {
		removeDeviceInternal(deviceId, false);
	}

	/**
	 * removeDevice always passes false for isLocal.
	 */
	private void removeDeviceInternal(int deviceId, boolean isLocal) {
		// fall back to the MASP interface if MCP did not handle it
		if (!McpProcessor.awaitHandler().removeDevice(deviceId, isLocal)) {
			MaspProtocol.awaitHandler().removeDevice(deviceId, isLocal);
		}
	}

	/**
	 * Pass the key bytes to the MCP processor.
	 *
	 * @param key The key bytes.
	 */
	public void setResetKey(byte[] key) {
		// Forwards to setNetworkIv; hmacWithStoredKey in MeshSecurity reads this value as the
		// 8-byte prefix for "NETKEY" HMACs.
		McpProcessor.awaitHandler().setNetworkIv(key);
	}

	/**
	 * Get the key bytes held by the MCP processor.
	 *
	 * @return The key bytes.
	 */
	public byte[] getNetworkKey() {
		// Returns the value setResetKey stored through setNetworkIv.
		return McpProcessor.awaitHandler().getNetworkIv();
	}

	/**
	 * Get the next message ID from the MCP processor.
	 *
	 * @return The value.
	 */
	public long getTimeout() {
		// Returns the MCP processor's next message id.
		return McpProcessor.awaitHandler().nextMessageId();
	}

	/**
	 * Set the current message ID.
	 *
	 * @param messageId the message ID.
	 */
	public void setRetryCount(int messageId) {
		// Passes the argument to setMessageId.
		McpProcessor.awaitHandler().setMessageId(messageId);
	}

	/**
	 * Pass the key to the MASP protocol.
	 *
	 * @param key The key bytes.
	 */
	public void setMasterKey(byte[] key) {
		// Passes the key bytes to sendNonce.
		MaspProtocol.awaitHandler().sendNonce(key);
	}

	/**
	 * Send a message to this reference's handler.
	 *
	 * @param handler The reference to the handler to use.
	 * @param message The message id.
	 * @param bundle The bundle to ship.
	 */
	private void sendMessage(Handler handler, int message, Bundle bundle) {
		// A null handler drops the message silently.
		if (handler != null) {
			Message msg = Message.obtain(handler, message);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * This is the private handler that handles local messages sent to the MeshApiThread instance
	 * and passes them on to the application handler.
	 */
	private static class MessageHandler extends Handler {
		/**
		 * Weak, so this handler does not keep the outer object alive.
		 */
		private final WeakReference<MeshApiThread> outer;

		public MessageHandler(MeshApiThread top, Looper looper) {
			super(looper);
			outer = new WeakReference<MeshApiThread> (top);
		}

		@Override
		public void handleMessage(Message msg) {
			MeshApiThread proxy = outer.get();

			switch (msg.what) {
			case 101:
				// Message 101 is only passed on while notifications are enabled and the outer
				// object still exists; otherwise it is dropped.
				if (proxy != null && proxy.notificationsEnabled) {
					proxy.sendMessage(proxy.handler, msg.what, msg.getData());
				}
				break;
			case 102:
				// Clears the association flag before the message goes on, so the application may
				// call associate again as soon as it receives it.
				proxy.associationInProgress.set(false);
				proxy.sendMessage(proxy.handler, msg.what, msg.getData());
				break;
			// Clears the association flag and sends a fresh bundle with what 201, marking 102 as
			// the expected message and copying only the hash and request id.
			case 103: {
				proxy.associationInProgress.set(false);
				Bundle bundle = new Bundle();
				bundle.putInt("_EXPECTEDMESSAGE", 102);
				bundle.putInt("UUIDHASH31", msg.getData().getInt("UUIDHASH31"));
				bundle.putInt("MESHREQUESTID", msg.getData().getInt("MESHREQUESTID"));
				proxy.sendMessage(proxy.handler, 201, bundle);
				break;
			}
			// Clears the association flag and passes only the request id on, as message 224.
			case 223: {
				proxy.associationInProgress.set(false);
				Bundle bundle = new Bundle();
				bundle.putInt("MESHREQUESTID", msg.getData().getInt("MESHREQUESTID"));
				proxy.sendMessage(proxy.handler, 224, bundle);
				break;
			}
			default:
				// Every other message is passed on with its data unchanged.
				proxy.sendMessage(proxy.handler, msg.what, msg.getData());
				break;
			}
		}
	}

	/**
	 * Decode a short code.
	 * @param shortCode - the code to parse for values.
	 * @return the two values decoded from the short code.
	 */
	private static ShortCodeResult parseShortCode(String shortCode) {
		// The code must be exactly 24 characters; null or any other length throws before decoding.
		if (shortCode == null || shortCode.length() != 24) {
			throw new IllegalArgumentException("Short code is not valid.");
		}
		ShortCodeResult result = new ShortCodeResult();
		// 24 characters less the four skipped ones at indexes 4, 9, 14 and 19 leave 20 symbols,
		// which fill this array exactly.
		long[] data = new long[20];
		int index = 0;
		long checksum = 0;

		// find out the numbers behind each code, skipping every fifth character
		for (int i = 0; i < shortCode.length(); i++) {
			// Every fifth character (i + 1 divisible by 5) is skipped without any check, so any
			// character is accepted there.
			if (((i + 1) % 5) != 0) {
				Long val = shortCodeValues.get(shortCode.charAt(i));
				if (val != null) {
					checksum += val;
					data[index++] = val;
				} else {
					throw new IllegalArgumentException("Short code is not valid.");
				}
			}
		}

		// check sum must give remainder 0
		if (checksum % 32 == 0) {
			// Six 5-bit symbols fill bits 30 to 1 and the top bit of the seventh symbol fills bit
			// 0, 31 bits in all.
			result.upperBits = ((data[0] & 0x1f) << 26) | ((data[1] & 0x1f) << 21) | ((data[2] & 0x1f) << 16) | ((data[3] & 0x1f) << 11)
					| ((data[4] & 0x1f) << 6) | ((data[5] & 0x1f) << 1) | ((data[6] & 0x10) >> 4);
			// The low 4 bits of the seventh symbol plus twelve 5-bit symbols give 4 + 60 = 64
			// bits; the 20th symbol is used only in the checksum.
			result.lowerBits = ((data[6] & 0x0f) << 60) | ((data[7] & 0x1f) << 55) | ((data[8] & 0x1f) << 50) | ((data[9] & 0x1f) << 45)
					| ((data[10] & 0x1f) << 40) | ((data[11] & 0x1f) << 35) | ((data[12] & 0x1f) << 30) | ((data[13] & 0x1f) << 25)
					| ((data[14] & 0x1f) << 20) | ((data[15] & 0x1f) << 15) | ((data[16] & 0x1f) << 10) | ((data[17] & 0x1f) << 5)
					| (data[18] & 0x1f);
		} else {
			throw new IllegalArgumentException("Short code is not valid - checksum check failed.");
		}

		return result;
	}

	/**
	 * Holds the two decoded parts: upperBits for stringToHash and lowerBits for stringToValue.
	 */
	private static class ShortCodeResult {
		public long upperBits;
		public long lowerBits;
	}
}
