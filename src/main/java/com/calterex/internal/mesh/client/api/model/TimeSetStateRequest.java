/*
 * Request body holding the single interval value, written to JSON under the capitalised key
 * Interval.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetState API for the Time model
 **/

@ApiModel(description = "Request Object for SetState API for the Time model")
public class TimeSetStateRequest extends CSRModelMessage {

    /**
     * Boxed so that an unset interval stays null and the Interval key is left out of the JSON; the
     * required flag in the model annotation documents the API and is not checked by this class.
     */
    private Integer interval = null;

    /**
     * Interval time between broadcast messages
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(value = "Interval between time broadcasts", required = true)
    public Integer getInterval() {
        return interval;
    }
    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TimeSetStateRequest {\n");

        // Prints the JSON key name, not the field name.
        sb.append("  Interval: ").append(interval).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
