/*
 * Lists the four quarters of a year, each with its number and a display name, plus a NULL constant
 * with number 0 and no name; the static helper hands a date to DateUtils for its quarter number.
 */
package by.telvavan.ssf.flk.constants;

import by.telvavan.ssf.flk.utils.DateUtils;

import java.time.LocalDate;

public enum QuarterEnum {
    NULL(0, null),
    FIRST(1, "Первый"),
    SECOND(2, "Второй"),
    THIRD(3, "Трейтий"),
    FOURTH(4, "Четвртый");

    private final int number;
    private final String name;


    QuarterEnum(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /**
     * Номер квартала, в который попадает дата
     *
     * @param date дата
     * @return номер квартала 1..4
     */
    public static int getQuarterByDate(LocalDate date) {
        return DateUtils.getQuarter(date);
    }
}
