/*
 * Runs the header controls for one package and reports every failure at once. `validate` is the
 * entry point. It splits the file name on underscores to get reference values for UNPF, UNP,
 * subtype, year and quarter, then runs each check in turn. Every check appends `ValidationResult`
 * entries to one shared set and never stops the others. Most checks first pass the field through
 * `ValidateUtils.checkMain`, which also receives the set, and react to its result code. After all
 * checks run, the collected results become strings under the single key "Заголовок".
 */
package by.telvavan.ssf.flk.service.validation;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.PackageFields;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.Error.BAD_VERSION;
import static by.telvavan.ssf.flk.Error.ERR_3219;
import static by.telvavan.ssf.flk.Error.NKPLR_EQUAL_UNPF_ERROR;
import static by.telvavan.ssf.flk.Error.PACK_BAD_COUNT;
import static by.telvavan.ssf.flk.Error.PACK_BAD_EQUAL;
import static by.telvavan.ssf.flk.Error.PACK_BAD_SUBTYPE;
import static by.telvavan.ssf.flk.Error.PACK_DATA_EMPTY;
import static by.telvavan.ssf.flk.Error.PACK_NAME_NOT_EQUAL;
import static by.telvavan.ssf.flk.Error.PU3_QUARTER_BEFORE_2019;
import static by.telvavan.ssf.flk.Error.REQ_BAD_ENTER;
import static by.telvavan.ssf.flk.Error.REQ_BAD_SYMBOLS;
import static by.telvavan.ssf.flk.Error.REQ_BAD_VALUE;
import static by.telvavan.ssf.flk.Error.REQ_IS_HAVE;
import static by.telvavan.ssf.flk.Error.REQ_IS_NEED;
import static by.telvavan.ssf.flk.Error.REQ_NOT_ENTER;
import static by.telvavan.ssf.flk.constants.PackageType.FIRST_PU;
import static by.telvavan.ssf.flk.constants.PackageType.THIRD_PU;
import static by.telvavan.ssf.flk.constants.PackageType.ZU1;

/**
 * КОНТРОЛИ по документу в заголовке
 */
public class PackControls {

    /**
     * Used only for a trace message when the header has no errors.
     */
    private static final Logger log = LoggerFactory.getLogger(PackControls.class);

    /**
     * Проведение контролей
     */
    public static Map<Object, Set<String>> validate(AbstractPackage puPackage, String name) {
        // Shared accumulator handed to every check below; each check only adds to it, so the
        // checks can run in any order.
        Set<ValidationResult> errors = new HashSet<>();
        // The file-name parts are indexed only when this is true; otherwise null is passed and
        // each check skips its file-name comparison.
        boolean isValidFileName = ValidateUtils.isValidFileName(name);
        String[] fileName = name.split("_");
        checkVer(errors, puPackage);
        checkPackageType(errors, puPackage);
        checkUnp(errors, puPackage, isValidFileName ? fileName[2] : null);
        checkUnpf(errors, puPackage, isValidFileName ? fileName[1] : null);
        checkNkplr(errors, puPackage);
        checkNameOrg(errors, puPackage);
        checkSubTypePack(errors, puPackage, isValidFileName ? PackageSubtype.getByNumber(fileName[3]) : null);
        checkNamePack(errors, puPackage, name);
        checkPhone(errors, puPackage);
        // The first four characters of part 4 are taken as the year: a part such as "20213" gives
        // the year 2021.
        checkYear(errors, puPackage, isValidFileName ? StringDpuUtils.getInteger(fileName[4].substring(0, 4)) : null);
        // Everything after the fourth character of part 4 is the quarter: "20213" gives the text
        // "3".
        checkQuarter(errors, puPackage, isValidFileName ? StringDpuUtils.getInteger(fileName[4].substring(4)) : null);
        checkCountDocs(errors, puPackage);
        checkDate(errors, puPackage);
        if (CollectionUtils.isNotEmpty(errors)) {
            // The result is a `Collections.singletonMap`, which cannot be modified, while the
            // no-error branch returns a mutable `HashMap`; callers must not rely on adding to the
            // map.
            return Collections.singletonMap("Заголовок", errors.stream().map(ValidationResult::toString).collect(Collectors.toSet()));
        } else {
            log.trace("нет ошибок в Заголовке ");
            return new HashMap<>();
        }
    }

