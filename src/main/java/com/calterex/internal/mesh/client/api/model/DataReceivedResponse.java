/*
 * Reports the state of a data send request as Pending or Completed, together with a URL for
 * checking on it while it is pending. JSON names come from the getter annotations, null values are
 * omitted, and toString prints both fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object for Data send transaction api
 **/
@ApiModel(description = "Response Object for Data send transaction api")
public class DataReceivedResponse extends CSRModelMessage {

	/**
	 * Status of the request - Pending or Completed
	 */
	public enum StatusEnum {

		/**
		 * By Jackson's default these constant names, with their capital first letters, are the
		 * exact JSON strings. Renaming a constant changes the wire value.
		 */
		Pending, Completed
	}

	private StatusEnum status = null;

	/**
	 * Described as used for pending responses, but nothing here ties it to the status value, so
	 * the two can be set independently.
	 */
	private String statusUrl = null;

	/**
	 * Status of the request - Pending or Completed
	 *
	 * @return status
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status")
	@ApiModelProperty(required = false, value = "Status of the request - Pending or Completed")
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
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(required = false, value = "Status check URL for pending responses.")
	public String getStatusUrl() {
		return statusUrl;
	}

	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("class DataReceivedResponse {\n");

		sb.append("  status: ").append(status).append("\n");
		sb.append("  status_url: ").append(statusUrl).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
