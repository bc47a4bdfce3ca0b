/*
 * Holds a single status URL that Jackson writes under status_url and leaves out while it is null.
 * The key matches the status_url used by the response wrappers in this package.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The description is empty, so the generated Swagger model has no summary text; the getter's
 * property annotation carries the only description.
 */
@ApiModel(description = "")
public class AssociationStatusLink extends CSRModelMessage {

    private String statusUrl = null;

    /**
     * Current status URL for MASP new device association flow.
     * 
     * 
     * @return statusUrl
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Current status URL for MASP new device association flow.")
    public String getStatusUrl() {
	return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
	this.statusUrl = statusUrl;
    }

    @Override
    public String toString() {
	// Prints the URL, or the text null when it is unset.
	StringBuilder sb = new StringBuilder();
	sb.append("class AssociationStatusLink {\n");

	sb.append("  status_url: ").append(statusUrl).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
