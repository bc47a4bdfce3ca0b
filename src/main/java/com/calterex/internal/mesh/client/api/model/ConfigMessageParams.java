/*
 * Holds one device's message-parameter reply: transmit queue size, relay and own-message repeat
 * counts, and the responding device's id. Each is a nullable Integer under a capitalized JSON key
 * and is omitted while null. ConfigMessageParamsResponse carries a list of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Config MessageParams response object
 **/
@ApiModel(description = "The actual Config MessageParams response object")
public class ConfigMessageParams extends CSRModelMessage {

  /**
   * All four fields are boxed Integers, so null means not reported and is distinct from 0. No
   * setter checks sign or range, so any int is stored as given.
   */
  private Integer txQueueSize = null;

  private Integer relayRepeatCount = null;

  private Integer deviceRepeatCount = null;

  /**
   * Identifies which device sent these values, which matters when a response list holds entries
   * from several devices.
   */
  private Integer deviceId = null;

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("TxQueueSize")
  @ApiModelProperty(value="Max number of messages in transmit queue.",required = false)
  public Integer getTxQueueSize() {
    return txQueueSize;
  }

  public void setTxQueueSize(Integer txQueueSize) {
    this.txQueueSize = txQueueSize;
  }

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("RelayRepeatCount")
  @ApiModelProperty(value="Number of times to transmit a relayed message.",required = false)
  public Integer getRelayRepeatCount() {
    return relayRepeatCount;
  }

  public void setRelayRepeatCount(Integer relayRepeatCount) {
    this.relayRepeatCount = relayRepeatCount;
  }

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("DeviceRepeatCount")
  @ApiModelProperty(value="Number of times to transmit a message from this device.",required = false)
  public Integer getDeviceRepeatCount() {
    return deviceRepeatCount;
  }

  public void setDeviceRepeatCount(Integer deviceRepeatCount) {
    this.deviceRepeatCount = deviceRepeatCount;
  }

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("DeviceID")
  @ApiModelProperty(value="Id of the responding device",required = false)
  public Integer getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigMessageParams {\n");
    
    // Null fields print here as the word null, unlike the JSON output, which omits them.
    sb.append("  TxQueueSize: ").append(txQueueSize).append("\n");
    sb.append("  RelayRepeatCount: ").append(relayRepeatCount).append("\n");
    sb.append("  DeviceRepeatCount: ").append(deviceRepeatCount).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
