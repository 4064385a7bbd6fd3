/*
 * Holds a date period with inclusive begin and end bounds and answers questions about it: its
 * length in days, whether a date or another period falls inside it or overlaps it, and whether it
 * is a valid range within one year.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.utils.DateUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import lombok.Data;

@Data
public class PeriodDates{
    private        LocalDate   begin  ;
    private        LocalDate   end    ;

    public PeriodDates(LocalDate begin, LocalDate end) {
        // Null bounds are replaced by Constants.MIN_DATE and MAX_DATE, so a period built here is
        // not empty even when given nulls.
        this.begin = (begin == null) ? Constants.MIN_DATE : begin;
        this.end   = (end == null) ? Constants.MAX_DATE : end;
    }

    public PeriodDates(String begin, String end, DateTimeFormatter dateTimeFormatter) {
        // LocalDate.parse throws DateTimeParseException when the text does not match the
        // formatter.
        this.begin = LocalDate.parse(begin, dateTimeFormatter);
        this.end   = LocalDate.parse(end,   dateTimeFormatter);
    }

    public PeriodDates(Integer year, Integer quarter) {
        this.begin = DateUtils.getFirstDayOfYear(year) ;
        this.end = DateUtils.getLastDayOfQuarter(year,quarter);
    }

    public boolean isEmpty() {
        return this.begin == null || this.end == null;
    }

    public int getBetweenDays(){
        // The end date is not counted: 1 to 31 January gives 30.
        return (int) ChronoUnit.DAYS.between(this.begin, end);
    }

    public boolean isBetween(LocalDate value){
        return  !value.isBefore(this.begin) && !value.isAfter(this.end);
    }


    public boolean isCrossing(PeriodDates arg) {
        // Overlap of closed ranges: periods that share only one day, such as 1–31 January and 31
        // January–28 February, count as crossing.
        return !((arg.getBegin().isAfter(this.end)) || (arg.getEnd().isBefore(this.begin)));
    }


    public boolean isInclude(PeriodDates arg){
        // True when this period's begin or end lies within arg, even if the period is not wholly
        // inside arg.
        return this.begin != null && this.end != null && (arg.isBetween(this.begin) || arg.isBetween(this.end));
    }

    public boolean isYearEquals() {
        return this.begin != null && this.end != null && this.begin.getYear() == this.end.getYear();
    }

    public boolean isEqual(PeriodDates arg) {
        return this.begin != null && this.end != null && this.begin.equals(arg.getBegin()) && this.end.equals(arg.getEnd());
    }

    public boolean isValid() {
        // Begin must be strictly before end, so a one-day period is invalid.
        return !isEmpty() && isYearEquals() && this.begin.isBefore(this.end);
    }

}
