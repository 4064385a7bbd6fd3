/*
 * Maps each two-character insurance category code to three integer lists, which are built from
 * ListBuilder chains when the enum constants are created. getByCode is the entry point: it turns a
 * code string into a constant, and callers then read two of the lists through getters. Nothing in
 * this enum modifies the lists after construction, so it works as a lookup table keyed by code.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum InsuranceCategory {

    /**
     * Arguments are code, available, originalPension and incompatible, in that order. FIRST gets
     * the longest available list, mixing ranges with single values, plus an originalPension list
     * with nothing added and two incompatible entries.
     */
    FIRST("01", new ListBuilder().addRange(1, 8).addRange(10, 40).addRange(42, 45)
            .add(46).add(48).add(50).add(51).addRange(54, 58).add(60).add(62).add(63)
            .addRange(83, 85).add(100).getData(), new ListBuilder().getData(),
            new ListBuilder().add(5).add(6).getData()),

    THIRD("03", new ListBuilder().add(49).add(60).add(62).add(51).add(63)
            .add(83).add(85).add(86).getData(), new ListBuilder().add(49).getData(),
            new ListBuilder().add(35).add(55).getData()),

    FOURTH("04", new ListBuilder().add(52).add(60).add(62).add(83).add(85).getData(),
            new ListBuilder().add(52).getData(), new ListBuilder().add(36)
            .add(56).getData()),

    FIFTH("05", new ListBuilder().add(47).add(53).add(60).add(62).add(85).getData(),
            new ListBuilder().add(47).add(53).getData(), new ListBuilder().add(37).add(57).getData()),

    SIXTH("06", new ListBuilder().add(51).add(62).getData(),
            new ListBuilder().add(51).getData(), new ListBuilder().add(38).add(58).getData()),

    SEVENTH("07", new ListBuilder().add(41).add(50).add(60).add(62).add(63)
            .add(83).add(84).getData(), new ListBuilder().add(51).getData(),
            new ListBuilder().add(41).add(50).getData()),

    EIGHTH("08", new ListBuilder().add(60).add(61).getData(),
            new ListBuilder().add(61).getData(), new ListBuilder().add(43)
            .add(44).getData()),

    NINTH("09", new ListBuilder().add(62).add(60).add(77).getData(),
            new ListBuilder().add(62).add(77).getData(), new ListBuilder().add(62).add(77).getData()),

    TENTH("10", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(62).add(50).getData()),

    ELEVENTH("11", new ListBuilder().add(49).add(50).add(60).add(62).add(83).add(85).getData(),
            new ListBuilder().add(49).getData(), new ListBuilder().add(62).add(51).getData()),

    TWELFTH("12", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(62).add(83).getData()),

    THIRTEENTH("13", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(49).add(51).getData()),

    FOURTEENTH("14", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(84).add(63).getData()),

    FIFTEENTH("15", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(85).add(64).getData()),

    SIXTEENTH("16", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(85).add(59).getData()),

    SEVENTEENTH("17", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(85).add(61).getData()),

    /**
     * Apart from its incompatible list, EIGHTEENTH matches the 13 to 17 and 19 rows, except that
     * its originalPension list has nothing added, so a lookup for "18" gets no entries instead of
     * 59 and 85.
     */
    EIGHTEENTH("18", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().getData(), new ListBuilder().add(85).add(41).getData()),

    NINETEENTH("19", new ListBuilder().add(50).add(59).add(60).add(83).add(85).add(87).getData(),
            new ListBuilder().add(59).add(85).getData(), new ListBuilder().add(46).add(45).getData()),

    /**
     * TWENTIETH and TWENTY_FIRST have nothing added to their incompatible list.
     */
    TWENTIETH("20", new ListBuilder().add(59).add(60).getData(),
            new ListBuilder().add(59).getData(), new ListBuilder().getData()),

    TWENTY_FIRST("21", new ListBuilder().add(59).add(60).getData(),
            new ListBuilder().add(59).getData(), new ListBuilder().getData()),

    /**
     * From THIRTIETH to the last constant, only the available list has entries; the
     * originalPension and incompatible lists have nothing added.
     */
    THIRTIETH("30", new ListBuilder().add(50).add(60).add(62).add(63).add(83).add(84).add(85)
            .getData(), new ListBuilder().getData(), new ListBuilder().getData()),

    FORTIETH("40", new ListBuilder().add(59, 60, 87)
            .getData(), new ListBuilder().getData(), new ListBuilder().getData()),

    FIFTY("50", new ListBuilder().add(59, 60)
            .getData(),
            new ListBuilder().getData(), new ListBuilder().getData()),

    FIFTY_ONE("51", new ListBuilder().add(99, 60)
            .getData(),
            new ListBuilder().getData(), new ListBuilder().getData()),

    FIFTY_TWO("52", new ListBuilder().add(59, 60)
            .getData(),
            new ListBuilder().getData(), new ListBuilder().getData());

    /**
     * Matched by getByCode. Codes below ten carry a leading zero, so "1" finds nothing while "01"
     * finds FIRST.
     */
    String code;
    /**
     * The fields are package-private and not final, so code in the same package can reassign them
     * on the shared constant.
     */
    List<Integer> available;
    List<Integer> originalPension;
    /**
     * Unlike the other two lists, this one has no getter in this enum and is reachable only
     * through package access.
     */
    List<Integer> incompatible;

    InsuranceCategory(String code, List<Integer> available, List<Integer> originalPension, List<Integer> incompatible) {
        this.code = code;
        this.available = available;
        this.originalPension = originalPension;
        this.incompatible = incompatible;
    }

    /**
     * Blank input (null, empty or whitespace, per StringUtils.isBlank) returns null early, which
     * also keeps equalsIgnoreCase from being called on null. Otherwise the constants are scanned
     * in declaration order and the first whose code matches ignoring case is returned, or null if
     * none does. The codes are distinct, so at most one constant can match. Callers must handle
     * null for both blank and unknown codes.
     */
    public static InsuranceCategory getByCode(String code) {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        return Arrays.stream(InsuranceCategory.values())
                .filter(insuranceCategory -> code.equalsIgnoreCase(insuranceCategory.code))
                .findFirst()
                .orElse(null);
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, not a copy, so if the list allows changes, any change a
     * caller makes shows up in every later read of this constant.
     */
    public List<Integer> getAvailable() {
        return available;
    }

    /**
     * Shares the stored list the same way getAvailable does.
     */
    public List<Integer> getOriginalPension() {
        return originalPension;
    }
}
