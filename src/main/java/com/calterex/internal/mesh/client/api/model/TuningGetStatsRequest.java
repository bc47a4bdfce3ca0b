/*
 * Carries the one parameter of a tuning statistics request, the list sent as MissingReplyParts,
 * and renders it for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for GetStats API for the Tuning model")

public class TuningGetStatsRequest extends CSRModelMessage {


    /**
     * Bitset of missing reply parts (0 means send all)
     */

    private List<Integer> missingReplyParts = new ArrayList<Integer>();

    /**
     * required=true only marks the key in the Swagger model, and the getter itself never checks
     * it. Because the list starts empty rather than null, NON_NULL still emits MissingReplyParts
     * as an empty array.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("MissingReplyParts")
    @ApiModelProperty(required = true, value = "Bitset of missing reply parts (0 means send all)")
    public List<Integer> getMissingReplyParts() {
        return missingReplyParts;
    }

    public void setMissingReplyParts(List<Integer> missingReplyParts) {
        this.missingReplyParts = missingReplyParts;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningGetStatsRequest {\n");
        sb.append("  MissingReplyParts: ").append(missingReplyParts).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
