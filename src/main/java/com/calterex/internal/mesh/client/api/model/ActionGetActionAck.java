/*
 * Describes one stored action as reported back by a device: which device and action slot it is,
 * the action payload, and its schedule (start time, repeat interval, repeat count and time type).
 * Jackson maps each getter to a capitalised key such as DeviceID or StartTime and omits null
 * values. Because the three Long fields start at 0 rather than null, they still appear in output
 * built in code unless they are set to null explicitly.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual GetAction Ack object
 **/

@ApiModel(description = "The actual Get Action Ack response object")
public class ActionGetActionAck
        extends CSRModelMessage {


    /**
     * Combines two choices, whether StartTime is absolute or relative and whether the action
     * repeats, and serializes by constant name.
     */
    public enum TimeTypeEnum
    {
        ABSOLUTE_NO_REPEAT, ABSOLUTE_REPEAT, RELATIVE_NO_REPEAT, RELATIVE_REPEAT
    }

    /**
     * A Long here, unlike the Integer device IDs in the other action models, and it defaults to 0
     * rather than null.
     */
    private Long deviceId = 0L;
    private Integer actionId = null;
    /**
     * Typed as Object, so its JSON form depends entirely on what the caller stores; when parsed by
     * Jackson it arrives as a map, list or plain value rather than a typed model.
     */
    private Object action = null;
    /**
     * Together with repeatInterval, defaults to 0, so a response without these keys reads as 0
     * instead of null.
     */
    private Long startTime = 0L;
    private Long repeatInterval = 0L;
    /**
     * Unlike the Long schedule fields, starts as null and is left out of the JSON until it is set.
     */
    private Integer numRepeats = null;
    private TimeTypeEnum timeType = null;

    /**
     * Device Id for which the action needs to be set .
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Device Id for which the action needs to be set .")
    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Unique Id for each action .
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionID")
    @ApiModelProperty(required = false, value = "Unique Id for each action .")
    public Integer getActionId() {
        return actionId;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    /**
     * The actual Action Object
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Action")
    @ApiModelProperty(required = false, value = "The actual Action Object")
    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    /**
     * Time for which Action is scheduled .
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("StartTime")
    @ApiModelProperty(required = false, value = "Time for which Action is scheduled .")
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    /**
     * Repeat Interval For the Action .
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("RepeatInterval")
    @ApiModelProperty(required = false, value = "Repeat Interval For the Action .")
    public Long getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(Long repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    /**
     * Number of times Action Needs to be repeated .
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("NumRepeats")
    @ApiModelProperty(required = false, value = "Number of times Action Needs to be repeated .")
    public Integer getNumRepeats() {
        return numRepeats;
    }

    public void setNumRepeats(Integer numRepeats) {
        this.numRepeats = numRepeats;
    }

    /**
     * Actuator type. The Type field is the actuator type value being set.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("TimeType")
    @ApiModelProperty(required = false, value = "Actuator type. The Type field is the actuator type value being set.")
    public TimeTypeEnum getTimeType() {
        return timeType;
    }

    public void setTimeType(TimeTypeEnum timeType) {
        this.timeType = timeType;
    }


    /**
     * Lists every field under its JSON key and prints the action through its own toString.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActionGetActionAck {\n");

        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("  ActionID: ").append(actionId).append("\n");
        sb.append("  Action: ").append(action).append("\n");
        sb.append("  StartTime: ").append(startTime).append("\n");
        sb.append("  RepeatInterval: ").append(repeatInterval).append("\n");
        sb.append("  NumRepeats: ").append(numRepeats).append("\n");
        sb.append("  TimeType: ").append(timeType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
