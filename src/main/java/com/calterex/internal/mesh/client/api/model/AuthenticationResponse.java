/*
 * Carries the two Base64 strings of an authentication reply, the challenge response and a 16-octet
 * mask seed, mapped to the JSON keys response and auth_mask_seed. The class holds them exactly as
 * given and neither decodes nor checks them.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Authentication Response Object.")
public class AuthenticationResponse {

    private String response = null;
    private String authMaskSeed = null;

    /**
     * These getters have no JsonInclude rule, so with Jackson defaults a null field is still
     * written, with a null value.
     */
    @JsonProperty("response")
    @ApiModelProperty(value = "A base64 encoded. Response of challenge", required = false)
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @JsonProperty("auth_mask_seed")
    @ApiModelProperty(value = "Base64 encoded, A 16 octet random.", required = false)
    public String getAuthMaskSeed() {
        return authMaskSeed;
    }

    public void setAuthMaskSeed(String authMaskSeed) {
        this.authMaskSeed = authMaskSeed;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AuthenticationResponse {\n");

        sb.append("  response: ").append(response).append("\n");
        sb.append("  auth_mask_seed: ").append(authMaskSeed).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
