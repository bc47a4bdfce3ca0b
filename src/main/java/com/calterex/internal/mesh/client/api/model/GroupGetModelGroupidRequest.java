/*
 * Request body for the Group model's GetModelGroupid call, naming the model number and the group
 * index whose group id is asked for.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for GetModelGroupid API for the Group model")
public class GroupGetModelGroupidRequest extends CSRModelMessage {

  /**
   * Both fields default to null, and a null value is left out of the serialised body rather than
   * sent as a JSON null.
   */
  private Integer model = null;
  private Integer groupIndex = null;

  /**
   * Model number
   * @return model
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("Model")
  @ApiModelProperty(required = false, value = "Model number")
  public Integer getModel() {
    return model;
  }
  public void setModel(Integer model) {
    this.model = model;
  }

  /**
   * Index of the group
   * @return groupIndex
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("GroupIndex")
  @ApiModelProperty(required = false, value = "Index of the group")
  public Integer getGroupIndex() {
    return groupIndex;
  }
  /**
   * Accepts any Integer, negatives included; no range check is made here.
   */
  public void setGroupIndex(Integer groupIndex) {
    this.groupIndex = groupIndex;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupGetModelGroupidRequest {\n");

    // Labels match the JSON keys Model and GroupIndex, not the field names.
    sb.append("  Model: ").append(model).append("\n");
    sb.append("  GroupIndex: ").append(groupIndex).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
