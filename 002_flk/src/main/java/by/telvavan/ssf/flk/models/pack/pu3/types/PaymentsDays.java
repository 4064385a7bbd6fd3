/*
 * Turns monthly payment records into sets of calendar days, keyed by tariff kind and by payment
 * type, and then answers which days or months had social or other tariffs paid. init resets all
 * state and turns each Payments money entry into a TariffEx. It sorts those entries by start date
 * and gives each one a period that runs either to the day before the next entry in the same month
 * or to the end of its month. Each period is added to both maps and checked against the tariff
 * directory. The query methods intersect, subtract or join the stored day sets, so init must run
 * before them.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.constants.pu3enums.ePayTypeValues;
import by.telvavan.ssf.flk.constants.pu3enums.eTariffValues;
import by.telvavan.ssf.flk.models.pack.pu3.Payments;
import by.telvavan.ssf.flk.models.pack.pu3.referencebook.TariffWithPeriod;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.DaysUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import lombok.Data;
import lombok.NonNull;

@Data
public class PaymentsDays {
    /**
     * Being a TreeMap, entries iterate in the declaration order of the tariff enum.
     */
    private Map<eTariffValues, Days> daysTariff;
    private Map<ePayTypeValues, Days> daysPays;
    private List<TariffEx> tariffs;
    /**
     * Stays null until a bad tariff is found, so getMonthsBadTariff can return null.
     */
    private Set<Integer> monthsDaysBadTariff;
    private List<TariffEx> badTariffs;

    public PaymentsDays() {
        daysTariff = new TreeMap<>();
        daysPays = new HashMap<>();
    }

