package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Beacon SetPayload response object
 */
@ApiModel(description = "The actual Beacon SetPayload response object")
public class BeaconSetPayload extends CSRModelMessage {
	/**
	 * Jackson writes and reads these constants by name by default, so renaming one changes the
	 * JSON value. The declaration order matches the 0x00..0x05 codes in the getter's
	 * documentation, so ordinal() equals the code. Keep the order and add new types at the end.
	 */
	public enum BeaconTypeEnum {
		CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast
	};

	/**
	 * Every field starts null and every getter carries NON_NULL, so unset values are left out of
	 * the JSON rather than sent as null.
	 */
	private Integer payloadId = null;
	private BeaconTypeEnum beaconType = null;
	private Integer payloadOffset = null;
	/**
	 * Starts as an empty list, which NON_NULL still writes as []. Only setPayload(null) drops the
	 * property.
	 */
	private List<Integer> payload = new ArrayList<Integer>();
	private Integer deviceId = null;

	/**
	 * ID of this payload (so beacon can know whether it needs to update).
	 * 
	 * @return payloadId
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("PayloadID")
	@ApiModelProperty(required = false, value = "ID of this payload (so beacon can know whether it needs to update).")
	public Integer getPayloadId() {
		return payloadId;
	}

	public void setPayloadId(Integer payloadId) {
		this.payloadId = payloadId;
	}

	/**
	 * 0x00&#x3D;CSR, 0x01&#x3D;iBeacon, 0x02&#x3D;Eddystone URL, 0x03&#x3D;Eddystone UID, 0x04&#x3D;LTE direct, 0x05&#x3D;Lumicast.
	 * 
	 * @return beaconType
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BeaconType")
	@ApiModelProperty(required = false, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
	public BeaconTypeEnum getBeaconType() {
		return beaconType;
	}

	public void setBeaconType(BeaconTypeEnum beaconType) {
		this.beaconType = beaconType;
	}

	/**
	 * Offset into Payload. If this number is 0..0xBF then it is an offset into the raw advert data. If this number is 0xC0.0xFF then it is an offset into non-advertising data (e.g. crypto information).
	 * 
	 * @return payloadOffset
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("PayloadOffset")
	@ApiModelProperty(required = false, value = "Offset into Payload. If this number is 0..0xBF then it is an offset into the raw advert data. If this number is 0xC0.0xFF then it is an offset into non-advertising data (e.g. crypto information).")
	public Integer getPayloadOffset() {
		// 0..0xBF (0..191) addresses raw advert data and 0xC0..0xFF (192..255) addresses
		// non-advertising data. Nothing in this class checks the range.
		return payloadOffset;
	}

	public void setPayloadOffset(Integer payloadOffset) {
		this.payloadOffset = payloadOffset;
	}

	/**
	 * Payload data - up to 4 bytes total (segmented)
	 * 
	 * @return payload
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("Payload")
	@ApiModelProperty(required = false, value = "Payload data - up to 4 bytes total (segmented)")
	public List<Integer> getPayload() {
		// Returns the stored list itself, so a caller's changes show up in this object.
		return payload;
	}

	public void setPayload(List<Integer> payload) {
		this.payload = payload;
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
		sb.append("class BeaconSetPayload {\n");

		sb.append("  PayloadID: ").append(payloadId).append("\n");
		sb.append("  BeaconType: ").append(beaconType).append("\n");
		sb.append("  PayloadOffset: ").append(payloadOffset).append("\n");
		sb.append("  Payload: ").append(payload).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
