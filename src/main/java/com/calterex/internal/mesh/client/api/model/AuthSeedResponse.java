/*
 * Carries a single authentication seed string between JSON, under auth_seed, and Java; the seed is
 * described as a Base64 encoding of 128 random bits, and toString prints just that one field.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Auth Seed Object.")
public class AuthSeedResponse {

    private String authSeed = null;

    /**
     * This getter has no JsonInclude rule, so with Jackson's default inclusion a null seed is
     * written as auth_seed: null.
     */
    @JsonProperty("auth_seed")
    @ApiModelProperty(value = "Base64 encoded, 128 bit random.", required = false)
    public String getAuthSeed() {
        return authSeed;
    }

    public void setAuthSeed(String authSeed) {
        this.authSeed = authSeed;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AuthSeedResponse {\n");

        sb.append("  auth_seed: ").append(authSeed).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
