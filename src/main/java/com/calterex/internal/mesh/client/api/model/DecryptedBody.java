/*
 * Holds a body string, a status string and a map, and exposes the map to JSON as "header" wrapped
 * in a one-element list. Unlike the request and response models above, it extends nothing, and its
 * getters carry no NON_NULL rule.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response Object for Encrypted body
 **/
@ApiModel(description = "Response Object for Encrypted body")
public class DecryptedBody {

	   
	private String body;
	private String status;	
	/**
	 * Starts as an empty HashMap. setMap replaces the reference, and getMap and getValue both hand
	 * out this same map object.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	

    /**
     * response body
     *
     * @return body
     */
    @JsonProperty("body")
    @ApiModelProperty(required = true, value = "response body")
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
    

    /**
     * response status
     *
     * @return status
     */
    @JsonProperty("status")
    @ApiModelProperty(required = true, value = "response body")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
    public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	/**
     * request headers
     *
     * @return header
     */
    @JsonProperty("header")
    @ApiModelProperty(required = true, value = "request headers")
    public List<HashMap> getValue() {
    	// Built fresh on each call, so edits to the returned list do not persist, but edits to the
    	// map inside it reach this object. If map is null, the list holds one null element.
    	ArrayList header = new ArrayList();
    	header.add(0,map);
    	return header;       
    }
    
    

    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        // Only body and status are printed; the map is not included in this text.
        sb.append("class DecryptedBody {\n");
        sb.append("  body: ").append(body).append("\n");        
        sb.append("  status: ").append(status).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
