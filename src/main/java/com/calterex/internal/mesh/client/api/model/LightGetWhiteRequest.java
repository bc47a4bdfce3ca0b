/*
 * Body-less message for the Light model GetWhite call; toString returns a fixed string since no
 * fields exist.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * The message has no fields; the REST call sends no body. Used as a stored action's message.
 */
@ApiModel(description = "Request Object for GetWhite API for the Light model")
public class LightGetWhiteRequest  extends CSRModelMessage{


  @Override
  public String toString()  {
    return "class LightGetWhiteRequest {\n}\n";
  }
}
