/*
 * Pairs one Tariff with the list of periods in which it applies, built either from a deserialized
 * TariffList or directly from existing objects.
 */
package by.telvavan.ssf.flk.models.pack.pu3.referencebook;

import by.telvavan.ssf.flk.models.pack.pu3.types.ListPeriodDates;
import by.telvavan.ssf.flk.models.pack.pu3.types.Tariff;

import lombok.NonNull;

public class TariffWithPeriod {

    private Tariff tariff;
    private ListPeriodDates periods;

    /**
     * Lombok inserts a null check that throws NullPointerException for a null tariffList.
     */
    public TariffWithPeriod(@NonNull TariffList tariffList) {
        // Arguments go in tarp, tarw, tars order, which differs from the field order in
        // TariffList.
        tariff = new Tariff(tariffList.getTarp(), tariffList.getTarw(), tariffList.getTars());
        periods = new ListPeriodDates();
        // Period order from the JSON is kept.
        for (TariffPeriod period : tariffList.getPeriods()) {
            periods.add(period.getPeriodDates());
        }
    }

    public Tariff getTariff() {
        return tariff;
    }

    public ListPeriodDates getPeriods() {
        return periods;
    }

    public void setTariff(Tariff tariff) {
        this.tariff = tariff;
    }

    public void setPeriods(ListPeriodDates periods) {
        this.periods = periods;
    }

    public TariffWithPeriod(Tariff tariff, ListPeriodDates periods) {
        this.tariff = tariff;
        this.periods = periods;
    }

    @Override
    public String toString() {
        return "TariffWithPeriod(tariff=" + this.getTariff() + ", periods=" + this.getPeriods() + ")";
    }
}
