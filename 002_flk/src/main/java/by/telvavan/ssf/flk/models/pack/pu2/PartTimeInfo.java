/*
 * Holds one part-time job record for Jackson JSON binding: a position code plus nested hire and
 * dismissal details, with the two ids kept out of JSON. Equality and hashing use id, position code
 * and both detail objects, but not secondPuId. isEmpty reports a record whose only content is one
 * fixed position code.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * NON_EMPTY leaves null and empty values out of the JSON output.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties("empty")
public class PartTimeInfo {

  @JsonIgnore
  private Integer id;

  @JsonIgnore
  private int secondPuId;

  private String positionCode;
  private HireInfo hireInfo = new HireInfo();
  private DimissalInfo dimissalInfo = new DimissalInfo();

  /**
   * Recreates the dismissal details if setDimissalInfo(null) cleared them, so callers never get
   * null from this getter.
   */
  public DimissalInfo getDimissalInfo() {
    if (dimissalInfo == null) {
      dimissalInfo = new DimissalInfo();
    }
    return dimissalInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PartTimeInfo that = (PartTimeInfo) o;
    return Objects.equals(id, that.id) &&
        Objects.equals(positionCode, that.positionCode) &&
        Objects.equals(hireInfo, that.hireInfo) &&
        Objects.equals(dimissalInfo, that.dimissalInfo);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, positionCode, hireInfo, dimissalInfo);
  }

  /**
   * True only if positionCode equals the literal below, ignoring case, and every checked hire and
   * dismissal field is null or blank. The check stops at the first field that fails.
   */
  public boolean isEmpty() {
    return
        "-00- - ".equalsIgnoreCase(positionCode)
            && hireInfo.getEmploymentDate() == null
            && hireInfo.getOrderDate() == null
            && StringUtils.isBlank(hireInfo.getOrderNumber())
            && StringUtils.isBlank(hireInfo.getPartTimeJobCode())
            && StringUtils.isBlank(hireInfo.getLaborActivityCode())
            && getDimissalInfo().getDismissDate() == null
            && dimissalInfo.getOrderDate() == null
            && StringUtils.isBlank(dimissalInfo.getOrderNumber())
            && StringUtils.isBlank(dimissalInfo.getDismissGroundsCode());
  }

  public Integer getId() {
    return this.id;
  }

  public int getSecondPuId() {
    return this.secondPuId;
  }

  public String getPositionCode() {
    return this.positionCode;
  }

  public HireInfo getHireInfo() {
    return this.hireInfo;
  }

  @JsonIgnore
  public void setId(Integer id) {
    this.id = id;
  }

  @JsonIgnore
  public void setSecondPuId(int secondPuId) {
    this.secondPuId = secondPuId;
  }

  public void setPositionCode(String positionCode) {
    this.positionCode = positionCode;
  }

  public void setHireInfo(HireInfo hireInfo) {
    this.hireInfo = hireInfo;
  }

  public void setDimissalInfo(DimissalInfo dimissalInfo) {
    this.dimissalInfo = dimissalInfo;
  }

  /**
   * This reads the dismissal details through their getter, so it may create an empty DimissalInfo.
   */
  public String toString() {
    return "PartTimeInfo(id=" + this.getId() + ", secondPuId=" + this.getSecondPuId() + ", positionCode=" + this.getPositionCode() + ", hireInfo=" + this.getHireInfo() + ", dimissalInfo=" + this.getDimissalInfo() + ")";
  }

}
