/*
 * Holds one device's answer to an action status query: a bitmask of the action slots it has
 * stored, how many actions it can hold, and its device ID. Jackson reads and writes these through
 * the getters under the keys ActionIDS, MaxActionsSupported and DeviceID. Any field left null is
 * omitted from the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Action ActionStatus object
 **/

@ApiModel(description = "The actual Action ActionStatus response object")
public class ActionActionStatus
        extends CSRModelMessage
{

    /**
     * Bit n-1 set means that action n is stored; for example, 5 (binary 101) means actions 1 and
     * 3. The fields start as null so that unset values stay out of the JSON.
     */
    private Integer actionIDs = null;
    private Integer maxActionsSupported = null;
    private Integer deviceId = null;

    /**
     * Bit mask indicating which Actions are stored. The bit position (for clarity 00000000 00000000 00000000 00000001 = actionID #1 only) determines the Action ID (from 1 to 31)
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionIDS")
    @ApiModelProperty(required = false, value = "Bit mask indicating which Actions are stored. The bit position (for clarity 00000000 00000000 00000000 00000001 = actionID #1 only) determines the Action ID (from 1 to 31)")
    public Integer getActionIDs()
    {
        return actionIDs;
    }

    /**
     * Stores the mask as given, with no check on its range.
     */
    public void setActionIDs(Integer actionIDs)
    {
        this.actionIDs = actionIDs;
    }

    /**
     * Max number of  actions supported by a Node device
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("MaxActionsSupported")
    @ApiModelProperty(required = false, value = "Max number of  actions supported by a Node device")
    public Integer getMaxActionsSupported()
    {
        return maxActionsSupported;
    }

    public void setMaxActionsSupported(Integer maxActionsSupported)
    {
        this.maxActionsSupported = maxActionsSupported;
    }

    /**
     * Id of the responding device
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId)
    {
        this.deviceId = deviceId;
    }


    /**
     * Gives one line per field under its JSON key and prints "null" for fields that are unset.
     */
    @Override
    public String toString()
    {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionActionStatus {\n");

        sb.append("  ActionIDS: ").append(actionIDs).append("\n");
        sb.append("  MaxActionsSupported: ").append(maxActionsSupported).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
