/*
 * Checks a nine-character identifier by checksum after uppercasing both inputs and converting them
 * to Latin. Each of the nine characters is mapped to a number by its position; the first eight,
 * weighted 29 down to 3, are summed modulo 11, and the sum must equal the ninth character's
 * number.
 */
package by.telvavan.ssf.flk.service.validation.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class UnpValidator {

    private static final Map<Character, Integer> CHAR_DIGIT_MAP;
    /**
     * Letter values allowed in the first position; any other character falls back to
     * TranslateUtils.getOnlyNum.
     */
    private static final Map<Character, Integer> CHAR_NUMBER_MAP;
    /**
     * Letters allowed in the second position, scored by list index: A is 0, C is 2, T is 9.
     */
    private static final List<Character> MAIN_CHARS = Arrays.asList('A', 'B', 'C', 'E', 'H', 'K', 'M', 'O', 'P', 'T');

    static {
        CHAR_DIGIT_MAP = new HashMap<>();
        for (int i = 0; i < MAIN_CHARS.size(); i++) {
            CHAR_DIGIT_MAP.put(MAIN_CHARS.get(i), i);
        }
        CHAR_NUMBER_MAP = new HashMap<>();
        CHAR_NUMBER_MAP.put('A', 10);
        CHAR_NUMBER_MAP.put('B', 11);
        CHAR_NUMBER_MAP.put('C', 12);
        CHAR_NUMBER_MAP.put('E', 14);
        CHAR_NUMBER_MAP.put('H', 17);
        CHAR_NUMBER_MAP.put('K', 20);
        CHAR_NUMBER_MAP.put('M', 22);
    }
    /**
     * One weight per checked position 0 to 7, matching the eight characters summed in getCtrlNum;
     * getWeight gives 0 outside that range.
     */
    private static final List<Integer> WEIGHTS = Arrays.asList(29, 23, 19, 17, 13, 7, 5, 3);
    private static final int UNF_LENGTH = 7;
    private static final int UNP_LENGTH = 9;
    TranslateUtils translateUtils = new TranslateUtils();

    public boolean checkUNP(String u, String uf) {
        if (!StringUtils.isEmpty(u) && u.length() >= UNP_LENGTH) {
            String s = translateUtils.convertToLatin(u.toUpperCase());
            String sf = translateUtils.convertToLatin(uf.toUpperCase());
            Integer res = 0;
            // A value equal to the second argument passes without the checksum.
            if (s.equalsIgnoreCase(sf)) return true;
            for (int i = 0; i < UNP_LENGTH; i++) {
                char c = s.charAt(i);
                res = getNumberByIndexAndChar(i, c);
                // Any position that yields no number fails the whole check; after the loop, res
                // holds the ninth character's number.
                if (Objects.isNull(res)) {
                    return false;
                }
            }
            // the last character is the check digit
            return (getCtrlNum(s) == res);
        }
        return false;
    }

    private Integer charToDigit(Character c) {
        Integer res = CHAR_DIGIT_MAP.get(c);
        return ObjectUtils.defaultIfNull(res, translateUtils.getOnlyNum(Character.toString(c)));
    }

    private Integer charToNumber(Character c) {
        Integer res = CHAR_NUMBER_MAP.get(c);
        return ObjectUtils.defaultIfNull(res, translateUtils.getOnlyNum(Character.toString(c)));
    }

    private int getWeight(Integer n) {
        return (Objects.nonNull(n) && n >= 0 && n < WEIGHTS.size()) ? WEIGHTS.get(n) : 0;
    }

    // weighted sum of the first eight characters, modulo 11
    private int getCtrlNum(String v) {
        int n = 0;
        for (int i = 0; i < UNF_LENGTH + 1; i++) {
            char c = v.charAt(i);
            Integer add = getNumberByIndexAndChar(i, c);
            if (add != null && add > 0) {
                n += add * getWeight(i);
            }
        }
        // Example: a first char A adds 10*29=290 and a second char B adds 1*23=23; if the rest add
        // nothing, 313 % 11 = 5.
        return (n % 11);
    }

    private Integer getNumberByIndexAndChar(final int index, final char c) {
        switch (index) {
            case 0:
                return charToNumber(c);
            case 1:
                return charToDigit(c);
            default:
                return translateUtils.getOnlyNum(Character.toString(c));
        }
    }

}
