/*
 * Wraps the answer to a Beacon_proxy CommandStatusDevices call. It holds a status, a polling URL
 * used while the status is Pending, and a list of BeaconProxyCommandStatusDevices entries. JSON
 * keys are lower case with underscores: status, status_url and command_status_devices. Each getter
 * uses NON_NULL, so only fields that are null are left out of the output. toString prints all
 * three fields and nests each entry's own toString inside the list.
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
 * Response Object of CommandStatusDevices API for model Beacon_proxy
 * 
 ****/
@ApiModel(description = "Response Object of CommandStatusDevices API for model Beacon_proxy")
public class BeaconProxyCommandStatusDevicesResponse extends CSRModelMessage {

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Initialised to an empty list, so a freshly built response serializes command_status_devices
	 * as an empty array rather than omitting it.
	 */
	private List<BeaconProxyCommandStatusDevices> commandStatusDevices = new ArrayList<BeaconProxyCommandStatusDevices>();
	
	/**
	 * This enum is declared inside this class, so it is a distinct type from every other
	 * response's StatusEnum, even though the constants match.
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
	 * The status_url value is stored and returned as given; nothing here checks its format.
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
	@JsonProperty("command_status_devices")
	@ApiModelProperty(value = "The actual Beacon_proxy CommandStatusDevices response object")
	public List<BeaconProxyCommandStatusDevices> getCommandStatusDevices() {
		return this.commandStatusDevices;
	}
	public void setCommandStatusDevices(List<BeaconProxyCommandStatusDevices> commandStatusDevices) {
		this.commandStatusDevices = commandStatusDevices;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconProxyCommandStatusDevicesResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		// Each BeaconProxyCommandStatusDevices element contributes its own toString text inside
		// the list brackets.
		sb.append("  command_status_devices: ").append(commandStatusDevices).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
