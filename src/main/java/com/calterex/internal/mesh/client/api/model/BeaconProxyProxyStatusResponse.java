/*
 * Wraps the answer to a Beacon_proxy ProxyStatus call. It holds a status, a polling URL used while
 * the status is Pending, and a list of BeaconProxyProxyStatus reports. JSON keys are lower case
 * with underscores: status, status_url and proxy_status. Each getter uses NON_NULL, so only null
 * values are left out. toString nests each report's multi-line text inside the list.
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
 * Response Object of ProxyStatus API for model Beacon_proxy
 * 
 ****/
@ApiModel(description = "Response Object of ProxyStatus API for model Beacon_proxy")
public class BeaconProxyProxyStatusResponse extends CSRModelMessage {

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Starts as an empty list, so proxy_status is written as an empty array until reports are
	 * added or the list is set to null.
	 */
	private List<BeaconProxyProxyStatus> proxyStatus = new ArrayList<BeaconProxyProxyStatus>();
	
	/**
	 * A separate nested enum with the same three constants as the other response classes'
	 * StatusEnum types, but not the same type.
	 */
	public enum StatusEnum {
		Pending,
		Completed,
		TimeOut,
	}
	

	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status")
	@ApiModelProperty(value = "Status of the request - Pending,Completed or TimeOut")
	public StatusEnum getStatus() {
		return this.status;
	}
	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	/**
	 * status_url is plain text, stored and returned without any check.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(value = "Status check URL for pending responses.")
	public String getStatusUrl() {
		return this.statusUrl;
	}
	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("proxy_status")
	@ApiModelProperty(value = "The actual Beacon_proxy ProxyStatus response object")
	public List<BeaconProxyProxyStatus> getProxyStatus() {
		return this.proxyStatus;
	}
	public void setProxyStatus(List<BeaconProxyProxyStatus> proxyStatus) {
		this.proxyStatus = proxyStatus;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconProxyProxyStatusResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		// Each BeaconProxyProxyStatus element contributes its six-line block inside the list
		// brackets.
		sb.append("  proxy_status: ").append(proxyStatus).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
