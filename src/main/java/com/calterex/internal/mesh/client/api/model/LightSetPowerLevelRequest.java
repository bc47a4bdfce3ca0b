/*
 * Carries a power state and a level envelope for a light: the level to reach, the time to get
 * there, how long to hold it, and the time to fade to zero. Every field is nullable and is written
 * under a capitalised JSON key only when set. All five are flagged required for API docs, but
 * nothing here checks them.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetPowerLevel API for the Light model")
public class LightSetPowerLevelRequest extends CSRModelMessage {

    /**
     * Power state
     */
    public enum PowerEnum {
        /**
         * Jackson writes these by name under its default enum handling, so the wire values are
         * exactly Off, On, Standby and OnFromStandby. Reordering them leaves the JSON unchanged,
         * but renaming one does not.
         */
        Off,
        On,
        Standby,
        OnFromStandby

    }


    /**
     * Typed as the enum, so only the four listed states can be set from Java.
     */
    private PowerEnum power = null;

    private Integer level = null;

    private Integer levelDuration = null;

    /**
     * Each timing field is stored independently, so one may be null while the others are set; a
     * null one is simply absent from the JSON.
     */
    private Integer sustain = null;

    private Integer decay = null;

    /**
     * Power state
     *
     * @return power
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Power")
    @ApiModelProperty(required = true, value = "Power state")
    public PowerEnum getPower() {
        return power;
    }

    public void setPower(PowerEnum power) {
        this.power = power;
    }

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

    /**
     * Time before light reaches desired level
     *
     * @return levelDuration
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("LevelDuration")
    @ApiModelProperty(required = true, value = "Time before light reaches desired level")
    public Integer getLevelDuration() {
        return levelDuration;
    }

    public void setLevelDuration(Integer levelDuration) {
        this.levelDuration = levelDuration;
    }

    /**
     * Time that light will stay at desired level
     *
     * @return sustain
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Sustain")
    @ApiModelProperty(required = true, value = "Time that light will stay at desired level")
    public Integer getSustain() {
        return sustain;
    }

    public void setSustain(Integer sustain) {
        this.sustain = sustain;
    }

    /**
     * Time over which light will decay to zero light level
     *
     * @return decay
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Decay")
    @ApiModelProperty(required = true, value = "Time over which light will decay to zero light level")
    public Integer getDecay() {
        return decay;
    }

    public void setDecay(Integer decay) {
        this.decay = decay;
    }


    /**
     * Prints power by its constant name and the four numbers, one per line, with null for any
     * unset field.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetPowerLevelRequest {\n");

        sb.append("  Power: ").append(power).append("\n");
        sb.append("  Level: ").append(level).append("\n");
        sb.append("  LevelDuration: ").append(levelDuration).append("\n");
        sb.append("  Sustain: ").append(sustain).append("\n");
        sb.append("  Decay: ").append(decay).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
