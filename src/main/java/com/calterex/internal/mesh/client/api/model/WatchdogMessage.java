package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Watchdog Message response object
 */
@ApiModel(description = "The actual Watchdog Message response object")
public class WatchdogMessage extends CSRModelMessage  {

    /**
     * Integer rather than int, so an absent value stays null and NON_NULL leaves it out of the
     * JSON instead of sending 0.
     */
    private Integer rspSize = null;
    /**
     * Starts empty, so "RandomData" is written as [] unless it is set to null. Nothing here bounds
     * the range of each element.
     */
    private List<Integer> randomData = new ArrayList<Integer>();
    /**
     * The JSON keys in this class are capitalised ("RspSize", "RandomData", "DeviceID"), unlike
     * "status_url" in the response wrappers. Jackson matches them case-sensitively, so changing
     * the case breaks the mapping.
     */
    private Integer deviceId = null;

    /**
     * Size of any expected response
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("RspSize")
    @ApiModelProperty(required = false, value = "Size of any expected response")
    public Integer getRspSize() {
        return rspSize;
    }
    public void setRspSize(Integer rspSize) {
        this.rspSize = rspSize;
    }

    /**
     * Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("RandomData")
    @ApiModelProperty(required = false, value = "Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.")
    public List<Integer> getRandomData() {
        return randomData;
    }
    public void setRandomData(List<Integer> randomData) {
        this.randomData = randomData;
    }

    /**
     * Id of the responding device
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogMessage {\n");

        // Labels repeat the JSON keys. Null fields print as "null", and the list prints like [1,
        // 2, 3].
        sb.append("  RspSize: ").append(rspSize).append("\n");
        sb.append("  RandomData: ").append(randomData).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
