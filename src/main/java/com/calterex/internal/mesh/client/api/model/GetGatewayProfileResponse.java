/*
 * Reply of the gateway profile call, giving the gateway's UUID and its CGI base path as plain
 * strings bound to snake_case JSON keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Response Object of Gateway Profile call")
public class GetGatewayProfileResponse extends CSRModelMessage {

  /**
   * Both fields default to null and are then left out of any serialised JSON because of NON_NULL
   * on the getters.
   */
  private String gwUuid = null;
  /**
   * Holds the base path exactly as received; nothing here checks or normalises it.
   */
  private String gwCgiBasepath = null;

  /**
   * UUID of the gateway
   * @return gwUuid
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("gw_uuid")
  @ApiModelProperty(required = false, value = "UUID of the gateway")
  public String getGwUuid() {
    return gwUuid;
  }
  public void setGwUuid(String gwUuid) {
    this.gwUuid = gwUuid;
  }

  /**
   * CGI base path of the gateway
   * @return gwCgiBasepath
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("gw_cgi_basepath")
  @ApiModelProperty(required = false, value = "CGI base path of the gateway")
  public String getGwCgiBasepath() {
    return gwCgiBasepath;
  }
  public void setGwCgiBasepath(String gwCgiBasepath) {
    this.gwCgiBasepath = gwCgiBasepath;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetGatewayProfileResponse {\n");

    // Labels use the snake_case JSON key names, e.g. gw_uuid: null when the UUID was absent from
    // the reply.
    sb.append("  gw_uuid: ").append(gwUuid).append("\n");
    sb.append("  gw_cgi_basepath: ").append(gwCgiBasepath).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
