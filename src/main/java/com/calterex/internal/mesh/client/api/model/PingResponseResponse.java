/*
 * Envelope returned for a ping call, holding a status, a URL to poll while pending, and a list of
 * PingResponse entries under response.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Response API for model Ping")
public class PingResponseResponse  extends CSRModelMessage{
  
  
  /**
   * This is a nested type of its own, so PingResponseResponse.StatusEnum.Completed is not equal to
   * ObjectTransferedResponse.StatusEnum.Completed. Code handling several responses must compare by
   * name(), e.g. a.name().equals(b.name()).
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut
  }
  /**
   * Null until set, and then left out of the JSON by NON_NULL, so a reader sees no status key at
   * all rather than a default value.
   */
  private StatusEnum status = null;
  /**
   * Set independently of status; nothing in this class ties a Pending status to a URL being
   * present.
   */
  private String statusUrl = null;
  /**
   * Empty by default, so even a Pending reply serializes "response": [] unless setResponse(null)
   * is called.
   */
  private List<PingResponse> response = new ArrayList<PingResponse>();
  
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

  
  /**
   * Status check URL for pending responses.
   * @return statusUrl
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
  public String getStatusUrl() {
    return statusUrl;
  }
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  
  /**
   * The actual Ping Response response object
   * @return response
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("response")
  @ApiModelProperty(required = false, value = "The actual Ping Response response object")
  public List<PingResponse> getResponse() {
    return response;
  }
  public void setResponse(List<PingResponse> response) {
    this.response = response;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PingResponseResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  response: ").append(response).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
