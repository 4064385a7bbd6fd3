/*
 * One tariff entry of a category as read from JSON: three rates plus the periods they apply to.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.referencebook;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Тарифы для кода категории
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TariffList implements Serializable {

  private Double tarp;

  private Double tars;

  private Double tarw;

  /**
   * Список периодов
   */
  @NotNull(message = "Нет списка периодов")
  private List<TariffPeriod> periods = new ArrayList<>();

  public String getInfo() {
    // The decimal separator follows the default locale, so commas are turned into dots; for
    // example, tarp 1.5, tars 0.25 and tarw 3 give "1.50=0.25=3.00".
    DecimalFormat df = new DecimalFormat("#0.00");
    return df.format(tarp).replace(',', '.') + "=" + df.format(tars).replace(',', '.') + "=" + df.format(tarw).replace(',', '.');
  }

}
