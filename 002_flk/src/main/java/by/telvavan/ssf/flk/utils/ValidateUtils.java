/*
 * Static helpers that validate one record field at a time and collect problems into a
 * caller-supplied set of ValidationResult. The character checks isSetOf and IsSetNotInc turn a
 * string into a small status code. The check* methods switch on that code, add the matching Error
 * to the set, and return the code, adjusted for length, date or amount checks, so callers can
 * branch on it. Required and forbidden requisites are checked in three steps: getEnterRequisites
 * marks what was entered, getBadRequisites compares that with the expected marks, and
 * checkRequisites reports each mismatch. The rest handles document begin/end markers, classpath
 * resources and the expected upload file name.
 */
package by.telvavan.ssf.flk.utils;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.directory.AverageSalary;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ValidateUtils {

    /**
     * Month numbers are 1-based, so month 3 maps to NAME_MONTHS[2]; null or a number outside
     * FULL_MONTHS yields an empty string rather than an exception.
     */
    public static String getNameMonth(Integer month){
        return month != null && Constants.FULL_MONTHS.contains(month) ? Constants.NAME_MONTHS[month-1] : "";
    }

    /**
     * Joins requisite names by 1-based position: with requisites {"A","B","C"} and args 1, 3 the
     * result is "A, C".
     */
    public static String getNameRequisite(String[] requisites, Integer... args) {
        StringBuilder result = new StringBuilder();
        for (int arg : args) {
            if (result.length() != 0)
                result.append(", ");
            try {
                // Positions past the array end add no name, but the ", " separator is still
                // written first when the text is non-empty; zero or a negative position fails the
                // array access and is rethrown wrapped in a RuntimeException.
                if (arg <= requisites.length) result.append(requisites[arg - 1]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return result.toString();
    }

    /**
     * Распределить реквизиты на введенные и нет. Где строка не пустая, то реквизит введен.
     *
     * @param args Массив реквизитов, где пустые строки нас интересуют.
     * @return Массив, где "+" - реквизит введен, {@code null} - реквизит из одного пробела,
     * "0" - пустая строка или строка из пробелов
     */
    public static String[] getEnterRequisites(String[] args) {
        String [] result = new String[args.length];
        for (int i = 0; i < result.length; i++) {
            // For {"x", " ", "", "  "} this yields {"+", null, "0", "0"}: only a lone space is
            // marked null, while any other blank string is marked "0".
            result[i] = StringUtils.trim(args[i]).isEmpty() ? args[i].length() == 1 ? null : "0" : "+";
        }
        return result;
    }

    /**
     * Both bounds are inclusive, and all three arguments are unboxed, so none may be null.
     */
    public static boolean isBetween(Integer chk, Integer start, Integer end){
        return (chk.compareTo(start) >= 0 && chk.compareTo(end) <= 0);
    }

    /**
     * Возвращает состояние строки отталкиваясь от набора запрещенных символов.
     * <br>- если строка {@code null}, "null" или один пробел, то возвращается -1
     * <br>- если строка пустая или состоит из нескольких пробелов, то возвращается -3
     * <br>- если в строке есть символ из набора, то возвращается -2
     * <br>- иначе возвращается 1
     *
     * @param alf набор запрещенных символов {@link java.lang.String}
     * @param val проверяемая {@link java.lang.String}
     * @return состояние проверки < 0 = не ОК
     */
    public static byte IsSetNotInc(String alf, String val) {
        byte result = -1;
        // The literal text "null" is treated the same as a missing value and gives -1.
        if (Objects.equals(val, "null")) val = null;
        if (val != null && !val.equals(" ")) {
            result = 1;
            // A single character is never reported as blank here, so only the empty string and
            // runs of two or more spaces give -3.
            if (val.length() != 1 && val.trim().isEmpty()) result = -3;
            else for (int i = 0; i < val.length(); i++) if (alf.indexOf(val.charAt(i)) >= 0) {
                result = -2;
                break;
            }
        }
        return result;
    }

    /**
     * Возвращает состояние строки отталкиваясь от набора разрешенных символов.
     * <br>- если строка {@code null}, "null", один пробел, пустая или из нескольких пробелов,
     * то возвращается -1
     * <br>- если в строке есть символ, не входящий в набор и в верхнем регистре, то возвращается -2
     * <br>- если в строке есть символы, входящие в набор только в верхнем регистре, то возвращается -4
     * <br>- иначе возвращается 1
     *
     * @param alf набор разрешенных символов {@link java.lang.String}
     * @param val проверяемая {@link java.lang.String}
     * @return состояние проверки < 0 = не ОК
     */
    public static byte isSetOf(String alf, String val) {
        byte result = -1;
        if (Objects.equals(val, "null")) val = null;
        if (val != null && !val.equals(" ")) {
            result = 1;
            // Unlike IsSetNotInc, blank strings are folded into -1 here, so this method never
            // returns -3.
            if (val.length() != 1 && val.trim().isEmpty()) {
                result = -1;
            } else {
                int upper = 0;
                for (int i = 0; i < val.length(); i++) {
                    // A character missing from alf is checked again in upper case: with alf "ABC",
                    // "AbC" counts one lowercase letter, while "AxC" returns -2 at once because
                    // 'X' is not allowed either.
                    if (alf.indexOf(val.charAt(i)) < 0) {
                        if (alf.indexOf(val.toUpperCase().charAt(i)) < 0) {
                            return -2;
                        } else {
                            upper++;
                        }
                    }
                }
                // The -4 outcome is only reached when every character was allowed, so an invalid
                // symbol always takes precedence over lowercase letters.
                if (upper > 0) {
                    result = -4;
                }
            }
        }
        return result;
    }

    /**
     * Validates a free-text requisite against allowed characters. It returns -1 for an absent
     * value with no error recorded, -2 for bad symbols, -4 for lowercase letters or a value
     * shorter than min, -5 for a value longer than max, and 1 otherwise.
     */
    public static int checkMain(String nameStruct,
                                String nameField,
                                Set<ValidationResult> errors,
                                Integer indexForm,
                                Integer indexRec,
                                String nameRequisites,
                                String val,
                                String alf,
                                Integer min,
                                Integer max) {
        // A null alphabet becomes empty, so any non-blank value is then rejected as bad symbols.
        int result = isSetOf(alf == null? "" : alf, val);
        switch (result) {
            case -3:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SPACES, indexForm, indexRec, nameRequisites));
                break;
            case -2:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SYMBOLS, indexForm, indexRec, nameRequisites, val));
                break;
            // An absent value is not an error here; callers that require the field must check
            // presence separately.
            case -1:
                break;
            case -4:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_UPPER, indexForm, indexRec, nameRequisites, val));
                break;
            default:
                // Length limits are checked only for values that passed the character check. With
                // min 2 and max 5, "ABCDEF" records REQ_MAX_SYMBOLS and returns -5.
                if (min != null && val.length() < min) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_MIN_SYMBOLS, indexForm, indexRec, nameRequisites));
                    result = -4;
                }
                if (max != null && val.length() > max) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_MAX_SYMBOLS, indexForm, indexRec, nameRequisites));
                    result = -5;
                }
        }
        return result;
    }

    /**
     * Same flow as checkMain, but alf lists forbidden characters. Blank strings of length other
     * than one reach the REQ_BAD_SPACES branch and return -3.
     */
    public static int checkBanned(String nameStruct,
                                  String nameField,
                                  Set<ValidationResult> errors,
                                  Integer indexForm,
                                  Integer indexRec,
                                  String nameRequisites,
                                  String val,
                                  String alf,
                                  Integer min,
                                  Integer max) {
        int result = IsSetNotInc(alf == null? "" : alf, val);
        switch (result) {
            case -3:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SPACES, indexForm, indexRec, nameRequisites));
                break;
            case -2:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SYMBOLS, indexForm, indexRec, nameRequisites, val));
                break;
            case -1:
                break;
            default:
                if (min != null && val.length() < min) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_MIN_SYMBOLS, indexForm, indexRec, nameRequisites));
                    result = -4;
                }
                if (max != null && val.length() > max) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_MAX_SYMBOLS, indexForm, indexRec, nameRequisites));
                    result = -5;
                }
        }
        return result;
    }

    /**
     * Validates the filling date, which is mandatory: an absent value records REQ_NOT_ENTER.
     * Symbols outside DATE_LETTERS return -2 without adding an error.
     */
    public static int checkDateEnter(String nameStruct,
                                     String nameField,
                                     Set<ValidationResult> errors,
                                     Integer indexForm,
                                     Integer indexRec,
                                     String val) {
        // Results not listed in the switch, including -4 for lowercase letters, fall through to
        // date parsing below.
        int result = isSetOf(Constants.DATE_LETTERS, val);
        switch (result) {
            case -3:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SPACES, indexForm, indexRec, "Дата заполнения"));
                break;
            case -2:
                break;
            case -1:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_NOT_ENTER, indexForm, indexRec, "Дата заполнения"));
                break;
            default:
                try {
                    LocalDate chkDate = LocalDate.parse(val, Constants.DEFAULT_DATE_TIME_FORMATTER);
                    // Only the year is compared, so in year Y any date from Y-1 onward passes and
                    // any date in Y-2 or earlier returns -4.
                    if ((chkDate.getYear() < LocalDate.now().getYear() - 1)) {
                        errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_DATE_MIN, indexForm, indexRec));
                        result = -4;
                    }
                } catch (Exception e) {
                    // Any parse failure is reported with the original text and returns -5.
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_DATE, indexForm, indexRec, "Дата заполнения", val));
                    result = -5;
                }
        }
        return result;
    }

    /**
     * Checks an optional date against limits in a fixed order: before start gives -4, after end
     * gives -5, later than max gives -6. Only the first failing limit is reported. Null limits
     * default to MIN_DATE, MAX_DATE and today respectively.
     */
    public static int checkDate(String nameStruct,
                                String nameField,
                                Set<ValidationResult> errors,
                                Integer indexForm,
                                Integer indexRec,
                                String nameRequisites,
                                String val,
                                LocalDate start,
                                LocalDate end,
                                LocalDate max
    ) {
        int result = isSetOf(Constants.DATE_LETTERS, val);
        switch (result) {
            case -3:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SPACES, indexForm, indexRec, nameRequisites));
                break;
            case -2:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SYMBOLS, indexForm, indexRec, nameRequisites, val));
                break;
            case -1:
                break;
            default:
                try {
                    LocalDate chkDate = LocalDate.parse(val, Constants.DEFAULT_DATE_TIME_FORMATTER);
                    // The message carries the limit actually applied, so a null start reports
                    // MIN_DATE.
                    if (chkDate.isBefore(start == null ? Constants.MIN_DATE : start)) {
                        errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_DATE_LIMIT, indexForm, indexRec, nameRequisites, val, "раньше начала", StringDpuUtils.dateToString(start == null ? Constants.MIN_DATE : start)));
                        result = -4;
                    } else if (chkDate.isAfter(end == null ? Constants.MAX_DATE : end)) {
                        errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_DATE_LIMIT, indexForm, indexRec, nameRequisites, val, "позднее окончания", StringDpuUtils.dateToString(end == null ? Constants.MAX_DATE : end)));
                        result = -5;
                    } else if (chkDate.isAfter(max == null ? LocalDate.now() : max)) {
                        errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_DATE_NOW, indexForm, indexRec, nameRequisites, val));
                        result = -6;
                    }
                } catch (Exception e) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_DATE, indexForm, indexRec, nameRequisites, val));
                    result = -7;
                }
        }
        return result;
    }

    /**
     * Validates a money amount made only of digits and dots, so signs and exponents are rejected
     * as bad symbols. Returns 0 for a zero amount and 1 for a non-zero one; negative codes come
     * with a recorded error.
     */
    public static int checkMoney(String nameStruct, String nameField, Set<ValidationResult> errors, Integer indexForm, Integer indexRec, String nameRequisites, String val, Integer year, Integer month) {
        int result = isSetOf("0123456789.", val);
        switch (result) {
            case -3:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SPACES, indexForm, indexRec, nameRequisites));
                break;
            case -2:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SYMBOLS, indexForm, indexRec, nameRequisites, val));
                break;
            case -1:
                break;
            default:
                // Values over 20 characters are rejected before any numeric parsing, returning -7.
                if (val.length() > 20) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_MAX_SYMBOLS, indexForm, indexRec, nameRequisites));
                    return -7;
                }
                // checkCent returns -6 for more than one separator and -5 for kopecks in a period
                // before denomination; both are mapped to their errors and returned immediately.
                result = checkCent(year, month, val);
                switch (result) {
                    case -4:
                        errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_NUMBER, indexForm, indexRec, nameRequisites, val));
                        return result;
                    case -5:
                        errors.add(new ValidationResult(nameStruct, nameField, Error.ERR_3157, indexForm, indexRec, nameRequisites));
                        return result;
                    case -6:
                        errors.add(new ValidationResult(nameStruct, nameField, Error.ERR_3158, indexForm, indexRec, nameRequisites));
                        return result;
                    default:
                        // Recomputes whether the amount equals zero, so "0.00" and "000" both give
                        // 0.
                        result = StringDpuUtils.getBigDecimalOrZero(val).compareTo(BigDecimal.ZERO) == 0 ? 0 : 1;
                }
        }
        return result;
    }

    /**
     * Validates a percentage written with digits and dots; a value that passes the character check
     * but that StringDpuUtils.getBigDecimalOrNull cannot convert, and so yields null, records
     * REQ_BAD_VALUE and returns -4.
     */
    public static int checkPercent(String nameStruct, String nameField, Set<ValidationResult> errors, Integer indexForm, Integer indexRec, String nameRequisites, String val) {
        int result = isSetOf("0123456789.", val);
        switch (result) {
            case -3:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SPACES, indexForm, indexRec, nameRequisites));
                break;
            case -2:
                errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_SYMBOLS, indexForm, indexRec, nameRequisites, val));
                break;
            case -1:
                break;
            default:
                if (StringDpuUtils.getBigDecimalOrNull(val) == null) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_VALUE, indexForm, indexRec, nameRequisites, val));
                    result = -4;
                }
        }
        return result;
    }

    /**
     * Inclusive on both ends; the arguments are unboxed, so null throws a NullPointerException.
     */
    public static boolean isRange(Integer val, Integer min, Integer max) {
        return val >= min && val <= max;
    }

    public static boolean isNotRange(Integer val, Integer min, Integer max) {
        return !isRange(val, min, max);
    }

    /**
     * Returns -6 for several separators, -5 for a fractional amount dated before
     * DENOMINATION_DATE, otherwise 0 for zero and 1 for a non-zero value.
     */
    public static int checkCent(Integer year, Integer month, String value) {
        int separatorIndex =  value.indexOf(Constants.DECIMAL_SEPARATOR.charValue());
        // The separator checks run only when a separator appears after the first character; a
        // value starting with the separator skips them.
        if (separatorIndex > 0){
            if (StringUtils.countMatches(value, Constants.DECIMAL_SEPARATOR) > 1) return -6;
            // до деноминации копейки не допускаются
            if (year != null && DateUtils.getLastDayOfMonth(year, month == null ? 7 : month).isBefore(Constants.DENOMINATION_DATE)){
                if (StringDpuUtils.getBigDecimalOrZero(value).remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) != 0){
                    return -5;
                }
            }
        }
        return StringDpuUtils.getBigDecimalOrZero(value).compareTo(BigDecimal.ZERO) == 0 ? 0 : 1;
    }

    /**
     * Compares entry marks (the "+", "0" and null codes from getEnterRequisites) with expected
     * marks, where "+" means required and "-" means forbidden. It returns "+" for a missing
     * required value and "-" for a present forbidden one.
     */
    public static String[] getBadRequisites(String[] enterReq, String[] defaultReq){
        String[] result = new String[enterReq.length];
        // Position 0 is never checked and always stays null in the result.
        for (int i = 1; i < enterReq.length; i++) {
            if (i < defaultReq.length && defaultReq[i] != null) {
                // For enter {"+","0","+"} and defaults {null,"+","-"} the result is
                // {null,"+","-"}. A lone space (null mark) counts as not entered.
                result[i] = enterReq[i] == null || enterReq[i].equals("0") ?
                        defaultReq[i].equals("+") ?                                          // не введен
                                "+" : null :
                        defaultReq[i].equals("-") ?
                        "-" : null;                                          // введен
            }
        }
        return result;
    }

    /**
     * Reports each mismatch found by getBadRequisites: REQ_NOT_ENTER for "+" and REQ_BAD_ENTER for
     * "-".
     */
    public static void checkRequisites(String nameStruct, String nameField, Set<ValidationResult> errors, Integer indexForm, Integer indexRec, String[] enterReq, String[] defaultReq, String[] nameReq){
        String[] badReq = getBadRequisites(enterReq, defaultReq);
        for (int i = 1; i < badReq.length; i++) {
            if (badReq[i] != null) {
                if (badReq[i].equals("+")) {
                    // getNameRequisite counts from 1, so passing i + 1 picks nameReq[i], the name
                    // at the same 0-based position as the mark.
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_NOT_ENTER, indexForm, indexRec, getNameRequisite(nameReq, i + 1)));
                } else if (badReq[i].equals("-")) {
                    errors.add(new ValidationResult(nameStruct, nameField, Error.REQ_BAD_ENTER, indexForm, indexRec, getNameRequisite(nameReq, i + 1)));
                }
            }
        }
    }

    /**
     * Adds an arbitrary error with free-form message parameters, for checks that have no dedicated
     * helper.
     */
    public static void putError(String nameStruct, String nameField, Set<ValidationResult> errors, Error error, Integer indexForm, Integer indexRec, String... params) {
        errors.add(new ValidationResult(nameStruct, nameField, error, indexForm, indexRec, params));
    }

    /**
     * A trailing ">" end marker is not counted as a value.
     */
    public static Integer getValuesCount(String[] values){
        return isDocEnd(values) ? values.length - 1 : values.length;
    }

    public static String getFirstValue(String[] values){
        return values.length > 0 ? values[0] : null;
    }

    public static String getLastValue(String[] values){
        return values.length > 0 ? values[values.length - 1] : null;
    }

    /**
     * An empty array or a null first value gives false; otherwise the first value must start with
     * "<".
     */
    public static boolean isDocBegin(String[] values) {
        String valuesFirst = getFirstValue(values);
        return (valuesFirst != null && valuesFirst.indexOf("<") == 0);
    }

    /**
     * The last value must be exactly ">"; an empty array gives false.
     */
    public static boolean isDocEnd(String[] values){
        return ">".equals(getLastValue(values));
    }

    /**
     * Uses the same rule as the -3 status: empty or multi-space values are bad, a single space is
     * allowed. So {"a", " ", "  "} returns true.
     */
    public static boolean isBadSpaceRequisites(String[] values) {
        for (String value : values) {
            if (StringUtils.trim(value).isEmpty() && value.length() != 1) return true;
        }
        return false;
    }

    /**
     * Reads a resource from the classpath root and concatenates its lines without separators. The
     * bytes use the platform default charset.
     */
    public static byte[] loadFileFromResource(String fileName) {
        StringBuilder result = new StringBuilder();
        // A missing resource makes requireNonNull throw a NullPointerException instead of
        // returning empty content.
        Scanner scanner = new Scanner(Objects.requireNonNull(AverageSalary.class.getResourceAsStream("/" + fileName)));
        while (scanner.hasNextLine()){
            String line = scanner.nextLine();
            if(line != null) result.append(line);
        }
        return result.toString().getBytes();
    }

    /**
     * The name is upper-cased before matching, so lower-case names and extensions are also
     * accepted.
     */
    public static boolean isValidFileName(String fileName) {
        // Expected shape: one of five prefixes, then groups of 9 digits, 9 letters or digits, 1
        // digit, 6 digits and 14 digits joined by underscores, and a TXT or ZIP extension. For
        // example, PU1_123456789_A1B2C3D4E_0_000000_00000000000000.ZIP matches.
        return StringUtils.isNotEmpty(fileName) &&
                fileName.toUpperCase().matches("^(PU1|PU2|PU3|PZ3|ZU1)_[\\d]{9}_[\\dA-Z]{9}_\\d_[\\d]{6}_[\\d]{14}\\.(TXT|ZIP)$");
    }
}
