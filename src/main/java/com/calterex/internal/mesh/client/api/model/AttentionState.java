/*
 * Reports one device's attention state: the attract-attention flag, its duration and the DeviceID
 * of the responder. The structure repeats AttentionSetStateRequest with DeviceID added, and every
 * field is optional.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Attention State response object.
 * 
 */
@ApiModel(description = "The actual Attention State response object")
public class AttentionState extends CSRModelMessage {

    /**
     * A separate type from AttentionSetStateRequest.AttractAttentionEnum despite having identical
     * constants. Copying a value between the two needs a conversion such as valueOf(other.name()).
     */
    public enum AttractAttentionEnum {
	False, True
    };

    private AttractAttentionEnum attractAttention = null;
    private Integer duration = null;
    /**
     * Boxed so that a missing DeviceID stays null and is left out of the output.
     */
    private Integer deviceId = null;

    /**
     * Enable or disable attracting of attention
     * 
     * 
     * @return attractAttention
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("AttractAttention")
    @ApiModelProperty(required = false, value = "Enable or disable attracting of attention")
    public AttractAttentionEnum getAttractAttention() {
	return attractAttention;
    }

    public void setAttractAttention(AttractAttentionEnum attractAttention) {
	this.attractAttention = attractAttention;
    }

    /**
     * Duration for attracting attention
     * 
     * 
     * @return duration
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("Duration")
    @ApiModelProperty(required = false, value = "Duration for attracting attention")
    public Integer getDuration() {
	return duration;
    }

    public void setDuration(Integer duration) {
	this.duration = duration;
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
	// Null fields print as null. For example, AttractAttention False, no duration and DeviceID 7
	// give the values False, null and 7 on the three labelled lines.
	StringBuilder sb = new StringBuilder();
	sb.append("class AttentionState {\n");

	sb.append("  AttractAttention: ").append(attractAttention).append("\n");
	sb.append("  Duration: ").append(duration).append("\n");
	sb.append("  DeviceID: ").append(deviceId).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
