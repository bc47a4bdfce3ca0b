/*
 * Holds one MeshApiThread and forwards every instance call to it, returning whatever it returns;
 * the static helpers go to MeshApiThread's static conversions. Its own state exists to support
 * restarting: shutdown quits the thread and sets quit. The next enableBluetoothBearer then builds
 * a new thread from the saved context, decoder and encoder, and hands it the saved handler and
 * scan callback. cancelTransaction is the one call that bypasses the thread, going straight to the
 * MCP and MASP processors.
 */
package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Controls the Bluetooth bearer for MeshService: every call is passed on to the MeshApiThread that does the work.
 */
public class BridgeController {

	private final Context context;
	private final SensorValueDecoder sensorDecoder;
	private final ActionEncoder actionEncoder;
	/**
	 * Replaced only by enableBluetoothBearer after a shutdown; every other method uses whichever
	 * instance is current.
	 */
	private MeshApiThread meshApi;
	/** Set once the thread has been quit: it can't be started again, so enabling the bearer makes a new one. */
	private boolean quit;
	/**
	 * Kept so that a rebuilt thread receives the same handler; null until setHandler is called.
	 */
	private Handler handler;
	/** Held here because MeshApiThread keeps only a weak reference to it. */
	private ControlMessage scanCallback;

	/**
	 * @param context The service's context.
	 * @param sensorDecoder Decodes sensor values in incoming model messages.
	 * @param actionEncoder Encodes actions for the action model.
	 */
	public BridgeController(Context context, SensorValueDecoder sensorDecoder, ActionEncoder actionEncoder) {
		this.context = context;
		this.sensorDecoder = sensorDecoder;
		this.actionEncoder = actionEncoder;
		// A thread exists from construction, so setHandler and setScanCallback work before the
		// bearer is enabled.
		meshApi = new MeshApiThread(context, sensorDecoder, actionEncoder);
	}

	/**
	 * Stop the mesh thread and release its resources.
	 */
	public void shutdown() {
		// The thread is quit first. The quit flag then makes the next enableBluetoothBearer build
		// a replacement, since no other method checks the flag.
		meshApi.quitThread();
		quit = true;
	}

	/**
	 * Start the Bluetooth bearer.
	 *
	 * @param scanMode One of the android.bluetooth.le.ScanSettings scan modes.
	 */
	public void enableBluetoothBearer(int scanMode) {
		if (quit) {
			// The new thread gets the same context, decoder and encoder as the first. The handler
			// is passed on even if it is still null, but the scan callback only if one was set.
			meshApi = new MeshApiThread(context, sensorDecoder, actionEncoder);
			meshApi.setHandler(handler);
			if (scanCallback != null) {
				meshApi.setScanCallback(scanCallback);
			}
			quit = false;
		}
		// Runs on a fresh or an existing thread alike, so a second call without a shutdown reuses
		// the same thread.
		meshApi.initWithId(scanMode);
	}

	/**
	 * Stop the Bluetooth bearer: its dispatcher, processors and bridge connections.
	 */
	public void disableBluetoothBearer() {
		// Neither quits the thread nor sets quit, so a later enableBluetoothBearer reuses this
		// thread.
		meshApi.releaseResources();
	}

	/**
	 * Set the handler that receives every mesh message.
	 *
	 * @param handler The app's handler.
	 */
	public void setHandler(Handler handler) {
		// Stored first, so a thread rebuilt after a shutdown gets the same handler.
		this.handler = handler;
		meshApi.setHandler(handler);
	}

	/**
	 * Set the listener for devices found while scanning.
	 *
	 * @param listener The listener.
	 */
	public void setScanCallback(ScanResultListener listener) {
		// The method reference to onDeviceFound adapts the listener to ControlMessage. Each call
		// makes a new wrapper that replaces the one held before.
		scanCallback = listener::onDeviceFound;
		meshApi.setScanCallback(scanCallback);
	}

	public void connectBridge(BleDevice device) {
		meshApi.connect(device);
	}

	public void startAutoConnect(int numBridges) {
		meshApi.disconnect(numBridges);
	}

	public boolean isAutoConnectEnabled() {
		return meshApi.isConnected();
	}

	public void stopAutoConnect() {
		meshApi.stopScan();
	}

	public ArrayList<String> getConnectedBridges() {
		return meshApi.getDevices();
	}

	public void disconnectAllBridges() {
		meshApi.reset();
	}

	public void disconnectBridge(String address) {
		meshApi.setMeshName(address);
	}

