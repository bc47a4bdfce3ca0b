/*
 * Request body naming the one payload type to fetch, sent under the PayloadType key, with a
 * one-line toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for GetPayload API for the Beacon model")
public class BeaconGetPayloadRequest extends CSRModelMessage {

    /**
     * Same constants and order as the beacon type enums, yet a separate type, so converting
     * between them needs valueOf on the name or an ordinal lookup.
     */
    public enum PayloadTypeEnum {
        CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast,

    };

    private PayloadTypeEnum payloadType = null;

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("PayloadType")
    @ApiModelProperty(value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x4=LTE direct, 0x5=Lumicast.", required = true)
    public PayloadTypeEnum getPayloadType() {
        return payloadType;
    }

    /**
     * Makes no null or range check; a null type is left out of the JSON by the NON_NULL rule on
     * the getter.
     */
    public void setPayloadType(PayloadTypeEnum payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconGetPayloadRequest {\n");

        sb.append("  PayloadType: ").append(payloadType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
