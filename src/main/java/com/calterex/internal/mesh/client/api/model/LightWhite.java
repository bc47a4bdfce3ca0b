/*
 * Holds one device's reported white level together with the id of the device that answered, mapped
 * by Jackson to the JSON keys "Level" and "DeviceID". Both are optional and stay null when the
 * reply leaves them out, so readers must check for null before unboxing. Instances arrive as
 * elements of the white list in LightWhiteResponse.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Light White response object
 */
@ApiModel(description = "The actual Light White response object")
public class LightWhite extends CSRModelMessage {
    private Integer level = null;
    private Integer deviceId = null;

    /**
     * White level
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Level")
    @ApiModelProperty(required = false, value = "White level")
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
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
        // One line per field; a missing value prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("class LightWhite {\n");

        sb.append("  Level: ").append(level).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
