/*
 * Holds the ID returned after a site is created. It is read and written under the JSON name
 * "site_id", and toString uses that same name as its label.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object post site creation.
 **/
@ApiModel(description = "Response Object post site creation.")
public class CreateSiteResponse  extends CSRModelMessage {


    /**
     * Stays null when parsed JSON has no site_id, and the NON_NULL rule on the getter also drops
     * it when an unset object is serialized.
     */
    private String siteId = null;

   /**
     * Site ID
     *
     * @return siteId
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("site_id")
    @ApiModelProperty(required = false, value = "Site ID")
    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
   

    
    
    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        sb.append("class CreateSiteResponse {\n");

        sb.append("  site_id: ").append(siteId).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
