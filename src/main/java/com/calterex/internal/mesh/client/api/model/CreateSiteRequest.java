/*
 * Describes a site to create: a name, an optional active or inactive state, and the meshes with
 * their gateways held as SiteInfoObject entries. Jackson takes the JSON names from the getter
 * annotations and leaves out null values, and toString prints all three fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for creating site.")
public class CreateSiteRequest  extends CSRModelMessage {


    /**
     * State of Site.
     */
    public enum StateEnum {

        /**
         * Jackson writes enum constants by their names by default, so these lowercase spellings
         * are the exact JSON values for state. Renaming a constant changes what is sent.
         */
        active, inactive

    }

    private String name = null;

    /**
     * Null by default, so the state is left out of the JSON unless it is set.
     */
    private StateEnum state = null;
    
    /**
     * Starts as an empty list, so it is sent as an empty array unless set to null. The setter
     * keeps the caller's list rather than copying it, so later changes to that list show up here.
     */
    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

    /**
     * Name of Site            
     *
     * @return name
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("name")
    @ApiModelProperty(required = true, value = "Name of Site")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    
    /**
     * State of Site. Transactions are not permitted for inactive sites.         
     *
     * @return state
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "State of Site. Transactions are not permitted for inactive sites.")
    public StateEnum getState() {
        return state;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }
    
    
    /**
     * Array of mesh and respective gateways associated with the site.             
     *
     * @return meshes
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("meshes")
    @ApiModelProperty(required = false, value = "Array of mesh and respective gateways associated with" +
                                                 " the site.")
    public List<SiteInfoObject> getMeshes() {
        return meshes;
    }

    public void setMeshes(List<SiteInfoObject> meshes) {
        this.meshes = meshes;
    }
    
    
    
    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        sb.append("class CreateSiteRequest {\n");

        sb.append("  name: ").append(name).append("\n");        
        sb.append("  state: ").append(state).append("\n");        
        sb.append("  meshes: ").append(meshes).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
