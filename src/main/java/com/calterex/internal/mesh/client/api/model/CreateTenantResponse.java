/*
 * Holds the ID of a newly created tenant under the JSON name "tenant_id", which toString also uses
 * as its label.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Response Object post Tenant Creation")
public class CreateTenantResponse extends CSRModelMessage {

	/**
	 * Null until it is set or parsed from JSON. The NON_NULL rule on the getter leaves an unset ID
	 * out of serialized output.
	 */
	private String tenantId = null;

	/**
	 * Created Tenant ID
	 *
	 * @return tenantId
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("tenant_id")
	@ApiModelProperty(required = false, value = "Created Tenant ID")
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("class CreateTenantResponse {\n");

		sb.append("  tenant_id: ").append(tenantId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