	public void setMeshListeningMode(boolean notifications, boolean scanning) {
		meshApi.setNotificationsAndScanning(notifications, scanning);
	}

	/**
	 * The boolean is whatever processScanRecord reports for this advert.
	 */
	public boolean processMeshAdvert(BleDevice device, byte[] scanRecord, int rssi) {
		return meshApi.processScanRecord(device, scanRecord, rssi);
	}

	public void setContinuousLeScanEnabled(boolean enabled) {
		meshApi.setScanEnabled(enabled);
	}

	public void setDeviceDiscoveryFilterEnabled(boolean enabled) {
		meshApi.setNotifications(enabled);
	}

	public int associateDevice(int deviceHash, long authorizationCode, boolean authorizationCodeKnown, int deviceId) {
		return meshApi.associate(deviceHash, authorizationCode, authorizationCodeKnown, deviceId);
	}

	public void advertiseForAssociation(String shortName, UUID uuid, boolean useAuthCode, long authCode) {
		meshApi.associateWithUuid(shortName, uuid, useAuthCode, authCode);
	}

	public void stopAdvertiseForAssociation() {
		meshApi.cancelAssociation();
	}

	public void resetDevice(int deviceId, byte[] resetKey) {
		meshApi.resetDevice(deviceId, resetKey);
	}

	public void setAttentionPreAssociation(int deviceHash, boolean attention, int duration) {
		meshApi.setDeviceFlag(deviceHash, attention, duration);
	}

	public void setNetworkPassPhrase(String passPhrase) {
		meshApi.setPassPhrase(passPhrase);
	}

	public void setNetworkKey(byte[] networkKey) {
		meshApi.setNetworkKey(networkKey);
	}

	public void setNetworkIv(byte[] networkIv) {
		meshApi.setResetKey(networkIv);
	}

	public byte[] getNetworkIv() {
		return meshApi.getNetworkKey();
	}

	public void broadcastPublicNetworkKey(byte[] networkKey) {
		meshApi.setMasterKey(networkKey);
	}

	public int updateNetworkSecurity(int deviceId, byte[] resetKey, String networkPassPhrase, byte[] networkIv) {
		return meshApi.sendCommand(deviceId, resetKey, networkPassPhrase, networkIv);
	}

	public int respondNetworkSecurityStatus(int deviceId, byte[] keyIvRequestSignature, byte[] resetKey, String networkPassPhrase, byte[] networkIv) {
		return meshApi.sendSecureCommand(deviceId, keyIvRequestSignature, resetKey, networkPassPhrase, networkIv);
	}

	public void setResendInterval(long milliseconds) {
		meshApi.setTimeout(milliseconds);
	}

	public void setControllerAddress(int address) {
		meshApi.setDeviceId(address);
	}

	public int getControllerAddress() {
		return meshApi.getDeviceId();
	}

	public void setRetryCount(int retries) {
		meshApi.setRetries(retries);
	}

	public void setTtl(int ttl) {
		meshApi.setTtl(ttl);
	}

	public int getTtl() {
		return meshApi.getRetries();
	}

	/**
	 * Cancel a pending transaction, on the MCP processor or else on the MASP one.
	 *
	 * @param meshRequestId The request id the send call returned.
	 */
	public void cancelTransaction(int meshRequestId) {
		// If the MCP processor's cancelRequest returns false, the MASP processor is tried. The
		// MASP result is dropped, so the caller can't tell whether either one cancelled.
		if (!McpProcessor.awaitHandler().cancelRequest(meshRequestId, false)) {
			MaspProtocol.awaitHandler().cancelRequest(meshRequestId, false);
		}
	}

	public long getNextSequenceNo() {
		return meshApi.getTimeout();
	}

	public void setNextSequenceNo(int sequenceNo) {
		meshApi.setRetryCount(sequenceNo);
	}

	/**
	 * These static helpers need neither a controller nor a running thread.
	 */
	public static long getDeviceHash64FromUuid(UUID uuid) {
		return MeshApiThread.uuidToLong(uuid);
	}

	public static int getDeviceHash31FromUuid(UUID uuid) {
		return MeshApiThread.uuidToHash(uuid);
	}

	public static int getDeviceHashFromShortCode(String shortCode) {
		return MeshApiThread.stringToHash(shortCode);
	}

	public static long getAuthorizationCode(String shortCode) {
		return MeshApiThread.stringToValue(shortCode);
	}
}
