/*
 * One period of a tariff, stored as the raw start and end strings from JSON. The @NotNull checks
 * take effect only when a Bean Validation validator is run on the object.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.referencebook;

import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.types.PeriodDates;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Период
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TariffPeriod  implements Serializable {

  /**
   * Дата начала периода
   */
  @NotNull(message = "Не указана дата начала периода работ. Поле dfrom.")
  private String dfrom;

  /**
   * Дата окончания
   */
  @NotNull(message = "Не указана дата окончания периода работ. Поле dto.")
  private String dto;

  /**
   * Builds a new PeriodDates from the stored strings on each call, so values changed through the
   * setters show up in later calls.
   */
  public PeriodDates getPeriodDates () {
    return new PeriodDates(getDfrom(), getDto(), Utils.JSON_DATE_TIME_FORMATTER);
  }
}
