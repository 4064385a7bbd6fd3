package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ListDays implements Utils {

    /**
     * The map and the sorted year set must always hold the same years: isEmpty looks up every year
     * in the set in the map and would fail on a year with no entry, so every change updates both.
     */
    private Map<Integer, Days> list = new HashMap<>();            //список дней по годам
    private TreeSet<Integer> years = new TreeSet<>();             //список годов

    public ListDays() {
    }

    public ListDays(ListDays listDays) {
        setYears(new TreeSet<>(listDays.getYears()));
        listDays.getYears().forEach(
                year -> {
                    Days days = list.put(year, new Days(listDays.getDays(year)));
                }
        );
    }

    public ListDays(PeriodDates period) {
        this.add(period);
    }

    /**
     * Объединить два списка.
     *
     * @param first  первый список
     * @param second второй список
     * @return новый список
     */
    public static ListDays getConcat(ListDays first, ListDays second) {
        // first must not be null; a null second returns a copy of first.
        ListDays result = new ListDays(first);
        if (second != null) {
            for (Integer year : second.getYears())
                result.add(year, second.getDays(year));
        }
        return result;
    }

    /**
     * Получить список пересечения двух списка дней.
     *
     * @param first  первый список
     * @param second второй список
     * @return новый список
     */
    public static ListDays getCrossing(ListDays first, ListDays second) {

        ListDays result = new ListDays();

        // If either argument is null, the result is an empty list.
        if (first != null && second != null) {
            TreeSet<Integer> tempYear = TreeSetBuilder.getCrossing(first.getYears(), second.getYears());
            for (Integer year : tempYear) {
                Days temp = Days.getCrossing(first.getDays(year), second.getDays(year));
                // Years whose intersection has no months are left out of the result.
                if (!temp.getMonths().isEmpty())
                    result.add(year, temp);
            }
        }

        return result;
    }

    /**
     * Получить список пересечения двух списка дней.
     *
     * @param first  первый список
     * @param second второй список
     * @return новый список
     */
    public static ListDays getCrossing(ListDays first, Days second) {

        ListDays result = new ListDays();

        if (first != null && second != null) {
            TreeSet<Integer> tempYear = TreeSetBuilder.getCrossing(first.getYears(), second.getYear());
            for (Integer year : tempYear) {
                Days temp = Days.getCrossing(first.getDays(year), second);
                if (!temp.getMonths().isEmpty())
                    result.add(year, temp);
            }
        }

        return result;
    }

    /**
     * Получить список дней, не входящих во второй список.   @Deprecated
     *
     * @param first  первый список
     * @param second второй список
     * @return новый список
     */
    @Deprecated
    public static ListDays getNotCrossing(ListDays first, ListDays second) {
        ListDays result = new ListDays();

        if (first != null && second != null) {
            TreeSet<Integer> tempYear = TreeSetBuilder.getConcat(first.getYears(), second.getYears());
            for (Integer year : tempYear) {
                Days tempList = Days.getNotCrossing(first.getDays(year), second.getDays(year));
                if (!tempList.getMonths().isEmpty()) {
                    result.getYears().add(year);
                    result.getList().put(year, tempList);
                }
            }
        }

        return result;
    }

    /**
     * Получить список разницы двух списков.
     *
     * @param first  первый список
     * @param second второй список
     * @return новый список
     */
    public static ListDays getDifference(ListDays first, ListDays second) {

        // first must not be null, because the copy constructor reads its years; a null second
        // returns an unchanged copy.
        ListDays result = new ListDays(first);

        if (second != null) {
            // The loop runs over a separate set of shared years, not over result's own year set,
            // so removing years from result inside the loop is allowed.
            TreeSet<Integer> years = TreeSetBuilder.getCrossing(first.getYears(), second.getYears());
            for (Integer year : years) {
                if (!second.getDays(year).isEmpty()) {
                    // This changes result's own Days for the year, which the copy constructor
                    // built anew, not the Days held by first.
                    result.getList().get(year).remove(second.getDays(year));
                    if (result.getDays(year).isEmpty()) {
                        result.getYears().remove(year);
                        result.remove(year);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Удалить данные из списка за заданный год.
     *
     * @param year год
     */
    public void remove(Integer year) {
        getList().remove(year);
        getYears().remove(year);
    }

    /**
     * Удалить данные из списка до заданного года.
     *
     * @param year год
     */
    public void removeLessYear(Integer year) {
        // Matching years are collected first and removed afterwards, because removing from the
        // year set while streaming over it would fail.
        List<Integer> yearsToRemove = getYears().stream()
                .filter(listYear -> listYear < year)
                .collect(Collectors.toList());
        yearsToRemove.forEach(this::remove);
    }

    /**
     * Получить список пересекающихся годов
     *
     * @param list1     первый список
     * @param list2     второй список
     * @param yearStart начальный год
     * @return список годов
     */
    public static TreeSet<Integer> getYearsCross(ListDays list1, ListDays list2, Integer yearStart) {
        // A null yearStart means no trimming. Both lists must not be null.
        return yearStart == null ? TreeSetBuilder.getCrossing(list1.getYears(), list2.getYears()) :
                TreeSetBuilder.getCrossing(TreeSetBuilder.getStartTrim(list1.getYears(), yearStart), list2.getYears());
    }

    /**
     * Получить список годов, которыми списки покрывают друг друга
     *
     * @param list1     первый список
     * @param list2     второй список
     * @param yearStart начальный год
     * @return список годов
     */
    public static TreeSet<Integer> getYearsFull(ListDays list1, ListDays list2, Integer yearStart) {
        TreeSet<Integer> result = yearStart == null ? TreeSetBuilder.getCrossing(list1.getYears(), list2.getYears()) :
                TreeSetBuilder.getCrossing(TreeSetBuilder.getStartTrim(list1.getYears(), yearStart), list2.getYears());

        if (!result.isEmpty()) {
            result.removeIf(tempYear -> {
                // A year is kept only when the full-month set equals the months of both lists for
                // that year.
                TreeSet<Integer> temp = list1.getDays(tempYear).getSetFullMonths(list2.getDays(tempYear));
                return !temp.equals(list1.getDays(tempYear).getMonths()) || !temp.equals(list2.getDays(tempYear).getMonths());
            });
        }

        return result;
    }

    /**
     * Получить список годов, которыми списки покрывают друг друга
     *
     * @param list1     первый список
     * @param list2     второй список
     * @param yearStart начальный год
     * @return список годов
     */
    public static TreeSet<Integer> getYearsInclude(ListDays list1, ListDays list2, Integer yearStart) {
        TreeSet<Integer> result = yearStart == null ? TreeSetBuilder.getCrossing(list1.getYears(), list2.getYears()) :
                TreeSetBuilder.getCrossing(TreeSetBuilder.getStartTrim(list1.getYears(), yearStart), list2.getYears());

        if (!result.isEmpty()) {
            // A year is kept when at least one month of list1 is included in list2's data for that
            // year.
            result.removeIf(tempYear -> list1.getDays(tempYear)
                    .getSetIncludeMonths(list2.getDays(tempYear))
                    .isEmpty());
        }

        return result;
    }

    /**
     * Получить список дней, равных во втором списке.   @Deprecated
     *
     * @param first  первый список
     * @param second второй список
     * @return новый список
     */
    @Deprecated
    public static ListDays getEquals(ListDays first, ListDays second) {
        ListDays result = new ListDays();

        TreeSet<Integer> years = TreeSetBuilder.getCrossing(first.getYears(), second.getYears());
        if (!years.isEmpty()) {
            for (Integer year : years) {
                Days days = Days.getEquals(first.getDays(year), second.getDays(year));
                if (!days.isEmpty()) {
                    result.add(year, days);
                }
            }
        }
        return result;
    }

    /**
     * Проверка на равенство списков
     *
     * @param other второй список
     * @return true - если списки равны
     */
    public boolean equals(ListDays other) {
        boolean result = this.getYears().equals(other.getYears());
        if (result) {
            for (Integer year : this.getYears()) {
                if (!this.getDays(year).equals(other.getDays(year)))
                    return false;
            }
        }
        return result;
    }

    /**
     * Получить список периодов по годам.
     *
     * @param begin дата начальная
     * @param end   дата конечная
     * @return список периодов дат
     */
    public List<PeriodDates> getPeriodDatesOfYear(LocalDate begin, LocalDate end) {
        List<PeriodDates> result = new ArrayList<>();

        if (begin != null && end != null) {
            LocalDate df;   // начальная дата в разрезе года
            LocalDate dt;   // конечная дата в разрезе года
            // This splits the range into one period per calendar year. A begin in year Y and an
            // end in year Y+2 give three periods: begin to the end of Y, all of Y+1, and the start
            // of Y+2 to end. A begin year after the end year gives an empty list.
            for (int y = begin.getYear(); y <= end.getYear(); y++) {
                df = y == begin.getYear() ? begin : Utils.getFirstDayOfYear(y);
                dt = y == end.getYear() ? end : Utils.getLastDayOfYear(y);
                result.add(new PeriodDates(df, dt));
            }
        }
        return result;
    }

    /**
     * Получить список объедененных годов двух списков.
     *
     * @param other второй список
     * @return список годов списка
     */
    public TreeSet<Integer> getConcatYearOf(ListDays other) {
        // When this list has no years, other's own year set is returned, not a new set.
        return this.getYears().isEmpty() ? other.getYears() : TreeSetBuilder.getConcat(this.getYears(), other.getYears());
    }

    /**
     * Добавить период дат в список
     *
     * @param begin начальная дата
     * @param end   конечная дата
     */
    public void add(LocalDate begin, LocalDate end) {
        List<PeriodDates> listPeriodDates = getPeriodDatesOfYear(begin, end);
        for (PeriodDates period : listPeriodDates) {
            // Each piece is filed under the year of its begin date, which is also the year of its
            // end.
            this.add(period.getBegin().getYear(), new Days(period.getBegin(), period.getEnd()));    // сделать копию период
        }
    }

    /**
     * Добавить период дат в список
     *
     * @param period период дат
     */
    public void add(PeriodDates period) {
        this.add(period.getBegin(), period.getEnd());
    }

    /**
     * Добавить данные в список по годам (формат списка)
     *
     * @param year год
     * @param days данные по месяцам года
     */
    public void add(Integer year, Days days) {
        // A new year stores a copy. An existing year is merged into a new Days that replaces the
        // entry, so the Days object held before is not changed.
        if (!this.isYear(year)) {
            this.getYears().add(year);
            this.getList().put(year, new Days(days));  // сделать копию
        } else {
            Days temp = new Days(this.getDays(year));
            temp.addAll(days);
            this.getList().put(year, temp);
        }
    }

    /**
     * Добавить данные в список по годам (формат списка)
     *
     * @param other список данных
     */
    public void addAll(ListDays other) {
        if (other != null) {
            // Only years present in other are added, so the union of years only sets the order in
            // which they are visited.
            for (Integer year : this.getConcatYearOf(other)) {
                if (other.isYear(year))
                    this.add(year, other.getDays(year));
            }
        }
    }

    /**
     * Получить список дней заданного месяца.    @Deprecated
     *
     * @param year  год
     * @param month месяц
     * @return дни месяца
     */
    @Deprecated
    public TreeSet<Integer> daysOf(Integer year, Integer month) {
        TreeSet<Integer> result = new TreeSet<>();
        if (year != null && month != null && this.isYear(year)) {
            result.addAll(getDays(year).getDays(month));
        }
        return result;
    }

    /**
     * Получить данные по датам за год
     *
     * @param year год
     * @return данные по датам за год
     */
    public Days getDays(Integer year) {
        // This never returns null. A missing year, a null year or an empty list gives a new Days
        // that is not stored, so changes to it are not kept. When the whole list is empty, a new
        // Days is returned even for a stored year.
        return year == null || this.isEmpty() || getList().get(year) == null ? new Days(year) : getList().get(year);
    }

    /**
     * Получить данные по датам за год по заданным месяцам
     *
     * @param year   год
     * @param months список месяцев
     * @return данные по датам за год
     */
    public Days getDays(Integer year, TreeSet<Integer> months) {
        return getDays(year).monthsOf(months);
    }

    /**
     * Проверка пересечения с другими списками дней
     *
     * @param others списки дней для сравнения
     * @return true - если есть пересечение
     */
    @Deprecated
    public boolean isCrossing(ListDays... others) {
        boolean result = false;
        if (!this.isEmpty() && others != null) {
            // Every argument is checked until one crosses; an empty list never crosses.
            for (ListDays other : others) {
                if (!getCrossing(this, other).isEmpty())
                    return true;
            }
        }
        return result;
    }

    /**
     * Проверка пересечения с другими данными по датам
     *
     * @param others данные по датам для сравнения
     * @return true - если есть пересечение
     */
    public boolean isCrossing(Days... others) {
        boolean result = false;
        if (!this.isEmpty() && others != null) {
            for (Days other : others) {
                if (!getCrossing(this, other).isEmpty())
                    return true;
            }
        }
        return result;
    }

    /**
     * Получить список значений списка дней
     *
     * @return строку значений
     */
    public String getListValues() {
        StringBuilder result = new StringBuilder();
        if (years != null) {
            result.append("Годы: ").append(this.getYears()).append('\n')
                    .append("----------------------------------------------\n");
            for (Integer year : this.getYears()) {
                result.append(year).append(":").append('\n')
                        .append(getDays(year).getListValues()).append('\n')
                        .append("----------------------------------------------\n");
            }
        }
        return result.toString();
    }

    /**
     * Проверка на пустоту списка дней
     *
     * @return true - если пустой
     */
    public boolean isEmpty() {
        if (list == null || years == null)
            return true;

        // A list whose years all hold empty Days counts as empty, even when the year set is not
        // empty.
        for (Integer year : years) {
            if (!getList().get(year).isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Проверка на наличие данных в списке за заданный год
     *
     * @param year год
     * @return true - если есть
     */
    public boolean isYear(Integer year) {
        // A null year is never treated as present.
        return year != null && this.getYears().contains(year);
    }

    /**
     * Получить список месяцев за заданный год
     *
     * @param year год
     * @return месяцы года
     */
    public TreeSet<Integer> getMonths(Integer year) {
        return this.getDays(year).getMonths();
    }

    /**
     * Получить список с заданного года
     *
     * @param year год
     * @return список дат
     */
    public ListDays getListFromYear(Integer year) {
        ListDays result = new ListDays();
        // tailSet includes the given year itself. A null year fails, because TreeSet uses natural
        // ordering.
        for (Integer temp : getYears().tailSet(year, true)) {
            result.add(temp, this.getDays(temp));
        }
        return result;
    }

}
