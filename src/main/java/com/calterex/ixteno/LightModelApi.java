package com.calterex.ixteno;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightState;
import com.calterex.internal.mesh.client.api.model.LightStateResponse;
import com.calterex.internal.mesh.client.api.model.LightStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.LightWhite;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponse;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.LeCommands;

/**
 * To use the Light Model API to operate light modules.
 */
public class LightModelApi {

    /**
     * The Model Number associated with the Light Model.
     */
    public static final int MODEL_NUMBER = 0x14;
    /**
     * The maximum light level value.
     */
    public static final int MAX_LEVEL = 255;
    /**
     * The maximum light white level value.
     */
    public static final int MAX_WHITE_LEVEL = 255;
    /**
     * The maximum light duration value.
     */
    public static final int MAX_DURATION = 65535;
    /**
     * The maximum colour temperature value.
     */
    public static final int MAX_COLOR_TEMPERATURE = 65535;
    /**
     * The maximum decay value for setPowerLevel
     */
    public static final int MAX_DECAY = 65535;
    /**
     * The maximum sustain value for setPowerLevel
     */
    public static final int MAX_SUSTAIN = 65535;
    /**
     * Maximum red colour value.
     */
    public static final int MAX_RED = 0xFF;
    /**
     * Maximum green colour value.
     */
    public static final int MAX_GREEN = 0xFF;
    /**
     * Maximum blue colour value.
     */
    public static final int MAX_BLUE = 0xFF;
    
    /**
     * One REST client instance is created when the class loads and shared by every static method
     * of this class.
     */
    private static final com.calterex.internal.mesh.client.api.LightModelApi cloudApi = new com.calterex.internal.mesh.client.api.LightModelApi();
    
