package com.calterex.ixteno;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AuthListener;
import com.calterex.internal.mesh.client.api.MeshSecurityApi;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh_le.BleDevice;
import com.calterex.internal.mesh_le.BridgeController;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.MeshSecurity;
import com.calterex.internal.mesh_le.ScanResultListener;
import com.calterex.internal.mesh_le.SensorValueDecoder;
import com.youview.tinydnssd.DiscoverResolver;
import com.youview.tinydnssd.MDNSDiscover;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Mesh (control) service.
 * 
 * Bluetooth (GATT) Service for receiving mesh model messages from Mesh Bridges and REST server actions from gateway.
 * Provides access to mesh bearer.
 *
 */
public class MeshService extends Service {

    /* Constants */
    
    /** Timeout for NSD discovery in ms. */
    public static final int DISCOVERY_TIMEOUT = 3000;
    /** Extra to include in Intent used to bind Mesh Service indicating whether NSD scanning should start. */
    public static final String EXTRA_START_NSD_FLAG = "StartNSD";
    /** Mesh Bearer. */
    public enum Bearer {NONE, BLUETOOTH, CLOUD};
    /** Gateway services for CNC, Configuration, and Authenticate REST calls. */
    public enum ServerComponent{CNC, CONFIG, AUTH};
   /** Use this as a default (invalid) value to indicate that no sequence number may be set. */
    public final static long INVALID_MCP_SEQUENCE_NO = 0x01000000;
    
    
    /* Members */
    
    private static MeshService instance;
    /** Local binder for this Mesh Service. */
    private final IBinder binder = new LocalBinder();
    /** Bridge controller for mesh bearer. */
    private BridgeController bridgeController;
    /** Active Bearer. */
    private Bearer activeBearer = Bearer.NONE;
    /** Weak reference to message handler. */
    private WeakReference<Handler> messageHandlerRef;
    /** Gateway REST Parameters. */
    private ServerComponent serverComponent;
    private String host;
    private String port;
    private String basePath;
    private String uriScheme;
    private String tenantId;
    private String siteId;
    private String meshId;    
    private String applicationCode = "com.example.meshdemo";
    private boolean restAuthenticated;
    /** Service scanning */
    private NsdManager nsdManager = null;
    /** Discovery Listener. */ 
    private NsdManager.DiscoveryListener discoveryListener;
    /** Resolve Listener. */
    private NsdManager.ResolveListener resolveListener;
    /** Flag indicating whether currently browsing. */
    private boolean browsing;
    /** Handler utilising stopBrowsingTask. */
    private Handler handler = new Handler();
    /** Executable task to stop browsing.*/
    private Runnable stopBrowsingTask = new Runnable(){
        public void run(){
            stopBrowsing();
        }
    };
    
    /** Optional callback to receive advertisement packets. */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /** Internal callback passed to bridge controller to receive devices found. Forwards any scan response 
    to callback specified in {@link #setLeScanCallback(BluetoothAdapter.LeScanCallback)}. */
    private ScanResultListener scanCallback = new ScanResultListener()
    {
        /* (non-Javadoc)
         * @see com.calterex.internal.mesh_le.ScanResultListener#onDeviceFound(com.calterex.internal.mesh_le.BleDevice, int, byte[])
         */
        @Override
        public void onDeviceFound(BleDevice device, int rssi, byte[] scanRecord)
        {
            if (leScanCallback != null) {
                leScanCallback.onLeScan(device.getBluetoothDevice(), rssi, scanRecord);
            } else {
                Log.w("MeshService", "Scan callback is null!");
            }
        }

    };
    
    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        
        // The controller is created once and reused across binds. onDestroy shuts it down and
        // clears it.
        if (bridgeController == null) {
            // Create bridge controller with parsers.
            bridgeController = new BridgeController(this, new SensorValueParser(), new MeshActionUtils());
        }
        
        // getInstance exposes the service most recently bound. Listeners created in
        // restartNSDManager reach it through this.
        instance = MeshService.this;
        
        // NSD is started by default and skipped only when the extra is explicitly false.
        if (intent.getBooleanExtra(EXTRA_START_NSD_FLAG, true))
        	restartNSDManager();

