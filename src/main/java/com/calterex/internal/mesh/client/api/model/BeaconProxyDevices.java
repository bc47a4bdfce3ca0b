/*
 * Holds one Devices report from a Beacon_proxy device: a packet number, group and device counts,
 * the group and device ID lists, and the ID of the device that responded. The report can be split
 * across several packets, and PacketNumber bit 7 marks the last one. Integer fields start null and
 * the lists start empty. Jackson writes each under a capitalised key, omitting only null values.
 * toString prints every field on its own line.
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
 * The actual Beacon_proxy Devices response object
 * 
 ****/
@ApiModel(description = "The actual Beacon_proxy Devices response object")
public class BeaconProxyDevices extends CSRModelMessage {

	/**
	 * Packet numbering is what lets a reader put a payload split over several packets back in
	 * order.
	 */
	private Integer packetNumber = null;
	private Integer numberOfGroups = null;
	private Integer numberOfDevices = null;
	/**
	 * The Groups and Devices lists start empty rather than null, so a report with no entries still
	 * serializes them as empty arrays.
	 */
	private List<Integer> groups = new ArrayList<Integer>();
	private List<Integer> devices = new ArrayList<Integer>();
	private Integer deviceId = null;
	
	

	/**
	 * Example: 130 (0x82) has bit 7 set, so that object is the final packet. 2 (0x02) has it
	 * clear, so more packets follow.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("PacketNumber")
	@ApiModelProperty(value = "Packet number. Bit 7 will be set if this is the final packet. Following fields form the payload, and will be spread across multiple packets as  required.")
	public Integer getPacketNumber() {
		return this.packetNumber;
	}
	public void setPacketNumber(Integer packetNumber) {
		this.packetNumber = packetNumber;
	}

	/**
	 * NumberOfGroups is stored separately from groups.size(), and nothing here keeps the two
	 * equal. In a report split over packets, one object can hold fewer IDs than the count.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumberOfGroups")
	@ApiModelProperty(value = "Number of groups being managed.")
	public Integer getNumberOfGroups() {
		return this.numberOfGroups;
	}
	public void setNumberOfGroups(Integer numberOfGroups) {
		this.numberOfGroups = numberOfGroups;
	}

	/**
	 * NumberOfDevices relates to the Devices list the same way NumberOfGroups relates to Groups:
	 * it is a stored count that is not derived from the list.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumberOfDevices")
	@ApiModelProperty(value = "Number of device being managed.")
	public Integer getNumberOfDevices() {
		return this.numberOfDevices;
	}
	public void setNumberOfDevices(Integer numberOfDevices) {
		this.numberOfDevices = numberOfDevices;
	}

	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("Groups")
	@ApiModelProperty(value = "Group IDs of managed groups.")
	public List<Integer> getGroups() {
		return this.groups;
	}
	public void setGroups(List<Integer> groups) {
		this.groups = groups;
	}

	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("Devices")
	@ApiModelProperty(value = "Device IDs of managed groups.")
	public List<Integer> getDevices() {
		return this.devices;
	}
	public void setDevices(List<Integer> devices) {
		this.devices = devices;
	}

	/**
	 * DeviceID identifies the device that sent this report, so several reports can be told apart
	 * within one response list.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("DeviceID")
	@ApiModelProperty(value = "Id of the responding device")
	public Integer getDeviceId() {
		return this.deviceId;
	}
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		// Lists print through List.toString as bracketed, comma-separated numbers, such as [1, 2].
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconProxyDevices {\n");

		sb.append("  PacketNumber: ").append(packetNumber).append("\n");
		sb.append("  NumberOfGroups: ").append(numberOfGroups).append("\n");
		sb.append("  NumberOfDevices: ").append(numberOfDevices).append("\n");
		sb.append("  Groups: ").append(groups).append("\n");
		sb.append("  Devices: ").append(devices).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
