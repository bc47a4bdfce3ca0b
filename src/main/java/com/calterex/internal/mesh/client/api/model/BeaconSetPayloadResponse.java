/*
 * Carries the reply to a Beacon SetPayload call as a JSON-bound bean: a request status, a URL to
 * poll while the request is pending, and a list of BeaconSetPayload entries. Jackson reads and
 * writes the three fields through the annotated getters and setters. Each getter's NON_NULL rule
 * leaves a null field out of the written JSON.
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
 * Response Object of SetPayload API for model Beacon
 */
@ApiModel(description = "Response Object of SetPayload API for model Beacon")
public class BeaconSetPayloadResponse extends CSRModelMessage {
	/**
	 * Three states reported for the request; statusUrl is described as the place to check while
	 * the status is Pending.
	 */
	public enum StatusEnum {
		Pending, Completed, TimeOut
	};

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Starts as an empty list, so a fresh response writes an empty array instead of omitting the
	 * field, and only setSetPayload(null) makes NON_NULL drop it. The getter hands out this same
	 * list, so adding to it changes the response.
	 */
	private List<BeaconSetPayload> setPayload = new ArrayList<BeaconSetPayload>();

	/**
	 * Status of the request - Pending,Completed or TimeOut
	 * 
	 * @return status
	 **/
	@JsonInclude(Include.NON_NULL)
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
	 * @return statusUrl
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(required = false, value = "Status check URL for pending responses.")
	public String getStatusUrl() {
		return statusUrl;
	}

	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

	/**
	 * The actual Beacon SetPayload response object
	 * 
	 * @return setPayload
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("set_payload")
	@ApiModelProperty(required = false, value = "The actual Beacon SetPayload response object")
	public List<BeaconSetPayload> getSetPayload() {
		return setPayload;
	}

	public void setSetPayload(List<BeaconSetPayload> setPayload) {
		this.setPayload = setPayload;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconSetPayloadResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		// An empty list prints as [] and a null one prints as null.
		sb.append("  set_payload: ").append(setPayload).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
