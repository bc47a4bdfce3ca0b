package com.calterex.internal.mesh_le;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Encapsulates all necessary functionality to manage the Bluetooth LE mesh bearer.
 */
final class LeBearer {

	/** The 16-bit Mesh Service UUID. */
	public static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("0000FEF1-0000-1000-8000-00805f9b34fb");

	/** The mesh data out characteristic UUID definition. */
	public static final UUID DATA_OUT_UUID = UUID.fromString("C4EDC000-9DAF-11E3-8004-00025B000B00");
	/** The mesh data in characteristic UUID definition. */
	public static final UUID DATA_IN_UUID = UUID.fromString("C4EDC000-9DAF-11E3-8003-00025B000B00");
	
	/** The first mesh control point characteristic UUID definition. */
	public static final UUID CONTROL_POINT_1_UUID = UUID.fromString("0000D011-D102-11E1-9B23-00025B00A5A5");
	/** The second mesh control point characteristic UUID definition. */
	public static final UUID CONTROL_POINT_2_UUID = UUID.fromString("0000D012-D102-11E1-9B23-00025B00A5A5");
	
	/** The client characteristic configuration descriptor UUID. */
	public static final UUID CCC_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	/** Object to use in synchronized blocks in methods that access scanning and scanCount */
	private static final Object LOCK = new Object();
	
	/** Scan state */
	private AtomicBoolean scanning = new AtomicBoolean(false);
	/** Number of nested start scan calls */
	private int scanCount;
	
	private SessionState currentWrite = null;
	private byte[] reassemblyBuffer;
	private BridgeState currentBridge = null;
	private BridgeState bridgeState;
	
	private ControlMessage scanListener;
	private WeakReference<LeManager> hostRef;
	WeakReference<Context> contextRef;

	/** Message handler for asynchronous postbacks */
	private WeakReference<Handler> handlerRef;
	private Object scanCallback = null;
	
	LeBearer(Context context, Handler handler, BluetoothAdapter adapter, LeManager hostRef) {
		// Below API 21 scanCallback stays null, and the legacy LeScanCallback is used instead.
		if (Build.VERSION.SDK_INT  >= 21) {
				initScanCallback();
		}
		
		contextRef = new WeakReference<Context>(context);
		handlerRef = new WeakReference<Handler>(handler);
		this.hostRef = new WeakReference<LeManager>(hostRef);
	}
	
	/**
	 * Disconnect an established connection, or cancel a connection attempt
	 * currently in progress.
	 */
	void disconnectGatt(GattConnection gatt) {
		gatt.disconnect();
	}

	/**
	 * Connects to the supplied device using the bearer's GATT callback.
	 * @return The resulting connection.
	 */
	GattConnection connectDevice(BleDevice device) {
		// autoConnect is false. Connection results arrive in gattCallback as messages 1 and 2.
		GattConnection conn = device.connect(contextRef.get(), false, gattCallback);
		return conn;
	}
	
	/**
	 * Calls {@code discoverServices()} on the supplied connection.
	 */
	void closeGatt(GattConnection gatt) {
		// Despite the name, this starts service discovery. The result arrives in
		// onServicesDiscovered2 as message 4.
		gatt.discoverServices();
	}
	
	/**
	 * Enables notifications for one mesh characteristic of the supplied bridge.
	 * @param bridgeState The bridge to use.
	 * @param uuid Index of the characteristic, 0 or 1.
	 */
	void enableNotification(BridgeState bridgeState, int uuid) {
		// The bridge is stored so onDescriptorWritten can chain the second characteristic and
		// record active UUIDs on it.
		this.bridgeState = bridgeState;
		// Requires the mesh service and the chosen characteristic to be present; neither lookup is
		// null-checked here.
		BluetoothGattCharacteristic characteristic = bridgeState.connection.getService(SERVICE_UUID.getUuid()).getCharacteristic(getCharacteristicUuid(bridgeState.controlPoint, uuid));
		bridgeState.connection.setNotification(characteristic, true);

		BluetoothGattDescriptor clientConfigurationDescriptor = characteristic.getDescriptor(CCC_DESCRIPTOR_UUID);
		clientConfigurationDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		// The outcome arrives in onDescriptorWritten. Index 0 must succeed before index 1 is
		// enabled there.
		bridgeState.connection.writeDescriptor(clientConfigurationDescriptor);
	}
	
