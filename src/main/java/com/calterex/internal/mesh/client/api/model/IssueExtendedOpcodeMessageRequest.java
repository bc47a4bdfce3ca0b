/*
 * Holds an opcode and its payload for a request that sends an extended opcode message. The payload
 * is kept as the Base64 text the API expects. The class neither encodes nor checks it, so the
 * caller must supply already-encoded text.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for Issuing Extended Opcode API ")
public class IssueExtendedOpcodeMessageRequest extends CSRModelMessage {

    /**
     * A String rather than bytes because JSON carries it as text; null leaves the key out
     * entirely.
     */
    private String payload = null;

    private Integer opcode = null;

    /**
     * Base 64 encoded Payload for Opcode .
     *
     * @return payload
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("payload")
    @ApiModelProperty(required = true, value = "Base 64 encoded Payload for Opcode .")
    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Opcode
     *
     * @return opcode
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("opcode")
    @ApiModelProperty(required = true, value = "Opcode")
    public Integer getOpcode() {
        return opcode;
    }

    public void setOpcode(Integer opcode) {
        this.opcode = opcode;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class IssueExtendedOpcodeMessageRequest {\n");

        // Prints the payload text in full, so a long encoded payload makes the dump equally long.
        sb.append("  payload: ").append(payload).append("\n");
        sb.append("  opcode: ").append(opcode).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
