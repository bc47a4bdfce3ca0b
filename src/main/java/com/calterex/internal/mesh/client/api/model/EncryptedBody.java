/*
 * Carries a wrapped HTTP request as four JSON properties: url, method, body and header. A caller
 * fills them through the setters before serializing. The header is stored as one map but exposed
 * as a list holding that map, so in JSON the header is an array of one object.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Request Object for Encrypted body: the inner request of a secure message. DecryptedBody is the
 * same shape for replies.
 **/
@ApiModel(description = "Request Object for Encrypted body")
public class EncryptedBody {

	/**
	 * url, method and body have no default and stay null until they are set.
	 */
	private String url;
	private String method;
	private String body;
	/**
	 * Starts as an empty map, so getHeader returns a list holding one empty map if no header was
	 * set. setHeader replaces the map rather than merging into it.
	 */
	private HashMap<String, String> header = new HashMap<String, String>();


    /**
     * request url, with its query
     *
     * @return url
     */
    @JsonProperty("url")
    @ApiModelProperty(required = true, value = "request url")
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * request method
     *
     * @return method
     */
    @JsonProperty("method")
    @ApiModelProperty(required = true, value = "request method")
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * request body
     *
     * @return body
     */
    @JsonProperty("body")
    @ApiModelProperty(required = true, value = "request body")
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * request headers, as the one-element list DecryptedBody carries
     *
     * @return header
     */
    @JsonProperty("header")
    @ApiModelProperty(required = true, value = "request headers")
    public List<HashMap<String, String>> getHeader() {
        // A new list is built on every call, so adding to the returned list does not change this
        // object. The map inside it is the stored one, though, so edits to that map do change it.
        List<HashMap<String, String>> headers = new ArrayList<HashMap<String, String>>();
        headers.add(header);
        return headers;
    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }


    @Override
     public String toString()  {

    	StringBuilder sb = new StringBuilder();
        sb.append("class EncryptedBody {\n");
        sb.append("  url: ").append(url).append("\n");
        sb.append("  method: ").append(method).append("\n");
        sb.append("  body: ").append(body).append("\n");
        // Prints the stored map itself, not the one-element list that getHeader returns.
        sb.append("  header: ").append(header).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

}
