/*
 * Carries the device list for a Beacon_proxy Remove request. It has a NumDevices count and the
 * addresses to remove, which may include group addresses or the special address 0. It is shaped
 * like the Add request but without the group and clear flag bits. Keys are capitalised in JSON,
 * only null values are left out, and toString prints both fields.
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
 * Request Object for Remove API for the Beacon_proxy model
 * 
 ****/
@ApiModel(description = "Request Object for Remove API for the Beacon_proxy model")
public class BeaconProxyRemoveRequest extends CSRModelMessage {

	/**
	 * Unlike the Add request, only bits 0..2 carry meaning here, and clearing queued messages is
	 * described as always happening.
	 */
	private Integer numDevices = null;
	private List<Integer> deviceAddresses = new ArrayList<Integer>();
	
	

	/**
	 * Three count bits cap one message at 7 addresses, so removing 10 devices takes at least two
	 * requests. Nothing here compares the count with deviceAddresses.size().
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumDevices")
	@ApiModelProperty(required = true, value = "Bits 0..2 How many device are in this message. Queued messages for these devices will be cleared.")
	public Integer getNumDevices() {
		return this.numDevices;
	}
	public void setNumDevices(Integer numDevices) {
		this.numDevices = numDevices;
	}

	/**
	 * Sending address 0 stops the proxy from acting for all devices. That is the counterpart of
	 * the 0xFFFF NumManagedNodes value reported in ProxyStatus.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("DeviceAddresses")
	@ApiModelProperty(required = true, value = "Device addresses to remove. These can be group addresses. Also, the special address '0' can be used to cease making this a proxy for all devices.")
	public List<Integer> getDeviceAddresses() {
		return this.deviceAddresses;
	}
	public void setDeviceAddresses(List<Integer> deviceAddresses) {
		this.deviceAddresses = deviceAddresses;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconProxyRemoveRequest {\n");

		// Both fields print as raw values; the address list uses List.toString, for example [0].
		sb.append("  NumDevices: ").append(numDevices).append("\n");
		sb.append("  DeviceAddresses: ").append(deviceAddresses).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
