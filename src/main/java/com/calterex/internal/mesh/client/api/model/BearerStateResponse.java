/*
 * Wraps the reply to a Bearer State query: a request status, a status URL for pending requests,
 * and a list of BearerState entries, one per device that answered. Jackson maps the fields by
 * their JsonProperty names, and NON_NULL leaves out any field that is null.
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
 * Response Object of State API for model Bearer
 */
@ApiModel(description = "Response Object of State API for model Bearer")
public class BearerStateResponse extends CSRModelMessage {
	/**
	 * Same three values as the other response wrappers in this package; a Pending status goes with
	 * a statusUrl to check later.
	 */
	public enum StatusEnum {
		Pending, Completed, TimeOut
	};

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Starts as an empty list, so a response with no entries serialises with an empty state array.
	 * The getter returns this list itself, not a copy.
	 */
	private List<BearerState> state = new ArrayList<BearerState>();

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
	 * The actual Bearer State response object
	 * 
	 * @return state
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("state")
	@ApiModelProperty(required = false, value = "The actual Bearer State response object")
	public List<BearerState> getState() {
		return state;
	}

	public void setState(List<BearerState> state) {
		this.state = state;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BearerStateResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		sb.append("  state: ").append(state).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
