/*
 * Wraps the answer to a sensor value request: a status, a URL for checking a pending request, and
 * a list of SensorValue readings. It has the same shape as the sensor types response but differs
 * in the element type and in the JSON key for the list, which here is "value". NON_NULL keeps a
 * null status or status_url out of the JSON, while the default empty list is written as [].
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Value API for model Sensor")
public class SensorValueResponse  extends CSRModelMessage  {
    
    /**
     * Has the same three constants as the types response status, but the two are distinct enum
     * types, so converting between them goes by name.
     */
    public enum StatusEnum {

        Pending, Completed, TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Each element carries its own DeviceID, so one response can hold readings from several
     * devices. The list starts empty rather than null.
     */
    private List<SensorValue> value = new ArrayList<SensorValue>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Status check URL for pending responses.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * The actual Sensor Value response object
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "value")
    @ApiModelProperty(required = false, value = "The actual Sensor Value response object")
    public List<SensorValue> getValue() {
        return value;
    }

    public void setValue(List<SensorValue> value) {
        this.value = value;
    }

    /**
     * For status TimeOut with no URL and no readings, this prints status: TimeOut, status_url:
     * null and value: [] on separate lines between the class header and the closing brace.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorValueResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  value: ").append(value).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
