/*
 * Carries a tenant update made of a new name and a new state of active, inactive or deleted.
 * Either field left null is omitted from JSON, so each can be changed on its own.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for Updating tenant information.")

public class UpdateTenantInfoRequest extends CSRModelMessage {

    
    /**
     * This enum is separate from UpdateSiteInfoRequest.StateEnum despite its identical lower-case
     * constants, so values must be converted by name to move between the two.
     */
    public enum StateEnum {

        active, inactive, deleted
    }

    /**
     * Name of Tenant
     */

    private String name = null;

    /**
     * State of Tenant.
     */

    private StateEnum state = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("name")
    @ApiModelProperty(required = false, value = "Name of Tenant")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "State of Tenant.")
    public StateEnum getState() {
        return state;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }


    /**
     * Prints both fields, showing null for any that is not set.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateTenantInfoRequest {\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
