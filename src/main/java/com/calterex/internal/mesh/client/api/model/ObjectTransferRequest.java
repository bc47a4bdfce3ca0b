/*
 * Builds the request that starts a firmware transfer to mesh devices: which devices to target, the
 * image type, a company code, a timeout, the name of a previously uploaded file and the firmware
 * version pair. Jackson writes each through its getter under a snake_case key, and any field left
 * null is dropped from the JSON. Six properties are documented as required and only file_type as
 * optional, but no check here ensures the required ones are set before the object is sent.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for updating firmware of devices in mesh network.
 */
@ApiModel(description = "Request Object for updating firmware of devices in mesh network.")
public class ObjectTransferRequest extends CSRModelMessage {
    /**
     * Starts as an empty list, so an object with no devices added still serializes "devices": [].
     * Per the property text, an entry of 0 targets all devices, and other entries may be device or
     * group ids.
     */
    private List<Integer> devices = new ArrayList<Integer>();
    /**
     * Left null unless set, in which case it is omitted from the JSON; this class does not fill in
     * the full_image default the property text mentions.
     */
    private FileTypeEnum fileType = null;
    private Integer companyCode = null;
    /**
     * Whole seconds, per the property description; a value of 90 means a minute and a half.
     */
    private Integer timeout = null;
    private String fileName = null;
    /**
     * Major and minor are separate Integers, so version 2.5 is sent as major_version 2 and
     * minor_version 5.
     */
    private Integer majorVersion = null;
    private Integer minorVersion = null;

    public enum FileTypeEnum {
        partial_image,
        full_image,
        others
    }

    /**
     * List of device-ids. Device-id can either be device-id or group-id or '0' for all devices.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("devices")
    @ApiModelProperty(required = true, value = "List of device-ids. Device-id can either be device-id or group-id or '0' for all devices.")
    public List<Integer> getDevices() {
        return devices;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller alter the
     * request; passing null removes the key from the output.
     */
    public void setDevices(List<Integer> devices) {
        this.devices = devices;
    }

    /**
     * String representing the type of firmware image.Possible values are partial_image, full_image and others. Default value is full_image
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("file_type")
    @ApiModelProperty(required = false, value = "String representing the type of firmware image.Possible values are partial_image, full_image and others. Default value is full_image")
    public FileTypeEnum getFileType() {
        return fileType;
    }

    public void setFileType(FileTypeEnum fileType) {
        this.fileType = fileType;
    }

    /**
     * Bluetooth Company Code to be used for LOT_Annouce by the mesh.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("company_code")
    @ApiModelProperty(required = true, value = "Bluetooth Company Code to be used for LOT_Annouce by the mesh.")
    public Integer getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(Integer companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * Timeout in seconds.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("timeout")
    @ApiModelProperty(required = true, value = "Timeout in seconds.")
    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    /**
     * Firmware file name, which has been previously uploaded using generic file upload API.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("file_name")
    @ApiModelProperty(required = true, value = "Firmware file name, which has been previously uploaded using generic file upload API.")
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Firmware major version.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("major_version")
    @ApiModelProperty(required = true, value = "Firmware major version.")
    public Integer getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
    }

    /**
     * Firmware minor version.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("minor_version")
    @ApiModelProperty(required = true, value = "Firmware minor version.")
    public Integer getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
    }


    @Override
    public String toString() {
        // Debug dump using the JSON key names; the devices list prints as bracketed ids, for
        // example [0] for all devices.
        StringBuilder sb = new StringBuilder();
        sb.append("class ObjectTransferRequest {\n");

        sb.append("  devices: ").append(devices).append("\n");
        sb.append("  file_type: ").append(fileType).append("\n");
        sb.append("  company_code: ").append(companyCode).append("\n");
        sb.append("  timeout: ").append(timeout).append("\n");
        sb.append("  file_name: ").append(fileName).append("\n");
        sb.append("  major_version: ").append(majorVersion).append("\n");
        sb.append("  minor_version: ").append(minorVersion).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
