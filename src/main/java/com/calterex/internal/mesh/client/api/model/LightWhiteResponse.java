/*
 * Wraps the reply to a white level query: a status of Pending, Completed or TimeOut, a polling URL
 * for pending replies, and a list of per-device LightWhite entries under the key "white". The list
 * is created empty, so a new object writes "white": [] while status and status_url are omitted
 * until set. Its StatusEnum is a separate type from the one in LightStateResponse even though the
 * constants match, so values cannot pass between the two without converting by name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of White API for model Light
 */
@ApiModel(description = "Response Object of White API for model Light")
public class LightWhiteResponse extends CSRModelMessage {
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Shared by reference: getWhite returns this list and setWhite keeps whatever list it is
     * given, including null.
     */
    private List<LightWhite> white = new ArrayList<LightWhite>();


    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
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
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * The actual Light White response object
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("white")
    @ApiModelProperty(required = false, value = "The actual Light White response object")
    public List<LightWhite> getWhite() {
        return white;
    }

    public void setWhite(List<LightWhite> white) {
        this.white = white;
    }


    @Override
    public String toString() {
        // Each LightWhite element is rendered by its own toString inside the list's brackets.
        StringBuilder sb = new StringBuilder();
        sb.append("class LightWhiteResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  white: ").append(white).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
