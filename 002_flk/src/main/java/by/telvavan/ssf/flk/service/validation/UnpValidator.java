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

    private static final List<Character> MAIN_CHARS = Arrays.asList('A','B','C','E','H','K','M','O','P','T');
    private static final Map<Character, Integer> CHAR_DIGIT_MAP = new HashMap<>();
    private static final Map<Character, Integer> CHAR_NUMBER_MAP = new HashMap<>();
    private static final List<Integer> WEIGHTS = Arrays.asList(29, 23, 19, 17, 13, 7, 5, 3);
    private static final int UNF_LENGTH = 7;
    private static final int UNP_LENGTH = 9;
    TranslateUtils translateUtils = new TranslateUtils();

    static {
        for (int i = 0; i < MAIN_CHARS.size(); i++) {
            CHAR_DIGIT_MAP.put(MAIN_CHARS.get(i), i);
        }
        CHAR_NUMBER_MAP.put('A', Integer.valueOf("10"));
        CHAR_NUMBER_MAP.put('B', Integer.valueOf("11"));
        CHAR_NUMBER_MAP.put('C', Integer.valueOf("12"));
        CHAR_NUMBER_MAP.put('E', Integer.valueOf("14"));
        CHAR_NUMBER_MAP.put('H', Integer.valueOf("17"));
        CHAR_NUMBER_MAP.put('K', Integer.valueOf("20"));
        CHAR_NUMBER_MAP.put('M', Integer.valueOf("22"));
    }

    /**
     * @param u - value of unp field UNP value
     * @param uf - value of unpf field UNPF value
     * @return - true, if validation successful, else, false
     */
    public boolean checkUNP(String u, String uf) {
        if (StringUtils.isEmpty(u) || u.length() < UNP_LENGTH) {
            return false;
        }
        final String s = translateUtils.convertToLatin(u.toUpperCase());
        //Проверка, является ли физлицо жестким.
        //Физическому лицу присваивается жесткий УНП, если значение УНП, присваиваемого физическому лицу, и значение УНП, присваиваемого в качестве УНПФ, равны.
        final String sf = translateUtils.convertToLatin(uf.toUpperCase());
        final boolean isFixedUNP = s.equalsIgnoreCase(sf);
        if (isFixedUNP) {
            return true;
        }
        //Проверим цифры УНП
        Integer res = 0;
        for (int i = 0; i < UNP_LENGTH; i++) {
            final char c = s.charAt(i);
            res = getNumberByIndexAndChar(i, c);
            if (Objects.isNull(res)) {
                return false;
            }
        }
        //Контрольное число УНП
        return getCtrlNum(s) == res.intValue();

    }

    private Integer charToDigit (Character c) {
        Integer res = CHAR_DIGIT_MAP.get(c);
        return (Integer) ObjectUtils.defaultIfNull(res, translateUtils.getOnlyNum(Character.toString(c)));
    }

    private Integer charToNumber(Character c){
        Integer res = CHAR_NUMBER_MAP.get(c);
        return (Integer) ObjectUtils.defaultIfNull(res, translateUtils.getOnlyNum(Character.toString(c)));
    }

    private int getWeight(Integer n) {
        return  Objects.nonNull(n) && n >= 0 && n < WEIGHTS.size() ? WEIGHTS.get(n) : 0;
    }

    private int getCtrlNum(String v) {
        int n = 0;
        for (int i = 0; i < UNP_LENGTH - 1; i++) {
            final char c = v.charAt(i);
            final Integer add = getNumberByIndexAndChar(i, c);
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
