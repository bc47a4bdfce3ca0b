/*
 * Carries the body of a set-RGB light command: an overall level, three colour channel levels and a
 * transition time, each a nullable Integer. Jackson reads and writes the fields through the
 * annotated getters and setters under capitalised JSON keys such as "Level" and "ColorDuration",
 * and Swagger uses the same annotations to document the model. Every property is documented as
 * required, yet nothing here enforces it. A property left unset stays null and is dropped from the
 * JSON output.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetRgb API for the Light model
 */
@ApiModel(description = "Request Object for SetRgb API for the Light model")
public class LightSetRgbRequest extends CSRModelMessage {
    /**
     * All five fields start as null rather than 0, so an unset value can be told apart from a real
     * zero and is omitted by the NON_NULL rule on its getter.
     */
    private Integer level = null;
    private Integer red = null;
    private Integer green = null;
    private Integer blue = null;
    private Integer colorDuration = null;

    /**
     * Light level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Level")
    @ApiModelProperty(required = true, value = "Light level")
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Red light level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Red")
    @ApiModelProperty(required = true, value = "Red light level")
    public Integer getRed() {
        return red;
    }

    public void setRed(Integer red) {
        this.red = red;
    }

    /**
     * Green light level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Green")
    @ApiModelProperty(required = true, value = "Green light level")
    public Integer getGreen() {
        return green;
    }

    public void setGreen(Integer green) {
        this.green = green;
    }

    /**
     * Blue light level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Blue")
    @ApiModelProperty(required = true, value = "Blue light level")
    public Integer getBlue() {
        return blue;
    }

    public void setBlue(Integer blue) {
        this.blue = blue;
    }

    /**
     * Time over which the colour will change
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ColorDuration")
    @ApiModelProperty(required = true, value = "Time over which the colour will change")
    public Integer getColorDuration() {
        return colorDuration;
    }

    public void setColorDuration(Integer colorDuration) {
        this.colorDuration = colorDuration;
    }


    @Override
    public String toString()  {
        // Builds a multi-line debug dump with one "Key: value" line per field, using the JSON key
        // names; null fields print as the word null.
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetRgbRequest {\n");

        sb.append("  Level: ").append(level).append("\n");
        sb.append("  Red: ").append(red).append("\n");
        sb.append("  Green: ").append(green).append("\n");
        sb.append("  Blue: ").append(blue).append("\n");
        sb.append("  ColorDuration: ").append(colorDuration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
