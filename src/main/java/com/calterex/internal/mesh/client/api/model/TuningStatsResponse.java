/*
 * Wraps the result of a tuning statistics request: the Pending, Completed or TimeOut status, an
 * optional polling URL and the list of TuningStats parts received. It matches
 * TuningAckConfigResponse field for field, except that the list is sent under the stats key. A
 * null status or URL is omitted from JSON, while the list starts empty and is written as [] until
 * replaced.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Stats API for model Tuning")

public class TuningStatsResponse extends CSRModelMessage {

    
    /**
     * A separate nested enum with the same constants as TuningAckConfigResponse.StatusEnum. The
     * two types are not interchangeable in Java even though their JSON text is identical.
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
     * The actual Tuning Stats response object
     */

    private List<TuningStats> stats = new ArrayList<TuningStats>();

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
    @JsonProperty("stats")
    @ApiModelProperty(required = false, value = "The actual Tuning Stats response object")
    public List<TuningStats> getStats() {
        return stats;
    }

    /**
     * Keeps the caller's list instance, so later changes to that list show up here.
     */
    public void setStats(List<TuningStats> stats) {
        this.stats = stats;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningStatsResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  stats: ").append(stats).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
