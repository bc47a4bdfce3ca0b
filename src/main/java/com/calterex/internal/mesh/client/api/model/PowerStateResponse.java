/*
 * Envelope for a power-state query, holding a status, a polling URL for pending replies, and a
 * list of PowerState entries under the JSON key state.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Power")
public class PowerStateResponse  extends CSRModelMessage{
  
  
  /**
   * It has the same constants as the other response status enums but is a separate type, so
   * compare values across them by name().
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut
  }
  private StatusEnum status = null;
  private String statusUrl = null;
  /**
   * This is a list of PowerState objects under the lowercase key state, whereas PowerState itself
   * writes a single State key. It is empty by default, so an untouched instance writes "state":
   * [].
   */
  private List<PowerState> state = new ArrayList<PowerState>();
  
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
   * The actual Power State response object
   * @return state
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  @ApiModelProperty(required = false, value = "The actual Power State response object")
  public List<PowerState> getState() {
    // Returns the stored list itself, not a copy, so changes by the caller alter this response.
    return state;
  }
  public void setState(List<PowerState> state) {
    this.state = state;
  }

  

  /**
   * The state line embeds each PowerState's own multi-line text inside the list's brackets.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PowerStateResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
