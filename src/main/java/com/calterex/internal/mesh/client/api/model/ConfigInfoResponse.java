/*
 * Wraps the outcome of a Config Info request: a status, a status URL to poll while the request is
 * pending, and a list of ConfigInfo replies under the key info. Fields that are null are left out
 * of the JSON, and the inherited model and message names are added.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Info API for model Config
 **/
@ApiModel(description = "Response Object of Info API for model Config")
public class ConfigInfoResponse extends CSRModelMessage {

/**
 * With default enum handling, the JSON carries the constant names Pending, Completed or TimeOut
 * exactly as spelled, so their case matters to clients.
 */
public enum StatusEnum {Pending, Completed,TimeOut}
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * Empty by default, so a response built before any reply has arrived still serializes info as
   * [].
   */
  private List<ConfigInfo> info = new ArrayList<ConfigInfo>();

  @JsonInclude(Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(value="Status of the request - Pending,Completed or TimeOut",required = false)
  public StatusEnum getStatus() {
    return status;
  }
  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  @JsonInclude(Include.NON_NULL)
  @JsonProperty("status_url")
  @ApiModelProperty(value="Status check URL for pending responses.",required = false)
  public String getStatusUrl() {
    return statusUrl;
  }
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  @JsonInclude(Include.NON_NULL)
  @JsonProperty("info")
  @ApiModelProperty(value="The actual Config Info response object",required = false)
  public List<ConfigInfo> getInfo() {
    return info;
  }
  /**
   * Stores the given list by reference; passing null makes the info key disappear from the JSON.
   */
  public void setInfo(List<ConfigInfo> info) {
    this.info = info;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigInfoResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // Each nested ConfigInfo prints through its own toString, so the list shows as multi-line
    // blocks.
    sb.append("  info: ").append(info).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