    /**
     * Sets the colour and colour timing of a recipient device, using RGB values for a Bluetooth bearer, 
     * or via HTTP for a Cloud bearer.
     * <p>The alpha component of the colour is sent as the level.
     * @param deviceId Identifies a recipient device or group.
     * @param colorARGB The ARGB colour value.
     * @param colorDuration The transition speed when changing colour.
     * @param acknowledged Request responses from light modules.
     * @return The request identification number.
     * @throws IllegalArgumentException If value parameters are out of range.
     * @throws IllegalStateException If there is no bearer selected.
     * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
     */
    public static int setRgb(final int deviceId, int colorARGB, int colorDuration, boolean acknowledged) {
        MeshHelper.validateDeviceId(deviceId);

        // Checked before the bearer is read, so an out-of-range duration throws on either bearer
        // before any request is built. Example: 65535 is accepted and 65536 throws.
        if ((colorDuration < 0) || (colorDuration > MAX_DURATION)) {
            throw new IllegalArgumentException("duration field range is 0 to 65535");
        }
        
        int result=-1;

        // Only CLOUD and BLUETOOTH send anything. Any other active bearer reaches the default
        // branch and throws, so a returned value always comes from one of the two calls.
        switch (MeshService.getInstance().getActiveBearer()) {
       
            case CLOUD:
                // Validate the cloud REST parameters
                MeshService.getInstance().validateRestParams();
                
                LightSetRgbRequest lightSetRgbRequest = new LightSetRgbRequest();
                // Color.alpha, red, green and blue each take one 8-bit field of the ARGB int, so
                // all four values are already 0 to 255 and need no range check. Example:
                // 0x80FF4000 gives level 128, red 255, green 64 and blue 0.
                lightSetRgbRequest.setLevel(Color.alpha(colorARGB));
                lightSetRgbRequest.setRed(Color.red(colorARGB));
                lightSetRgbRequest.setGreen(Color.green(colorARGB));
                lightSetRgbRequest.setBlue(Color.blue(colorARGB));
                lightSetRgbRequest.setColorDuration(colorDuration);
                
                try {

                    // The tenant, site and mesh IDs are sent as strings and the device ID as a
                    // decimal string. The constant arguments are the same on every cloud call in
                    // this class.
                    result = cloudApi.setRgb(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",  1, 1, acknowledged, lightSetRgbRequest, new RequestSentCallback() {
                        
                        @Override
                        public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
                            // A successful send posts nothing. Only a send failure is reported,
                            // through sendCloudStatus with the same code 207 used for state
                            // reports.
                            if (errorResponse != null) 
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId , errorResponse.getStatusCode());
                        }
                    },new LightStateResponseCallback() {

                        @Override                   
                        public void onAckReceived(LightStateResponse lightStateResponse, int responseCode, int requestId,
                                ErrorResponse errorResponse) {

                            // An error acknowledgement is posted as a cloud status instead of a
                            // state, so a 207 handler can see either kind of message.
                            if (errorResponse != null) 
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId , errorResponse.getStatusCode());
                            else if (lightStateResponse != null) {
                                
                                // Message code 207 carries light state for setRgb, getState,
                                // setColorTemperature, setLevel and setPowerLevel alike.
                                // MESHREQUESTID holds the requestId given to this callback.
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(207);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                // Only the first entry of the state list is reported. get(0) needs
                                // the list to hold at least one entry, or the callback throws
                                // IndexOutOfBoundsException.
                                LightState lightState = lightStateResponse.getState().get(0);
                                data.putInt("DeviceIdSrc", lightState.getDeviceId());
                                // Power is sent as the enum ordinal, so receivers depend on the
                                // declaration order of the response's power enum. Reordering that
                                // enum changes the numbers they see.
                                data.putInt("Power", lightState.getPower().ordinal());
                                data.putInt("Level", lightState.getLevel());
                                data.putInt("Red", lightState.getRed());
                                data.putInt("Green", lightState.getGreen());
                                data.putInt("Blue", lightState.getBlue());
                                data.putInt("ColorTemperature", lightState.getColorTemperature());
                                data.putInt("Supports", lightState.getSupports());
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }
                    }
                    );
                } catch (ApiException e) {
                    // The checked ApiException is rethrown as CloudApiException, which this method
                    // does not declare, so it reaches callers unchecked. Only the message is
                    // carried over, not the original exception.
                    throw new CloudApiException(e.getMessage());
                }
                break;
                
            // The Bluetooth call takes the components in red, green, blue, level order, then the
            // duration and the acknowledged flag. Any acknowledgement is not posted by this
            // method.
            case BLUETOOTH:
                // Pass the colour components, with alpha as the level
                result = LeCommands.setBridgeParams(deviceId, Color.red(colorARGB), Color.green(colorARGB), Color.blue(colorARGB), 
                        Color.alpha(colorARGB), colorDuration, acknowledged);
                break;
        
            default:
                throw new IllegalStateException("No bearer selected.");
        }
                
        return result;      
    }

    /**
     * Requests the level and colour level of a recipient device.
     * <p>On a Cloud bearer the response is posted to the message handler.</p>
     * @param deviceId Identifies a recipient device.
     * @return The message identification number.
     * @throws IllegalStateException If there is no bearer selected.
     * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
     */
    public static int getState(final int deviceId) {
        MeshHelper.validateDeviceId(deviceId);
        int result=-1;
        
        switch (MeshService.getInstance().getActiveBearer()) {
            
            case CLOUD:
                // Validate the cloud REST parameters
                MeshService.getInstance().validateRestParams();
                
                try {
                    // No acknowledged flag is passed. A get always registers a state callback, and
                    // its result is posted as code 207 like the setters'.
                    result = cloudApi.getState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",  1, 1, new RequestSentCallback() {
                        
                        @Override
                        public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                        }
                    }, new LightStateResponseCallback() {

                        @Override
                        public void onAckReceived(LightStateResponse lightStateResponse, int responseCode, int requestId,
                                ErrorResponse errorResponse) {
                            
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                            else if (lightStateResponse != null) {
                                
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(207);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                LightState lightState = lightStateResponse.getState().get(0);
                                data.putInt("DeviceIdSrc", lightState.getDeviceId());
                                data.putInt("Power", lightState.getPower().ordinal());
                                data.putInt("Level", lightState.getLevel());
                                data.putInt("Red", lightState.getRed());
                                data.putInt("Green", lightState.getGreen());
                                data.putInt("Blue", lightState.getBlue());
                                data.putInt("ColorTemperature", lightState.getColorTemperature());
                                data.putInt("Supports", lightState.getSupports());
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }});
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                
                break;
                
            case BLUETOOTH:
                // On Bluetooth the status reply is not handled here. This method only returns the
                // ID from requestStatus.
                result = LeCommands.requestStatus(deviceId);
                break;
                
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        
        return result;
    }

    /**
     * Set the Colour temperature of a recipient device.
     * <p>On a Cloud bearer the response is posted to the message handler.</p>
     * @param deviceId Identifies a recipient device.
     * @param colorTemperature Temperature for the new light colour.
     * @param tempDuration Time period for the colour temperature change, ie. sets the transition speed.
     * @return The request identification number.
     * @throws IllegalArgumentException If value parameters are out of range.
     * @throws IllegalStateException If there is no bearer selected.
     * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
     */
    public static int setColorTemperature(final int deviceId, int colorTemperature, int tempDuration) {
        
        // Both values are checked against 16-bit limits before the bearer is read, so an
        // out-of-range value throws on either bearer without building a request.
        if ((tempDuration < 0) || (tempDuration > MAX_DURATION)) {
            throw new IllegalArgumentException("duration field range is 0 to 65535");
        }
        if ((colorTemperature < 0) || (colorTemperature > MAX_COLOR_TEMPERATURE)) {
            throw new IllegalArgumentException("colorTemperature field range is 0 to 65535");
        }
        
        int result=-1;
        
        switch (MeshService.getInstance().getActiveBearer()) {
        
            case CLOUD:             
                // Validate the cloud REST parameters
                MeshService.getInstance().validateRestParams();             
                LightSetColorTempRequest lightSetColorTempRequest = new LightSetColorTempRequest();
                lightSetColorTempRequest.setColorTemperature(colorTemperature);
                lightSetColorTempRequest.setTempDuration(tempDuration);
                try {
                    // This cloud call takes no acknowledged flag, yet the state callback is still
                    // registered and posts 207 when a response arrives.
                    result = cloudApi.setColorTemp(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",  1, 1, lightSetColorTempRequest, new RequestSentCallback() {
                        
                        @Override
                        public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                        }
                    },new LightStateResponseCallback() {

                        @Override
                        public void onAckReceived(LightStateResponse lightStateResponse, int responseCode, int requestId,
                                ErrorResponse errorResponse) {
                            
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                            else if (lightStateResponse != null) {

                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(207);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                LightState lightState = lightStateResponse.getState().get(0);
                                data.putInt("DeviceIdSrc", lightState.getDeviceId());
                                data.putInt("Power", lightState.getPower().ordinal());
                                data.putInt("Level", lightState.getLevel());
                                data.putInt("Red", lightState.getRed());
                                data.putInt("Green", lightState.getGreen());
                                data.putInt("Blue", lightState.getBlue());
                                data.putInt("ColorTemperature", lightState.getColorTemperature());
                                data.putInt("Supports", lightState.getSupports());
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }});
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                
                break;
                
            case BLUETOOTH:
                // Colour temperature and duration go to setTimings in that order.
                result = LeCommands.setTimings(deviceId, colorTemperature, tempDuration);
                break;
                
            default:
                throw new IllegalStateException("No bearer selected.");
        }
                 
        return result;
    }

    /**
     * Sets the intensity level of a recipient device, using the Bluetooth bearer, 
     * or via HTTP for a Cloud bearer.
     * @param deviceId Identifies a recipient device or group.
     * @param level Sets the brightness of the lighting, 0 to 255.
     * @param acknowledged Request responses from light modules.
     * @return The message identification number.
     * @throws IllegalArgumentException If value parameters are out of range.
     * @throws IllegalStateException If there is no bearer selected.
     * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
     */
    public static int setLevel(final int deviceId, int level, boolean acknowledged) {
        int result=-1;
        
        MeshHelper.validateDeviceId(deviceId);
        
        // Level is an 8-bit value. 255 is accepted and 256 throws, on both bearers.
        if ((level < 0) || (level > MAX_LEVEL)) {
            throw new IllegalArgumentException("Level must be between 0 and "+ MAX_LEVEL);
        }       
        
        switch (MeshService.getInstance().getActiveBearer()) {  
            
            case CLOUD:
                // Validate the cloud REST parameters
                MeshService.getInstance().validateRestParams();
                
                LightSetLevelRequest lightSetLevelRequest = new LightSetLevelRequest();
                lightSetLevelRequest.setLevel(level);
                try {
                    result = cloudApi.setLevel(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",  1, 1, acknowledged, lightSetLevelRequest, new RequestSentCallback() {
                        
                        @Override
                        public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
                            if (errorResponse != null) 
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                        }
                    },new LightStateResponseCallback() {

                        @Override
                        public void onAckReceived(LightStateResponse lightStateResponse, int responseCode, int requestId,
                                ErrorResponse errorResponse) {
                            
                            // Errors in the acknowledgement are posted as a cloud status
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                            else if (lightStateResponse != null) {
                                
                                // Posted only when a response body is present and no error was
                                // reported.
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(207);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                LightState lightState = lightStateResponse.getState().get(0);
                                data.putInt("DeviceIdSrc", lightState.getDeviceId());
                                data.putInt("Power", lightState.getPower().ordinal());
                                data.putInt("Level", lightState.getLevel());
                                data.putInt("Red", lightState.getRed());
                                data.putInt("Green", lightState.getGreen());
                                data.putInt("Blue", lightState.getBlue());
                                data.putInt("ColorTemperature", lightState.getColorTemperature());
                                data.putInt("Supports", lightState.getSupports());
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }});
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                
                break;
                
            case BLUETOOTH:
                // On Bluetooth the level and flag go to setBridgeFlag. The cloud path sends the
                // level in the request body and the flag as a call argument.
                result = LeCommands.setBridgeFlag(deviceId, level, acknowledged);
                break;
                
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        
        return result;
    }
    
    /**
     * Sets the power state and level of a recipient device, using the Bluetooth bearer, 
     * or via HTTP for a Cloud bearer.
     * @param deviceId Identifies a recipient device or group.
     * @param powerState Sets the state of the lighting. 
     * @param level Sets the brightness of the lighting, 0 to 255.
     * @param levelDuration Duration of the level change.
     * @param sustain Sustain value.
     * @param decay Decay value.
     * @param acknowledged Request responses from light modules.
     * @return The message identification number.
     * @throws IllegalArgumentException If value parameters are out of range or powerState is null.
     * @throws IllegalStateException If there is no bearer selected.
     * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
     */
    public static int setPowerLevel(final int deviceId, PowerState powerState, int level, int levelDuration, int sustain, int decay, boolean acknowledged) {
        int result=-1;
        
        MeshHelper.validateDeviceId(deviceId);
        
        // Checked before anything else uses it, since both bearers read powerState: the cloud path
        // by ordinal and the Bluetooth path directly.
        if(null == powerState)
        {
            throw new IllegalArgumentException("powerState can't be null.");
        }

        if ((level < 0) || (level > MAX_LEVEL)) {
            throw new IllegalArgumentException("level field range is 0 to " + MAX_LEVEL);
        }
        if ((levelDuration < 0) || (levelDuration > MAX_DURATION)) {
            throw new IllegalArgumentException("duration field range is 0 to " + MAX_DURATION);
        }
        // Sustain and decay share the 16-bit range of the duration, 0 to 65535 each.
        if ((sustain < 0) || (sustain > MAX_SUSTAIN)) {
            throw new IllegalArgumentException("sustain field range is 0 to " + MAX_SUSTAIN);
        }
        if ((decay < 0) || (decay > MAX_DECAY)) {
            throw new IllegalArgumentException("decay field range is 0 to " + MAX_DECAY);
        }
        
        switch (MeshService.getInstance().getActiveBearer()) {  
            
            case CLOUD:
                // Validate the cloud REST parameters
                MeshService.getInstance().validateRestParams();
                
                LightSetPowerLevelRequest lightSetPowerLevelRequest = new LightSetPowerLevelRequest();
                // PowerState is mapped to PowerEnum by position, so both enums must list their
                // states in the same order. An ordinal with no PowerEnum at that index throws
                // ArrayIndexOutOfBoundsException. Example: a PowerState with ordinal 1 becomes
                // PowerEnum.values()[1].
                lightSetPowerLevelRequest.setPower(LightSetPowerLevelRequest.PowerEnum.values()[powerState.ordinal()]);
                lightSetPowerLevelRequest.setLevel(level);
                lightSetPowerLevelRequest.setLevelDuration(levelDuration);
                lightSetPowerLevelRequest.setSustain(sustain);
                lightSetPowerLevelRequest.setDecay(decay);
                try {
                    result = cloudApi.setPowerLevel(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",  1, 1, acknowledged, lightSetPowerLevelRequest, new RequestSentCallback() {
                        
                        @Override
                        public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                        }
                    },new LightStateResponseCallback() {

                        @Override
                        public void onAckReceived(LightStateResponse lightStateResponse, int responseCode, int requestId,
                                ErrorResponse errorResponse) {
                            
                            if (errorResponse != null) 
                                MeshHelper.sendCloudStatus(deviceId, 207, requestId, errorResponse.getStatusCode());
                            else if (lightStateResponse != null) {
                                
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(207);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                LightState lightState = lightStateResponse.getState().get(0);
                                data.putInt("DeviceIdSrc", lightState.getDeviceId());
                                data.putInt("Power", lightState.getPower().ordinal());
                                data.putInt("Level", lightState.getLevel());
                                data.putInt("Red", lightState.getRed());
                                data.putInt("Green", lightState.getGreen());
                                data.putInt("Blue", lightState.getBlue());
                                data.putInt("ColorTemperature", lightState.getColorTemperature());
                                data.putInt("Supports", lightState.getSupports());
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }});
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                
                break;
                
            case BLUETOOTH:
                result = LeCommands.setPowerState(deviceId, powerState, level, levelDuration, sustain, decay, acknowledged);
                break;
                
            default:
                throw new IllegalStateException("No bearer selected.");
        }
        
        return result;
    }

    /**
     * Sets the white level of a recipient device using the Bluetooth bearer, 
     * or via HTTP for a Cloud bearer.
     * @param deviceId Identifies a recipient device or group.
     * @param level Sets the white level, 0 to 255.
     * @param levelDuration The duration of the change in level, ie. sets the transition speed.
     * @param acknowledged Request responses from light modules.
     * @return The message identification number.
     * @throws IllegalArgumentException If value parameters are out of range.
     * @throws IllegalStateException If there is no bearer selected.
     * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
     */
    public static int setWhite(final int deviceId, int level, int levelDuration, boolean acknowledged) {
        
        int result=-1;
        
        MeshHelper.validateDeviceId(deviceId);
        
        // MAX_WHITE_LEVEL is checked here rather than MAX_LEVEL. Both are 255 but can be changed
        // separately.
        if ((level < 0) || (level > MAX_WHITE_LEVEL)) {
            throw new IllegalArgumentException("level field range is 0 to " + MAX_WHITE_LEVEL);
        }
        if ((levelDuration < 0) || (levelDuration > MAX_DURATION)) {
            throw new IllegalArgumentException("duration field range is 0 to " + MAX_DURATION);
        }
        
        switch (MeshService.getInstance().getActiveBearer()) {
        
            case CLOUD:
                // Validate the cloud REST parameters
                MeshService.getInstance().validateRestParams();
                LightSetWhiteRequest lightSetWhiteRequest = new LightSetWhiteRequest();
                lightSetWhiteRequest.setLevel(level);
                lightSetWhiteRequest.setDuration(levelDuration);
                try {
                    result = cloudApi.setWhite(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",  1, 1, acknowledged, lightSetWhiteRequest, new RequestSentCallback() {
                        
                        @Override
                        public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
                            // White uses message code 231 rather than 207 for both errors and
                            // results, so white replies and state replies reach different handler
                            // cases.
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 231, requestId, errorResponse.getStatusCode());
                        }
                    },new LightWhiteResponseCallback() {

                        @Override
                        public void onAckReceived(LightWhiteResponse lightWhiteResponse, int responseCode, int requestId,
                                ErrorResponse errorResponse) {
                            
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 231, requestId, errorResponse.getStatusCode());
                            else if (lightWhiteResponse != null) {
                                
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(231);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                // Only the first white entry is reported, under the key White. As
                                // in the state callbacks, the list must hold at least one entry.
                                LightWhite lightWhite = lightWhiteResponse.getWhite().get(0);
                                data.putInt("DeviceIdSrc", lightWhite.getDeviceId());
                                data.putInt("White", lightWhite.getLevel());
                                message.setData(data);
                                message.sendToTarget();
                            }
                        }});
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
                
            case BLUETOOTH:
                // On Bluetooth the level, duration and flag go to setParameter in that order.
                result = LeCommands.setParameter(deviceId, level, levelDuration, acknowledged);
                break;
                
            default:
                throw new IllegalStateException("No bearer selected.");
        }
                
        return result;      
    }

    /**
     * Requests the current white level setting of a recipient device.
     * <p>On a Cloud bearer the response is posted to the message handler.</p>
     * @param deviceId Identifies a recipient device.
     * @return The message identification number.
     * @throws IllegalStateException If there is no bearer selected.
     * @throws CloudApiException (Only thrown on a Cloud Bearer) If the cloud request fails.
     */
    public static int getWhite(final int deviceId) {
        MeshHelper.validateDeviceId(deviceId);
        int result=-1;
        
        switch (MeshService.getInstance().getActiveBearer()) {
            
            case CLOUD:
                // Validate the cloud REST parameters
                MeshService.getInstance().validateRestParams();
                
                try {
                    // As with getState, no acknowledged flag is passed. Results and errors are
                    // posted under code 231.
                    result = cloudApi.getWhite(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(),"csrmesh",  1, 1, new RequestSentCallback() {
                        
                        @Override
                        public void onRequestSent(int responseCode, int requestId, ErrorResponse errorResponse) {
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 231, requestId, errorResponse.getStatusCode());
                        }
                    }, new LightWhiteResponseCallback() {

                        @Override
                        public void onAckReceived(LightWhiteResponse lightWhiteResponse, int responseCode, int requestId,
                                ErrorResponse errorResponse) {
                            
                            if (errorResponse != null)
                                MeshHelper.sendCloudStatus(deviceId, 231, requestId, errorResponse.getStatusCode());
                            else if (lightWhiteResponse != null) {
                                
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(231);
                                Bundle data = new Bundle();
                                data.putInt("MESHREQUESTID", requestId);
                                LightWhite lightWhite = lightWhiteResponse.getWhite().get(0);
                                data.putInt("DeviceIdSrc", lightWhite.getDeviceId());
                                data.putInt("White", lightWhite.getLevel());
                                message.setData(data);
                                message.sendToTarget();
                            }

                        }});
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
                break;
                
            case BLUETOOTH:
                // On Bluetooth only the ID from requestInfo is returned. The reply is not handled
                // in this method.
                result = LeCommands.requestInfo(deviceId);
                break;
                
            default:
                throw new IllegalStateException("No bearer selected.");
        
        }
    
        return result;
    }
}
