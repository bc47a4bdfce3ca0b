/*
 * Wraps the result of a sensor state query: a status, a status-check URL and a list of SensorState
 * entries, each of which can carry a device id. It matches SensorMissingResponse field for field,
 * with "state" in place of "missing".
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Sensor")
public class SensorStateResponse extends CSRModelMessage {

/**
Status of the request - Pending,Completed or TimeOut
**/

 public enum StatusEnum {

  /**
   * Status names are matched exactly under default enum mapping, so a payload containing "TimeOut"
   * maps here but "timeout" does not.
   */
  Pending,

  Completed,

  TimeOut

 };
 private StatusEnum status = null;

 /**
  * Status check URL for pending responses.
  */
 private String statusUrl = null;

 /**
  * The actual Sensor State response object
  */
 private List<SensorState> state = new ArrayList<SensorState>();


 @JsonInclude(value = Include.NON_NULL)

 @JsonProperty("status")

 @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")

 public StatusEnum getStatus() {

  return status;
 }

 public void setStatus(StatusEnum status) {

  this.status = status;

 }


 @JsonInclude(value = Include.NON_NULL)

 @JsonProperty("status_url")

 @ApiModelProperty(required = false, value = "Status check URL for pending responses.")

 public String getStatusUrl() {

  return statusUrl;
 }

 public void setStatusUrl(String statusUrl) {

  this.statusUrl = statusUrl;

 }


 @JsonInclude(value = Include.NON_NULL)

 @JsonProperty("state")

 @ApiModelProperty(required = false, value = "The actual Sensor State response object")

 public List<SensorState> getState() {

  // Returns the live list, which is empty on a new response; the NON_NULL rule drops it only after
  // setState(null).
  return state;
 }

 public void setState(List<SensorState> state) {

  this.state = state;

 }


 @Override

 public String toString() {

  StringBuilder sb = new StringBuilder();

  sb.append("class SensorStateResponse {\n");


  sb.append("  status: ").append(status).append("\n");

  sb.append("  status_url: ").append(statusUrl).append("\n");

  // Each SensorState in the list contributes its own multi-line toString inside the brackets.
  sb.append("  state: ").append(state).append("\n");
  sb.append("}\n");

  return sb.toString();
 }
}
