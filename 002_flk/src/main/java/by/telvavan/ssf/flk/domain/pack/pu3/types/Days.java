/*
 * Holds a set of calendar days inside one year, keyed by month number to a sorted set of day
 * numbers, and provides union, intersection, difference and comparison operations over such sets.
 * A year of 0 means "not yet assigned"; the private month-level add ignores all input until a year
 * is set, so every builder sets the year first. The months set and the keys of the days map are
 * kept in step: a month is present in both with a non-empty day set, or in neither. The static set
 * operations build a fresh result and do not change their arguments, while addAll, remove,
 * crossing and setData change this object in place.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.Utils;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FULL_MONTHS and the static date helpers (isBetween, first and last day of year or month) come
 * from the Utils interface.
 */
public class Days implements Utils{

    /**
     * Used only for trace output of getDifference's arguments and result.
     */
    private static final Logger log = LoggerFactory.getLogger(Days.class);

    /**
     * Month number mapped to the days of that month present in the set; a month without days is
     * removed rather than kept with an empty set.
     */
    private final Map<Integer, TreeSet<Integer>> days = new HashMap<>();
    /** Набор месяцев участвующих в списке **/
    private TreeSet<Integer> months = new TreeSet<>();
    /**
     * 0 marks an unassigned year; the first range or Days added then supplies it.
     */
    private int year = 0;

    public Days(Integer year){
        this.year = year;
    }

    /**
     * Конструктор копирования
     */
    public Days(@NonNull Days arg) {
        // Deep copy: months and each day set are new TreeSets, so later changes to either object
        // do not affect the other.
        setData(arg);
    }

    public Days(LocalDate begin, LocalDate end){
        // The year starts at 0, so it becomes begin's year. For example, 2023-11-20 to 2024-02-10
        // gives year 2023 with November 20..30 and December 1..31; the 2024 part is dropped.
        add(begin, end);
    }

    public Days(@NonNull PeriodDates period){
        add(period.getBegin(), period.getEnd());
    }

    /**
     * The first period with a non-null begin fixes the year; later periods contribute only the
     * part that falls within that year.
     */
    public Days(@NonNull List<PeriodDates> periods) {
        for(PeriodDates period : periods)
            add(period.getBegin(), period.getEnd());
    }

    public void setData(@NonNull Days arg){
        this.year = arg.getYear();
        this.months = new TreeSet<>(arg.getMonths());
        days.clear();
        // Copies only the months listed in arg's months set, so map entries without a matching
        // month are not carried over.
        arg.getMonths().forEach(month -> days.put(month, new TreeSet<>(arg.getDays(month))));
    }

    /**
     * Метод объединения двух контейнеров
     *
     * @param first  первый объект 'слагаемое'
     * @param second второй объект 'слагаемое'
     * @return объект содержащий объединение объектов first и second
     */
    public static Days getConcat(Days first,
                                           Days second) {
        // The result takes first's year; if first is unset, addAll later adopts second's year.
        Days temp = new Days(first.getYear());
        temp.addAll(first);

        // When the years differ, the result is just a copy of first and second is ignored.
        if (first.getYear() == 0 || first.getYear() == second.getYear()){
            if (!second.getMonths().isEmpty())
                temp.addAll(second);
        }

        return temp;
    }

    public void crossing(Days list) {
        // РЕКОМЕНДУЕТСЯ ИСПОЛЬЗОВАТЬ Days.getCrossing(data1, data2)
        Days temp = Days.getCrossing(this, list);
        // Replaces this object's content with the intersection; the year becomes 0 if the years
        // differ.
        setData(temp);
    }

    public static Days getCrossing(Days first, Days second) {
        // Starts with year 0; if the years differ, the result stays empty with year 0.
        Days result = new Days();

        if(first.getYear() == second.getYear()) {
            // The year must be set before add, because the private add discards data while the
            // year is 0.
            result.setYear(first.getYear());
            TreeSet<Integer> tempMonths = TreeSetBuilder.getCrossing(first.getMonths(), second.getMonths());

            if (!tempMonths.isEmpty())
                for (Integer month : tempMonths)
                    result.add(month,
                            TreeSetBuilder.getCrossing(first.getDays(month),
                                    second.getDays(month)));
        }
        return result;
    }

