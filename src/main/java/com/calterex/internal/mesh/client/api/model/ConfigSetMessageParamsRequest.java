/*
 * Bundles the three tuning values of a Config SetMessageParams request: the transmit queue limit
 * and the repeat counts for relayed and locally sent messages. Each value is a nullable Integer
 * behind an annotated getter that fixes its capitalised JSON name. toString lists all three under
 * the same names.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetMessageParams API for the Config model")
public class ConfigSetMessageParamsRequest extends CSRModelMessage {

	/**
	 * All three fields start null, and the NON_NULL rule on each getter drops an unset value from
	 * the JSON. A caller must therefore set every field the Swagger model marks required, since
	 * this class does not check.
	 */
	private Integer txQueueSize = null;

	private Integer relayRepeatCount = null;

	private Integer deviceRepeatCount = null;

	/**
	 * Max number of messages in transmit queue.
	 *
	 * @return txQueueSize
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("TxQueueSize")
	@ApiModelProperty(required = true, value = "Max number of messages in transmit queue.")
	public Integer getTxQueueSize() {
		return txQueueSize;
	}

	public void setTxQueueSize(Integer txQueueSize) {
		this.txQueueSize = txQueueSize;
	}

	/**
	 * Number of times to transmit a relayed message.
	 *
	 * @return relayRepeatCount
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("RelayRepeatCount")
	@ApiModelProperty(required = true, value = "Number of times to transmit a relayed message.")
	public Integer getRelayRepeatCount() {
		return relayRepeatCount;
	}

	public void setRelayRepeatCount(Integer relayRepeatCount) {
		this.relayRepeatCount = relayRepeatCount;
	}

	/**
	 * Number of times to transmit a message from this device.
	 *
	 * @return deviceRepeatCount
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("DeviceRepeatCount")
	@ApiModelProperty(required = true, value = "Number of times to transmit a message from this device.")
	public Integer getDeviceRepeatCount() {
		return deviceRepeatCount;
	}

	public void setDeviceRepeatCount(Integer deviceRepeatCount) {
		this.deviceRepeatCount = deviceRepeatCount;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("class ConfigSetMessageParamsRequest {\n");

		// StringBuilder prints a null Integer as the text "null", so unset values stay visible in
		// the output.
		sb.append("  TxQueueSize: ").append(txQueueSize).append("\n");
		sb.append("  RelayRepeatCount: ").append(relayRepeatCount).append("\n");
		sb.append("  DeviceRepeatCount: ").append(deviceRepeatCount).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
