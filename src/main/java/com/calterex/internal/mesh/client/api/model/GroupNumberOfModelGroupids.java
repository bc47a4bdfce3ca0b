/*
 * Holds one device's answer to a count query: the model asked about, how many group slots it has,
 * and the ID of the device that replied. Fields are nullable Integers mapped to capitalised JSON
 * keys, and null ones are left out on write. Instances are collected in
 * GroupNumberOfModelGroupidsResponse.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Group NumberOfModelGroupids response object
 **/
@ApiModel(description = "The actual Group NumberOfModelGroupids response object")
public class GroupNumberOfModelGroupids extends CSRModelMessage {

    private Integer model = null;

    /**
     * Null means the key was absent, which is distinct from a reported count of 0.
     */
    private Integer numGroups = null;

    /**
     * This sits on each entry, so a list of counts can carry answers from different devices side
     * by side.
     */
    private Integer deviceId = null;

    /**
     * Model number
     *
     * @return model
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Model")
    @ApiModelProperty(required = false, value = "Model number")
    public Integer getModel() {
        return model;
    }

    public void setModel(Integer model) {
        this.model = model;
    }

    /**
     * Number of model groups
     *
     * @return numGroups
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("NumGroups")
    @ApiModelProperty(required = false, value = "Number of model groups")
    public Integer getNumGroups() {
        return numGroups;
    }

    public void setNumGroups(Integer numGroups) {
        this.numGroups = numGroups;
    }

    /**
     * Id of the responding device
     *
     * @return deviceId
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Prints each field under its JSON key, one per line; unset values appear as null, for example
     * NumGroups: null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupNumberOfModelGroupids {\n");

        sb.append("  Model: ").append(model).append("\n");
        sb.append("  NumGroups: ").append(numGroups).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
