/*
 * Wraps the outcome of an asset Announce request: a Pending, Completed or TimeOut status, a URL
 * for checking on a pending request, and the list of AssetAnnounce entries returned. It has the
 * same shape as the other response wrappers in this package. Only the list's element type and its
 * JSON key, announce, differ.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Announce API for model Asset.
 * 
 */
@ApiModel(description = "Response Object of Announce API for model Asset")
public class AssetAnnounceResponse extends CSRModelMessage {

    /**
     * Each response class declares its own StatusEnum, so this type is distinct from the ones in
     * ActuatorValueAckResponse and AssetStateResponse. Values cannot be assigned across them
     * without converting by name.
     */
    public enum StatusEnum {
	Pending, Completed, TimeOut
    };

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts empty and is returned and stored by reference. NON_NULL skips it only after
     * setAnnounce(null), so an empty result appears as announce: [].
     */
    private List<AssetAnnounce> announce = new ArrayList<AssetAnnounce>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     * 
     * 
     * @return status
     **/
    @JsonInclude(value = Include.NON_NULL)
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
     * 
     * @return statusUrl
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
	return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
	this.statusUrl = statusUrl;
    }

    /**
     * The actual Asset Announce response object
     * 
     * 
     * @return announce
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("announce")
    @ApiModelProperty(required = false, value = "The actual Asset Announce response object")
    public List<AssetAnnounce> getAnnounce() {
	return announce;
    }

    public void setAnnounce(List<AssetAnnounce> announce) {
	this.announce = announce;
    }

    @Override
    public String toString() {
	// Each announcement in the list contributes its own "class AssetAnnounce" block, so the output
	// spans several lines per entry.
	StringBuilder sb = new StringBuilder();
	sb.append("class AssetAnnounceResponse {\n");

	sb.append("  status: ").append(status).append("\n");
	sb.append("  status_url: ").append(statusUrl).append("\n");
	sb.append("  announce: ").append(announce).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
