/*
 * Wraps the body of a file upload as a ByteArrayInputStream, exposed through the annotated getter
 * as the property "content" and omitted from JSON while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.io.ByteArrayInputStream;

@ApiModel(description = "Request Object for Uploading a file.")
public class CreateFileRequest  extends CSRModelMessage {


    /**
     * Stored by reference. Reading from it advances its position, so the same stream yields its
     * bytes only once unless it is reset.
     */
    private ByteArrayInputStream content = null;
    
    /**
     * Content of a file             
     *
     * @return content
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("content")
    @ApiModelProperty(required = true, value = "Content of a file")
    public ByteArrayInputStream getContent() {
        return content;
    }

    public void setContent(ByteArrayInputStream content) {
        this.content = content;
    }
    
    
    
    
    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        sb.append("class CreateFileRequest {\n");

        // ByteArrayInputStream does not override toString, so this prints the class name and hash
        // code rather than the file bytes.
        sb.append("  content: ").append(content).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
