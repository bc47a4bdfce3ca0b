/*
 * Carries the raw payload of a Data send request as a list of integers, named "DataOctets" in JSON
 * and printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object of send data API for model Data")
public class DataSendRequest extends CSRModelMessage {

	/**
	 * Empty by default, so an unset payload goes out as an empty array rather than being dropped.
	 * Element values are not range-checked, so nothing here keeps them within a byte.
	 */
	private List<Integer> dataOctets = new ArrayList<Integer>();

	/**
	 * Arbitrary stream of data.
	 *
	 * @return dataOctets
	 */
	@JsonInclude(value = Include.NON_NULL)
	@JsonProperty("DataOctets")
	@ApiModelProperty(required = true, value = "Arbitrary stream of data.")
	public List<Integer> getDataOctets() {
		return dataOctets;
	}

	public void setDataOctets(List<Integer> dataOctets) {
		this.dataOctets = dataOctets;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("class DataSendRequest {\n");

		sb.append("  DataOctets: ").append(dataOctets).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
