/*
 * One device's reported power state, mapped to State and DeviceID; PowerStateResponse carries a
 * list of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Power State response object")
public class PowerState  extends CSRModelMessage{
  
  
  /**
   * With default Jackson settings the JSON carries the constant name, e.g. "OnFromStandby", not
   * its position in this list.
   */
  public enum StateEnum {
    Off, On, Standby, OnFromStandby
  }
  /**
   * Null when the reply had no State key. Check it before a switch, since switching on a null enum
   * throws NullPointerException.
   */
  private StateEnum state = null;
  private Integer deviceId = null;
  
  /**
   * Power state
   * @return state
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("State")
  @ApiModelProperty(required = false, value = "Power state")
  public StateEnum getState() {
    return state;
  }
  
  public void setState(StateEnum state) {
    this.state = state;
  }

  
  /**
   * Id of the responding device
   * @return deviceId
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = false, value = "Id of the responding device")
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  

  /**
   * Prints both fields under their JSON key names, with nulls shown as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PowerState {\n");
    
    sb.append("  State: ").append(state).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
