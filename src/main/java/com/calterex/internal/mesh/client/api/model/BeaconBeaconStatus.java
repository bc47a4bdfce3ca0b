/*
 * Describes the status one device reports for one beacon type: the type, its transmit interval,
 * mesh wake-up timing, transmit power, battery level and last received payload ID. Each Integer
 * field maps to a capitalised JSON key and is left out when null, so a device reply fills only the
 * fields it sends. Instances make up the list carried by BeaconBeaconStatusResponse.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Beacon BeaconStatus response object")
public class BeaconBeaconStatus extends CSRModelMessage {

    /**
     * By default Jackson writes these by constant name rather than by the numeric codes in the
     * property description, so the JSON carries LTE_direct, not 0x04. The declared order does
     * match those codes, so ordinal() equals the code, for example 0 for the first constant and 5
     * for the last.
     */
    public enum BeaconTypeEnum {
        CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast,

    };

    private BeaconTypeEnum beaconType = null;
    /**
     * Counted in hundredths of a second, so 50 means one transmission every half second and 0
     * stops this beacon type; nothing here checks the documented 0..100 range.
     */
    private Integer beaconInterval = null;
    /**
     * Minutes between mesh wake-ups, documented as at least 1.
     */
    private Integer meshInterval = null;
    /**
     * In units of ten seconds, so 6 keeps the node in the mesh for 60 seconds.
     */
    private Integer meshTime = null;
    /**
     * Signed power in dBm from -127 to +127; the Integer holds any value, because no range check
     * is made.
     */
    private Integer txPower = null;
    private Integer batteryLevel = null;
    private Integer payloadId = null;
    private Integer deviceId = null;

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("BeaconType")
    @ApiModelProperty(value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.", required = false)
    public BeaconTypeEnum getBeaconType() {
        return beaconType;
    }

    public void setBeaconType(BeaconTypeEnum beaconType) {
        this.beaconType = beaconType;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("BeaconInterval")
    @ApiModelProperty(value = "Time between beacon transmissions in 100ths of seconds (0..100). Setting this to 0 stops that beacon type transmitting.", required = false)
    public Integer getBeaconInterval() {
        return beaconInterval;
    }

    public void setBeaconInterval(Integer beaconInterval) {
        this.beaconInterval = beaconInterval;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("MeshInterval")
    @ApiModelProperty(value = "How many minutes between mesh wakeups (1..N).", required = false)
    public Integer getMeshInterval() {
        return meshInterval;
    }

    public void setMeshInterval(Integer meshInterval) {
        this.meshInterval = meshInterval;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("MeshTime")
    @ApiModelProperty(value = "How long node stays as a mesh node (10s of seconds).", required = false)
    public Integer getMeshTime() {
        return meshTime;
    }

    public void setMeshTime(Integer meshTime) {
        this.meshTime = meshTime;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("TXPower")
    @ApiModelProperty(value = "-127..+127 dbM.", required = false)
    public Integer getTXPower() {
        return txPower;
    }

    /**
     * The parameter name differs from the field, but this setter fills txPower, the same field
     * that getTXPower reads and toString prints.
     */
    public void setTXPower(Integer tXPower) {
        this.txPower = tXPower;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("BatteryLevel")
    @ApiModelProperty(value = "0..100 (percent).", required = false)
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("PayloadID")
    @ApiModelProperty(value = "ID of latest received payload for this beacon type, as returned by beacon payload ack.", required = false)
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

    /**
     * Prints the eight fields in declaration order under their JSON key names, with null for any
     * unset one.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconBeaconStatus {\n");

        sb.append("  BeaconType: ").append(beaconType).append("\n");
        sb.append("  BeaconInterval: ").append(beaconInterval).append("\n");
        sb.append("  MeshInterval: ").append(meshInterval).append("\n");
        sb.append("  MeshTime: ").append(meshTime).append("\n");
        sb.append("  TXPower: ").append(txPower).append("\n");
        sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
        sb.append("  PayloadID: ").append(payloadId).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
