/*
 * Keeps an ordered list of date periods and answers lookups against it: the first stored period
 * that a given period, year or quarter matches, and whether a date falls in any period. Missing
 * bounds become the Utils min and max dates, and toString prints a max end as open. Every lookup
 * scans the list from front to back and returns the first hit.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

public class ListPeriodDates {

    private final List<PeriodDates> list = new ArrayList<>();

    public ListPeriodDates(PeriodDates... args) {
        add(args);
    }

    public void add(LocalDate begin, LocalDate end) {
        // A null begin or end becomes Utils.MIN_DATE or Utils.MAX_DATE, so a period added with no
        // end later prints as running to the present.
        add(new PeriodDates(begin==null ? Utils.MIN_DATE : begin, end==null ? Utils.MAX_DATE : end));
    }

    public void add(@NonNull PeriodDates... args) {
        list.addAll(Arrays.asList(args));
    }

    public void addAll(@NonNull ListPeriodDates list) {
        this.list.addAll(list.getList());
    }

    public PeriodDates getPeriod(@NonNull Integer year, Integer quarter) {
        // Only quarters 1 to 4 build a quarter period; null, 0 or 5 fall back to the whole year.
        PeriodDates periodDates = quarter != null && quarter > 0 && quarter < 5 ? new PeriodDates(year, quarter) : new PeriodDates(Utils.getFirstDayOfYear(year), Utils.getLastDayOfYear(year));
        return getPeriod(periodDates);
    }

    public PeriodDates getPeriod(@NonNull PeriodDates chk) {
        // Null entries are skipped, and list order decides which of several matching periods is
        // returned.
        for (PeriodDates period : list) if (period!=null && chk.isInclude(period)) return period;
        return null;
    }

    /**
     * An empty list, or any element with no match, gives null. Otherwise the result is the match
     * for the last element: for [A, B] with both matched, it returns B's match.
     */
    public PeriodDates getPeriod(List<PeriodDates> args) {
        PeriodDates result = null;
        for (PeriodDates period : args) {
            result = getPeriod(period);
            if (result==null) return null;
        }
        return result;
    }

    public boolean isBetween(@NonNull LocalDate arg) {
        for (PeriodDates period : list) if (period.isBetween(arg)) return true;
        return false;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String delim = "";
        for (PeriodDates period : list) {
            result.append(delim).append("c ").append(period.getBegin().format(Utils.DEFAULT_DATE_TIME_FORMATTER));
            String delim2 = " ";
            if (period.getEnd().isEqual(Utils.MAX_DATE)) result.append(delim2).append("по текущий момент");
            else result.append(delim2).append("по ").append(period.getEnd().format(Utils.DEFAULT_DATE_TIME_FORMATTER));
            // The separator is empty before the first period, so only the later periods get the
            // joining text.
            delim = " и ";
        }
        return result.toString().trim();
    }

    public String getListValues() {
        StringBuilder result = new StringBuilder();
        int i = 0;
        // The numbering starts at 1 because i is pre-incremented.
        for (PeriodDates period : getList()) result.append(++i).append(". ").append(period.getListValues()).append('\n');
        return result.toString();
    }

    public Integer getCount() {
        return getList().size();
    }

    public LocalDate getFirst() {
        return getList().isEmpty() ? null : getList().get(0).getBegin();
    }

    /**
     * Returns the backing list itself, so changes made through it alter this object.
     */
    public List<PeriodDates> getList() {
        return list;
    }

    public ListPeriodDates() {
    }

}
