/*
 * Response wrapper for the tracker report call, holding a request status, a URL to check while the
 * request is pending, and the list of TrackerReport entries. Jackson maps these to status,
 * status_url and report, dropping null ones, and the nested StatusEnum lists the accepted status
 * strings.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Report API for model Tracker
 **/

@ApiModel(description = "Response Object of Report API for model Tracker")
public class TrackerReportResponse extends CSRModelMessage {

    private StatusEnum status = null;
    /**
     * Only meaningful while status is Pending, per its model description; nothing here clears it
     * when the status changes.
     */
    private String statusUrl = null;
    /**
     * Initialised to an empty list, so a new response serializes report as [] until
     * setReport(null) is called.
     */
    private List<TrackerReport> report = new ArrayList<TrackerReport>();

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
     * List of the Tracker reports in the response
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("report")
    @ApiModelProperty(value = "The actual Tracker Report response object", required = false)
    public List<TrackerReport> getReport() {
        return report;
    }
    public void setReport(List<TrackerReport> report) {
        // Stores the given list without copying, so the caller and this object share it.
        this.report = report;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TrackerReportResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  report: ").append(report).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Status values of the request
     */
    public enum StatusEnum {

        /**
         * Constants are matched by exact name, so case matters: TimeOut is spelled with a capital
         * O.
         */
        Pending,
        Completed,
        TimeOut,

    };
}
