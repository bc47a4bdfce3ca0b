/*
 * Carries one device's opcode reply, a device id and a payload string, mapped to the JSON keys
 * DeviceID and payload.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual OpcodeMessage response object")
public class OpcodeMessage  extends CSRModelMessage{
  
  /**
   * Boxed Integer, so an unset id stays null and NON_NULL on the getter leaves it out of the JSON
   * instead of writing 0.
   */
  private Integer deviceId = null;
  /**
   * Stored and serialized exactly as given; no Base64 check or decoding is done in this class.
   */
  private String payload = null;
  
  /**
   * Id of the device
   * @return deviceId
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = false, value = "Id of the device")
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  
  /**
   * List of Base 64 encoded Payload for Opcode
   * @return payload
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("payload")
  @ApiModelProperty(required = false, value = "List of Base 64 encoded Payload for Opcode")
  public String getPayload() {
    return payload;
  }
  public void setPayload(String payload) {
    this.payload = payload;
  }

  

  /**
   * Uses the JSON key DeviceID as its label, and a null field prints as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpcodeMessage {\n");
    
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("  payload: ").append(payload).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
