/*
 * Holds one device entry of a Beacon_proxy command status reply: a device id that may be null,
 * mapped to the JSON key DeviceID, plus a toString for debugging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Beacon_proxy Command Status Devices response object")
public class BeaconProxyCommandStatusDevices extends CSRModelMessage {

  /**
   * Stays null until it is set or deserialized. With NON_NULL on the getter, a null id is left out
   * of the serialized JSON.
   */
  private Integer deviceId = null;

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
    sb.append("class BeaconProxyCommandStatusDevices {\n");

    // Prints the text null when the id is unset.
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