    /**
     * Учетный номер реорганизованного плательщика
     * не должен совпадать со значением поля «УНПФ»
     */
    private static void checkNkplr(Set<ValidationResult> errors, AbstractPackage pack) {
        // The integer field is turned into text so it can go through the same character and bound
        // checks as UNP, using UNP's letters and bounds of 9 and 9.
        String nkplr = StringDpuUtils.integerToString(pack.getNkplr());
        int error = ValidateUtils.checkMain(pack.getStructureName(), "nkplr", errors,
                0, null, "учетный номер реорганизованного плательщика", nkplr,
                Constants.UNP_LETTERS, 9, 9);
        // Unlike the other fields, a result of -1 adds no error here, so this field may be left
        // empty.
        switch (error) {
            case -1:
                return;
            case 1:
                // Compared as text with the UNPF value, so a reorganised payer number such as
                // 123456789 is rejected when UNPF is also "123456789".
                if (nkplr.equals(pack.getUnpf())) {
                    errors.add(new ValidationResult(pack.getStructureName(), "nkplr", NKPLR_EQUAL_UNPF_ERROR, 0, null));
                }
        }
    }

    /**
     * Версия документа
     */
    public static void checkVer(Set<ValidationResult> errors, AbstractPackage pack) {
        // The version string is checked against `VERSION_LETTERS` with bounds of null and 3.
        int error = ValidateUtils.checkMain(pack.getStructureName(), PackageFields.VER.getFieldName(), errors,
                0, null, PackageFields.VER.getName(), pack.getVer(),
                Constants.VERSION_LETTERS, null, 3);
        // A result of -1 is reported as "not entered". A result of 1 leads to the value check. Any
        // other code adds nothing in this method.
        switch (error) {
            case -1:
                errors.add(new ValidationResult(pack.getStructureName(), PackageFields.VER.getFieldName(),
                        REQ_NOT_ENTER, 0, null, PackageFields.VER.getName()));
                return;
            case 1:
                // The version must match the one tied to the package type, ignoring case.
                if (!pack.getVer().equalsIgnoreCase(pack.getPackageType().getVer())) {
                    errors.add(new ValidationResult(pack.getStructureName(), PackageFields.VER.getFieldName(),
                            BAD_VERSION, 0, null, pack.getPackageType().getVer()));
                }
        }
    }

    /**
     * Вид Формы
     */
    public static void checkPackageType(Set<ValidationResult> errors, AbstractPackage pack) {
        int error = ValidateUtils.checkMain(pack.getStructureName(), PackageFields.PACKAGE_TYPE.getFieldName(), errors,
                0, null, PackageFields.PACKAGE_TYPE.getName(), pack.getForm(),
                Constants.FORM_LETTERS, null, 3);
        switch (error) {
            case -1:
                errors.add(new ValidationResult(pack.getStructureName(), PackageFields.PACKAGE_TYPE.getFieldName(),
                        REQ_NOT_ENTER, 0, null, PackageFields.PACKAGE_TYPE.getName()));
                return;
            case 1:
                // The form code must equal the type's file-name value, ignoring case; on mismatch
                // the expected value is named in the error.
                if (!pack.getForm().equalsIgnoreCase(pack.getPackageType().getFileName())) {
                    errors.add(new ValidationResult(pack.getStructureName(), PackageFields.PACKAGE_TYPE.getFieldName(),
                            REQ_IS_HAVE, 0, null, PackageFields.PACKAGE_TYPE.getName(), pack.getPackageType().getFileName()));
                }
        }
    }

