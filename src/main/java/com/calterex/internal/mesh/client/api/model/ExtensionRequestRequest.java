/*
 * Request body for the Extension model's request call, carrying an extension hash, a proposed
 * opcode and a range; each getter binds its field to a capitalised JSON key for Jackson.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for Request API for the Extension model")
public class ExtensionRequestRequest extends CSRModelMessage {

  /**
   * Starts as an empty list, so a fresh request writes ExtensionHash as [] instead of omitting it;
   * NON_NULL drops the key only when the list is null.
   */
  private List<Integer> extensionHash = new ArrayList<Integer>();
  /**
   * Null until set; because of NON_NULL on the getters, ProposedOpCode and Range are left out of
   * the JSON while they stay null.
   */
  private Integer proposedOpCode = null;
  private Integer range = null;

  /**
   * Extension hash
   * @return extensionHash
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("ExtensionHash")
  @ApiModelProperty(required = false, value = "Extension hash")
  public List<Integer> getExtensionHash() {
    return extensionHash;
  }
  /**
   * Keeps the caller's list reference as given; passing null removes ExtensionHash from the
   * serialised body.
   */
  public void setExtensionHash(List<Integer> extensionHash) {
    this.extensionHash = extensionHash;
  }

  /**
   * Proposed opcode
   * @return proposedOpCode
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("ProposedOpCode")
  @ApiModelProperty(required = false, value = "Proposed opcode")
  public Integer getProposedOpCode() {
    return proposedOpCode;
  }
  public void setProposedOpCode(Integer proposedOpCode) {
    this.proposedOpCode = proposedOpCode;
  }

  /**
   * Range of opcodes
   * @return range
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("Range")
  @ApiModelProperty(required = false, value = "Range of opcodes")
  public Integer getRange() {
    return range;
  }
  public void setRange(Integer range) {
    this.range = range;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionRequestRequest {\n");

    sb.append("  ExtensionHash: ").append(extensionHash).append("\n");
    sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
    sb.append("  Range: ").append(range).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
