/*
 * Holds the body of a PayloadAck request for the Beacon model as three nullable fields, each read
 * and written only through its getter and setter. Jackson serializes each getter under a
 * capitalised JSON key: PayloadType, AckOrNack and PayloadID. Swagger lists all three as required,
 * but nothing in this class checks that they are set before the object is sent. toString prints
 * the same three keys, one per line, with the raw field values.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for PayloadAck API for the Beacon model
 * 
 ****/
@ApiModel(description = "Request Object for PayloadAck API for the Beacon model")
public class BeaconPayloadAckRequest extends CSRModelMessage {

	private PayloadTypeEnum payloadType = null;
	private Integer ackOrNack = null;
	private Integer payloadId = null;
	
	/**
	 * The constants are declared in the same order as the codes in the PayloadType description, so
	 * each ordinal equals its code: CSR is 0, iBeacon is 1, and so on up to Lumicast at 5.
	 * Inserting or reordering constants breaks that match.
	 */
	public enum PayloadTypeEnum {
		CSR,
		iBeacon,
		Eddystone_URL,
		Eddystone_UID,
		LTE_direct,
		Lumicast,
	}
	

	/**
	 * NON_NULL makes Jackson leave PayloadType out of the JSON while the field is still null,
	 * rather than writing a null. Jackson writes the constant's name, such as Eddystone_URL, not
	 * its numeric code.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("PayloadType")
	@ApiModelProperty(required = true, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
	public PayloadTypeEnum getPayloadType() {
		return this.payloadType;
	}
	public void setPayloadType(PayloadTypeEnum payloadType) {
		this.payloadType = payloadType;
	}

	/**
	 * A value of 0 reports that the whole payload arrived. Any other value is a bit mask of
	 * missing packet numbers 1..16, so it fits in 16 bits (at most 65535).
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("AckOrNack")
	@ApiModelProperty(required = true, value = "0 means success, set bits indicate missing packet numbers 1..16.")
	public Integer getAckOrNack() {
		return this.ackOrNack;
	}
	public void setAckOrNack(Integer ackOrNack) {
		this.ackOrNack = ackOrNack;
	}

	/**
	 * 0xFFFF (65535) is the value to send when no final packet was received. This class passes the
	 * value through unchanged.
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("PayloadID")
	@ApiModelProperty(required = true, value = "Payload ID which was received, or 0xFFFF if no final packet was received.")
	public Integer getPayloadId() {
		return this.payloadId;
	}
	public void setPayloadId(Integer payloadId) {
		this.payloadId = payloadId;
	}

	@Override
	public String toString() {
		// Unset fields print as the text null, because StringBuilder.append renders a null Integer
		// or enum that way.
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconPayloadAckRequest {\n");

		sb.append("  PayloadType: ").append(payloadType).append("\n");
		sb.append("  AckOrNack: ").append(ackOrNack).append("\n");
		sb.append("  PayloadID: ").append(payloadId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
