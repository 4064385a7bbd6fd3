/*
 * Set-like operations on Days, a year with a list of PeriodDates: union, intersection, difference
 * and symmetric difference, plus intersection and difference of month-number sets. getConcat,
 * getCrossing and getDifference only combine periods when the years agree and normalize their
 * results. getNotCrossing and getNotEquals are built by composing those three.
 */
package by.telvavan.ssf.flk.utils;

import by.telvavan.ssf.flk.models.pack.pu3.types.Days;
import by.telvavan.ssf.flk.models.pack.pu3.types.PeriodDates;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;

public class DaysUtils {

    /**
     * Объединяет списки периодов из первого и второго по надобности, если года совпадает
     */
    public static Days getConcat(Days first, Days second) {
        // The result always takes first's year. second is merged only when the years match or
        // first's year is 0.
        Days result = new Days(first.getYear());

        result.addAllPeriods(first.getPeriods());

        if ((first.getYear() == 0 || first.getYear() == second.getYear()) && CollectionUtils.isNotEmpty(second.getPeriods())) {
            result.addAllPeriods(second.getPeriods());
        }
        result.normalize();

        return result;
    }

    public static Days getCrossing(Days first, Days second) {
        Days result = new Days();

        // When the years differ, the result is an empty Days with no year set from either input.
        if (first.getYear() == second.getYear()) {
            result.setYear(first.getYear());

            if (CollectionUtils.isNotEmpty(first.getPeriods()) && CollectionUtils.isNotEmpty(second.getPeriods())) {
                // Every pair of periods is intersected, so the cost grows with the product of both
                // list sizes, and normalize then merges any overlaps.
                for (PeriodDates p1 : first.getPeriods()) {
                    for (PeriodDates p2 : second.getPeriods()) {
                        PeriodDates inter = PeriodDatesUtils.intersect(p1, p2);
                        if (inter != null) {
                            result.getPeriods().add(inter);
                        }
                    }
                }
                result.normalize();
            }
        }

        return result;
    }

    public static Days getNotCrossing(Days first, Days second) {
        // Union minus intersection: periods covered by exactly one of the two.
        return getDifference(getConcat(first, second), getCrossing(second, first));
    }

    public static Days getDifference(Days first, Days second) {
        // Copies first, so the input is left untouched. When the years differ or either list is
        // empty, the copy is returned without subtraction.
        Days result = new Days(first);

        if (result.getYear() == second.getYear() && CollectionUtils.isNotEmpty(result.getPeriods())
                && CollectionUtils.isNotEmpty(second.getPeriods())) {
            for (PeriodDates sub : second.getPeriods()) {
                result.subtractPeriod(sub);
            }
            result.normalize();
        }

        return result;
    }

    public static Days getNotEquals(Days first, Days second) {
        return getConcat(getDifference(first, second), getDifference(second, first));
    }

    /**
     * Null input gives an empty set. The result here is a HashSet and unordered, while
     * differenceOfMonth returns a sorted TreeSet.
     */
    public static Set<Integer> crossing(Set<Integer> a, Set<Integer> b) {
        if (a == null || b == null) {
            return new TreeSet<>();
        }

        Set<Integer> res = new HashSet<>(a);

        res.retainAll(b);

        return res;
    }

    public static Set<Integer> differenceOfMonth(Set<Integer> a, Set<Integer> b) {
        if (a == null || b == null) {
            return new TreeSet<>();
        }

        Set<Integer> res = new TreeSet<>(a);

        res.removeAll(b);

        return res;
    }

}
