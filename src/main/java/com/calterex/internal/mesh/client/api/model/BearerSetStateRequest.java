/*
 * Holds the three bearer settings sent in a Bearer SetState call, each as a nullable Integer that
 * Jackson binds under its JsonProperty name. BearerState has the same three fields under the same
 * JSON names plus the responding device id, so a state read back from a device can be copied field
 * by field into a new request.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetState API for the Bearer model
 */
@ApiModel(description = "Request Object for SetState API for the Bearer model")
public class BearerSetStateRequest extends CSRModelMessage {

	/**
	 * Bit field in which each set bit names a bearer that relayed messages go out on. This class
	 * holds the whole mask as one Integer and does not interpret the bits.
	 */
	private Integer bearerRelayActive = null;
	private Integer bearerEnabled = null;
	/**
	 * Flag for relaying every message regardless of MAC. It is kept as an Integer like the two
	 * masks, and its value is not checked.
	 */
	private Integer bearerPromiscuous = null;

	/**
	 * Bit field of active relay bearers that are used to relay messages to.
	 * 
	 * @return bearerRelayActive
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BearerRelayActive")
	@ApiModelProperty(required = true, value = "Bit field of active relay bearers that are used to relay messages to.")
	public Integer getBearerRelayActive() {
		return bearerRelayActive;
	}

	public void setBearerRelayActive(Integer bearerRelayActive) {
		this.bearerRelayActive = bearerRelayActive;
	}

	/**
	 * Bit field of enabled bearers.
	 * 
	 * @return bearerEnabled
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BearerEnabled")
	@ApiModelProperty(required = true, value = "Bit field of enabled bearers.")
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
	@ApiModelProperty(required = true, value = "Relay all messages, regardless of MAC")
	public Integer getBearerPromiscuous() {
		return bearerPromiscuous;
	}

	public void setBearerPromiscuous(Integer bearerPromiscuous) {
		this.bearerPromiscuous = bearerPromiscuous;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BearerSetStateRequest {\n");

		sb.append("  BearerRelayActive: ").append(bearerRelayActive).append("\n");
		sb.append("  BearerEnabled: ").append(bearerEnabled).append("\n");
		sb.append("  BearerPromiscuous: ").append(bearerPromiscuous).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
