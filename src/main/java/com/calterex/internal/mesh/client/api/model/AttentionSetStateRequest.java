/*
 * Request body that asks a device to attract attention. It holds a flag and a duration, both
 * serialized under capitalised keys and omitted while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetState API for the Attention model.
 * 
 */
@ApiModel(description = "Request Object for SetState API for the Attention model")
public class AttentionSetStateRequest extends CSRModelMessage {

    /**
     * Jackson's default enum handling writes these constants as the strings "False" and "True",
     * not as JSON booleans.
     */
    public enum AttractAttentionEnum {
	False, True
    };

    private AttractAttentionEnum attractAttention = null;
    /**
     * Swagger marks it required, but it starts null and nothing in the class checks it. An unset
     * duration is simply absent from the body.
     */
    private Integer duration = null;

    /**
     * Attract attention
     * 
     * 
     * @return attractAttention
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("AttractAttention")
    @ApiModelProperty(required = true, value = "Attract attention")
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
    @ApiModelProperty(required = true, value = "Duration for attracting attention")
    public Integer getDuration() {
	return duration;
    }

    public void setDuration(Integer duration) {
	this.duration = duration;
    }

    @Override
    public String toString() {
	// Prints both fields under their JSON key names, for example "  AttractAttention: True" and "
	// Duration: 5".
	StringBuilder sb = new StringBuilder();
	sb.append("class AttentionSetStateRequest {\n");

	sb.append("  AttractAttention: ").append(attractAttention).append("\n");
	sb.append("  Duration: ").append(duration).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
