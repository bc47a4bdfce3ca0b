/*
 * Carries the changes for a site: a new name, a new state of active, inactive or deleted, and the
 * list of SiteInfoObject entries for the meshes and gateways tied to the site. Name and state are
 * left out of JSON while null, so either can be changed alone. The meshes list, however, starts
 * empty and is sent as [] unless it is set to null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for updating site information.")

public class UpdateSiteInfoRequest extends CSRModelMessage {

    
    /**
     * The constants are lower case, so the JSON strings are exactly active, inactive and deleted.
     */
    public enum StateEnum {

        active, inactive, deleted
    }

    /**
     * Name of Site.
     */

    private String name = null;

    /**
     * State of Site. One of active, inactive or deleted
     */

    private StateEnum state = null;

    /**
     * Array of meshes and gateways associated with the site.
     */

    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("name")
    @ApiModelProperty(required = false, value = "Name of Site.")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "State of Site. One of active, inactive or deleted")
    public StateEnum getState() {
        return state;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("meshes")
    @ApiModelProperty(required = false, value = "Array of meshes and gateways associated with the site.")
    public List<SiteInfoObject> getMeshes() {
        return meshes;
    }

    /**
     * The list passed in is stored as is and stays shared with the caller. Passing null drops
     * meshes from the JSON output.
     */
    public void setMeshes(List<SiteInfoObject> meshes) {
        this.meshes = meshes;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateSiteInfoRequest {\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("  meshes: ").append(meshes).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