	/** Same as {@link #enableNotification(BridgeState, int)}. */
	void addSession(BridgeState bridgeState, int uuid) { enableNotification(bridgeState, uuid); }

	/** Same as {@link #disableNotification(BridgeState, int)}. */
	void removeSession(BridgeState bridgeState, int uuid) { disableNotification(bridgeState, uuid); }

	/**
	 * Disables notifications for one mesh characteristic of the supplied bridge.
	 * @param bridgeState The bridge to use.
	 * @param uuid Index of the characteristic, 0 or 1.
	 */
	void disableNotification(BridgeState bridgeState, int uuid) {
		this.bridgeState = bridgeState;
		BluetoothGattCharacteristic characteristic = bridgeState.connection.getService(SERVICE_UUID.getUuid()).getCharacteristic(getCharacteristicUuid(bridgeState.controlPoint, uuid));
		bridgeState.connection.setNotification(characteristic, false);

		BluetoothGattDescriptor clientConfigurationDescriptor = characteristic.getDescriptor(CCC_DESCRIPTOR_UUID);
		clientConfigurationDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		// The outcome arrives in onDescriptorWritten, which disables the other index if it is
		// still active.
		bridgeState.connection.writeDescriptor(clientConfigurationDescriptor);
	}

	/**
	 * This method tells the underlying hardware to begin scanning for LE bridges.
	 */
	private void startScan() {
		if (BluetoothAdapter.getDefaultAdapter() == null) return;
		if (Build.VERSION.SDK_INT  < 21) {
			BluetoothAdapter.getDefaultAdapter().startLeScan(legacyScanCallback);
		}
		else {
			BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
			
			if (scanner != null) {
				// An empty filter list reports every advertisement. The scan mode is taken from
				// the host's getMaxBridges().
				scanner.startScan(new ArrayList<ScanFilter>(),
								  new ScanSettings.Builder().setScanMode(hostRef.get().getMaxBridges()).build(), 
								  (ScanCallback) scanCallback);
			}
		}
	}
	
	/**
	 * Starts or stops LE scanning, counting nested start requests.
	 * 
	 * @param enable True to enable scanning, false to disable it.
	 * @return True if scanning is enabled, false if it is disabled.
	 */
	boolean setScanning(boolean enable) {
		// LOCK is static, so every instance is serialised on the same lock.
		synchronized (LOCK) {
			// With no scan listener, both enable and disable are ignored and only the current
			// state is returned.
			if(scanListener != null){
				if (enable) {
					// Every enable is counted, even while already scanning. Example: two enables
					// need two disables before scanning stops.
					scanCount += 1;
					if (!scanning.get()) {
						startScan();
						scanning.set(true);
					}
				} else {
					
					if (scanning.get()) {
						// Only turn off scanning if there are no more nested scan requests
						if (scanCount > 0) {
							scanCount -= 1;
						}
						
						if (scanCount == 0) {
							try {
								// If stopping throws, scanning stays true and message 3 reports
								// the failure.
								stopScan2();
								scanning.set(false);
							}
							catch (NullPointerException ne) {
								// report the failure to the handler
								sendMessage(3, null);
							}
						}
	
					}
				}
			}
			return scanning.get();
		}
	}
	
	/**
	 * Abandon the current scan.
	 */
	void forceStopScan() {
		// Nesting is discarded, so the next setScanning(true) starts a fresh scan.
		scanning.set(false);
		scanCount = 0;
		stopScan2();
	}
	
