/*
 * Checks the arguments for three group-model operations on a mesh device, then sends each one over
 * the bearer that MeshService reports as active. On CLOUD it fills in a REST request model and
 * passes it to one shared cloud client with two callbacks; on BLUETOOTH it hands the same values
 * to a ConfigPackets call. Cloud replies come back later: both callbacks report errors through
 * MeshHelper.sendCloudStatus, and a successful ack is packed into a Bundle and posted to the
 * MeshService message handler under code 203 or 204. A bearer must be selected before any call, or
 * the method throws IllegalStateException.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponse;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponse;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.ConfigPackets;

/**
 * Class that represents the Group Model API
 *
 */
public class GroupModelApi
{
	/** The MAX_MODEL_NUMBER value. */
    public static final int MAX_MODEL_NUMBER = 255;

    /** The MAX_GROUP_INDEX value. */
    public static final int MAX_GROUP_INDEX  = 255;

    /** The MAX_INSTANCE value. */
    public static final int MAX_INSTANCE     = 255;

    /** The MAX_GROUP_ID value. */
    public static final int MAX_GROUP_ID     = 65535;

    /** The MODEL_NUMBER value. */
    public static final int MODEL_NUMBER = 2;
    
	/** The cloudApi value. */
	private static final com.calterex.internal.mesh.client.api.GroupModelApi cloudApi = new com.calterex.internal.mesh.client.api.GroupModelApi();

	/**
     * Reads the number of groups that a local device has a model designated by Model.
     *
     * @param deviceId       The device (integer) to set.
     * @param model          The model ID (integer) to set.
     *
     * @return The mesh request ID.
     */
	public static int getNumberOfModelGroupIds (final int deviceId, int model)
	    {
	        // Every branch that does not throw overwrites this, so the caller gets either the
	        // cloud client's return value or the Bluetooth packet call's return value.
	        int result = 0;

	        // Check deviceId field.
	        MeshHelper.validateDeviceId(deviceId);

	        // Check model field.
	        if ((model < 0) || (model > MAX_MODEL_NUMBER))
	        {
	            // The range is inclusive, so 0 and 255 pass while -1 or 256 throw here, before any
	            // bearer work starts.
	            throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
	        }
	        

	        // The arguments are checked before the bearer is read, so a bad argument throws
	        // IllegalArgumentException even when no bearer is selected.
	        switch(MeshService.getInstance().getActiveBearer()) {
	        case CLOUD:
	        	// Only the cloud path runs this check, and it runs before the tenant, site and
	        	// mesh IDs are read for the call below.
	        	MeshService.getInstance().validateRestParams();

	        	// Create instance of GroupGetNumberOfModelGroupidsRequest
	    	    GroupGetNumberOfModelGroupidsRequest getNumberOfModelGroupidsRequest = new GroupGetNumberOfModelGroupidsRequest();
	    	    getNumberOfModelGroupidsRequest.setModel(model);

	    	    try {
	            // The call returns the mesh request ID right away, while the two callbacks fire
	            // later with that same ID. The device ID is sent as a decimal string, and the
	            // tenant, site and mesh IDs are converted with String.valueOf.
	            result = cloudApi.getNumberOfModelGroupids(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),String.format("%d",deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, getNumberOfModelGroupidsRequest,
	    	    				new RequestSentCallback() {
	    	    					@Override
	    	    					public void onRequestSent(int status, int meshRequestId, ErrorResponse errorResponse) {
	    	    						if (null != errorResponse) {
	    	    							// A send failure is reported under 203, the same code
	    	    							// that carries a successful reply, together with the
	    	    							// server's status code.
	    	    							MeshHelper.sendCloudStatus(deviceId, 203, meshRequestId, errorResponse.getStatusCode());
	    	    						}
	    	    					}
	    	    								},
	    	    				new GroupNumberOfModelGroupidsResponseCallback() {
	    	    					@Override
	    	    					public void onAckReceived(GroupNumberOfModelGroupidsResponse response, int status, int meshRequestId, ErrorResponse errorResponse) {
	    	    						if (null != errorResponse) {
	    	    							MeshHelper.sendCloudStatus(deviceId, 203, meshRequestId, errorResponse.getStatusCode());
	    	    						} else if (null != response) {
	    	    							// Response is valid.
	    	    							// Send message to Application
	    	    					        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(203);
	    	    					        Bundle bundle = new Bundle();
	    	    					        // Only the first entry of the returned list is
	    	    					        // forwarded, so an empty list would make get(0) throw
	    	    					        // inside the callback.
	    	    					        bundle.putInt("DeviceIdSrc", response.getNumberOfModelGroupids().get(0).getDeviceId());
	    	    					        bundle.putInt("MESHREQUESTID", meshRequestId);
	    	    					        // Masking with 0xFF keeps the low 8 bits, so -1
	    	    					        // becomes 255 and 300 becomes 44.
	    	    					        bundle.putInt("Model", response.getNumberOfModelGroupids().get(0).getModel() & 0xFF);
	    	    					        bundle.putInt("NumGroups", response.getNumberOfModelGroupids().get(0).getNumGroups() & 0xFF);
	    	    					        msg.setData(bundle);
	    	    					        // The Bundle reaches the application on the thread of
	    	    					        // the MeshService message handler, not on the thread
	    	    					        // that ran this callback.
	    	    					        msg.sendToTarget();
	    	    					        }
	    	    										}
	    	    										}
	    	    					);
	    	    } catch (Exception e){
	    	    	// This catches every Exception, including runtime ones, and rethrows it as a
	    	    	// CloudApiException that carries only the message text.
	    	    	throw new CloudApiException(e.getMessage());
	    	    }
	            break;
	        case BLUETOOTH:
				// The Bluetooth path gets only the device ID and the model, and its return value
				// becomes the method's result.
				result = ConfigPackets.setConfigByte(deviceId, model);
				break;
		default:
			// Reached when the active bearer is neither CLOUD nor BLUETOOTH.
			throw new IllegalStateException("No bearer selected.");
	    	    
	        }
	        
	        return result;
	    }
	
