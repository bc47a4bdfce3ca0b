/*
 * Holds only a status URL for an opcode registration, mapped to status_url. It has the same shape
 * as ResponseLink but is a separate type.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "")
public class RegisterRespOpcodesStatusResponse  extends CSRModelMessage{
  
  /**
   * Null until set, and while null NON_NULL means no status_url key is written.
   */
  private String statusUrl = null;
  
  /**
   * Status URL for the request.
   * @return statusUrl
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  @ApiModelProperty(required = false, value = "Status URL for the request.")
  public String getStatusUrl() {
    return statusUrl;
  }
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class RegisterRespOpcodesStatusResponse {\n");
    
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