// A tariff is bad when no directory entry matches it for its period.
private void setBadTariffMoneyFor(List<TariffWithPeriod> tariffDirectory, TariffEx tariffEx, @NonNull PeriodDates periodDates) {
    if (badTariffs == null) {
        badTariffs = new ArrayList<>();
    }
    // A directory entry matches when its tariff passes equalsForDirectory and its periods resolve
    // the entry's period to a non-null value. The entry's period must already be set, which every
    // caller does first.
    if (tariffDirectory.stream().filter(p -> p.getTariff().equalsForDirectory(tariffEx.getTariff()) &&
            p.getPeriods().getPeriod(tariffEx.getPeriod()) != null).count() == 0) {
        badTariffs.add(tariffEx);
        addBadTariff(periodDates);
    }
}

    public void addBadTariff(@NonNull PeriodDates periodDates) {
        if (monthsDaysBadTariff == null) {
            monthsDaysBadTariff = new TreeSet<>();
        }
        // The month set is a TreeSet, so repeated months from several bad tariffs are kept once
        // and in order.
        monthsDaysBadTariff.addAll(DateUtils.getMonthBetweenDates(periodDates.getBegin(), periodDates.getEnd(), periodDates.getBegin().getYear()));
    }
    private void addPayments(Payments payments) {
        if (payments.getMoney() != null) {
            if (this.tariffs == null) {
                this.tariffs = new ArrayList<>();
            }
            // Each money entry becomes a separate TariffEx tagged with its record's year and
            // month.
            payments.getMoney().forEach(m -> this.tariffs.add(new TariffEx(payments.getYear(), payments.getMonth(), m)));
        }
    }

    public void add(TariffEx tariff, Days days) {
        // The pay type is chosen from the entry's accrued and paid amounts. The same days are then
        // filed under that pay type and under the tariff kind.
        addPay(ePayTypeValues.getValue(tariff.getAccrueds(), tariff.getPays()), days);
        addTariff(tariff.getTariff().getTariffValue(), days);
    }

    public void addTariff(eTariffValues tariffValue, Days days) {
        if (daysTariff.containsKey(tariffValue)) {
            // Days already stored for this key are extended, so several entries of one kind
            // accumulate.
            daysTariff.get(tariffValue).addAll(new Days(days));
        } else {
            daysTariff.put(tariffValue, new Days(days));
        }
    }

    public void addPay(ePayTypeValues payType, Days days) {
        if (daysPays.containsKey(payType)) {
            daysPays.get(payType).addAll(new Days(days));
        } else {
            daysPays.put(payType, new Days(days));
        }
    }

    public void clear() {
        daysTariff.clear();
        daysPays.clear();
        tariffs = null;
        monthsDaysBadTariff = null;
        badTariffs = null;
    }

    public void init(List<TariffWithPeriod> tariffDirectory, List<Payments> payments) {
        clear();
        if (!payments.isEmpty()) {
            payments.forEach(this::addPayments);
            // If no record had money entries, tariffs stays null and nothing is computed.
            if (tariffs == null) {
                return;
            }

            if (tariffs.size() > 1) {
                // Sorting by tariff date, or by the month's first day when there is none, puts
                // entries of one month in start order.
                tariffs.sort(Comparator.comparing(TariffEx::getDtarOrFirstDayOfMonth));
            }
            if (!tariffs.isEmpty()) {
                TariffEx preview = null;
                for (TariffEx current : tariffs) {
                    if (preview == null) {
                        preview = current;
                        continue;
                    }

                    // Example: two March entries, one with no date and one dated March 16, sort in
                    // that order. The first is then cut to March 1 through March 15, and the loop
                    // end gives the second March 16 through March 31.
                    if (current.getMonth() != preview.getMonth() + 1) {
                        if (current.getMonth().equals(preview.getMonth())) {
                            setDaysToTariff(tariffDirectory, preview, preview.getDtarOrFirstDayOfMonth(), current.getDtar().minusDays(1));
                            preview = current;
                        } else {
                            // Months that are not adjacent, including December followed by
                            // January, close the earlier entry at its month's end.
                            setDaysToTariff(tariffDirectory, preview);
                            preview = current;
                        }
                    } else {
                        // When the next entry falls in the following month, this entry runs to the
                        // end of its own month.
                        preview.setPeriod(new PeriodDates(preview.getDtarOrFirstDayOfMonth(), DateUtils.getLastDayOfMonth(preview.getYear(), preview.getMonth())));
                        add(preview, new Days(preview.getPeriod()));
                        setBadTariffMoneyFor(tariffDirectory, preview, preview.getPeriod());
                        preview = current;
                    }
                }
                // The last sorted entry is never closed inside the loop, so it gets its period
                // here.
                if (preview != null) {
                    setDaysToTariff(tariffDirectory, preview);
                }
            }
        }
    }

    private void setDaysToTariff(List<TariffWithPeriod> tariffDirectory, TariffEx current, LocalDate startDate, LocalDate endDate) {
        PeriodDates periodDates = new PeriodDates(startDate, endDate);
        current.setPeriod(periodDates);
        add(current, new Days(periodDates));
        setBadTariffMoneyFor(tariffDirectory, current, periodDates);
    }

    private void setDaysToTariff(List<TariffWithPeriod> tariffDirectory, TariffEx current) {
        PeriodDates periodDates = new PeriodDates(current.getDtarOrFirstDayOfMonth(), DateUtils.getLastDayOfMonth(current.getYear(), current.getMonth()));
        current.setPeriod(periodDates);
        add(current, new Days(periodDates));
        setBadTariffMoneyFor(tariffDirectory, current, periodDates);
    }

    public Days getDaysPaysZero() {
        return getDaysPaysEx(ePayTypeValues.ZERO);
    }

    public Days getDaysPaysNotZero() {
        return DaysUtils.getConcat(getDaysPaysEx(ePayTypeValues.EQUAL), getDaysPaysEx(ePayTypeValues.LESS));
    }

    public Days getDaysPaysEx(ePayTypeValues type) {
        if (isEmpty()) {
            return new Days();
        }
        // When present, the stored Days object itself is returned, not a new one.
        Days result = getDaysPays().get(type);
        return result == null ? new Days() : result;
    }

    public Days getDaysTariffEx(eTariffValues type) {
        if (isEmpty()) {
            return new Days();
        }
        Days result = getDaysTariff().get(type);
        return result == null ? new Days() : result;
    }

    public Days getDaysTariffSocial() {
        return getDaysTariffEx(eTariffValues.SOCIAL);
    }

    public Days getDaysTariffOthers() {
        return getDaysTariffEx(eTariffValues.OTHERS);
    }

    public Days getDaysTariffOnlySocial() {
        // Keeps the social tariff days that are not also covered by an OTHERS tariff.
        return isEmpty() ? new Days() : DaysUtils.getDifference(getDaysTariffSocial(), getDaysTariffOthers());
    }

    public boolean isEmpty() {
        return tariffs == null || tariffs.isEmpty();
    }

    public Days getDaysPaySocial() {
        // Counts only days that have a social tariff and a payment of type EQUAL or LESS.
        return DaysUtils.getCrossing(getDaysTariffSocial(), getDaysPaysNotZero());
    }

    public Days getDaysPayOthers() {
        return DaysUtils.getCrossing(getDaysTariffOthers(), getDaysPaysNotZero());
    }

    public Set<Integer> getPaySocial() {
        return getDaysPaySocial().getMonths();
    }

    public Set<Integer> getPayOthers() {
        return getDaysPayOthers().getMonths();
    }

    public Set<Integer> getPayNotZero() {
        return getDaysPaysNotZero().getMonths();
    }

    public Set<Integer> getMonthsBadTariff() {
        // Returns null when no bad tariff has been recorded since the last clear.
        return monthsDaysBadTariff;
    }
}
