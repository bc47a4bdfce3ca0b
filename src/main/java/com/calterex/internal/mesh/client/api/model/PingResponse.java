/*
 * Describes one device's ping reply: a list of arbitrary integer data, the TTL and signal strength
 * seen on receipt, and the responding device id. PingResponseResponse carries a list of these
 * under response.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Ping Response response object")
public class PingResponse  extends CSRModelMessage{
  
  /**
   * Defaults to an empty list, so it serializes as [] when nothing was set; passing null to the
   * setter makes NON_NULL drop the key.
   */
  private List<Integer> arbitraryData = new ArrayList<Integer>();
  private Integer tTLAtRx = null;
  /**
   * Boxed, so a missing reading stays null and is omitted from the JSON rather than reported as 0.
   * Its unit and sign are not set by this class.
   */
  private Integer rSSIAtRx = null;
  /**
   * Uses the same JSON key, DeviceID, as OpcodeMessage and PowerState.
   */
  private Integer deviceId = null;
  
  /**
   * Arbitrary data
   * @return arbitraryData
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("ArbitraryData")
  @ApiModelProperty(required = false, value = "Arbitrary data")
  public List<Integer> getArbitraryData() {
    return arbitraryData;
  }
  public void setArbitraryData(List<Integer> arbitraryData) {
    this.arbitraryData = arbitraryData;
  }

  
  /**
   * Time to live when received
   * @return tTLAtRx
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("TTLAtRx")
  @ApiModelProperty(required = false, value = "Time to live when received")
  public Integer getTTLAtRx() {
    return tTLAtRx;
  }
  public void setTTLAtRx(Integer tTLAtRx) {
    this.tTLAtRx = tTLAtRx;
  }

  
  /**
   * Receiver signal strength when received
   * @return rSSIAtRx
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("RSSIAtRx")
  @ApiModelProperty(required = false, value = "Receiver signal strength when received")
  public Integer getRSSIAtRx() {
    return rSSIAtRx;
  }
  public void setRSSIAtRx(Integer rSSIAtRx) {
    this.rSSIAtRx = rSSIAtRx;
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

  

  /**
   * Prints all four fields under their JSON key names, with nulls shown as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PingResponse {\n");
    
    sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
    sb.append("  TTLAtRx: ").append(tTLAtRx).append("\n");
    sb.append("  RSSIAtRx: ").append(rSSIAtRx).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
