/*
 * Body-less message for the Firmware GetVersion call; toString returns a fixed string because
 * there are no fields to list.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * The message has no fields; the REST call sends no body. Used as a stored action's message.
 */
@ApiModel(description = "Request Object for GetVersion API for the Firmware model")
public class FirmwareGetVersionRequest  extends CSRModelMessage{


  @Override
  public String toString()  {
    return "class FirmwareGetVersionRequest {\n}\n";
  }
}
