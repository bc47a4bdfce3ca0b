/*
 * Holds the three values a gateway returns in a key exchange: a diversifier and an initial vector
 * used for session key computation, and a signature over the message. Each is Base64 text mapped
 * to a snake_case JSON key. Unlike the other models beside it, it extends no base class and its
 * getters carry no NON_NULL rule, so the mapper's own inclusion setting decides whether null
 * fields are written.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Key exchange Response Object.")
public class KeyExchangeResponse {
    /**
     * Held as encoded text; the stated 8-octet length is neither decoded nor checked here.
     */
    private String diversifier = null;
    /**
     * 80 bits is 10 bytes, which Base64 encodes as 16 characters including padding.
     */
    private String initialVector = null;
    /**
     * Kept as received; nothing in this class verifies it.
     */
    private String signature = null;

    /**
     * Diversifier of gateway, used for session key computation. Base64 encoded, 8 octet.
     *
     * @return diversifier
     **/
    @JsonProperty("diversifier")
    @ApiModelProperty(required = false, value = "Diversifier of gateway, used for session key computation. Base64 encoded, 8 octet.")
    public String getDiversifier() {
        return diversifier;
    }

    public void setDiversifier(String diversifier) {
        this.diversifier = diversifier;
    }

    /**
     * Base64 encoded 80 bit IV of gateway
     *
     * @return initialVector
     **/
    @JsonProperty("initial_vector")
    @ApiModelProperty(required = false, value = "Base64 encoded 80 bit IV of gateway")
    public String getInitialVector() {
        return initialVector;
    }

    public void setInitialVector(String initialVector) {
        this.initialVector = initialVector;
    }


    /**
     * Base64 encoded Message signature, signed by source/configuring entity.
     *
     * @return signature
     **/
    @JsonProperty("signature")
    @ApiModelProperty(required = false, value = "Base64 encoded Message signature, signed by source/configuring entity. ")
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class KeyExchangeResponse {\n");
        sb.append("  diversifier: ").append(diversifier).append("\n");
        sb.append("  initial_vector: ").append(initialVector).append("\n");
        sb.append("  signature: ").append(signature).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

}
