/*
 * Describes one device's extension conflict: a proposed opcode and a list of extension hash
 * values, reported under the responding device's id. ExtensionConflictResponse carries a list of
 * these. Each property is optional in JSON, and Java serialization lets the object be passed
 * whole.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable: the app receives a list of these in a Bundle.
 */
@ApiModel(description = "The actual Extension Conflict response object")
public class ExtensionConflict extends CSRModelMessage implements Serializable {

  /**
   * A fixed id stops Java serialization from deriving one from the class shape, so adding a field
   * does not, by itself, make data serialized earlier unreadable.
   */
  private static final long serialVersionUID = 1L;

  private Integer proposedOpCode = null;
  /**
   * Starts as an empty ArrayList, which is serializable. setExtensionHash stores whatever list it
   * is given, so a list of another type must also be serializable for serialization to succeed.
   */
  private List<Integer> extensionHash = new ArrayList<Integer>();
  /**
   * The opcode and device id are boxed, so null marks a value the reply did not carry, and
   * NON_NULL omits it from the JSON.
   */
  private Integer deviceId = null;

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
   * Extension hash
   * @return extensionHash
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("ExtensionHash")
  @ApiModelProperty(required = false, value = "Extension hash")
  public List<Integer> getExtensionHash() {
    return extensionHash;
  }
  public void setExtensionHash(List<Integer> extensionHash) {
    this.extensionHash = extensionHash;
  }

  /**
   * Id of the responding device
   * @return deviceId
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = false, value = "Id of the responding device")
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionConflict {\n");

    // The labels repeat the JSON key names, and unset values print as null.
    sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
    sb.append("  ExtensionHash: ").append(extensionHash).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
