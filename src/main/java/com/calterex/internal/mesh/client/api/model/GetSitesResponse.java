/*
 * One page of a site listing: the SiteInfoResponse entries found plus page number, page size and
 * maximum number of results, all bound to snake_case JSON keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Get Sites call")
public class GetSitesResponse extends CSRModelMessage {

  /**
   * Starts as an empty list, so a reply without a sites key still leaves an empty list rather than
   * null, unless the reply sends sites as null.
   */
  private List<SiteInfoResponse> sites = new ArrayList<SiteInfoResponse>();
  /**
   * The paging fields stay null when the reply omits them, so unboxing one into an int throws
   * NullPointerException; check for null first.
   */
  private Integer page = null;
  private Integer pageSize = null;
  private Integer maximumResults = null;

  /**
   * Sites found
   * @return sites
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("sites")
  @ApiModelProperty(required = false, value = "Sites found")
  public List<SiteInfoResponse> getSites() {
    return sites;
  }
  /**
   * Stores the given list reference; passing null makes getSites return null and drops sites from
   * serialised JSON.
   */
  public void setSites(List<SiteInfoResponse> sites) {
    this.sites = sites;
  }

  /**
   * Page number
   * @return page
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("page")
  @ApiModelProperty(required = false, value = "Page number")
  public Integer getPage() {
    return page;
  }
  public void setPage(Integer page) {
    this.page = page;
  }

  /**
   * Page size
   * @return pageSize
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("page_size")
  @ApiModelProperty(required = false, value = "Page size")
  public Integer getPageSize() {
    return pageSize;
  }
  public void setPageSize(Integer pageSize) {
    this.pageSize = pageSize;
  }

  /**
   * Maximum number of results
   * @return maximumResults
  **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @JsonProperty("maximum_results")
  @ApiModelProperty(required = false, value = "Maximum number of results")
  public Integer getMaximumResults() {
    return maximumResults;
  }
  public void setMaximumResults(Integer maximumResults) {
    this.maximumResults = maximumResults;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GetSitesResponse {\n");

    // The list prints through each SiteInfoResponse's own toString, so the entries appear inline
    // inside the brackets.
    sb.append("  sites: ").append(sites).append("\n");
    sb.append("  page: ").append(page).append("\n");
    sb.append("  page_size: ").append(pageSize).append("\n");
    sb.append("  maximum_results: ").append(maximumResults).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
