package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigModelApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransfer;
import com.calterex.internal.mesh.client.api.model.ObjectTransferRequest;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.LargeObjectTransferPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * announce and interest work only over Bluetooth. objectTransfer works only over the cloud bearer.
 */
public class LargeObjectTransferModelApi
{

	/**
     * Announce an Object.
     *
     * @param deviceId           The device (integer).
     * @param companyCode        The companyCode.
     * @param platformType       The platformType.
     * @param typeEncoding       Type encoding of the Object.
     * @param imageType          image Type.
     * @param lotSize            size of the image.
     * @param objectVersion      version of the Object (3 bytes).
     * @param targetDestination  target destination.
     * @return The map returned by the Bluetooth bearer.
     */
    public static Map<byte[], byte[]> announce (final int deviceId, int companyCode, 
    		int platformType, int typeEncoding, int imageType, int lotSize, 
    		byte[] objectVersion, int targetDestination)
    {
    	int version = 0;
    	
        MeshHelper.validateDeviceId(deviceId);
        
        //byte[] to integer
        version = packObjectVersion(objectVersion);

		switch(MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
			// The cloud bearer is rejected only after the device ID and version have been
			// validated and packed.
			throw new IllegalStateException("REST does not support this method.");
		case BLUETOOTH:
			return LargeObjectTransferPackets.announce(deviceId, companyCode, 
	        		platformType, typeEncoding,
	        		imageType, lotSize, version,
	        		targetDestination
					);

		default:
			throw new IllegalStateException("No bearer selected.");
		}

    }

    /**
     * Interest signal to an Edge(GW).
     * @param deviceId           The device (integer).
     * @param serviceId          The service id.
     */
    public static void interest (final int deviceId, long serviceId)
    {
        MeshHelper.validateDeviceId(deviceId);

        switch(MeshService.getInstance().getActiveBearer()) {
        case CLOUD:
        	throw new IllegalStateException("REST does not support this method.");
        case BLUETOOTH:
        	LargeObjectTransferPackets.interest(deviceId, serviceId);
        	break;
        default:
        	throw new IllegalStateException("No bearer selected.");
        }
    }
    
    /**
     * computeServiceUUID: concatenates the service id and its signature.
     * @param serviceId           service Id value.
     * @param serviceIdSignature  Signature of the serviceID.
     */
    public static byte[] computeServiceUUID(byte[] serviceId, byte[] serviceIdSignature)
    {
    	// The result is serviceId followed by the signature, for example 2 + 4 bytes giving 6
    	// bytes. Null arguments throw.
    	byte[] serviceUUID = new byte[serviceId.length + serviceIdSignature.length];
    	System.arraycopy(serviceId, 0, serviceUUID,	0, serviceId.length);
    	System.arraycopy(serviceIdSignature, 0, serviceUUID, serviceId.length, serviceIdSignature.length);
        return serviceUUID;
    }
    
    

