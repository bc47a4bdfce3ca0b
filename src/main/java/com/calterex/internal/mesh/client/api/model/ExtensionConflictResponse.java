/*
 * Holds the reply of the Extension Conflict call: a status, a status URL, and the list of
 * ExtensionConflict entries. All three are optional JSON properties, and toString prints them for
 * debugging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Conflict API for model Extension")
public class ExtensionConflictResponse extends CSRModelMessage {

  /**
   * Constant names are the status strings on the wire.
   */
  public enum StatusEnum {
    /**
     * Renaming a constant changes which status string is accepted and written.
     */
    Pending, Completed, TimeOut
  }
  /**
   * Stays null until it is set, and NON_NULL then omits it.
   */
  private StatusEnum status = null;
  private String statusUrl = null;
  /**
   * Starts empty rather than null. Jackson calls setConflict only for a key that is present, so a
   * reply without a conflict key still gives an empty list here.
   */
  private List<ExtensionConflict> conflict = new ArrayList<ExtensionConflict>();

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
   * The actual Extension Conflict response object
   * @return conflict
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("conflict")
  @ApiModelProperty(required = false, value = "The actual Extension Conflict response object")
  public List<ExtensionConflict> getConflict() {
    return conflict;
  }
  public void setConflict(List<ExtensionConflict> conflict) {
    this.conflict = conflict;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionConflictResponse {\n");

    // status prints as the constant's name, or null when unset. conflict prints each entry's block
    // inside list brackets.
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  conflict: ").append(conflict).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
