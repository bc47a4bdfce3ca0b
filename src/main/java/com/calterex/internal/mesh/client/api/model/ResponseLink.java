/*
 * A bean with one field, a status URL, which is written under status_url only when set.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Structure to hole Hateos link.")
public class ResponseLink  extends CSRModelMessage{
  
  /**
   * Kept as a plain String and never parsed or validated, so a relative or malformed URL passes
   * through unchanged.
   */
  private String statusUrl = null;
  
  /**
   * Status URL for rest api
   * @return statusUrl
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  @ApiModelProperty(required = false, value = "Status URL for rest api")
  public String getStatusUrl() {
    return statusUrl;
  }
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResponseLink {\n");
    
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
