/*
 * Describes a tenant to create by name and optional state. The getter annotations set the JSON
 * names and leave out null values, and toString prints both fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for Creating Tenant.")
public class CreateTenantRequest extends CSRModelMessage {


    /**
     * State of Tenant.
     */
    public enum StateEnum {

        /**
         * Under Jackson's default, enum constants serialize by name, so these lowercase spellings
         * are the literal JSON values for state.
         */
        active, inactive

    }

    private String name = null;

    /**
     * Null by default, and the getter drops null values, so the request carries no state at all
     * unless one is set.
     */
    private StateEnum state = null;

    /**
     * Unique Name of Tenant            
     *
     * @return name
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("name")
    @ApiModelProperty(required = true, value = "Unique Name of Tenant")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    
    /**
     * State of Tenant.             
     *
     * @return state
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "State of Tenant.")
    public StateEnum getState() {
        return state;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }
    
    
    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        sb.append("class CreateTenantRequest {\n");

        // A null name or state prints as the text "null" rather than causing an error.
        sb.append("  name: ").append(name).append("\n");        
        sb.append("  state: ").append(state).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
