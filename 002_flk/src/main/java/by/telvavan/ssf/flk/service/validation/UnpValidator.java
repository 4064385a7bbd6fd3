/*
 * Checks a nine-character UNP: a value equal to the given UNPF is accepted at once. Otherwise
 * every position must map to a number, and the ninth must equal a weighted check sum of the first
 * eight. The first character goes through the letter-value table, the second through the
 * letter-position table, and the rest through TranslateUtils. The same per-position mapping serves
 * both the check loop and the sum.
 */
package by.telvavan.ssf.flk.service.validation;

import by.telvavan.ssf.flk.utils.TranslateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class UnpValidator {

    /**
     * A letter's index in this list is its value in the second position, so 'A' is 0 and 'T' is 9;
     * the static block copies these indexes into CHAR_DIGIT_MAP.
     */
    private static final List<Character> MAIN_CHARS = Arrays.asList('A','B','C','E','H','K','M','O','P','T');
    private static final Map<Character, Integer> CHAR_DIGIT_MAP = new HashMap<>();
    private static final Map<Character, Integer> CHAR_NUMBER_MAP = new HashMap<>();
    /**
     * Weights for positions 0 to 7 of the check sum; position 8 is the check character and carries
     * no weight.
     */
    private static final List<Integer> WEIGHTS = Arrays.asList(29, 23, 19, 17, 13, 7, 5, 3);
    private static final int UNF_LENGTH = 7;
    private static final int UNP_LENGTH = 9;
    TranslateUtils translateUtils = new TranslateUtils();

    static {
        for (int i = 0; i < MAIN_CHARS.size(); i++) {
            CHAR_DIGIT_MAP.put(MAIN_CHARS.get(i), i);
        }
        // Letter values read only in the first position; other characters fall back to
        // TranslateUtils.
        CHAR_NUMBER_MAP.put('A', 10);
        CHAR_NUMBER_MAP.put('B', 11);
        CHAR_NUMBER_MAP.put('C', 12);
        CHAR_NUMBER_MAP.put('E', 14);
        CHAR_NUMBER_MAP.put('H', 17);
        CHAR_NUMBER_MAP.put('K', 20);
        CHAR_NUMBER_MAP.put('M', 22);
    }

    /**
     * @param unp - value of unp field UNP value
     * @param unpf - value of unpf field UNPF value
     * @return - true, if validation successful, else, false
     */
    public boolean checkUNP(String unp, String unpf) {
        if (StringUtils.isEmpty(unp) || unp.length() < UNP_LENGTH) {
            return false;
        }
        final String latinUnp = translateUtils.convertToLatin(unp.toUpperCase());
        //Проверка, является ли физлицо жестким.
        //Физическому лицу присваивается жесткий УНП, если значение УНП, присваиваемого физическому лицу, и значение УНП, присваиваемого в качестве УНПФ, равны.
        final String latinUnpf = translateUtils.convertToLatin(unpf.toUpperCase());
        // Case-insensitive equality with the UNPF marks a fixed UNP and skips the check sum.
        final boolean isFixedUNP = latinUnp.equalsIgnoreCase(latinUnpf);
        if (isFixedUNP) {
            return true;
        }
        //Проверим цифры УНП
        Integer digit = 0;
        // After the loop, digit holds the value of the ninth character, which is then compared
        // with the check number.
        for (int i = 0; i < UNP_LENGTH; i++) {
            final char c = latinUnp.charAt(i);
            digit = getNumberByIndexAndChar(i, c);
            if (Objects.isNull(digit)) {
                return false;
            }
        }
        //Контрольное число УНП
        return getCtrlNum(latinUnp) == digit.intValue();

    }

    private Integer charToDigit (Character c) {
        return ObjectUtils.defaultIfNull(CHAR_DIGIT_MAP.get(c), translateUtils.getOnlyNum(Character.toString(c)));
    }

    private Integer charToNumber(Character c){
        return ObjectUtils.defaultIfNull(CHAR_NUMBER_MAP.get(c), translateUtils.getOnlyNum(Character.toString(c)));
    }

    /**
     * A null index or one outside 0..7 gets weight 0.
     */
    private int getWeight(Integer n) {
        return  Objects.nonNull(n) && n >= 0 && n < WEIGHTS.size() ? WEIGHTS.get(n) : 0;
    }

    /**
     * Example: 'A' first gives 10 * 29 and 'B' second gives 1 * 23; if the other six add nothing,
     * the sum is 313, and 313 % 11 is 5, so the ninth character must read as 5.
     */
    private int getCtrlNum(String unp) {
        int n = 0;
        for (int i = 0; i < UNP_LENGTH - 1; i++) {
            final char c = unp.charAt(i);
            final Integer add = getNumberByIndexAndChar(i, c);
            // Null or non-positive values add nothing to the sum.
            if(Objects.nonNull(add) && add > 0) {
                n += add * getWeight(i);
            }
        }
        return n % 11;
    }

    private Integer getNumberByIndexAndChar(int index, char c) {
        Integer res;
        switch (index) {
            case 0:
                res = charToNumber(c);
                break;
            case 1:
                res = charToDigit(c);
                break;
            default:
                res = translateUtils.getOnlyNum(Character.toString(c));
        }
        return res;
    }
}
