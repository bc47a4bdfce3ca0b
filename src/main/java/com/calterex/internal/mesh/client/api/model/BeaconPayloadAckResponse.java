/*
 * Wraps the answer to a Beacon PayloadAck call. It holds a request status, a URL for polling while
 * the status is Pending, and a list of BeaconPayloadAck entries. Unlike the request classes, its
 * JSON keys are lower case with underscores: status, status_url and payload_ack. toString nests
 * each entry's own toString inside the list output.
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
 * Response Object of PayloadAck API for model Beacon
 * 
 ****/
@ApiModel(description = "Response Object of PayloadAck API for model Beacon")
public class BeaconPayloadAckResponse extends CSRModelMessage {

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Starts as an empty list rather than null, so getPayloadAck can be iterated without a null
	 * check unless a caller sets it to null.
	 */
	private List<BeaconPayloadAck> payloadAck = new ArrayList<BeaconPayloadAck>();
	
	/**
	 * This enum is nested here and is a separate type from the identically named enums in the
	 * other response classes. Values cannot be passed between those classes without converting.
	 */
	public enum StatusEnum {
		Pending,
		Completed,
		TimeOut,
	}
	

	/**
	 * While status is null, NON_NULL drops the status key from the serialized JSON.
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
	 * NON_NULL omits only a null list. The default empty list is still written, as an empty JSON
	 * array.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("payload_ack")
	@ApiModelProperty(value = "The actual Beacon PayloadAck response object")
	public List<BeaconPayloadAck> getPayloadAck() {
		return this.payloadAck;
	}
	public void setPayloadAck(List<BeaconPayloadAck> payloadAck) {
		this.payloadAck = payloadAck;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconPayloadAckResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		// List.toString calls each element's toString, so every multi-line BeaconPayloadAck block
		// appears inside the brackets.
		sb.append("  payload_ack: ").append(payloadAck).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
