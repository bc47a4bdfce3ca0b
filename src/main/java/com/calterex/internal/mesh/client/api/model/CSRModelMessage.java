/*
 * Base for the model message beans. Both getters look up a name in the shared static metaInfo,
 * keyed by the simple name of the runtime subclass. Serializing any subclass therefore adds
 * modelname and messagename to its JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.calterex.internal.mesh.client.impl.ModelMetaInfo;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModelProperty;

public class CSRModelMessage {
    /**
     * Shared by every subclass and not assigned in this class; it must be set before either getter
     * runs, because both dereference it.
     */
    static ModelMetaInfo metaInfo;
    
    @JsonProperty("modelname")
    @ApiModelProperty(value="Model to fetch. The Model field is a string that determines the Model Name that can be returned in the corresponding CSR_MESH_MESSAGE message.", required = true)
    public String getModelName() {
    	// getClass() yields the subclass, so a ConfigInfoResponse looks up the key
    	// "ConfigInfoResponse"; renaming a subclass changes its key.
    	return metaInfo.getModelName(getClass().getSimpleName());
    }
    
    @JsonProperty("messagename")
    @ApiModelProperty(value="Message to fetch. The Message field is a string that determines the Message Name that can be returned in the corresponding CSR_MESH_MESSAGE message.", required = true)
    public String getMessageName() {
    	return metaInfo.getMessageName(getClass().getSimpleName());
    }
}
