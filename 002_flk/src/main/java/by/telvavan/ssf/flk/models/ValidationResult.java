/*
 * Describes one validation failure: the Error, the position of the failing item as idx and an
 * optional jdx, and optional field and structure names. It also holds a message built once, at
 * construction, from the Error's template and the given parameters.
 */
package by.telvavan.ssf.flk.models;

import by.telvavan.ssf.flk.Error;

public class ValidationResult {

  private Error error;
  private final Integer idx;
  private Integer jdx;
  private String fieldName;
  private String structureName;
  private String detailMessage;

  /**
   * With no index given, the result is pinned to position 0 and jdx stays null.
   */
  public ValidationResult(Error error, String... params) {
    this.error = error;
    this.idx = 0;
    setDetailMessage(error, params);
  }

  public ValidationResult(Error error, Integer idx, String... params) {
    this.error = error;
    this.idx = idx;
    setDetailMessage(error, params);
  }

  public ValidationResult(Error error, Integer idx, Integer jdx, String... params) {
    this.error = error;
    this.idx = idx;
    this.jdx = jdx;
    setDetailMessage(error, params);
  }

  public ValidationResult(String structureName, String fieldName, Error error, Integer idx, Integer jdx, String... params) {
    this.error = error;
    this.idx = idx;
    this.jdx = jdx;
    this.fieldName = fieldName;
    this.structureName = structureName;
    setDetailMessage(error, params);
  }

  /**
   * Unboxes idx, so a null idx passed to another constructor throws NullPointerException here.
   */
  public int getIdx() {
    return idx;
  }

  private void setDetailMessage(Error error, String... params) {
    try {
      // The params fill the template through String.format. If formatting throws, for example when
      // a %s has no matching parameter, the raw template is kept instead.
      detailMessage = String.format(error.getMsg(), (Object[]) params);
    } catch (Exception e) {
      detailMessage = error.getMsg();
    }
  }

  @Override
  public String toString() {
    return detailMessage;
  }

  public String getInfo() {
    // Gives idx;jdx;field;structure;message, and any null part prints as the text null, for
    // example 3;null;null;null;text.
    return String.join(";", String.valueOf(idx), String.valueOf(jdx), fieldName, structureName, detailMessage);
  }

  /**
   * detailMessage is not rebuilt, so it still reflects the error passed to the constructor.
   */
  public void setError(Error error) {
    this.error = error;
  }

  public Error getError() {
    return error;
  }

  public Integer getJdx() {
    return jdx;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getStructureName() {
    return structureName;
  }

  public String getDetailMessage() {
    return detailMessage;
  }
}
