/*
 * Request body for registering response opcodes, sending a proposed opcode and a range as
 * ProposedOpCode and Range.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for Requesting Response for Opcodes .")
public class RegisterResponseOpcodesRequest  extends CSRModelMessage{
  
  /**
   * Boxed and null by default. While null, NON_NULL drops the key even though the docs mark it
   * required, so callers must set both fields.
   */
  private Integer proposedOpCode = null;
  /**
   * Stored exactly as given, since this class does no bounds check, so zero or negative values
   * pass through unchanged.
   */
  private Integer range = null;
  
  /**
   * @return proposedOpCode
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("ProposedOpCode")
  @ApiModelProperty(required = true, value = "")
  public Integer getProposedOpCode() {
    return proposedOpCode;
  }
  public void setProposedOpCode(Integer proposedOpCode) {
    this.proposedOpCode = proposedOpCode;
  }

  
  /**
   * @return range
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("Range")
  @ApiModelProperty(required = true, value = "")
  public Integer getRange() {
    return range;
  }
  public void setRange(Integer range) {
    this.range = range;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class RegisterResponseOpcodesRequest {\n");
    
    sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
    sb.append("  Range: ").append(range).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
