/*
 * Carries the device list for a Beacon_proxy Add request. It has a packed NumDevices byte and the
 * addresses those bits count. The capitalised JSON keys come from the getters' JsonProperty
 * annotations. Nothing in the class checks the packed count against the list, so callers must keep
 * the two in step.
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
 * Request Object for Add API for the Beacon_proxy model
 * 
 ****/
@ApiModel(description = "Request Object for Add API for the Beacon_proxy model")
public class BeaconProxyAddRequest extends CSRModelMessage {

	/**
	 * A packed field: bits 0..2 hold the device count, and bits 6 and 7 are the group and clear
	 * flags described on the getter.
	 */
	private Integer numDevices = null;
	private List<Integer> deviceAddresses = new ArrayList<Integer>();
	
	

	/**
	 * Example: three addresses, with the first one a group, give 3 | 0x40 = 67. Setting bit 7 as
	 * well gives 0xC3 = 195. Three count bits allow at most 7 devices per message.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumDevices")
	@ApiModelProperty(required = true, value = "Bits 0..2 How many device are in this message.If bit 6 is set, the first device address is a GROUP address, to which the other device will be assigned. If bit 7 is set, queued messages for these devices will be cleared.")
	public Integer getNumDevices() {
		return this.numDevices;
	}
	public void setNumDevices(Integer numDevices) {
		this.numDevices = numDevices;
	}

	/**
	 * When bit 6 of NumDevices is set, index 0 is read as the group address and the remaining
	 * entries are assigned to it.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("DeviceAddresses")
	@ApiModelProperty(required = true, value = "Device addresses to add. The first can be a group address.")
	public List<Integer> getDeviceAddresses() {
		return this.deviceAddresses;
	}
	public void setDeviceAddresses(List<Integer> deviceAddresses) {
		this.deviceAddresses = deviceAddresses;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconProxyAddRequest {\n");

		// NumDevices prints as a decimal number, so the flag bits show up only as part of the
		// total (for example 67, not 3).
		sb.append("  NumDevices: ").append(numDevices).append("\n");
		sb.append("  DeviceAddresses: ").append(deviceAddresses).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
