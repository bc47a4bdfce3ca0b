/*
 * Wraps the outcome of a Config MessageParams request: a status, a status URL for polling while
 * pending, and a list of ConfigMessageParams replies under the key message_params. Null fields are
 * left out of the JSON, and the inherited model and message names are added.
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
 * Response Object of MessageParams API for model Config
 **/
@ApiModel(description = "Response Object of MessageParams API for model Config")
public class ConfigMessageParamsResponse extends CSRModelMessage {

/**
 * Its own three-state enum, separate from the identically named enums of the other Config
 * responses, so values cannot be assigned across them without a conversion.
 */
public enum StatusEnum {Pending,Completed,TimeOut}
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * Empty by default, so a pending response still serializes message_params as [] rather than
   * omitting it.
   */
  private List<ConfigMessageParams> messageParams = new ArrayList<ConfigMessageParams>();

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
  @JsonProperty("message_params")
  @ApiModelProperty(value="The actual Config MessageParams response object",required = false)
  public List<ConfigMessageParams> getMessageParams() {
    return messageParams;
  }
  /**
   * Keeps the caller's list by reference; a null argument removes message_params from the JSON.
   */
  public void setMessageParams(List<ConfigMessageParams> messageParams) {
    this.messageParams = messageParams;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigMessageParamsResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // Nested entries print through ConfigMessageParams.toString as multi-line blocks.
    sb.append("  message_params: ").append(messageParams).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
