/*
 * Maps a year rule and a set of insured category codes to one activity code each.
 * getByinsuredCategoryCodeAndYear scans every constant and collects the activity codes of those
 * whose category list and year rule both match. The constants are fixed when the class loads, and
 * nothing here changes them.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum ExcludedActivityTypes {

    KKZL_Not_POSOBIA_2013(2013, false, 83,
            new ListBuilder().add(5, 6).addRange(8, 17).add(17, 20, 21).getData()),
    KKZL_Not_Posobia_2014(2014, false, 83,
            new ListBuilder().add(5, 6, 8, 9, 15, 20, 21).getData()),
    KKZL_Not_SOCSTRAH(2015, true, 54,
            new ListBuilder().add(1, 3, 4, 5).getData()),
    KKZL_RESONS(2015, true, 54,
            new ListBuilder().add(1, 7, 30).getData()),
    KKZL_18_85(2019, true, 85,
            new ListBuilder().add(14, 18).getData()),
    KKZL_14_85(2019, true, 85,
            new ListBuilder().add(14, 18).getData()),
    KKZL_18_83(2019, true, 83,
            new ListBuilder().add(14, 18).getData()),
    KKZL_14_83(2019, true, 83,
            new ListBuilder().add(14, 18).getData());

    private Integer year;
    private Integer activityCode;
    /**
     * When true, the entry applies to its year and every later year; when false, it applies only
     * to that exact year.
     */
    private boolean andGreaterYear;

    private List<Integer> insuredCategoryCode;

    ExcludedActivityTypes(Integer year, boolean andGreaterYear, Integer activityCode, List<Integer> getByinsuredCategoryCode) {
        this.year = year;
        this.activityCode = activityCode;
        this.insuredCategoryCode = getByinsuredCategoryCode;
        this.andGreaterYear = andGreaterYear;
    }

    /**
     * Each stored Integer is turned into its decimal string and compared ignoring case, so "14"
     * matches but "014" does not, and a null categoryCode matches nothing, which yields an empty
     * list. year must not be null. && binds before ||, so an entry matches on the exact year
     * without the flag, or on its year or later with the flag. Results keep declaration order and
     * are not deduplicated: two 2019 flagged entries with activity 85 both add 85 for a matching
     * category in 2020.
     */
    public static List<Integer> getByinsuredCategoryCodeAndYear(String categoryCode, Integer year) {
        return Arrays.stream(values())
                .filter(excludedActivityTypes -> excludedActivityTypes.insuredCategoryCode.stream().map(Object::toString).anyMatch(s -> s.equalsIgnoreCase(categoryCode)) &&
                        (year.equals(excludedActivityTypes.year) && !excludedActivityTypes.andGreaterYear || year >= excludedActivityTypes.year && excludedActivityTypes.andGreaterYear))
                .map(excludedActivityTypes -> excludedActivityTypes.activityCode)
                .collect(Collectors.toList());
    }
}