        return binder;
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Clean up to prevent memory leaks.
        bridgeController.shutdown();
        bridgeController = null;
    }
    
    /* Public Methods */
    
    /**
     * Connect a specify a specified bridge device.
     * @param bridgeDevice
     */
    public void connectBridge(BluetoothDevice bridgeDevice) {
        
        if (bridgeDevice == null) {
            throw new IllegalArgumentException("bridgeDevice can't be null.");
        }
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.connectBridge(new BleDevice(bridgeDevice));
            break;
        }          
    }

    /**
     * Start auto connection to bridge(s).
     * 
     * @param numBridges   number of bridges allowed to be automatically connected.
     */
    public void startAutoConnect(int numBridges) {
        
        if (numBridges <= 0) {
            throw new IllegalArgumentException("numBridges must be greater than 0.");
        }
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.startAutoConnect(numBridges);
            break;
        }           
    }

    /**
     * Returns whether auto connect has been started.
     * 
     * @throws IllegalStateException   if active bearer is not BLUETOOTH
     * @return true if auto connect is enabled
     */
    public boolean isAutoConnectEnabled() {
        
        switch (activeBearer) {
        case BLUETOOTH:
            return bridgeController.isAutoConnectEnabled();
        default:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        }  
    }

    /**
     * Stops auto connection to bridge(s).
     */
    public void stopAutoConnect() {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.stopAutoConnect();
            break;
        }          
    }
    
    /**
     * Return a list of connected devices 
     * @return           list of device mac addresses (aa:bb:cc..)
     */
    public ArrayList<String> getConnectedBridges () {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            return bridgeController.getConnectedBridges();
        default:
            return null;
        }          
    }
    
    public void shutDown () {
    	switch (activeBearer){
    		case BLUETOOTH:
    			// The bearer is reset before the controller is shut down, so later Bluetooth-only
    			// calls throw IllegalStateException. For any other bearer this method does
    			// nothing.
    			activeBearer = Bearer.NONE;
    			bridgeController.shutdown();
    			break;
    	}
    }

    /**
     * Disconnect all connected devices
     */
    public void disconnectAllBridges() {
        
        // This forwards for every bearer, including NONE and CLOUD.
        switch (activeBearer) {
        case NONE:
        case CLOUD:
        case BLUETOOTH:
            bridgeController.disconnectAllBridges();
            break;
        }          
    }

    /**
     * Disconnect a specific device
     * @param bluetoothAddress    Bluetooth address of device to disconnect
     */
    public void disconnectBridge(String bluetoothAddress) {
        
        if (bluetoothAddress == null) {
            throw new IllegalArgumentException("bluetoothAddress can't be null.");
        }
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.disconnectBridge(bluetoothAddress);
            break;
        }            
    }

    /**
     * Enable/Disable mesh packet listening/scanning mode.
     * 
     * @param enableMeshPacketNotifications   if true, then incoming packets will be notified.
     * @param enableMeshPacketScanning        if true, then mesh packet scanning is enabled.
     */
    public void setMeshListeningMode(boolean enableMeshPacketNotifications, boolean enableMeshPacketScanning) {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.setMeshListeningMode(enableMeshPacketNotifications, enableMeshPacketScanning);
            break;
        }             
    }
    
    /**
     * Set the handler for mesh model messages that will be sent back from the mesh Bridge(s).
     * 
     * Note: only a single handler is used.
     * @param meshMessageHandler
     */
    public void setHandler(Handler meshMessageHandler) {
        
        if (meshMessageHandler == null) {
            throw new IllegalArgumentException("meshMessageHandler can't be null.");
        }
        
        bridgeController.setHandler(meshMessageHandler);
        // Only a weak reference is kept, so the caller must hold the handler strongly for messages
        // to arrive.
        messageHandlerRef = new WeakReference<Handler>(meshMessageHandler);
    }
    
    /**
     * Set callback for advertising packets.
     * 
     * @param leScanCallback
     */
    public void setLeScanCallback(BluetoothAdapter.LeScanCallback leScanCallback) {
        
        if (leScanCallback == null) {
            throw new IllegalArgumentException("leScanCallback can't be null.");
        }

        this.leScanCallback = leScanCallback;
        
        // Set callback in bridge controller.
        bridgeController.setScanCallback(scanCallback);
    }
    
    /**
     * Process mesh advert packet, to determine if mesh packet is present so that mesh client can be 
     * updated with latest state.
     * 
     * @param device           device that produced the mesh advert
     * @param scanRecord       advert data record
     * @param rssi             signal strength
     * @return                 true if processed
     */
    public boolean processMeshAdvert(BluetoothDevice device, byte[] scanRecord, int rssi) {
        
        if (device == null) {
            throw new IllegalArgumentException("device can't be null.");
        }

        if (scanRecord == null) {
            throw new IllegalArgumentException("scanRecord can't be null.");
        }
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
        case BLUETOOTH:
            // The controller is checked for null here because adverts may arrive before bind or
            // after destroy.
            if (bridgeController != null) {
                return bridgeController.processMeshAdvert(new BleDevice(device), scanRecord, rssi);
            } else {
                return false;
            }
        default:
            return false;
        }        
    }

    /**
     * Turn on/off continuous Bluetooth LE scanning.
     * 
     * @param enabled    if true, then continuous BLE scanning will occur 
     */
    public void setContinuousLeScanEnabled(boolean enabled) {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.setContinuousLeScanEnabled(enabled);
            break;
        }          
    }

    /**
     * Turn on/off scan filter for device discovery.
     * 
     * @param enabled    if true, then filter is on
     */
    public void setDeviceDiscoveryFilterEnabled(boolean enabled) {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
        // The filter can be set for any bearer, unlike most controller settings.
        case BLUETOOTH:
            bridgeController.setDeviceDiscoveryFilterEnabled(enabled);
            break;
        }          
    }

    /**
     * Associate a device.
     * @param deviceHash
     * @param authorizationCode
     * @param authorizationCodeKnown
     * @param deviceId
     * @return           error code
     */
    public int associateDevice(int deviceHash, long authorizationCode, boolean authorizationCodeKnown, int deviceId) {

        // Validate parameters.
        MeshHelper.validateUuidHash(deviceHash);
        MeshHelper.validateDeviceId(deviceId);
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            // This throws IllegalArgumentException rather than IllegalStateException for a wrong
            // bearer, as resetDevice and respondNetworkSecurityStatus also do.
            throw new IllegalArgumentException("Only valid for BLUETOOTH bearer.");
        case BLUETOOTH:
            return bridgeController.associateDevice(deviceHash, authorizationCode, authorizationCodeKnown, 
                    deviceId);
        }    
        
        // This is reached only for a Bearer constant with no case above.
        return 0;
    }
    
    /**
     * Advertise for association using the given short name and uuid.
     * 
     * @param shortName
     * @param uuid
     * @param useAuthCode
     * @param authCode
     */
    public void advertiseForAssociation(String shortName, UUID uuid, boolean useAuthCode,
            long authCode) {
        
        if (shortName == null) {
            throw new IllegalArgumentException("shortName can't be null.");
        }

        if (uuid == null) {
            throw new IllegalArgumentException("uuid can't be null.");
        }

        bridgeController.advertiseForAssociation(shortName, uuid, useAuthCode, authCode);
    }
    
    /**
     * Stop advertising for association
     */
    public void stopAdvertiseForAssociation() {
        
        bridgeController.stopAdvertiseForAssociation();
    }

    /**
     * Reset remote device.
     * @param deviceId
     * @param resetKey
     */
    public void resetDevice(int deviceId, byte[] resetKey) {
        
        MeshHelper.validateDeviceId(deviceId);
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalArgumentException("Only valid for BLUETOOTH bearer.");
        case BLUETOOTH:
            bridgeController.resetDevice(deviceId, resetKey);
            break;
        }        
    }

    /**
     * Set attention state of remote device prior to association completion.
     * 
     * @param deviceHash    hash of the target device.
     * @param attention     true if the attention state is on, otherwise it is turned off.
     * @param duration      attention duration.
     */
    public void setAttentionPreAssociation(int deviceHash, boolean attention, int duration) {
        
        // Validate parameters.
        MeshHelper.validateUuidHash(deviceHash);

        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.setAttentionPreAssociation(deviceHash, attention, duration);
            break;
        }         
    }

    /**
     * Set the network pass phrase used to derive the network key.
     * 
     * @param passPhrase
     */
    public void setNetworkPassPhrase(String passPhrase) {
        
        if (passPhrase == null) {
            throw new IllegalArgumentException("passPhrase can't be null.");
        }

        bridgeController.setNetworkPassPhrase(passPhrase);
        
        // Generate and update mesh id.
        meshId = NetKeyUuid.getNetKeyUuid();
    }

    /**
     * Set the network key
     * @param networkKey    network key
     */
    public void setNetworkKey(byte[] networkKey) {
        
        if (networkKey == null) {
            throw new IllegalArgumentException("networkKey can't be null.");
        }
        
        bridgeController.setNetworkKey(networkKey);
        
        // Generate and update mesh id.
        meshId = NetKeyUuid.getNetKeyUuid();
    }
    
    /**
     * Set the network IV.
     * @param networkIv      new 8-byte network IV 
     */
    public void setNetworkIv(byte[] networkIv) {
        
        if (networkIv == null) {
            throw new IllegalArgumentException("networkIv can't be null.");
        }
        
        // The IV must be exactly 8 bytes.
        if (networkIv.length != 8) {
            throw new IllegalArgumentException("networkIv must be 8 bytes long.");   
        }
        
        bridgeController.setNetworkIv(networkIv);
    }

    /**
     * Get the network IV.
     * 
     * @return      current network IV 
     */
    public byte[] getNetworkIv() {
        return bridgeController.getNetworkIv();
    }
    
    /**
     * Broadcast the public key value to remote unprovisioned devices
     * @param networkKey    public key to broadcast
     */
    public void broadcastPublicNetworkKey(byte[] networkKey) {
        bridgeController.broadcastPublicNetworkKey(networkKey);
    }

    /**
     * Update network key, pass phrase, and iv.
     * 
     * @param deviceId                 device id
     * @param resetKey                 reset key
     * @param networkPassPhrase        network pass phrase
     * @param networkIV                8-byte network iv
     * @return
     */
    public int updateNetworkSecurity(int deviceId, byte[] resetKey, 
            String networkPassPhrase, byte[] networkIV){
        
        MeshHelper.validateDeviceId(deviceId);
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            
            // The parameters are validated only once the bearer is known to be Bluetooth. A wrong
            // bearer is reported first.
            if (networkPassPhrase == null) {
                throw new IllegalArgumentException("network pass phrase can't be null.");
            }
            
            if (networkIV == null) {
                throw new IllegalArgumentException("networkIv can't be null.");
            }
            
            if (networkIV.length != 8) {
                throw new IllegalArgumentException("networkIv must be 8 bytes long.");   
            }

            return bridgeController.updateNetworkSecurity(deviceId, resetKey, networkPassPhrase, networkIV);
        }   
        return 0;
    }

    /**
     * Respond to network key and IV request. 
     * 
     * @param deviceId                 device id
     * @param keyIvRequestSignature    request signature
     * @param resetKey                 reset key
     * @param networkPassphrase        network pass phrase
     * @param iv                       network iv
     * @return
     */
    public int respondNetworkSecurityStatus(int deviceId, byte[] keyIvRequestSignature, byte[] resetKey, 
            String networkPassphrase, byte[] iv){
        
        MeshHelper.validateDeviceId(deviceId);
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalArgumentException("Only valid for BLUETOOTH bearer.");
        case BLUETOOTH:
        	 return bridgeController.respondNetworkSecurityStatus(deviceId, keyIvRequestSignature, resetKey, networkPassphrase, iv);
        }    
        
        return 0;
    }

    /**
     * Set the BT LE resend interval.
     * 
     * @param milliseconds   in milliseconds 
     */
    public void setResendInterval(long milliseconds) {

        // The resend interval must be 100 to 60000 ms, inclusive.
        if (milliseconds < 100 || milliseconds > 60000) {
            throw new IllegalArgumentException("Time out value must be between 100 and 60000 ms.");
        }
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.setResendInterval(milliseconds);
            break;
        }           
    }

    /**
     * Set the mesh controller/provisioner device address.
     * @param address   address between 1 and 65535
     */
    public void setControllerAddress(int address) {
        
        // The address must be 1..65535, so 0 is rejected.
        if (address < 1 || address > 65535) {
            throw new IllegalArgumentException(String.format(
                    "Device id out of range. Must be between 0x%4x and 0x%4x.", 
                    1, 65535));
        }
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.setControllerAddress(address);
            break;
        }   
    }

    /**
     * Get the mesh controller address.
     * @return controller address
     */
    public int getControllerAddress() {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            return bridgeController.getControllerAddress();
        default:
            return 0;
        }   
    }

    /**
     * Set the number of retries the library will attempt before giving up on a transaction over BTLE.
     * 
     * @param retries   must be between 0 and 100
     */
    public void setRetryCount(int retries) {
        
        // The retry count must be 0 to 100, inclusive.
        if (retries < 0 || retries > 100) {
            throw new IllegalArgumentException(String.format(
                    "Number of retries must be between %d and %d.", 0, 100));
        }
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.setRetryCount(retries);
            break;
        }         
    }

    /**
     * Set the default TTL used by the mesh client.
     * @param ttl   TTL value, treated as unsigned
     */
    public void setTTL(byte ttl) {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            // Convert to unsigned.
            bridgeController.setTtl(ttl & 0xFF);
            break;
        }          
    }
    
    /**
     * Get the TTL.
     * 
     * @return           current TTL value.
     * @throws IllegalStateException  if call made on bearer other than BLE 
     */
    public int getTTL() {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            return bridgeController.getTtl();
        default:
            return 0;
        }    
    }
    
    /**
     * Cancel a pending mesh transaction.
     * 
     * @param meshRequestId   id of the request to cancel
     */
    public void cancelTransaction(int meshRequestId) {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            bridgeController.cancelTransaction(meshRequestId);
            break;
        }               
    }
    
    /**
     * Get sequence no.
     * 
     * @return
     */
    public long getNextSequenceNo() {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            return bridgeController.getNextSequenceNo();
        default:
            // This branch is reached only if a new Bearer constant is added. It then returns the
            // invalid marker instead of throwing.
            return INVALID_MCP_SEQUENCE_NO;
        }           
    }

    /**
     * Set sequence no.
     * WARNING: This is a low level API accessing sequence numbers.
     * 
     * @param seq   new sequence no to set
     */
    public void setNextSequenceNo(int seq) {
        
        switch (activeBearer) {
        case NONE:
        case CLOUD:
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        case BLUETOOTH:
            // The sequence number must be in 1..0xFFFFFF. INVALID_MCP_SEQUENCE_NO (0x01000000) is
            // the first value that does not fit in 24 bits.
            if (seq <= 0 || seq >= INVALID_MCP_SEQUENCE_NO) {
                throw new IllegalStateException("Invalid sequence number set!");
            }
            bridgeController.setNextSequenceNo(seq);
        }          
    }
    
    /**
     * Generate a 64-bit hash code based on a uuid to be used to identify a device.
     * @param    uuid
     * @return   64-bit device hash code
     */
    public static long getDeviceHash64FromUuid(UUID uuid) {       

        if (uuid == null) {
            throw new IllegalArgumentException("uuid cannot be null.");
        }
        return BridgeController.getDeviceHash64FromUuid(uuid);
    }

    /**
     * Generate a 31-bit hash code based on a uuid to be used to identify a device.
     * @param    uuid
     * @return   31-bit device hash code
     */
    public static int getDeviceHash31FromUuid(UUID uuid) {       

        if (uuid == null) {
            throw new IllegalArgumentException("uuid cannot be null.");
        }
        return BridgeController.getDeviceHash31FromUuid(uuid);
    }

    /**
     * Generate a device hash code based on a short code.
     *  
     * @param   shortCode
     * @return  device hash code
     */
    public static int getDeviceHashFromShortCode(String shortCode) {       

        if (shortCode == null) {
            throw new IllegalArgumentException("shortCode cannot be null.");
        }
        return BridgeController.getDeviceHashFromShortCode(shortCode);        
    }
    
    /**
     * Generate an authorization code based on a short code
     * @param shortCode
     * @return numeric authorisation code
     */
    public static long getAuthorizationCode(String shortCode) {
    	if (shortCode == null) {
            throw new IllegalArgumentException("shortCode cannot be null.");
        }
        return BridgeController.getAuthorizationCode(shortCode);
    }
    

    /* Setter/Getter Methods */
    
    /**
     * Set the cloud bearer variables.
     * 
     * @param tenantId                tenant id.
     * @param siteId                  site id.
     */
    public void setRestBearerEnabled(String tenantId, String siteId) {
        
        // Update REST parameters.
        if (tenantId != null) {
            this.tenantId = tenantId;
        }
        if (siteId != null) {
            this.siteId = siteId;
        }

        // The scan mode is ignored for the cloud bearer, so 0 is passed.
        setActiveBearer(Bearer.CLOUD, 0);
     
        // Let client know cloud bearer enabled/selected.
        Handler bearerHandler = getMessageHandler();
        if (bearerHandler != null) {
            Message.obtain(bearerHandler, 7).sendToTarget();
        }
    }

    public void setBluetoothBearerEnabled(BluetoothAdapter.LeScanCallback leScanCallback, int scanMode){
    	// The scanMode is checked only on Lollipop and later. On earlier releases any value is
    	// passed through.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanMode != ScanSettings.SCAN_MODE_LOW_LATENCY && scanMode != ScanSettings.SCAN_MODE_LOW_POWER && scanMode != ScanSettings.SCAN_MODE_BALANCED) {
    		throw new IllegalArgumentException("scanMode must be one of the android.bluetooth.le.ScanSettings constants.");
    	}
    	if (leScanCallback != null){
    		this.leScanCallback = leScanCallback;
    	}
    	// A callback must have been supplied now or earlier. Passing null keeps any callback that
    	// was already stored.
    	if (this.leScanCallback == null){
    		throw new IllegalStateException("Bluetooth scan callback not set.");
    	}else{
    		// Set callback in bridge controller.
            bridgeController.setScanCallback(scanCallback);
            
            // The bearer is switched only after the scan callback is wired into the bridge
            // controller.
            setActiveBearer(Bearer.BLUETOOTH, scanMode);
    	}
    }
    
    public void setBluetoothBearerEnabled(BluetoothAdapter.LeScanCallback leScanCallback){
    	setBluetoothBearerEnabled(leScanCallback, ScanSettings.SCAN_MODE_LOW_POWER);
    }
    
    public void setBluetoothBearerEnabled(){
    	setBluetoothBearerEnabled(null);
    }
    
    public void setBluetoothBearerEnabled(int scanMode){
    	setBluetoothBearerEnabled(null, scanMode);
    }
    
    private void setActiveBearer(Bearer newBearer, int scanMode){
    	
        // Selecting the bearer that is already active does nothing. In particular, the Bluetooth
        // bearer is not re-enabled with a different scanMode.
        if (newBearer != activeBearer) {
            activeBearer = newBearer;

            switch (activeBearer) {
            case BLUETOOTH:
                bridgeController.enableBluetoothBearer(scanMode);
            	break;
            case CLOUD:
                // Off when cloud bearer is active.
                bridgeController.disableBluetoothBearer();
            	break;
            }
        }
    }
    
    /**
     * Set all the configuration parameters to be used in gateway URL generation.
     * (Other REST parameters: tenant id and site id, will be set when cloud bearer activated)
     * @param serverComponent
     * @param host
     * @param port
     * @param basePath
     * @param uriScheme
     */
    public void setRestParams(ServerComponent serverComponent, String host, String port, String basePath, String uriScheme){
        // WARNING: Keep the order of the enum elements in line with Config.ServerComponent, they are mapped by ordinal.
        this.serverComponent = serverComponent;
        this.host = host;
        this.port = port;
        this.basePath = basePath;
        this.uriScheme = uriScheme;
        // The local ServerComponent ordinal indexes Config.ServerComponent.values(). Adding or
        // reordering constants in either enum maps calls to the wrong gateway component, or throws
        // ArrayIndexOutOfBoundsException.
        Config.setServerInfo(Config.ServerComponent.values()[this.serverComponent.ordinal()], uriScheme, host, port, basePath);
    }

    /**
     * Set REST channel to be used.
     * @param restChannel
     */
    public void setRestChannel(Config.Channel restChannel){
        Config.setChannel(restChannel);
    }	

    /**
     * Startup authentication process for the gateway REST API.
     * 
     * @param uuid
     * @param dhmKey
     * @param listener
     */
    public void authenticateRest(String uuid, byte[] dhmKey, AuthListener listener){

    	// Authentication starts only while the cached flag is false. The flag is refreshed only by
    	// isRestAuthenticated, so calling this again before that check may start authentication
    	// again.
    	if (!this.restAuthenticated) {
	        try {
	    		// The network key is read back from MeshSecurity's key store instead of a field of this service.
	    		byte[] networkKey = MeshSecurity.getKey("NETKEY");
	    		Log.d("MeshService", "AUTHENTICATE REST --> Appcode:"+getApplicationCode() + " - uuid:"+uuid + " - meshId:"+getMeshId() + " - networkKey:"+networkKey + " - dhmKey:"+dhmKey);
				// An ApiException is printed and not passed on, so the caller learns of failure
				// only through the listener, if at all.
				MeshSecurityApi.getInstance().startAuthentication(getApplicationCode(), uuid, getMeshId(), networkKey, dhmKey, listener);
			} catch (ApiException e) {
				e.printStackTrace();
			}	        
    	}
    }
    
    /**
     * Helper to determine whether gateway REST API is authenticated.
     * 
     * @return        true if authenticated
     */
    public boolean isRestAuthenticated(){
        this.restAuthenticated = (MeshSecurityApi.getInstance().getAuthenticationState() == MeshSecurityApi.AuthenticationState.AUTHENTICATED); 
        return this.restAuthenticated;
    }
    
    /**
     * Confirm that the gateway settings (server component, host, port, base path and uri scheme) are set.
     */
    private void validateGatewaySettings(){
        String missingParamters = ""; 
        if (this.serverComponent == null){
            missingParamters += "|ServerComponent|";
        }
        if (this.host == null){
            missingParamters += "|host|";
        }
        if (this.port == null){
            missingParamters += "|port|";
        }
        if (this.basePath == null){
            missingParamters += "|base path|";
        }
        if (this.uriScheme == null){
            missingParamters += "|uri scheme|";
        }
        if (missingParamters.length() > 0) {
        	throw new IllegalStateException("Gateway settings not configured: " + missingParamters);
        }     
    }
    
    /**
     * Helper to confirm whether the gateway settings and tennat and site information is set correctly.
     */
    public boolean isRestConfigured(){
    	boolean retval = false;
    	try {
    		validateGatewaySettings();
    	} catch (IllegalStateException e) {
    		return retval;
    	}
    	// Tenant and site are also required here. The mesh id and application code are checked
    	// only by validateRestParams.
    	if ((this.tenantId != null) && (this.siteId != null)){
    		retval = true;
    	}
    	return retval;
    }

    /**
     * Set application code which is used in gateway rest requests and authentication.
     * 
     * @param applicationCode
     */
    public void setApplicationCode(String applicationCode){
        this.applicationCode = applicationCode;
    }    

    /**
     * Set the tenant id for the gateway REST API.
     * 
     * @param tenantId
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Set the site id for the gateway REST API.
     * 
     * @param siteId
     */
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * Get the active bearer.
     * @return Bearer enum
     */
    public Bearer getActiveBearer() {
        return activeBearer;
    }

    /**
     * Purpose: Get the gateway REST server component to be used.
     * 
     * @return    The server component that will be used for REST queries.
     */
    public ServerComponent getServerComponent() {
        return serverComponent;
    }
    
    public String getUriScheme() {
        return uriScheme;
    }
    
    public String getHost() {
        return host;
    }
    
    public String getPort() {
        return port;
    }
    
    public String getBasePath() {
        return basePath;
    }

    /**
     * Get the mesh id generated from the network key.
     * 
     * @return    mesh id
     */
    public String getMeshId() {
        return this.meshId;
    }
    
	public String getTenantId() {
        return tenantId;
    }
	
	public String getSiteId() {
        return siteId;
    }

    public String getApplicationCode() {
        return applicationCode;
    }	
	
    /* Package Methods */
    
    /**
     * Get the message handler for the service.
     * 
     * @return    handler to process model messages.
     */
    Handler getMessageHandler() {
        // This returns null if setHandler was never called or the handler has been garbage-collected.
        return (messageHandlerRef != null) ? messageHandlerRef.get() : null;
    }

    /**
     * Get the active instance of the service.
     * 
     * @return    the service instance
     */
    static MeshService getInstance() {
        // This returns null until the first bind.
        return instance;
    }

    /**
     * Confirm that all needed parameters of the gateway REST API calls (including tenantId, siteId and meshId), are set correctly. 
     */
    void validateRestParams(){
    	String missingParamters = ""; 
    	if (this.serverComponent == null){
    		missingParamters += "|ServerComponent|";
    	}
    	if (this.host == null){
    		missingParamters += "|host|";
    	}
    	if (this.port == null){
    		missingParamters += "|port|";
    	}
    	if (this.basePath == null){
    		missingParamters += "|base path|";
    	}
    	if (this.uriScheme == null){
    		missingParamters += "|uri scheme|";
    	}
    	if (this.tenantId == null){
    		missingParamters += "|tenant id|";
    	}
    	if (this.siteId == null){
    		missingParamters += "|site id|";
    	}
    	if (this.meshId == null){
    		missingParamters += "|mesh id (generated from network key)|";
    	}
    	if (this.applicationCode == null){
    		missingParamters += "|application code|";
    	}
    	if (missingParamters.length() > 0) {
    		throw new IllegalArgumentException("REST parameters ("+missingParamters+") not set correctly. Have you called to setRestParams method? ");
    	}     
    }

    /**
     * Start scanning for network service. NSD lookup is used to discover gateways
     * on the local network. Details of discovered gateways are sent to the
     * service's message handler.
     * 
     */
    public void startBrowsing() {

        if (!browsing) {

            Log.d("MeshService", "NSD startBrowsing");

            // Discovery runs only on the nsdManager and listeners created by restartNSDManager. If
            // that was never called, for example when bound with EXTRA_START_NSD_FLAG false,
            // they are created here.
            if (nsdManager == null) {
                restartNSDManager();
            }
            browsing = true;

            nsdManager.discoverServices("_csrmeshgw._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            
            // Schedule a task to stop browsing after the discovery timeout.
            handler.postDelayed(stopBrowsingTask, DISCOVERY_TIMEOUT);
        }
    }

    /**
     * Stop browsing for the network service and stop discovery.
     */
    public void stopBrowsing() {
        if (browsing) {

            Log.d("MeshService", "NSD stopBrowsing");

            // The flag is cleared before stopping, so a later timed stopBrowsingTask becomes a
            // no-op.
            browsing = false;

            nsdManager.stopServiceDiscovery(discoveryListener);
        }
    }

    /**
     * Create the NSD manager and its discovery and resolve listeners, unless currently browsing.
     */
    public void restartNSDManager() {

        Log.d("MeshService", "Restarting NSD Manager");

        // The manager and listeners are left as they are while browsing, so stopBrowsing still
        // passes the same discoveryListener that discovery was started with.
        if (!browsing) {

            // Initialise nsdManager
            nsdManager = (NsdManager) getApplicationContext().getSystemService(Context.NSD_SERVICE);

            resolveListener = new NsdManager.ResolveListener() {

                @Override
                public void onServiceResolved(final NsdServiceInfo ns) {
                    Log.d("MeshService", "NSD Resolve Succeeded. " + ns);
                    // A second mDNS query is started for the same service type to read TXT
                    // records, which this NsdServiceInfo does not provide. It uses the static
                    // instance, so it relies on onBind having run first. The query is stopped once
                    // the record of the resolved service has been delivered.
                    final DiscoverResolver[] resolverHolder = new DiscoverResolver[1];
                    DiscoverResolver mDiscoverResolver = new DiscoverResolver(MeshService.getInstance().getApplicationContext(), "_csrmeshgw._tcp.",
                            new DiscoverResolver.Listener() {
                                @Override
                                public void onServicesChanged(Map<String, MDNSDiscover.Result> services) {
                                    Log.d("MeshService", "NSD TXT Records Resolve Succeeded:");
                                    Iterator<MDNSDiscover.Result> iter = services.values().iterator();
                                    while (iter.hasNext()) {
                                        MDNSDiscover.Result next = iter.next();
                                        if (!next.srv.fqdn.startsWith(ns.getServiceName() + ".")) {
                                            continue;
                                        }
                                        String uuid = (String) next.txt.dict.get("gw_uuid");
                                        String basePath = (String) next.txt.dict.get("cgi_base_path");
                                        String uriSchema = (String) next.txt.dict.get("cgi_uri_scheme");
                                        String name = next.srv.fqdn;
                                        Log.d("MeshService", name + " uuid:" + uuid + " -> " + uuid);
                                        Log.d("MeshService", name + " basePath:" + basePath + " -> " + basePath);
                                        Log.d("MeshService", name + " uriSchema:" + uriSchema + " -> " + uriSchema);
                                        
                                        Bundle data = new Bundle();
                                        data.putString("GWNAME", ns.getServiceName()); // gateway name
                                        data.putString("GWHOST", ns.getHost().getHostAddress()); // gateway host
                                        data.putString("GWPORT", String.valueOf(ns.getPort())); // gateway port
                                        data.putString("GWUUID", uuid); // gateway UUID
                                        data.putString("GWBPATH", basePath); // gateway basepath
                                        data.putString("GWURISCHEME", uriSchema); // gateway uriSchema
                                        // A message is sent for the TXT record of the resolved
                                        // service. The host, port and name come from the NSD
                                        // resolution, while the uuid, base path and scheme come
                                        // from the mDNS TXT dictionary. If no handler is
                                        // available, no message is sent.
                                        Handler target = getMessageHandler();
                                        if (target != null) {
                                            Message msg = Message.obtain(target, 510);
                                            msg.setData(data);
                                            msg.sendToTarget();
                                        }
                                        if (resolverHolder[0] != null) {
                                            resolverHolder[0].stop();
                                            resolverHolder[0] = null;
                                        }
                                        break;
                                    }
                                }
                            });
                    resolverHolder[0] = mDiscoverResolver;
                    mDiscoverResolver.start();
                }

                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    Log.e("MeshService", "Resolve failed " + errorCode);
                    Log.e("MeshService", "service = " + serviceInfo);
                }
            };

            discoveryListener = new NsdManager.DiscoveryListener() {

                @Override
                public void onDiscoveryStarted(String regType) {
                    Log.d("MeshService", "Service discovery started");
                }

                @Override
                public void onServiceFound(NsdServiceInfo service) {
                    Log.d("MeshService", "Service found: " + service);
                    // tell nsdManager to resolve it
                    nsdManager.resolveService(service, new NsdManager.ResolveListener() {
                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) {
                            resolveListener.onServiceResolved(serviceInfo);
                        }

                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                            resolveListener.onResolveFailed(serviceInfo, errorCode);
                        }
                    });
                }

                @Override
                public void onServiceLost(NsdServiceInfo service) {
                    Log.e("MeshService", "Service lost: " + service);
                }

                @Override
                public void onDiscoveryStopped(String serviceType) {
                    Log.d("MeshService", "Discovery stopped: " + serviceType);
                }

                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    Log.e("MeshService", "Discovery failed: Error code: " + errorCode);
                    // Discovery did not start, so the listener is not registered and only the
                    // browsing state is reset.
                    browsing = false;
                    handler.removeCallbacks(stopBrowsingTask);
                }

                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    Log.e("MeshService", "Discovery failed: Error code: " + errorCode);
                    nsdManager.stopServiceDiscovery(this);
                }
            };

        }
    }
    
    /**
     * Local binding to this service used by clients and returned from onBind method
     */
    public class LocalBinder extends Binder {
        public MeshService getService(){
            return MeshService.this;
        }
    }
    
    private class SensorValueParser implements SensorValueDecoder {

        /* (non-Javadoc)
         * @see com.calterex.internal.mesh_le.SensorValueDecoder#parseSensorValues(byte[], int)
         */
        @Override
        public List<SensorValue> parseSensorValues(byte[] model, int offset) {
        
            List<SensorValue> sensorValues = new ArrayList<SensorValue>();

            // Each entry: 2-byte sensor type followed by the encoded value.
            while (offset < model.length-1) {
                
                // Each entry needs a 2-byte type plus at least one value byte, so offset+3 must
                // fit. Example: with length 10 and offset 7, bytes 7 to 9 hold the entry, so it
                // fits; with offset 8 it is rejected as truncated.
                if (offset+2+1 > model.length) {
                    throw new IllegalArgumentException("Sensor value data has illegal length.");
                }
                
                // The type is read as 2 bytes with the flag set to true, while the value below is
                // read with false. The sensor type is an ordinal into SensorValue.SensorType, so
                // reordering that enum changes how incoming data is decoded.
                int sensorTypeIndex = ByteUtils.extractInt(model, offset, 2, true);
                SensorValue.SensorType[] sensorTypes = SensorValue.SensorType.values();
                // An out-of-range ordinal aborts the whole parse. No partial list is returned.
                if (sensorTypeIndex < 0 || sensorTypeIndex >= sensorTypes.length) {
                    throw new IllegalArgumentException("Sensor value data has unknown sensor type.");
                }
                
                SensorValue sensorValue = new SensorValue(sensorTypes[sensorTypeIndex]);
                offset+=2;                 
                // The value width comes from the sensor type, so the offset advance depends on the
                // type that was just decoded.
                sensorValue.setEncodedValue(ByteUtils.extractValue(model, offset, sensorValue.getEncodedValueSize(), false));
                offset+=sensorValue.getEncodedValueSize();
                
                sensorValues.add(sensorValue);
            }              
            
            return sensorValues;
        }
    }
}
