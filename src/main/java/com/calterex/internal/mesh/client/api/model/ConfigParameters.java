/*
 * Holds one device's Config parameters reply: transmit interval and duration, receive duty cycle,
 * transmit power, default time to live, and the responding device's id. Each is a nullable Integer
 * under a capitalized JSON key and is omitted while null. ConfigParametersResponse carries a list
 * of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Config Parameters response object
 **/
@ApiModel(description = "The actual Config Parameters response object")
public class ConfigParameters extends CSRModelMessage{

  /**
   * Boxed Integers throughout, so null means not reported and is left out of the JSON. No setter
   * enforces the 8- or 16-bit ranges given in the property docs, so a value such as 70000 is
   * stored and written unchanged.
   */
  private Integer txInterval = null;

  private Integer txDuration = null;

  /**
   * Read in the documented units of 1/255, a stored 51 means 51/255, one fifth. The docs single
   * out 0 and 255 as the two extremes.
   */
  private Integer rxDutyCycle = null;

  /**
   * Documented as signed, so negative values such as -12 are expected; an Integer holds them with
   * no sign conversion.
   */
  private Integer txPower = null;

  private Integer ttl = null;

  private Integer deviceId = null;

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("TxInterval")
  @ApiModelProperty(value="The transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.",required = false)
  public Integer getTxInterval() {
    return txInterval;
  }

  public void setTxInterval(Integer txInterval) {
    this.txInterval = txInterval;
  }

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("TxDuration")
  @ApiModelProperty(value="How long a single transmission should occur for. The TxDuration, or transmit duration field is a 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.",required = false)
  public Integer getTxDuration() {
    return txDuration;
  }

  public void setTxDuration(Integer txDuration) {
    this.txDuration = txDuration;
  }

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("RxDutyCycle")
  @ApiModelProperty(value="How much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages. Note: The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.",required = false)
  public Integer getRxDutyCycle() {
    return rxDutyCycle;
  }

  public void setRxDutyCycle(Integer rxDutyCycle) {
    this.rxDutyCycle = rxDutyCycle;
  }

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("TxPower")
  @ApiModelProperty(value="How loud should this device transmit messages. The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.",required = false)
  public Integer getTxPower() {
    return txPower;
  }

  public void setTxPower(Integer txPower) {
    this.txPower = txPower;
  }

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("TTL")
  @ApiModelProperty(value="The initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.",required = false)
  public Integer getttl() {
    return ttl;
  }

  public void setttl(Integer ttl) {
    this.ttl = ttl;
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
    // Null fields print as null here, while the JSON output leaves them out.
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigParameters {\n");
    
    sb.append("  TxInterval: ").append(txInterval).append("\n");
    sb.append("  TxDuration: ").append(txDuration).append("\n");
    sb.append("  RxDutyCycle: ").append(rxDutyCycle).append("\n");
    sb.append("  TxPower: ").append(txPower).append("\n");
    sb.append("  TTL: ").append(ttl).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
