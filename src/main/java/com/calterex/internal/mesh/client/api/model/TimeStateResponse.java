/*
 * Response wrapper for the time-state call: a request status, a URL for checking a pending
 * request, and the list of TimeState entries returned. Jackson maps each to the keys status,
 * status_url and state, leaving out null ones. The nested StatusEnum names the three allowed
 * status values.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of State API for model Time
 **/

@ApiModel(description = "Response Object of State API for model Time")
public class TimeStateResponse extends CSRModelMessage {

    /**
     * Jackson writes and reads this by the constant's name, so the JSON text must be exactly
     * Pending, Completed or TimeOut; any other string fails to map under Jackson's default
     * settings.
     */
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Begins empty rather than null, so the state key appears as [] until replaced with null.
     */
    private List<TimeState> state = new ArrayList<TimeState>();

    /**
     * Status of the request - Pending,Completed or Timeout
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(value = "Status of the request - Pending,Completed or TimeOut", required = false)
    public StatusEnum getStatus() {
        return status;
    }
    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Status Check URL
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(value = "Status check URL for pending responses.", required = false)
    public String getStatusUrl() {
        return statusUrl;
    }
    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * List of the Time states in the response
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(value = "The actual Time State response object", required = false)
    public List<TimeState> getState() {
        return state;
    }
    public void setState(List<TimeState> state) {
        this.state = state;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TimeStateResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Status values of the request
     */
    public enum StatusEnum {

        /**
         * This enum is nested per response class, so its values cannot be assigned to another
         * response type's StatusEnum without conversion.
         */
        Pending,
        Completed,
        TimeOut,

    };
}
