/*
 * Describes one hypermedia link: a relation name, the HTTP method to use and the target URI, under
 * the JSON keys "rel", "method" and "href". All three are optional and null until set, and null
 * ones are left out of serialized JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Hateoas Link Object.
 */
@ApiModel(description = "Hateoas Link Object.")
public class Link extends CSRModelMessage {
    private String rel = null;
    private MethodEnum method = null;
    private String href = null;

    /**
     * Jackson matches the "method" string to these constant names, so with default settings a
     * reply carrying a method outside the five listed, such as HEAD, cannot be read into this
     * field.
     */
    public enum MethodEnum {
        GET,
        POST,
        PUT,
        PATCH,
        DELETE
    }

    /**
     * Relation to the resource.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("rel")
    @ApiModelProperty(required = false, value = "Relation to the resource.")
    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    /**
     * HTTP Method
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("method")
    @ApiModelProperty(required = false, value = "HTTP Method")
    public MethodEnum getMethod() {
        return method;
    }

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    /**
     * Actual URI String.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("href")
    @ApiModelProperty(required = false, value = "Actual URI String.")
    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }


    @Override
    public String toString() {
        // Debug text in JSON key naming, with the method shown by its constant name and unset
        // fields as null.
        StringBuilder sb = new StringBuilder();
        sb.append("class Link {\n");

        sb.append("  rel: ").append(rel).append("\n");
        sb.append("  method: ").append(method).append("\n");
        sb.append("  href: ").append(href).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
