/*
 * Carries the body of a device blacklisting request. It holds a single signature value, which
 * Jackson reads and writes as a JSON array under the name signature.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for taking action pertaining to blacklisting of a device.")
public class BlacklistDeviceRequest extends CSRModelMessage {

	/**
	 * A list of Integers that starts empty rather than null, so a request built without calling
	 * setSignature still sends an empty signature array.
	 */
	private List<Integer> signature = new ArrayList<Integer>();

	/**
	 * Device DHM key encrypted using Gateway's DHM key
	 * 
	 * @return signature
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("signature")
	@ApiModelProperty(required = false, value = "Device DHM key encrypted using Gateway's DHM key")
	public List<Integer> getSignature() {
		return signature;
	}

	public void setSignature(List<Integer> signature) {
		this.signature = signature;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BlacklistDeviceRequest {\n");

		sb.append("  signature: ").append(signature).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
