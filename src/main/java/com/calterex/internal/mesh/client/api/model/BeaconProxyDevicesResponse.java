/*
 * Wraps the answer to a Beacon_proxy Devices call. It holds a status, a polling URL used while the
 * status is Pending, and a list of BeaconProxyDevices reports, possibly one per responding device
 * or packet. JSON keys are status, status_url and devices, and only null values are omitted.
 * toString nests each report's multi-line text inside the list.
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
 * Response Object of Devices API for model Beacon_proxy
 * 
 ****/
@ApiModel(description = "Response Object of Devices API for model Beacon_proxy")
public class BeaconProxyDevicesResponse extends CSRModelMessage {

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Starts empty, not null, so callers can append reports or iterate without a null check.
	 */
	private List<BeaconProxyDevices> devices = new ArrayList<BeaconProxyDevices>();
	
	/**
	 * A nested enum that is not interchangeable with the StatusEnum declared in the sibling
	 * response classes.
	 */
	public enum StatusEnum {
		Pending,
		Completed,
		TimeOut,
	}
	

	/**
	 * NON_NULL leaves status out of the JSON until it is set.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status")
	@ApiModelProperty(value = "Status of the request - Pending,Completed or TimeOut")
	public StatusEnum getStatus() {
		return this.status;
	}
	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(value = "Status check URL for pending responses.")
	public String getStatusUrl() {
		return this.statusUrl;
	}
	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

	/**
	 * A list holding only nulls is still written, because NON_NULL looks only at whether the list
	 * itself is null.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("devices")
	@ApiModelProperty(value = "The actual Beacon_proxy Devices response object")
	public List<BeaconProxyDevices> getDevices() {
		return this.devices;
	}
	public void setDevices(List<BeaconProxyDevices> devices) {
		this.devices = devices;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconProxyDevicesResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		// Each BeaconProxyDevices element prints its own block, including its nested Groups and
		// Devices lists.
		sb.append("  devices: ").append(devices).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
