/*
 * Carries the single model number for a request that asks how many group IDs a model holds. A
 * caller sets it, and a JSON mapper reads it through the annotated getter. A null model is left
 * out of the JSON, and nothing here enforces the required flag.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for GetNumberOfModelGroupids API for the Group model")
public class GroupGetNumberOfModelGroupidsRequest extends CSRModelMessage {

    private Integer model = null;

    /**
     * Model number
     *
     * @return model
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Model")
    @ApiModelProperty(required = true, value = "Model number")
    public Integer getModel() {
        return model;
    }

    public void setModel(Integer model) {
        this.model = model;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupGetNumberOfModelGroupidsRequest {\n");

        // An unset model is appended as the literal text null.
        sb.append("  Model: ").append(model).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
