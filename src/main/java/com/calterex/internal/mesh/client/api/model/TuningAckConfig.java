/*
 * Holds one device's answer to a tuning configuration query: the three neighbour-ratio terms, the
 * normal and high goal values, the scan duty cycle and the id of the device that replied. Each
 * value is a nullable Integer read and written through plain getters and setters. Jackson maps
 * each value to a capitalised JSON key and leaves it out of the output while it is null, so a
 * partly filled object serialises only the fields that were set. Instances are collected in the
 * ack_config list of TuningAckConfigResponse.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Tuning AckConfig response object")

public class TuningAckConfig extends CSRModelMessage {

    /**
     * Null means no value was reported. The API text gives 14 as the default, but nothing here
     * fills it in, so callers must not assume a non-null value.
     */
    private Integer numeratorHighTrafficNeighRatio = null;

    private Integer numeratorNormalTrafficNeighRatio = null;

    /**
     * Each of the three ratio terms is stored separately, and nothing here checks one against
     * another.
     */
    private Integer denominatorTrafficNeighRatio = null;

    private Integer normalGoalValue = null;

    private Integer highGoalValue = null;

    /**
     * Duty cycle 1..100% or 101..255 (x-100) per mille
     */

    private Integer currentScanDutyCycle = null;

    /**
     * Id of the responding device
     */

    private Integer deviceId = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NumeratorHighTrafficNeighRatio")
    @ApiModelProperty(required = false, value = "Default is 14. See tuning doc for explanation")
    public Integer getNumeratorHighTrafficNeighRatio() {
        return numeratorHighTrafficNeighRatio;
    }

    public void setNumeratorHighTrafficNeighRatio(Integer numeratorHighTrafficNeighRatio) {
        this.numeratorHighTrafficNeighRatio = numeratorHighTrafficNeighRatio;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NumeratorNormalTrafficNeighRatio")
    @ApiModelProperty(required = false, value = "Default is 12. See tuning doc for explanation")
    public Integer getNumeratorNormalTrafficNeighRatio() {
        return numeratorNormalTrafficNeighRatio;
    }

    public void setNumeratorNormalTrafficNeighRatio(Integer numeratorNormalTrafficNeighRatio) {
        this.numeratorNormalTrafficNeighRatio = numeratorNormalTrafficNeighRatio;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DenominatorTrafficNeighRatio")
    @ApiModelProperty(required = false, value = "Default is 10. See tuning doc for explanation")
    public Integer getDenominatorTrafficNeighRatio() {
        return denominatorTrafficNeighRatio;
    }

    public void setDenominatorTrafficNeighRatio(Integer denominatorTrafficNeighRatio) {
        this.denominatorTrafficNeighRatio = denominatorTrafficNeighRatio;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NormalGoalValue")
    @ApiModelProperty(required = false, value = "Default is 60. See tuning doc for explanation")
    public Integer getNormalGoalValue() {
        return normalGoalValue;
    }

    public void setNormalGoalValue(Integer normalGoalValue) {
        this.normalGoalValue = normalGoalValue;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("HighGoalValue")
    @ApiModelProperty(required = false, value = "Default is 75. See tuning doc for explanation")
    public Integer getHighGoalValue() {
        return highGoalValue;
    }

    public void setHighGoalValue(Integer highGoalValue) {
        this.highGoalValue = highGoalValue;
    }

    /**
     * Worked example of the encoding: 40 means 40 percent, while 150 means 150 − 100 = 50 per
     * mille, which is 5 percent. The raw code is stored and sent unchanged, with no conversion or
     * range check.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("CurrentScanDutyCycle")
    @ApiModelProperty(required = false, value = "Duty cycle 1..100% or 101..255 (x-100) per mille")
    public Integer getCurrentScanDutyCycle() {
        return currentScanDutyCycle;
    }

    public void setCurrentScanDutyCycle(Integer currentScanDutyCycle) {
        this.currentScanDutyCycle = currentScanDutyCycle;
    }

    /**
     * Serialised as DeviceID, not DeviceId, so clients that match keys exactly must use that
     * spelling.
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


    /**
     * Builds a multi-line dump labelled with the JSON key names rather than the field names. Unset
     * fields print as the text null, and nothing from the superclass is included.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningAckConfig {\n");
        sb.append("  NumeratorHighTrafficNeighRatio: ").append(numeratorHighTrafficNeighRatio).append("\n");
        sb.append("  NumeratorNormalTrafficNeighRatio: ").append(numeratorNormalTrafficNeighRatio).append("\n");
        sb.append("  DenominatorTrafficNeighRatio: ").append(denominatorTrafficNeighRatio).append("\n");
        sb.append("  NormalGoalValue: ").append(normalGoalValue).append("\n");
        sb.append("  HighGoalValue: ").append(highGoalValue).append("\n");
        sb.append("  CurrentScanDutyCycle: ").append(currentScanDutyCycle).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
