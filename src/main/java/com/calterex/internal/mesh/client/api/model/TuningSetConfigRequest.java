/*
 * Describes a tuning configuration change to send to devices: the same three neighbour-ratio
 * terms, two goal values and scan duty cycle that TuningAckConfig reports, plus an AckRequest
 * flag. Every field starts null and is omitted from JSON while null, so a request carries only the
 * settings a caller chose to set. The goal fields double as switches: a normal goal of 0 disables
 * or suspends tuning, and high goals of 254 and 255 suspend and disable it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetConfig API for the Tuning model")

public class TuningSetConfigRequest extends CSRModelMessage {

    
    /**
     * Serialised by name as the strings False and True, not as JSON booleans, so a receiver
     * expecting true or false will see a different token.
     */
    public enum AckRequestEnum {

        False, True
    }

    /**
     * Uses the same JSON key as the matching field in TuningAckConfig, so a value read from an
     * acknowledgement can be passed to this setter unchanged.
     */
    private Integer numeratorHighTrafficNeighRatio = null;

    private Integer numeratorNormalTrafficNeighRatio = null;

    private Integer denominatorTrafficNeighRatio = null;

    /**
     * Set to 0 to disable or suspend tuning.
     */

    private Integer normalGoalValue = null;

    /**
     * Set to 254 to suspend, 255 to disable tuning.
     */

    private Integer highGoalValue = null;

    /**
     * Duty cycle 1..100% or 101..255 (x-100) per mille
     */

    private Integer currentScanDutyCycle = null;

    /**
     * Whether ack required
     */

    private AckRequestEnum ackRequest = null;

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

    /**
     * Only 0 has a special meaning in the API text. Any other value, including out-of-range ones,
     * is stored and sent as given.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NormalGoalValue")
    @ApiModelProperty(required = false, value = "Default is 60. Set to 0 to disable/suspend tuning")
    public Integer getNormalGoalValue() {
        return normalGoalValue;
    }

    public void setNormalGoalValue(Integer normalGoalValue) {
        this.normalGoalValue = normalGoalValue;
    }

    /**
     * Example: 75 sets an ordinary goal, 254 suspends tuning and 255 disables it. This class
     * applies no check, so the choice rests with the caller.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("HighGoalValue")
    @ApiModelProperty(required = false, value = "Default is 75. Set to 254 to suspend, 255 to disable tuning")
    public Integer getHighGoalValue() {
        return highGoalValue;
    }

    public void setHighGoalValue(Integer highGoalValue) {
        this.highGoalValue = highGoalValue;
    }

    /**
     * Same encoding as in TuningAckConfig: 100 is full duty, and 101 means 1 per mille, which is
     * 0.1 percent.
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
     * Leaving this null omits the AckRequest key from the JSON altogether, rather than sending
     * False.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("AckRequest")
    @ApiModelProperty(required = false, value = "Whether ack required")
    public AckRequestEnum getAckRequest() {
        return ackRequest;
    }

    public void setAckRequest(AckRequestEnum ackRequest) {
        this.ackRequest = ackRequest;
    }


    /**
     * Lists the settings in declaration order under their JSON keys. Null settings appear as null
     * here even though they are omitted from JSON.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningSetConfigRequest {\n");
        sb.append("  NumeratorHighTrafficNeighRatio: ").append(numeratorHighTrafficNeighRatio).append("\n");
        sb.append("  NumeratorNormalTrafficNeighRatio: ").append(numeratorNormalTrafficNeighRatio).append("\n");
        sb.append("  DenominatorTrafficNeighRatio: ").append(denominatorTrafficNeighRatio).append("\n");
        sb.append("  NormalGoalValue: ").append(normalGoalValue).append("\n");
        sb.append("  HighGoalValue: ").append(highGoalValue).append("\n");
        sb.append("  CurrentScanDutyCycle: ").append(currentScanDutyCycle).append("\n");
        sb.append("  AckRequest: ").append(ackRequest).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
