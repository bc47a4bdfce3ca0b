/*
 * Builds the body of a Beacon SetStatus call: which beacon type to configure, how often it
 * transmits, the mesh wake-up timing and the transmit power. All five fields are nullable and
 * start as null, and Jackson binds each under the capitalised name in its JsonProperty. A field
 * still null is left out of the JSON by NON_NULL even though the Swagger model marks every one
 * required, so callers need to set all five before sending.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetStatus API for the Beacon model
 */
@ApiModel(description = "Request Object for SetStatus API for the Beacon model")
public class BeaconSetStatusRequest extends CSRModelMessage {
	/**
	 * Constants are declared in the order of the numeric codes listed on getBeaconType, so
	 * ordinal() matches that list; for example, Eddystone_UID has ordinal 3.
	 */
	public enum BeaconTypeEnum {
		CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast
	};

	private BeaconTypeEnum beaconType = null;
	/**
	 * Hundredths of a second between transmissions, in the range 0..100: 50 means one transmission
	 * every 0.5 s, 100 means one per second, and 0 silences this beacon type.
	 */
	private Integer beaconInterval = null;
	private Integer meshInterval = null;
	/**
	 * Units of ten seconds: a value of 6 keeps the node meshing for 60 seconds.
	 */
	private Integer meshTime = null;
	/**
	 * Signed dBm in the range -127..+127; the setter stores any Integer without checking this
	 * range.
	 */
	private Integer txPower = null;

	/**
	 * 0x00&#x3D;CSR, 0x01&#x3D;iBeacon, 0x02&#x3D;Eddystone URL, 0x03&#x3D;Eddystone UID, 0x04&#x3D;LTE direct, 0x05&#x3D;Lumicast.
	 * 
	 * @return beaconType
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BeaconType")
	@ApiModelProperty(required = true, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
	public BeaconTypeEnum getBeaconType() {
		return beaconType;
	}

	public void setBeaconType(BeaconTypeEnum beaconType) {
		this.beaconType = beaconType;
	}

	/**
	 * Time between beacon transmissions in 100ths of seconds (0..100). Setting this to 0 stops that beacon type transmitting.
	 * 
	 * @return beaconInterval
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("BeaconInterval")
	@ApiModelProperty(required = true, value = "Time between beacon transmissions in 100ths of seconds (0..100). Setting this to 0 stops that beacon type transmitting.")
	public Integer getBeaconInterval() {
		return beaconInterval;
	}

	/**
	 * No range check is done here, so a value outside 0..100 is sent exactly as given.
	 */
	public void setBeaconInterval(Integer beaconInterval) {
		this.beaconInterval = beaconInterval;
	}

	/**
	 * How many minutes between mesh wakeups (1..N).
	 * 
	 * @return meshInterval
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("MeshInterval")
	@ApiModelProperty(required = true, value = "How many minutes between mesh wakeups (1..N).")
	public Integer getMeshInterval() {
		return meshInterval;
	}

	public void setMeshInterval(Integer meshInterval) {
		this.meshInterval = meshInterval;
	}

	/**
	 * How long node stays as a mesh node (10s of seconds).
	 * 
	 * @return meshTime
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("MeshTime")
	@ApiModelProperty(required = true, value = "How long node stays as a mesh node (10s of seconds).")
	public Integer getMeshTime() {
		return meshTime;
	}

	public void setMeshTime(Integer meshTime) {
		this.meshTime = meshTime;
	}

	/**
	 * -127..+127 dbM.
	 * 
	 * @return txPower
	 **/
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("TXPower")
	@ApiModelProperty(required = true, value = "-127..+127 dbM.")
	public Integer getTXPower() {
		return txPower;
	}

	public void setTXPower(Integer txPower) {
		this.txPower = txPower;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class BeaconSetStatusRequest {\n");

		sb.append("  BeaconType: ").append(beaconType).append("\n");
		sb.append("  BeaconInterval: ").append(beaconInterval).append("\n");
		sb.append("  MeshInterval: ").append(meshInterval).append("\n");
		sb.append("  MeshTime: ").append(meshTime).append("\n");
		sb.append("  TXPower: ").append(txPower).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
