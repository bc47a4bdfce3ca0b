/*
 * Holds one device's reply to a Config GetInfo request: which kind of information it is, the
 * information as a list of integers, and the id of the device that answered. All three map to
 * capitalized JSON keys and are dropped from output while null. ConfigInfoResponse carries a list
 * of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Config Info response object
 **/
@ApiModel(description = "The actual Config Info response object")
public class ConfigInfo extends CSRModelMessage {

/**
 * Same constants in the same order as ConfigGetInfoRequest.InfoEnum, but a distinct type. Copying
 * a request's kind into a reply needs a conversion such as
 * InfoEnum.valueOf(request.getInfo().name()).
 */
public enum InfoEnum {UUID_low,UUID_high,Model_low,Model_high,VID_PID_Version,Appearance,LastETag,Conformance,Stack_version}

  private InfoEnum info = null;

  /**
   * Starts empty, not null, so it is written as [] until replaced. This class does not set how the
   * value is split across the list's elements.
   */
  private List<Integer> information = new ArrayList<Integer>();

  private Integer deviceId = null;

  @JsonInclude(Include.NON_NULL)
  @JsonProperty("Info")
  @ApiModelProperty(value="The type of information. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined:0x00 = UUID Low, 0x01 = UUID High, 0x02 = Model Low, 0x03 = Model High.",required = false)
  public InfoEnum getInfo() {
    return info;
  }

  public void setInfo(InfoEnum info) {
    this.info = info;
  }

  @JsonInclude(Include.NON_NULL)
  @JsonProperty("Information")
  @ApiModelProperty(value="Information requested. The Information field is a 64-bit value that contains information determined by the Info field. If the Info field is 0x00, the Information field contains the least significant 64-bits of the DeviceUUID. If the Info field is 0x01, the Information field contains the most significant 64-bits of the DeviceUUID. If the Info field is 0x02, the Information field contains the least significant 64-bits of the ModelsSupported bit-field. If the Info field is 0x03, the Information field contains the most significant 64-bits of the ModelsSupported bit-field.",required = false)
  public List<Integer> getInformation() {
    return information;
  }

  /**
   * Keeps the caller's list by reference, so changes made to it afterwards are visible here.
   */
  public void setInformation(List<Integer> information) {
    this.information = information;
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
    sb.append("class ConfigInfo {\n");
    
    sb.append("  Info: ").append(info).append("\n");
    sb.append("  Information: ").append(information).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
