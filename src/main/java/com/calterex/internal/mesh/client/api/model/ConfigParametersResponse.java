/*
 * Wraps the outcome of a Config Parameters request: a status, a status URL for polling while
 * pending, and a list of ConfigParameters replies under the key parameters. Null fields are
 * omitted from the JSON, and the inherited model and message names are added.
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
 * Response Object of Parameters API for model Config
 **/
@ApiModel(description = "Response Object of Parameters API for model Config")
public class ConfigParametersResponse extends CSRModelMessage {

/**
 * Statuses go out by constant name under default enum handling; TimeOut keeps its capital O.
 */
public enum StatusEnum {Pending, Completed,TimeOut}
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * Starts empty, so a response created before any device answers still writes parameters as [].
   */
  private List<ConfigParameters> parameters = new ArrayList<ConfigParameters>();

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
  @JsonProperty("parameters")
  @ApiModelProperty(value="The actual Config Parameters response object",required = false)
  public List<ConfigParameters> getParameters() {
    return parameters;
  }
  /**
   * Stores the given list by reference, without copying; later edits to it change this response.
   */
  public void setParameters(List<ConfigParameters> parameters) {
    this.parameters = parameters;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigParametersResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // Each nested ConfigParameters prints through its own toString as a multi-line block.
    sb.append("  parameters: ").append(parameters).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
