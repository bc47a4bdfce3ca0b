/*
 * Pairs an HTTP status code with the list of ErrorInfo entries that explain it. Both are optional
 * and map to the JSON keys status_code and errors.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of every error reply; the status code is also what the app is told (CLOUDSTATUSCODE).
 */
@ApiModel(description = "Error body of a failed request")
public class ErrorResponse {

  /**
   * Boxed, so an absent code stays null instead of reading as 0, and NON_NULL then drops it from
   * the JSON.
   */
  private Integer statusCode = null;
  /**
   * Starts as an empty list, so getErrors returns a list rather than null until setErrors replaces
   * it. NON_NULL still writes an empty list, because only null is left out.
   */
  private List<ErrorInfo> errors = new ArrayList<ErrorInfo>();

  /**
   * HTTP status code
   * @return statusCode
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("status_code")
  @ApiModelProperty(required = false, value = "HTTP status code")
  public Integer getStatusCode() {
    return statusCode;
  }
  public void setStatusCode(Integer statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Errors with their codes and messages
   * @return errors
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("errors")
  @ApiModelProperty(required = false, value = "Errors with their codes and messages")
  public List<ErrorInfo> getErrors() {
    return errors;
  }
  public void setErrors(List<ErrorInfo> errors) {
    this.errors = errors;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ErrorResponse {\n");

    sb.append("  status_code: ").append(statusCode).append("\n");
    // The list prints through its own toString, so each ErrorInfo appears as its own multi-line
    // block inside the list brackets.
    sb.append("  errors: ").append(errors).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