    /**
     * object Transfer (Download) to a mesh node.
     *
     * @param fileName      The name of the file to transfer.
     * @param deviceId      The deviceId (integer) to set.
     * @param companyCode   companyCode
     * @param fileType      The file type.
     * @param major         Major version
     * @param minor         Minor version
     * @param timeout       timeout
     *
     * @return The mesh request ID.
     */
    public static int objectTransfer (String fileName, int deviceId, int companyCode, ObjectTransferRequest.FileTypeEnum fileType, int major, int minor, int timeout)
    {
    	// Called before the bearer is checked, so REST parameters are validated for every bearer,
    	// Bluetooth included.
    	MeshService.getInstance().validateRestParams();
    	// Only the tenant ID is converted with String.valueOf. Site and mesh IDs are used as
    	// returned.
    	String tenantId = String.valueOf(MeshService.getInstance().getTenantId());
		String siteId = MeshService.getInstance().getSiteId();
		String meshId = MeshService.getInstance().getMeshId();
    	
    	switch(MeshService.getInstance().getActiveBearer()) {
    	case CLOUD:
    		try {
    		ObjectTransferRequest objectTransferRequest = new ObjectTransferRequest();
    		List<Integer> list = new ArrayList<Integer>();
    		// The request always targets exactly one device.
    		list.add((int) deviceId);
    		objectTransferRequest.setFileName(fileName);
    		objectTransferRequest.setDevices(list);
    		objectTransferRequest.setCompanyCode(companyCode);
    		objectTransferRequest.setFileType(fileType);
    		objectTransferRequest.setMajorVersion(major);
    		objectTransferRequest.setMinorVersion(minor);
    		objectTransferRequest.setTimeout(timeout);
    		
    		return meshConfigApi.objectTransfer(MeshService.getInstance().getApplicationCode(), tenantId, siteId, meshId,
    				objectTransferRequest, 
    				new RequestSentCallback() {
    					@Override
    					public void onRequestSent(int status, int meshRequestId, ErrorResponse errorResponse) {
    						if (null != errorResponse) {
    							MeshHelper.sendCloudStatus(deviceId, 523, meshRequestId, errorResponse.getStatusCode());
    						}
    					}
    								},
    				new ObjectTransferedResponseCallback() {
    					@Override
    					public void onAckReceived(ObjectTransferedResponse response, int status, int meshRequestId, ErrorResponse errorResponse) {
    						// Any ack without an error response is treated as success, and the
    						// response fields are read directly.
    						if (null != errorResponse) {
    							MeshHelper.sendCloudStatus(deviceId, 523, meshRequestId, errorResponse.getStatusCode());
    						} else {
    							Bundle bundle = new Bundle();
    					        bundle.putInt("MESHREQUESTID", meshRequestId);
    					        bundle.putInt("DeviceIdSrc", deviceId);
    					        // Sends the enum ordinal, so reordering the status enum changes
    					        // the numbers the app receives.
    					        bundle.putInt("LOTOBJECTTRANSFEREDREQUESTSTATUS", response.getStatus().ordinal());
    					        bundle.putString("LOTOBJECTTRANSFEREDREQUESTSTATUSURL", response.getStatusUrl());
    					        ArrayList<Integer> mTransfer = new ArrayList<Integer>();
    					        List<ObjectTransfer> tf = response.getTransfer();
    					        // One status is added per transfer entry, in list order.
    					        for (ObjectTransfer i : tf) mTransfer.add(i.getStatus().ordinal());
    					        bundle.putIntegerArrayList("LOTOBJECTTRANSFEREDLISTACTUALSTATUS", mTransfer);
    							Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(523);
    					        msg.setData(bundle);
    					        msg.sendToTarget();
    					        }
    										}
    										}
    					);
    	    } catch (ApiException e){
    	    	throw new CloudApiException(e.getMessage());
    	    }

    	// The cloud case never falls through to here, because the try returns and the catch
    	// throws.
    	case BLUETOOTH:
    		throw new IllegalStateException("objectTransfer not supported for Bluetooth.");
		default:
			throw new IllegalStateException("No bearer selected.");
    	    
        }
        
    }
    
    /**
     * Packs the objectVersion
     *
     * @param   objectVersion     Array of 3 bytes (6, 4 and 6 bits used)
     *
     * @return  The packed version value.
     */
    private static int packObjectVersion(byte[] objectVersion)
    {
         // Packs into 16 bits: byte0 goes to bits 10-15, byte1 to bits 6-9 and byte2 to bits 0-5.
         // For example {1,2,3} gives 1024+128+3 = 1155, and the maximum is 65535.
         return ((objectVersion[0] & 0x3F) << 10) +
                ((objectVersion[1] & 0x0F) << 6) +
                ((objectVersion[2] & 0x3F));
    }

    /** The Constant MODEL_NUMBER. */
    public static final int MODEL_NUMBER = 30;
    
	/** The meshConfigApi value. */
	private static final MeshConfigModelApi meshConfigApi = new MeshConfigModelApi();

	
}