	/**
	 * This method tells the underlying hardware to stop scanning.
	 */
	private void stopScan2() {
		// Without an adapter this returns without stopping anything.
		if (BluetoothAdapter.getDefaultAdapter() == null) return;
		if (Build.VERSION.SDK_INT  < 21) {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(legacyScanCallback);
		}
		else {
			if (BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() != null) {
				BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan((ScanCallback) scanCallback);
			} else {
				Log.e("Mesh:LeBearer", "Call to stopScan method attempted on a null BluetoothLeScanner");
			}
		}
	}

	/**
	 * Reset the scanner state for a new session.
	 */
	void resetScanState() {
		// Only the bookkeeping is cleared. Any hardware scan is left running.
		this.scanning.set(false);
		this.scanCount = 0;
	}
	
	/** The legacy class used to listen for Bluetooth LE scan responses in versions below API 21. */
	private BluetoothAdapter.LeScanCallback legacyScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (scanListener != null) {
				scanListener.onScanResult(new BleDevice(device), rssi, scanRecord);
			}
		}
	};	

	/** Creates the callback used to listen for Bluetooth LE scan responses in versions API 21 and above. */
	@TargetApi(21)
	private void initScanCallback() {
		scanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				// Results with no scan record, or that arrive while no listener is set, are
				// dropped.
				if(result.getScanRecord() != null && scanListener != null){
					scanListener.onScanResult(new BleDevice(result.getDevice()), result.getRssi(), result.getScanRecord().getBytes());
				}
			}

			@Override
			public void onScanFailed(int errorCode) {
				super.onScanFailed(errorCode);
				Log.w("Mesh:LeBearer", "onScanFailed errorCode:"+errorCode);
			}
		};
	}

	/**
	 * Sets the currently active listener to the supplied one. The scan listener
	 * receives the devices found during a scan.
	 * 
	 * @param listener New scan result listener.
	 */
	void setScanListener(ControlMessage listener) {
		scanListener = listener;
	}
	
	/** The gatt callback used to listen for changes to remote GATT access. */
    private GattCallbackAdapter gattCallback = new GattCallbackAdapter() {

    	@Override
    	public void onConnectionStateChanged(GattConnection gatt, int status, int newState) {
    		String address = gatt.getDevice().getAddress();
        	// Any non-success status is reported as a disconnect (message 1), whatever newState
        	// says.
        	if (status != BluetoothGatt.GATT_SUCCESS) {
        		gatt.close();
        		Bundle extras = new Bundle();
        		extras.putString("_ Device Address", address);
                sendMessage(1, extras);
	        } else {
	            switch (newState) {
	            case BluetoothProfile.STATE_CONNECTED:
	                Bundle extras = new Bundle();
	                extras.putBoolean("_Success", true);
	                extras.putString("_ Device Address", address);
	                sendMessage(2, extras);
	                break;
	            case BluetoothProfile.STATE_DISCONNECTED:
	            	gatt.close();
	            	Bundle extras1 = new Bundle();
	            	extras1.putString("_ Device Address", address);
                    sendMessage(1, extras1);
	                break;
	            default:
	                break;
	            }
        	}
        }

        @Override
        public void onServicesDiscovered2(GattConnection gatt, int status) {
            String address = gatt.getDevice().getAddress();
            BluetoothGattService service = null;
            boolean hasControlPoint = false;

        	service = gatt.getService(SERVICE_UUID.getUuid());
        	// Message 4 is sent whether or not discovery succeeds. "_Success" tells the two cases
        	// apart.
        	if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
        		Bundle extras = new Bundle();
        		extras.putString("_ Device Address", address);
                extras.putBoolean("_Success", false);
                sendMessage(4, extras);
        	} else {
        		// The presence of the first control point marks a control-point bridge. That
        		// choice selects the characteristic UUIDs in getCharacteristicUuid.
        		hasControlPoint = service.getCharacteristic(CONTROL_POINT_1_UUID) != null;
        		Bundle extras = new Bundle();
        		extras.putString("_ Device Address", address);
        		extras.putBoolean("_Control points", hasControlPoint);
                extras.putBoolean("_Success", true);
                sendMessage(4, extras);
        	}
        }
		
		@Override
		public void onDescriptorWritten(GattConnection gatt, BluetoothGattDescriptor descriptor, int status) {
			
			boolean enable, disable;
			// The descriptor value shows whether this completes an enable or a disable. Any other
			// value is ignored.
			enable = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			disable = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			
			if (enable) {
				BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
				
				if (status == BluetoothGatt.GATT_SUCCESS) {
					// Success on index 0 chains to index 1. Message 5 with success is sent only
					// after index 1 completes.
					if (characteristic.getUuid().compareTo(getCharacteristicUuid(bridgeState.controlPoint, 0)) == 0) {
						bridgeState.activeUuids[0] = characteristic.getUuid();
						enableNotification(bridgeState, 1);
					}
					else if (descriptor.getCharacteristic().getUuid().compareTo(getCharacteristicUuid(bridgeState.controlPoint, 1)) == 0) {
						bridgeState.activeUuids[1] = characteristic.getUuid();
						Bundle extras = new Bundle();
						extras.putString("_ Device Address", gatt.getDevice().getAddress());
                        extras.putBoolean("_Success", true);
                        sendMessage(5, extras);
					}
				}
				else {
					// A failure on either index ends the chain with message 5 and "_Success"
					// false.
					Bundle extras = new Bundle();
					extras.putString("_ Device Address", gatt.getDevice().getAddress());
	                extras.putBoolean("_Success", false);
	                sendMessage(5, extras);
				}
			}
			else if (disable) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					boolean complete = false;
					// Each completed disable clears its slot. Message 6 is sent only once both
					// slots are null, or when the characteristic matches neither index.
					if (descriptor.getCharacteristic().getUuid().compareTo(getCharacteristicUuid(bridgeState.controlPoint, 0)) == 0) {
						bridgeState.activeUuids[0] = null;
						if (bridgeState.activeUuids[1] != null) {
							disableNotification(bridgeState, 1);
						}
						else {
							complete = true;
						}
					}
					else if (descriptor.getCharacteristic().getUuid().compareTo(getCharacteristicUuid(bridgeState.controlPoint, 1)) == 0) {
						bridgeState.activeUuids[1] = null;
						if (bridgeState.activeUuids[0] != null) {
							disableNotification(bridgeState, 0);
						}
						else {
							complete = true;
						}
					} else {
						complete = true;
					}
					
					if(complete) {
						Bundle extras = new Bundle();
						extras.putString("_ Device Address", gatt.getDevice().getAddress());
                        extras.putBoolean("_Success", true);
                        sendMessage(6, extras);
					}
				}
				else {
					Bundle extras = new Bundle();
					extras.putString("_ Device Address", gatt.getDevice().getAddress());
					extras.putBoolean("_Success", false);
					sendMessage(6, extras);
				}
			}
		}
    	
		@Override
		public void onCharacteristicChanged2(GattConnection gatt, BluetoothGattCharacteristic characteristic) {
			
			// Incoming data is ignored unless the host reports auto scan.
			if(hostRef.get().getAutoScan()){
				if (characteristic.getUuid().compareTo(DATA_OUT_UUID) == 0) {

					// A DATA_OUT value arriving with nothing held is delivered alone. Otherwise it
					// is appended to the held DATA_IN part. Example: 20 + 7 bytes delivers 27.
					if (reassemblyBuffer == null) {
						// packet in a single part
						reassemblyBuffer = characteristic.getValue();
						deliverPacket(reassemblyBuffer, 0);
						reassemblyBuffer = null;
		
					} else {
						// second packet part
						byte[] receivedData = characteristic.getValue();
						// A null second part delivers the held first part alone.
						if (receivedData == null) {
							deliverPacket(reassemblyBuffer, 0);
							reassemblyBuffer = null;
						} else {
							byte[] combinedData = new byte[reassemblyBuffer.length + receivedData.length];
							System.arraycopy(reassemblyBuffer, 0, combinedData, 0,
									reassemblyBuffer.length);
							System.arraycopy(receivedData, 0, combinedData,
									reassemblyBuffer.length, receivedData.length);
		
							deliverPacket(combinedData, 0);
							reassemblyBuffer = null;
						}
					}
				} else if (characteristic.getUuid().compareTo(DATA_IN_UUID) == 0) {
					// first part of a split packet
					if (reassemblyBuffer == null) {
						// A further DATA_IN value before DATA_OUT is dropped, and the first held
						// part is kept.
						reassemblyBuffer = characteristic.getValue();
					}
				}
			}
		}

		@Override
		public void onCharacteristicWritten(GattConnection gatt, BluetoothGattCharacteristic characteristic,
				int status) {

			if (currentWrite != null) {
				// The timeout is cancelled while the host is running or pending.
				if(hostRef.get().isRunning() || hostRef.get().isPending()){
					// cancel timeout
					handlerRef.get().removeCallbacks(writeTimeout);
				}
				// Message 7 reports a failed write, 9 asks for the second part, and 8 reports the
				// packet as sent.
				if (status != BluetoothGatt.GATT_SUCCESS) {
					Log.d("Mesh:LeBearer", "onCharacteristicWrite error status:"+status);
					sendMessage(7, null);
				} else {
					// if first packet done
					if (currentWrite.stage < 1 && currentWrite.hasPendingPart()) {
						sendMessage(9, null);
					} else {
						sendMessage(8, null);
					}
				}
			}else{
				// nothing pending for this bearer
				sendMessage(8, null);
			}
		}
    };
    
    /**
     * Posted with a delay to give up on writing the packet.
     */
    private Runnable writeTimeout = new Runnable() {
		@Override
		public void run() {
			// Reports the write as failed, as an error status would.
			sendMessage(7, null);
		}
    };
    
    private Runnable retryTask = new Runnable() {
    	@Override
    	public void run() {
    		Log.w("WriteTest", "NO packet sending issue");
    		// Write attempt failed, so try again for n retries
    		if(!retryWrite(currentWrite)){
    			// Message 0 is sent once retryWrite refuses another attempt.
    			sendMessage(0, null);
    		}
    	}
    };
    
    /**
     * Sends one part of the session's packet to the supplied bridge.
     * 
     * @param bearer The bridge to write to.
     * @param session The session holding the packet parts.
     */
    void sendPacket(BridgeState bearer, SessionState session){
    	// Kept so write callbacks, the timeout and retryTask act on this session and bridge.
    	currentWrite = session;
    	currentBridge = bearer;
    	int partIndex = 0;
    	byte[] message = new byte[0];
    	
    	// On a data bridge, an unsplit packet goes to DATA_OUT and the first half of a split
    	// packet goes to DATA_IN, matching the receive-side reassembly.
    	if(session.stage == 0){
    		message = session.parts[0];
    		if (!bearer.controlPoint && session.parts[1] != null) {
    			partIndex = 1;	
    		}
    	}else if(session.stage == 1){
    		if(session.parts[1] == null){		// Packet Not split
    			// A control-point packet whose single part is exactly 20 bytes is followed by an
    			// empty write to the second control point.
    			if(bearer.controlPoint && session.parts[0].length == 20){
    				partIndex = 1;	
    			}else{
    				Log.d("WriteTest", "sendPacket return due to MESSAGE_PACKET_SENT");
    				// Nothing more to write, so the packet is reported as sent.
    				sendMessage(8, null);
    				return;
    			}
    		
    		}else{		// Packet is Split
    			// The second half goes to DATA_OUT on a data bridge, or to the second control
    			// point.
    			message = session.parts[1];
    			if (bearer.controlPoint) {
    				partIndex = 1;	
    			}
    		}	
    	}
    	
    	if(bearer.connection != null){	
    		// The 5000 ms timeout is armed only while the host is pending.
    		if(hostRef.get().isPending()){
				// Post a time limit for writing the packet
				handlerRef.get().postDelayed(writeTimeout, 5000L);
    		}
	    		
	    	// Send a packet to current bearer
	    	if(writePacketPart(bearer, message, partIndex) != 0){
	    		Log.d("WriteTest", "writePacketPart FAILED");
				// Only remove timeout if it was initially set
				if (this.hostRef.get().isPending()) {
					handlerRef.get().removeCallbacks(writeTimeout);
					sendMessage(7, null);
				} else {
					handlerRef.get().postDelayed(retryTask, 2000L);
				}
	    	}

    	}else{
    		Log.d("WriteTest", "sendPacket no sending due to gatt null");
    	}

    }
    
    /** Same as {@link #sendPacket(BridgeState, SessionState)}. */
    void sendSession(BridgeState bearer, SessionState session) { sendPacket(bearer, session); }

    /**
     * Writes a data packet part to a characteristic of the bridge.
     * 
     * @param bridge The bridge to write to.
     * @param message The data packet for transmission.
     * @param controlPoint The characteristic index, 0 or 1.
     * @return Zero if the packet write was written, non-zero if the packet can not be written.
     */
    private int writePacketPart(BridgeState bridge, byte[] message, int controlPoint) {
    	// Indices outside 0 and 1 throw instead of returning an error code.
    	if (controlPoint < 0 || controlPoint > 1) throw new IndexOutOfBoundsException("Control point index must be 0 or 1");    	
   
		if (bridge.connection != null) { 
			BluetoothGattService service = bridge.connection.getService(SERVICE_UUID.getUuid());
			if (service == null) return 2;
			
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(getCharacteristicUuid(bridge.controlPoint, controlPoint));
			if (characteristic == null) return 2;
			
			characteristic.setValue(message);

    		// 0 means the write was accepted, 1 that it was refused. 2 means no connection,
    		// service or characteristic.
    		return bridge.connection.writeCharacteristic(characteristic, gattCallback) ? 0:1;
		}
		return 2;
	}
    
   /**
    * Check if a packet write should be retried
    * 
    * @return True if can retry the write
    */
    private boolean retryWrite(SessionState session){
    	// Write attempt failed, so try again for n retries
		
		if(session.retries < 3){
			// Reschedule packet write
			session.stage--;
			// Stage is stepped back before resending, so the same part is attempted again. Another
			// attempt is allowed only while retries is below 3.
			session.retries ++;
			sendPacket(currentBridge, session);
			return true;
		}else{
			// Packet failed
			Log.e("Mesh:LeBearer", "Failed to write to bridge. Packet not sent!");
			return false;
		}
    }

    /** 
     * Delivers the packet to the LE manager.
     * 
     * @param data The packet payload.
     * @param rssi The received signal strength.
     */
	private void deliverPacket(byte[] data, int rssi) {
		if (data != null) {
			// Received data is always wrapped as an MTL packet.
			hostRef.get().receivePacket(new Packet(Packet.Protocol.MTL, data, rssi));
		}
	}

	/**
	 * Sends a message to the LE manager after applying a null check.
	 * 
	 * @param what The message type to send.
	 * @param bundle The param bundle to send with the message.
	 */
	private void sendMessage(int what, Bundle bundle) {
		if (handlerRef != null) {
			// The bundle may be null for codes that carry no extras.
			Message msg = Message.obtain(handlerRef.get(), what);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}
	
	/**
	 * Gets the mesh GATT UUID object for the supplied arguments.
	 * 
	 * @param cp Set to true for a control point connection, false for a data bridge connection.
	 * @param index The characteristic index to get the object for.
	 * @return The matching UUID object, or null for an unknown index.
	 */
	private UUID getCharacteristicUuid(boolean cp, int index) {
		// Index 0 maps to the first control point or DATA_OUT, and index 1 to the second control
		// point or DATA_IN.
		if (cp) {
			if (index == 0) { 
				return CONTROL_POINT_1_UUID;
			}
			else if (index == 1) {
				return CONTROL_POINT_2_UUID;
			}
		}
		else {
			if (index == 0) {
				return DATA_OUT_UUID;
			}
			else if (index == 1) {
				return DATA_IN_UUID;
			}
		}
		
		return null;
	}
}
