/*
 * Holds the bytes of a downloaded file in an in-memory stream so a callback can read the file
 * content directly.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.io.ByteArrayInputStream;

/**
 * Content of a downloaded file; ApiInvoker.deserialize builds it from the raw reply.
 */
@ApiModel(description = "Response Object for Downloading a file.")
public class GetFileResponse  extends CSRModelMessage {


    /**
     * Null until set although marked required; a ByteArrayInputStream reads from its current
     * position, so one consumer reading it leaves nothing for the next unless reset() is called.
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
        sb.append("class GetFileResponse {\n");
        // ByteArrayInputStream does not override toString, so this prints its class name and hash
        // code, not the file bytes.
        sb.append("  content: ").append(content).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

}
