/*
 * Carries a single status check URL, serialized as "status_url" when not null and printed by
 * toString under that name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Structure to hold Hateos link.")
public class DataResponseLink extends CSRModelMessage {

	/**
	 * Kept as a plain String, with no URL format check when it is set.
	 */
	private String statusUrl = null;

	/**
	 * Status check URL.
	 *
	 * @return statusUrl
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(required = false, value = "Status check URL.")
	public String getStatusUrl() {
		return statusUrl;
	}

	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("class DataResponseLink {\n");

		// A null URL prints as the text "null".
		sb.append("  status_url: ").append(statusUrl).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