    public static Days getNotCrossing(Days first, Days second) {
        // Union minus intersection, giving the days present in exactly one argument. With first
        // {Jan 1,2} and second {Jan 2,3}, the union {1,2,3} minus {2} leaves {Jan 1,3}.
        return getDifference(getConcat(first, second), getCrossing(second, first));
    }

    public static Days getDifference(Days first,
                                               Days second) {
        // Works on a deep copy, so first is left unchanged; if the years differ or either side is
        // empty, the copy is returned as is.
        Days result = new Days(first);

        log.trace("getDifference >>> arg1: {}", first);

        log.trace("getDifference >>> arg2: {}", second);

        if(result.getYear() == second.getYear() && !result.getMonths().isEmpty() && !second.getMonths().isEmpty()){
            TreeSet<Integer> months = TreeSetBuilder.getCrossing(first.getMonths(), second.getMonths());
            for(Integer month : months){
                // Both maps hold an entry for a month returned by the common-month crossing,
                // because of the months/days invariant.
                if(!second.getDays().get(month).isEmpty()){
                    result.getDays().get(month).removeAll(second.getDays().get(month));

                    // Removing the emptied month from both structures keeps them in step for later
                    // callers such as getCountDays.
                    if(result.getDays().get(month).isEmpty()){
                        result.getDays().remove(month);
                        result.getMonths().remove(month);
                    }
                }
            }
        }

        log.trace("getDifference >>> return: {}", result);

        return result;
    }

    public static Days getEquals(Days first,
                                           Days second) {
        // As in getCrossing, the year is set only when both years match, so mismatched inputs give
        // an empty Days with year 0.
        Days result = new Days();

        if(first.getYear() == second.getYear()) {
            result.setYear(first.getYear());
            TreeSet<Integer> tempMonths = TreeSetBuilder.getCrossing(first.getMonths(), second.getMonths());
            if (!tempMonths.isEmpty())
                for (Integer month : tempMonths) {
                    // A month is kept only if its whole day set is identical in both; partially
                    // overlapping months are dropped entirely.
                    if(first.getDays(month).equals(second.getDays(month)))
                        result.add(month, first.getDays(month));

                }
        }

        return result;
    }

    public static Days getNotEquals(Days first, Days second) {
        // Day-level symmetric difference: days of first not in second, joined with days of second
        // not in first.
        return getConcat(getDifference(first, second), getDifference(second, first));
    }

    // Добавление дней

    /**
     * Добавить в список дни для месяца month
     * @param month номер месяца
     * @param days TreeSet<Integer> список дней, которые нужно добавить
     */
    private void add(Integer month, TreeSet<Integer> days){
        // Input is ignored while the year is 0, for a month outside FULL_MONTHS, or for an empty
        // day set, so no empty month entry is ever created here.
        if(getYear() != 0)
            if(FULL_MONTHS.contains(month) && !days.isEmpty()){
                if(getDays().get(month) == null){
                    // The incoming set is copied, so the caller's set is not shared; for a month
                    // already present the days are merged into the existing set.
                    this.days.put(month, new TreeSet<>(days));
                    this.months.add(month);
                } else {
                    this.days.get(month).addAll(days);
                }
            }
    }

    public void add(LocalDate begin, LocalDate end){
        // Either bound null adds nothing and leaves the year untouched.
        if(begin == null || end == null)
            return;

        this.year = year == 0 ? begin.getYear() : year;

        // Periods that do not cover the current year add nothing, so a Days never mixes years.
        if(Utils.isBetween(year, begin.getYear(), end.getYear())) {
            // если период начинается в предыдущем году - берется начало года
            LocalDate df = year == begin.getYear() ? begin : Utils.getFirstDayOfYear(year);

            // если период заканчивается в следующем году - берется конец года
            LocalDate dt = year == end.getYear() ? end : Utils.getLastDayOfYear(year);

            // Example: for 2023-03-15 to 2023-05-10 this covers March 15..31, all of April 1..30,
            // and May 1..10.
            for (int m = df.getMonthValue(); m <= dt.getMonthValue(); m++) {
                // для начального и завершающего месяцев дни ограничиваются датами периода
                int dayFrom = (m == df.getMonthValue()) ? df.getDayOfMonth() : 1;
                // The month length comes from Utils.getLastDayOfMonth, so February gives 29 days
                // in a leap year.
                int dayTo = (m == dt.getMonthValue()) ? dt.getDayOfMonth() : Utils.getLastDayOfMonth(year, m).getDayOfMonth();

                add(m, new TreeSetBuilder().addRange(dayFrom, dayTo).getData());
            }
        }

    }

