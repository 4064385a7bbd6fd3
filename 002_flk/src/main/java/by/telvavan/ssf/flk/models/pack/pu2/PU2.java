/*
 * Holds one worker's personalised employment record: the identity fields come from AbstractPu, and
 * this class adds a package id and four lists of detail rows. isEmpty combines the inherited check
 * with each row's own isEmpty, cleanData drops every row but keeps identity and package id, and
 * toString builds an underscore-joined key. equals and hashCode look only at packageId and the
 * four lists, and the "empty" property derived from isEmpty is neither written nor read as JSON.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import by.telvavan.ssf.flk.models.pack.AbstractPu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Персонифицированные данные о трудовой деятельности, трудовом стаже работающего.
 */
@JsonIgnoreProperties("empty")
public class PU2 extends AbstractPu {
  private Integer packageId;
  /**
   * Each list starts as an empty ArrayList so isEmpty and the getters work on a fresh object; the
   * setters replace the list reference itself.
   */
  private List<HireDismissInfo> hireDismissInfo = new ArrayList<>();
  private List<PartTimeInfo> partTimeInfo = new ArrayList<>();
  private List<PositionOrderInfo> positionOrderInfo = new ArrayList<>();
  private List<PU2R2> pu2R2List = new ArrayList<>();

  @Override
  public String toString() {
    // Joins insurance number, last, first and middle name with "_". A blank middle name becomes
    // "", so the key still ends in "_" (e.g. "N_L_F_"), and a null from any of the other getters
    // is written as the text "null".
    return String.join("_", Arrays.asList(
        getInsuranceNumber(),
        getLastName(),
        getFirstName(),
        StringUtils.isNotBlank(getMiddleName()) ? getMiddleName() : ""));
  }

  @Override
  public boolean isEmpty() {
    // allMatch is true on an empty list, so a record with no rows depends on super.isEmpty()
    // alone.
    return super.isEmpty()
        && hireDismissInfo.stream().allMatch(HireDismissInfo::isEmpty)
        && positionOrderInfo.stream().allMatch(PositionOrderInfo::isEmpty)
        && partTimeInfo.stream().allMatch(PartTimeInfo::isEmpty)
        && pu2R2List.stream().allMatch(PU2R2::isEmpty);
  }

  /**
   * Assigns new lists instead of clearing the old ones, so lists a caller got earlier from the
   * getters keep their rows.
   */
  public void cleanData() {
    hireDismissInfo = new ArrayList<>();
    partTimeInfo = new ArrayList<>();
    positionOrderInfo = new ArrayList<>();
    pu2R2List = new ArrayList<>();
  }

  @Override
  public Integer getPackageId() {
    return packageId;
  }

  public List<HireDismissInfo> getHireDismissInfo() {
    return hireDismissInfo;
  }

  public List<PartTimeInfo> getPartTimeInfo() {
    return partTimeInfo;
  }

  public List<PositionOrderInfo> getPositionOrderInfo() {
    return positionOrderInfo;
  }

  public List<PU2R2> getPu2R2List() {
    return pu2R2List;
  }

  @Override
  public void setPackageId(Integer packageId) {
    this.packageId = packageId;
  }

  public void setHireDismissInfo(List<HireDismissInfo> hireDismissInfo) {
    this.hireDismissInfo = hireDismissInfo;
  }

  public void setPartTimeInfo(List<PartTimeInfo> partTimeInfo) {
    this.partTimeInfo = partTimeInfo;
  }

  public void setPositionOrderInfo(List<PositionOrderInfo> positionOrderInfo) {
    this.positionOrderInfo = positionOrderInfo;
  }

  public void setPu2R2List(List<PU2R2> pu2R2List) {
    this.pu2R2List = pu2R2List;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof PU2)) return false;
    final PU2 other = (PU2) o;
    // A subclass overriding canEqual can refuse equality with a plain PU2. Inherited fields are
    // not compared, so records of different people with the same package id and rows are equal.
    if (!other.canEqual((Object) this)) return false;
    final Object this$packageId = this.getPackageId();
    final Object other$packageId = other.getPackageId();
    if (this$packageId == null ? other$packageId != null : !this$packageId.equals(other$packageId)) return false;
    final Object this$hireDismissInfo = this.getHireDismissInfo();
    final Object other$hireDismissInfo = other.getHireDismissInfo();
    if (this$hireDismissInfo == null ? other$hireDismissInfo != null : !this$hireDismissInfo.equals(other$hireDismissInfo))
      return false;
    final Object this$partTimeInfo = this.getPartTimeInfo();
    final Object other$partTimeInfo = other.getPartTimeInfo();
    if (this$partTimeInfo == null ? other$partTimeInfo != null : !this$partTimeInfo.equals(other$partTimeInfo))
      return false;
    final Object this$positionOrderInfo = this.getPositionOrderInfo();
    final Object other$positionOrderInfo = other.getPositionOrderInfo();
    if (this$positionOrderInfo == null ? other$positionOrderInfo != null : !this$positionOrderInfo.equals(other$positionOrderInfo))
      return false;
    final Object this$pu2R2List = this.getPu2R2List();
    final Object other$pu2R2List = other.getPu2R2List();
    if (this$pu2R2List == null ? other$pu2R2List != null : !this$pu2R2List.equals(other$pu2R2List)) return false;
    return true;
  }

  protected boolean canEqual(final Object other) {
    return other instanceof PU2;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    // Uses prime 59, 43 for null, and lets int overflow wrap; with packageId null and four empty
    // lists (each hashing to 1) the steps give 102, 6019, 355122, 20952199, then 1236179742.
    int result = 1;
    final Object $packageId = this.getPackageId();
    result = result * PRIME + ($packageId == null ? 43 : $packageId.hashCode());
    final Object $hireDismissInfo = this.getHireDismissInfo();
    result = result * PRIME + ($hireDismissInfo == null ? 43 : $hireDismissInfo.hashCode());
    final Object $partTimeInfo = this.getPartTimeInfo();
    result = result * PRIME + ($partTimeInfo == null ? 43 : $partTimeInfo.hashCode());
    final Object $positionOrderInfo = this.getPositionOrderInfo();
    result = result * PRIME + ($positionOrderInfo == null ? 43 : $positionOrderInfo.hashCode());
    final Object $pu2R2List = this.getPu2R2List();
    result = result * PRIME + ($pu2R2List == null ? 43 : $pu2R2List.hashCode());
    return result;
  }
}
