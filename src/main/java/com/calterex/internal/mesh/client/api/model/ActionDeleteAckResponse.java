/*
 * Wraps the outcome of an action delete request: a transaction state, a polling URL used while the
 * state is Pending, and the list of ActionDeleteAck replies from devices. Jackson maps them to
 * status, status_url and delete_ack and drops null fields.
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

@ApiModel(description = "Response Object of DeleteAck API for model Action")
public class ActionDeleteAckResponse
        extends CSRModelMessage {

    /**
     * Jackson uses the constant names as the JSON strings, so renaming a constant changes the wire
     * value.
     */
    public enum StatusEnum {
        Pending, Completed, TimeOut
    }
    ;

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts empty rather than null, so a response built in code serializes delete_ack as []
     * unless it is set to null.
     */
    private List<ActionDeleteAck> deleteAck = new ArrayList<ActionDeleteAck>();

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
     * The actual Action DeleteAck object list
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("delete_ack")
    @ApiModelProperty(required = false, value = "The actual Action DeleteAck response object")
    public List<ActionDeleteAck> getDeleteAck() {
        return deleteAck;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setDeleteAck(List<ActionDeleteAck> deleteAck) {
        this.deleteAck = deleteAck;
    }


    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDeleteAckResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        // Each acknowledgement is printed through ActionDeleteAck.toString.
        sb.append("  delete_ack: ").append(deleteAck).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
