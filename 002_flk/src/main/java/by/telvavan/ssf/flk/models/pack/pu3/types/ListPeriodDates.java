/*
 * Holds date periods in insertion order for lookups by year or quarter, date membership tests and
 * a readable text form. Nothing sorts, merges or removes duplicates here, so getFirst and
 * getPeriod depend on the order in which periods were added.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.utils.DateUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.NonNull;

public class ListPeriodDates {
    private final List<PeriodDates> list = new ArrayList<>();

    public ListPeriodDates() {}

    public ListPeriodDates(PeriodDates periodDates) {
        add(periodDates);
    }

    public ListPeriodDates(PeriodDates firstPeriod, PeriodDates secondPeriod) {
        this.list.addAll(Arrays.asList(firstPeriod, secondPeriod));
    }

    public void add(@NonNull PeriodDates periodDates) {this.list.add(periodDates);}

    public void addAll(@NonNull ListPeriodDates list) {this.list.addAll(list.getList());}

    /**
     * A null quarter, or one outside 1..4, selects the whole year; example: (2024, 5) checks
     * against Jan 1..Dec 31 2024. The result is the first stored period that the range's isInclude
     * accepts, or null.
     */
    public PeriodDates getPeriod(@NonNull Integer year, Integer quarter) {

        PeriodDates periodDates = (quarter == null || quarter <= 0 || quarter >= 5)
                ? new PeriodDates(DateUtils.getFirstDayOfYear(year),
                DateUtils.getLastDayOfYear(year))
                : new PeriodDates(year, quarter);

        return getPeriod(periodDates);
    }

    public PeriodDates getPeriod(@NonNull PeriodDates chk) {
        return list.stream()
                .filter(Objects::nonNull)
                .filter(chk::isInclude)
                .findFirst()
                .orElse(null);
    }

    /**
     * False for an empty list.
     */
    public boolean isBetween(@NonNull LocalDate arg) {
        return list.stream().anyMatch(period -> period.isBetween(arg));
    }

    public LocalDate getFirst() {
        // The begin of the first added period, not the earliest one.
        return list.isEmpty() ? null : list.get(0).getBegin();
    }

    @Override
    public String toString() {
        // Periods are joined by " и ", each shown as "c" plus its begin and "по" plus its end,
        // with "по текущий момент" in place of the end when it equals Constants.MAX_DATE; an empty
        // list gives an empty string.
        StringBuilder result = new StringBuilder();
        String delim = "";
        for (PeriodDates period : list) {
            result.append(delim).append("c ")
                    .append(period.getBegin().format(Constants.DEFAULT_DATE_TIME_FORMATTER));

            String delim2 = " ";
            if (period.getEnd().isEqual(Constants.MAX_DATE)) {
                result.append(delim2).append("по текущий момент");
            } else {
                result.append(delim2).append("по ")
                        .append(period.getEnd().format(Constants.DEFAULT_DATE_TIME_FORMATTER));
            }
            delim = " и ";
        }
        return result.toString().trim();
    }

    public List<PeriodDates> getList() {return list;}
}
