/*
 * Holds one device's acknowledgement of a beacon payload transfer: which payload type it refers
 * to, a bit mask of missing packets, the payload ID it received and the device ID. Each field maps
 * to a capitalised JSON key and is omitted when null. The class stores the values as given and
 * does not interpret the mask or the ID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Beacon PayloadAck response object")
public class BeaconPayloadAck extends CSRModelMessage {

    public enum PayloadTypeEnum {
        CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast,

    };

    private PayloadTypeEnum payloadType = null;
    /**
     * Zero reports full success. Any non-zero value is a mask whose set bits name missing packets
     * numbered 1 to 16, so it fits in 16 bits, and decoding the bits is left to the caller.
     */
    private Integer ackOrNack = null;
    /**
     * The marker 0xFFFF, 65535 in decimal, means no final packet arrived, so it is not a real ID;
     * test for it before treating the value as one.
     */
    private Integer payloadId = null;
    private Integer deviceId = null;

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("PayloadType")
    @ApiModelProperty(value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.", required = false)
    public PayloadTypeEnum getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(PayloadTypeEnum payloadType) {
        this.payloadType = payloadType;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("AckOrNack")
    @ApiModelProperty(value = "0 means success, set bits indicate missing packet numbers 1..16.", required = false)
    public Integer getAckOrNack() {
        return ackOrNack;
    }

    public void setAckOrNack(Integer ackOrNack) {
        this.ackOrNack = ackOrNack;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("PayloadID")
    @ApiModelProperty(value = "Payload ID which was received, or 0xFFFF if no final packet was received.", required = false)
    public Integer getPayloadId() {
        return payloadId;
    }

    public void setPayloadId(Integer payloadId) {
        this.payloadId = payloadId;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(value = "Id of the responding device", required = false)
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconPayloadAck {\n");

        sb.append("  PayloadType: ").append(payloadType).append("\n");
        sb.append("  AckOrNack: ").append(ackOrNack).append("\n");
        sb.append("  PayloadID: ").append(payloadId).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
