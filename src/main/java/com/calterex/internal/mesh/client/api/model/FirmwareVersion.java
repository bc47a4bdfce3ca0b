/*
 * One firmware version entry, holding major and minor numbers and the id of the responding device;
 * FirmwareVersionResponse carries a list of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Firmware Version response object")
public class FirmwareVersion extends CSRModelMessage {

  /**
   * All three fields default to null, and a null field is left out of serialised JSON because of
   * NON_NULL on each getter.
   */
  private Integer majorVersion = null;
  private Integer minorVersion = null;
  /**
   * Bound to the JSON key DeviceID with an upper-case ID; Jackson matches property names
   * case-sensitively by default, so a key spelled DeviceId would not fill this field.
   */
  private Integer deviceId = null;

  /**
   * Major version
   * @return majorVersion
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("MajorVersion")
  @ApiModelProperty(required = false, value = "Major version")
  public Integer getMajorVersion() {
    return majorVersion;
  }
  public void setMajorVersion(Integer majorVersion) {
    this.majorVersion = majorVersion;
  }

  /**
   * Minor version
   * @return minorVersion
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("MinorVersion")
  @ApiModelProperty(required = false, value = "Minor version")
  public Integer getMinorVersion() {
    return minorVersion;
  }
  public void setMinorVersion(Integer minorVersion) {
    this.minorVersion = minorVersion;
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
    sb.append("class FirmwareVersion {\n");

    // Prints null for any field never filled in, e.g. an entry with only MajorVersion 2 shows
    // MinorVersion: null and DeviceID: null.
    sb.append("  MajorVersion: ").append(majorVersion).append("\n");
    sb.append("  MinorVersion: ").append(minorVersion).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
