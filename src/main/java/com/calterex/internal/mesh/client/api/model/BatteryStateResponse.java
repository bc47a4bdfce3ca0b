/*
 * Wraps a battery state query reply: the request status from StatusEnum, a polling URL used while
 * the status is pending, and the list of BatteryState entries, one per responding device. Jackson
 * maps the fields to status, status_url and state, and toString nests each entry's own multi-line
 * dump inside the list's brackets.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Battery")
public class BatteryStateResponse extends CSRModelMessage {

    /**
     * With Jackson defaults these constants are written and read by name, so the JSON text must
     * match Pending, Completed or TimeOut exactly.
     */
    public enum StatusEnum {
        Pending, Completed, TimeOut,

    };

    private StatusEnum status = null;
    private String statusUrl = null;
    private List<BatteryState> state = new ArrayList<BatteryState>();

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(value = "Status of the request - Pending,Completed or TimeOut", required = false)
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(value = "Status check URL for pending responses.", required = false)
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(value = "The actual Battery State response object", required = false)
    public List<BatteryState> getState() {
        return state;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * object.
     */
    public void setState(List<BatteryState> state) {
        this.state = state;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BatteryStateResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
