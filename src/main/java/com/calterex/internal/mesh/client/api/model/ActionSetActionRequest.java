/*
 * Carries the fields of a request to schedule an action on one device: the device, an action id,
 * the action payload, when it starts, and how and how often it repeats. Jackson binds each field
 * to a capitalised JSON key through the getters, and Swagger reads the same getters for its model
 * docs. Every field starts null and NON_NULL drops any field left unset. A field marked required
 * in the docs is therefore still left out of the JSON if no setter was called, because the
 * annotation only documents the field.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object of Message API for model Watchdog")
public class ActionSetActionRequest extends CSRModelMessage {
  
  /**
   * The order of the constants sets their ordinals 0 to 3, which is the numbering the TimeType
   * docs give. By default Jackson also accepts that integer when reading, so reordering the
   * constants or inserting one would change which time type a number selects.
   */
  public enum TimeTypeEnum { ABSOLUTE_NO_REPEAT,ABSOLUTE_REPEAT,RELATIVE_NO_REPEAT,RELATIVE_REPEAT }
   
  private Integer deviceId = null;
  private Integer actionId = null;
  /**
   * Typed as Object, so Jackson writes whatever runtime value is stored. When reading, it builds
   * generic maps, lists, strings or numbers rather than a specific class.
   */
  private Object action = null;
  private Integer startTime = null;
  private Integer repeatInterval = null;
  private Integer numRepeats = null;
  private TimeTypeEnum timeType = null;

  
  /**
   * Device Id for which the action needs to be set .
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = true, value = "Device Id for which the action needs to be set .")
  public Integer getDeviceId(){
    return deviceId;
  }
   public void setDeviceId(Integer deviceId){
    this.deviceId = deviceId;
  }

  
  /**
   * Unique Id for each action .
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("ActionID")
  @ApiModelProperty(required = true, value = "Unique Id for each action .")
  public Integer getActionId(){
    return actionId;
  }
   public void setActionId(Integer actionId){
    this.actionId = actionId;
  }

  
  /**
   * The actual Action Object
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("Action")
  @ApiModelProperty(required = true, value = "The actual Action Object")
  public Object getAction(){
    return action;
  }
   public void setAction(Object action){
    this.action = action;
  }

  
  /**
   * Time for which Action is scheduled .
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("StartTime")
  @ApiModelProperty(required = true, value = "Time for which Action is scheduled .")
  public Integer getStartTime(){
    return startTime;
  }
   public void setStartTime(Integer startTime){
    this.startTime = startTime;
  }

  
  /**
   * Repeat Interval For the Action .
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("RepeatInterval")
  @ApiModelProperty(required = true, value = "Repeat Interval For the Action .")
  public Integer getRepeatInterval(){
    return repeatInterval;
  }
   public void setRepeatInterval(Integer repeatInterval){
    this.repeatInterval = repeatInterval;
  }

  
  /**
   * Number of times Action Needs to be repeated .
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("NumRepeats")
  @ApiModelProperty(required = false, value = "Number of times Action Needs to be repeated .")
  public Integer getNumRepeats(){
    return numRepeats;
  }
   public void setNumRepeats(Integer numRepeats){
    this.numRepeats = numRepeats;
  }

  
  /**
   * 0=ABSOLUTE_NO_REPEAT, 1=ABSOLUTE_REPEAT, 2=RELATIVE_NO_REPEAT, 3=RELATIVE_REPEAT
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("TimeType")
  @ApiModelProperty(required = false, value = "0=ABSOLUTE_NO_REPEAT, 1=ABSOLUTE_REPEAT, 2=RELATIVE_NO_REPEAT, 3=RELATIVE_REPEAT")
  public TimeTypeEnum getTimeType(){
    return timeType;
  }
   public void setTimeType(TimeTypeEnum timeType){
    this.timeType = timeType;
  }
  

  /**
   * Labels each line with the field's JSON key, and a field that was never set prints as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionSetActionRequest {\n");
    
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
