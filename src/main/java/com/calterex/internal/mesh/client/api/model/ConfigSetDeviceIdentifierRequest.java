/*
 * Holds the two inputs of a Config SetDeviceIdentifier request: the hash that picks out a device
 * and the new ID to give it. The getter annotations give Jackson the names "DeviceHash" and
 * "DeviceID", and toString prints both values under those names.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for SetDeviceIdentifier API for the Config model")
public class ConfigSetDeviceIdentifierRequest extends CSRModelMessage {
    
	/**
	 * Empty by default, so an unset hash serializes as an empty array rather than being dropped;
	 * only an explicit null removes it.
	 */
	private List<Integer> deviceHash = new ArrayList<Integer>();

    /**
     * Null until set, so the NON_NULL rule leaves an unset ID out of the JSON entirely. The
     * Swagger model marks it required, but nothing in this class enforces that.
     */
    private Integer deviceId = null;
    
    /**
     * The DeviceHash for the device that will have a new DeviceID.             
     *
     * @return deviceHash
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("DeviceHash")
    @ApiModelProperty(required = true, value = "The DeviceHash for the device that will have a new DeviceID.")
    public List<Integer> getDeviceHash() {
        return deviceHash;
    }

    public void setDeviceHash(List<Integer> deviceHash) {
        this.deviceHash = deviceHash;
    }

    /**
     * The new DeviceID for the device identified by DeviceHash.             
     *
     * @return deviceId
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = true, value = "The new DeviceID for the device identified by DeviceHash.")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }
    
    
    
    
    
    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        sb.append("class ConfigSetDeviceIdentifierRequest {\n");

        sb.append("  DeviceHash: ").append(deviceHash).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