	/**
     * Writes the model grouping based on instance id
     *
     * @param deviceId       The device (integer) to set.
     * @param model          The model ID (integer) to set.
     * @param groupIndex     The groupIndex to set.
     * @param instance       The instance to set.
     * @param groupId        The groupId to set.
     *
     * @return The mesh request ID.
     */
    public static int setModelGroupId (final int deviceId, final int model, final int groupIndex, final int instance,
        final int groupId)
    {
        int result = 0;

        // Check deviceId field.
        MeshHelper.validateDeviceId(deviceId);

        // Check model field.
        if ((model < 0) || (model > MAX_MODEL_NUMBER))
        {
            throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
        }

        // Check groupIndex field.
        if ((groupIndex < 0) || (groupIndex > MAX_GROUP_INDEX))
        {
            // The group index has the same inclusive 0 to 255 range as the model and the instance.
            throw new IllegalArgumentException("groupIndex field range is 0 to " + MAX_GROUP_INDEX);
        }

        // Check instance field.
        if ((instance < 0) || (instance > MAX_INSTANCE))
        {
            throw new IllegalArgumentException("instance field range is 0 to " + MAX_INSTANCE);
        }

        // Check groupId field.
        if ((groupId < 0) || (groupId > MAX_GROUP_ID))
        {
            // The limit of 65535 keeps the group ID within 16 bits, so 65536 is rejected.
            throw new IllegalArgumentException("groupId field range is 0 to " + MAX_GROUP_ID);
        }
        
        switch(MeshService.getInstance().getActiveBearer()) {
        case CLOUD:
        	// All four field checks above have passed before any cloud parameter is checked.
        	MeshService.getInstance().validateRestParams();
        	// Create instance of GroupSetModelGroupidRequest
    	    GroupSetModelGroupidRequest groupSetModelGroupidRequest = new GroupSetModelGroupidRequest();
    	    groupSetModelGroupidRequest.setModel(model);
    	    groupSetModelGroupidRequest.setGroupIndex(groupIndex);
    	    groupSetModelGroupidRequest.setInstance(instance);
    	    groupSetModelGroupidRequest.setGroupId(groupId);
    	    
    	    try {
            // Unlike the group-count call, this catches only ApiException, so runtime exceptions
            // from the client propagate without being wrapped.
            result = cloudApi.setModelGroupid(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),String.format("%d",deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, groupSetModelGroupidRequest,
            				new RequestSentCallback() {
            					@Override
            					public void onRequestSent(int status, int meshRequestId, ErrorResponse errorResponse) {
            						if (null != errorResponse) {
            							// Failures of the write are reported under code 204.
            							MeshHelper.sendCloudStatus(deviceId, 204, meshRequestId, errorResponse.getStatusCode());
            						}
            					}
            								},
            				new GroupModelGroupidResponseCallback() {
            					@Override
            					public void onAckReceived(GroupModelGroupidResponse response, int status, int meshRequestId, ErrorResponse errorResponse) {
            						if (null != errorResponse) {
            							MeshHelper.sendCloudStatus(deviceId, 204, meshRequestId, errorResponse.getStatusCode());
            						} else if (null != response) {
            							// Response is valid.
            							// Send message to Application
            					        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(204);
            					        Bundle bundle = new Bundle();
            					        bundle.putInt("DeviceIdSrc", response.getModelGroupid().get(0).getDeviceId());
            					        bundle.putInt("MESHREQUESTID", meshRequestId);
            					        bundle.putInt("Model", response.getModelGroupid().get(0).getModel() & 0xFF);
            					        bundle.putInt("GroupIndex", response.getModelGroupid().get(0).getGroupIndex() & 0xFF);
            					        // The group ID is not masked, unlike the model and the
            					        // group index, so values up to 65535 reach the application
            					        // unchanged.
            					        bundle.putInt("GroupID", response.getModelGroupid().get(0).getGroupId());
            					        
            					        msg.setData(bundle);
            					        msg.sendToTarget();
            					        }
            										}
            										}
            					);
    	    } catch (ApiException e){
    	    	throw new CloudApiException(e.getMessage());
    	    }
            break;
        case BLUETOOTH:
			// All five checked values go to the Bluetooth packet call, in the same order as this
			// method's parameters.
			result = ConfigPackets.setConfigExtended(deviceId, model, groupIndex, instance,	groupId);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
    	    
        }
        
        return result;
    }

