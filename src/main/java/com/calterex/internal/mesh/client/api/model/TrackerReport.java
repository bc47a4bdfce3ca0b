/*
 * One tracker report entry for an asset, with the same six fields as TrackerFound: asset device
 * ID, RSSI, zone, seconds since last seen, side effects and the responding device's ID.
 * TrackerReportResponse carries a list of these under the report key. Each field is a nullable
 * Integer with a capitalised JSON key, omitted from output when null, and toString echoes those
 * keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual report response object Tracker
 **/

@ApiModel(description = "The actual Tracker Report response object")
public class TrackerReport extends CSRModelMessage {

    private Integer assetDeviceId = null;
    /**
     * getrssi and setrssi both resolve to the Jackson property rssi, which the getter annotation
     * renames to RSSI, so the one key is used in both directions.
     */
    private Integer rssi = null;
    /**
     * Meant to hold 0, 1 or 2 per the accessor docs; the setter accepts any Integer including
     * null.
     */
    private Integer zone = null;
    /**
     * Unboxing a null value from getAgeSeconds throws, so consumers should check for null before
     * arithmetic.
     */
    private Integer ageSeconds = null;
    private Integer sideEffects = null;
    /**
     * The responding device, as opposed to assetDeviceId which names the asset being reported on.
     */
    private Integer deviceId = null;

    /**
     * Device ID  of this asset
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("AssetDeviceID")
    @ApiModelProperty(value = "Device ID of this asset", required = false)
    public Integer getAssetDeviceId() {
        return assetDeviceId;
    }
    public void setAssetDeviceId(Integer assetDeviceId) {
        this.assetDeviceId = assetDeviceId;
    }

    /**
     * RSSI  of ASSET_ANNOUNCE
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("RSSI")
    @ApiModelProperty(value = "RSSI  of ASSET_ANNOUNCE", required = false)
    public Integer getrssi() {
        return rssi;
    }
    public void setrssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * Zone: 0=Immediate 1=Near 2=Distant
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Zone")
    @ApiModelProperty(value = "Zone: 0=Immediate 1=Near 2=Distant", required = false)
    public Integer getZone() {
        return zone;
    }
    public void setZone(Integer zone) {
        this.zone = zone;
    }

    /**
     * How long since last seen
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("AgeSeconds")
    @ApiModelProperty(value = "How long since last seen", required = false)
    public Integer getAgeSeconds() {
        return ageSeconds;
    }
    public void setAgeSeconds(Integer ageSeconds) {
        this.ageSeconds = ageSeconds;
    }

    /**
     * Side effects for this asset
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("SideEffects")
    @ApiModelProperty(value = "Side effects for this asset", required = false)
    public Integer getSideEffects() {
        return sideEffects;
    }
    public void setSideEffects(Integer sideEffects) {
        this.sideEffects = sideEffects;
    }

    /**
     * Id  of the responding device
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(value = "Id of the responding device", required = false)
    public Integer getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TrackerReport {\n");

        sb.append("  AssetDeviceID: ").append(assetDeviceId).append("\n");
        sb.append("  RSSI: ").append(rssi).append("\n");
        sb.append("  Zone: ").append(zone).append("\n");
        sb.append("  AgeSeconds: ").append(ageSeconds).append("\n");
        sb.append("  SideEffects: ").append(sideEffects).append("\n");
        // Each line uses the JSON key as label, and a field never set prints as null.
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
