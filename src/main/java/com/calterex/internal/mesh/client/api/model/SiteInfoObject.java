/*
 * Pairs one mesh id string with a list of gateway UUID strings and binds them to the JSON keys
 * mesh_id and gateways_uuid. A null mesh id is omitted from the output.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Info Object of a site's meshes and gateway sent along with Create, Update and Get Site Info calls.")
public class SiteInfoObject  extends CSRModelMessage {
  
  private String meshId = null;
  /**
   * A list, although its description is singular. It starts empty, so an object with no gateways
   * set serializes gateways_uuid as [], and the key is dropped only after it is set to null.
   */
  private List<String> gatewaysUuid = new ArrayList<String>();

  
  /**
   * Mesh ID
   **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty(value = "mesh_id")

  @ApiModelProperty(required = false, value = "Mesh ID")
  public String getMeshId() {
    return meshId;
  }
  public void setMeshId(String meshId) {
    this.meshId = meshId;
  }

  
  /**
   * Gateway UUID
   **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty(value = "gateways_uuid")

  @ApiModelProperty(required = false, value = "Gateway UUID")
  public List<String> getGatewaysUuid() {
    return gatewaysUuid;
  }
  public void setGatewaysUuid(List<String> gatewaysUuid) {
    this.gatewaysUuid = gatewaysUuid;
  }

  
  /**
   * With a mesh id set and no gateways, this prints mesh_id followed by the id, then
   * gateways_uuid: [].
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SiteInfoObject {\n");
    
    sb.append("  mesh_id: ").append(meshId).append("\n");
    sb.append("  gateways_uuid: ").append(gatewaysUuid).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
