/*
 * Request body that asks a device for one kind of Config information. The single Info field names
 * that kind, is written under the key Info, and is left out while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for GetInfo API for the Config model
 **/
@ApiModel(description = "Request Object for GetInfo API for the Config model")
public class ConfigGetInfoRequest extends CSRModelMessage {

/**
 * Ordinal follows the listed codes, 0x00 to 0x08.
 */
public enum InfoEnum {UUID_low, UUID_high,Model_low,Model_high,VID_PID_Version,Appearance,LastETag,Conformance,Stack_version}

  /**
   * The API docs mark Info as required, yet the NON_NULL getter drops it from the JSON while it is
   * null, so callers must set it before the request is sent.
   */
  private InfoEnum info = null;

  @JsonInclude(Include.NON_NULL)
   @JsonProperty("Info")
  @ApiModelProperty(value="The type of information being requested. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined: 0x00 = UUID Low, 0x01 UUID High, 0x02 = Model Low, 0x03 = Model High, 0x04 = VID_PID_Version, 0x05 = Appearance, 0x06 = LastETag, 0x07 = Conformance, 0x08 = Stack Version.",required = true)
  public InfoEnum getInfo() {
    return info;
  }
  public void setInfo(InfoEnum info) {
    this.info = info;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigGetInfoRequest {\n");
    
    // Prints the enum constant's name, such as Stack_version, not its code.
    sb.append("  Info: ").append(info).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
