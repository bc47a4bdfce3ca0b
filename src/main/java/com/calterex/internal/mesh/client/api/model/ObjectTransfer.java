/*
 * Holds one device's status for a firmware object transfer: the id of the responding device and
 * whether the transfer succeeded, is still running or failed. Jackson maps them to the capitalised
 * keys "DeviceID" and "Status"; both are optional and stay null when absent.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual ObjectTransfer response object
 */
@ApiModel(description = "The actual ObjectTransfer response object")
public class ObjectTransfer extends CSRModelMessage {
    private Integer deviceId = null;
    private StatusEnum status = null;

    /**
     * Unlike the Pending/Completed/TimeOut enums of the light responses, these constants are lower
     * case, matching JSON values such as "in_progress" exactly.
     */
    public enum StatusEnum {
        success,
        in_progress,
        failure
    }

    /**
     * Id of the responding device
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The current status of device for which object transfer was sent.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Status")
    @ApiModelProperty(required = false, value = "The current status of device for which object transfer was sent.")
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }


    @Override
    public String toString() {
        // One line per field; status prints by constant name.
        StringBuilder sb = new StringBuilder();
        sb.append("class ObjectTransfer {\n");

        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("  Status: ").append(status).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
