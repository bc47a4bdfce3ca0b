/*
 * An empty request type for the Config model's DiscoverDevice call. It adds nothing to
 * CSRModelMessage except a toString that is always the same.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * The message has no fields; the REST call sends no body. Used as a stored action's message.
 */
@ApiModel(description = "Request Object for DiscoverDevice API for the Config model")
public class ConfigDiscoverDeviceRequest  extends CSRModelMessage{


  @Override
  public String toString()  {
    return "class ConfigDiscoverDeviceRequest {\n}\n";
  }
}
