/*
 * Body of a ping request, mapped to ArbitraryData and RspTTL. It holds a list of integers sent as
 * arbitrary data and a time-to-live for the reply.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for Request API for the Ping model")
public class PingRequestRequest  extends CSRModelMessage{
  
  /**
   * Marked required for the API docs but starts empty. Nothing here checks its contents or the
   * range of each Integer, so an untouched request sends "ArbitraryData": [].
   */
  private List<Integer> arbitraryData = new ArrayList<Integer>();
  /**
   * Null until set, and while null NON_NULL on the getter omits RspTTL from the JSON, so callers
   * must set it for the key to be sent.
   */
  private Integer rspTTl = null;
  
  /**
   * Arbitrary data
   * @return arbitraryData
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("ArbitraryData")
  @ApiModelProperty(required = true, value = "Arbitrary data")
  public List<Integer> getArbitraryData() {
    return arbitraryData;
  }
  public void setArbitraryData(List<Integer> arbitraryData) {
    this.arbitraryData = arbitraryData;
  }

  
  /**
   * Response packet time to live
   * @return rspTTl
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("RspTTL")
  @ApiModelProperty(required = true, value = "Response packet time to live")
  public Integer getRspTTl() {
    return rspTTl;
  }
  public void setRspTTl(Integer rspTTl) {
    this.rspTTl = rspTTl;
  }

  

  /**
   * Labels use the JSON key names, and a null rspTTl prints as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PingRequestRequest {\n");
    
    sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
    sb.append("  RspTTL: ").append(rspTTl).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
