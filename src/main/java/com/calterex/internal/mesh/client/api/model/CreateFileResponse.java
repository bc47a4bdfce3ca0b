/*
 * Reports the outcome of a file upload: bytes written, the revision assigned, the MIME type and
 * the delete policy. Each value is a nullable field behind an annotated getter. The getter sets
 * the lowercase or snake_case JSON name and drops the value from the output while it is null.
 * toString prints the fields under those same JSON names.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object for file created
 **/
@ApiModel(description = "Response Object for file created")
public class CreateFileResponse  extends CSRModelMessage {


    /**
     * All four fields start null, and any property absent from parsed JSON stays null. size and
     * revision are boxed Integers, so a caller must check them for null before unboxing to int.
     */
    private Integer size = null;
    private Integer revision = null;
    private String mimeType = null;
    private String deletePolicy = null;

    /**
     * Number of bytes written
     *
     * @return size
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("size")
    @ApiModelProperty(required = false, value = "Number of bytes written")
    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * Revision of the file created or uploaded
     *
     * @return revision
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("revision")
    @ApiModelProperty(required = false, value = "Revision of the file created or uploaded")
    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

   /**
     * Mime-type of the file, as supplied in ContentType header
     *
     * @return mimeType
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("mime_type")
    @ApiModelProperty(required = false, value = "Mime-type of the file, as supplied in ContentType header")
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
   
   

    /**
     * delete policy of the file
     *
     * @return deletePolicy
     */
    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("delete_policy")
    @ApiModelProperty(required = false, value = "delete policy of the file")
    public String getDeletePolicy() {
        return deletePolicy;
    }

    public void setDeletePolicy(String deletePolicy) {
        this.deletePolicy = deletePolicy;
    }
    
    
    @Override
     public String toString()  {
     
    	StringBuilder sb = new StringBuilder();
        sb.append("class CreateFileResponse {\n");

        // Labels match the JSON names, including mime_type and delete_policy, so printed output
        // lines up with the wire format; a null field prints as "null".
        sb.append("  size: ").append(size).append("\n");
        sb.append("  revision: ").append(revision).append("\n");
        sb.append("  mime_type: ").append(mimeType).append("\n");
        sb.append("  delete_policy: ").append(deletePolicy).append("\n");        
        sb.append("}\n");
        return sb.toString();
    }  
    
}
