/*
 * Holds the reply to a watchdog message request as a Jackson-mapped bean carrying a status, a
 * status URL and a list of WatchdogMessage entries. Each getter names its JSON key and has a
 * NON_NULL rule, so null fields are left out of written JSON. The message list starts empty rather
 * than null and is written as an empty array until it is filled or replaced.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Message API for model Watchdog
 */
@ApiModel(description = "Response Object of Message API for model Watchdog")
public class WatchdogMessageResponse extends CSRModelMessage {

    /* Status of the request - Pending,Completed or TimeOut */
    public enum StatusEnum {

        /**
         * Jackson matches these by constant name by default, so the incoming text must use this
         * exact casing.
         */
        Pending,Completed,TimeOut
    } ;
    /**
     * Null by default, so "status" is absent from output until set.
     */
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Never null unless set so, which makes "message": [] appear even for a reply with no entries.
     */
    private List<WatchdogMessage> message = new ArrayList<WatchdogMessage>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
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
     **/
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
     * The actual Watchdog Message response object
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("message")
    @ApiModelProperty(required = false, value = "The actual Watchdog Message response object")
    public List<WatchdogMessage> getMessage() {
        // Returns the live list, so callers that append to it modify this response.
        return message;
    }
    public void setMessage(List<WatchdogMessage> message) {
        // Stores the given reference as is, so a null here removes the "message" key from output.
        this.message = message;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogMessageResponse {\n");

        // Prints the JSON key names, with "null" for unset fields and each WatchdogMessage through
        // its own toString.
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  message: ").append(message).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

}
