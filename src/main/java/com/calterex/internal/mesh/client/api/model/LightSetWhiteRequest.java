/*
 * Carries the body of a set-white light command: a target white level and the time taken to reach
 * it. Jackson maps the two nullable Integers to the JSON keys "Level" and "Duration" through the
 * annotated getters, and a value left unset stays null and is not written out. Both are documented
 * as required, but no check here rejects a missing one.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetWhite API for the Light model
 */
@ApiModel(description = "Request Object for SetWhite API for the Light model")
public class LightSetWhiteRequest extends CSRModelMessage {
    private Integer level = null;
    private Integer duration = null;

    /**
     * White level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Level")
    @ApiModelProperty(required = true, value = "White level")
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Time before light reaches desired level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Duration")
    @ApiModelProperty(required = true, value = "Time before light reaches desired level")
    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }


    @Override
    public String toString()  {
        // Multi-line debug text in JSON key naming; unset values show as null.
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetWhiteRequest {\n");

        sb.append("  Level: ").append(level).append("\n");
        sb.append("  Duration: ").append(duration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
