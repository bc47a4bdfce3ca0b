/*
 * Sends Beacon Proxy requests to one mesh node over whichever bearer MeshService reports as
 * active. Over Bluetooth each call hands its arguments to a GroupPackets method and returns that
 * method's request id. Over the cloud it checks the REST parameters, builds a request body where
 * one is needed, and calls the shared cloud client with the tenant, site, mesh and node ids. Cloud
 * results arrive later through two callbacks per call, which post Android Messages to the
 * MeshService handler: what-code 245, 246 or 247 on success, or 228 on failure. addProxy and
 * clearQueue share sendProxyRequest, and stopProxy delegates to removeProxy.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevices;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatus;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.GroupPackets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *The Beacon Proxy model is used by a mesh node to proxy the receipt of mesh Beacon messages onto a mesh Network. 
 *
 */
public class BeaconProxyModelApi 
{
	/**
	 * These are the inclusive bounds on how many addresses one add or remove request may carry.
	 * sendProxyRequest and removeProxy reject an empty array, or one of 9 or more entries, before
	 * anything is sent.
	 */
	public static final int MAX_ADDRESS_LENGTH = 8;
	public static final int MIN_ADDRESS_LENGTH = 1;	
	
	/**
	 * Model Number of Beacon Proxy Server model. 
	 */
	public static final int MODEL_NUMBER = 0x21;
	/**
	 * One cloud client, created when the class loads, is shared by every cloud branch in this
	 * class and is never replaced.
	 */
	private final static com.calterex.internal.mesh.client.api.BeaconProxyModelApi cloudApi = new com.calterex.internal.mesh.client.api.BeaconProxyModelApi();

    /**
     * Request that the device relay mesh Beacon messages onto this mesh network. Success is indicated by receiving a BeaconProxy Status message.
     * <p>The address array must hold between 1 and 8 entries.</p>
     *
     * @param  deviceId  Address of the node to be operated on.
     * @param  hasGroupId boolean flag that sets the group flag (0x40) in the request
     * @param   deviceIds Array of addresses for which messages should be relayed  onto this mesh network
     * @return mesh request id.
     * @throws CloudApiException - if REST API fails
     */	
    public static int addProxy(int deviceId, boolean hasGroupId, int[] deviceIds) {
		// hasGroupId is passed as the set flag and false as the unset flag, so the cloud request
		// carries 0x40 only when hasGroupId is true.
		return sendProxyRequest(deviceId,  hasGroupId, false, deviceIds);
	}

