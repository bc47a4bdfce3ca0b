/*
 * Sends action-model commands to a mesh device over whichever bearer MeshService reports as
 * active: Bluetooth requests go straight to MeshMessages, and cloud requests are built as REST
 * request objects and sent through one shared client. Each public method checks its arguments,
 * picks the bearer branch, and returns the mesh request id so callers can match later replies.
 * Cloud replies arrive through two callbacks per call. The send callback reports only failures,
 * and the ack callback either reports a failure or posts a Bundle to the service's message
 * handler. Callers pass action IDs 1..32, which become 0..31 on the wire and are turned back into
 * 1..32 in cloud acks.
 */
package com.calterex.ixteno;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ActionActionStatus;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponse;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAck;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAck;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAck;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.MeshMessages;

/**
 * The API class for ActionModel.
 */
public class ActionModelApi
{
    /**
     * One client instance, created when the class loads, carries every cloud request this class
     * makes, so all cloud calls share its state.
     */
    private static final com.calterex.internal.mesh.client.api.ActionModelApi cloudActionModelClient =
                         new com.calterex.internal.mesh.client.api.ActionModelApi();
    
    
    /**
     * The 1..32 range checks in setAction and getAction use the literal 32 rather than this
     * constant, so changing this value alone does not change them.
     */
    public static final int MAX_ACTION_ID = 32;
    /**
     * Taken directly from MeshMessages.PROTOCOL_VERSION, so it follows that value if it changes.
     */
    public static final int MODEL_NUMBER  = MeshMessages.PROTOCOL_VERSION;
    
    /**
     * These values line up with the cloud time-type enum ordinal plus 2, which is how getAction
     * turns a cloud ack into one of these constants.
     */
    public final static class TIME_TYPE 
    {
        public final static int ABSOLUTE           = 2;
        public final static int ABSOLUTE_RECURRING = 3;
        public final static int RELATIVE           = 4;
        public final static int RELATIVE_RECURRING = 5;
    }
    
    /**
     * Set an action
     *
     * @param deviceId         The target deviceID
     * @param actionID         The ID to use for the action (an integer between 1 and 32 inclusive)
     * @param action           The action to execute (this parameter cannot be NULL)
     * @param absoluteTime     Start time when the action will be executed, as UTC UNIX time in seconds
     * @param recurringSeconds The action will be repeated at the specified interval in seconds
     * @param numberOfRepeats  The action will be repeated the given number of times
     * @return                 The requestID of the sent message
     * @throws                 IllegalArgumentException if the actionID is not between 1 and 32 inclusive
     *                         or if the absoluteTime is before January 1st 2015 00:00 
     */
    public static int setAction(int deviceId,
                               int actionID,
                               MeshAction action, 
                               long absoluteTime, 
                               int recurringSeconds,
                               int numberOfRepeats)
    {
    	int meshRequestId;
    	// The device id is checked first, then the action, the ID range and the start time, and
    	// each check throws before any message is built or sent.
    	MeshHelper.validateDeviceId(deviceId);
    	
        if (action == null)
        {
            throw new IllegalArgumentException("MeshAction can't be null");
        }
        
        // IDs are 1-based for callers; both bearer branches below subtract 1 before sending.
        if ((actionID < 1) || (actionID > 32))
            throw new IllegalArgumentException("actionIDs must be between 1 and 32");
        
    	// UTC UNIX time for start of 2015
    	if(absoluteTime < 1420070400L) {
    		throw new IllegalArgumentException("Start time cannot be before January 1st 2015 00:00:00.");
    	}

        // Only BLUETOOTH and CLOUD are handled. Any other bearer value ends in the
        // IllegalStateException below, so a request id is always assigned or the method throws.
        switch(MeshService.getInstance().getActiveBearer())
        {
        case BLUETOOTH:
        	// For example, actionID 5 goes out as slot 4. The start time, interval and repeat
        	// count are passed through without further checks.
        	meshRequestId = MeshMessages.sendActionWithTime(deviceId,(actionID - 1),action,absoluteTime,recurringSeconds, numberOfRepeats);
    		break;
    		
    	case CLOUD:
    		if(action.isRestSupported()) {
    			ActionSetActionRequest setActionRequest = new ActionSetActionRequest();
        		long time = ~0L & absoluteTime;
        		// The start time goes through MeshMessages.fromMeshTime and is then cast to int,
        		// which keeps only the low 32 bits of the converted long.
        		setActionRequest.setStartTime((int)MeshMessages.fromMeshTime(time));
        		setActionRequest.setActionId(actionID - 1);
    			// A zero interval selects the no-repeat type and forces the interval and repeat
    			// count to 0. For example, recurringSeconds 0 with numberOfRepeats 3 sends 0
    			// repeats.
    			if(recurringSeconds == 0) {
    				setActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_NO_REPEAT);
    				setActionRequest.setRepeatInterval(0);
    				setActionRequest.setNumRepeats(0);
    			} else {
    				setActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_REPEAT);
	    			int timePeriodSeconds = recurringSeconds;
	    			int numberOfTimes = numberOfRepeats;
	    			setActionRequest.setRepeatInterval(timePeriodSeconds);
	    			setActionRequest.setNumRepeats(numberOfTimes);
    			}
    			// The shared helper adds the action's own device id and message, then sends the
    			// request. Its result becomes this method's return value.
    			meshRequestId = sendSetActionRequest(deviceId, action, setActionRequest);
    		} else {
    			// Actions that report no REST support cannot be scheduled over the cloud bearer at
    			// all; Bluetooth has no such check.
    			throw new IllegalArgumentException("API not supported over REST for action model.");
    		}
    		break;
    		
