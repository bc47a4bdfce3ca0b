/*
 * Holds one device's acknowledgement of an action delete: a bitmask of the deleted action slots
 * and the responding device ID. Jackson maps these to ActionIDS and DeviceID and omits any that
 * are null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Action DeleteAck object
 **/

@ApiModel(description = "The actual Action DeleteAck response object")
public class ActionDeleteAck
        extends CSRModelMessage {


    /**
     * The least significant bit stands for action 1; for example, 6 (binary 110) means that
     * actions 2 and 3 were deleted.
     */
    private Integer actionIDs = null;
    private Integer deviceId = null;

    /**
     * bit mask indicating which Action which have been deleted. The bit position (LSB = actionID #1) determines the Action ID (from 1 to 31).
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionIDS")
    @ApiModelProperty(required = false, value = "bit mask indicating which Action which have been deleted. The bit position (LSB = actionID #1) determines the Action ID (from 1 to 31).")
    public Integer getActionIDs() {
        return actionIDs;
    }

    public void setActionIDs(Integer actionIDs) {
        this.actionIDs = actionIDs;
    }

    /**
     * Id of the responding device
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Gives one line per field under its JSON key, printing "null" when unset.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDeleteAck {\n");

        sb.append("  ActionIDS: ").append(actionIDs).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
