/*
 * Request body for the tracker proximity configuration call, carrying seven integer settings:
 * three signal thresholds that bound the zones, a cache expiry in seconds, an offset and a factor
 * used in a delay computation, and a report destination ID. Each is written under its capitalised
 * JSON key and left out when null. The defaults named in the accessor docs are not applied by this
 * class; every field starts null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetProximityConfig API for the Tracker model
 **/

@ApiModel(description = "Request Object for SetProximityConfig API for the Tracker model")
public class TrackerSetProximityConfigRequest extends CSRModelMessage {

    /**
     * Values are signed dBm, so stronger signals are the less negative numbers; with the
     * documented defaults the thresholds run -60, -83, -100 from zone 0 to zone 2.
     */
    private Integer zone0RssiThreshold = null;
    private Integer zone1RssiThreshold = null;
    private Integer zone2RssiThreshold = null;
    /**
     * Seconds; the documented default of 600 equals ten minutes.
     */
    private Integer cacheDeleteInterval = null;
    /**
     * Paired with delayFactor; this class only stores the two numbers and does no arithmetic with
     * them.
     */
    private Integer delayOffset = null;
    private Integer delayFactor = null;
    /**
     * A value of 0 is a valid setting here, the documented default, and is distinct from null,
     * which leaves ReportDest out of the request instead of sending 0.
     */
    private Integer reportDest = null;

    /**
     * Threshold in dBm for Zone 0 (signed). Default -60
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Zone0RssiThreshold")
    @ApiModelProperty(value = "Threshold in dBm for Zone 0  (signed). Default -60", required = true)
    public Integer getZone0RssiThreshold() {
        return zone0RssiThreshold;
    }
    public void setZone0RssiThreshold(Integer zone0RssiThreshold) {
        // No check that zone thresholds are ordered or within any range; whatever Integer is
        // passed is sent.
        this.zone0RssiThreshold = zone0RssiThreshold;
    }

    /**
     * Threshold in dBm for Zone 1 (signed). Default -83
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Zone1RssiThreshold")
    @ApiModelProperty(value = "Threshold in dBm for Zone 1 (signed). Default -83", required = true)
    public Integer getZone1RssiThreshold() {
        return zone1RssiThreshold;
    }
    public void setZone1RssiThreshold(Integer zone1RssiThreshold) {
        // Autoboxing lets callers pass an int literal such as -83 directly.
        this.zone1RssiThreshold = zone1RssiThreshold;
    }

    /**
     * Threshold in dBm for Zone 2 (signed). Default -100
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Zone2RssiThreshold")
    @ApiModelProperty(value = "Threshold in dBm for Zone 2 (signed). Default -100", required = true)
    public Integer getZone2RssiThreshold() {
        return zone2RssiThreshold;
    }
    public void setZone2RssiThreshold(Integer zone2RssiThreshold) {
        this.zone2RssiThreshold = zone2RssiThreshold;
    }

    /**
     * How long until cached entry is deleted (seconds). Default 600
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("CacheDeleteInterval")
    @ApiModelProperty(value = "How long until cached entry is deleted (seconds). Default 600", required = true)
    public Integer getCacheDeleteInterval() {
        return cacheDeleteInterval;
    }
    public void setCacheDeleteInterval(Integer cacheDeleteInterval) {
        this.cacheDeleteInterval = cacheDeleteInterval;
    }

    /**
     * Offset value for RSSI to delay computation. Default 60
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DelayOffset")
    @ApiModelProperty(value = "Offset value for RSSI to delay computation. Default 60", required = true)
    public Integer getDelayOffset() {
        return delayOffset;
    }
    public void setDelayOffset(Integer delayOffset) {
        this.delayOffset = delayOffset;
    }

    /**
     * Factor for RSSI to delay computation. Default 30
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DelayFactor")
    @ApiModelProperty(value = "Factor for RSSI to delay computation. Default 30", required = true)
    public Integer getDelayFactor() {
        return delayFactor;
    }
    public void setDelayFactor(Integer delayFactor) {
        this.delayFactor = delayFactor;
    }

    /**
     * Destination ID to which asset reports will be sent. Default 0
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ReportDest")
    @ApiModelProperty(value = "Destination ID to which asset reports will be sent. Default 0 ", required = true)
    public Integer getReportDest() {
        return reportDest;
    }
    public void setReportDest(Integer reportDest) {
        this.reportDest = reportDest;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TrackerSetProximityConfigRequest {\n");

        // Labels reproduce the JSON keys, so a logged request lists all seven settings with null
        // for any not set.
        sb.append("  Zone0RssiThreshold: ").append(zone0RssiThreshold).append("\n");
        sb.append("  Zone1RssiThreshold: ").append(zone1RssiThreshold).append("\n");
        sb.append("  Zone2RssiThreshold: ").append(zone2RssiThreshold).append("\n");
        sb.append("  CacheDeleteInterval: ").append(cacheDeleteInterval).append("\n");
        sb.append("  DelayOffset: ").append(delayOffset).append("\n");
        sb.append("  DelayFactor: ").append(delayFactor).append("\n");
        sb.append("  ReportDest: ").append(reportDest).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
