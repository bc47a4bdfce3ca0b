/*
 * Holds the JSON reply of a state query for the attention model. It carries a request status, an
 * optional URL for polling while the request is pending, and a list of per-device AttentionState
 * entries. Jackson reads and writes it through the annotated getters and setters, and toString
 * gives a multi-line text dump for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Attention")
public class AttentionStateResponse extends CSRModelMessage {

    public enum StatusEnum {
        Pending, Completed, TimeOut,

    };

    /**
     * Starts as null, and the NON_NULL rule on its getter then leaves the key out of the JSON
     * until a status is set.
     */
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list rather than null, so a fresh object writes an empty array under
     * state; only setState(null) removes the key.
     */
    private List<AttentionState> state = new ArrayList<AttentionState>();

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
    @ApiModelProperty(value = "The actual Attention State response object", required = false)
    public List<AttentionState> getState() {
        return state;
    }

    public void setState(List<AttentionState> state) {
        this.state = state;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AttentionStateResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
