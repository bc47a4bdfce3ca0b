/*
 * Wraps the reply to a beacon status query: a request status, a polling URL for pending requests,
 * and the per-device BeaconBeaconStatus entries under beacon_status. Jackson maps it through the
 * annotated getters and setters. toString prints the three parts and nests each entry's dump.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of BeaconStatus API for model Beacon")
public class BeaconBeaconStatusResponse extends CSRModelMessage {

    public enum StatusEnum {
        Pending, Completed, TimeOut,

    };

    /**
     * Null until set, so the NON_NULL rule on the getter keeps status out of the JSON of a fresh
     * object.
     */
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Begins as an empty ArrayList, so getBeaconStatus never returns null unless
     * setBeaconStatus(null) is called, and callers may add entries to the returned list directly.
     */
    private List<BeaconBeaconStatus> beaconStatus = new ArrayList<BeaconBeaconStatus>();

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
    @JsonProperty("beacon_status")
    @ApiModelProperty(value = "The actual Beacon BeaconStatus response object", required = false)
    public List<BeaconBeaconStatus> getBeaconStatus() {
        return beaconStatus;
    }

    public void setBeaconStatus(List<BeaconBeaconStatus> beaconStatus) {
        this.beaconStatus = beaconStatus;
    }

    /**
     * An empty list prints as [] and a null one as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconBeaconStatusResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  beacon_status: ").append(beaconStatus).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
