/*
 * Carries the signature for a Config ResetDevice request as a list of integers. Jackson serializes
 * it under the JSON name "Signature", and toString renders it as readable text.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for ResetDevice API for the Config model")
public class ConfigResetDeviceRequest  extends CSRModelMessage {


    /**
     * Starts as an empty list, not null, so the NON_NULL rule on the getter still emits it as an
     * empty array unless the setter is given null. The setter keeps the caller's list reference
     * rather than copying it.
     */
    private List<Integer> signature = new ArrayList<Integer>();
    
    /**
     * 8 lowest bytes of HMAC(DHM_KEY,DeviceHash).             
     *
     * @return signature
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("Signature")
    @ApiModelProperty(required = false, value = "8 lowest bytes of HMAC(DHM_KEY,DeviceHash).")
    public List<Integer> getSignature() {
        return signature;
    }

    public void setSignature(List<Integer> signature) {
        this.signature = signature;
    }    
    
    
    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        sb.append("class ConfigResetDeviceRequest {\n");

        sb.append("  Signature: ").append(signature).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
