/*
 * Holds one device's reply to a watchdog interval query: the maximum interval in seconds between
 * watchdog messages, the time the device keeps listening after sending one, and the id of the
 * responding device. Each value is a nullable Integer that Jackson writes under a capitalised key
 * only when it is set.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Watchdog Interval response object")

public class WatchdogInterval extends CSRModelMessage {

    /**
     * The current watchdog Interval in seconds that contains the maximum
     * interval that watchdog messages should be sent.
     */

    private Integer interval = null;

    /**
     * The current watchdog ActiveAfterTime that contains the period of time
     * that a device will listen for responses after sending a watchdog message.
     */

    private Integer activeAfterTime = null;

    /**
     * Id of the responding device
     */

    private Integer deviceId = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(required = false, value = "The current watchdog Interval in seconds that contains the maximum interval that watchdog messages should be sent.")
    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    /**
     * The API text gives no unit for this value, unlike Interval, which is in seconds. It is
     * stored and sent exactly as received.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ActiveAfterTime")
    @ApiModelProperty(required = false, value = "The current watchdog ActiveAfterTime that contains the period of time that a device will listen for responses after sending a watchdog message.")
    public Integer getActiveAfterTime() {
        return activeAfterTime;
    }

    public void setActiveAfterTime(Integer activeAfterTime) {
        this.activeAfterTime = activeAfterTime;
    }

    /**
     * Uses the DeviceID key, as the tuning replies do.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Prints the three values under their JSON keys, one per line, with null shown for unset
     * fields.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogInterval {\n");
        sb.append("  Interval: ").append(interval).append("\n");
        sb.append("  ActiveAfterTime: ").append(activeAfterTime).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
