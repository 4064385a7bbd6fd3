/*
 * Static date helpers for a calendar-year reporting context. They build sets of month numbers for
 * a date range inside a given year and do quarter arithmetic. They find the first and last days of
 * months, quarters and years, parse and format with Constants.DEFAULT_DATE_TIME_FORMATTER, and
 * shift legacy Date values through Calendar. Apart from the logger there is no shared state.
 * getFullMonthBetweenDates uses the month-boundary helpers, and getLastDayOfQuarter builds on
 * getFirstDayOfQuarter.
 */
package by.telvavan.ssf.flk.utils;

import by.telvavan.ssf.flk.constants.Constants;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtils {
    private static final Logger log = LoggerFactory.getLogger(DateUtils.class);

    /**
     * Clamps the range to the given year. A start before the year becomes 1 and one after it
     * becomes 13; an end before the year becomes 0 and one after it becomes 12. A range lying
     * wholly outside the year therefore gives an empty set. Example: start 2022-11-05 and end
     * 2024-02-01 give {1..12} for year 2023 and {1,2} for year 2024.
     */
    public static Set<Integer> getMonthBetweenDates(LocalDate start, LocalDate end, Integer year) {

        int startDate;
        int endDate;

        int startYear = start.getYear();
        int endYear = end.getYear();

        if (startYear == year) {
            startDate = start.getMonthValue();
        } else {
            if (startYear < year) {
                startDate = 1;
            } else {
                startDate = 13;
            }
        }

        if (endYear == year) {
            endDate = end.getMonthValue();
        } else {
            if (endYear < year) {
                endDate = 0;
            } else {
                endDate = 12;
            }
        }

        return IntStream.rangeClosed(startDate, endDate).boxed().collect(Collectors.toSet());
    }

    /**
     * Keeps only months covered from their first to their last day, judged by the month numbers of
     * start and end with lengths taken in the given year. Example: start 2023-01-15 and end
     * 2023-03-31 in year 2023 give startMonth 2 and endMonth 3, so the result is {2,3}. An end
     * before the start gives an empty set.
     */
    public static Set<Integer> getFullMonthBetweenDates(LocalDate start, LocalDate end, Integer year) {
        int lastDay = getLastDayOfMonth(year, end.getMonthValue()).getDayOfMonth();
        int firstDay = getFirstDayOfMonth(year, start.getMonthValue()).getDayOfMonth();

        // The first day of any month is always 1, so this test only checks whether start falls on
        // day 1.
        int startMonth = (firstDay == start.getDayOfMonth()) ? start.getMonthValue() : start.getMonthValue() + 1;

        int endMonth = (lastDay == end.getDayOfMonth()) ? end.getMonthValue() : end.getMonthValue() - 1;

        return IntStream.rangeClosed(startMonth, endMonth).boxed().collect(Collectors.toSet());
    }

    /**
     * Integer division groups months in threes. Example: August is 8, so 7/3 = 2, plus 1 gives
     * quarter 3.
     */
    public static int getQuarter(LocalDate date) {
        int monthValue = date.getMonthValue() - 1;

        return (monthValue / 3) + 1;
    }

    public static int getQuarter(Integer month) {
        int monthValue = month - 1;

        return (monthValue / 3) + 1;
    }

    /**
     * Returns null instead of throwing for text that does not match the formatter or for null
     * text, so callers must check for null.
     */
    public static LocalDate getDefaultLocalDateString(String date) {
        try {
            return LocalDate.parse(date, Constants.DEFAULT_DATE_TIME_FORMATTER);
        } catch (Exception e) {
            log.error("Can`t parse String to LocalDate: {}", date);
            return null;
        }
    }

    /**
     * Uses lengthOfMonth, so leap years are handled. An invalid year or month is logged and falls
     * back to 30 days.
     */
    public static int getDaysInMonth(int year, int month) {
        try {
            LocalDate dateCommonYear = LocalDate.of(year, month, 1);
            return dateCommonYear.lengthOfMonth();
        } catch (Exception e) {
            log.error("Can`t calculate Days in year {}, month {}", year, month);
            return 30;
        }
    }

    public static String getStringFromDate(LocalDate date) {
        return (date == null) ? null : date.format(Constants.DEFAULT_DATE_TIME_FORMATTER);
    }

    /**
     * Calendar.getInstance uses the default time zone. A negative count moves backward, and null
     * input returns null.
     */
    public static Date addDays(Date date, int days) {
        if (Objects.isNull(date)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date addYears(Date date, int years) {
        if (Objects.isNull(date)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    public static Date addMonths(Date date, int months) {
        if (Objects.isNull(date)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * The month is added before the year, and Calendar clamps the day each time. Example:
     * 2024-01-31 plus 1 month is 2024-02-29, then plus 1 year is 2025-02-28.
     */
    public static Date addMonthsAndYears(Date date, int months, int years){
        if (Objects.isNull(date)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * Going to day 1, forward a month and back a day handles month lengths and leap years.
     * Example: 2024-02-10 becomes 2024-03-01, then 2024-02-29.
     */
    public static LocalDate getLastDayOfMonth(LocalDate date) {
        return date
                .withDayOfMonth(1)
                .plusMonths(1)
                .minusDays(1);
    }

    public static LocalDate getLastDayOfMonth(Integer year, Integer month) {
        return getLastDayOfMonth(LocalDate.of(year, month, 1));
    }

    public static LocalDate getFirstDayOfMonth(int year, int month) {
        return LocalDate.of(year, month, 1);
    }

    public static LocalDate getFirstDayOfYear(LocalDate date) {
        return date.withDayOfYear(1);
    }

    public static LocalDate getFirstDayOfYear(int year) {
        return LocalDate.of(year, 1, 1);
    }

    public static LocalDate getLastDayOfYear(int year) {
        return LocalDate.of(year, 12, 31);
    }

    /**
     * Example: quarter 2 starts April 1, and three months later minus a day gives June 30.
     */
    public static LocalDate getLastDayOfQuarter(Integer year, Integer quarter) {
        return getFirstDayOfQuarter(year, quarter)
                .plusMonths(3)
                .minusDays(1);
    }

    /**
     * The start month is quarter*3-2 (1→1, 2→4, 3→7, 4→10), and a null quarter is treated as 4. A
     * quarter outside 1..4 gives an invalid month, and LocalDate.of throws DateTimeException.
     */
    public static LocalDate getFirstDayOfQuarter(Integer year, Integer quarter) {
        return LocalDate.of(year, (quarter == null ? 4 : quarter) * 3 - 2, 1);
    }

}
