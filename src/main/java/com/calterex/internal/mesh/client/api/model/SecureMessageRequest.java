/*
 * Request body pairing a string Body with an integer SequenceNumber. Unlike the other beans here
 * it does not extend CSRModelMessage and has no @JsonInclude, so with default Jackson settings
 * both keys are written even when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetLevel API for the Light model")
public class SecureMessageRequest
{
  
	
  /**
   * Because there is no NON_NULL rule, a null body is written as "Body": null rather than left
   * out.
   */
  private String body = null;
  /**
   * Starts at 0, so an unset request sends "SequenceNumber": 0. setSequenceNumber stores any
   * Integer, null included, with no increment or check.
   */
  private Integer sequenceNumber = 0;
  
  /**
   * Sequence Number
   * @return sequenceNumber
  **/
  @JsonProperty("SequenceNumber")
  @ApiModelProperty(required = true, value = "Sequence Number")
  public Integer getSequenceNumber() {
    return sequenceNumber;
  }
  public void setSequenceNumber(Integer level) {
    this.sequenceNumber = level;
  }
  
  
  /**
   * Body
   * @return body
  **/
  @JsonProperty("Body")
  @ApiModelProperty(required = true, value = "Body")
  public String getBody() {
    return body;
  }
  public void setBody(String body) {
    this.body = body;
  }
  
  /**
   * Labels use the field names sequenceNumber and body, not the JSON keys SequenceNumber and Body.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SecureMessageRequest {\n");
    
    sb.append("  sequenceNumber: ").append(sequenceNumber).append("\n");
    sb.append("  body: ").append(body).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
