/*
 * Carries the single input of an action delete call: a bitmask of the action slots to remove, sent
 * as ActionIDS.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request object
 **/

@ApiModel(description = "Request Object for Delete API for the Action model")
public class ActionDeleteRequest
        extends CSRModelMessage
{


    /**
     * Bit n-1 selects action n, so 1 deletes only action 1 and 3 deletes actions 1 and 2. The
     * field is marked required but left null by default, and a null value is simply omitted from
     * the JSON.
     */
    private Integer actionIDs = null;

    /**
     * Bitmask indicating which actions to delete. The bit position (for clarity 00000000 00000000 00000000 00000001 = actionID #1 only) determines the Action ID (from 1 to 31)
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionIDS")
    @ApiModelProperty(required = true, value = "Bit mask indicating which Action to be deleted. The bit position (for clarity 00000000 00000000 00000000 00000001 = actionID #1 only) determines the Action ID (from 1 to 31)")
    public Integer getActionIDs()
    {
        return actionIDs;
    }

    public void setActionIDs(Integer actionIDs)
    {
        this.actionIDs = actionIDs;
    }


    /**
     * Gives the class name and the one field under its JSON key.
     */
    @Override
    public String toString()
    {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDeleteRequest {\n");

        sb.append("  ActionIDS: ").append(actionIDs).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