    /**
     * Метод для добавления в данный список всех объектов Days, переданных в качестве второго аргумента
     *
     * @param args массив объектов Days
     */
    public void addAll(@NonNull Days... args) {
        for (Days list : args) {
            // An unset year adopts the year of the first list, even if that list's year is itself
            // 0.
            if (this.getYear() == 0)
                this.setYear(list.getYear());

            // Lists from another year are skipped silently rather than rejected.
            if (this.getYear() == list.getYear()) {
                for (Integer month : list.getMonths()) {
                    add(month, list.getDays(month));
                }
            }
        }
    }

    /**
     * Метод удаления из списка всех дат другого списка
     * @param args Days список дат, которые нужно удалить
     */
    public void remove(Days... args){
        // A null array is ignored; lists from a different year remove nothing.
        if(args != null){
            for(Days list : args){
                if(this.getYear() == list.getYear()){
                    TreeSet<Integer> months = TreeSetBuilder.getCrossing(this.getMonths(), list.getMonths());
                    for(Integer month : months){
                        this.getDays(month).removeAll(list.getDays(month));
                        // Emptied months are dropped from both structures, just as in
                        // getDifference.
                        if(this.getDays(month).isEmpty()){
                            this.getMonths().remove(month);
                            this.getDays().remove(month);
                        }
                    }
                }
            }
        }
    }

    /**
     * Получение всех дней определенного месяца
     * @param month int номер месяца
     * @return TreeSet<Integer> список дней определенного месяца
     */
    public TreeSet<Integer> daysOf(Integer month) {
        // Always returns a new set, empty for an absent month, unlike getDays(month), which
        // returns the live set or null.
        TreeSet<Integer> result = new TreeSet<>();
        if(this.getDays(month)!=null)
            result.addAll(this.getDays(month));
        return result;
    }

    /**
     * Вернет обьект Days - содержащий значения дней по переданному массиву месяцев
     * @param months TreeSet<Integer> набор месяцев
     * @return Days - данный образ Days, содержащий только месяцы переданные как аргумент
     */
    public Days monthsOf(TreeSet<Integer> months) {
        // Requested months that have no days here produce empty sets, which add skips, so they do
        // not appear in the result.
        Days result = new Days(this.getYear());

        for (Integer month : months) {
            result.add(month, this.daysOf(month));
        }

        return result;
    }

