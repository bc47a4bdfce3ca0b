/*
 * Request body asking a device to change its power state, sent as a single State key holding one
 * StateEnum name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetState API for the Power model")
public class PowerSetStateRequest  extends CSRModelMessage
{
  
  
  /**
   * This type is distinct from PowerState.StateEnum even though the constants are equal, so map
   * between them by name, e.g. PowerState.StateEnum.valueOf(s.name()).
   */
  public enum StateEnum {
    Off, On, Standby, OnFromStandby
  }
  /**
   * Null until set, and while null the State key is omitted, so callers must set it before
   * sending.
   */
  private StateEnum state = null;
  
  /**
   * State to set
   * @return state
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("State")
  @ApiModelProperty(required = true, value = "State to set")
  public StateEnum getState() {
    return state;
  }
  public void setState(StateEnum state) {
    this.state = state;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PowerSetStateRequest {\n");
    
    sb.append("  State: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
