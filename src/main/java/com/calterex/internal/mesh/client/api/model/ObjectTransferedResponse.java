/*
 * A Jackson-mapped bean for the reply to an object transfer call. It holds a request status, a URL
 * to poll while the status is pending, and a list of ObjectTransfer entries, mapped to status,
 * status_url and transfer.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object for Object Transfer transaction api")
public class ObjectTransferedResponse  extends CSRModelMessage{
  
  
  /**
   * With default Jackson settings these constants are read and written by name, so the JSON text
   * must match exactly, e.g. "TimeOut"; any other string fails to deserialize.
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut
  }
  private StatusEnum status = null;
  private String statusUrl = null;
  /**
   * Starts as an empty list rather than null, so the NON_NULL rule on the getter does not drop it:
   * an untouched instance writes "transfer": [], and only setTransfer(null) removes the key.
   */
  private List<ObjectTransfer> transfer = new ArrayList<ObjectTransfer>();
  
  /**
   * Status of the request - Pending or Completed
   * @return status
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(required = false, value = "Status of the request - Pending or Completed")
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
   * The actual Object Transfer response object
   * @return transfer
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("transfer")
  @ApiModelProperty(required = false, value = "The actual Object Transfer response object")
  public List<ObjectTransfer> getTransfer() {
    // Returns the stored list itself, so entries a caller adds appear in this object and in its
    // JSON.
    return transfer;
  }
  public void setTransfer(List<ObjectTransfer> transfer) {
    this.transfer = transfer;
  }

  

  /**
   * Null fields print as null; the list prints through ArrayList.toString, which embeds each
   * element's own toString text.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ObjectTransferedResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  transfer: ").append(transfer).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
