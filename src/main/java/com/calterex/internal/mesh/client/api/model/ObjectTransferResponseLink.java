/*
 * Carries the single status URL returned when a firmware transfer is accepted, mapped by Jackson
 * to the key "status_url" and omitted from output while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class ObjectTransferResponseLink extends CSRModelMessage {
    /**
     * A status check URL per its description; null until a reply supplies it.
     */
    private String statusUrl = null;

    /**
     * Status check URL.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    @Override
    public String toString()  {
        // Debug text with one line for the URL; an unset URL prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("class ObjectTransferResponseLink {\n");

        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
