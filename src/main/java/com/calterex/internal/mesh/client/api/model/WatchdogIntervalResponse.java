/*
 * Holds the reply to a watchdog interval query as a Jackson-mapped bean carrying a status, a
 * status URL and a list of WatchdogInterval entries. Each getter names its JSON key and has a
 * NON_NULL rule, so any field still null is left out when the object is written. The list starts
 * empty rather than null, so it is written as an empty array until it is filled or replaced.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Interval API for model Watchdog
 */
@ApiModel(description = "Response Object of Interval API for model Watchdog")
public class WatchdogIntervalResponse extends CSRModelMessage  {

    /* Status of the request - Pending,Completed or TimeOut */
    public enum StatusEnum {

        /**
         * Jackson maps these constants by name by default, so a JSON status must spell "Pending",
         * "Completed" or "TimeOut" exactly.
         */
        Pending, Completed, TimeOut
    } ;

    /**
     * Starts null, so the "status" key is omitted from output until a value is set.
     */
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list, so "interval": [] is written even when nothing was added; only
     * setInterval(null) drops the key.
     */
    private List<WatchdogInterval> interval = new ArrayList<WatchdogInterval>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }
    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Status check URL for pending responses.
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }
    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * The actual Watchdog Interval response object
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("interval")
    @ApiModelProperty(required = false, value = "The actual Watchdog Interval response object")
    public List<WatchdogInterval> getInterval() {
        // Returns the stored list itself, so adding to the result changes this response.
        return interval;
    }
    public void setInterval(List<WatchdogInterval> interval) {
        // Keeps the caller's list reference, so later changes to that list show up here.
        this.interval = interval;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogIntervalResponse {\n");

        // Labels use the JSON key names; unset fields print as "null", and the list prints through
        // each element's own toString.
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  interval: ").append(interval).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
