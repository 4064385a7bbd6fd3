/*
 * Spreads dates over several years by keeping one Days per year in a map keyed by year. add with
 * two dates splits a range at year boundaries and merges each piece into that year's Days.
 * getConcat, getCrossing and getDifference start from fresh ListDays and combine matching years
 * through Days and DaysUtils. getDays always hands out a copy, so changes to its result never
 * reach the map; only getList gives direct access to the stored entries.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.DaysUtils;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Дни, сгруппированные по годам
public class ListDays {
    private Map<Integer, Days> list = new HashMap<>(); // (key:значение года, value:список дней)

    /*
     *  CONSTRUCTORS
     */

    public ListDays() {}

    /**
     * Each year's Days is copied through getDays, so the new object shares no Days with the
     * source; a null source throws.
     */
    public ListDays(ListDays listDays) {
        listDays.getYears().forEach(year ->
                this.list.put(year, listDays.getDays(year)));
    }

    public ListDays(PeriodDates periodDates) {
        this.add(periodDates);
    }

    /*
     *  INTERNAL UTILS
     */

    public Set<Integer> getYears() {return list.keySet();}

    /**
     * first must be non-null; each year of second merges through add, so a Days whose own year
     * differs from its key is ignored by Days.addAll.
     */
    public static ListDays getConcat(ListDays first, ListDays second) {
        ListDays result = new ListDays(first);
        if (second != null) {
            for (Integer year : second.getYears()) {
                result.add(year, second.getDays(year));
            }
        }

        return result;
    }

    /**
     * Only years present in both inputs are crossed, and years whose crossing has no months are
     * left out.
     */
    public static ListDays getCrossing(ListDays first, ListDays second) {

        ListDays result = new ListDays();

        if (first != null && second != null) {
            // Получаем пересечение годов.
            Set<Integer> tempYear = TreeSetBuilder.getCrossing(first.getYears(),
                                                               second.getYears());

            for (Integer year : tempYear) {
                Days temp = DaysUtils.getCrossing(first.getDays(year), second.getDays(year));
                if (!temp.getMonths().isEmpty()) result.add(year, temp);
            }
        }

        return result;
    }


    // Пример: есть список вида {2010 => (1 => {1,2,3,4,...}, 2 => {1,2,3,4,...}), 2011 => (3 => {1,2,3,4,...}, 4 => {5,6,7,8,...})},
    // из которого нам нужно вычесть список {2011 => 3 => {1,2,3,...}, 2013 => (3 => {1,2}, 4 => {5})}.
    // Тогда результат работы метода будет: {2010 => (1 => {1,2,3,4,...}, 2 => {1,2,3,4,...}), 2011 => (4 => {5,6,7,8,...})}
    public static ListDays getDifference(ListDays first, ListDays second) {
        // first must be non-null; subtraction goes through getList so it edits the copy's stored
        // Days in place, and years left empty are removed from the map.
        ListDays result = new ListDays(first);

        if (second != null) {
            Set<Integer> years = TreeSetBuilder.getCrossing(first.getYears(),
                                                            second.getYears());
            for (Integer year : years) {
                // Если дневной список второго списка для текущего года не пуст - удаляем из результата
                // дни пересекающиеся с днями у второго списка.
                if (!second.getDays(year).isEmpty()) {
                    result.getList().get(year).remove(second.getDays(year));
                    // Если у списка с ключом year значения days пустые - то удаляем и сам ключ из списка.
                    if (result.getDays(year).isEmpty()) {
                        result.getYears().remove(year);
                        result.remove(year);
                    }
                }
            }
        }

        return result;
    }

    // Удаление года из списка.
    public void remove(Integer year) {this.getList().remove(year);}

    // Проверка на то что 2 списка содержат одни дни за одни и те же годы.
    public boolean equals(ListDays arg) {
        // getDays returns Days, so the comparison resolves to the Days.equals(Days) overload: same
        // year and the same set of periods.
        boolean result = this.getYears().equals(arg.getYears());
        if (result) {
            for (Integer year : this.getYears()) {
                if (!this.getDays(year).equals(arg.getDays(year))) return false;
            }
        }

        return result;
    }

    /**
     * When this list has no years, the argument's own live key set is returned.
     */
    public Set<Integer> getConcatYearOf(ListDays arg) {
        return (this.getYears().isEmpty()) ? arg.getYears() : TreeSetBuilder.getConcat(this.getYears(),
                                                                                       arg.getYears());
    }

    public void add(PeriodDates periodDates) {
        add(periodDates.getBegin(), periodDates.getEnd());
    }

    /**
     * Example: 2023-11-01..2025-01-15 becomes 2023-11-01..12-31, all of 2024 and
     * 2025-01-01..01-15; when begin is after end the loop never runs and nothing is added.
     */
    public void add(LocalDate begin, LocalDate end) {
        if (begin == null || end == null) return;
        for (int y = begin.getYear(); y <= end.getYear(); y++) {
            LocalDate df = (y == begin.getYear()) ? begin : DateUtils.getFirstDayOfYear(y);
            LocalDate dt = (y == end.getYear()) ? end : DateUtils.getLastDayOfYear(y);
            final var days = list.get(df.getYear());
            if (days == null) list.put(df.getYear(), new Days(df, dt));
            else days.add(df, dt);
        }
    }

    /**
     * A new year stores the caller's Days object itself, so later changes to it show here; an
     * existing year is merged into a copy that then replaces the entry.
     */
    public void add(Integer year, Days days) {
        if (!this.isYear(year)) list.put(year, days);
        else {
            Days temp = this.getDays(year);
            temp.addAll(days);
            list.put(year, temp);
        }
    }

    public void addAll(ListDays arg) {
        if (arg != null) {
            for (Integer year : this.getConcatYearOf(arg)) {
                if (arg.isYear(year)) this.add(year, arg.getDays(year));
            }
        }
    }

    /**
     * Missing years come back as an empty Days for that year, and present years as a copy.
     */
    public Days getDays(Integer key) {
        return (key == null || this.isEmpty() || list.get(key) == null)
                ? new Days(key)
                : new Days(list.get(key));
    }

    /**
     * True when every stored year's Days has no months, including when the map has no keys.
     */
    public boolean isEmpty() {
        if (list == null) return true;
        for (Integer year : this.getYears()) {
            // Если хотя бы какой-нибудь год не пустой - значит весь список не пуст
            if (!this.getList().get(year).isEmpty()) return false;
        }
        return true;
    }

    public boolean isYear(Integer year) {return this.getYears().contains(year);}

    public Map<Integer, Days> getList() {return list;}

    public void setList(Map<Integer, Days> list) {this.list = list;}

    @Override
    public String toString() {
        return "ListDays(list=" + this.getList() + ")";
    }
}
