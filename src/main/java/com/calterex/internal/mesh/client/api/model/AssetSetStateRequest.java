/*
 * Request body for setting an asset's state: broadcast interval, side effects, the destination id
 * for announcements, transmit power, how many announces to send and the time between them. A
 * caller fills the fields through the setters, and Jackson writes each non-null one under its
 * capitalised key. Unlike the response models, it has no DeviceID. AssetState has the same six
 * fields plus DeviceID, so a state read back can be compared field by field with what was sent.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetState API for the Asset model.
 * 
 */
@ApiModel(description = "Request Object for SetState API for the Asset model")
public class AssetSetStateRequest extends CSRModelMessage {

    /**
     * All six fields start null even though Swagger marks them required. Nothing in this class
     * enforces that, so a field that is never set is simply missing from the serialized request.
     */
    private Integer interval = null;
    private Integer sideEffects = null;
    /**
     * Written under the key ToDestinationID, the same key used by this field in AssetState.
     */
    private Integer toDestinationId = null;
    private Integer txPower = null;
    /**
     * NumAnnounces and AnnounceInterval are independent values here. The class neither relates
     * them nor checks their ranges, so any Integer, including zero or a negative number, is passed
     * through as given.
     */
    private Integer numAnnounces = null;
    private Integer announceInterval = null;

    /**
     * Interval between asset broadcasts
     * 
     * 
     * @return interval
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(required = true, value = "Interval between asset broadcasts")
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
    @ApiModelProperty(required = true, value = "Side effects for this asset")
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
    @ApiModelProperty(required = true, value = "Asset announce destination")
    public Integer getToDestinationId() {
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
    @ApiModelProperty(required = true, value = "Asset TxPower")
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
    @ApiModelProperty(required = true, value = "Number of times to send announce")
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
    @ApiModelProperty(required = true, value = "Time between announce repeats")
    public Integer getAnnounceInterval() {
	return announceInterval;
    }

    public void setAnnounceInterval(Integer announceInterval) {
	this.announceInterval = announceInterval;
    }

    @Override
    public String toString() {
	// Uses the JSON key names as labels, so a logged request can be matched to the wire payload.
	// For example, an interval of 10 appears as "  Interval: 10".
	StringBuilder sb = new StringBuilder();
	sb.append("class AssetSetStateRequest {\n");

	sb.append("  Interval: ").append(interval).append("\n");
	sb.append("  SideEffects: ").append(sideEffects).append("\n");
	sb.append("  ToDestinationID: ").append(toDestinationId).append("\n");
	sb.append("  TxPower: ").append(txPower).append("\n");
	sb.append("  NumAnnounces: ").append(numAnnounces).append("\n");
	sb.append("  AnnounceInterval: ").append(announceInterval).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
