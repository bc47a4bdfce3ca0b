/*
 * Wraps the reply to a group-ID read: a request status, a URL to poll while the status is pending,
 * and a list of GroupModelGroupid entries. Jackson reads and writes it through the annotated
 * getters, skipping any property whose value is null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of ModelGroupid API for model Group")
public class GroupModelGroupidResponse extends CSRModelMessage {

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    public enum StatusEnum {
        /**
         * With Jackson's default enum handling these constants travel by their exact names, so
         * renaming one changes the wire value.
         */
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;

    private String statusUrl = null;

    /**
     * Starts as an empty list rather than null, so a fresh response serializes an empty array and
     * callers can add to it without a null check. Setting it to null makes the key disappear
     * instead.
     */
    private List<GroupModelGroupid> modelGroupid = new ArrayList<GroupModelGroupid>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     *
     * @return status
     **/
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
     * Status check URL for pending responses.
     *
     * @return statusUrl
     **/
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
     * The actual Group ModelGroupid response object
     *
     * @return modelGroupid
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("model_groupid")
    @ApiModelProperty(required = false, value = "The actual Group ModelGroupid response object")
    public List<GroupModelGroupid> getModelGroupid() {
        return modelGroupid;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getModelGroupid.
     */
    public void setModelGroupid(List<GroupModelGroupid> modelGroupid) {
        this.modelGroupid = modelGroupid;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupModelGroupidResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        // The list's own toString wraps each entry's multi-line text in brackets, separated by
        // commas.
        sb.append("  model_groupid: ").append(modelGroupid).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
