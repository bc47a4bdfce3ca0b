package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponse;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.PingResponseResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.PingCommands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * To use the Ping Model API to operate meshes
 */
public class PingModelApi {

	/**
	 * The Model Number associated with the Ping Model.
	 */
	public static final int MODEL_NUMBER = 0x000C;

	/**
	 * The maximum length of the arbitrary data field 
	 */
	public static final int MAX_PING_DATA_LENGTH = 4;

	private static final com.calterex.internal.mesh.client.api.PingModelApi cloudApi = new com.calterex.internal.mesh.client.api.PingModelApi();

	/**
	 * Sends a ping request to a device.
	 * 
	 * On a Cloud bearer the response, with the TTL and RSSI at reception and the arbitrary data, is posted to the message handler.<p>
	 * @param deviceId Identifies a recipient device or group.  
	 * @param arbitraryData A 1-4 byte piece of user specified data that can be used to identify a particular request.
	 * @param rspTTL The initial time to live value of the response message, 0 to 255.  
	 * @return The message identification number.
	 * @throws IllegalArgumentException If parameters are out of range.
	 * @throws IllegalStateException If there is no bearer selected.
	 * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
	 */
    public static int request(final int deviceId, byte[] arbitraryData, int rspTTL) {
    	int result=-1;
    	
        MeshHelper.validateDeviceId(deviceId);
        
        // The data must hold 1 to MAX_PING_DATA_LENGTH bytes. Null, an empty array and five or
        // more bytes all throw before the bearer is read.
        if ((null == arbitraryData) || (0 == arbitraryData.length) || (arbitraryData.length > MAX_PING_DATA_LENGTH)) {
            throw new IllegalArgumentException("Invalid data field. Max data length is " + MAX_PING_DATA_LENGTH);
        }
        
        // rspTTL must fit one unsigned byte, so the cast on the Bluetooth path keeps its value.
        if ((rspTTL < 0) || (rspTTL > 0xFF)) {
            throw new IllegalArgumentException("rspTTL must be between 0 and " + 0xFF);             
        }
    	
        switch (MeshService.getInstance().getActiveBearer()) {
        
        	case CLOUD:
        		// Validate the cloud REST parameters
        		MeshService.getInstance().validateRestParams();
        		
        		PingRequestRequest pingRequestRequest = new PingRequestRequest();
        		List<Integer> temp = new ArrayList<Integer>();
        		
        		// Java bytes are signed, so each one widens with sign extension. The byte 0xF0 is
        		// stored as -16, not 240.
        		for (byte b : arbitraryData) {
        			temp.add((int)b); 
        		}
        		
        		pingRequestRequest.setArbitraryData(temp);
        		pingRequestRequest.setRspTTl(rspTTL);
				try {
	        		result = cloudApi.request(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",  1, 1, pingRequestRequest, new RequestSentCallback() {
	        			
	        			@Override
	        			public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
	        				// Ping results and failures both use message code 210.
	        				if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 210, requestId, errorResponse.getStatusCode());
	        			}
	        		}, new PingResponseResponseCallback() {

						@Override
						public void onAckReceived(PingResponseResponse pingResponseResponse, int responseCode, int requestId,
								ErrorResponse errorResponse) {
							
							if (errorResponse != null)
	                            MeshHelper.sendCloudStatus(deviceId, 210, requestId, errorResponse.getStatusCode());
	                        else if (pingResponseResponse != null) {
	                            
	                            Message message = MeshService.getInstance().getMessageHandler().obtainMessage(210);
	                            Bundle data = new Bundle();
	                            // Only the first response entry is reported, and the list must
	                            // hold at least one.
	                            data.putInt("DeviceIdSrc", pingResponseResponse.getResponse().get(0).getDeviceId());
	                            data.putInt("MESHREQUESTID", requestId);
	                            data.putInt("TTLAtRx", pingResponseResponse.getResponse().get(0).getTTLAtRx());
	                            data.putInt("RSSIAtRx", pingResponseResponse.getResponse().get(0).getRSSIAtRx());
	                            // Receivers must read this exact key string to get the data back.
	                            data.putByteArray("ArbitaryData", toByteArray(pingResponseResponse.getResponse().get(0).getArbitraryData()));
	                            message.setData(data);
	                            message.sendToTarget();
	                        }
	        			}});
				} catch (ApiException e) {
				    throw new CloudApiException(e.getMessage());
                }
        		
        		break;
        
            case BLUETOOTH:
            	// The mask and cast keep the low 8 bits. rspTTL 200 becomes the byte 0xC8, which
            	// Java reads as -56 but which carries the same bits.
            	result = PingCommands.sendRequest(deviceId, arbitraryData, (byte)(rspTTL&0xFF));
            	
                break;
                
            default:
                throw new IllegalStateException("No bearer selected.");
        }
            
        return result;
    }
    
	/**
	 * Converts the list back to bytes by keeping each value's low 8 bits, so -16 and 240 both
	 * become 0xF0. This undoes the sign extension done when the request is built. An empty list
	 * gives an empty array.
	 */
	private static byte[] toByteArray(List<Integer> arbitraryData) {
		byte[] retval = new byte[arbitraryData.size()];
		Iterator<Integer> it = arbitraryData.iterator();
		for (int i = 0; it.hasNext(); i++)
			{
				retval[i] = it.next().byteValue();
			}
		return retval;
	}
}
