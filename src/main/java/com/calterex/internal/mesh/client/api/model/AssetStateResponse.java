/*
 * Wraps the result of an asset State request: a Pending, Completed or TimeOut status, a URL to
 * check while the request is pending, and a list of AssetState entries under the key state. The
 * wrapper's keys are lower case, while the entries use capitalised keys.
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
 * Response Object of State API for model Asset.
 * 
 */
@ApiModel(description = "Response Object of State API for model Asset")
public class AssetStateResponse extends CSRModelMessage {

    public enum StatusEnum {
	Pending, Completed, TimeOut
    };

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Initialised to an empty list. A response with no entries serializes state as [], and
     * getState returns an empty list rather than null until setState(null) is called.
     */
    private List<AssetState> state = new ArrayList<AssetState>();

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
	// Null when the JSON had no status. By default, Jackson rejects a status string that matches
	// no constant instead of mapping it to null.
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
     * The actual Asset State response object
     * 
     * 
     * @return state
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "The actual Asset State response object")
    public List<AssetState> getState() {
	return state;
    }

    public void setState(List<AssetState> state) {
	this.state = state;
    }

    @Override
    public String toString() {
	// Each nested AssetState prints its own block, so this text grows with the number of entries
	// in the list.
	StringBuilder sb = new StringBuilder();
	sb.append("class AssetStateResponse {\n");

	sb.append("  status: ").append(status).append("\n");
	sb.append("  status_url: ").append(statusUrl).append("\n");
	sb.append("  state: ").append(state).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
