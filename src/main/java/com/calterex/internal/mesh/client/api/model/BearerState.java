/*
 * Describes one device's bearer configuration as reported in a Bearer State reply: the
 * relay-active and enabled bearer masks, the promiscuous relay setting, and the id of the device
 * that answered. BearerStateResponse holds a list of these, one per responding device. Jackson
 * fills each field through its annotated setter and leaves null any field absent from the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Bearer State response object
 */
@ApiModel(description = "The actual Bearer State response object")
public class BearerState extends CSRModelMessage {

	/**
	 * Mask of the relay bearers in use, with the same meaning and JSON name as the matching field
	 * in BearerSetStateRequest.
	 */
	private Integer bearerRelayActive = null;
	private Integer bearerEnabled = null;
	private Integer bearerPromiscuous = null;
	/**
	 * Tells apart the entries in a reply that covers several devices; it stays null when the reply
	 * carried no DeviceID.
	 */
	private Integer deviceId = null;

	/**
	 * Bitfield of active relay bearers
	 * 
	 * @return bearerRelayActive
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BearerRelayActive")
	@ApiModelProperty(required = false, value = "Bitfield of active relay bearers")
	public Integer getBearerRelayActive() {
		return bearerRelayActive;
	}

	public void setBearerRelayActive(Integer bearerRelayActive) {
		this.bearerRelayActive = bearerRelayActive;
	}

	/**
	 * Bitfield of enabled bearers
	 * 
	 * @return bearerEnabled
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BearerEnabled")
	@ApiModelProperty(required = false, value = "Bitfield of enabled bearers")
	public Integer getBearerEnabled() {
		return bearerEnabled;
	}

	public void setBearerEnabled(Integer bearerEnabled) {
		this.bearerEnabled = bearerEnabled;
	}

	/**
	 * Relay all messages, regardless of MAC
	 * 
	 * @return bearerPromiscuous
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BearerPromiscuous")
	@ApiModelProperty(required = false, value = "Relay all messages, regardless of MAC")
	public Integer getBearerPromiscuous() {
		return bearerPromiscuous;
	}

	public void setBearerPromiscuous(Integer bearerPromiscuous) {
		this.bearerPromiscuous = bearerPromiscuous;
	}

	/**
	 * Id of the responding device
	 * 
	 * @return deviceId
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("DeviceID")
	@ApiModelProperty(required = false, value = "Id of the responding device")
	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BearerState {\n");

		// Labels use the JSON names, and a missing field prints as null, so a log line shows which
		// values the device did not report.
		sb.append("  BearerRelayActive: ").append(bearerRelayActive).append("\n");
		sb.append("  BearerEnabled: ").append(bearerEnabled).append("\n");
		sb.append("  BearerPromiscuous: ").append(bearerPromiscuous).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