    /**
     * УНП
     */
    public static void checkUnp(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        // UNP is checked against `UNP_LETTERS` with bounds of 9 and 9.
        int error = ValidateUtils.checkMain(pack.getStructureName(),
                PackageFields.UNP.getFieldName(), errors, 0, null, PackageFields.UNP.getName(), pack.getUnp(),
                Constants.UNP_LETTERS, 9, 9);
        switch (error) {
            case -1:
                errors.add(new ValidationResult(pack.getStructureName(), PackageFields.UNP.getFieldName(),
                        REQ_NOT_ENTER, 0, null, PackageFields.UNP.getName()));
                return;
            case 1:
                // `chk` is null when the file name is not valid, so the comparison with the name's
                // third part only happens for a valid name.
                if (chk != null && !chk.equalsIgnoreCase(pack.getUnp())) {
                    errors.add(new ValidationResult(pack.getStructureName(), PackageFields.UNP.getFieldName(),
                            PACK_BAD_EQUAL, 0, null, PackageFields.UNP.getName(), chk, pack.getUnp()));
                }
        }
    }

    /**
     * УНПФ
     */
    public static void checkUnpf(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        // UNPF uses `NUMBER_LETTERS` rather than `UNP_LETTERS`, with the same bounds of 9 and 9.
        int error = ValidateUtils.checkMain(pack.getStructureName(), PackageFields.UNPF.getFieldName(), errors, 0, null, PackageFields.UNPF.getName(), pack.getUnpf(), Constants.NUMBER_LETTERS, 9, 9);
        switch (error) {
            case -1:
                errors.add(new ValidationResult(pack.getStructureName(), PackageFields.UNPF.getFieldName(), REQ_NOT_ENTER, 0, null, PackageFields.UNPF.getName()));
                return;
            case 1:
                // Both expected (file name) and actual (header) values go into the error, in that
                // order.
                if (chk != null && !chk.equalsIgnoreCase(pack.getUnpf())) {
                    errors.add(new ValidationResult(pack.getStructureName(), PackageFields.UNPF.getFieldName(), PACK_BAD_EQUAL, 0, null, PackageFields.UNPF.getName(), chk, pack.getUnpf()));
                }
        }
    }

    /**
     * Наименование плательщика
     */
    public static void checkNameOrg(Set<ValidationResult> errors, AbstractPackage pack) {
        // Uses `checkBanned` with `BANNED_LETTERS` instead of an allowed-letters check. The upper
        // bound is 500 for ZU1 and 255 for every other type, with a lower bound of 2.
        int error = ValidateUtils.checkBanned(pack.getStructureName(), PackageFields.ORGANIZATION_NAME.getFieldName(), errors,
                0, null, PackageFields.ORGANIZATION_NAME.getName(), pack.getOrganizationName(),
                Constants.BANNED_LETTERS, 2, ZU1.equals(pack.getPackageType()) ? 500 : 255);
        switch (error) {
            case -1:
                errors.add(new ValidationResult(pack.getStructureName(),
                        PackageFields.ORGANIZATION_NAME.getFieldName(), REQ_NOT_ENTER, 0,
                        null, PackageFields.ORGANIZATION_NAME.getName()));
                return;
            // A well-formed name needs no further comparison, so result 1 adds nothing.
            case 1:
        }
    }

