/*
 * Wraps the result of a tuning acknowledge-config request: a status of Pending, Completed or
 * TimeOut, an optional URL for polling a pending request, and the list of per-device
 * TuningAckConfig answers. The status and URL are null until set and are left out of JSON while
 * null. The list starts empty, so it is still written, as [], unless it is replaced with null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of AckConfig API for model Tuning")

public class TuningAckConfigResponse extends CSRModelMessage {

    
    /**
     * Jackson writes and reads these constants by their exact names, so the JSON text is Pending,
     * Completed or TimeOut, and other casing is not matched by default.
     */
    public enum StatusEnum {

        Pending, Completed, TimeOut
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     */

    private StatusEnum status = null;

    /**
     * Status check URL for pending responses.
     */

    private String statusUrl = null;

    /**
     * The actual Tuning AckConfig response object
     */

    private List<TuningAckConfig> ackConfig = new ArrayList<TuningAckConfig>();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ack_config")
    @ApiModelProperty(required = false, value = "The actual Tuning AckConfig response object")
    public List<TuningAckConfig> getAckConfig() {
        return ackConfig;
    }

    /**
     * Stores the given list itself, not a copy. Passing null removes ack_config from JSON output
     * and makes toString print null.
     */
    public void setAckConfig(List<TuningAckConfig> ackConfig) {
        this.ackConfig = ackConfig;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningAckConfigResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  ack_config: ").append(ackConfig).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
