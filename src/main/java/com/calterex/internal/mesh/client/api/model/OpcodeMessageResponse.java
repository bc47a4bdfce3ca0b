/*
 * Wraps a batch of OpcodeMessage entries together with a time stamp, mapped by Jackson to
 * time_stamp and message.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object for Opcode Message transaction api")
public class OpcodeMessageResponse  extends CSRModelMessage{
  
  /**
   * Starts at 0L, not null, so NON_NULL hides it only after setTimeStamp(null): a fresh instance
   * writes "time_stamp": 0. Its unit is not fixed by this class.
   */
  private Long timeStamp = 0L;
  /**
   * Empty list by default, so an untouched instance writes "message": []. The getter returns this
   * same list, so callers may add entries in place.
   */
  private List<OpcodeMessage> message = new ArrayList<OpcodeMessage>();
  
  /**
   * Time stamp of the responses.
   * @return timeStamp
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("time_stamp")
  @ApiModelProperty(required = false, value = "Time stamp of the responses.")
  public Long getTimeStamp() {
    return timeStamp;
  }
  public void setTimeStamp(Long timeStamp) {
    this.timeStamp = timeStamp;
  }

  
  /**
   * The actual OpcodeMessage Message response object
   * @return message
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("message")
  @ApiModelProperty(required = false, value = "The actual OpcodeMessage Message response object")
  public List<OpcodeMessage> getMessage() {
    return message;
  }
  public void setMessage(List<OpcodeMessage> message) {
    this.message = message;
  }

  

  /**
   * message prints through ArrayList.toString, which nests each OpcodeMessage's multi-line text
   * inside brackets.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpcodeMessageResponse {\n");
    
    sb.append("  time_stamp: ").append(timeStamp).append("\n");
    sb.append("  message: ").append(message).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
