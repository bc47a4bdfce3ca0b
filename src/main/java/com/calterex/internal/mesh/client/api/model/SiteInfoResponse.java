/*
 * Carries one site's identifier, name, state and list of mesh entries between JSON and Java.
 * Jackson reads the annotated getters to pick each JSON key and to drop keys whose value is null,
 * and the unannotated setters take the same renamed keys on input. toString prints those keys for
 * logging, nesting each mesh entry's own text.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Site Info Object returned as part of Get Site call.
 **/

@ApiModel(description = "Site Info Object returned for Get Site Call.")
public class SiteInfoResponse extends CSRModelMessage {

    private String siteId = null;
    private String name = null;
    private String state = null;
    /**
     * Starts as an empty list, so a fresh object writes "meshes": [] rather than omitting it; the
     * key is dropped only after setMeshes(null).
     */
    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

    /**
     * Site ID
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("site_id")
    @ApiModelProperty(value = "Site ID", required = false)
    public String getSiteId() {
        return siteId;
    }
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * Site Name
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("name")
    @ApiModelProperty(value = "Site Name", required = false)
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * State of the Site: active, inactive or deleted
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(value = "State of Site: active, inactive or deleted.", required = false)
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Array of meshes and gateways associated with the site
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("meshes")
    @ApiModelProperty(value = "Array of meshes and gateways associated with the site.", required = false)
    public List<SiteInfoObject> getMeshes() {
        return meshes;
    }
    public void setMeshes(List<SiteInfoObject> meshes) {
        // Stores the caller's list reference as is, so later changes to that list show up here.
        this.meshes = meshes;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SiteInfoResponse {\n");

        sb.append("  site_id: ").append(siteId).append("\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        // A null list prints as null and an empty one as []; otherwise each element's toString is
        // inlined.
        sb.append("  meshes: ").append(meshes).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
