/*
 * Carries the reply to a Beacon Types query: the request status, a URL for checking a pending
 * request, and a list of BeaconTypes entries, each describing one device's beacon types. Jackson
 * maps the fields by their JsonProperty names and omits any field that is null.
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
 * Response Object of Types API for model Beacon
 */
@ApiModel(description = "Response Object of Types API for model Beacon")
public class BeaconTypesResponse extends CSRModelMessage {
	public enum StatusEnum {
		Pending, Completed, TimeOut
	};

	private StatusEnum status = null;
	private String statusUrl = null;
	/**
	 * Begins empty rather than null, so the types array is written even before any entry is added.
	 * The getter returns this same list, so callers can fill it in place.
	 */
	private List<BeaconTypes> types = new ArrayList<BeaconTypes>();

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
	 * The actual Beacon Types response object
	 * 
	 * @return types
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("types")
	@ApiModelProperty(required = false, value = "The actual Beacon Types response object")
	public List<BeaconTypes> getTypes() {
		return types;
	}

	/**
	 * Passing null here replaces the list, after which NON_NULL drops types from the JSON and
	 * toString shows null.
	 */
	public void setTypes(List<BeaconTypes> types) {
		this.types = types;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconTypesResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		sb.append("  types: ").append(types).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
