/*
 * Reply to an opcode registration call that carries only a status, mapped to the JSON key status.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegisterRespOpcodesResponse  extends CSRModelMessage{
  
  
  /**
   * Adds Failure to the Pending, Completed and TimeOut set used by the other response types here,
   * so a switch over this enum needs a fourth case.
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut, Failure
  }
  /**
   * Null until set, and while null NON_NULL omits the status key entirely.
   */
  private StatusEnum status = null;
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   * @return status
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  public StatusEnum getStatus() {
    return status;
  }
  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class RegisterRespOpcodesResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
