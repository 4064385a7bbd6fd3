package by.telvavan.ssf.flk.validation.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnpValidator {
    private static final Logger log = LoggerFactory.getLogger(UnpValidator.class);
    TranslateUtils translateUtils = new TranslateUtils();
    private static final Map<Character, Integer> CHAR_DIGIT_MAP;
    private static final Map<Character, Integer> CHAR_NUMBER_MAP;
    private static final List<Character> MAIN_CHARS = Arrays.asList('A', 'B', 'C', 'E', 'H', 'K', 'M', 'O', 'P', 'T');
    private static final List<Integer> WEIGHTS = Arrays.asList(29, 23, 19, 17, 13, 7, 5, 3);
    private static final int UNF_LENGTH = 7;
    private static final int UNP_LENGTH = 9;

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
     * Проверка УНП
     *
     * @param unp  - УНП для проверки
     * @param unpf - УНП, совпадение с которым считается успешной проверкой
     * @return - true если проверка прошла и false если не прошла
     */
    public boolean checkUNP(String unp, String unpf) {
        if (StringUtils.isEmpty(unp) || unp.length() < UNP_LENGTH) {
            return false;
        }
        unp = translateUtils.convertToLatin(unp.toUpperCase());
        unpf = translateUtils.convertToLatin(unpf.toUpperCase());

        log.trace("checkUNP: unp: {}, unpf: {}", unp, unpf);
        Integer number = 0;
        if (unp.equalsIgnoreCase(unpf)) {
            return true;
        }
        for (int i = 0; i < UNP_LENGTH; i++) {
            char c = unp.charAt(i);
            number = getNumberByIndexAndChar(i, c);
            if (Objects.isNull(number)) {
                return false;
            }
        }
        return getCtrlNum(unp) == number;
    }

    /**
     * Получение числового значения символа
     *
     * @param c - символ, для которого требуется получить числовое значение
     * @return - число в виде объекта класса Integer
     */
    private Integer charToDigit(Character c) {
        Integer res = CHAR_DIGIT_MAP.get(c);
        return (Integer) ObjectUtils.defaultIfNull(res,
                translateUtils.getOnlyNum(Character.toString(c)));
    }

    private Integer charToNumber(Character c) {
        Integer res = CHAR_NUMBER_MAP.get(c);
        return (Integer) ObjectUtils.defaultIfNull(res,
                translateUtils.getOnlyNum(Character.toString(c)));
    }

    /**
     * Получение веса разряда
     *
     * @param index - позиция текущего разряда, из текущего значения
     * @return - цифровое значение веса
     */
    private int getWeight(Integer index) {
        return
                Objects.nonNull(index) && index >= 0 && index < WEIGHTS.size() ?
                        WEIGHTS.get(index) : 0;
    }

    /**
     * Получение контрольного числа для проверки валидности УНП
     *
     * @param unpValue - УНП, по первым 8 символам которого считается контрольное число
     * @return - остаток от деления взвешенной суммы на 11
     */
    private int getCtrlNum(String unpValue) {
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            char c = unpValue.charAt(i);
            Integer addend = getNumberByIndexAndChar(i, c);
            if (addend != null && addend > 0) {
                sum += addend * getWeight(i);
            }
        }

        return sum % 11;
    }

    private Integer getNumberByIndexAndChar(int index, char c) {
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
