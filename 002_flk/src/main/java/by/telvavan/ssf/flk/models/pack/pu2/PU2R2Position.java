/*
 * Pairs the hire details and dismissal details of one position entry inside a PU2R2 section, plus
 * two ids kept out of JSON. isEmpty reads nine fields across the two nested objects, and equals
 * and hashCode treat the entry as a value.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties("empty")
public class PU2R2Position {
  
  @JsonIgnore
  private Integer id;

  @JsonIgnore
  private Integer pu2R2Id;

  /**
   * Both parts start as fresh objects so isEmpty can call their getters on an entry whose JSON
   * left them unset.
   */
  private HireInfo hireInfo = new HireInfo();
  private DimissalInfo dimissalInfo = new DimissalInfo();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass() comparison means an instance never equals a subclass instance. equals also
    // checks both ids, but hashCode uses only the two nested objects, which still gives equal
    // entries equal hashes.
    if (o == null || getClass() != o.getClass()) return false;
    PU2R2Position that = (PU2R2Position) o;
    return Objects.equals(getId(), that.getId()) &&
        Objects.equals(pu2R2Id, that.pu2R2Id) &&
        Objects.equals(hireInfo, that.hireInfo) &&
        Objects.equals(dimissalInfo, that.dimissalInfo);
  }

  @Override
  public int hashCode() {
    return Objects.hash(hireInfo, dimissalInfo);
  }

  public boolean isEmpty() {
    // Empty only when every hire and dismissal date is null and every order number and code is
    // blank (null, empty or whitespace only).
    return
        hireInfo.getEmploymentDate() == null
            && hireInfo.getOrderDate() == null
            && StringUtils.isBlank(hireInfo.getOrderNumber())
            && StringUtils.isBlank(hireInfo.getPartTimeJobCode())
            && StringUtils.isBlank(hireInfo.getLaborActivityCode())
            && dimissalInfo.getDismissDate() == null
            && dimissalInfo.getOrderDate() == null
            && StringUtils.isBlank(dimissalInfo.getOrderNumber())
            && StringUtils.isBlank(dimissalInfo.getDismissGroundsCode());
  }

  public Integer getId() {
    return id;
  }

  public Integer getPu2R2Id() {
    return pu2R2Id;
  }

  public HireInfo getHireInfo() {
    return hireInfo;
  }

  public DimissalInfo getDimissalInfo() {
    return dimissalInfo;
  }

  @JsonIgnore
  public void setId(Integer id) {
    this.id = id;
  }

  @JsonIgnore
  public void setPu2R2Id(Integer pu2R2Id) {
    this.pu2R2Id = pu2R2Id;
  }

  public void setHireInfo(HireInfo hireInfo) {
    this.hireInfo = hireInfo;
  }

  public void setDimissalInfo(DimissalInfo dimissalInfo) {
    this.dimissalInfo = dimissalInfo;
  }

  @Override
  public String toString() {
    return "PU2R2Position(" +
        "id=" + this.getId() +
        ", pu2R2Id=" + this.getPu2R2Id() +
        ", hireInfo=" + this.getHireInfo() +
        ", dimissalInfo=" + this.getDimissalInfo() +
        ")";
  }

}
