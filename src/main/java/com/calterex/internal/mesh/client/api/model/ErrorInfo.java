/*
 * Holds one error of a failed request as two optional strings, mapped to the JSON keys error_code
 * and message. ErrorResponse keeps a list of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Error code and message of a failed request")
public class ErrorInfo {

  /**
   * Both fields start as null. NON_NULL on each getter leaves an unset field out of the serialized
   * JSON instead of writing it as null.
   */
  private String errorCode = null;
  private String message = null;

  /**
   * Error code
   * @return errorCode
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("error_code")
  @ApiModelProperty(required = false, value = "Error code")
  public String getErrorCode() {
    return errorCode;
  }
  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Error message
   * @return message
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("message")
  @ApiModelProperty(required = false, value = "Error message")
  public String getMessage() {
    return message;
  }
  public void setMessage(String message) {
    this.message = message;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ErrorInfo {\n");

    // The labels use the JSON key names, and an unset field prints as null.
    sb.append("  error_code: ").append(errorCode).append("\n");
    sb.append("  message: ").append(message).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
