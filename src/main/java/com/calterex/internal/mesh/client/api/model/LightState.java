/*
 * Holds one device's reported light status: power state, overall and per-channel levels, colour
 * temperature, a capability bit field and the id of the device that answered. Jackson fills it
 * from JSON keys such as "Power" and "DeviceID" via the annotated setters, and any key absent from
 * the reply leaves its field null. Every property is documented as optional, so callers must
 * handle null from each getter. Instances arrive as the elements of the state list in
 * LightStateResponse.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Light State response object
 */
@ApiModel(description = "The actual Light State response object")
public class LightState extends CSRModelMessage {
    /**
     * Fields start null, so a property the device did not report stays distinguishable from a
     * reported zero or Off.
     */
    private PowerEnum power = null;
    private Integer level = null;
    private Integer red = null;
    private Integer green = null;
    private Integer blue = null;
    private Integer colorTemperature = null;
    /**
     * Kept as a raw Integer; this class does not split the bits, so callers test them themselves,
     * for example supports & 1 for the lowest bit.
     */
    private Integer supports = null;
    /**
     * Serialized under "DeviceID", not "DeviceId"; the key comes from the annotation on the
     * getter, so renaming the field does not change the JSON.
     */
    private Integer deviceId = null;

    /**
     * With Jackson's default settings, the JSON "Power" string must match a constant name exactly,
     * for example "OnFromStandby", including its case.
     */
    public enum PowerEnum {
        Off,
        On,
        Standby,
        OnFromStandby
    }

    /**
     * Power state
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Power")
    @ApiModelProperty(required = false, value = "Power state")
    public PowerEnum getPower() {
        return power;
    }

    public void setPower(PowerEnum power) {
        this.power = power;
    }

    /**
     * Light level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Level")
    @ApiModelProperty(required = false, value = "Light level")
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
    @ApiModelProperty(required = false, value = "Red light level")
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
    @ApiModelProperty(required = false, value = "Green light level")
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
    @ApiModelProperty(required = false, value = "Blue light level")
    public Integer getBlue() {
        return blue;
    }

    public void setBlue(Integer blue) {
        this.blue = blue;
    }

    /**
     * Colour temperature
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ColorTemperature")
    @ApiModelProperty(required = false, value = "Colour temperature")
    public Integer getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(Integer colorTemperature) {
        this.colorTemperature = colorTemperature;
    }

    /**
     * Bit field of supported light behaviour
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Supports")
    @ApiModelProperty(required = false, value = "Bit field of supported light behaviour")
    public Integer getSupports() {
        return supports;
    }

    public void setSupports(Integer supports) {
        this.supports = supports;
    }

    /**
     * Id of the responding device
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    @Override
    public String toString() {
        // Prints the power enum by constant name and each Integer as digits or null, one line per
        // field in JSON key naming; LightStateResponse's toString embeds this text for each list
        // element.
        StringBuilder sb = new StringBuilder();
        sb.append("class LightState {\n");

        sb.append("  Power: ").append(power).append("\n");
        sb.append("  Level: ").append(level).append("\n");
        sb.append("  Red: ").append(red).append("\n");
        sb.append("  Green: ").append(green).append("\n");
        sb.append("  Blue: ").append(blue).append("\n");
        sb.append("  ColorTemperature: ").append(colorTemperature).append("\n");
        sb.append("  Supports: ").append(supports).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
