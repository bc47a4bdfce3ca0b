/*
 * Describes the battery reading of one responding device, and is the element type listed in a
 * battery state reply. Its three Integer fields map to capitalised JSON keys. Each getter's
 * NON_NULL rule drops a key whose field is null, so a partial reply writes only the values it has.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Battery State response object")
public class BatteryState extends CSRModelMessage {

    /**
     * Integer wrappers, not int, so that an absent value stays null and is left out of the JSON
     * instead of showing as 0.
     */
    private Integer batteryLevel = null;
    private Integer batteryState = null;
    private Integer deviceId = null;

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("BatteryLevel")
    @ApiModelProperty(value = "Battery level", required = false)
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("BatteryState")
    @ApiModelProperty(value = "State of the battery", required = false)
    public Integer getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(Integer batteryState) {
        this.batteryState = batteryState;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(value = "Id of the responding device", required = false)
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Fields print in a fixed order, and a null field prints as the word null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BatteryState {\n");

        sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
        sb.append("  BatteryState: ").append(batteryState).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
