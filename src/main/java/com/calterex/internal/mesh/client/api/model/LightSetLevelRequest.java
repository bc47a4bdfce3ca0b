/*
 * Carries one light level for a set-level request. The value is a nullable Integer written under
 * the key Level and left out of JSON when null, and the class sets no range on it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetLevel API for the Light model")
public class LightSetLevelRequest extends CSRModelMessage {

    private Integer level = null;

    /**
     * Light level
     *
     * @return level
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Level")
    @ApiModelProperty(required = true, value = "Light level")
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetLevelRequest {\n");

        // An unset level prints as Level: null rather than a number.
        sb.append("  Level: ").append(level).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