    /**
     * True when this object is empty, the argument array is null, or no same-year list shares a
     * single day with this one; lists from other years never count as crossing.
     */
    public boolean isNotCrossing(Days... args) {
        boolean result = true;

        if (!isEmpty()) {
            if (args != null) {
                for (Days list : args) {
                    if (this.getYear() == list.getYear()) {
                        TreeSet<Integer> crossMonths = TreeSetBuilder.getCrossing(this.getMonths(), list.getMonths());

                        for (Integer month : crossMonths)
                            if (TreeSetBuilder.isCrossing(this.getDays(month), list.getDays(month)))
                                result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * вернет количество дней в контейнере
     *
     * @return integer
     */
    public Integer getCountDays() {
        // Sums the day-set sizes of the listed months; relies on every listed month having a map
        // entry.
        int result = 0;
        for (Integer month : this.getMonths()) {
            result += days.get(month).size();
        }

        return result;
    }

    /**
     * Метод проверки эквивалентности списка искомому списку данных
     * @param list Days искомый список дней
     * @return true - содержимое дат равны, иначе false
     */
    public boolean equals(Days list) {
        // An overload, not an override of Object.equals, so hash-based collections do not use it.
        // Beyond the per-month day sets, the full month sets must also match.
        return equalsOfMonths(list, this.getMonths()) && (list == null || this.getMonths().equals(list.getMonths()));
    }

    /**
     * Compares only the months in the given set, after the years match. If this object is empty,
     * the result depends only on whether dateDays is empty too.
     */
    public boolean equalsOfMonths(Days dateDays, TreeSet<Integer> months) {

        if(months != null && dateDays != null){

            // если года не равны
            if (this.getYear() != dateDays.getYear()) {
                return false;
            }

            // если данные отсутствуют в списках
            if (this.getMonths().isEmpty()) {
                return dateDays.getMonths().isEmpty();
            }

            // Расчет общего списка месяцев
            TreeSet<Integer> temp = TreeSetBuilder.getCrossing(this.getMonths(), months);


            // если набор месяцев содержащих дни не равны
            if (!temp.equals(TreeSetBuilder.getCrossing(dateDays.getMonths(), months))) {
                return false;
            }

            // Если дни ни одного из общего списка месяцев не равны
            for (Integer month : temp) {
                if (!this.getDays(month).equals(dateDays.getDays(month))) {
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Проверка наличия в данном списке дней, отсутствующих в другом списке
     * @param dateList список дней, с которым сравнивается данный список
     * @return true - если хотя бы один день данного списка отсутствует в dateList, иначе false
     */
    public boolean isNotIncludeOf(Days dateList) {
        return isNotIncludeOfMonths(dateList, this.getMonths());
    }

    /**
     * An empty this never has missing days. A year mismatch counts as not included, and an empty
     * month set counts as not included only when dateDays has months.
     */
    public boolean isNotIncludeOfMonths(Days dateDays, TreeSet<Integer> months) {
        if (this.getMonths().isEmpty())
            return false;

        if (months != null && dateDays != null) {
            if (this.getYear() != dateDays.getYear())
                return true;

            if (months.isEmpty())
                return !dateDays.getMonths().isEmpty();

            for (Integer month : months)
                if (!TreeSetBuilder.getDifference(this.getDays(month), dateDays.getDays(month)).isEmpty())
                    return true;
        }

        return false;
    }




    /**
     * Проверка равенства списков: в общей части месяцев равенство дней и в разностной части месяцев отсутствие дней
     */
    public boolean isEqualDaysOfMonths(Days dl, TreeSet<Integer> months, TreeSet<Integer> temp) {
        // Reassigning temp affects only the local parameter; the return is true when months is
        // non-null and every month in it has equal day sets on both sides.
        temp = months == null ? new TreeSet<>() : getMonthsOfNotEqualDays(dl, months);
        return months != null && temp.isEmpty();
    }

    public TreeSet<Integer> getMonthsOfNotEqualDays(Days dateDays, TreeSet<Integer> months) {
        TreeSet<Integer> result = new TreeSet<>();

        // With different years, every month of this object counts as unequal.
        if (this.getYear() != dateDays.getYear())
            return new TreeSet<>(this.getMonths());

        if (months != null) {
            for (Integer month : months)
                if (!Objects.equals(this.getDays(month), dateDays.getDays(month)))
                    result.add(month);

        }
        return result;
    }

    public String getListValues() {
        StringBuilder result = new StringBuilder();

        if (this.getMonths() != null) {
            // Prints all twelve months; months without days appear as "null" because StringBuilder
            // appends a null reference that way.
            for (int m = 1; m <= 12; m++) {
                result.append("Month (").append(m).append(") : \t").append(this.getDays().get(m)).append('\n');
            }
        }

        result.append("Months: ").append(this.getMonths());
        return result.toString();
    }

    public TreeSet<Integer> getFullMonths() {
        TreeSet<Integer> result = new TreeSet<>();

        for (Integer month : this.getMonths()) {
            boolean isAdd = true;

            // Checks every day from the month's last day down to 1 and stops at the first missing
            // one. For February 2024, days 29 down to 1 must all be present.
            int d = Utils.getLastDayOfMonth(year, month).getDayOfMonth();

            while (isAdd && d >= 1)
                isAdd = getDays(month).contains(d--);

            if (isAdd)
                result.add(month);
        }

        return result;
    }

    public TreeSet<Integer> getNotFullMonths() {
        TreeSet<Integer> result = new TreeSet<>();

        for (Integer month : this.getMonths()) {
            boolean isAdd = true;

            // Same scan as getFullMonths; a month is reported here when at least one of its days
            // is missing.
            int d = Utils.getLastDayOfMonth(year, month).getDayOfMonth();

            while (isAdd && d >= 1)
                isAdd = getDays(month).contains(d--);

            if (!isAdd)
                result.add(month);
        }

        return result;
    }

    /**
     * Проверка того, что Days соответствует заданному месяцу
     * @param month - номер месяца
     * @return true - если Days содержит дни месяца month, иначе false
     */
    public boolean isMonth(Integer month){
        return month != null && FULL_MONTHS.contains(month) && !isEmpty() && getMonths().contains(month);
    }

    /**
     * Проверка того, что список Days не содержит в себе месяцы
     * @return true - если Days не содержит месяцы, иначе false
     */
    public boolean isEmpty(){
        return getMonths() == null || getMonths().isEmpty();
    }


    public boolean isDate(LocalDate date){
        // A null date counts as present. Only the month and day are checked; the date's year is
        // not compared with this object's year.
        return date == null || isMonth(date.getMonthValue()) && getDays(date.getMonthValue()).contains(date.getDayOfMonth());
    }

    public boolean isNotDate(LocalDate date){
        return !isDate(date);
    }



    public TreeSet<Integer> getDays(Integer month) {
        // Returns the live stored set, so changes through it alter this object; null for an absent
        // month.
        return days.get(month);
    }

    public TreeSet<Integer> getSetFullMonths(Days at) {
        TreeSet<Integer> result = new TreeSet<>();

        if (this.getYear() == at.getYear()
                && !this.getMonths().isEmpty()
                && !at.getMonths().isEmpty()) {
            // Returns the months whose day sets are identical in both objects, the same month
            // selection as getEquals.
            for (Integer month : TreeSetBuilder.getCrossing(this.getMonths(), at.getMonths()))
                if (this.getDays(month).equals(at.getDays(month)))
                    result.add(month);
        }
        return result;
    }

    @Deprecated
    public TreeSet<Integer> getSetCrossMonths(Days at) {
        TreeSet<Integer> result = new TreeSet<>();

        if (this.getYear() == at.getYear()
                && !this.getMonths().isEmpty()
                && !at.getMonths().isEmpty()){
            // A month qualifies when the two day sets share at least one day.
            for (Integer month : TreeSetBuilder.getCrossing(this.getMonths(), at.getMonths()))
                if (!(TreeSetBuilder.getCrossing(this.getDays(month), at.getDays(month)).isEmpty()))
                    result.add(month);
        }
        return result;
    }

    public TreeSet<Integer> getSetIncludeMonths(Days at) {
        TreeSet<Integer> result = new TreeSet<>();

        if (this.getYear() == at.getYear()
                && !this.getMonths().isEmpty()
                && !at.getMonths().isEmpty()){
            for (Integer month : TreeSetBuilder.getCrossing(this.getMonths(), at.getMonths()))
                if (TreeSetBuilder.getCrossing(at.getDays(month), this.getDays(month)).equals(this.getDays(month)))
                    result.add(month);
        }
        return result;
    }

    public LocalDate getMinDate(){
        LocalDate result = null;
        try {
            int m = this.getMonths().first();

            // An empty months set makes first() throw, which the catch turns into null; year 0
            // also yields null.
            result = this.getYear() == 0 ? null : LocalDate.of(this.getYear(), m, this.getDays(m).first());
        } catch (Exception ignored) {}

        return result;
    }

    public LocalDate getMaxDate(){
        LocalDate result = null;
        try {
            int m = this.getMonths().last();
            // Same as getMinDate but uses the last month and its last day.
            result = this.getYear() == 0 ? null : LocalDate.of(this.getYear(), m, this.getDays(m).last());
        } catch (Exception ignored) {}

        return result;
    }

    public PeriodDates getLimitPeriod(){
        PeriodDates result = null;
        try {
            // Any exception from building the period gives null, including the case where both
            // bounds are null.
            result = new PeriodDates(getMinDate(),
                                                       getMaxDate());
        } catch (Exception ignored) {}
        return result;
    }

    public Map<Integer, TreeSet<Integer>> getDays() {
        // Returns the live map; changes made through it bypass the months set, so callers must
        // update both together.
        return days;
    }

    public TreeSet<Integer> getMonths() {
        return months;
    }

    public int getYear() {
        return year;
    }

    public void setMonths(TreeSet<Integer> months) {
        // Replaces the months set without touching the days map, so the caller must keep the two
        // consistent.
        this.months = months;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return "Days(days=" + getDays() + ", months=" + getMonths() + ", year=" + getYear() + ")";
    }

    /**
     * Leaves the year at 0, as used by getCrossing and getEquals before they set the year.
     */
    public Days() {}

}
