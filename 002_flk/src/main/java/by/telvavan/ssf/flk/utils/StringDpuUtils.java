/*
 * Static helpers used by validation code to parse and format numbers, dates and strings and to
 * test identifiers and names against fixed formats. Numbers are written with French-locale
 * grouping and a comma decimal. Dates are read and written as dd/MM/yyyy or dd.MM.yyyy. Look-alike
 * Latin and Cyrillic capitals are swapped through two index-aligned tables, which the
 * personal-number checksum and upper-casing helpers both rely on. Most predicates are negative
 * (they return true when the value fails), and most parsers turn any failure into a default value
 * instead of throwing. The only mutable shared state is MAX_DATE, set once during class
 * initialization.
 */
package by.telvavan.ssf.flk.utils;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.service.validation.UnpValidator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collector;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringDpuUtils {

    private static final Logger log = LoggerFactory.getLogger(StringDpuUtils.class);


    /**
     * Two Latin or Cyrillic letters followed by at least six digits; with the 8–10 length limit in
     * isNotValidPassport this allows 6 to 8 digits, e.g. AB1234567 passes.
     */
    public static final String PASSPORT_PATTERN = "[a-zA-Zа-яА-Я]{2}\\d{6,}";

    public static final String DOC_BEGIN = "<";

    public static final String DOC_END = ">";

    /**
     * Paired by index with LATIN_CHAR, so both arrays must keep the same length and order; toLatin
     * and toCyrillic map position x of one to position x of the other.
     */
    public static final char[] CYRILLIC_CHAR = {'А', 'Т', 'Е', 'Н', 'М', 'С', 'В', 'Х', 'К', 'О', 'Р'};
    public static final char[] LATIN_CHAR = {'A', 'T', 'E', 'H', 'M', 'C', 'B', 'X', 'K', 'O', 'P'};

    public static final String[] NAME_MONTH = {"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
                                                            "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"};

    /**
     * Has the required length of 14 but is rejected outright by isNotValidCln before any checksum
     * is computed.
     */
    public static final String TEMPORARY_NUMBER = "00000000000000";

    public static final String LOCAL_DATE_PATTERN = "dd/MM/yyyy";
    public static final String LOCAL_DATE_PATTERN_2 = "dd.MM.yyyy";

    public static final LocalDate MAX_LOCAL_DATE = LocalDate.of(4700, 1, 1);

    /**
     * Not final, because it is assigned in the static block below; it stays null if that parse
     * fails.
     */
    public static Date MAX_DATE;

    /**
     * Matches how getNumberFormat renders zero (two fraction digits, comma decimal).
     */
    public static final String ZERO_STRING = "0,00";

    public static final String FILE_NAME = "^[PU1|PU2|PU3|PZ3|ZU1]+_[\\d]{9}_[\\dA-Z]{9}_\\d_[\\d]{6}_[\\d]{14}\\.(TXT|ZIP)$";

    /**
     * Applied to a single character in isNotValidCln, so in practice it matches only one digit (a
     * lone sign has no digit after it).
     */
    private static final String HAS_SIGN_UN_SIGN_DIGIT = "[-+]?\\d+";
    /**
     * Values listed here pass isNotValidCln without the checksum; the comparison happens after the
     * letter conversion.
     */
    private static final List<String> EXCLUDE_PERSONAL_NUMBER = Arrays.asList("3020253H035PB2", "3290251A092PB4",
            "4290662E002VF3", "4150582H027PB7", "3190586H017PB3", "4290790H004PB9", "4120990H013PB0");
    static {
        try {
            // Static initializers run in textual order, so log, declared above, is already set
            // when this block may use it.
            MAX_DATE = new SimpleDateFormat(LOCAL_DATE_PATTERN).parse("01/01/4700");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Each character here is translated to the character at the same index of SYM_LN by
     * translatePersonalNumToLetters.
     */
    private static final String LN_SET = "ХКТНВФГМСПЦДРШЬЧЖБЛЗЩ";
    private static final String SYM_LN = "0123456789ABCFGHEKMPVD";
    /**
     * Allows whitespace, uppercase Cyrillic letters including Ё, slash and hyphen; lowercase
     * letters fail.
     */
    private static final String CYRILLIC_PATTERN = "^[\\s|А-Я|Ё/-]+$";
    /**
     * Allows commas, whitespace, uppercase Cyrillic letters including Ё, hyphens and double
     * quotes.
     */
    private static final String COUNTRY_PATTERN = "^[\\,\\sА-ЯЁ\\-\\\"]+$";

    /**
     * One weight for each of the first 13 characters of a 14-character number, repeating 7, 3, 1.
     */
    private static final int[] WEIGHT_COEFFICIENTS = {7, 3, 1, 7, 3, 1, 7, 3, 1, 7, 3, 1, 7};

    /**
     * One shared instance serves all isNotValidUnp calls.
     */
    private static UnpValidator unpValidator = new UnpValidator();

    /**
     * A null argument gives null; any other unparsable text gives 0, e.g. "12a" returns 0.
     */
    public static Integer getInteger(String arg) {
        return getIntegerDef(arg, arg == null ? null : Integer.valueOf(0));
    }

    public static Integer getIntegerOrNull(String arg) {
        return getIntegerDef(arg, null);
    }

    public static Integer getIntegerOrZero(String arg) {
        return getIntegerDef(arg, Integer.valueOf(0));
    }

    /**
     * Integer.parseInt does not trim, so " 12" falls back to def, as do overflow and null.
     */
    public static Integer getIntegerDef(String arg, Integer def) {
        try {
            return Integer.parseInt(arg);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A new instance is made on each call because NumberFormat is not thread-safe. With the French
     * locale, 1234.5 formats as "1 234,50", using a space-like grouping character and a comma
     * decimal, rounded half up to two places.
     */
    public static NumberFormat getNumberFormat() {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        return numberFormat;
    }

    /**
     * Parsing stops at the decimal separator, so "12,7" parses as 12.
     */
    public static NumberFormat getIntegerNumberFormat() {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
        numberFormat.setParseIntegerOnly(true);
        numberFormat.setGroupingUsed(true);
        return numberFormat;
    }

    /**
     * Returns true when the value is null, empty or fails CYRILLIC_PATTERN.
     */
    public static boolean isShortOrNonCyrillic(String data) {
        return (data == null) || (data.length() < 1) || !data.matches(CYRILLIC_PATTERN);
    }

    /**
     * Same polarity as isShortOrNonCyrillic: true means the value is missing or not acceptable.
     */
    public static boolean checkCountry(String data) {
        return (data == null) || (data.length() < 1) || !data.matches(COUNTRY_PATTERN);
    }

    /**
     * True means invalid: null, a length outside 8–10, or a mismatch with PASSPORT_PATTERN.
     */
    public static boolean isNotValidPassport(String num) {
        return (num == null) || (num.length() < 8 || num.length() > 10) || !num.matches(PASSPORT_PATTERN);
    }

    /**
     * Returns true when the number is invalid. It must be exactly 14 characters and not the
     * all-zero placeholder. The first 13 characters are turned into numbers through a letter map
     * or as digits, multiplied by WEIGHT_COEFFICIENTS and summed; the number is valid when that
     * sum modulo 10 equals the value of the 14th character. Example: "10000000000007" gives 1×7 =
     * 7, and 7 % 10 equals the last digit 7, so it is valid.
     */
    public static boolean isNotValidCln(String cln) {
        if (StringUtils.isEmpty(cln) || TEMPORARY_NUMBER.equals(cln) || (cln.length() != 14)) {
            return true;
        }
        try {
            Map<Character, Integer> numberFromLetterMap;
            // A leading digit selects the Latin letter map after upper-casing; anything else
            // selects the Cyrillic map, so the letters are first converted to match that map.
            if (!String.valueOf(cln.charAt(0)).matches(HAS_SIGN_UN_SIGN_DIGIT)) {
                cln = toCyrillic(cln);
                numberFromLetterMap = TranslateUtils.getNumberFromCyrillicLetter();
            } else {
                cln = toLatin(cln.toUpperCase());
                numberFromLetterMap = TranslateUtils.getNumberFromLatinLetter();
            }
            if (EXCLUDE_PERSONAL_NUMBER.contains(cln)) {
                return false;
            }
            char[] arr = cln.toCharArray();
            int[] result = new int[arr.length];
            // Stops before the last index, so result[13] stays 0 and adds nothing to the sum.
            for (int i=0; i < arr.length - 1; i++) {
                // Characters that are neither in the map nor digits throw NumberFormatException,
                // which the catch below turns into true.
                result[i] = Objects.nonNull(numberFromLetterMap.get(arr[i])) ? numberFromLetterMap.get(arr[i])
                        : Integer.parseInt(String.valueOf(arr[i]));
            }
            for (int i = 0; i < WEIGHT_COEFFICIENTS.length; i++) {
                result[i] = result[i] * WEIGHT_COEFFICIENTS[i];
            }
            int resultNumber = 0;
            for (int j : result) {
                resultNumber += j;
            }
            // A map value above 9 for the check character can never equal a remainder modulo 10,
            // so such a number always fails.
            int finalNumber = Objects.nonNull(numberFromLetterMap.get(arr[13])) ? numberFromLetterMap.get(arr[13])
                    : Integer.parseInt(String.valueOf(arr[13]));
            if ((resultNumber % 10) == finalNumber) {
                return false;
            }
            log.warn("cln {} is NOT valid!", cln);
            return true;
        } catch (NumberFormatException e) {
            log.warn("Error in isNotValidCln(" + cln + ")!", e);
            return true;
        }
    }

    /**
     * Expects "Q-YYYY" and returns the first day of quarter Q, e.g. "2-YYYY" becomes 01/04/YYYY.
     * An unknown quarter leaves only the year in the builder, so the length test returns null.
     */
    private static LocalDate getFirstDayOfQuarter(String date) {
        String[] dates = date.split("-");
        StringBuilder result;
        switch(Integer.parseInt(dates[0])) {
            case 1: result = new StringBuilder("01/01/"); break;
            case 2: result = new StringBuilder("01/04/"); break;
            case 3: result = new StringBuilder("01/07/"); break;
            case 4: result = new StringBuilder("01/10/"); break;
            default: result = new StringBuilder(); break;
        }
        result.append(dates[1]);
        // Four characters means only the year was appended, which happens for an unknown quarter.
        if (result.length() > 4)
            return LocalDate.parse(result, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN));
        else
            return null;
    }

    /**
     * Counterpart of getFirstDayOfQuarter: returns the last day of the quarter in "Q-YYYY", e.g.
     * "1-YYYY" becomes 31/03/YYYY, and null for an unknown quarter.
     */
    private static LocalDate getLastDayOfQuarter(String date) {
        String[] dates = date.split("-");
        StringBuilder result;
        switch (Integer.parseInt(dates[0])) {
            case 1:
                result = new StringBuilder("31/03/");
                break;
            case 2:
                result = new StringBuilder("30/06/");
                break;
            case 3:
                result = new StringBuilder("30/09/");
                break;
            case 4:
                result = new StringBuilder("31/12/");
                break;
            default:
                result = new StringBuilder();
                break;
        }
        result.append(dates[1]);
        if (result.length() > 4)
            return LocalDate.parse(result, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN));
        else
            return null;
    }

    /**
     * Returns an empty string for null, unlike the LocalDate overload, which returns null.
     */
    public static String dateToString(Date date) {
        if (date != null) {
            return new SimpleDateFormat(LOCAL_DATE_PATTERN).format(date);
        }
        return "";
    }

    public static String dateToString(LocalDate date) {
        if (date != null) {
            return date.format(DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN));
        }
        return null;
    }

    /**
     * Same as dateToString(LocalDate) but gives an empty string instead of null.
     */
    public static String dateToStringEmptyIfNull(LocalDate date) {
        if (date != null) {
            return date.format(DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN));
        }
        return "";
    }

    public static String getOrEmpty(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static Date getDateOrNull(String data) {
        try {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LOCAL_DATE_PATTERN);
            // Strict parsing makes impossible dates such as 31/02 fail, so this returns null for
            // them instead of rolling them over into the next month.
            simpleDateFormat.setLenient(false); // strict parsing
            return simpleDateFormat.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The format comes from Constants; any failure, including a null argument, gives null.
     */
    public static LocalDate getLocalDateOrNull(String data) {
        try {
           return LocalDate.parse(data, Constants.DEFAULT_DATE_TIME_FORMATTER);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the dd.MM.yyyy form and returns null on any failure.
     */
    public static LocalDate getOkigLocalDateOrNull(String data) {
        try {
           return LocalDate.parse(data, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the dismiss date lies outside the inclusive range given as dd.MM.yyyy strings.
     * Parse errors are logged and give false.
     */
    public static boolean dismissCauseDateNoRangeDirectoryDate(Date dismissDate, String codeStartDate, String codeEndDate) {

        // Runs before the try block, so a null dismissDate throws instead of returning false.
        LocalDate dismissLocalDate = convertToLocalDateViaInstant(dismissDate);
        try {
            return dismissLocalDate.isBefore(LocalDate.parse(codeStartDate, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2)))
                    || dismissLocalDate.isAfter(LocalDate.parse(codeEndDate, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns true when the date is not in the given year and quarter, and false for a null date.
     * Example: a date in May with quarter 2 gives false; the same date with quarter 3 gives true.
     */
    public static boolean dateNotInPeriod(int year, int quarter, Date date) {
        if (date == null) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Year and month are read in the system default time zone, so the result can change with
        // the host zone for dates near midnight.
        int dateYearZoneId = date.toInstant().atZone(ZoneId.systemDefault()).getYear();
        if (dateYearZoneId != year) {
            log.debug("dateYearZoneId="+dateYearZoneId+" != " + year + "; return false");
            return true;
        }

        int dateMonthNumber = date.toInstant().atZone(ZoneId.systemDefault()).getMonth().getValue();

        if (quarter == 1) {
            return dateMonthNumber >= 4;
        } else if (quarter == 2) {
            return dateMonthNumber < 4 || dateMonthNumber >= 7;
        } else if (quarter == 3) {
            return (dateMonthNumber < 7) || (dateMonthNumber >= 10);
        } else if (quarter == 4) {
            return dateMonthNumber < 10;
        }
        // Any quarter outside 1–4 counts as not in period.
        return true;
    }

    /**
     * True when checkingDate falls in none of the inclusive ranges formed by pairing startDate[j]
     * with endDate[j]. endDate must be at least as long as startDate.
     */
    public static boolean dateNotInRangeList(List<LocalDate> startDate, List<LocalDate> endDate, LocalDate checkingDate) {

        LocalDate minDate = LocalDate.of(2000,1,1);
        LocalDate maxDate = LocalDate.of(2050,12,31);
        int s = 0;
        // When both lists are empty, a default 2000-01-01 to 2050-12-31 range is appended to the
        // caller's lists, so they must be mutable and are no longer empty afterwards.
        if (startDate.isEmpty() && endDate.isEmpty()) {
            startDate.add(minDate);
            endDate.add(maxDate);
             }

        for (int j = 0; j < startDate.size(); j++) {
            if (startDate.get(j).compareTo(checkingDate) <= 0 && endDate.get(j).compareTo(checkingDate) >= 0) {
                s++;
            }
        }
        return s <= 0;
    }

    /**
     * Inclusive test against dd.MM.yyyy bounds. Both bounds missing or empty means no restriction
     * (true), while only one missing makes the parse fail and gives false.
     */
    public static boolean dateInRange(String startDate, String endDate, LocalDate checkingDate) {
        try {
            if ((startDate == null || startDate.isEmpty()) && (endDate == null || endDate.isEmpty())) {
                return true;
            }
            LocalDate codeStartDate = LocalDate.parse(startDate, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
            LocalDate codeEndDate = LocalDate.parse(endDate, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
            return codeStartDate.compareTo(checkingDate) <= 0 && codeEndDate.compareTo(checkingDate) >= 0;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Checks a dd.MM.yyyy range against the quarter named by "Q-YYYY". Both bounds missing or
     * empty gives true. Any parse failure, a single missing bound or an unknown quarter ends in
     * the catch and gives false.
     */
    public static boolean rangeInRange(String startDate, String endDate, String quarterAndYearPack) {
        try {
            if ((startDate == null || startDate.isEmpty()) && (endDate == null || endDate.isEmpty())) {
                return true;
            }

            LocalDate codeStartDate = LocalDate.parse(startDate, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
            LocalDate codeEndDate = LocalDate.parse(endDate, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));

            LocalDate quarterStartDate = getFirstDayOfQuarter(quarterAndYearPack);
            LocalDate quarterEndDate = getLastDayOfQuarter(quarterAndYearPack);

            // The clauses reduce to start before quarterEnd and end after quarterStart, both
            // strict. A range ending exactly on the quarter's first day, or starting on its last
            // day, is therefore rejected.
            return  ((codeStartDate.isBefore(quarterStartDate)) || (codeStartDate.equals(quarterStartDate)) || (codeStartDate.isAfter(quarterStartDate) && codeStartDate.isBefore(quarterEndDate)))
                    && ((codeEndDate.isAfter(quarterEndDate)) || (codeEndDate.equals(quarterEndDate)) || (codeEndDate.isBefore(quarterEndDate) && codeEndDate.isAfter(quarterStartDate)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * True when date lies inside the inclusive dd.MM.yyyy range. A single missing bound collapses
     * the range to that one day; both missing gives false.
     */
    public static boolean rangeInRange(Date date, String start, String end) {
        try {
            if (start == null && end == null) {
                return false;
            }
            LocalDate mainDate = convertToLocalDateViaInstant(date);
            LocalDate codeStartDate = null;
            LocalDate codeEndDate = null;
            if (start == null) {
                codeEndDate = LocalDate.parse(end, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
                codeStartDate = codeEndDate;
            } else if (end == null) {
                codeStartDate = LocalDate.parse(start, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
                codeEndDate = codeStartDate;
            } else {
                codeStartDate = LocalDate.parse(start, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
                codeEndDate = LocalDate.parse(end, DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
            }
            return Objects.requireNonNull(codeEndDate).compareTo(mainDate) >= 0 && Objects.requireNonNull(codeStartDate).compareTo(mainDate) <= 0;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * The first argument holds two dd.MM.yyyy dates joined by a hyphen. Returns true when the
     * record range lies entirely within it, with a single missing record bound collapsing to one
     * day.
     */
    public static boolean rangeInRange(String date, Date startDateRecord, Date endDateRecord) {
        try {
            if (startDateRecord == null && endDateRecord == null) {
                return false;
            }
            // Splitting on the hyphen relies on the dd.MM.yyyy form containing no hyphen itself.
            String[] dates = date.split("-");
            LocalDate codeStartDate = LocalDate.parse(dates[0], DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
            LocalDate codeEndDate = LocalDate.parse(dates[1], DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
            LocalDate recordEndDate = null;
            LocalDate recordStartDate = null;
            if (startDateRecord == null) {
                recordEndDate = convertToLocalDateViaInstant(endDateRecord);
                recordStartDate = recordEndDate;
            } else if (endDateRecord == null) {
                recordStartDate = convertToLocalDateViaInstant(startDateRecord);
                recordEndDate = recordStartDate;
            } else {
                recordStartDate = convertToLocalDateViaInstant(startDateRecord);
                recordEndDate = convertToLocalDateViaInstant(endDateRecord);
            }

            return Objects.requireNonNull(recordStartDate).compareTo(codeStartDate) >= 0
                    && Objects.requireNonNull(recordEndDate).compareTo(codeEndDate) <= 0;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * True when startDateRecord falls within the inclusive range written as
     * "dd.MM.yyyy-dd.MM.yyyy"; a null record date gives false.
     */
    public static boolean dateInRange(String date, Date startDateRecord) {
        try {
            if (startDateRecord == null) {
                return false;
            }
            String[] dates = date.split("-");
            LocalDate codeStartDate = LocalDate.parse(dates[0], DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));
            LocalDate codeEndDate = LocalDate.parse(dates[1], DateTimeFormatter.ofPattern(LOCAL_DATE_PATTERN_2));

            LocalDate recordStartDate = convertToLocalDateViaInstant(startDateRecord);

            return recordStartDate.compareTo(codeEndDate) <= 0 && recordStartDate.compareTo(codeStartDate) >= 0;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Replaces Cyrillic look-alike capitals with their Latin pairs and leaves every other
     * character unchanged, e.g. "АВ1" becomes "AB1". A null argument gives an empty string,
     * whereas toCyrillic returns null.
     */
    public static String toLatin(String data) {
        if (data == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            boolean charReplaced = false;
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
     * Requires at least 13 characters, otherwise charAt throws. It checks only that positions 7,
     * 11 and 12 hold letters from the Latin look-alike table, not any Latin letter.
     */
    public static boolean onlyLatinCharInCln(String cln) {
        return ArrayUtils.contains(LATIN_CHAR, cln.charAt(7))
                && ArrayUtils.contains(LATIN_CHAR, cln.charAt(11))
                && ArrayUtils.contains(LATIN_CHAR, cln.charAt(12));
    }

    /**
     * Reverse of toLatin, e.g. "AB1" becomes "АВ1"; lowercase letters are not in the table and
     * stay as they are.
     */
    public static String toCyrillic(String data) {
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

    /**
     * A null name counts as valid. Otherwise only uppercase Cyrillic letters, Ё, hyphens,
     * whitespace, apostrophes, I, V, dots and parentheses are allowed.
     */
    public static boolean isNotValidName(String name) {
        return (name != null) && !name.matches("^[ЁА-Я-\\s'IV.()]+$");
    }

    /**
     * Blank is invalid. The digit count must be 4–20, and the raw string must also match the
     * pattern, so a value with spaces or letters fails even when its digit count is in range.
     */
    public static boolean isNotValidPhone(String phone) {
        if (StringUtils.isBlank(phone)) {
            return true;
        }
        int length = phone.trim().replaceAll("[^\\d]", "").length();
        return !phone.matches("^\\+*[\\d|-]*$") || (length < 4 || length > 20);
    }

    /**
     * Invalid when null, when it does not contain exactly 9 digits after stripping non-digits, or
     * when characters 1–2 are "00". A 9-digit count guarantees enough length for the substring
     * calls.
     */
    public static boolean isNotValidUnpfFormat(String unpf) {
        return unpf == null
                || unpf.trim().replaceAll("[^\\d]", "").length() != 9
                || "00".equalsIgnoreCase(unpf.substring(1, 3))
                || "0000".equalsIgnoreCase(unpf.substring(1, 5));
    }

    /**
     * Valid only when the string consists solely of digits and the number lies in
     * 103000000–799999999 inclusive.
     */
    public static boolean isNotValidUnpf(String unpf) {
        if (StringUtils.isBlank(unpf)) {
            return true;
        }
        // Surrounding spaces are trimmed here but not in unpf, so an input with spaces fails the
        // equality test below.
        String numbersUnpf = unpf.trim().replaceAll("[^\\d]", "");
        if (!unpf.equals(numbersUnpf)) { // следовательно содержит буквы или еще что то непонятное
            return true;
        }
        try {
            // Ten or more digits can overflow int; that NumberFormatException is caught and
            // reported as invalid.
            int value = Integer.parseInt(numbersUnpf);
            return value < 103000000 || value > 799999999;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Delegates to the shared UnpValidator and inverts its answer.
     */
    public static boolean isNotValidUnp(String unp, String unpf) {
        return !unpValidator.checkUNP(unp, unpf);
    }


    /**
     * Keeps only characters found in LN_SET, replacing each with the SYM_LN character at the same
     * index and dropping all others, e.g. "ХК5" becomes "01".
     */
    public static String translatePersonalNumToLetters(String normalData) {
        StringBuilder stringBuilder = new StringBuilder();

        char[] chars = normalData.toCharArray();

        for (char aChar : chars) {
            int index = LN_SET.indexOf(aChar);
            if (index != -1) {
                stringBuilder.append(SYM_LN.charAt(index));
            }
        }
        return stringBuilder.toString();
    }

    public static BigDecimal getBigDecimal(String arg, int def) {
        return getBigDecimal(arg, new BigDecimal(def));
    }

    /**
     * Parses with the French number format through a double, then rounds to 2 places.
     * NumberFormat.parse stops at the first character it cannot read, so trailing text is ignored.
     * If parsing throws anything other than ArithmeticException, a plain BigDecimal parse is tried
     * before falling back to def.
     */
    public static BigDecimal getBigDecimalOld(String arg, BigDecimal def) {
        if (StringUtils.isNotBlank(arg)) {
            try {
                // Strips both ordinary whitespace and the no-break space used in French grouping.
                arg = arg.replaceAll("[\\s\\u00A0]", "");
                return BigDecimal.valueOf(getNumberFormat().parse(arg).doubleValue()).setScale(2, RoundingMode.HALF_UP);
            } catch (ArithmeticException e) {
                System.out.printf(arg + " : " + e.getMessage(), e);
                return def;
            } catch (Throwable e) {
                try {
                    return new BigDecimal(arg).setScale(2, RoundingMode.HALF_UP);
                } catch (Throwable e1) {
                    return def;
                }
            }
        }
        return def;
    }

    /**
     * Removes whitespace and no-break spaces, turns commas into dots, then rounds half up to 2
     * places, e.g. "1 234,567" becomes 1234.57. Several commas, as in "1,234,56", fail and return
     * def.
     */
    public static BigDecimal getBigDecimal(String arg, BigDecimal def) {
        if (StringUtils.isNotBlank(arg)) {
            try {
                String temp = arg.replaceAll("[\\s\\u00A0]", "").replaceAll(",", ".");
                return new BigDecimal(temp).setScale(2, RoundingMode.HALF_UP);
            } catch (Throwable e) {
                return def;
            }
        }
        return def;
    }

    public static BigDecimal getBigDecimalOrZero(String data) {
        return getBigDecimal(data, BigDecimal.ZERO);
    }

    public static BigDecimal getBigDecimalOrNull(String data) {
        return getBigDecimal(data, null);
    }

    /**
     * Formats with two fraction digits, e.g. 5 becomes "5,00"; null becomes an empty string.
     */
    public static String numberToString(Number number) {
        if (number == null) {
            return "";
        }
        return getNumberFormat().format(number);
    }

    public static String integerToString(Number number) {
        return number == null ? "" :  String.valueOf(number);
    }

    /**
     * Splits on single spaces, so repeated spaces create empty parts and change the count. Three
     * parts longer than one character give "AAA B.C." from "AAA BBB CCC". Two parts, or three with
     * single-letter second and third parts, return the input unchanged. More than three keeps the
     * first two parts. Any other case keeps only the first part.
     */
    public static String getShortName(String data) {
        if (StringUtils.isBlank(data)) {
            return data;
        }
        String[] fio = data.split(" ");
        StringBuilder headName = new StringBuilder();

        if (fio.length >= 1) {
            headName.append(fio[0]); // первая часть всегда попадет в фио.
        }
        if (fio.length > 3) {
            headName.append(" ").append(fio[1]); // тоже первая часть в фио
        } else if (fio.length == 3 && (fio[1].length() > 1) && (fio[2].length() > 1)) {
            headName.append(" ").append(fio[1], 0, 1).append(".").append(fio[2], 0, 1).append(".");
        } else if (fio.length == 2 || ((fio.length == 3) && (fio[1].length() == 1) && fio[2].length() == 1)) {
            return data; // фио растасовано не точно, самый простой случай.
        }
        return headName.toString();
    }

    /**
     * Blank input gives null; other unparsable text throws ParseException instead of being
     * defaulted.
     */
    public static Number parseNumber(String value) throws ParseException {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return getNumberFormat().parse(value);
    }

    /**
     * Splits the list into consecutive chunks of up to size items in order, e.g. [a,b,c] with size
     * 2 gives [[a,b],[c]]. An empty list gives an empty result. A size below 1 never matches a
     * chunk length, so everything lands in one chunk.
     */
    public static <T> List<List<T>> listSplitter(List<T> incoming, int size) {
        return incoming.stream()
                .collect(Collector.of(ArrayList::new,
                        (accumulator, item) -> {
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
                            // The combiner is used only for parallel streams, where concatenating
                            // partial results can leave short chunks in the middle.
                            li1.addAll(li2);
                            return li1;
                        }));
    }

    /**
     * Closed-interval overlap compared in milliseconds, so touching endpoints count as
     * overlapping; every argument must be non-null.
     */
    public static boolean isOverLapped(Date newStartDate, Date newEndDate, Date existingStartDate, Date existingEndDate) {
        return (newStartDate.getTime() <= existingEndDate.getTime()) && (existingStartDate.getTime() <= newEndDate.getTime());
    }

    /**
     * Keeps only Latin and Cyrillic letters in the basic А–я range, digits, dots, commas and
     * hyphens, e.g. "1 000,50" becomes "1000,50".
     */
    public static String replaceSpaceInNumber(String s) {
        return s != null ? s.replaceAll("[^0-9a-zA-Zа-яА-Я.,-]", "") : null;
    }

    /**
     * True when a non-blank string starts with a hyphen or a whitespace character.
     */
    public static boolean wrongSymbol(String s) {
        if (StringUtils.isBlank(s)) {
            return false;
        }
        Pattern p = Pattern.compile("^[-\\s]"); //проверка в самом начале.
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * A null argument throws. Whitespace runs collapse to one space before the conversion, e.g. "
     * ab  c" becomes "АВ С".
     */
    public static String replaceOnUpperCyrillic(String s) {
        s = s.trim();
        s = s.replaceAll("\\s+", " ");
        // Upper-casing must come before toCyrillic because its table holds only capital letters.
        s = s.toUpperCase();
        s = toCyrillic(s);
        return s;
    }

    /**
     * Uses the system default time zone; a null argument throws NullPointerException.
     */
    public static LocalDate convertToLocalDateViaInstant(Date dateToConvert) {
        return dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate();
    }

    /**
     * Treats null and "" as equal. Two empty strings, or any two non-null strings, give false.
     */
    public static boolean equalsEmptyFields(String s, String s1) {
        return (s == null && s1 == null)
                || (s == null && s1.equals(""))
                || (s1 == null && s.equals(""));
    }

    /**
     * Whitespace-only values also become null.
     */
    public static String nullIfEmpty(String value) {
        return StringUtils.isNotBlank(value) ? value : null;
    }

    public static Double getDoubleFromBigDecimal(BigDecimal value) {
        return value == null ? null : value.doubleValue();

    }

    /**
     * Upper-cases using the default locale; null and empty values are returned as given.
     */
    public static String valueToUpperCase(String value) {
        return StringUtils.isNotEmpty(value) ? value.toUpperCase() : value;
    }

    /**
     * Получить строковое значение даты (dd/MM/yyyy)
     * @param value - строковое значение даты
     * @param validationMeta - если true, значение возвращается без изменений
     */
    public static String getStringDate(String value, boolean validationMeta) {
        // A value that getLocalDateOrNull cannot parse becomes null, not an empty string, because
        // the LocalDate overload of dateToString returns null.
        return validationMeta ? value : dateToString(StringDpuUtils.getLocalDateOrNull(value));
    }

    public static BigDecimal zeroIfNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