    /**
     * Reads the model grouping based on instance id
     *
     * @param deviceId       The device (integer) to set.
     * @param model          The model ID (integer) to set.
     * @param groupIndex     The groupIndex to set.
     *
     * @return The mesh request ID.
     */
    public static int getModelGroupId (final int deviceId, int model, int groupIndex)
    {
        int result = 0;

        // Check deviceId field.
        MeshHelper.validateDeviceId(deviceId);

        // Check model field.
        if ((model < 0) || (model > MAX_MODEL_NUMBER))
        {
            throw new IllegalArgumentException("model field range is 0 to " + MAX_MODEL_NUMBER);
        }

        // Check groupIndex field.
        if ((groupIndex < 0) || (groupIndex > MAX_GROUP_INDEX))
        {
            throw new IllegalArgumentException("groupIndex field range is 0 to " + MAX_GROUP_INDEX);
        }
        
        switch(MeshService.getInstance().getActiveBearer()) {
        case CLOUD:
        	// As in the other methods, the REST parameters are checked only after the bearer is
        	// known to be CLOUD.
        	MeshService.getInstance().validateRestParams();
        	
        	// Create instance of GroupGetModelGroupidRequest
    	    GroupGetModelGroupidRequest getModelGroupidRequest = new GroupGetModelGroupidRequest();
    	    getModelGroupidRequest.setModel(model);
    	    // The read request carries only the model and the group index; no instance is sent on
    	    // either bearer.
    	    getModelGroupidRequest.setGroupIndex(groupIndex);

    	    try {
            result = cloudApi.getModelGroupid(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()),String.format("%d",deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, getModelGroupidRequest,
            				new RequestSentCallback() {
            					@Override
            					public void onRequestSent(int status, int meshRequestId, ErrorResponse errorResponse) {
            						if (null != errorResponse) {
            							// The read shares code 204 with the write, so the
            							// application handler receives replies to both operations
            							// under one code with the same Bundle keys.
            							MeshHelper.sendCloudStatus(deviceId, 204, meshRequestId, errorResponse.getStatusCode());
            						}
            					}
            								},
            				new GroupModelGroupidResponseCallback() {
            					@Override
            					public void onAckReceived(GroupModelGroupidResponse response, int status, int meshRequestId, ErrorResponse errorResponse) {
            						if (null != errorResponse) {
            							MeshHelper.sendCloudStatus(deviceId, 204, meshRequestId, errorResponse.getStatusCode());
            						} else if (null != response) {
            							// Response is valid.
            							// Send message to Application
            					        Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(204);
            					        Bundle bundle = new Bundle();
            					        bundle.putInt("DeviceIdSrc", response.getModelGroupid().get(0).getDeviceId());
            					        bundle.putInt("MESHREQUESTID", meshRequestId);
            					        // Like the write reply, the model and the group index are
            					        // reduced to 8 bits here.
            					        bundle.putInt("Model", response.getModelGroupid().get(0).getModel() & 0xFF);
            					        bundle.putInt("GroupIndex", response.getModelGroupid().get(0).getGroupIndex() & 0xFF);
            					        bundle.putInt("GroupID", response.getModelGroupid().get(0).getGroupId());
            					        
            					        msg.setData(bundle);
            					        msg.sendToTarget();
            					        }
            										}
            										}
            					);
    	    } catch (ApiException e){
    	    	throw new CloudApiException(e.getMessage());
    	    }
            break;
        case BLUETOOTH:
			// The Bluetooth path gets the device ID, the model and the group index.
			result = ConfigPackets.setConfigPair (deviceId, model, groupIndex);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");

        }
        // For Bluetooth this is the value returned by the packet call; for the cloud it is the ID
        // that the later callbacks report as meshRequestId.
        return result;
    }
    
}
