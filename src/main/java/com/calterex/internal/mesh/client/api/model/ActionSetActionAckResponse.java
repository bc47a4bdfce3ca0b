/*
 * Holds the reply to an action-set-action acknowledgement call, which Jackson maps to and from
 * JSON through the annotated getters and which Swagger describes as a model. The status tells
 * whether the ack results are ready, status_url is where to poll while the request is pending, and
 * set_action_ack carries the ack objects themselves. Each getter is marked NON_NULL, so a status
 * or status_url left unset does not appear in the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object for Action Set Action Ack transaction api")
public class ActionSetActionAckResponse extends CSRModelMessage {

	/**
	 * The constants are matched by name, so by default the JSON must carry exactly Pending,
	 * Completed or TimeOut, case included.
	 */
	public enum StatusEnum {
		Pending, Completed, TimeOut
	};

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Starts as an empty list rather than null, so NON_NULL still writes set_action_ack as []
	 * until a setter passes null.
	 */
	private List<ActionSetActionAck> setActionAck = new ArrayList<ActionSetActionAck>();

	/**
	 * Status of the request - Pending,Completed or TimeOut
	 * 
	 **/
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status")
	@ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
	public StatusEnum getStatus() {
		return status;
	}

	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	/**
	 * Status check URL for pending responses.
	 * 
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
	 * Array of the actual Action Set Action Ack response object
	 * 
	 **/
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("set_action_ack")
	@ApiModelProperty(required = false, value = "Array of the actual Action Set Action Ack response object")
	public List<ActionSetActionAck> getSetActionAck() {
		return setActionAck;
	}

	public void setSetActionAck(List<ActionSetActionAck> setActionAck) {
		this.setActionAck = setActionAck;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ActionSetActionAckResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		sb.append("  set_action_ack: ").append(setActionAck).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
