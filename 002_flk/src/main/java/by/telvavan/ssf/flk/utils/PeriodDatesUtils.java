/*
 * Computes the overlap of two periods with inclusive ends. It returns null if either period is
 * missing, has an open begin or end, or if the two do not meet.
 */
package by.telvavan.ssf.flk.utils;

import by.telvavan.ssf.flk.models.pack.pu3.types.PeriodDates;

import java.time.LocalDate;

public class PeriodDatesUtils {
    public static PeriodDates intersect(PeriodDates a, PeriodDates b) {
        if (a == null || b == null) {
            return null;
        }
        if (a.getBegin() == null || a.getEnd() == null) {
            return null; // бесконечный
        }
        if (b.getBegin() == null || b.getEnd() == null) {
            return null; // бесконечный
        }

        LocalDate start = a.getBegin().isAfter(b.getBegin()) ? a.getBegin() : b.getBegin();
        LocalDate end = a.getEnd().isBefore(b.getEnd()) ? a.getEnd() : b.getEnd();

        // Jan 1–10 and Jan 5–20 give Jan 5–10. If the first ended on Jan 4, start Jan 5 would fall
        // after end, giving null. Periods sharing one day give a one-day period.
        if (start.isAfter(end)) {
            return null;
        }
        return new PeriodDates(start, end);
    }
}
