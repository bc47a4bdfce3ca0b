/*
 * Wraps the result of an action status request: a Pending, Completed or TimeOut state, a URL for
 * polling while pending, and a list of per-device ActionActionStatus entries. Jackson maps these
 * to status, status_url and action_status through the annotated getters and omits whichever are
 * null.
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

@ApiModel(description = "Response Object of ActionStatus API for model Action")
public class ActionActionStatusResponse
        extends CSRModelMessage
{

    /**
     * Jackson writes and reads these constants by their names, so the JSON values are exactly
     * Pending, Completed and TimeOut.
     */
    public enum StatusEnum
    {
        Pending, Completed, TimeOut
    }

    ;

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list, so the getter gives a non-null value until a null is set; an empty
     * list still appears as [] because NON_NULL drops only nulls.
     */
    private List<ActionActionStatus> actionStatus = new ArrayList<ActionActionStatus>();

    /**
     * Status for transaction
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus()
    {
        return status;
    }

    public void setStatus(StatusEnum status)
    {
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
    public String getStatusUrl()
    {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl)
    {
        this.statusUrl = statusUrl;
    }

    /**
     * The actual Action ActionStatus object list
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("action_status")
    @ApiModelProperty(required = false, value = "The actual Action ActionStatus response object")
    public List<ActionActionStatus> getActionStatus()
    {
        return actionStatus;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setActionStatus(List<ActionActionStatus> actionStatus)
    {
        this.actionStatus = actionStatus;
    }


    @Override
    public String toString()
    {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionActionStatusResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        // The list prints each element through ActionActionStatus.toString.
        sb.append("  action_status: ").append(actionStatus).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