    	default:
    		throw new IllegalStateException("No bearer selected.");
    	}
        
        return meshRequestId;
    }
    
    /**
     * Set action.
     *
     * @param deviceId         The target deviceID
     * @param actionID         The ID to use for the action (an integer between 1 and 32 inclusive)
     * @param action           The action to execute (this parameter cannot be NULL)
     * @param relativeSeconds  Time delay after which the action will be executed in seconds
     * @param recurringSeconds The action will be repeated at the specified interval in seconds
     * @param numberOfRepeats  The action will be repeated the given number of times
     * @return The requestID of the sent message
     * @throws IllegalArgumentException if the actionID is not between 1 and 32 inclusive
     */
    public static int setAction(int deviceId,
                               int actionID,
                               MeshAction action,
                               int relativeSeconds, 
                               int recurringSeconds,
                               int numberOfRepeats)
    {
    	int meshRequestId;
    	MeshHelper.validateDeviceId(deviceId);
    	
        if (action == null)
        {
            throw new IllegalArgumentException("MeshAction can't be null");
        }
        
        if ((actionID < 1) || (actionID > 32))
        {
            throw new IllegalArgumentException("actionIDs must be between 1 and 32");
        }
        
        // Unlike the absolute overload, this one rejects negative delays and negative intervals
        // before choosing a bearer.
        if (relativeSeconds < 0)
        {
            throw new IllegalArgumentException("RelativeSeconds can't be negative");
        }
        
        if (recurringSeconds < 0)
        {
            throw new IllegalArgumentException("RecurringSeconds can't be negative");
        }
        
        switch(MeshService.getInstance().getActiveBearer())
        {
	        case BLUETOOTH:
	        	// The relative delay goes out unchanged, whereas the absolute overload converts
	        	// its time first.
	        	meshRequestId = MeshMessages.sendActionWithId(deviceId, (actionID-1), action, relativeSeconds, recurringSeconds, numberOfRepeats);
	    		break;
	    		
	    	case CLOUD:
	    		if(action.isRestSupported()) {
	    			ActionSetActionRequest setActionRequest = new ActionSetActionRequest();
	    			setActionRequest.setStartTime(relativeSeconds & ~0x0);
	        		setActionRequest.setActionId(actionID - 1);
	    			// The same rule as the absolute path applies: an interval of 0 means a single
	    			// run, and any repeat count passed in is dropped.
	    			if(recurringSeconds == 0) {
	    				setActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_NO_REPEAT);
	    				setActionRequest.setRepeatInterval(0);
	    				setActionRequest.setNumRepeats(0);
	    			} else {
	    				setActionRequest.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_REPEAT);
		    			int timePeriodSeconds = recurringSeconds;
		    			int numberOfTimes = numberOfRepeats;
		    			setActionRequest.setRepeatInterval(timePeriodSeconds);
		    			setActionRequest.setNumRepeats(numberOfTimes);
	    			}
	    			meshRequestId = sendSetActionRequest(deviceId, action, setActionRequest);
	    		} else {
	    			throw new IllegalArgumentException("API not supported over REST for action model.");
	    		}
	    		break;
	    		
	    	default:
	    		throw new IllegalStateException("No bearer selected.");
    	}
    	return meshRequestId;
    }
    
    /**
     * Send the specified set action request.
     * 
     * @param deviceId		The deviceID.
     * @param action		The action.
     * @param setActionRequest	The request object.
     * @return The requestID of the sent message
     * @throws IllegalArgumentException if MeshActions parameters does not contain a deviceID
     * @throws	CloudApiException if connection to cloud could not be made
     */
    private static int sendSetActionRequest(final int deviceId, MeshAction action, ActionSetActionRequest setActionRequest)
    {
   		// The action's parameters must carry a deviceID entry, because the request body needs it.
   		// Without one, nothing is sent.
   		if(!action.getParameters().containsKey("deviceID")) {
    			throw new IllegalArgumentException("Invalid MeshAction object. Couldn't find deviceID");
    		}
    		
    		// The body's device id comes from the action, while the URL path below uses the
    		// deviceId argument, so the two may differ. getIntValue throws if the stored value is
    		// longer than 4 bytes.
    		setActionRequest.setDeviceId((int) action.getParameters().get("deviceID").getIntValue());
    		
    		setActionRequest.setAction(action.getRestModelMessage());
    		
    		try {
    			// Tenant, site and mesh ids come from MeshService at call time and are turned into
    			// path strings. The deviceId argument is formatted as a decimal string.
    			return cloudActionModelClient.setAction(String.valueOf(MeshService.getInstance().getTenantId()), 
    													String.valueOf(MeshService.getInstance().getSiteId()),
    													String.valueOf(MeshService.getInstance().getMeshId()), 
    													String.format("%d", deviceId), 
    													MeshService.getInstance().getApplicationCode(),
    													"csrmesh",
    													1, 
    													1, 
    													setActionRequest,
    													new RequestSentCallback() {

    														@Override
    														public void onRequestSent(int arg0, int meshRequestId,
    																ErrorResponse errorResponse) {
    															// A send failure is only reported as a status for
    															// message code 235; a successful send produces
    															// nothing until the ack arrives.
    															if(errorResponse != null) {
    																MeshHelper.sendCloudStatus(deviceId, 235, meshRequestId, errorResponse.getStatusCode());
    															}														
    														}
    														
    													},
    													new ActionSetActionAckResponseCallback() {

    														@Override
    														public void onAckReceived(
    																ActionSetActionAckResponse response,
    																int statusCode, int meshRequestId,
    																ErrorResponse errorResponse) {
    															// An error response takes priority over a response
    															// body. If both are null, nothing is posted and the
    															// caller hears nothing further.
    															if(errorResponse != null) {
    																MeshHelper.sendCloudStatus(deviceId, 235, meshRequestId, errorResponse.getStatusCode());
    															} else if(response != null) {
    																// Success and failure use the same message code,
    																// 235, so handlers tell them apart by the bundle
    																// contents MeshHelper.sendCloudStatus builds versus
    																// this one.
    																Message message = MeshService.getInstance().getMessageHandler().obtainMessage(235);
    																Bundle b = new Bundle();
    																b.putInt("DeviceIdSrc", deviceId);
    																b.putInt("ActionId", 
    																		 (int)((ActionSetActionAck)response.getSetActionAck().get(0)).getActionId() + 1);
    																b.putInt("MESHREQUESTID", meshRequestId);
    																message.setData(b);
    																message.sendToTarget();
    															}
    														}
    														
    													});
    		} catch (ApiException e) {
    			// The checked ApiException is rethrown as CloudApiException with only its message
    			// kept, so setAction callers catch that type on the cloud path.
    			throw new CloudApiException(e.getMessage());
    		}
    		
    }
    
    /**
     * Get action status
     *
     * @param deviceId    The target deviceID
     * @return            The requestID of the sent message
     * @throws	CloudApiException if connection to cloud could not be made
     */
    public static int getStatus(final int deviceId) 
    {
    	int meshRequestId;
    	MeshHelper.validateDeviceId(deviceId);
    	
        switch(MeshService.getInstance().getActiveBearer())
        {
        	case BLUETOOTH:
	    		// Over Bluetooth the status query takes only the device id. Its reply comes back
	    		// through the Bluetooth path, not through the handler code below.
	    		meshRequestId =  MeshMessages.sendStatusQuery(deviceId);
	    		break;
	    	
	    	case CLOUD:
	    		try {
	    			meshRequestId =  cloudActionModelClient.getActionStatus(String.valueOf(MeshService.getInstance().getTenantId()), 
    																		String.valueOf(MeshService.getInstance().getSiteId()),
    																		String.valueOf(MeshService.getInstance().getMeshId()), 
    																		String.format("%d", deviceId), 
    																		MeshService.getInstance().getApplicationCode(),
    																		"csrmesh",
    																		1, 
    																		1,
    																		new RequestSentCallback() {

																				@Override
																				public void onRequestSent(
																						int arg0,
																						int meshRequestId,
																						ErrorResponse errorResponse) {
																					if(errorResponse != null) {
																						// Status requests use message code 237 for both
																						// failure and success.
																						MeshHelper.sendCloudStatus(deviceId, 237, meshRequestId, errorResponse.getStatusCode());
																					}														
																				}
    		                                      
	    														},
																new ActionActionStatusResponseCallback() {

																	@Override
																	public void onAckReceived(
																			ActionActionStatusResponse response,
																			int statusCode, int meshRequestId,
																			ErrorResponse errorResponse) {
																		if(errorResponse != null) {
																			MeshHelper.sendCloudStatus(deviceId, 237, meshRequestId, errorResponse.getStatusCode());																			
																		} else if(response != null) {
																			Message message = MeshService.getInstance().getMessageHandler().obtainMessage(237);
																			Bundle b = new Bundle();
																			b.putInt("DeviceIdSrc", deviceId);
																			// The ActionIds value is passed through as the cloud
																			// returns it, without the +1 shift applied to single
																			// action IDs.
																			b.putInt("ActionIds", 
																					((ActionActionStatus)response.getActionStatus().get(0)).getActionIDs());
																			b.putInt("MESHREQUESTID", meshRequestId);
																			message.setData(b);
																			message.sendToTarget();
																		}
																	}
																	
																});
	    		} catch (ApiException e) {
	    			throw new CloudApiException(e.getMessage());
	    		}	
	    		break;
	    		
	    	default:
	    		throw new IllegalStateException("No bearer selected.");
        }

        return meshRequestId;
    }
    
    /**
     * Delete action
     *
     * @param deviceId        The target deviceID
     * @param actionIDsArray  The IDs of the actions to delete. They are packed into a bitfield
     *                        in which bit (actionID - 1) stands for each actionID.
     * @return                The requestID of the sent message
     * @throws IllegalArgumentException   If no action ID is given (the packed actionIDs are 0)
     * @throws	CloudApiException if connection to cloud could not be made
     */
    public static int deleteAction(final int deviceId, int[] actionIDsArray) 
    {
    	int meshRequestId;
    	// The bitfield starts empty, so an empty array leaves it 0 and trips the check below.
    	int actionIDs = 0;
    	
        // Create bitfield for API call
        for (int actionID : actionIDsArray)
        {
        	// Each ID sets bit (ID - 1); for example, IDs {1, 3} give 0b101 = 5, and ID 32 sets
        	// bit 31, the int sign bit. IDs are not range-checked here. Java uses only the low
        	// five bits of a shift distance, so ID 33 sets the same bit as ID 1.
        	actionIDs |= (1 << (actionID - 1));
        }
    	
    	MeshHelper.validateDeviceId(deviceId);
    	
        // The bitfield is built before the device id is validated. An empty array still fails only
        // after validateDeviceId has run.
        if (actionIDs == 0)
            throw new IllegalArgumentException("actionIDs must be higher than 0");
        
        switch(MeshService.getInstance().getActiveBearer())
        {
        	case BLUETOOTH:
        		// Over Bluetooth the whole bitfield goes in one sendSetting call.
        		meshRequestId = MeshMessages.sendSetting(deviceId, actionIDs);
        		break;
	    	case CLOUD:
		    	{
		    		try {
		    			
		    			ActionDeleteRequest request =  new ActionDeleteRequest();
		    			request.setActionIDs(actionIDs & ~0x0);
	    			    meshRequestId =  cloudActionModelClient.delete(String.valueOf(MeshService.getInstance().getTenantId()), 
    																   String.valueOf(MeshService.getInstance().getSiteId()),
    																   String.valueOf(MeshService.getInstance().getMeshId()), 
    																   String.format("%d", deviceId), 
    																   MeshService.getInstance().getApplicationCode(),
    																   "csrmesh",
    																   1, 
    																   1,
    																   request,
	    														new RequestSentCallback() {

																	@Override
																	public void onRequestSent(
																			int arg0,
																			int meshRequestId,
																			ErrorResponse errorResponse) {
																		if(errorResponse != null) {
																			// Delete requests use message code 236 for both
																			// failure and success.
																			MeshHelper.sendCloudStatus(deviceId, 236, meshRequestId, errorResponse.getStatusCode());
																		}														
																	}
	    		                                      
		    														},
																	new ActionDeleteAckResponseCallback() {

																		@Override
																		public void onAckReceived(
																				ActionDeleteAckResponse response,
																				int arg1, int meshRequestId,
																				ErrorResponse errorResponse) {
																			if(errorResponse != null) {
																				MeshHelper.sendCloudStatus(deviceId, 236, meshRequestId, errorResponse.getStatusCode());
																			} else if(response != null) {
																				Message message = MeshService.getInstance().getMessageHandler().obtainMessage(236);
																				Bundle b = new Bundle();
																				b.putInt("DeviceIdSrc", deviceId);
																				b.putInt("ActionIds", 
																						((ActionDeleteAck)response.getDeleteAck().get(0)).getActionIDs());
																				b.putInt("MESHREQUESTID", meshRequestId);
																				message.setData(b);
																				message.sendToTarget();
																			}
																		}
	    															    
	    															});
			    		} catch (ApiException e) {
			    			throw new CloudApiException(e.getMessage());
			    		}
		    		}
		    		break;
		    		
	    		default:
	    			throw new IllegalStateException("No bearer selected.");
        }
        
        return meshRequestId;
    }
    
    /**
     * Get the specified action
     *
     * @param deviceId    	The target deviceID
     * @param actionID    	The action ID (a number between 1 and 32 inclusive)
     * @return            	The requestID of the sent message
     * @throws	IllegalArgumentException	if the specified action ID is not between 1 and 32.
     * @throws	CloudApiException			if connection to cloud could not be made
     */
    public static int getAction(final int deviceId, int actionID)
    {
    	int meshRequestId;
    	MeshHelper.validateDeviceId(deviceId);
    	
        if ((actionID < 1) || (actionID > 32))
        {
            throw new IllegalArgumentException("actionIDs must be between 0 and 32");
        }
        
        switch(MeshService.getInstance().getActiveBearer())
        {
	        case BLUETOOTH:
		        // Bluetooth gets the 0-based slot, so actionID 1 is sent as 0.
		        meshRequestId = MeshMessages.sendCommand(deviceId, actionID - 1);
			    break;
		    	
		    case CLOUD:
		    {
		    	try	{
		    		
			    	ActionGetRequest request =  new ActionGetRequest();
			    	// The cloud request carries the same 0-based slot as the Bluetooth branch.
			    	request.setActionId(actionID - 1);
		    		meshRequestId = cloudActionModelClient.get(String.valueOf(MeshService.getInstance().getTenantId()), 
    				   							 			   String.valueOf(MeshService.getInstance().getSiteId()),
    				   							 			   String.valueOf(MeshService.getInstance().getMeshId()), 
    				   							 			   String.format("%d", deviceId), 
    				   							 			   "csrmesh",
    				   							 			   MeshService.getInstance().getApplicationCode(),
    				   							 			   1, 
    				   							 			   1,
    				   							 			   request,
															   new RequestSentCallback() {
																	@Override
																	public void onRequestSent(
																			int arg0, int meshRequestId,
																			ErrorResponse errorResponse) {
																		if(errorResponse != null) {
																			// Get requests use message code 234 for both failure
																			// and success.
																			MeshHelper.sendCloudStatus(deviceId, 234, meshRequestId, errorResponse.getStatusCode());
																		}
																	}
																},
																new ActionGetActionAckResponseCallback() {
																	@Override
																	public void onAckReceived(
																			ActionGetActionAckResponse response,
																			int arg1, int meshRequestId,
																			ErrorResponse errorResponse) {										
																		if(errorResponse != null) {
																			MeshHelper.sendCloudStatus(deviceId, 234, meshRequestId, errorResponse.getStatusCode());
																		} else if(response != null) {
																			 Message message = MeshService.getInstance().getMessageHandler().obtainMessage(234);
																			 
																			 Bundle b = new Bundle();
																			 b.putInt("DeviceIdSrc", deviceId);
																			 b.putInt("ActionId", 
																					  (int)((ActionGetActionAck)response.getSetAction().get(0)).getActionId() + 1);
																			 // The action is rebuilt from the ack's device id and
																			 // model message. The device id is masked with
																			 // 0xFFFF, so only its low 16 bits are used; for
																			 // example, 0x18001 becomes 0x8001.
																			 b.putParcelable("Action", 
																							 (MeshActionFactory2.createAction((int)(((ActionGetActionAck)response.getSetAction().get(0)).getDeviceId() & 0xFFFFL), 
																									 						  (CSRModelMessage)((ActionGetActionAck)response.getSetAction().get(0)).getAction())));
																																				
																			 // The enum ordinal is shifted by 2 to match
																			 // TIME_TYPE: ordinal 0 becomes ABSOLUTE (2) and
																			 // ordinal 3 becomes RELATIVE_RECURRING (5).
																			 int timeType = ((ActionGetActionAck)response.getSetAction().get(0)).getTimeType().ordinal();
																			 timeType += 2;
																			 b.putInt("ACTIONTIMETYPE", timeType);
																			 long startTime = ((ActionGetActionAck)response.getSetAction().get(0)).getStartTime();
																			 // Absolute start times pass through
																			 // MeshMessages.toMeshTime, while relative ones are
																			 // stored as received. A type outside 2..5 leaves
																			 // ACTIONSTARTTIME out of the bundle.
																			 if(timeType == TIME_TYPE.ABSOLUTE || timeType == TIME_TYPE.ABSOLUTE_RECURRING) {
																				 //absolute 
																				 b.putLong("ACTIONSTARTTIME", MeshMessages.toMeshTime(startTime));
																			 } else if(timeType == TIME_TYPE.RELATIVE || timeType == TIME_TYPE.RELATIVE_RECURRING) {
																				 //relative 
																				 b.putLong("ACTIONSTARTTIME", startTime);
																			 }
																			 // The interval and repeat count are added only for
																			 // the two recurring types, so handlers must expect
																			 // these keys to be missing for one-shot actions. The
																			 // repeat count is cast to int before being stored as
																			 // a long.
																			 if(timeType == TIME_TYPE.ABSOLUTE_RECURRING || timeType == TIME_TYPE.RELATIVE_RECURRING) {
																				 b.putLong("ACTIONREPEATTIME", 
																						 ((ActionGetActionAck)response.getSetAction().get(0)).getRepeatInterval());
																				 b.putLong("ACTIONNUMREPEATS", 
																						 (int)((ActionGetActionAck)response.getSetAction().get(0)).getNumRepeats());
																			 }
																			 // Every success bundle carries the mesh request id
																			 // under the same key, which is how handlers match it
																			 // to the id this method returned.
																			 b.putInt("MESHREQUESTID", meshRequestId);
																			 
																			 message.setData(b);
																			 message.sendToTarget();
																		}
																	}
																										 
		    			    });
				} catch (ApiException e) {
					throw new CloudApiException(e.getMessage());
				}	
		    }
	    	break;
    	
	    	default:
	    		throw new IllegalStateException("No bearer selected.");
        }

        // The returned id comes from MeshMessages on Bluetooth or from the cloud client, and the
        // ack callbacks echo it back later.
        return meshRequestId;
    }
}
