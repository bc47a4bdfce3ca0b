/*
 * Carries the four values needed to store a group ID in a model's group slot: the model, the slot
 * index, the instance and the group ID itself. All four are flagged required for API docs, but the
 * class only holds them, so a caller who leaves one null sends JSON without that key. Its fields
 * match GroupModelGroupid minus deviceId.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetModelGroupid API for the Group model")
public class GroupSetModelGroupidRequest extends CSRModelMessage {

    private Integer model = null;

    private Integer groupIndex = null;

    /**
     * Like the other fields, this is an Integer, so an unset value can be omitted rather than sent
     * as 0.
     */
    private Integer instance = null;

    /**
     * Written under the key GroupID, with a capital ID, the same key GroupModelGroupid uses.
     */
    private Integer groupId = null;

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

    /**
     * Index of the group
     *
     * @return groupIndex
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupIndex")
    @ApiModelProperty(required = true, value = "Index of the group")
    public Integer getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(Integer groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Instance of the group
     *
     * @return instance
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Instance")
    @ApiModelProperty(required = true, value = "Instance of the group")
    public Integer getInstance() {
        return instance;
    }

    public void setInstance(Integer instance) {
        this.instance = instance;
    }

    /**
     * Group identifier
     *
     * @return groupId
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupID")
    @ApiModelProperty(required = true, value = "Group identifier")
    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }


    /**
     * Lists fields under their JSON keys, one per line; an unset groupId prints as GroupID: null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupSetModelGroupidRequest {\n");

        sb.append("  Model: ").append(model).append("\n");
        sb.append("  GroupIndex: ").append(groupIndex).append("\n");
        sb.append("  Instance: ").append(instance).append("\n");
        sb.append("  GroupID: ").append(groupId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
