package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetInterval API for the Watchdog model
 */
@ApiModel(description = "Request Object for SetInterval API for the Watchdog model")
public class WatchdogSetIntervalRequest extends CSRModelMessage  {

    /**
     * Both values are Integer and start null. If left unset they are omitted from the JSON rather
     * than sent as 0, even though they are marked required = true.
     */
    private Integer interval = null;
    /**
     * Example: setInterval(60) and setActiveAfterTime(5) give the keys "Interval": 60 and
     * "ActiveAfterTime": 5, both in seconds.
     */
    private Integer activeAfterTime = null;

    /**
     * The watchdog Interval being set in seconds and indicates the maximum interval that watchdog messages should be sent.
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(required = true, value = "The watchdog Interval being set in seconds and indicates the maximum interval that watchdog messages should be sent.")
    public Integer getInterval() {
        return interval;
    }
    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    /**
     * The watchdog ActiveAfterTime being set in seconds that indicates the period of time that a device will listen for responses after sending a watchdog message.
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ActiveAfterTime")
    @ApiModelProperty(required = true, value = "The watchdog ActiveAfterTime being set in seconds that indicates the period of time that a device will listen for responses after sending a watchdog message.")
    public Integer getActiveAfterTime() {
        return activeAfterTime;
    }
    public void setActiveAfterTime(Integer activeAfterTime) {
        this.activeAfterTime = activeAfterTime;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogSetIntervalRequest {\n");

        // Labels match the JSON keys, so this output can be compared directly with the serialised
        // body.
        sb.append("  Interval: ").append(interval).append("\n");
        sb.append("  ActiveAfterTime: ").append(activeAfterTime).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
