/*
 * Carries the reply to a sensor types query: a request status, an optional URL for checking a
 * request that is still pending, and a list of SensorTypes entries, each naming one device and the
 * sensor types it reports. Jackson binds each getter to the JSON key in its @JsonProperty.
 * NON_NULL leaves a property out only when it is null, so the default empty types list is still
 * written as [].
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Types API for model Sensor")
public class SensorTypesResponse  extends CSRModelMessage {

    /**
     * Jackson writes an enum constant by its name by default, so the JSON status text is exactly
     * Pending, Completed or TimeOut, with that case.
     */
    public enum StatusEnum {

        Pending,

        Completed,

        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list rather than null, so a freshly built response serializes "types": []
     * and getTypes returns null only after setTypes(null).
     */
    private List<SensorTypes> types = new ArrayList<SensorTypes>();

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
     * The actual Sensor Types response object
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "types")
    @ApiModelProperty(required = false, value = "The actual Sensor Types response object")
    public List<SensorTypes> getTypes() {
        // Returns the stored list itself, not a copy, so adding to it changes this response.
        return types;
    }

    public void setTypes(List<SensorTypes> types) {
        this.types = types;
    }

    /**
     * Null fields print as the text null and the list prints through its own toString. For
     * example, status Completed with no URL and no entries gives status: Completed, status_url:
     * null and types: [] on separate lines.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorTypesResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  types: ").append(types).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
