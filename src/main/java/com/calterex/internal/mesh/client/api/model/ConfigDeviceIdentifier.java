/*
 * Holds one device's identifier reply: the device id, and its hash as a list of integers, under
 * the JSON keys DeviceID and DeviceHash. The inherited model and message names are added on
 * output.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Config DeviceIdentifier response object
 **/
@ApiModel(description = "The actual Config DeviceIdentifier response object")
public class ConfigDeviceIdentifier extends CSRModelMessage {


    /**
     * Starts as an empty list rather than null, so NON_NULL still writes it as [] until a caller
     * sets it to null. This class does not fix how the hash is spread across the list's elements.
     */
    private List<Integer> deviceHash = new ArrayList<Integer>();

    private Integer deviceId = null;

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("DeviceHash")
    @ApiModelProperty(value="Hash of the DeviceUUID. The DeviceHash field is a 64-bit hash of the DeviceUUID that is used to identify this device.",required = false)
    public List<Integer> getDeviceHash() {
        return deviceHash;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in this
     * object.
     */
    public void setDeviceHash(List<Integer> deviceHash) {
        this.deviceHash = deviceHash;
    }

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(value="Id of the responding device",required = false)
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigDeviceIdentifier {\n");

        sb.append("  DeviceHash: ").append(deviceHash).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
