/*
 * Carries one asset announcement reported by a device: its transmit power, broadcast interval,
 * side-effects value and the id of the responding device, all as nullable Integers. Each getter's
 * @JsonProperty gives the capitalised JSON key, and @JsonInclude(NON_NULL) leaves out any field
 * that is still null. A partly filled announcement therefore serializes only what was set.
 * AssetAnnounceResponse holds a list of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Asset Announce response object.
 * 
 */
@ApiModel(description = "The actual Asset Announce response object")
public class AssetAnnounce extends CSRModelMessage {

    /**
     * Boxed so that an unreported field stays null and is omitted from the JSON rather than sent
     * as 0. Unboxing a null getter result into an int throws NullPointerException, so callers must
     * check first.
     */
    private Integer txPower = null;
    private Integer interval = null;
    private Integer sideEffects = null;
    private Integer deviceId = null;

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
	// Prints the fields in declaration order, using the JSON key names as labels, with unset
	// fields shown as null. For example, setting only TxPower to 4 yields "  TxPower: 4" followed
	// by three lines that end in null.
	StringBuilder sb = new StringBuilder();
	sb.append("class AssetAnnounce {\n");

	sb.append("  TxPower: ").append(txPower).append("\n");
	sb.append("  Interval: ").append(interval).append("\n");
	sb.append("  SideEffects: ").append(sideEffects).append("\n");
	sb.append("  DeviceID: ").append(deviceId).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
