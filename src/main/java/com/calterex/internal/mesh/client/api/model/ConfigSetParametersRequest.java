package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Five radio settings, each null until set and dropped from the JSON while null, though all are
 * marked required. Their bit widths differ, and no setter here checks them.
 */
@ApiModel(description = "Request Object for SetParameters API for the Config model")
public class ConfigSetParametersRequest extends CSRModelMessage {

	private Integer txInterval = null;

	private Integer txDuration = null;

	private Integer rxDutyCycle = null;

	private Integer txPower = null;

	private Integer timeToLive = null;

	/**
	 * The transmit interval for this device. The TxInterval field is a 16-bit
	 * unsigned integer in milliseconds that determines the interval between
	 * transmitting messages.
	 *
	 * @return txInterval
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("TxInterval")
	@ApiModelProperty(required = true, value = "The transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.")
	public Integer getTxInterval() {
		return txInterval;
	}

	/**
	 * TxInterval is 16-bit unsigned milliseconds, so 0 to 65535; a value of 1000 spaces
	 * transmissions one second apart.
	 */
	public void setTxInterval(Integer txInterval) {
		this.txInterval = txInterval;
	}

	/**
	 * How long a single transmission should occur for. The TxDuration, or
	 * transmit duration field is a 16-bit unsigned integer in milliseconds that
	 * determines the duration of transmission for a single message.
	 *
	 * @return txDuration
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("TxDuration")
	@ApiModelProperty(required = true, value = "How long a single transmission should occur for. The TxDuration, or transmit duration field is a 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.")
	public Integer getTxDuration() {
		return txDuration;
	}

	/**
	 * TxDuration is also 16-bit unsigned milliseconds, 0 to 65535, and covers the transmission of
	 * a single message.
	 */
	public void setTxDuration(Integer txDuration) {
		this.txDuration = txDuration;
	}

	/**
	 * How much time this device listens for messages. The RxDutyCycle, or
	 * receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a
	 * second that determines how often the device listens for CSRmesh messages.
	 * Note: The value 0x00 implies that the device does not listen for
	 * messages. The value 0xFF implies that the device continuously listens for
	 * messages.
	 *
	 * @return rxDutyCycle
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("RxDutyCycle")
	@ApiModelProperty(required = true, value = "How much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages. Note: The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.")
	public Integer getRxDutyCycle() {
		return rxDutyCycle;
	}

	/**
	 * RxDutyCycle is 8-bit unsigned in 1/255ths of a second: 0 means never listening, 255 means
	 * always, and 51 gives 51/255 = 0.2 s.
	 */
	public void setRxDutyCycle(Integer rxDutyCycle) {
		this.rxDutyCycle = rxDutyCycle;
	}

	/**
	 * How loud the device transmits messages. The TxPower, or transmit power
	 * field is an 8-bit signed integer in decibels that determines the radio
	 * transmit power for a device.
	 *
	 * @return txPower
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("TxPower")
	@ApiModelProperty(required = true, value = "How loud the device transmits messages. The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.")
	public Integer getTxPower() {
		return txPower;
	}

	/**
	 * TxPower is 8-bit signed decibels, so -128 to 127; unlike the other fields it may be
	 * negative.
	 */
	public void setTxPower(Integer txPower) {
		this.txPower = txPower;
	}

	/**
	 * The initial default time to live for messages. The TimeToLive field is an
	 * 8-bit unsigned integer that determines the default value for the TTL
	 * packet field in an MTL packet.
	 *
	 * @return timeToLive
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("TimeToLive")
	@ApiModelProperty(required = true, value = "The initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.")
	public Integer getTimeToLive() {
		return timeToLive;
	}

	/**
	 * TimeToLive is 8-bit unsigned, 0 to 255, and sets the default TTL field of outgoing packets.
	 */
	public void setTimeToLive(Integer timeToLive) {
		this.timeToLive = timeToLive;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("class ConfigSetParametersRequest {\n");

		sb.append("  TxInterval: ").append(txInterval).append("\n");
		sb.append("  TxDuration: ").append(txDuration).append("\n");
		sb.append("  RxDutyCycle: ").append(rxDutyCycle).append("\n");
		sb.append("  TxPower: ").append(txPower).append("\n");
		sb.append("  TimeToLive: ").append(timeToLive).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