    /**
     * Признак вида пакета
     */
    public static void checkSubTypePack(Set<ValidationResult> errors, AbstractPackage pack, PackageSubtype chk) {
        // The subtype number is turned into text and checked as a single digit, with bounds of 1
        // and 1.
        PackageSubtype packageSubtype = pack.getPackageSubtype();
        int error = ValidateUtils.checkMain(pack.getStructureName(),
                PackageFields.PACKAGE_SUBTYPE.getFieldName(), errors, 0,
                null, PackageFields.PACKAGE_SUBTYPE.getName(), packageSubtype.getNumber().toString(),
                Constants.NUMBER_LETTERS, 1, 1);
        switch (error) {
            case -1:
                errors.add(new ValidationResult(pack.getStructureName(),
                        PackageFields.PACKAGE_SUBTYPE.getFieldName(), REQ_NOT_ENTER, 0,
                        null, PackageFields.PACKAGE_SUBTYPE.getName()));
                return;
            case 1:
                // The three conditions are exclusive, so at most one subtype error is added. An
                // UNKNOWN subtype comes first, then a subtype the package type does not allow, and
                // only then a mismatch with the file name.
                if (PackageSubtype.UNKNOWN.equals(packageSubtype)) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.PACKAGE_SUBTYPE.getFieldName(), PACK_BAD_SUBTYPE, 0, null));
                } else if (!pack.getPackageType().isTypeDoc(packageSubtype)) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.PACKAGE_SUBTYPE.getFieldName(), PACK_BAD_SUBTYPE, 0, null));
                } else if (chk != null && !chk.equals(packageSubtype)) {
                    // The mismatch message shows both subtype numbers, the file-name one first.
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.PACKAGE_SUBTYPE.getFieldName(), PACK_BAD_EQUAL, 0, null,
                            PackageFields.PACKAGE_SUBTYPE.getName(), String.valueOf(chk.getNumber()), String.valueOf(packageSubtype.getNumber())));
                }
        }
    }

    /**
     * Имя пакета
     */
    public static void checkNamePack(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        // Runs only when the header carries a name; a blank name adds no error.
        if (StringUtils.isNotBlank(pack.getName())) {
            // The regex removes a trailing run of the characters T, X, Z, I, P (either case) or
            // "|" together with the one character before it, so "report.txt" becomes "report"
            // before the case-insensitive comparison.
            if (!pack.getName().equalsIgnoreCase(chk.replaceAll(".[TXtx|ZIPzip]+$", ""))) {
                errors.add(new ValidationResult(pack.getStructureName(),
                        PackageFields.NAME.getFieldName(), PACK_NAME_NOT_EQUAL, 0, null, pack.getName()));
            }
        }
    }

    /**
     * Телефонный номер
     */
    public static void checkPhone(Set<ValidationResult> errors, AbstractPackage pack) {
        // Phone text is checked against `PHONE_LETTERS` with bounds of 5 and 20.
        int error = ValidateUtils.checkMain(pack.getStructureName(), PackageFields.PHONE.getFieldName(),
                errors, 0, null, PackageFields.PHONE.getName(),
                pack.getPhone(), Constants.PHONE_LETTERS, 5, 20);
        switch (error) {
            case -1:
                // A missing phone is accepted only for ZU1 packages.
                if (!ZU1.equals(pack.getPackageType())) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.PHONE.getFieldName(), REQ_NOT_ENTER, 0,
                            null, PackageFields.PHONE.getName()));
                }
                return;
            case 1:

                // This branch rejects three layouts: a "+" anywhere but the first position, a "-"
                // as the last character, or a "-" as the first character. For example, "12+34",
                // "1234-" and "-1234" all fail.
                if (pack.getPhone().lastIndexOf("+") > 0 || pack.getPhone().lastIndexOf("-") == pack.getPhone().length() - 1 || pack.getPhone().indexOf("-") == 0) {
                    errors.add(new ValidationResult(
                            pack.getStructureName(),
                            PackageFields.PHONE.getFieldName(),
                            REQ_BAD_VALUE, 0,
                            null,
                            PackageFields.PHONE.getName()));
                } else {
                    // Separators are removed before counting, so "+12-34" becomes "1234". That is
                    // 4 characters, so it fails the minimum of 5 digits even if the raw length
                    // passed `checkMain`.
                    String temp = pack.getPhone();
                    temp = temp.replace("-", "");
                    temp = temp.replace("+", "");
                    if (temp.length() < 5) {
                        errors.add(new ValidationResult(
                                pack.getStructureName(),
                                PackageFields.PHONE.getFieldName(),
                                REQ_IS_HAVE, 0,
                                null,
                                PackageFields.PHONE.getName(),
                                "не менее 5 символов"));
                    }
                }
                break;
        }
    }

    /**
     * Год формы
     */
    public static void checkYear(Set<ValidationResult> errors, AbstractPackage pack, Integer chk) {
        // A null year is sent as a single space, so `checkMain` gets a non-null value to judge
        // instead of null.
        int error = ValidateUtils.checkMain(pack.getStructureName(), PackageFields.YEAR.getFieldName(), errors, 0, null,
                PackageFields.YEAR.getName(), pack.getYear() == null ? " " : String.valueOf(pack.getYear()),
                Constants.NUMBER_LETTERS, 4, 4);
        switch (error) {
            case -1:
                // The year is mandatory for every type except FIRST_PU and ZU1, for which a
                // missing year is the expected state.
                if (!FIRST_PU.equals(pack.getPackageType()) && !ZU1.equals(pack.getPackageType())) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(), REQ_NOT_ENTER, 0,
                            null, PackageFields.YEAR.getName()));
                }
                return;
            case 1:
                // For FIRST_PU and ZU1 a present year is itself an error ("entered but not
                // allowed"), so the file-name comparison is skipped for them.
                if (FIRST_PU.equals(pack.getPackageType()) || ZU1.equals(pack.getPackageType())) {
                    errors.add(new ValidationResult(
                            pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(),
                            REQ_BAD_ENTER, 0,
                            null,
                            PackageFields.YEAR.getName()));
                } else if (chk != null && !chk.equals(pack.getYear())) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(),
                            PACK_BAD_EQUAL, 0, null,
                            PackageFields.YEAR.getName(),
                            String.valueOf(chk),
                            String.valueOf(pack.getYear())));
                }
        }
    }

    /**
     * Квартал формы
     */
    public static void checkQuarter(Set<ValidationResult> errors, AbstractPackage pack, Integer chk) {
        // A null quarter is sent as a single space, as for the year. The quarter is checked as
        // digits with bounds of null and 1.
        int error = ValidateUtils.checkMain(pack.getStructureName(), PackageFields.YEAR.getFieldName(), errors, 0, null,
                PackageFields.YEAR.getName(), pack.getQuarter() == null ? " " : String.valueOf(pack.getQuarter()),
                Constants.NUMBER_LETTERS, null, 1);
        switch (error) {
            case -1:
                // For FIRST_PU and ZU1 a missing quarter is normal; the only error is a file name
                // that carries a quarter other than 0.
                if (Arrays.asList(FIRST_PU, ZU1).contains(pack.getPackageType())) {
                    if (chk != null && !chk.equals(0)) {
                        errors.add(new ValidationResult(pack.getStructureName(),
                                PackageFields.YEAR.getFieldName(), PACK_BAD_EQUAL, 0,
                                null, PackageFields.YEAR.getName(),
                                String.valueOf(chk),
                                String.valueOf(pack.getQuarter())));
                    }
                } else if (isThirdPuWithQuarter(pack)) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(), REQ_NOT_ENTER, 0,
                            null, PackageFields.YEAR.getName()));
                } else if (chk != null && !chk.equals(0)) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(), PACK_BAD_EQUAL, 0,
                            null, PackageFields.YEAR.getName(),
                            String.valueOf(chk),
                            String.valueOf(pack.getQuarter())));
                }
                return;
            case 1:
                // An out-of-range quarter is reported, and then the type checks below still run,
                // so one header can get two quarter errors.
                if (!Constants.QUARTERS.contains(pack.getQuarter())) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(), REQ_BAD_VALUE, 0,
                            null, PackageFields.YEAR.getName()));
                }
                // FIRST_PU and ZU1 must not carry a quarter at all.
                if (FIRST_PU.equals(pack.getPackageType()) || ZU1.equals(pack.getPackageType())) {
                    errors.add(new ValidationResult(
                            pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(),
                            REQ_BAD_ENTER, 0,
                            null,
                            PackageFields.YEAR.getName()));
                } else if (THIRD_PU.equals(pack.getPackageType()) && pack.getYear() != null && pack.getYear().compareTo(2019) < 0) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(), PU3_QUARTER_BEFORE_2019, 0, null,
                            PackageFields.YEAR.getName()));
                } else if (chk != null && !chk.equals(pack.getQuarter())) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.YEAR.getFieldName(), PACK_BAD_EQUAL, 0, null,
                            PackageFields.YEAR.getName(),
                            String.valueOf(chk),
                            String.valueOf(pack.getQuarter())));
                }
        }
    }


    /**
     * Квартал обязателен для всех форм, кроме 3-ПУ до 2020 года и отменяющих пакетов 3-ПУ
     */
    private static boolean isThirdPuWithQuarter(AbstractPackage pack) {
        // Because `&&` binds tighter than `||`, any type other than THIRD_PU gives true without
        // reading the year. THIRD_PU gives true only for years after 2019 and subtypes other than
        // CANCEL: 2019 gives false, 2020 gives true, and 2020 with CANCEL gives false.
        return !THIRD_PU.equals(pack.getPackageType()) || pack.getYear().compareTo(2019) > 0 && !PackageSubtype.CANCEL.equals(pack.getPackageSubtype());
    }


    /**
     * Количество блоков в пакете данных
     */
    public static void checkCountDocs(Set<ValidationResult> errors, AbstractPackage pack) {
        // The block count is checked only when the count field is filled in; a blank count skips
        // every check here.
        if (!StringUtils.isBlank(pack.getCountData())) {
            final List packData = pack.getData();
            // The branches are exclusive, so at most one count error is added. They test, in
            // order, an empty data list, a count different from the list size, a ZU1 count other
            // than "1", and FIRST_PU or THIRD_PU counts above 200.
            if (CollectionUtils.isEmpty(packData)) {
                errors.add(new ValidationResult(pack.getStructureName(),
                        PackageFields.COUNT_DATA.getFieldName(), PACK_DATA_EMPTY, 0, null));
            } else if (packData.size() != StringDpuUtils.getIntegerOrZero(pack.getCountData())) {
                errors.add(new ValidationResult(pack.getStructureName(),
                        PackageFields.COUNT_DATA.getFieldName(), PACK_BAD_COUNT, 0, null, String.valueOf(packData.size()), pack.getCountData()));
            } else if (ZU1.equals(pack.getPackageType()) && !"1".equals(pack.getCountData())) {
                errors.add(new ValidationResult(pack.getStructureName(),
                        PackageFields.COUNT_DATA.getFieldName(), REQ_IS_NEED, 0,
                        null, PackageFields.COUNT_DATA.getName(), "1"));
            } else if (Arrays.asList(FIRST_PU, THIRD_PU).contains(pack.getPackageType()) && Integer.parseInt(pack.getCountData()) > 200) {
                errors.add(new ValidationResult(pack.getStructureName(),
                        PackageFields.COUNT_DATA.getFieldName(), REQ_IS_NEED, 0,
                        null, PackageFields.COUNT_DATA.getName(), "не более 200"));
            }
        }
    }

    /**
     * Returns the date read with the JSON formatter, or null when the text does not parse in that
     * layout.
     */
    private static LocalDate parseJsonDateOrNull(String value) {
        try {
            return LocalDate.parse(value, Constants.JSON_DATE_TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Дата формирования документа
     */
    public static void checkDate(Set<ValidationResult> errors, AbstractPackage pack) {
        // `checkDateEnter` is given the form date. The switch handles only the codes -2 and 1; any
        // other code adds nothing in this method.
        int error = ValidateUtils.checkDateEnter(pack.getStructureName(), PackageFields.FORM_DATE.getFieldName(), errors,
                0, null, pack.getFormDate());
        switch (error) {
            case -2:
                // A -2 result is normally a bad-symbols error. For THIRD_EXP_PU it is forgiven
                // when the text parses with the JSON formatter.
                if (!PackageType.THIRD_EXP_PU.equals(pack.getPackageType())
                        || parseJsonDateOrNull(pack.getFormDate()) == null) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.FORM_DATE.getFieldName(), REQ_BAD_SYMBOLS, 0,
                            null, "Дата заполнения", pack.getFormDate()));
                }
                return;
            case 1:
                //ошибка 3219
                LocalDate dateEnter = LocalDate.parse(pack.getFormDate(), Constants.DEFAULT_DATE_TIME_FORMATTER);
                // ZU1 is exempt. For other types, a form date earlier than the date
                // `DateUtils.getFirstDayOfYear` returns for the form year raises error 3219. That
                // error shows both the bound and the entered date in the default format.
                if (!ZU1.equals(pack.getPackageType()) && dateEnter.isBefore(DateUtils.getFirstDayOfYear(pack.getYear()))) {
                    errors.add(new ValidationResult(pack.getStructureName(),
                            PackageFields.FORM_DATE.getFieldName(), ERR_3219, 0,
                            null, DateUtils.getFirstDayOfYear(pack.getYear()).format(Constants.DEFAULT_DATE_TIME_FORMATTER), dateEnter.format(Constants.DEFAULT_DATE_TIME_FORMATTER)));

                }
        }
    }
}
