/*
 * Trims a ListDays structure of years, months and days. removeLessYear drops whole years before a
 * cutoff year. removeMoreDate drops later years, then later months of the date's year, then passes
 * the date's month and day to Days.filterMonthMoreDay.
 */
package by.telvavan.ssf.flk.utils;

import by.telvavan.ssf.flk.models.pack.pu3.types.Days;
import by.telvavan.ssf.flk.models.pack.pu3.types.ListDays;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ListDaysUtils {

    public static void removeLessYear(ListDays days, Integer year) {
        // The years to drop are first collected into a separate list, so that nothing is removed
        // while getYears() is still being streamed.
        List<Integer> yearsToRemove =
                days.getYears().stream()
                        .filter(listYear -> listYear < year)
                        .collect(Collectors.toList());
        yearsToRemove.forEach(days::remove);
    }

    public static void removeMoreDate(ListDays listDays, LocalDate date) {

        int year = date.getYear();
        int monthValue = date.getMonthValue();
        int dayOfMonth = date.getDayOfMonth();

        // For example, 2023-03-15 removes 2024 and later.
        List<Integer> yearsToRemove =
                listDays.getYears().stream()
                        .filter(listYear -> listYear > year)
                        .collect(Collectors.toList());

        yearsToRemove.forEach(listDays::remove);

        for (Map.Entry<Integer, Days> entry: listDays.getList().entrySet()) {
            // The Integer key is unboxed here and compared by value. Only the date's own year is
            // trimmed further, because earlier years lie wholly before the date.
            if (entry.getKey() == year) {
                Days days = entry.getValue();
                List<Integer> monthToRemove =
                        days.getMonths().stream()
                                .filter(monthDays -> monthDays > monthValue)
                                .collect(Collectors.toList());

                // With 2023-03-15, months 4 to 12 of 2023 go, and March is left to
                // filterMonthMoreDay(3, 15).
                monthToRemove.forEach(days::remove);

                days.filterMonthMoreDay(monthValue, dayOfMonth);
            }
        }
    }

}
