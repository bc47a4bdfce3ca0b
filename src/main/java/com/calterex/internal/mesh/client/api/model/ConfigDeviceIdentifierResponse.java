/*
 * Wraps the outcome of a Config device-identifier request: a status, a URL to poll while the
 * request is pending, and a list of ConfigDeviceIdentifier replies. Jackson serializes it through
 * the annotated getters. The outer keys are snake_case, while each nested item keeps its own
 * DeviceHash and DeviceID keys.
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
 * Response Object of DeviceIdentifier API for model Config
 **/
@ApiModel(description = "Response Object of DeviceIdentifier API for model Config")
public class ConfigDeviceIdentifierResponse extends CSRModelMessage {

    /**
     * Three request states. A null status is left out of the JSON rather than written as null.
     */
    public enum StatusEnum {Pending, Completed,TimeOut}

    private StatusEnum status = null;

    private String statusUrl = null;

    /**
     * Initialised empty, so a fresh response serializes device_identifier as [] instead of
     * omitting it.
     */
    private List<ConfigDeviceIdentifier> deviceIdentifier = new ArrayList<ConfigDeviceIdentifier>();

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(value="Status of the request - Pending,Completed or TimeOut",required = false)
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(value="Status check URL for pending responses.",required = false)
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("device_identifier")
    @ApiModelProperty(value="The actual Config DeviceIdentifier response object",required = false)
    public List<ConfigDeviceIdentifier> getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Stores the given list by reference, without copying it.
     */
    public void setDeviceIdentifier(List<ConfigDeviceIdentifier> deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigDeviceIdentifierResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        // Appending the list calls each item's toString, so nested entries print as their own
        // multi-line blocks inside the brackets.
        sb.append("  device_identifier: ").append(deviceIdentifier).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
