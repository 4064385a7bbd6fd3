/*
 * Pairs one tariff with its periods, built either from a parsed TariffList or from ready-made
 * objects.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.referencebook;

import by.telvavan.ssf.flk.domain.pack.pu3.types.ListPeriodDates;
import by.telvavan.ssf.flk.domain.pack.pu3.types.Tariff;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TariffWithPeriod {

  /**
   * Тарифы
   */
  private Tariff tariff;

  /**
   * Периоды
   */
  private ListPeriodDates periods;

  public TariffWithPeriod(@NonNull TariffList tariffList) {
    this.tariff = new Tariff( tariffList.getTarp() , tariffList.getTarw() , tariffList.getTars() );
    this.periods = new ListPeriodDates();
    // Periods keep the order of the source list.
    for (TariffPeriod period : tariffList.getPeriods()) {
      this.periods.add(period.getPeriodDates());
    }
  }

  public TariffWithPeriod(Tariff tariff, ListPeriodDates periods) {
    // Keeps the caller's references rather than copying them.
    this.tariff = tariff;
    this.periods = periods;
  }
}
