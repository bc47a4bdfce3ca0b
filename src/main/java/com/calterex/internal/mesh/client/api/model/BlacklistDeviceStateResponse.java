/*
 * Holds the state of one blacklisted device and a timestamp as a JSON bean. Jackson reads the
 * annotated getters and leaves either field out while it is null. The inherited getters add the
 * model and message names to the same object.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object depicting Blacklisted Device State.
 **/
@ApiModel(description = "Response Object depicting Blacklisted Device State.")
public class BlacklistDeviceStateResponse extends CSRModelMessage {

    /**
     * With Jackson's default enum handling, each state is written and read by its exact constant
     * name, such as Reset_Timedout, so renaming a constant changes the wire value.
     */
    public enum StateEnum {Not_Listed, Reset_Not_Sent,Reset_Sent,Reset_Timedout}


    private StateEnum state = null;

    /**
     * Boxed so that an unset timestamp stays null and is dropped from the JSON instead of showing
     * up as 0.
     */
    private Long timestamp = null;

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(value="State of requested Blacklisted Device",required = false)
    public StateEnum getState() {
        return state;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }

    @JsonInclude(Include.NON_NULL)
    @JsonProperty("timestamp")
    @ApiModelProperty(value="",required = false)
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class BlacklistDeviceStateResponse {\n");

        sb.append("  state: ").append(state).append("\n");
        sb.append("  timestamp: ").append(timestamp).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
