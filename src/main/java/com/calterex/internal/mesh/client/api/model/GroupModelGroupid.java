/*
 * Holds one entry of a group-ID reply: the model, the slot index, the instance and group ID, and
 * the device that answered. Each field is a nullable Integer exposed through a getter that Jackson
 * maps to a capitalised JSON key. A null field is skipped when writing JSON. Instances sit in the
 * list carried by GroupModelGroupidResponse, whose toString prints each one through the method
 * here.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Group ModelGroupid response object
 **/
@ApiModel(description = "The actual Group ModelGroupid response object")
public class GroupModelGroupid extends CSRModelMessage {

    /**
     * Boxed types let an absent key stay null instead of becoming zero, so a missing value can be
     * told apart from a real 0.
     */
    private Integer model = null;

    private Integer groupIndex = null;

    private Integer instance = null;

    private Integer groupId = null;

    /**
     * This is kept on each entry rather than on the enclosing response, so entries in one list may
     * name different devices.
     */
    private Integer deviceId = null;

    /**
     * Model number
     *
     * @return model
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Model")
    @ApiModelProperty(required = false, value = "Model number")
    public Integer getModel() {
        return model;
    }

    public void setModel(Integer model) {
        this.model = model;
    }

    /**
     * Index of the GroupID in this model
     *
     * @return groupIndex
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupIndex")
    @ApiModelProperty(required = false, value = "Index of the GroupID in this model")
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
    @ApiModelProperty(required = false, value = "Instance of the group")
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
    @ApiModelProperty(required = false, value = "Group identifier")
    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    /**
     * Id of the responding device
     *
     * @return deviceId
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * Builds a multi-line dump with one field per line under its JSON name; an unset field prints
     * as null, for example Model: null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupModelGroupid {\n");

        sb.append("  Model: ").append(model).append("\n");
        sb.append("  GroupIndex: ").append(groupIndex).append("\n");
        sb.append("  Instance: ").append(instance).append("\n");
        sb.append("  GroupID: ").append(groupId).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
