/*
 * Request body carrying one asset device ID under the JSON key AssetDeviceID for the tracker find
 * call.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for Find API for the Tracker model
 **/

@ApiModel(description = "Request Object for Find API for the Tracker model")
public class TrackerFindRequest extends CSRModelMessage {

    /**
     * Left null by default, which omits the key entirely; the required marker is API documentation
     * and nothing here enforces a value before sending.
     */
    private Integer assetDeviceId = null;

    /**
     * Device ID for this asset
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("AssetDeviceID")
    @ApiModelProperty(value = "Device ID for this asset", required = true)
    public Integer getAssetDeviceId() {
        return assetDeviceId;
    }
    public void setAssetDeviceId(Integer assetDeviceId) {
        this.assetDeviceId = assetDeviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TrackerFindRequest {\n");

        // Prints null when no ID has been set.
        sb.append("  AssetDeviceID: ").append(assetDeviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
