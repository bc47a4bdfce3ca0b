/*
 * Holds one ProxyStatus report from a Beacon_proxy device. It gives counts of managed nodes and
 * groups, messages queued for sending to beacons and received from them, the current queue limit,
 * and the responding device's ID. Every field is a nullable Integer that starts null. Jackson
 * writes each under a capitalised key and leaves out any that are still null. toString prints all
 * six fields in declaration order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Beacon_proxy ProxyStatus response object
 * 
 ****/
@ApiModel(description = "The actual Beacon_proxy ProxyStatus response object")
public class BeaconProxyProxyStatus extends CSRModelMessage {

	/**
	 * Nullable Integers let a report separate a value that was never set (omitted from JSON) from
	 * a real count of 0.
	 */
	private Integer numManagedNodes = null;
	private Integer numManagedGroups = null;
	private Integer numQueuedTxMsgs = null;
	private Integer numQueuedRxMsgs = null;
	private Integer maxQueueSize = null;
	private Integer deviceId = null;
	
	

	/**
	 * When the proxy covers device address 0 (all devices), this holds 0xFFFF (65535) instead of a
	 * real node count. Check for that value before treating it as a count.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumManagedNodes")
	@ApiModelProperty(value = "How many nodes this proxy is currently being a proxy for. If the proxy has been told to be a proxy for device address 0, this will be 0xFFFF")
	public Integer getNumManagedNodes() {
		return this.numManagedNodes;
	}
	public void setNumManagedNodes(Integer numManagedNodes) {
		this.numManagedNodes = numManagedNodes;
	}

	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumManagedGroups")
	@ApiModelProperty(value = "How many groups this proxy is managing")
	public Integer getNumManagedGroups() {
		return this.numManagedGroups;
	}
	public void setNumManagedGroups(Integer numManagedGroups) {
		this.numManagedGroups = numManagedGroups;
	}

	/**
	 * Counts messages still waiting at the proxy to go out to beacons.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumQueuedTxMsgs")
	@ApiModelProperty(value = "How many messages are currently queued at this proxy for transmission to beacons")
	public Integer getNumQueuedTxMsgs() {
		return this.numQueuedTxMsgs;
	}
	public void setNumQueuedTxMsgs(Integer numQueuedTxMsgs) {
		this.numQueuedTxMsgs = numQueuedTxMsgs;
	}

	/**
	 * Counts messages received from beacons since the proxy's status was last queried, so the
	 * figure depends on when the previous query happened.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("NumQueuedRxMsgs")
	@ApiModelProperty(value = "How many messages have been received from beacons at this proxy since its status was last queried")
	public Integer getNumQueuedRxMsgs() {
		return this.numQueuedRxMsgs;
	}
	public void setNumQueuedRxMsgs(Integer numQueuedRxMsgs) {
		this.numQueuedRxMsgs = numQueuedRxMsgs;
	}

	/**
	 * MaxQueueSize is stored separately from the queued-message counts, and nothing here compares
	 * the counts against it.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("MaxQueueSize")
	@ApiModelProperty(value = "Current maximum queue size")
	public Integer getMaxQueueSize() {
		return this.maxQueueSize;
	}
	public void setMaxQueueSize(Integer maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * DeviceID tells apart the reports from different proxies within one response list.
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
		// The 0xFFFF marker prints as 65535, because toString appends the raw decimal value.
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconProxyProxyStatus {\n");

		sb.append("  NumManagedNodes: ").append(numManagedNodes).append("\n");
		sb.append("  NumManagedGroups: ").append(numManagedGroups).append("\n");
		sb.append("  NumQueuedTxMsgs: ").append(numQueuedTxMsgs).append("\n");
		sb.append("  NumQueuedRxMsgs: ").append(numQueuedRxMsgs).append("\n");
		sb.append("  MaxQueueSize: ").append(maxQueueSize).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
