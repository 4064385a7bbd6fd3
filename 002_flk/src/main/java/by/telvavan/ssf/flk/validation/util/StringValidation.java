/*
 * Static helpers that check and normalize string fields: person and insurance numbers, names,
 * country names, phones, UNP values, Cyrillic and Latin lookalike letters, dd/MM/yyyy dates and
 * decimal numbers written with a comma. The class keeps no instance state, only static patterns,
 * lookup tables and one shared UnpValidator. Some checks chain: isValidInsuranceNumber passes
 * letter-only input through toCyrillic and translatePersNumToLetters before falling back to
 * isValidPersonNumber. Number parsing and formatting both go through getNumberFormat, so they
 * follow the same French-locale rules. Date helpers convert between Date and LocalDate in the
 * system default time zone, so their results depend on that zone.
 */
package by.telvavan.ssf.flk.validation.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collector;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validation and conversion helpers for strings
 */
public class StringValidation {
    private static final Logger log = LoggerFactory.getLogger(StringValidation.class);

    /**
     * Parallel to LATIN_CHAR: the letter at index x in one array looks like the letter at index x
     * in the other, and toLatin and toCyrillic swap them by index.
     */
    public final static char[] CYRILLIC_CHAR = {'А', 'Т', 'Е', 'Н', 'М', 'С', 'В', 'Х', 'К', 'О', 'Р'};
    public final static char[] LATIN_CHAR = {'A', 'T', 'E', 'H', 'M', 'C', 'B', 'X', 'K', 'O', 'P'};
    public final static String[] MONTH = {"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
            "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь",};
    /**
     * Row q holds the month numbers of quarter q+1, for example row 1 is April to June.
     */
    public static int[][] MONTH_QUARTER = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {10, 11, 12}};
    /**
     * isValidPersonNumber accepts a trimmed input equal to this value without any further checks.
     */
    public static String TEMPORARY_NUMBER = "00000000000000";
    public static String DATE_PATTERN = "[\\d]{2}/[\\d]{2}/[\\d]{4}";
    public static String LOCAL_DATE_PATTERN = "dd/MM/yyyy";
    public static Date MAX_DATE;
    public static LocalDate MAX_LOCAL_DATE = LocalDate.of(3000, 12, 31);
    public static final char[] SEX = {'М', 'Ж'};
    private static UnpValidator unpValidator = new UnpValidator();

    static {
        try {
            // Uses the same dd/MM/yyyy pattern as the parsing helpers, so MAX_DATE matches
            // MAX_LOCAL_DATE as a calendar day.
            MAX_DATE = new SimpleDateFormat(LOCAL_DATE_PATTERN).parse("31/12/3000");
        } catch (Exception e) {
        }
    }

    public static NumberFormat getNumberFormat() {
        // Builds a new formatter on each call, so no formatter state is shared between callers.
        // The French locale reads a comma as the decimal separator and always shows two fraction
        // digits, for example 2.5 becomes "2,50".
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return numberFormat;
    }

    // Patterns for Cyrillic text and country names
    private static String CYRILLIC_PATTERN = "^[\\s|А-Я|Ё/-]+$";
    /**
     * Allows a comma, whitespace, uppercase Cyrillic letters including Ё, a hyphen and a double
     * quote. Lowercase letters fail.
     */
    private static String COUNTRY_PATTERN = "^[\\,\\sА-ЯЁ\\-\\\"]+$";


    /**
     * Returns true for an invalid value. CYRILLIC_PATTERN allows whitespace, '|', uppercase А-Я, Ё
     * (which is outside the А-Я range), '/' and '-', so "ИВАНОВ-ПЕТРОВ" gives false and "Иванов"
     * gives true.
     */
    public static boolean isShortOrNonCyrillic(String data) {
        return data == null || data.length() < 1 || !data.matches(CYRILLIC_PATTERN);
    }

    /**
     * Returns true for an invalid value: null, empty, or any character outside COUNTRY_PATTERN.
     */
    public static boolean checkCountry(String data) {
        return data == null || data.length() < 1 || !data.matches(COUNTRY_PATTERN);
    }

    /**
     * @param number Person number from fl pack
     * @return true if the number is temporary, a known exception or passes the check digit test
     */
    // check digit: weights 7, 3, 1; letters are counted as their ASCII code minus 55 (A = 10)
    public static boolean isValidPersonNumber(String number) {
        // The checks run in order: null, the temporary number, then the shape (7 digits, a letter,
        // 3 digits, 2 letters, a check digit), and only then the listed numbers and the checksum.
        if (number == null) {
            return false;
        }
        if (TEMPORARY_NUMBER.equals(number.trim())) {
            return true;
        }
        if (!number.matches("[\\d]{7}[A-Z]{1}[\\d]{3}[A-Z]{2}\\d")) {
            return false;
        }
        else {
            switch (number) {
                // numbers accepted despite failing the check digit test
                case "3020253H035PB2":
                case "3290251A092PB4":
                case "4150582H027PB7":
                case "4290662\u0415002VF3":
                case "3190586H017PB3":
                case "4290790H004PB9":
                case "4120990H013PB0":
                    return true;
                default: {
                    // The weights 7, 3, 1 repeat over the first 13 characters. A digit counts as
                    // its own value and a letter as code minus 55. For "1234567A123AB" the sum is
                    // 255, so the 14th character must be 5.
                    int sum = 0;
                    byte[] data = {7, 3, 1};
                    for (int i = 1; i <= 13; i++) {
                        if (Character.isLetter(number.charAt(i - 1))) {
                            sum = sum + (number.charAt(i - 1) - 55) * data[(i - 1) % 3];
                        } else {
                            sum = sum + (number.charAt(i - 1) - 48) * data[(i - 1) % 3];
                        }
                    }
                    // Compares the last digit of the weighted sum with the 14th character read as
                    // a digit.
                    return sum % 10 == number.charAt(13) - 48;
                }
            }
        }
    }

    public static boolean isValidInsuranceNumber(String number) {
        if (number == null) {
            return false;
        }
        // An input made only of uppercase letters is first turned into Cyrillic lookalikes, then
        // mapped to digits and letters through the lnSet/symLN table. Only the converted string is
        // checked after that.
        if (number.trim().matches("^[A-ZА-Я]+$")) { //если строка содержит только символы верхнего регистра
            number = (translatePersNumToLetters(toCyrillic(number)));
        }
        // A value of 11 digits, two Latin capitals and a digit is accepted here without the
        // checksum test.
        if (number.matches("^[\\d]{11}[A-Z]{2}\\d$")) {
            return true;
        }
        return isValidPersonNumber(number);
    }

    /**
     * Calendar months start at 0, so month / 3 * 3 gives the first month of the quarter: May (4)
     * becomes April (3). The day is then set to the 1st.
     */
    private static Date getFirstDayOfQuarter(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        //вычисляяем квартал
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
    }

    private static Date getLastDayOfQuarter(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        //вычисляяем квартал
        cal.set(Calendar.MONTH, (cal.get(Calendar.MONTH) / 3 * 3) + 2);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        return cal.getTime();
    }

    /**
     * @param date Java Date
     * @return '09/12/2009' format
     */
    public static String dateToString(Date date) {
        if (date != null) {
            // A new SimpleDateFormat is created on each call, so no formatter is shared between
            // callers. A null date gives an empty string, never null.
            return new SimpleDateFormat(LOCAL_DATE_PATTERN).format(date);
        } else {
            return "";
        }
    }

    public static String dateToString(LocalDate date) {
        if (date != null) {
            return date.format(DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN));
        } else {
            return "";
        }

    }

    /**
     * @param obj Any object
     * @return String representation of obj
     */
    public static String getOrEmpty(Object obj) {
        return (obj == null) ? "" : String.valueOf(obj);
    }

    /**
     * @param data Date representation as string
     * @return Date representation of data
     */
    public static Date getDateOrNull(String data) {
        // The regex only checks the shape. Non-lenient parsing then rejects impossible days, so
        // "31/02/2020" gives null instead of rolling over into March.
        if (StringUtils.isNotBlank(data) && data.matches("^\\d{2}/\\d{2}/\\d{4}$")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(LOCAL_DATE_PATTERN);
                format.setLenient(false);
                return format.parse(data);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }


    /**
     * @param data Date representation as string
     * @return Date representation of data
     */
    public static LocalDate getLocalDateOrNull(String data) {
        if (StringUtils.isNotBlank(data) && data.matches("^\\d{2}/\\d{2}/\\d{4}$")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(LOCAL_DATE_PATTERN);
                format.setLenient(false);
                // Parses with the same strict rules as getDateOrNull, then takes the calendar day
                // in the system default time zone.
                return format.parse(data)
                        .toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * @param year Package year
     * @param quarter Package quarter
     * @param date Checking date
     * @return true if date is in the quarter of package year
     */
    public static boolean dateInPeriod(int year, int quarter, Date date) {
        log.trace("dateInPeriod: year=" + year + "; quarter=" + quarter + "; date=" + date);
        // A date that is not filled in counts as inside any period.
        if (date == null) { // equals true для незаполненной даты
            return true;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The year and month are read in the system default time zone, so they agree with the day
        // shown by dateToString.
        int dateYearZoneId = date.toInstant().atZone(ZoneId.systemDefault()).getYear();
        if (dateYearZoneId != year) {
            log.debug("dateYearZoneId=" + dateYearZoneId + " != " + year + "; return false");
            return false;
        }
        int dateMonthNumber = date.toInstant().atZone(ZoneId.systemDefault()).getMonth().getValue();
        // Quarters are checked by 1-based month: quarter 2 accepts April to June. A quarter number
        // outside 1-4 gives false.
        if (quarter == 1) {
            return (dateMonthNumber >= 1 && dateMonthNumber < 4);
        } else if (quarter == 2) {
            return (dateMonthNumber >= 4 && dateMonthNumber < 7);
        } else if (quarter == 3) {
            return (dateMonthNumber >= 7 && dateMonthNumber < 10);
        } else if (quarter == 4) {
            return (dateMonthNumber >= 10 && dateMonthNumber <= 12);
        } else {
            return false;
        }
    }

    /**
     * @param startDate Date , endDate, testDate Dates
     * @return true - Если дата входит в промежуток дат
     */
    public static boolean dateInRange(List<LocalDate> startDate, List<LocalDate> endDate, LocalDate checkingDate) {
        // Used only when both lists are empty. These bounds are then added to the caller's lists,
        // so those lists must be mutable and stay changed after the call.
        LocalDate minDate = LocalDate.of(2000, 1, 1);
        LocalDate maxDate = LocalDate.of(2050, 12, 31);
        int s = 0;
        if (startDate.isEmpty() && endDate.isEmpty()) {
            startDate.add(minDate);
            endDate.add(maxDate);
        }
        // startDate and endDate are read as pairs by index and must have equal length. Both bounds
        // count as inside: a range of 01/01 to 31/01 contains 31/01.
        for (int j = 0; j < startDate.size(); j++) {
            if (startDate.get(j).compareTo(checkingDate) <= 0 && endDate.get(j).compareTo(checkingDate) >= 0) {
                s++;
            }
        }
        return s > 0;
    }

    /**
     * @param data String
     * @return String with cyrillic symbols replaced in Latin
     */
    public static String toLatin(String data) {
        if (data == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            boolean charReplaced = false;
            // The loop does not stop after a match. Each Cyrillic letter appears once in the
            // table, so at most one letter is added per input character. Characters not in the
            // table pass through unchanged.
            for (int x = 0; x < CYRILLIC_CHAR.length; x++) {
                if (data.charAt(i) == CYRILLIC_CHAR[x]) {
                    charReplaced = true;
                    result.append(LATIN_CHAR[x]);
                }
            }
            if (!charReplaced) {
                result.append(data.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * @param data String
     * @return String with symbols replaced in cyrillic
     */
    public static String toCyrillic(String data) {
        // Unlike toLatin, which returns "" for null, this returns null for null. Only the 11
        // uppercase lookalike letters are mapped, so input must be uppercased first.
        if (data == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            boolean charReplaced = false;
            for (int x = 0; x < LATIN_CHAR.length; x++) {
                if (data.charAt(i) == LATIN_CHAR[x]) {
                    charReplaced = true;
                    result.append(CYRILLIC_CHAR[x]);
                }
            }
            if (!charReplaced) {
                result.append(data.charAt(i));
            }
        }
        return result.toString();
    }

    public static boolean isValidName(String name) {
        return name == null || name.matches("^[ЁА-Я-\\s'IV\\.]+$");
    }

    /**
     * включает в себя валидацию моб телефона и обычного
     * @param phone номер в воставке телефона к фио
     * @return true, если номер пустой, содержит недопустимые символы или меньше 4 цифр
     */
    public static boolean isNotValidPhone(String phone) {
        // Returns true for an invalid phone. The pattern allows leading '+' signs followed by
        // digits, '-' or '|'. A value also needs at least 4 digits, so "+12-3" is invalid and
        // "+1234" is valid.
        return StringUtils.isBlank(phone)
        || !phone.matches("^\\+*[\\d|-]*$") //+123
        || phone.trim().replaceAll("[^\\d]", "").length() < 4; //123465789
    }

    public static boolean isValidUnpf(String unpf) {
        // Counts only digits, so there must be exactly 9. Then the characters at positions 1 and 2
        // of the raw string must not both be '0'.
        return unpf != null && unpf.trim().replaceAll("[^\\d]", "").length() == 9
                && !"00".equalsIgnoreCase(unpf.substring(1, 3))
                && !"0000".equalsIgnoreCase(unpf.substring(1, 5));
    }

    public static boolean isValidUnp(String unp, String unpf) {
        // The result comes entirely from the shared UnpValidator instance.
        return unpValidator.checkUNP(unp, unpf);
    }

    //Convert personal number
    private static String lnSet = "ХКТНВФГМСПЦДРШЬЧЖБЛЗЩ";
    private static String symLN = "0123456789ABCFGHEKMPVD";

    /**
     * Characters that are not in lnSet, digits included, are dropped rather than copied, so "ХКТ"
     * becomes "012" and "Х1" becomes "0".
     */
    public static String translatePersNumToLetters(String normalData) {
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = normalData.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = lnSet.indexOf(chars[i]);
            if (index != -1) {
                stringBuilder.append(symLN.charAt(index));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * @param data String in number format
     * @return BigDecimal with 2 numbers after point. If Data cannot be parsed, or null returns 0.00
     */
    public static BigDecimal getBigdecimalOrZero(String data) {
        if (StringUtils.isNotBlank(data)) {

            try {
                // Removes spaces and no-break spaces used as thousand separators, then turns dots
                // into commas so the French formatter reads them as decimals. "1 234.5" becomes
                // 1234.50.
                data = data.replaceAll("[\\s\\u00A0]", "");
                // The value goes through a double before rounding HALF_UP to 2 places.
                // NumberFormat parses only the leading number, so "12abc" gives 12.00.
                return new BigDecimal(getNumberFormat().parse(data.replace(".", ",")).doubleValue()).setScale(2, RoundingMode.HALF_UP);
            } catch (ArithmeticException e) {
                // After logging, control falls through to the final return, so the result is 0.00.
                log.error(data + " : " + e.getMessage(), e);
            }  catch (Throwable ex) {
                try {
                    // Used when the formatter fails, for example when there is no leading number.
                    // Any failure here gives zero.
                    return new BigDecimal(data.replace(".", ",")).setScale(2, RoundingMode.HALF_UP);
                } catch (Throwable e) {
                    return BigDecimal.ZERO;
                }
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * @param data String in number format
     * @return BigDecimal with 2 numbers after point, null for blank data. If Data cannot be parsed returns 0.00
     */
    public static BigDecimal getBigDecimalOrNull(String data) {
        if (StringUtils.isNotBlank(data)) {

            try {
                data = data.replaceAll("[\\s\\u00A0]", "");
                // Same parsing as getBigdecimalOrZero. The difference is that blank input and
                // ArithmeticException give null, while unparsable text still gives 0.
                return new BigDecimal(getNumberFormat().parse(data.replace(".", ",")).doubleValue()).setScale(2, RoundingMode.HALF_UP);
            } catch (ArithmeticException e) {
                log.error(data + " : " + e.getMessage(), e);
                return null;
            }  catch (Throwable ex) {
                try {
                    return new BigDecimal(data.replace(".", ",")).setScale(2, RoundingMode.HALF_UP);
                } catch (Throwable e) {
                    return BigDecimal.ZERO;
                }
            }
        } else {
            return null;
        }
    }

    public static boolean isValidSex(String sex) {
        // Accepts the Cyrillic letters М or Ж in either case, or an empty string.
        return "М".equalsIgnoreCase(sex)
                || "Ж".equalsIgnoreCase(sex)
                || sex.isEmpty();
    }

    /**
     * Shared funct for converting numbers to string reperesintation
     *
     * @param number Number object for converting
     * @return String representation of the selected number, or ""
     */
    public static String numberToString(Number number) {
        if (number == null) {
            return "";
        }
        // Formats with two decimals and a comma, so 1234.5 becomes "1 234,50" with the locale's
        // grouping space.
        return getNumberFormat().format(number);
    }

    /**
     * Matches what numberToString produces for zero.
     */
    public static String ZERO_STRING="0,00";

    /**
     * @param data String with name
     * @return Short name: Иванов И.И.
     */
    public static String getShortName(String data) {
        if (StringUtils.isBlank(data)) {
            return data;
        }
        // Splits on single spaces. "Иванов Иван Иванович" becomes "Иванов И.И.". Four or more
        // parts give only the first two words. Two parts, or three parts that already have
        // one-letter initials, return the input unchanged.
        String[] fio = data.split(" ");
        StringBuilder headName = new StringBuilder();
        if (fio.length >= 1) {
            headName.append(fio[0]);
        }
        if (fio.length > 3) {
            headName.append(" ").append(fio[1]);
        } else if (fio.length == 3 && fio[1].length() > 1 && fio[2].length() > 1) {
            headName.append(" ").append(fio[1], 0, 1).append(".").append(fio[2], 0, 1).append(".");
        } else if (fio.length == 2 | (fio.length == 3 && fio[1].length() == 1 && fio[2].length() == 1)) { //только фамилия собрана нормально, возвращаем строку как была
            return data;
        }
        // Reached with only the surname when there are three parts and just one of them is a
        // single letter, or when there is only one word.
        return headName.toString();
    }

    /**
     * Shared function to parsing number in format NumberFormat.getInstance(Locale.FRANCE)
     *
     * @param value Field value to parsing
     */
    public static Number parseNumber(String value) throws ParseException {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // Dots become commas to match getNumberFormat. Blank input gives null, and text with no
        // leading number throws ParseException.
        return getNumberFormat().parse(value.replace(".", ","));
    }

    /**
     * @param incoming Any list of elements
     * @param <T>      Element type
     * @param size     Max size of sublist
     * @return List of sublist of dsize
     */
    public static <T> List<List<T>> listSplitter(List<T> incoming, int size) {
        // Fills sublists in order and starts a new one when the last reaches size. Five items with
        // size 2 give [[a,b],[c,d],[e]]. The combiner only appends sublists one after another.
        return incoming.stream().collect(Collector.of(
                ArrayList::new, (accumulator, item) -> {
                    if (accumulator.isEmpty()) {
                        accumulator.add(new ArrayList<>(Collections.singletonList(item)));
                    } else {
                        List<T> last = accumulator.get(accumulator.size() - 1);
                        if (last.size() == size) {
                            accumulator.add(new ArrayList<>(Collections.singletonList(item)));
                        } else {
                            last.add(item);
                        }
                    }
                },
                (li1, li2) -> {
                    li1.addAll(li2);
                    return li1;
                }));

    }

    public static boolean isOverLapped(Date newStartDate, Date newEndDate, Date existingStartDate, Date existingEndDate) {
        // Both periods include their end points, so 1-5 and 5-9 overlap. All four dates must be
        // non-null.
        return newStartDate.getTime() <= existingEndDate.getTime() &&
                existingStartDate.getTime() <= newEndDate.getTime();
    }

    public static boolean isOverLapped(LocalDate newStartDate, LocalDate newEndDate, LocalDate existingStartDate, LocalDate existingEndDate) {
        // Returns false when any of the four dates is null. Otherwise it is the same inclusive
        // test as the Date version.
        return existingStartDate != null && existingEndDate !=null && newStartDate != null && newEndDate != null
                && newStartDate.toEpochDay() <= existingEndDate.toEpochDay()
                && existingStartDate.toEpochDay() <= newEndDate.toEpochDay();
    }

    public static String replaceSpaceInNumber(String s) {
        // Keeps digits, Latin letters, Cyrillic letters from А to я, dot, comma and hyphen.
        // Everything else is removed, so "1 234,5" becomes "1234,5".
        return s != null ? s.replaceAll("[^0-9a-zA-Zа-яА-Я.,-]", "") : null;
    }

    public static boolean wrongSymbolPu1(String s) {
        // Returns true when the string starts with a hyphen or whitespace.
        Pattern p = Pattern.compile("^[-\\s]");
        Matcher m = p.matcher(s);
        return m.find();
    }

    public static String replaceOnUpperCyrillic(String s) {
        // The order matters: spaces are trimmed and collapsed first, then the text is uppercased
        // before toCyrillic. toCyrillic maps only uppercase lookalikes, so "  ivan  k " becomes
        // "IVАN К".
        s = s.trim();
        s = s.replaceAll("\\s+", " ");
        s = s.toUpperCase();
        s = toCyrillic(s);
        return s;
    }

    public static LocalDate convertToLocalDateViaInstant(Date dateToConvert) {
        // Takes the calendar day in the system default time zone. The argument must not be null.
        return dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }

    public static boolean equalsFields(String firstParam, String secondParam) {
        // Treats null and "" as equal. For example null and "" give true, while "a" and null give
        // false.
        return (firstParam == null && secondParam == null) ||(firstParam == null && secondParam.equals("")) || (secondParam == null && firstParam.equals("")) || (firstParam != null && firstParam.equals(secondParam));
    }


    public static boolean nullOrEmpty(String s) {
        return (s == null || s.equals(""));
    }
}
