/*
 * Carries a target colour temperature and the time over which a light moves to it, for a colour
 * temperature set request. Both are nullable Integers under capitalised JSON keys and are dropped
 * from JSON when null. This class fixes no units for either number.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetColorTemp API for the Light model")
public class LightSetColorTempRequest extends CSRModelMessage {

    private Integer colorTemperature = null;

    /**
     * Sending 0 writes the key with value 0, whereas null omits it.
     */
    private Integer tempDuration = null;

    /**
     * Colour temperature
     *
     * @return colorTemperature
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ColorTemperature")
    @ApiModelProperty(required = true, value = "Colour temperature")
    public Integer getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(Integer colorTemperature) {
        this.colorTemperature = colorTemperature;
    }

    /**
     * Time over which colour temperature will change
     *
     * @return tempDuration
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("TempDuration")
    @ApiModelProperty(required = true, value = "Time over which colour temperature will change")
    public Integer getTempDuration() {
        return tempDuration;
    }

    public void setTempDuration(Integer tempDuration) {
        this.tempDuration = tempDuration;
    }


    /**
     * One line per field under its JSON key, for example ColorTemperature: null while unset.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetColorTempRequest {\n");

        sb.append("  ColorTemperature: ").append(colorTemperature).append("\n");
        sb.append("  TempDuration: ").append(tempDuration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
