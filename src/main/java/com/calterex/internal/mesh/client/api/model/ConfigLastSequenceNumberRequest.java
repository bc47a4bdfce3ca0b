/*
 * Request body with a single Integer under the JSON key LastSequenceNumber, plus the inherited
 * model and message names.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for LastSequenceNumber API for the Config model
 **/
@ApiModel(description = "Request Object for LastSequenceNumber API for the Config model")
public class ConfigLastSequenceNumberRequest extends CSRModelMessage  {

  /**
   * Boxed and null until set. Although it is documented as required, NON_NULL drops a null value
   * from the JSON, so callers must set it. The value's range is not checked here.
   */
  private Integer lastSequenceNumber = null;

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("LastSequenceNumber")
  @ApiModelProperty(value="The last sequence number seen by the source device from the destination device.",required = true)
  public Integer getLastSequenceNumber() {
    return lastSequenceNumber;
  }

  public void setLastSequenceNumber(Integer lastSequenceNumber) {
    this.lastSequenceNumber = lastSequenceNumber;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigLastSequenceNumberRequest {\n");
    
    sb.append("  LastSequenceNumber: ").append(lastSequenceNumber).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
