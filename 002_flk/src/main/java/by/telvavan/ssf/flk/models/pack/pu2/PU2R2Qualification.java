/*
 * Holds one qualification entry of a PU2R2 section: a QualificationCategory with its assignment
 * and order details and a StatesQualificationCategory, plus an id, a parent id and a position code
 * that are never read or written as JSON. isEmpty checks seven fields across the two nested
 * objects. equals and hashCode compare only the id and the two nested objects.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties("empty")
public class PU2R2Qualification {

  @JsonIgnore
  private Integer id;

  @JsonIgnore
  private Integer pu2R2Id;

  /**
   * Stored exactly as given, with none of the format check that PU2R2.setPositionCode applies.
   */
  @JsonIgnore
  private String positionCode;

  /**
   * Both nested parts start as new instances so isEmpty can call their getters even when JSON
   * supplied neither.
   */
  private QualificationCategory qualificationCategory = new QualificationCategory();
  private StatesQualificationCategory statesQualificationCategory = new StatesQualificationCategory();

  @Override
  public boolean equals(Object o) {
    // Requires the exact same class. pu2R2Id and positionCode are ignored, so entries that differ
    // only in those fields are equal and hash alike.
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PU2R2Qualification that = (PU2R2Qualification) o;
    return Objects.equals(id, that.id) &&
        Objects.equals(qualificationCategory, that.qualificationCategory) &&
        Objects.equals(statesQualificationCategory, that.statesQualificationCategory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, qualificationCategory, statesQualificationCategory);
  }

  public boolean isEmpty() {
    // Empty when both category dates are null and the order number, discharge, category, work
    // class and civil-servant class are all blank (null, empty or whitespace only).
    return
        qualificationCategory.getAssignmentDate() == null
            && qualificationCategory.getOrderDate() == null
            && StringUtils.isBlank(qualificationCategory.getOrderNumber())
            && StringUtils.isBlank(statesQualificationCategory.getDischarge())
            && StringUtils.isBlank(statesQualificationCategory.getCategory())
            && StringUtils.isBlank(statesQualificationCategory.getWorkClass())
            && StringUtils.isBlank(statesQualificationCategory.getCivilServantClass());
  }

  public Integer getId() {
    return id;
  }

  public Integer getPu2R2Id() {
    return pu2R2Id;
  }

  public String getPositionCode() {
    return positionCode;
  }

  public QualificationCategory getQualificationCategory() {
    return qualificationCategory;
  }

  public StatesQualificationCategory getStatesQualificationCategory() {
    return statesQualificationCategory;
  }

  @JsonIgnore
  public void setId(Integer id) {
    this.id = id;
  }

  @JsonIgnore
  public void setPu2R2Id(Integer pu2R2Id) {
    this.pu2R2Id = pu2R2Id;
  }

  @JsonIgnore
  public void setPositionCode(String positionCode) {
    this.positionCode = positionCode;
  }

  public void setQualificationCategory(QualificationCategory qualificationCategory) {
    this.qualificationCategory = qualificationCategory;
  }

  public void setStatesQualificationCategory(StatesQualificationCategory statesQualificationCategory) {
    this.statesQualificationCategory = statesQualificationCategory;
  }

  @Override
  public String toString() {
    return "PU2R2Qualification(" +
        "id=" + this.getId() +
        ", pu2R2Id=" + this.getPu2R2Id() +
        ", positionCode=" + this.getPositionCode() +
        ", qualificationCategory=" + this.getQualificationCategory() +
        ", statesQualificationCategory=" + this.getStatesQualificationCategory() +
        ")";
  }

}
