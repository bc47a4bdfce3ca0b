/*
 * Reports progress of a new-device association flow: its current state, any error entries, and the
 * time that state was reached. Jackson maps them to the snake_case keys "assoc_flow_state",
 * "error_codes" and "timestamp". The error list starts empty, so a new object serializes an empty
 * "error_codes" array even when the flow has not failed, while the state and timestamp are omitted
 * until set.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object new device broadcast
 */
@ApiModel(description = "Response Object new device broadcast")
public class NewDeviceBroadCastStatusResponse extends CSRModelMessage {
    private AssocFlowStateEnum assocFlowState = null;
    /**
     * Returned and replaced by reference through the accessor pair, so callers appending to the
     * returned list change this object.
     */
    private List<ErrorInfo> errorCodes = new ArrayList<ErrorInfo>();
    private Integer timestamp = null;


    /**
     * Constants use lower-case snake_case names so they match the JSON strings directly; under
     * Jackson's defaults a reply of "in_progress" maps to in_progress, but "In_Progress" would
     * not.
     */
    public enum AssocFlowStateEnum {
        not_started,
        initiated,
        in_progress,
        complete,
        failed
    }

    /**
     * MASP Association flow state.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("assoc_flow_state")
    @ApiModelProperty(required = false, value = "MASP Association flow state.")
    public AssocFlowStateEnum getAssocFlowState() {
        return assocFlowState;
    }

    public void setAssocFlowState(AssocFlowStateEnum assocFlowState) {
        this.assocFlowState = assocFlowState;
    }

    /**
     * If association state is failed, additional information in the form of errors (error codes with corresponding error messages) is provided.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("error_codes")
    @ApiModelProperty(required = false, value = "If association state is failed, additional information in the form of errors (error codes with corresponding error messages) is provided.")
    public List<ErrorInfo> getErrorCodes() {
        return errorCodes;
    }

    public void setErrorCodes(List<ErrorInfo> errorCodes) {
        this.errorCodes = errorCodes;
    }

    /**
     * UTC timestamp of occurrence of state
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("timestamp")
    @ApiModelProperty(required = false, value = "UTC timestamp of occurrence of state")
    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        // The error list is printed via List.toString, giving each ErrorInfo's own text inside
        // brackets.
        StringBuilder sb = new StringBuilder();
        sb.append("class NewDeviceBroadCastStatusResponse {\n");

        sb.append("  assoc_flow_state: ").append(assocFlowState).append("\n");
        sb.append("  error_codes: ").append(errorCodes).append("\n");
        sb.append("  timestamp: ").append(timestamp).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
