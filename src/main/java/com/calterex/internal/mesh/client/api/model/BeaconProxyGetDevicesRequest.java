/*
 * An empty request type for the Beacon_proxy model's GetDevices call. It adds nothing to
 * CSRModelMessage except a toString that is always the same.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * The message has no fields; the REST call sends no body. Used as a stored action's message.
 */
@ApiModel(description = "Request Object for GetDevices API for the Beacon_proxy model")
public class BeaconProxyGetDevicesRequest  extends CSRModelMessage{


  @Override
  public String toString()  {
    return "class BeaconProxyGetDevicesRequest {\n}\n";
  }
}
