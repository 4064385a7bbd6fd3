package by.telvavan.ssf.flk.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Утилиты для замены и удаления символов в строках
 */
public class TranslateUtils {
    private final static String LATIN_PATTERN = "ETOPAHKXCBMetopahkxcbm";
    private final static String CYRILLIC_PATTERN = "ЕТОРАНКХСВМеторанкхсвм";
    private final static String PUNCTUATION_MARKS_WITHOUT_PERCENT = "~!@#$^&*()_=+?,.<>|\\/[]{}\";:` ";
    private final static String PUNCTUATION_MARKS = "~!@#$^&*()_=+?,.<>|\\/[]{}\";:` %";
    private final static String CLN_CYRILLIC = "ХКТНВФГМСПЦДРЖШЬЧБЛЗЩ";
    private final static String CLN_NUMBERS_AND_LATIN = "0123456789ABCEFGHKMPV";
    private final static String NUMBERS = "1234567890";

    /**
     * Значения букв идентификационного номера для контрольной суммы: A=10 … Z=35
     */
    private final static Map<Character, Integer> NUMBER_FROM_LATIN_LETTER;

    /**
     * То же, но похожие буквы кириллицы вместо латинских (А, В, С, Е, Н, К, М, О, Р, Т, Х)
     */
    private final static Map<Character, Integer> NUMBER_FROM_CYRILLIC_LETTER;

    static {
        Map<Character, Integer> latin = new HashMap<>();
        Map<Character, Integer> cyrillic = new HashMap<>();
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            int value = letter - 'A' + 10;
            latin.put(letter, value);
            int index = LATIN_PATTERN.indexOf(letter);
            cyrillic.put(index < 0 ? letter : CYRILLIC_PATTERN.charAt(index), value);
        }
        NUMBER_FROM_LATIN_LETTER = Collections.unmodifiableMap(latin);
        NUMBER_FROM_CYRILLIC_LETTER = Collections.unmodifiableMap(cyrillic);
    }

    public static Map<Character, Integer> getNumberFromLatinLetter() {
        return NUMBER_FROM_LATIN_LETTER;
    }

    public static Map<Character, Integer> getNumberFromCyrillicLetter() {
        return NUMBER_FROM_CYRILLIC_LETTER;
    }


    /**
     * Перевод подмены символов Latin на Cyrillic
     *
     * @param latin - строка в которой нужно заменить символы.
     * @return - переведённая строка
     */
    public String convertToCyrillic(String latin) {
        return StringUtils.replaceChars(latin, LATIN_PATTERN, CYRILLIC_PATTERN);
    }

    /**
     * Перевод подмены символов Cyrillic на Latin
     * @param cyrillic - строка в которой нужно заменить символы.
     * @return - переведённая строка
     */
    public String convertToLatin(String cyrillic) {
        return StringUtils.replaceChars(cyrillic, CYRILLIC_PATTERN, LATIN_PATTERN);
    }


    /**
     * Удаление знаков препинания из строки
     * @param str - строка для удаления
     * @return - отредактированная строка
     */
    public String removePunctuation(String str) {
        return removePunctuation(str, false);
    }

    public String removePunctuation(String str, boolean avoidPercents) {
        String pattern = avoidPercents ? PUNCTUATION_MARKS_WITHOUT_PERCENT : PUNCTUATION_MARKS;
        return StringUtils.replaceChars(str, pattern, null);
    }

    /**
     * Преобразование ЦЛНов: замена русских символов на цифры и латинские символы
     * @param cln - строка в которой нужно заменить русские символы
     * @return - исправленный ЦЛН
     */
    public String convertCln(String cln) {
        return StringUtils.replaceChars(cln, CLN_CYRILLIC, CLN_NUMBERS_AND_LATIN);
    }

    public String getOnlyNumString(String value) {
        return StringUtils.replaceChars(
                value,
                StringUtils.replaceChars(value, NUMBERS, null),
                null
        );
    }

    public Integer getOnlyNum(String value) {
        try {
            return Integer.parseInt(getOnlyNumString(value));
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * заменить в строке Ё на Е
     *
     * @param forReplace строка
     * @return текст
     */
    public String replaceYoByYe(String forReplace) {
        String result = forReplace;
        if (StringUtils.isNotEmpty(result)) {
            result = result.replace('Ё', 'Е');
            result = result.replace('ё', 'е');
        }
        return result;
    }
}
