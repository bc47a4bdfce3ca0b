/*
 * Wraps the reply to a group-count query: a status, a URL to poll while it is pending, and a list
 * of GroupNumberOfModelGroupids entries. It mirrors GroupModelGroupidResponse field for field
 * except for the list's element type and JSON key. Its StatusEnum is a separate type, so the two
 * statuses cannot be assigned to each other.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of NumberOfModelGroupids API for model Group")
public class GroupNumberOfModelGroupidsResponse extends CSRModelMessage {

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    public enum StatusEnum {
        /**
         * Constants map to JSON by name under Jackson's default handling, so they must stay in
         * step with the identically named enum in GroupModelGroupidResponse if either changes.
         */
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;

    /**
     * Serialized under the snake_case key status_url rather than the Java field name.
     */
    private String statusUrl = null;

    /**
     * Initialized empty, so a new response writes an empty array instead of dropping the key.
     */
    private List<GroupNumberOfModelGroupids> numberOfModelGroupids = new ArrayList<GroupNumberOfModelGroupids>();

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
     * The actual Group NumberOfModelGroupids response object
     *
     * @return numberOfModelGroupids
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("number_of_model_groupids")
    @ApiModelProperty(required = false, value = "The actual Group NumberOfModelGroupids response object")
    public List<GroupNumberOfModelGroupids> getNumberOfModelGroupids() {
        return numberOfModelGroupids;
    }

    /**
     * Keeps the given reference without copying; passing null removes the key from written JSON.
     */
    public void setNumberOfModelGroupids(List<GroupNumberOfModelGroupids> numberOfModelGroupids) {
        this.numberOfModelGroupids = numberOfModelGroupids;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupNumberOfModelGroupidsResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  number_of_model_groupids: ").append(numberOfModelGroupids).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
