package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Beacon Types response object
 */
@ApiModel(description = "The actual Beacon Types response object")
public class BeaconTypes extends CSRModelMessage {

	/**
	 * A plain Integer bit mask, not an enum. Type code n from the sibling enums maps to bit 1<<n.
	 * For example, CSR plus Eddystone UID is 0x01 | 0x08 = 0x09.
	 */
	private Integer beaconType = null;
	/**
	 * Percent, 0..100.
	 */
	private Integer batteryLevel = null;
	/**
	 * Units of 10 s, rounded down, so 25 seconds reads as 2. 0xFFFF (65535) means nothing has been
	 * received since the proxy started. A value sent direct from a beacon is always 0.
	 */
	private Integer timeSinceLastMessage = null;
	/**
	 * Tells apart entries when a response lists several devices.
	 */
	private Integer deviceId = null;

	/**
	 * 0x01&#x3D;CSR, 0x02&#x3D;iBeacon, 0x04&#x3D;Eddystone URL, 0x08&#x3D;Eddystone UID, 0x10&#x3D;LTE direct, 0x20&#x3D;Lumicast.
	 * 
	 * @return beaconType
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BeaconType")
	@ApiModelProperty(required = false, value = "0x01=CSR, 0x02=iBeacon, 0x04=Eddystone URL, 0x08=Eddystone UID, 0x10=LTE direct, 0x20=Lumicast.")
	public Integer getBeaconType() {
		return beaconType;
	}

	public void setBeaconType(Integer beaconType) {
		this.beaconType = beaconType;
	}

	/**
	 * 0..100 (percent)
	 * 
	 * @return batteryLevel
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BatteryLevel")
	@ApiModelProperty(required = false, value = "0..100 (percent)")
	public Integer getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(Integer batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * Time in 10s of seconds since last message received. 0 means message received less than 10 seconds ago, 1 means 10..19 seconds and so on. The special value 0xFFFF means no messages have been received from this beacon since the proxy was last started. If this message is received direct from a beacon rather than from a proxy, this field will always be 0.
	 * 
	 * @return timeSinceLastMessage
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("TimeSinceLastMessage")
	@ApiModelProperty(required = false, value = "Time in 10s of seconds since last message received. 0 means message received less than 10 seconds ago, 1 means 10..19 seconds and so on. The special value 0xFFFF means no messages have been received from this beacon since the proxy was last started. If this message is received direct from a beacon rather than from a proxy, this field will always be 0.")
	public Integer getTimeSinceLastMessage() {
		return timeSinceLastMessage;
	}

	public void setTimeSinceLastMessage(Integer timeSinceLastMessage) {
		this.timeSinceLastMessage = timeSinceLastMessage;
	}

	/**
	 * Id of the responding device
	 * 
	 * @return deviceId
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("DeviceID")
	@ApiModelProperty(required = false, value = "Id of the responding device")
	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconTypes {\n");

		sb.append("  BeaconType: ").append(beaconType).append("\n");
		sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
		sb.append("  TimeSinceLastMessage: ").append(timeSinceLastMessage).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
