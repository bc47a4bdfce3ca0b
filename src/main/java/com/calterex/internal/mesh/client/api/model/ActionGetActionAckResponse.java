/*
 * Wraps the outcome of an action get request: a transaction state, a polling URL for pending
 * replies, and the list of ActionGetActionAck entries that describe the fetched actions. Jackson
 * maps these to status, status_url and set_action and omits any that are null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response object
 **/

@ApiModel(description = "Response Object for Action Get transaction api")
public class ActionGetActionAckResponse
        extends CSRModelMessage {
    /**
     * Serialized by constant name, so the JSON carries Pending, Completed or TimeOut.
     */
    public enum StatusEnum
    {
        Pending, Completed, TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Holds the fetched actions under the JSON key set_action, even though this is the get
     * response; it starts as an empty list and so is written as [] until it is replaced.
     */
    private List<ActionGetActionAck> setAction = new ArrayList<ActionGetActionAck>();
    /**
     * Status for transaction
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Get the status URL
     *
     * @return a string containing the status URI
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * The actual Action Get object list
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("set_action")
    @ApiModelProperty(required = false, value = "The actual Action Get response object")
    public List<ActionGetActionAck> getSetAction() {
        return setAction;
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public void setSetAction(List<ActionGetActionAck> setAction) {
        this.setAction = setAction;
    }

    @Override
    public String toString()  {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionGetActionAckResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        // Each entry prints through ActionGetActionAck.toString.
        sb.append("  set_action: ").append(setAction).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
