/*
 * Shared constants and static helpers for checking text fields of a packet: calendar dates,
 * character alphabets, date arithmetic and requisite markers. isSetOf (allowed alphabet) and
 * IsSetNotInc (banned characters) sort a raw string into a byte code. The check* methods switch on
 * that code, add ValidationResult entries to the caller's set through putError, run length, date
 * or money checks in the default branch, and return a code. The requisite helpers turn raw field
 * arrays into "+", "0" or null markers and compare them with expected markers. The doc helpers
 * treat a first element starting with "<" and a last element ">" as packet delimiters.
 */
package by.telvavan.ssf.flk.domain.pack;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.domain.directory.AverageSalary;
import by.telvavan.ssf.flk.domain.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;
import by.telvavan.ssf.flk.service.validation.util.ValidationResult;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public interface Utils {

    /**
     * Used by getNameMonth to guard the NAME_MONTHS index before subtracting one.
     */
    TreeSet<Integer> FULL_MONTHS = new TreeSetBuilder().addRange(1, 12).getData();

    String[] NAME_MONTHS = {
            "январь", "февраль", "март", "апрель", "май", "июнь",
            "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"
    };

    TreeSet<Integer> QUARTERS = new TreeSetBuilder().addRange(1, 4).getData();
    /**
     * MIN_DATE and MAX_DATE are the fallback limits in checkDate when the caller passes null
     * bounds; DENOMINATION_DATE is the cut-off in checkCent.
     */
    LocalDate OLD_DATE = LocalDate.of(1800 , 1, 1);
    LocalDate MIN_DATE = LocalDate.of(2003 , 1, 1);
    LocalDate MAX_DATE = LocalDate.of(4700, 1, 1);
    LocalDate SOCSTRAH_DATE = LocalDate.of(2015, 7, 29);
    LocalDate APPARAT_POKAZ_DATE = LocalDate.of(2006, 8, 1);
    LocalDate POSOB_DETI_DATE = LocalDate.of(2022, 1, 1);
    LocalDate DENOMINATION_DATE = LocalDate.of(2016, 7, 1);

    String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
    String JSON_DATE_FORMAT = "yyyy-MM-dd";
    DateTimeFormatter DEFAULT_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(DEFAULT_DATE_FORMAT);
    DateTimeFormatter JSON_DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(JSON_DATE_FORMAT);

    short MIN_YEAR = 2003;
    /**
     * The separator that checkCent counts and looks for; it is also the extra character in
     * VERSION_LETTERS, so money and percent values pass the alphabet check.
     */
    Character DECIMAL_SEPARATOR = '.';

    /**
     * These alphabets are passed as the set to isSetOf; they hold only upper-case letters, so a
     * lower-case letter that fits once upper-cased makes isSetOf return -4.
     */
    String RUS_LETTERS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЪЫЭЮЯ";
    String LAT_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    String NUMBER_LETTERS = "0123456789";
    String VERSION_LETTERS = NUMBER_LETTERS + ".";
    String PHONE_LETTERS = NUMBER_LETTERS + "+-";
    String DATE_LETTERS = NUMBER_LETTERS + "/";
    String FORM_LETTERS = "PUZ123";
    String UNP_LETTERS = "0123456789ABCEHKMOPT";
    String BANNED_LETTERS = "=<>;:~@";

    /**
     * Returns "" instead of throwing for a null month or one outside FULL_MONTHS.
     */
    static String getNameMonth(Integer month) {
        return month == null ? "" : FULL_MONTHS.contains(month) ? NAME_MONTHS[month - 1] : "";
    }

    /**
     * Joins the names at 1-based positions taken in ascending TreeSet order, separated by ", ". A
     * position above the array length adds no name, and a position below 1 fails the array access
     * and surfaces as a RuntimeException.
     */
    static String getNameRequisite(String[] requisites, TreeSet<Integer> args) {
        var result = new StringBuilder();
        for (var arg : args) {
            if (result.length() != 0) {
                result.append(", ");
            }

            try {
                if (arg <= requisites.length) {
                    result.append(requisites[arg - 1]);
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        return result.toString();
    }

    /**
     * Duplicate positions collapse and the order is sorted, because the varargs go through a
     * TreeSet.
     */
    static String getNameRequisite(String[] requisites, Integer... args) {
        return getNameRequisite(requisites, new TreeSet<>(Arrays.asList(args)));
    }

    /**
     * Turns each raw field into a marker: non-blank gives "+", a blank single character such as "
     * " gives null, and any other blank, including "", gives "0". StringUtils.trim returns null
     * for null, so a null element throws.
     */
    static String[] getEnterRequisites(String[] args) {
        var result = new String[args.length];
        for (var i = 0; i < result.length; i++) {
            result[i] = StringUtils.trim(args[i]).isEmpty()
                    ? (args[i].length() == 1 ? null : "0")
                    : "+";
        }
        return result;
    }

    static String getStringFromDate(LocalDate arg) {
        return arg == null ? null : arg.format(DEFAULT_DATE_TIME_FORMATTER);
    }


    /**
     * Moving to day 1 before adding a month avoids month-end clamping: 2024-01-31 becomes
     * 2024-01-01, then 2024-02-01, then 2024-01-31.
     */
    static LocalDate getLastDayOfMonth(LocalDate arg) {
        return arg.withDayOfMonth(1)
                .plusMonths(1)
                .minusDays(1);
    }

    /**
     * Null year or month fails on unboxing.
     */
    static LocalDate getLastDayOfMonth(Integer year, Integer month) {
        return getLastDayOfMonth(LocalDate.of(year, month, 1));
    }

    static LocalDate getFirstDayOfMonth(int year, int month) {
        return LocalDate.of(year, month, 1);
    }

    static LocalDate getFirstDayOfYear(LocalDate arg) {
        return arg.withDayOfYear(1);
    }

    static LocalDate getFirstDayOfYear(int year) {
        return LocalDate.of(year, 1, 1);
    }

    /**
     * 2024-05-10 becomes 2024-01-01, then 2025-01-01, then 2024-12-31.
     */
    static LocalDate getLastDayOfYear(LocalDate arg) {
        return arg.withDayOfYear(1)
                .plusYears(1)
                .minusDays(1);
    }

    static LocalDate getLastDayOfYear(int year) {
        return LocalDate.of(year, 12, 31);
    }


    /**
     * Quarter q starts at month q*3-2, so q=2 gives April and a null quarter is treated as 4
     * (October). A quarter outside 1..4 yields an invalid month and LocalDate.of throws.
     */
    static LocalDate getFirstDayOfQuarter(Integer year, Integer quarter) {
        return LocalDate.of(year, ((quarter == null ? 4 : quarter) * 3) - 2, 1);
    }

    /**
     * Year 2024, quarter 1: 2024-01-01 plus three months is 2024-04-01, minus one day is
     * 2024-03-31.
     */
    static LocalDate getLastDayOfQuarter(Integer year, Integer quarter) {
        return getFirstDayOfQuarter(year, quarter).plusMonths(3).minusDays(1);
    }

    /**
     * Inclusive at both ends; any null argument throws.
     */
    static boolean isBetween(Integer chk, Integer start, Integer end) {
        return chk.compareTo(start) >= 0 && chk.compareTo(end) <= 0;
    }

    /**
     * Compares with equals through List.contains, so a null arg matches a null element.
     */
    static <T> boolean isInSet(T arg, T... args) {
        List<T> list = Arrays.asList(args);
        return list.contains(arg);
    }

    /**
     * Blacklist check: -1 for null, the text "null" or a single space; -3 for any other all-blank
     * value, including ""; -2 as soon as one character is in set; otherwise 1. With set "=<>",
     * "a=b" gives -2 and "ab" gives 1.
     */
    static byte IsSetNotInc(String set, String value) {

        if (Objects.equals(value, "null")) value = null;

        if (value == null || value.equals(" ")) {
            return -1;
        }

        if (value.length() != 1 && value.trim().isEmpty()) {
            return -3;
        }

        byte result = 1;

        for (var i = 0; i < value.length(); i++) {
            if (set.indexOf(value.charAt(i)) >= 0) {
                result = -2;
                break;
            }
        }
        return result;
    }

    /**
     * Whitelist check: -1 for null, "null" or any all-blank value; -2 if a character is missing
     * from set even after upper-casing; -4 if every character fits but some only once upper-cased;
     * otherwise 1. With LAT_LETTERS, "AbC" gives -4 and "A1" gives -2.
     */
    static byte isSetOf(String set, String value) {
        if (Objects.equals(value, "null")) value = null;

        if (value == null || value.equals(" ")) {
            return -1;
        }


        if (value.length() != 1 && value.trim().isEmpty()) {
            return -1;
        }

        var upperCase = 0;

        for (var i = 0; i < value.length(); i++) {
            // The upper-case probe is reached only for characters outside the set, so upperCase
            // counts just the letters saved by case folding.
            if (set.indexOf(value.charAt(i)) < 0) {

                if (set.indexOf(value.toUpperCase().charAt(i)) < 0) {
                    return -2;
                } else {
                    upperCase++;
                }

            }
        }

        if (upperCase > 0) {
            return -4;
        }

        return 1;
    }

    /**
     * Index arguments and message parameters are passed through unchanged to the new
     * ValidationResult.
     */
    static void putError(String structureName, String fieldName, Set<ValidationResult> errors, Error error, Integer idx, Integer jdx, String... params) {
        errors.add(new ValidationResult(structureName, fieldName, error, idx, jdx, params));
    }

    /**
     * A null alphabet becomes "", so any non-blank value gets REQ_BAD_SYMBOLS. An absent value
     * adds nothing and returns -1. The returned -4 means either wrong case or too short.
     */
    static int checkMain(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String nameReqisites, String value, String alf, Integer min, Integer max) {
        var result = Utils.isSetOf(alf == null ? "" : alf, value);

        switch (result) {
            case -1 -> {
            }
            case -2 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SYMBOLS, idx, jdx, nameReqisites, value);
            }

            case -3 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SPACES, idx, jdx, nameReqisites);
            }
            case -4 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_UPPER, idx, jdx, nameReqisites, value);
            }
            default -> {
                // value is non-null here, because null leads to -1. If both limits fail (only when
                // min > max), both errors are added and -5 is returned.
                if (min != null && value.length() < min) {
                    putError(structureName, fieldName, errors, Error.REQ_MIN_SYMBOLS, idx, jdx, nameReqisites);
                    result = -4;
                }
                if (max != null && value.length() > max) {
                    putError(structureName, fieldName, errors, Error.REQ_MAX_SYMBOLS, idx, jdx, nameReqisites);
                    result = -5;
                }
            }
        }
        return result;
    }

    /**
     * Same flow as checkMain but with a banned set. Here -3 is reachable, for "" or several
     * spaces, and any value free of banned characters goes on to the length checks.
     */
    static int checkBanned(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String nameReqisites, String value, String banned, Integer min, Integer max) {
        var result = Utils.IsSetNotInc(banned == null ? "" : banned, value);

        switch (result) {
            case -1 -> {
            }
            case -2 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SYMBOLS, idx, jdx, nameReqisites, value);
            }

            case -3 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SPACES, idx, jdx, nameReqisites);
            }
            default -> {
                if (min != null && value.length() < min) {
                    putError(structureName, fieldName, errors, Error.REQ_MIN_SYMBOLS, idx, jdx, nameReqisites);
                    result = -4;
                }
                if (max != null && value.length() > max) {
                    putError(structureName, fieldName, errors, Error.REQ_MAX_SYMBOLS, idx, jdx, nameReqisites);
                    result = -5;
                }
            }
        }
        return result;
    }

    /**
     * Unlike checkDate, an absent fill date is reported as REQ_NOT_ENTER, and a value with foreign
     * characters (-2) adds no error.
     */
    static int checkDateEnter(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String value) {
        var result = isSetOf(Utils.DATE_LETTERS, value);

        switch (result) {
            case -1 -> {
                putError(structureName, fieldName, errors, Error.REQ_NOT_ENTER, idx, jdx, "Дата заполнения");
            }
            case -2 -> {
            }
            case -3 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SPACES, idx, jdx, "Дата заполнения");
            }

            default -> {
                try {
                    // The pattern needs two-digit day and month, so "1/02/2024" fails to parse and
                    // ends in REQ_BAD_DATE with -5.
                    LocalDate chkDate = LocalDate.parse(value, DEFAULT_DATE_TIME_FORMATTER);

                    // Only years are compared, against today's year: in 2025, 31/12/2023 gives -4
                    // and 01/01/2024 passes.
                    if (chkDate.getYear() < LocalDate.now().getYear() - 1) {
                        putError(structureName, fieldName, errors, Error.REQ_BAD_DATE_MIN, idx, jdx);
                        result = -4;
                    }
                } catch (Exception ignored) {
                    putError(structureName, fieldName, errors, Error.REQ_BAD_DATE, idx, jdx, "Дата заполнения", value);
                    result = -5;
                }
            }
        }
        return result;
    }

    /**
     * Formats the date as dd/MM/yyyy to reuse the string path; a null date becomes null, which
     * returns -1 with no error.
     */
    static int checkDate(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String nameReqisites, LocalDate value, LocalDate min, LocalDate max, LocalDate now) {

        return checkDate(structureName, fieldName, errors, idx, jdx, nameReqisites, value == null ? null : value.format(DEFAULT_DATE_TIME_FORMATTER), min, max, now);
    }

    /**
     * Limits are tried in order minimum, maximum, then today, and only the first that fails is
     * reported. With min null, "15/06/2002" falls before MIN_DATE and gives -4; a null now means
     * today.
     */
    static int checkDate(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String nameReqisites, String value, LocalDate min, LocalDate max, LocalDate now) {
        var result = isSetOf(Utils.DATE_LETTERS, value);

        switch (result) {
            case -1 -> {
            }
            case -2 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SYMBOLS, idx, jdx, nameReqisites, value);
            }
            case -3 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SPACES, idx, jdx, nameReqisites);
            }

            default -> {
                try {

                    LocalDate chkDate = LocalDate.parse(value, DEFAULT_DATE_TIME_FORMATTER);

                    if (chkDate.isBefore(min == null ? Utils.MIN_DATE : min)) {
                        putError(structureName, fieldName, errors, Error.REQ_BAD_DATE_LIMIT, idx, jdx, nameReqisites, value, "раньше начала", StringValidation.dateToString(min == null ? Utils.MIN_DATE : min));
                        result = -4;

                    } else if (chkDate.isAfter(max == null ? Utils.MAX_DATE : max)) {
                        putError(structureName, fieldName, errors, Error.REQ_BAD_DATE_LIMIT, idx, jdx, nameReqisites, value, "позднее окончания", StringValidation.dateToString(max == null ? Utils.MAX_DATE : max));
                        result = -5;

                    } else if (chkDate.isAfter(now == null ? LocalDate.now() : now)) {
                        putError(structureName, fieldName, errors, Error.REQ_BAD_DATE_NOW, idx, jdx, nameReqisites, value);
                        result = -6;
                    }
                } catch (Exception ignored) {
                    putError(structureName, fieldName, errors, Error.REQ_BAD_DATE, idx, jdx, nameReqisites, value);
                    result = -7;
                }
            }
        }
        return result;
    }

    /**
     * Value must use digits and '.'. After checkCent passes, the result is 0 for a zero amount and
     * 1 otherwise, so callers can tell an entered zero from a positive sum.
     */
    static int checkMoney(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String nameReqisites, String value, Integer year, Integer month) {
        int result = Utils.isSetOf(Utils.VERSION_LETTERS, value);

        switch (result) {
            case -1 -> {
            }

            case -2 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SYMBOLS, idx, jdx, nameReqisites, value);
            }

            case -3 -> {
                putError(structureName, fieldName, errors, Error.REQ_BAD_SPACES, idx, jdx, nameReqisites);
            }

            default -> {

                // The length cap runs before any numeric parsing and returns -7 at once.
                if (value.length() > 20) {
                    putError(structureName, fieldName, errors, Error.REQ_MAX_SYMBOLS, idx, jdx, nameReqisites);
                    return -7;
                }

                // checkCent's -5 (fraction before the cut-off) and -6 (several separators) become
                // ERR_3157 and ERR_3158 and end the check early.
                result = Utils.checkCent(year, month, value);

                switch (result) {
                    case -4 -> {
                        putError(structureName, fieldName, errors, Error.REQ_BAD_NUMBER, idx, jdx, nameReqisites, value);
                        return result;
                    }
                    case -5 -> {
                        putError(structureName, fieldName, errors, Error.ERR_3157, idx, jdx, nameReqisites);
                        return result;
                    }
                    case -6 -> {
                        putError(structureName, fieldName, errors, Error.ERR_3158, idx, jdx, nameReqisites);
                        return result;
                    }
                }

                result = StringValidation.getBigDecimalOrZero(value).compareTo(BigDecimal.ZERO) == 0 ? 0 : 1;
            }
        }

        return result;
    }

    /**
     * Only the alphabet and the numeric parse are checked; the size of the percentage is not
     * limited here.
     */
    static int checkPercent(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String nameReqisites, String value) {
        var result = Utils.isSetOf(Utils.VERSION_LETTERS, value);
            switch (result) {
                case -1 -> {
                }

                case -2 -> {
                    putError(structureName, fieldName, errors, Error.REQ_BAD_SYMBOLS, idx, jdx, nameReqisites, value);
                }
                case -3 -> {
                    putError(structureName, fieldName, errors, Error.REQ_BAD_SPACES, idx, jdx, nameReqisites);
                }

                default -> {
                    // A value made only of allowed characters, such as "1.2.3", is judged by
                    // StringValidation.getBigDecimalOrNull; a null from it gives REQ_BAD_VALUE and
                    // -4.
                    if (StringValidation.getBigDecimalOrNull(value) == null) {
                        putError(structureName, fieldName, errors, Error.REQ_BAD_VALUE, idx, jdx, nameReqisites, value);
                        result = -4;
                    }
                }
            }
        return result;
    }

    /**
     * Inclusive range; null arguments throw on unboxing.
     */
    static boolean isRange(Integer arg, Integer from, Integer to) {
        return arg >= from && arg <= to;
    }

    static boolean isNotRange(Integer arg, Integer from, Integer to) {
        return !isRange(arg, from, to);
    }

    /**
     * Only a separator after the first character triggers the checks: more than one '.' gives -6.
     * With a year, if the last day of the month (July when month is null) is before
     * DENOMINATION_DATE, a fraction gives -5. Year 2016, month 6: 2016-06-30 is earlier, so
     * "10.50" gives -5 and "10.00" passes; month 7 allows fractions. It ends with 0 for zero and 1
     * otherwise.
     */
    static int checkCent(Integer year, Integer month, String value) {
        int p = value.indexOf(DECIMAL_SEPARATOR);

        if (p > 0) {
            if (StringUtils.countMatches(value, DECIMAL_SEPARATOR) > 1) {
                return -6;
            }

            if (year != null) {
                if (Utils.getLastDayOfMonth(year, month == null ? 7 : month).isBefore(Utils.DENOMINATION_DATE)) {
                    if (StringValidation.getBigDecimalOrZero(value).remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) != 0) {
                        return -5;
                    }
                }
            }
        }

        return StringValidation.getBigDecimalOrZero(value).compareTo(BigDecimal.ZERO) == 0 ? 0 : 1;
    }


    /**
     * Position 0 is skipped and only positions with a non-null expected marker are compared.
     * Expected "+" with entered null or "0" marks "+" (missing); expected "-" with anything
     * entered marks "-" (forbidden). Expected {_, "+", "-", "?"} and entered {_, "0", "+", "+"}
     * give {null, "+", "-", null}.
     */
    static String[] getBadRequisites(String[] enterReq, String[] defaultReq) {

        var result = new String[enterReq.length];

        for (var i = 1; i < enterReq.length; i++) {
            if (i < defaultReq.length) {
                if (defaultReq[i] != null) {
                    result[i] = (enterReq[i] == null || enterReq[i].equals("0"))
                            ? defaultReq[i].equals("+") ? "+" : null
                            : defaultReq[i].equals("-") ? "-" : null;
                }
            }
        }
        return result;
    }


    /**
     * getNameRequisite is 1-based, so passing i + 1 names nameReq[i], keeping the names aligned
     * with the marker arrays.
     */
    static void checkRequsites(String structureName, String fieldName, Set<ValidationResult> errors, Integer idx, Integer jdx, String[] enterReq, String[] defaultReq, String[] nameReq) {

        var badReq = getBadRequisites(enterReq, defaultReq);

        for (var i = 1; i < badReq.length; i++) {
            if (badReq[i] != null) {
                if (badReq[i].equals("+")) {
                    putError(structureName, fieldName, errors, Error.REQ_NOT_ENTER, idx, jdx, Utils.getNameRequisite(nameReq, i + 1));

                } else if (badReq[i].equals("-")) {
                    putError(structureName, fieldName, errors, Error.REQ_BAD_ENTER, idx, jdx, Utils.getNameRequisite(nameReq, i + 1));
                }
            }
        }
    }

    /**
     * A trailing ">" terminator is not counted; an empty array gives 0.
     */
    static Integer getValuesCount(String[] args) {
        return Utils.isDocEnd(args) ? args.length - 1 : args.length;
    }

    /**
     * An empty or null array is caught and gives null instead of an exception.
     */
    static String getValuesFirst(String[] args) {
        try {
            return args[0];
        } catch (Exception ignored) {
            return null;
        }
    }

    static String getValuesLast(String[] args) {
        try {
            return args[args.length - 1];
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The packet begins when the first element starts with "<".
     */
    static boolean isDocBegin(String[] args) {
        return getValuesFirst(args) != null && getValuesFirst(args).indexOf("<") == 0;
    }

    /**
     * The first-element null check keeps an empty array away from equals; when the first element
     * is present, the last must be non-null.
     */
    static boolean isDocEnd(String[] args) {
        return getValuesFirst(args) != null && getValuesLast(args).equals(">");

    }

    /**
     * Same blank rule as getEnterRequisites: only a one-character blank is accepted, so "" or "  "
     * returns true. A null element throws.
     */
    static boolean isBadSpaceRequisites(String[] args) {
        for (var arg : args) {
            if (StringUtils.trim(arg).isEmpty() && arg.length() != 1) {
                return true;
            }
        }
        return false;
    }

    static Integer getDefaultQuarter(Integer quarter) {
        return  1;
    }

    /**
     * Null-safe membership test against QUARTERS.
     */
    static boolean isValidQuarter(Integer quarter) {
        return quarter != null && Utils.QUARTERS.contains(quarter);
    }

    /**
     * Looks up the resource from the classpath root through AverageSalary's class; a missing
     * resource throws NullPointerException. Lines are joined with no separators, so line breaks
     * are lost, and the bytes use the platform default charset.
     */
    static byte[] loadFileFromResource(String fileName) {
        var result = new StringBuilder();

        var scanner = new Scanner(Objects.requireNonNull(AverageSalary.class.getResourceAsStream("/" + fileName)));

        while (scanner.hasNextLine()) {
            String str = scanner.nextLine();
            if (str != null)
                result.append(str);
        }
        return result.toString().getBytes();
    }

}
