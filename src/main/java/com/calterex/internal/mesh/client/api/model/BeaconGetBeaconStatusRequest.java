/*
 * Request body naming the one beacon type whose status is wanted, sent under the BeaconType key.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for GetBeaconStatus API for the Beacon model")
public class BeaconGetBeaconStatusRequest extends CSRModelMessage {

    /**
     * Declared in the same order as the codes in the property description, so CSR has ordinal 0
     * and Lumicast has ordinal 5.
     */
    public enum BeaconTypeEnum {
        CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast,

    };

    private BeaconTypeEnum beaconType = null;

    /**
     * The required flag only feeds the API description; the setter accepts null, and the NON_NULL
     * rule then leaves BeaconType out of the request body.
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("BeaconType")
    @ApiModelProperty(value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.", required = true)
    public BeaconTypeEnum getBeaconType() {
        return beaconType;
    }

    public void setBeaconType(BeaconTypeEnum beaconType) {
        this.beaconType = beaconType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconGetBeaconStatusRequest {\n");

        sb.append("  BeaconType: ").append(beaconType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
