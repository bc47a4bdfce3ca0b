/*
 * Carries the one input of an action get call: the ID of the action slot to read, sent as
 * ActionID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request object
 **/

@ApiModel(description = "Request Object of Get API for model Action")
public class ActionGetRequest
        extends CSRModelMessage
{


    /**
     * It is marked required, but it starts as null, and while null it is left out of the JSON.
     */
    private Integer actionId = null;

    /**
     * Unique Identifier To which Action Needs To Be Fetched
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionID")
    @ApiModelProperty(required = true, value = "")
    public Integer getActionId()
    {
        return actionId;
    }

    public void setActionId(Integer actionId)
    {
        this.actionId = actionId;
    }


    /**
     * Gives the class name and the ActionID value, or "null" if unset.
     */
    @Override
    public String toString()
    {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionGetRequest {\n");

        sb.append("  ActionID: ").append(actionId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
