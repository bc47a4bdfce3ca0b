package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for SetPayload API for the Beacon model
 */
@ApiModel(description = "Request Object for SetPayload API for the Beacon model")
public class BeaconSetPayloadRequest extends CSRModelMessage {
	/**
	 * This enum is separate from BeaconSetPayload.BeaconTypeEnum, although the constants match.
	 * Moving a value between the two needs a name or ordinal mapping. The order follows the
	 * 0x00..0x05 codes.
	 */
	public enum BeaconTypeEnum {
		CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast
	};

	/**
	 * Unlike the response object there is no DeviceID here. Null fields are omitted from the JSON.
	 */
	private Integer payloadId = null;
	private BeaconTypeEnum beaconType = null;
	private Integer payloadOffset = null;
	/**
	 * Payload is marked required in the API model, but only the empty-list default keeps it
	 * present: it is sent as [] unless set to null. Nothing here checks the four-byte limit.
	 */
	private List<Integer> payload = new ArrayList<Integer>();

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
	@ApiModelProperty(required = true, value = "Payload data - up to 4 bytes total (segmented)")
	public List<Integer> getPayload() {
		return payload;
	}

	public void setPayload(List<Integer> payload) {
		this.payload = payload;
	}

	/**
	 * Labels follow the JSON property names, and null fields print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconSetPayloadRequest {\n");

		sb.append("  PayloadID: ").append(payloadId).append("\n");
		sb.append("  BeaconType: ").append(beaconType).append("\n");
		sb.append("  PayloadOffset: ").append(payloadOffset).append("\n");
		sb.append("  Payload: ").append(payload).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
