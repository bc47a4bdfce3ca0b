/*
 * Holds a device's acknowledgement of a set action call, reporting only the action slot ID under
 * the JSON key ActionID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Action SetAction Ack object
 **/

@ApiModel(description = "The actual Set Action Ack response object")
public class ActionSetActionAck
        extends CSRModelMessage {


    /**
     * Null until it is set or parsed, and omitted from the JSON while null.
     */
    private Integer actionId = null;

    /**
     * Unique Id for each action
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionID")
    @ApiModelProperty(required = false, value = "Unique Id for each action")
    public Integer getActionId() {
        return actionId;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }


    /**
     * Gives the class name and the ActionID value, or "null" if unset.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionSetActionAck {\n");

        sb.append("  ActionID: ").append(actionId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
