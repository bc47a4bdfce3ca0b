/*
 * Reports the state of one asset as returned by a device. It holds the same interval,
 * side-effects, destination, transmit power, announce count and announce interval fields that
 * AssetSetStateRequest sends, plus the DeviceID of the device that answered. All fields are
 * nullable Integers documented as optional, and any field left null is dropped from the JSON by
 * @JsonInclude(NON_NULL). AssetStateResponse collects these in its state list, so one response can
 * hold several entries, each tagged with its DeviceID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Asset State response object.
 * 
 */
@ApiModel(description = "The actual Asset State response object")
public class AssetState extends CSRModelMessage {

    /**
     * Field order and JSON keys mirror AssetSetStateRequest. Code that copies values between the
     * two classes must keep the keys in step whenever either class changes.
     */
    private Integer interval = null;
    private Integer sideEffects = null;
    private Integer toDestinationId = null;
    private Integer txPower = null;
    private Integer numAnnounces = null;
    private Integer announceInterval = null;
    /**
     * The only field not present in the request class; it identifies which device produced this
     * entry.
     */
    private Integer deviceId = null;

    /**
     * Interval between asset broadcasts
     * 
     * 
     * @return interval
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(required = false, value = "Interval between asset broadcasts")
    public Integer getInterval() {
	return interval;
    }

    public void setInterval(Integer interval) {
	this.interval = interval;
    }

    /**
     * Side effects for this asset
     * 
     * 
     * @return sideEffects
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("SideEffects")
    @ApiModelProperty(required = false, value = "Side effects for this asset")
    public Integer getSideEffects() {
	return sideEffects;
    }

    public void setSideEffects(Integer sideEffects) {
	this.sideEffects = sideEffects;
    }

    /**
     * Asset announce destination
     * 
     * 
     * @return toDestinationId
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("ToDestinationID")
    @ApiModelProperty(required = false, value = "Asset announce destination")
    public Integer getToDestinationId() {
	// Returns null when the device omitted ToDestinationID, so callers must check for null before
	// unboxing.
	return toDestinationId;
    }

    public void setToDestinationId(Integer toDestinationId) {
	this.toDestinationId = toDestinationId;
    }

    /**
     * Asset TxPower
     * 
     * 
     * @return txPower
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("TxPower")
    @ApiModelProperty(required = false, value = "Asset TxPower")
    public Integer getTxPower() {
	return txPower;
    }

    public void setTxPower(Integer txPower) {
	this.txPower = txPower;
    }

    /**
     * Number of times to send announce
     * 
     * 
     * @return numAnnounces
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("NumAnnounces")
    @ApiModelProperty(required = false, value = "Number of times to send announce")
    public Integer getNumAnnounces() {
	return numAnnounces;
    }

    public void setNumAnnounces(Integer numAnnounces) {
	this.numAnnounces = numAnnounces;
    }

    /**
     * Time between announce repeats
     * 
     * 
     * @return announceInterval
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("AnnounceInterval")
    @ApiModelProperty(required = false, value = "Time between announce repeats")
    public Integer getAnnounceInterval() {
	return announceInterval;
    }

    public void setAnnounceInterval(Integer announceInterval) {
	this.announceInterval = announceInterval;
    }

    /**
     * Id of the responding device
     * 
     * 
     * @return deviceId
     **/
    @JsonInclude(value = Include.NON_NULL)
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
	// Prints all seven fields in declaration order, ending with DeviceID. If only DeviceID is set,
	// to 3, the first six lines read null and the last reads "  DeviceID: 3".
	StringBuilder sb = new StringBuilder();
	sb.append("class AssetState {\n");

	sb.append("  Interval: ").append(interval).append("\n");
	sb.append("  SideEffects: ").append(sideEffects).append("\n");
	sb.append("  ToDestinationID: ").append(toDestinationId).append("\n");
	sb.append("  TxPower: ").append(txPower).append("\n");
	sb.append("  NumAnnounces: ").append(numAnnounces).append("\n");
	sb.append("  AnnounceInterval: ").append(announceInterval).append("\n");
	sb.append("  DeviceID: ").append(deviceId).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
