/*
 * One device's time-state entry, pairing the broadcast interval with the responding device's ID;
 * TimeStateResponse carries a list of these. Both values use capitalised JSON keys, Interval and
 * DeviceID, and are dropped from output when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual state response object Time
 **/

@ApiModel(description = "The actual Time State response object")
public class TimeState extends CSRModelMessage {

    private Integer interval = null;
    /**
     * Null until filled from a response, so callers reading getDeviceId must handle a missing
     * value rather than unboxing it directly, which would throw.
     */
    private Integer deviceId = null;

    /**
     * Interval time between broadcast messages
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(value = "Interval between time broadcasts", required = false)
    public Integer getInterval() {
        return interval;
    }
    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    /**
     * Id  of the responding device
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(value = "Id of the responding device", required = false)
    public Integer getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TimeState {\n");

        sb.append("  Interval: ").append(interval).append("\n");
        // Labels match the JSON keys, so a logged entry can be compared with the wire form
        // directly.
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
