/*
 * Holds an inclusive date range and answers calendar questions about it: whether a day falls
 * inside, overlap with another range, the month numbers spanned, day counts, and "begin - end"
 * text. The LocalDate constructor puts the Utils bounds MIN_DATE and MAX_DATE in place of null
 * ends, while the other two always set both dates.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;
import lombok.Data;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.TreeSet;

@SuppressWarnings("ALL")
@Data
public class PeriodDates implements Utils {
    public LocalDate begin;
    public LocalDate end;

    public PeriodDates(LocalDate begin, LocalDate end) {
        this.begin = begin == null ? MIN_DATE : begin;
        this.end = end == null ? MAX_DATE : end;
    }

    public PeriodDates(String begin, String end, DateTimeFormatter dateTimeFormatter) {
        this.begin = LocalDate.parse(begin, dateTimeFormatter);
        this.end = LocalDate.parse(end, dateTimeFormatter);
    }

    /**
     * The range starts on January 1, so quarter 3 covers January through September, not July
     * alone.
     */
    public PeriodDates(Integer year, Integer quarter) {
        begin = Utils.getFirstDayOfYear(year);
        end = Utils.getLastDayOfQuarter(year, quarter);
    }

    public boolean isEmpty() {
        return begin == null || end == null;
    }

    /**
     * Only month numbers are used and years are ignored.
     */
    public TreeSet<Integer> getMonths() {
        return new TreeSetBuilder().addRange(begin.getMonthValue(), end.getMonthValue()).getData();
    }

    public Days getDays() {
        return new Days(this);
    }

    /**
     * The end date is exclusive: January 1 to January 31 gives 30.
     */
    public long getBetweenDays() {
        return ChronoUnit.DAYS.between(begin, end);
    }

    @Deprecated
    public long getBetweenWeeks() {
        return ChronoUnit.WEEKS.between(begin, end);
    }

    @Deprecated
    public long getBetweenMonths() {
        return ChronoUnit.MONTHS.between(begin, end);
    }

    public boolean isBetween(LocalDate arg) {
        return !arg.isBefore(begin) && !arg.isAfter(end);
    }

    /**
     * Both ends are inclusive, so ranges that share a single day count as crossing.
     */
    public boolean isCrossing(PeriodDates arg) {
        return !arg.getBegin().isAfter(end) && !arg.getEnd().isBefore(begin);
    }

    /**
     * True when either of this range's own ends falls inside arg.
     */
    public boolean isInclude(PeriodDates arg) {
        return begin != null && end != null && (arg.isBetween(begin) || arg.isBetween(end));
    }

    public String getListValues() {
        return begin.format(DEFAULT_DATE_TIME_FORMATTER) + " - " + end.format(DEFAULT_DATE_TIME_FORMATTER);
    }

    public boolean isYearEquals() {
        return begin != null && end != null && begin.getYear() == end.getYear();
    }

    /**
     * Begin must be strictly before end, so a one-day range is not valid.
     */
    public boolean isValid() {
        return !isEmpty() && isYearEquals() && begin.isBefore(end);
    }

    public Integer getYear() {
        return (begin != null ? Integer.valueOf(getBegin().getYear())
                : (end != null ? Integer.valueOf(getEnd().getYear()) : null));
    }
}
