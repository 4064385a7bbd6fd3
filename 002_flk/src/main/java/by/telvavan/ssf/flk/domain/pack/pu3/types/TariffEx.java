/*
 * Ties a Tariff to a month of a year and fills it from a Money record: its rates, its accrued and
 * paid amounts and an optional rate date dtar. Its methods compare this record with a previous one
 * ("preview"). They compare the rates after rounding to whole numbers, and check whether the rate
 * date is set, equal or changed. The constructor leaves period null.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.Money;
import by.telvavan.ssf.flk.domain.pack.pu3.interfaces.IMoney;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

@Getter
@Setter
public class TariffEx extends Tariff {
    private Integer id;
    private Integer year;
    private Integer month;
    private LocalDate dtar;
    private BigDecimal accrueds;
    private BigDecimal pays;
    private PeriodDates period;

    public TariffEx(Integer year, Integer month, Money money) {
        setId(money.getId());
        setYear(year);
        setMonth(month);
        setDtar(StringValidation.getLocalDateOrNull(money.getDtar()));
        setTarp(money.getTarp());
        setTars(money.getTars());
        setTarw(money.getTarw());
        setAccrueds(money.getAccrueds());
        setPays(money.getPays());
    }

    @Override
    public String toString() {
        return "TariffEx{" +
                "id=" + id +
                ", year=" + year +
                ", month=" + month +
                ", dtar=" + dtar +
                ", tarp: " + getTarp() +
                ", tars: " + getTars() +
                ", tarw: " + getTarw() +
                ", accrueds: " + accrueds +
                ", pay: " + pays +
                ", period: " + period +
                '}';
    }

    public Tariff getTariff() {
        // With BigDecimal arguments this calls the all-args constructor in field order tarp, tars,
        // tarw, not the Double one.
        return new Tariff(getTarp(), getTars(), getTarw());
    }

    /**
     * Each rate is first rounded half-up to a whole number, so 27.5 and 28.4 both become 28 and
     * match; a null rate on either side throws.
     */
    public boolean isTariffEquals(TariffEx preview) {
        return getTarp().setScale(0, RoundingMode.HALF_UP).equals(preview.getTarp().setScale(0, RoundingMode.HALF_UP))
                && getTars().setScale(0, RoundingMode.HALF_UP).equals(preview.getTars().setScale(0, RoundingMode.HALF_UP))
                && getTarw().setScale(0, RoundingMode.HALF_UP).equals(preview.getTarw().setScale(0, RoundingMode.HALF_UP));
    }

    /**
     * True only when both dates are present and equal.
     */
    public boolean isDateEquals(TariffEx preview) {
        return !isDateEmpty(preview)
                && dtar != null
                && preview.getDtar() != null
                && dtar.equals(preview.getDtar());
    }

    public boolean isDateEmpty(TariffEx tariff) {
        return getDtar() == null && tariff.getDtar() == null;
    }

    /**
     * A missing current date never counts as a change. A present one counts when the previous date
     * is absent or different.
     */
    public boolean isChangeDate(TariffEx preview) {
        if (dtar == null) return false;
        return preview.getDtar() == null || !dtar.equals(preview.getDtar());
    }

    @Deprecated
    public boolean isNotValid(TariffEx tariff) {
        return (isTariffEquals(tariff) && !isDateEmpty(tariff)) || (!isDateEmpty(tariff) && isDateEquals(tariff)) ||
                (!isTariffEquals(tariff) && isDateEmpty(tariff));
    }

    public String getNameMonth() {
        return Utils.getNameMonth(month);
    }

    public String getStructureName() {
        return Money.class.getSimpleName();
    }

    public String getFieldName() {
        return IMoney.NAME_FIELDS[0];
    }

    /**
     * Falls back to the first day of year and month when no rate date is set.
     */
    public LocalDate getDtarOrFirstDayOfMonth() {
        return (dtar == null ? Utils.getFirstDayOfMonth(year, month) : dtar);
    }
}
