/*
 * Holds the reply to an actuator get-types call: a status, a URL to poll while the result is
 * pending, and the list of ActuatorTypes objects returned. Jackson maps each of these to its JSON
 * key through the getters, and NON_NULL leaves out status and status_url while they are null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Types API for model Actuator")
public class ActuatorTypesResponse  extends CSRModelMessage {
  
  /**
   * Matched by name when reading JSON, so by default only Pending, Completed or TimeOut with this
   * exact case are accepted.
   */
  public enum StatusEnum { Pending,Completed,TimeOut }
  private StatusEnum status = null;
  private String statusUrl = null;
  /**
   * Initialised empty so callers can iterate over it or add to it without a null check; it is
   * still written as [] until a setter passes null.
   */
  private List<ActuatorTypes> types = new ArrayList<ActuatorTypes>();

  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  public StatusEnum getStatus(){
    return status;
  }
   public void setStatus(StatusEnum status){
    this.status = status;
  }

  
  /**
   * Status check URL for pending responses.
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("status_url")
  @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
  public String getStatusUrl(){
    return statusUrl;
  }
   public void setStatusUrl(String statusUrl){
    this.statusUrl = statusUrl;
  }

  
  /**
   * The actual Actuator Types response object
   **/
  @JsonInclude(value=Include.NON_NULL)
  @JsonProperty("types")
  @ApiModelProperty(required = false, value = "The actual Actuator Types response object")
  public List<ActuatorTypes> getTypes(){
    return types;
  }
   public void setTypes(List<ActuatorTypes> types){
    this.types = types;
  }
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActuatorTypesResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  types: ").append(types).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
