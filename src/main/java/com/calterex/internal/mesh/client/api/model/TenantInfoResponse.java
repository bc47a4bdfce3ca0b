/*
 * Bean for a tenant's identifier, name and state as exchanged in JSON: the getter annotations map
 * the fields to the keys tenant_id, name and state and omit any that are null, and the setters
 * fill the same keys when Jackson reads input. toString lists the same three keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Info Object of Tenant returned as part of Get Tenant call.
 **/

@ApiModel(description = "Info Object of tenant returned as part of Get Tenant call")
public class TenantInfoResponse extends CSRModelMessage {

    /**
     * All three fields start null, so none of these keys appear in serialized output until a
     * setter runs.
     */
    private String tenantId = null;
    private String name = null;
    private String state = null;


    /**
     * Tenant ID
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("tenant_id")
    @ApiModelProperty(value = "Tenant ID", required = false)
    public String getTenantId() {
        return tenantId;
    }
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Tenant Name
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("name")
    @ApiModelProperty(value = "Name of Tenant", required = false)
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * State of the Tenant
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(value = "State of Tenant.", required = false)
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TenantInfoResponse {\n");

        sb.append("  tenant_id: ").append(tenantId).append("\n");
        sb.append("  name: ").append(name).append("\n");
        // Null fields print as the word null here, unlike the JSON output where they are left out.
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
