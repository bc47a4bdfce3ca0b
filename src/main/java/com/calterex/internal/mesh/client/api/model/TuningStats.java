/*
 * Holds one part of a device's tuning statistics reply: a part number, up to two neighbour entries
 * and the responding device id. Each neighbour entry is an id, an average sighting rate and an
 * average RSSI. A reply can span several parts, so TuningStatsResponse keeps a list of these
 * objects. All fields are raw nullable Integers passed through unchanged, and any that is still
 * null is left out of the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Tuning Stats response object")

public class TuningStats extends CSRModelMessage {

    /**
     * Part number (0..31). Bit 7 means more to come
     */

    private Integer partNumber = null;

    /**
     * ID of first neighbour in this message
     */

    private Integer neighbourId1 = null;

    /**
     * Average rate neighbour 1 is seen, 6.2 fixed point format, 0..63.75
     */

    private Integer neighbourRate1 = null;

    /**
     * Average RSSI of neighbour 1
     */

    private Integer neighbourRssi1 = null;

    /**
     * ID of second neighbour in this message
     */

    private Integer neighbourId2 = null;

    /**
     * Average rate neighbour 2 is seen, 6.2 fixed point format, 0..63.75
     */

    private Integer neighbourRate2 = null;

    /**
     * Average RSSI of neighbour 2
     */

    private Integer neighbourRssi2 = null;

    /**
     * Id of the responding device
     */

    private Integer deviceId = null;

    /**
     * The raw value mixes two things: bit 7 (0x80) flags that more parts follow, and the low bits
     * hold the part number 0..31. For example, 130 (0x82) is part 2 with more to come, while 2 is
     * part 2 and the last. This getter returns the combined value without splitting it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("PartNumber")
    @ApiModelProperty(required = false, value = "Part number (0..31). Bit 7 means more to come")
    public Integer getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(Integer partNumber) {
        this.partNumber = partNumber;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourId1")
    @ApiModelProperty(required = false, value = "ID of first neighbour in this message")
    public Integer getNeighbourId1() {
        return neighbourId1;
    }

    public void setNeighbourId1(Integer neighbourId1) {
        this.neighbourId1 = neighbourId1;
    }

    /**
     * The rate is fixed point with two fractional bits, so the real rate is the raw value divided
     * by 4. Raw 10 gives 2.5, and raw 255 gives the stated maximum of 63.75. The value is returned
     * raw, so callers must do the division.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRate1")
    @ApiModelProperty(required = false, value = "Average rate neighbour 1 is seen, 6.2 fixed point format, 0..63.75")
    public Integer getNeighbourRate1() {
        return neighbourRate1;
    }

    public void setNeighbourRate1(Integer neighbourRate1) {
        this.neighbourRate1 = neighbourRate1;
    }

    /**
     * Returned exactly as the device reported it, with no unit or sign conversion applied.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRssi1")
    @ApiModelProperty(required = false, value = "Average RSSI of neighbour 1")
    public Integer getNeighbourRssi1() {
        return neighbourRssi1;
    }

    public void setNeighbourRssi1(Integer neighbourRssi1) {
        this.neighbourRssi1 = neighbourRssi1;
    }

    /**
     * The second neighbour slot has the same layout as the first. Each of its three fields stays
     * null until set and is then absent from JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourId2")
    @ApiModelProperty(required = false, value = "ID of second neighbour in this message")
    public Integer getNeighbourId2() {
        return neighbourId2;
    }

    public void setNeighbourId2(Integer neighbourId2) {
        this.neighbourId2 = neighbourId2;
    }

    /**
     * Decoded the same way as NeighbourRate1: raw 4 means a rate of 1.0.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRate2")
    @ApiModelProperty(required = false, value = "Average rate neighbour 2 is seen, 6.2 fixed point format, 0..63.75")
    public Integer getNeighbourRate2() {
        return neighbourRate2;
    }

    public void setNeighbourRate2(Integer neighbourRate2) {
        this.neighbourRate2 = neighbourRate2;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRssi2")
    @ApiModelProperty(required = false, value = "Average RSSI of neighbour 2")
    public Integer getNeighbourRssi2() {
        return neighbourRssi2;
    }

    public void setNeighbourRssi2(Integer neighbourRssi2) {
        this.neighbourRssi2 = neighbourRssi2;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Prints the part number and both neighbour triples raw, without splitting the part flag or
     * scaling the rates.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningStats {\n");
        sb.append("  PartNumber: ").append(partNumber).append("\n");
        sb.append("  NeighbourId1: ").append(neighbourId1).append("\n");
        sb.append("  NeighbourRate1: ").append(neighbourRate1).append("\n");
        sb.append("  NeighbourRssi1: ").append(neighbourRssi1).append("\n");
        sb.append("  NeighbourId2: ").append(neighbourId2).append("\n");
        sb.append("  NeighbourRate2: ").append(neighbourRate2).append("\n");
        sb.append("  NeighbourRssi2: ").append(neighbourRssi2).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