    /**
     * Clear all current proxied addresses.
     *
     * @param  deviceId  Address of the node to be operated on.
     * @param   deviceIds Array of addresses for which messages should be relayed  onto this mesh network
     * @return mesh request id.
     * @throws CloudApiException - if REST API fails
     */
	public static int clearQueue(int deviceId, int[] deviceIds) {
		// Sends the unset flag (0x80) with the set flag off, using the same length check and
		// address packing as addProxy.
		return sendProxyRequest(deviceId,  false,true, deviceIds);
	}
		
	
	/**
	 * Validates the node id and the address count, then dispatches on the active bearer and
	 * returns the id given by the Bluetooth sender or the cloud client. The two public callers
	 * each pass at most one of the flags as true.
	 */
	private static int sendProxyRequest(int deviceId,  boolean setFlag, boolean unsetFlag,int[] addr) {
		MeshHelper.validateDeviceId(deviceId);
        int requestId = 0;
		// The length is checked before the bearer switch, so a bad array fails with
		// IllegalArgumentException even when no bearer is selected.
		if (addr.length < MIN_ADDRESS_LENGTH || addr.length > MAX_ADDRESS_LENGTH) 
        {
			throw new IllegalArgumentException(String.format("Device Addresses array is out of range 0x%4x and 0x%4x.", MIN_ADDRESS_LENGTH , MAX_ADDRESS_LENGTH ));
		}

		// Only BLUETOOTH and CLOUD are handled; any other bearer value reaches the default branch
		// and throws.
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
            requestId = GroupPackets.sendGroupFlags(deviceId, setFlag, unsetFlag, addr);
			break;
		case CLOUD:
			// validateRestParams is called before the request body is built, so if it throws
			// nothing has been sent.
			MeshService.getInstance().validateRestParams();
			
			BeaconProxyAddRequest request = new BeaconProxyAddRequest();

            // Low bits hold the address count, 0x40 the set flag and 0x80 the unset flag
            byte info = (byte) addr.length;
            // For example, three addresses with setFlag give 3 | 0x40 = 0x43 (67).
            if (setFlag)
            {
                info |= (byte) 0x40;
            }
            if(unsetFlag)
            {
                // Because byte is signed, setting 0x80 makes info negative. Two addresses with
                // unsetFlag give 0x82, which is -126 as a byte.
                info |= (byte) 0x80;
            }

            // new Integer(info) widens the byte with sign extension, so the count and flags are
            // stored as that int value, for example -126 rather than 130.
            request.setNumDevices(new Integer(info));
			// The list holds two entries per address, so its size is always twice addr.length.
			List<Integer> addresses = new ArrayList<Integer>();
			
			for (int i = 0; i < addr.length; i++)
			{
				// Masking with 0xffff keeps the low 16 bits, which are then split high byte first:
				// 0x1234 becomes 0x12 then 0x34, and -1 becomes 0xff, 0xff.
				int z = addr[i] & 0xffff;
				addresses.add((z >>> 0x08) & 0xff);
				addresses.add(z & 0xff);
			}

			request.setDeviceAddresses(addresses);
			try{
                // The id from the cloud client is returned at once. The outcome is reported later,
                // only through the two callbacks below, which capture deviceId.
                requestId = cloudApi.add(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()),
                        String.valueOf(MeshService.getInstance().getMeshId()),
                        String.format("%d", deviceId),
                        MeshService.getInstance().getApplicationCode(),
                        "csrmesh",
                        1,
                        1,
                        request, new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int err, int meshRequestId, ErrorResponse error) {
                                // Only a send failure is reported here. A successful send posts
                                // nothing and leaves the result to onAckReceived.
                                if (error != null) {
                                    MeshHelper.sendCloudStatus(deviceId, 245, meshRequestId, error.getStatusCode()); //Request failed sending messages to phone activity
                                }
                            }
                        }, new BeaconProxyCommandStatusDevicesResponseCallback() {
                            @Override
                            public void onAckReceived(BeaconProxyCommandStatusDevicesResponse beaconProxyCommandStatusDevicesResponse, int err, int meshRequestId, ErrorResponse errorResponse) {
                                // A non-null response counts as success whatever err holds. The
                                // success message carries only the request id and the source node
                                // id, not the response contents.
                                if (beaconProxyCommandStatusDevicesResponse != null) {
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(245);
                                    Bundle b = new Bundle();
                                    b.putInt("MESHREQUESTID", meshRequestId);
                                    b.putInt("DeviceIdSrc", deviceId);
                                    msg.setData(b);
                                    msg.sendToTarget();
                                } else {
                                    //An acknowledge message is required for a success but it was not there
                                    Bundle messagePayload = new Bundle();
                                    messagePayload.putInt("DeviceIdSrc", deviceId);
                                    messagePayload.putInt("MESHREQUESTID", meshRequestId);
                                    //The expected return message could not be identified.
                                    messagePayload.putInt("_EXPECTEDMESSAGE", 245);
                                    // Uses the ErrorResponse status code when one is present, and
                                    // otherwise falls back to the numeric err.
                                    messagePayload.putInt("ERRORCODE",
                                            errorResponse != null ? errorResponse.getStatusCode() : err);
                                    // Every cloud failure in this class shares what-code 228, and
                                    // _EXPECTEDMESSAGE records which success code was awaited.
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
                                    msg.setData(messagePayload);
                                    msg.sendToTarget();
                                }
                            }
                        });
	        } catch (ApiException exception) {
				// Only the ApiException's message is kept and its cause is not attached.
				// CloudApiException is unchecked, so callers are not forced to catch it.
				throw new CloudApiException(exception.getMessage());
			}          
            break;
        default:
			throw new IllegalStateException("No bearer selected.");	
		}

        return requestId;
	}
	
    /**
     * Request that the device not relay mesh Beacon messages onto this mesh network.
     * Success is indicated by receiving a BeaconProxy Status message. 
     * <p>The address array must hold between 1 and 8 entries.</p>
     *
     * @param  deviceId  Address of the node to be operated on.
     * @param  hasGroup  Boolean flag that sets the group flag (0x40) in the request
     * @param  deviceIds Array of addresses to be removed.
     * @return mesh request id.
     * @throws CloudApiException - if REST API fails
     */	
    public static int removeProxy(int deviceId, boolean hasGroup, int[] deviceIds) {
		// Uses the same length rule and address packing as sendProxyRequest, but only the 0x40
		// group flag can be set; this path has no unset flag.
		MeshHelper.validateDeviceId(deviceId);
        int requestId = 0;
		if (deviceIds.length < MIN_ADDRESS_LENGTH || deviceIds.length > MAX_ADDRESS_LENGTH)
        {
			throw new IllegalArgumentException(String.format("Device array is out of range 0x%4x and 0x%4x.", MIN_ADDRESS_LENGTH , MAX_ADDRESS_LENGTH ));

		}

		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
            // Over Bluetooth the request goes to sendGroupList, with hasGroup passed through
            // unchanged.
            requestId = GroupPackets.sendGroupList(deviceId, hasGroup, deviceIds);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			
			BeaconProxyRemoveRequest request = new BeaconProxyRemoveRequest();
            // For example, two addresses give info 2, or 0x42 (66) when hasGroup is true; the sign
            // problem of 0x80 cannot arise here.
            byte info = (byte) deviceIds.length;

            if (hasGroup)
            {
                info |= (byte) 0x40;
            }
            request.setNumDevices(new Integer(info));
            List<Integer> addresses = new ArrayList<Integer>();
            // Each address is split high byte first after masking to 16 bits, exactly as in
            // sendProxyRequest.
            for (int i = 0; i < deviceIds.length; i++)
            {
                int z = deviceIds[i] & 0xffff;
                addresses.add((z >>> 0x08) & 0xff);
                addresses.add(z & 0xff);
            }

            request.setDeviceAddresses(addresses);
			try{
                // The id from the remove call is returned at once, and the result arrives through
                // the callbacks below.
                requestId = cloudApi.remove(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()),
                        String.valueOf(MeshService.getInstance().getMeshId()),
                        String.format("%d", deviceId),
                        MeshService.getInstance().getApplicationCode(),
                        "csrmesh",
                        1,
                        1,
                        request, new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int err, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshHelper.sendCloudStatus(deviceId, 245, meshRequestId, error.getStatusCode()); //Request failed sending messages to phone activity
                                }
                            }
                        }, new BeaconProxyCommandStatusDevicesResponseCallback() {
                            @Override
                            public void onAckReceived(BeaconProxyCommandStatusDevicesResponse beaconProxyCommandStatusDevicesResponse, int err, int meshRequestId, ErrorResponse errorResponse) {
                                // Success and failure are posted the same way as for an add
                                // request: code 245 on success, or 228 with _EXPECTEDMESSAGE set
                                // to 245.
                                if (beaconProxyCommandStatusDevicesResponse != null) {
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(245);
                                    Bundle b = new Bundle();
                                    b.putInt("MESHREQUESTID", meshRequestId);
                                    b.putInt("DeviceIdSrc", deviceId);
                                    msg.setData(b);
                                    msg.sendToTarget();
                                } else {
                                    //An acknowledge message is required for a success but it was not there
                                    Bundle messagePayload = new Bundle();
                                    messagePayload.putInt("MESHREQUESTID", meshRequestId);
                                    messagePayload.putInt("DeviceIdSrc", deviceId);
                                    //The expected return message could not be identified.
                                    messagePayload.putInt("_EXPECTEDMESSAGE", 245);
                                    messagePayload.putInt("ERRORCODE",
                                            errorResponse != null ? errorResponse.getStatusCode() : err);
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
                                    msg.setData(messagePayload);
                                    msg.sendToTarget();
                                }
                            }
                        });
				} catch (ApiException exception) {
					// The message is rethrown as an unchecked CloudApiException; the original
					// exception is not chained.
					throw new CloudApiException(exception.getMessage());
				}
                break;
        default:
            throw new IllegalStateException("No bearer selected.");
		}
        return requestId;
	}

   /**
    * Request to stop the device from relaying mesh Beacons.
	*
	* @param  deviceId  Address of the node to be operated on.
	* @return mesh request id.
	* @throws CloudApiException - if REST API fails
	*/
    public static int stopProxy(int deviceId) {

        // Sends a remove request for the single address 0 with no group flag. A one-entry array
        // passes the length check in removeProxy.
        return removeProxy(deviceId, false, new int[] {0});	
    }

    /**
     * Retrieve the current proxy information.
 
     * @param  deviceId  Address of the node to be operated on.
     * @throws CloudApiException - if REST API fails
     */
    public static void getProxyStatus(int deviceId) {
		// Returns no request id, so for a cloud request the id is visible only as MESHREQUESTID in
		// the posted message.
		MeshHelper.validateDeviceId(deviceId);
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
			// Over Bluetooth the status query goes to sendGroupStatus, and nothing is returned
			// from it here.
			GroupPackets.sendGroupStatus(deviceId);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
               cloudApi.getStatus(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            String.format("%d", deviceId),
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh",
                            1,
                            1,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int err, int meshRequestId, ErrorResponse error) {
                                    if (error != null) {
                                        // A send failure is reported under status code 246, the
                                        // same code this call's success message uses.
                                        MeshHelper.sendCloudStatus(deviceId, 246, meshRequestId, error.getStatusCode());
                                    }
                                }
                            }, new BeaconProxyProxyStatusResponseCallback() {
                                @Override
                                public void onAckReceived(BeaconProxyProxyStatusResponse beaconProxyProxyStatusResponse, int err, int meshRequestId, ErrorResponse errorResponse) {
                                    if(beaconProxyProxyStatusResponse != null) {
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(246);
                                        Bundle b = new Bundle();
                                        b.putInt("MESHREQUESTID", meshRequestId);
                                        b.putInt("DeviceIdSrc", deviceId);
                                        List<BeaconProxyProxyStatus> devices = beaconProxyProxyStatusResponse.getProxyStatus();
                                        // Only the first status entry is read. If the list is null
                                        // or empty, the 246 message is sent with no data set at
                                        // all, not even the request id or source id.
                                        if(devices != null && devices.size() > 0) {
                                            b.putInt("ProxyManagedNodes", devices.get(0).getNumManagedNodes());
                                            // byteValue keeps the low 8 bits, so a managed-group
                                            // count of 200 arrives as -56.
                                            b.putByte("ProxyManagedGroups", devices.get(0).getNumManagedGroups().byteValue());
                                            b.putInt("ProxyRxMessages", devices.get(0).getNumQueuedRxMsgs());
                                            b.putInt("ProxyTxMessages", devices.get(0).getNumQueuedTxMsgs());
                                            b.putInt("ProxyQueueSize", devices.get(0).getMaxQueueSize());
                                            msg.setData(b);
                                        }
                                        // sendToTarget runs whether or not data was attached
                                        // above.
                                        msg.sendToTarget();
                                    } else {
                                        Bundle messagePayload = new Bundle();
                                        messagePayload.putInt("DeviceIdSrc", deviceId);
                                        messagePayload.putInt("MESHREQUESTID", meshRequestId);
                                        //The expected return message could not be identified.
                                        messagePayload.putInt("_EXPECTEDMESSAGE", 246);
                                        messagePayload.putInt("ERRORCODE",
                                                errorResponse != null ? errorResponse.getStatusCode() : err);
                                        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
                                        msg.setData(messagePayload);
                                        msg.sendToTarget();
                                    }
                                }
                            });
				} catch (ApiException exception) {
					throw new CloudApiException(exception.getMessage());
				}

			break;
		default:
			throw new IllegalStateException("No bearer selected.");	
		}
	}

    /**
     * Retrieve an overview of the devices that the proxy server is currently relaying messages for.
     *                                                                
     * @param  deviceId  Address of the node to be operated on.
     * @return mesh request id.
     * @throws CloudApiException - if REST API fails
   	 */
    public static int getProxyDevices(int deviceId) {
		MeshHelper.validateDeviceId(deviceId);
        int requestId = 0;
		switch (MeshService.getInstance().getActiveBearer()) {
		case BLUETOOTH:
            // Over Bluetooth the query goes to requestGroupInfo, and its request id is returned.
            requestId = GroupPackets.requestGroupInfo(deviceId);
			break;
		case CLOUD:
			MeshService.getInstance().validateRestParams();
			try {
                requestId = cloudApi.getDevices(String.valueOf(MeshService.getInstance().getTenantId()),
                        String.valueOf(MeshService.getInstance().getSiteId()),
                        String.valueOf(MeshService.getInstance().getMeshId()),
                        String.format("%d", deviceId),
                        MeshService.getInstance().getApplicationCode(),
                        "csrmesh",
                        1,
                        1,
                        new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int err, int meshRequestId, ErrorResponse error) {
                                if (error != null) {
                                    MeshHelper.sendCloudStatus(deviceId, 247, meshRequestId, error.getStatusCode());
                                }
                            }
                        }, new BeaconProxyDevicesResponseCallback() {
                            @Override
                            public void onAckReceived(BeaconProxyDevicesResponse beaconProxyDevicesResponse, int i, int meshRequestId, ErrorResponse errorResponse) {
                                if(beaconProxyDevicesResponse != null){
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(247);
                                    Bundle b = new Bundle();
                                    b.putInt("MESHREQUESTID", meshRequestId);
                                    b.putInt("DeviceIdSrc", deviceId);
                                    List<BeaconProxyDevices> devices = beaconProxyDevicesResponse.getDevices();
                                    // Only the first entry of the list is read. When it is
                                    // missing, the message still carries the request id and source
                                    // id, but no counts or arrays.
                                    if(devices != null && devices.size() > 0){
                                        // The counts come from the server's own fields and are
                                        // stored separately from the arrays. Nothing here checks
                                        // that a count matches the length of its array.
                                        b.putInt("ProxyGroupsNumber", devices.get(0).getNumberOfGroups());
                                        List<Integer> groups = devices.get(0).getGroups();
                                        // The boxed ids are copied into an int[] because
                                        // Bundle.putIntArray takes primitives; each next() unboxes
                                        // one Integer.
                                        int[] intArrGroup = new int[groups.size()];
                                        int j = 0;
                                        Iterator<Integer> groupIterator = groups.iterator();
                                        while (groupIterator.hasNext()) {
                                            intArrGroup[j++] = groupIterator.next();
                                        }
                                        b.putIntArray("ProxyGroups", intArrGroup);

                                        b.putInt("ProxyDevicesNumber", devices.get(0).getNumberOfDevices());
                                        List<Integer> nodes = devices.get(0).getDevices();
                                        int[] intArrDevices = new int[nodes.size()];
                                        // j is reset so the device array is filled from index 0,
                                        // independently of the group array.
                                        j=0;
                                        for(Integer idDevices : nodes){
                                            intArrDevices[j++] = idDevices;
                                        }
                                        b.putIntArray("ProxyDevices", intArrDevices);
                                    }
                                    // Unlike getProxyStatus, setData is always called here, so the
                                    // ids are present even when no entry was returned.
                                    msg.setData(b);
                                    msg.sendToTarget();
                                } else {
                                    Bundle messagePayload = new Bundle();
                                    messagePayload.putInt("DeviceIdSrc", deviceId);
                                    messagePayload.putInt("MESHREQUESTID", meshRequestId);
                                    //The expected return message could not be identified.
                                    messagePayload.putInt("_EXPECTEDMESSAGE", 247);
                                    messagePayload.putInt("ERRORCODE",
                                            errorResponse != null ? errorResponse.getStatusCode() : i);
                                    Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
                                    msg.setData(messagePayload);
                                    msg.sendToTarget();
                                }
                    }});
			} catch (ApiException exception) {
					throw new CloudApiException(exception.getMessage());
			}  
			
			break;
		default:
			// This is reached for any bearer other than BLUETOOTH or CLOUD.
			throw new IllegalStateException("No bearer selected.");	
		}
        return requestId;
	}

}
