/*
 * Holds one position section of a PU2 record: a position code, position and subdivision names, a
 * part-time code, and nested lists of PU2R2Position and PU2R2Qualification entries. The setters
 * normalise input as it is bound: the position code is kept only when it contains the expected
 * digit pattern, and both names are stored upper-cased. isEmpty judges only the four scalar
 * fields, while equals, hashCode and toString cover all eight fields, including the two ids that
 * JSON never carries.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * NON_EMPTY leaves nulls, empty strings and empty lists out of JSON output, and the "empty"
 * property from isEmpty is neither written nor read.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties("empty")
public class PU2R2 {

  @JsonIgnore
  private Integer id;

  @JsonIgnore
  private Integer pu2Id;

  private String positionCode;
  private String namePosition;
  private String nameSubdivision;
  private String partTimeCode;
  private List<PU2R2Position> pu2R2Position = new ArrayList<>();
  private List<PU2R2Qualification> pu2R2Qualification = new ArrayList<>();

  // Keeps the code only if it contains the NNNN-NNN-NN-N-NN format, otherwise stores null.
  public void setPositionCode(String positionCode) {
    // The pattern is not anchored and find() searches anywhere, so the whole original string is
    // stored when it merely contains a match: "code 1234-567-89-0-12" is kept as given, while
    // "1234-567-89-012" or null becomes null.
    Pattern positionCodePattern = Pattern.compile("\\d{4}-\\d{3}-\\d{2}-\\d-\\d{2}");
    Matcher matcher = positionCodePattern.matcher(positionCode != null ? positionCode : "");
    this.positionCode = matcher.find() ? positionCode : null;
  }

  public void setNamePosition(String namePosition) {
    // toUpperCase() uses the JVM default locale, so some letters can map differently between
    // machines. Names that differ only in case become equal once stored.
    this.namePosition = namePosition != null ? namePosition.toUpperCase() : null;
  }

  public void setNameSubdivision(String nameSubdivision) {
    this.nameSubdivision = nameSubdivision != null ? nameSubdivision.toUpperCase() : null;
  }

  public boolean isEmpty() {
    // A code made only of dashes and whitespace, such as "- - -", counts as missing. The nested
    // position and qualification lists are not consulted, so a section holding only nested entries
    // still reports empty, and PU2.isEmpty counts it as empty.
    return
        (positionCode == null || "---".equalsIgnoreCase(positionCode.replaceAll("\\s*", "")))
            && StringUtils.isBlank(namePosition)
            && StringUtils.isBlank(nameSubdivision)
            && StringUtils.isBlank(partTimeCode);
  }

  public Integer getId() {
    return id;
  }

  public Integer getPu2Id() {
    return pu2Id;
  }

  public String getPositionCode() {
    return positionCode;
  }

  public String getNamePosition() {
    return namePosition;
  }

  public String getNameSubdivision() {
    return nameSubdivision;
  }

  public String getPartTimeCode() {
    return partTimeCode;
  }

  public List<PU2R2Position> getPu2R2Position() {
    return pu2R2Position;
  }

  public List<PU2R2Qualification> getPu2R2Qualification() {
    return pu2R2Qualification;
  }

  @JsonIgnore
  public void setId(Integer id) {
    this.id = id;
  }

  @JsonIgnore
  public void setPu2Id(Integer pu2Id) {
    this.pu2Id = pu2Id;
  }

  public void setPartTimeCode(String partTimeCode) {
    this.partTimeCode = partTimeCode;
  }

  public void setPu2R2Position(List<PU2R2Position> pu2R2Position) {
    this.pu2R2Position = pu2R2Position;
  }

  public void setPu2R2Qualification(List<PU2R2Qualification> pu2R2Qualification) {
    this.pu2R2Qualification = pu2R2Qualification;
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof PU2R2)) return false;
    final PU2R2 other = (PU2R2) o;
    // A subclass overriding canEqual can decline equality with a plain PU2R2; every field is then
    // compared null-safely, and the lists are compared element by element in order.
    if (!other.canEqual((Object) this)) return false;
    final Object this$id = this.getId();
    final Object other$id = other.getId();
    if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
    final Object this$pu2Id = this.getPu2Id();
    final Object other$pu2Id = other.getPu2Id();
    if (this$pu2Id == null ? other$pu2Id != null : !this$pu2Id.equals(other$pu2Id)) return false;
    final Object this$positionCode = this.getPositionCode();
    final Object other$positionCode = other.getPositionCode();
    if (this$positionCode == null ? other$positionCode != null : !this$positionCode.equals(other$positionCode))
      return false;
    final Object this$namePosition = this.getNamePosition();
    final Object other$namePosition = other.getNamePosition();
    if (this$namePosition == null ? other$namePosition != null : !this$namePosition.equals(other$namePosition))
      return false;
    final Object this$nameSubdivision = this.getNameSubdivision();
    final Object other$nameSubdivision = other.getNameSubdivision();
    if (this$nameSubdivision == null ? other$nameSubdivision != null : !this$nameSubdivision.equals(other$nameSubdivision))
      return false;
    final Object this$partTimeCode = this.getPartTimeCode();
    final Object other$partTimeCode = other.getPartTimeCode();
    if (this$partTimeCode == null ? other$partTimeCode != null : !this$partTimeCode.equals(other$partTimeCode))
      return false;
    final Object this$pu2R2Position = this.getPu2R2Position();
    final Object other$pu2R2Position = other.getPu2R2Position();
    if (this$pu2R2Position == null ? other$pu2R2Position != null : !this$pu2R2Position.equals(other$pu2R2Position))
      return false;
    final Object this$pu2R2Qualification = this.getPu2R2Qualification();
    final Object other$pu2R2Qualification = other.getPu2R2Qualification();
    if (this$pu2R2Qualification == null ? other$pu2R2Qualification != null : !this$pu2R2Qualification.equals(other$pu2R2Qualification))
      return false;
    return true;
  }

  protected boolean canEqual(final Object other) {
    return other instanceof PU2R2;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and applies result*59 plus each field's hash, or 43 for null, with int overflow
    // wrapping. An object whose eight fields are all null therefore gets result*59+43 applied
    // eight times.
    final int PRIME = 59;
    int result = 1;
    final Object $id = this.getId();
    result = result * PRIME + ($id == null ? 43 : $id.hashCode());
    final Object $pu2Id = this.getPu2Id();
    result = result * PRIME + ($pu2Id == null ? 43 : $pu2Id.hashCode());
    final Object $positionCode = this.getPositionCode();
    result = result * PRIME + ($positionCode == null ? 43 : $positionCode.hashCode());
    final Object $namePosition = this.getNamePosition();
    result = result * PRIME + ($namePosition == null ? 43 : $namePosition.hashCode());
    final Object $nameSubdivision = this.getNameSubdivision();
    result = result * PRIME + ($nameSubdivision == null ? 43 : $nameSubdivision.hashCode());
    final Object $partTimeCode = this.getPartTimeCode();
    result = result * PRIME + ($partTimeCode == null ? 43 : $partTimeCode.hashCode());
    final Object $pu2R2Position = this.getPu2R2Position();
    result = result * PRIME + ($pu2R2Position == null ? 43 : $pu2R2Position.hashCode());
    final Object $pu2R2Qualification = this.getPu2R2Qualification();
    result = result * PRIME + ($pu2R2Qualification == null ? 43 : $pu2R2Qualification.hashCode());
    return result;
  }

  public String toString() {
    // Prints every field including the ids, with nested lists shown through their elements' own
    // toString.
    return "PU2R2(id=" + this.getId() + ", pu2Id=" + this.getPu2Id() + ", positionCode=" + this.getPositionCode() + ", namePosition=" + this.getNamePosition() + ", nameSubdivision=" + this.getNameSubdivision() + ", partTimeCode=" + this.getPartTimeCode() + ", pu2R2Position=" + this.getPu2R2Position() + ", pu2R2Qualification=" + this.getPu2R2Qualification() + ")";
  }

}
