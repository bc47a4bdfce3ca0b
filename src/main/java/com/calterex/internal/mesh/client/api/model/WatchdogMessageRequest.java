package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for Message API for the Watchdog model
 */
@ApiModel(description = "Request Object for Message API for the Watchdog model")
public class WatchdogMessageRequest extends CSRModelMessage {

    /**
     * required = true on the getters only documents the API and nothing in this class checks it. A
     * request built without setRspSize therefore sends no "RspSize" key at all, because of
     * NON_NULL.
     */
    private Integer rspSize = null;
    /**
     * Defaults to an empty list, so an unset request still sends "RandomData": [].
     */
    private List<Integer> randomData = new ArrayList<Integer>();

    /**
     * Size of any expected response
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("RspSize")
    @ApiModelProperty(required = true, value = "Size of any expected response")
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
    @ApiModelProperty(required = true, value = "Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.")
    public List<Integer> getRandomData() {
        return randomData;
    }
    /**
     * Stores the reference, so editing the list afterwards changes what this request serialises.
     */
    public void setRandomData(List<Integer> randomData) {
        this.randomData = randomData;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogMessageRequest {\n");

        // Example: rspSize 4 and randomData [1, 2] print "  RspSize: 4" and then "  RandomData:
        // [1, 2]".
        sb.append("  RspSize: ").append(rspSize).append("\n");
        sb.append("  RandomData: ").append(randomData).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

}
