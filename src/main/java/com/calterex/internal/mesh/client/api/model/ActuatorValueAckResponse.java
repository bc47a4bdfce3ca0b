/*
 * Wraps the result of an actuator ValueAck request: a status of Pending, Completed or TimeOut, a
 * URL to check while the request is pending, and a list of ActuatorValueAck entries, each carrying
 * its own DeviceID. Keys here are lower case (status, status_url, value_ack), while the entries
 * use capitalised keys, so both spellings appear in one payload.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of ValueAck API for model Actuator.
 * 
 */
@ApiModel(description = "Response Object of ValueAck API for model Actuator")
public class ActuatorValueAckResponse extends CSRModelMessage {

    /**
     * By default Jackson writes and reads these by constant name, so the JSON status must be
     * exactly Pending, Completed or TimeOut, with that capitalisation.
     */
    public enum StatusEnum {
	Pending, Completed, TimeOut
    };

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Initialised empty, so value_ack is written as [] rather than omitted when there are no
     * acknowledgements. Only setValueAck(null) drops the key.
     */
    private List<ActuatorValueAck> valueAck = new ArrayList<ActuatorValueAck>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     * 
     * 
     * @return status
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
	return status;
    }

    public void setStatus(StatusEnum status) {
	this.status = status;
    }

    /**
     * Status check URL for pending responses.
     * 
     * 
     * @return statusUrl
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
	return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
	this.statusUrl = statusUrl;
    }

    /**
     * The actual Actuator ValueAck response object
     * 
     * 
     * @return valueAck
     **/
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("value_ack")
    @ApiModelProperty(required = false, value = "The actual Actuator ValueAck response object")
    public List<ActuatorValueAck> getValueAck() {
	// Returns the live list, so adding entries to it changes this response.
	return valueAck;
    }

    public void setValueAck(List<ActuatorValueAck> valueAck) {
	this.valueAck = valueAck;
    }

    @Override
    public String toString() {
	// The nested list prints by calling toString on each ActuatorValueAck, so every entry appears
	// as its own multi-line class block inside the brackets.
	StringBuilder sb = new StringBuilder();
	sb.append("class ActuatorValueAckResponse {\n");

	sb.append("  status: ").append(status).append("\n");
	sb.append("  status_url: ").append(statusUrl).append("\n");
	sb.append("  value_ack: ").append(valueAck).append("\n");
	sb.append("}\n");
	return sb.toString();
    }
}
