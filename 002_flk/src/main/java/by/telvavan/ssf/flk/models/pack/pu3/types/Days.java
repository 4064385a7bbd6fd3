/*
 * Holds dates inside one calendar year as a list of inclusive begin/end periods, which normalize
 * sorts and merges after each public add or remove so that no two periods overlap or touch. The
 * year is taken from the first dated input while it is still 0, and later input is clipped to that
 * year or dropped. Month, day and count queries walk these periods, and month removal and
 * filterMonthMoreDay cut ranges out through subtractPeriod. The copy constructor and setData build
 * new PeriodDates objects, so edits to a copy leave the source list untouched.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.DaysUtils;
import by.telvavan.ssf.flk.utils.PeriodDatesUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.collections4.CollectionUtils;

// Коллекция периодов внутри 1 года
public class Days {
    /**
     * After normalize these are sorted by begin and separated by at least one day with no date in
     * them.
     */
    private List<PeriodDates> periods = new ArrayList<>();
    /**
     * 0 means no year chosen yet; most queries return empty results or 0 while it holds.
     */
    private int year = 0;

    /*
     *  CONSTRUCTORS
     */

    public Days() {}

    public Days(final Integer year) {this.year = year;}

    public Days(@NonNull Days arg) {setData(arg);}

    public Days(LocalDate begin, LocalDate end) {add(begin, end);}

    public Days(@NonNull PeriodDates period) {add(period.getBegin(), period.getEnd());}

    public Set<Integer> getMonths() {return getMonthsFromPeriods();}

    public Integer getFirstMonth() {
        // Returns -1 when no period covers any date.
        return getMonths().stream().min(Integer::compareTo).orElse(-1);
    }

    /**
     * Replaces all state, year included even when the source year is 0, then merges the copied
     * periods.
     */
    public void setData(@NonNull Days arg) {
        year = arg.getYear();
        this.periods = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(arg.getPeriods())) {
            for (PeriodDates p : arg.getPeriods()) {
                this.periods.add(new PeriodDates(p.getBegin(), p.getEnd()));
            }
        }

        normalize();
    }

    /**
     * Example: with year 0, adding 2023-11-01..2024-02-10 sets year 2023 and stores only
     * 2023-11-01..2023-12-31; the 2024 days are dropped.
     */
    public void add(LocalDate begin, LocalDate end) {
        if (begin == null || end == null) return;
        LocalDate b = begin, e = end;

        if (b.isAfter(e)) { // Меняем местами, если начало позже конца
            LocalDate tmp = b;
            b = e;
            e = tmp;
        }

        this.year = (this.year == 0) ? b.getYear() : this.year;
        // Ranges the ValidateUtils.isBetween check rejects against the begin and end years are
        // ignored whole.
        if (!ValidateUtils.isBetween(year, b.getYear(), e.getYear())) return;

        LocalDate df = (this.year == b.getYear()) ? b : DateUtils.getFirstDayOfYear(this.year);
        LocalDate dt = (this.year == e.getYear()) ? e : DateUtils.getLastDayOfYear(this.year);

        if (df.isAfter(dt)) return;
        addPeriod(new PeriodDates(df, dt));
        normalize();
    }

    /**
     * The year is adopted from the first non-null argument while still 0; arguments of any other
     * year are skipped entirely rather than clipped.
     */
    public void addAll(@NonNull Days... args) {
        for (Days arg : args) {
            if (arg == null) continue;

            if (this.getYear() == 0) {
                this.year = arg.getYear();
            }

            if (this.getYear() != arg.getYear()) continue;

            if (CollectionUtils.isEmpty(arg.getPeriods())) continue;

            addAllPeriods(arg.getPeriods());
            normalize();
        }
    }

    /**
     * Only arguments of this object's year take effect; each of their periods is cut out, then the
     * rest is merged again.
     */
    public void remove(Days... args) {
        if (args == null) return;
        for (Days arg : args) {
            if (arg == null) continue;
            if (this.year != arg.getYear()) continue;
            if (CollectionUtils.isEmpty(arg.getPeriods())) continue;
            for (PeriodDates p : arg.getPeriods()) {
                subtractPeriod(p);
            }
            normalize();
        }
    }

    /**
     * Cuts the whole given month of this year out of every period.
     */
    public void remove(Integer month) {
        if (month == null) return;
        if (this.year == 0) return;
        LocalDate ms = DateUtils.getFirstDayOfMonth(year, month);
        LocalDate me = DateUtils.getLastDayOfMonth(year, month);
        subtractPeriod(new PeriodDates(ms, me));
        normalize();
    }

    /**
     * Collects day-of-month numbers from the overlap of each period with the month; example:
     * period Jan 30..Feb 2 gives {1, 2} for month 2.
     */
    public TreeSet<Integer> getDays(Integer month) {
        TreeSet<Integer> result = new TreeSet<>();
        if (month == null) return result;
        if (this.year == 0) return result;
        if (CollectionUtils.isEmpty(this.periods)) return result;

        LocalDate ms = DateUtils.getFirstDayOfMonth(year, month);
        LocalDate me = DateUtils.getLastDayOfMonth(year, month);
        for (PeriodDates p : this.periods) {
            PeriodDates inter = PeriodDatesUtils.intersect(p, new PeriodDates(ms, me));
            if (inter == null) continue;

            for (LocalDate cur = inter.getBegin(); !cur.isAfter(inter.getEnd()); cur = cur.plusDays(1)) {
                result.add(cur.getDayOfMonth());
            }
        }
        return result;
    }

    /**
     * A month counts as full only when its day set holds every number up to the month length; for
     * February 2024 that means 29 distinct days.
     */
    public TreeSet<Integer> getFullMonths() {
        TreeSet<Integer> result = new TreeSet<>();
        if (year == 0) return result;

        for (Integer month : getMonths()) {
            // Получаем последний день текущего месяца.
            int last = DateUtils.getLastDayOfMonth(year, month).getDayOfMonth();
            Set<Integer> daysOfCurrentMonth = getDays(month);
            // Если последний день в множестве дней текущего месяца и
            // размер множества равен "номеру" последнего дня - значит этот месяц полный
            if (daysOfCurrentMonth.contains(last) && daysOfCurrentMonth.size() == last) {
                result.add(month);
            }
        }
        return result;
    }

    /**
     * Lists months that have at least one day but fewer than the month length; months with no days
     * never appear, since only covered months are walked.
     */
    public TreeSet<Integer> getNotFullMonths() {
        TreeSet<Integer> result = new TreeSet<>();
        if (year == 0) return result;
        for (Integer month : getMonths()) {
            int last = DateUtils.getLastDayOfMonth(year, month).getDayOfMonth();
            Set<Integer> daysOfCurrentMonth = getDays(month);
            // Если выбранные дни в месяце < кол-во дней в месяце
            if (daysOfCurrentMonth.size() < last) {
                result.add(month);
            }
        }
        return result;
    }

    /**
     * Checks months rather than the list, so it is true whenever the year is 0, even if periods
     * are stored.
     */
    public boolean isEmpty() {return CollectionUtils.isEmpty(getMonths());}

    public void clear() {
        this.year = 0;
        this.periods.clear();
    }

    /**
     * Keeps only days 1..day of the month; example: day 10 in April cuts April 11..30, day 0 or
     * less cuts the whole month, and a day past the month end changes nothing.
     */
    public void filterMonthMoreDay(int month, int day) {
        if (year == 0) return;
        // Заранее получаем первое и последнее число месяца
        LocalDate ms = DateUtils.getFirstDayOfMonth(year, month);
        LocalDate me = DateUtils.getLastDayOfMonth(year, month);

        // Определяем конечную дату для периода (здесь логика ограничения)
        LocalDate keepEnd = (ms.plusDays(day - 1).isAfter(me)) ? me : ms.plusDays(day - 1);

        // Если keepEnd раньше начала месяца - вычитаем весь месяц
        if (keepEnd.isBefore(ms)) {
            subtractPeriod(new PeriodDates(ms, me));
        } else if (keepEnd.isBefore(me)) {
            // Нужно оставить период [ms, keepEnd], а остальные дни вычесть
            // Создаем период с keepEnd+1 по me и вычитаем его
            subtractPeriod(new PeriodDates(keepEnd.plusDays(1), me));
        }

        // После вычитания дополнительно нормализуем
        normalize();
    }

    /**
     * Periods are disjoint after normalize, so summing inclusive lengths counts each date once.
     */
    public Integer getCountDays() {
        if (this.year == 0 || CollectionUtils.isEmpty(this.periods)) return 0;

        long count = 0;
        for (PeriodDates p : this.periods) {
            count += p.getBetweenDays() + 1L;
        }

        return (int) count;
    }

    // Проверяем есть ли периоды равные заданному
    public boolean equals(Days list) {
        // This overloads rather than overrides equals(Object), so collections and equals(Object)
        // calls don't use it; a null argument throws NullPointerException.
        if (this.getYear() != list.getYear()) {
            return false;
        }

        List<PeriodDates> listPeriods = list.getPeriods();
        List<PeriodDates> periods = this.getPeriods();
        if (listPeriods.size() != periods.size()) {
            return false;
        }

        return listPeriods.stream().allMatch(listPeriod ->
                periods.stream().anyMatch(period -> period.isEqual(listPeriod))
        );
    }

    /**
     * A null argument gives false, a different year gives true, an empty receiver gives true only
     * when the argument has months, and otherwise the result is true when
     * DaysUtils.getDifference(this, list) is not empty.
     */
    public boolean isNotIncludeOf(Days list) {
        Set<Integer> months = this.getMonths();
        if (months == null || list == null) return false;
        if (this.getYear() != list.getYear()) return true;
        if (months.isEmpty()) return !list.getMonths().isEmpty();
        return !DaysUtils.getDifference(this, list).isEmpty();
    }

    /*
     *  INTERNAL UTILS
     */

    // Метод для добавления списка периодов из заданного списка toAdd,
    // с фильтрацией по текущему году (this.year). Если this.year равен 0, то принимается год первого указанного периода.
    // Все даты приводятся к нужному диапазону года, после чего период добавляется через метод addPeriod,
    // который уже заботится о сохранении инварианта (одного года).
    public void addAllPeriods(List<PeriodDates> toAdd) {
        // Periods are appended without merging, so callers of this public method must run
        // normalize afterwards, as addAll does.
        if (toAdd == null) return;
        for (PeriodDates p : toAdd) {
            if (p == null || p.getBegin() == null || p.getEnd() == null) continue;
            if (this.year == 0) {
                this.year = p.getBegin().getYear();
            }
            // A period that begins and ends in other years is skipped, even when it spans this
            // whole year.
            if (p.getBegin().getYear() != this.year && p.getEnd().getYear() != this.year) continue;
            // Приводим даты в период одного года
            LocalDate b = p.getBegin(), e = p.getEnd();
            if (b.isAfter(e)) { // Меняем местами, если начало позже конца
                LocalDate tmp = b;
                b = e;
                e = tmp;
            }
            LocalDate df = (this.year == b.getYear()) ? b : DateUtils.getFirstDayOfYear(this.year);
            LocalDate dt = (this.year == e.getYear()) ? e : DateUtils.getLastDayOfYear(this.year);
            if (df.isAfter(dt)) continue;
            addPeriod(new PeriodDates(df, dt));
        }
    }

    /**
     * Appends without merging; the clipping repeats the callers' own so the one-year rule holds on
     * every path.
     */
    private void addPeriod(PeriodDates period) {
        if (period == null || period.getBegin() == null || period.getEnd() == null) return;
        if (this.year == 0) {
            this.year = period.getBegin().getYear();
        }

        LocalDate df = (this.year == period.getBegin().getYear()) ? period.getBegin() : DateUtils.getFirstDayOfYear(this.year);
        LocalDate dt = (this.year == period.getEnd().getYear()) ? period.getEnd() : DateUtils.getLastDayOfYear(this.year);

        if (df.isAfter(dt)) return;
        periods.add(new PeriodDates(df, dt));
    }

    /**
     * Example: Jan 1..10, Jan 11..20 and Jan 15..Feb 5 merge into Jan 1..Feb 5, while Jan 1..10
     * and Jan 12..20 stay apart because Jan 12 is after Jan 11.
     */
    public void normalize() {
        if (CollectionUtils.isEmpty(periods)) return;

        // Предполагается, что список периодов содержит периоды только одного года (инвариант)
        List<PeriodDates> sorted = this.periods.stream()
                .filter(p -> p != null && p.getBegin() != null && p.getEnd() != null)
                .sorted(Comparator.comparing(PeriodDates::getBegin))
                .collect(Collectors.toList());

        List<PeriodDates> merged = new ArrayList<>();
        for (PeriodDates p : sorted) {
            if (merged.isEmpty()) {
                merged.add(p);
            } else {
                PeriodDates last = merged.get(merged.size() - 1);
                // Если текущий период нельзя объединить с последним
                if (p.getBegin().isAfter(last.getEnd().plusDays(1))) {
                    merged.add(p);
                } else {
                    // Объединяем, берем максимальный конец
                    LocalDate newEnd = last.getEnd().isAfter(p.getEnd()) ? last.getEnd() : p.getEnd();
                    merged.set(merged.size() - 1, new PeriodDates(last.getBegin(), newEnd));
                }
            }
        }
        this.periods = merged;
    }

    /**
     * Each overlapping period is split into the part before and the part after the overlap;
     * example: Mar 1..31 minus Mar 10..15 leaves Mar 1..9 and Mar 16..31, and a fully covered
     * period vanishes.
     */
    public void subtractPeriod(PeriodDates periodToRemove) {
        if (periodToRemove == null || periodToRemove.getBegin() == null || periodToRemove.getEnd() == null) return;
        if (CollectionUtils.isEmpty(this.periods)) return;

        // With year 0 the removal range is used unclipped.
        if (this.year != 0) {
            // Ограничиваем переданный период границами текущего года
            LocalDate df = (this.year == periodToRemove.getBegin().getYear())
                    ? periodToRemove.getBegin()
                    : DateUtils.getFirstDayOfYear(this.year);
            LocalDate dt = (this.year == periodToRemove.getEnd().getYear())
                    ? periodToRemove.getEnd()
                    : DateUtils.getLastDayOfYear(this.year);

            if (df.isAfter(dt)) return;
            periodToRemove = new PeriodDates(df, dt);
        }

        List<PeriodDates> newPeriods = new ArrayList<>();
        for (PeriodDates current : this.periods) {
            PeriodDates inter = PeriodDatesUtils.intersect(current, periodToRemove);
            if (inter == null) {
                newPeriods.add(current);
            } else {
                LocalDate cB = current.getBegin();
                LocalDate cE = current.getEnd();
                LocalDate iB = inter.getBegin();
                LocalDate iE = inter.getEnd();

                // A left piece exists only when the period starts before the overlap.
                if (!cB.isAfter(iB.minusDays(1))) {
                    newPeriods.add(new PeriodDates(cB, iB.minusDays(1)));
                }
                // A right piece exists only when the period ends after the overlap.
                if (!iE.plusDays(1).isAfter(cE)) {
                    newPeriods.add(new PeriodDates(iE.plusDays(1), cE));
                }
            }
        }
        this.periods = newPeriods;
        normalize();
    }

    /**
     * Walks every date, so cost grows with the number of days covered, up to 366 per call.
     */
    private Set<Integer> getMonthsFromPeriods() {
        if (this.year == 0 || CollectionUtils.isEmpty(periods)) return new TreeSet<>();
        Set<Integer> result = new TreeSet<>();

        for (PeriodDates p : this.periods) {
            if (p == null || p.getBegin() == null || p.getEnd() == null) continue;
            for (LocalDate cur = p.getBegin(); !cur.isAfter(p.getEnd()); cur = cur.plusDays(1)) {
                // Если текущий день относится к выбранному году, добавляем его месяц
                if (cur.getYear() == this.year) {
                    result.add(cur.getMonthValue());
                }
            }
        }

        return result;
    }

    public List<PeriodDates> getPeriods() {return periods;}

    public int getYear() {return year;}

    /**
     * The list is stored as given, with no clipping or normalize, so getCountDays counts
     * overlapping periods twice until normalize runs.
     */
    public void setPeriods(List<PeriodDates> periods) {this.periods = periods;}

    public void setYear(int year) {this.year = year;}

    @Override
    public String toString() {
        return "Days(periods=" + this.getPeriods() + ", year=" + this.getYear() + ")";
    }
}
