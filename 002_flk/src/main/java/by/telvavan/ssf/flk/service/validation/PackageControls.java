/*
 * Static checks for a parsed pack: its header record (getValuesPackage) and its type-data record
 * (getValuesTypeData). checkRecordPackage and checkRecordType check the record structure and
 * return a new error set. The other methods add errors to a set the caller passes in, always
 * through ValidateUtils.putError. Field checks read the value arrays by fixed index, up to [7] for
 * the header and [2] for type data, so they need arrays at least that long. That length is what
 * the record checks verify against the NAME_REQUISITES lengths.
 */
package by.telvavan.ssf.flk.service.validation;

import by.telvavan.ssf.flk.constants.PackageConstants;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.constants.TypeDataConstants;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.Error.PACK_BAD_COUNT;
import static by.telvavan.ssf.flk.Error.PACK_BAD_EQUAL;
import static by.telvavan.ssf.flk.Error.PACK_BAD_TYPE;
import static by.telvavan.ssf.flk.Error.PACK_DATA_EMPTY;
import static by.telvavan.ssf.flk.Error.PACK_NAME_NOT_EQUAL;
import static by.telvavan.ssf.flk.Error.PARSE_BAD_BEGIN;
import static by.telvavan.ssf.flk.Error.PARSE_BAD_COUNT;
import static by.telvavan.ssf.flk.Error.PARSE_BAD_END;
import static by.telvavan.ssf.flk.Error.PARSE_BAD_RECORD;
import static by.telvavan.ssf.flk.Error.PARSE_BAD_SPACE;
import static by.telvavan.ssf.flk.Error.PARSE_NO_BEGIN;
import static by.telvavan.ssf.flk.Error.PARSE_NO_END;
import static by.telvavan.ssf.flk.Error.REQ_IS_HAVE;
import static by.telvavan.ssf.flk.Error.REQ_NOT_ENTER;
import static by.telvavan.ssf.flk.constants.PackageConstants.PACK_ENTER_REQUISITES;
import static by.telvavan.ssf.flk.constants.PackageConstants.PACK_NAME_REQUISITES;

public class PackageControls {
	private static final Logger log = LoggerFactory.getLogger(PackageControls.class);

	/** Проверка записи пачки */
	public static Set<ValidationResult> checkRecordPackage(AbstractPackage<?> pack) {
        log.trace("checkRecordPackage...");
        Set<ValidationResult> errors = new HashSet<>();

        if (!ValidateUtils.isDocBegin(pack.getValuesPackage())) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_NO_BEGIN, 0, null, PackageConstants.TYPE);
        } else if (!ValidateUtils.getFirstValue(pack.getValuesPackage()).equals("<" + PackageConstants.TYPE)) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_RECORD, 0, null, PackageConstants.TYPE);
        } else if (ValidateUtils.isDocEnd(pack.getValuesPackage())) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_END, 0, null, PackageConstants.TYPE);
        } else if (ValidateUtils.getValuesCount(pack.getValuesPackage()) != PACK_NAME_REQUISITES.length) {
            // When the value count is wrong, a blank last value gives PARSE_BAD_COUNT. A non-blank
            // last value gives PARSE_BAD_RECORD.
            if (StringUtils.isBlank(ValidateUtils.getLastValue(pack.getValuesPackage()))) {
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_COUNT, 0, null, PackageConstants.TYPE);
            } else {
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_RECORD, 0, null, PackageConstants.TYPE);
            }
        } else if (ValidateUtils.isBadSpaceRequisites(pack.getValuesPackage())) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_SPACE, 0, null, PackageConstants.TYPE);
        }

        if (!errors.isEmpty()) {
            log.trace("isValidRecord >>> errors: " + errors);
        }
        return errors;
    }

    /**
     * Проверка обязательности ввода реквизитов заголовка пакета
     */
    public static void checkEnterRequisitesPack(Set<ValidationResult> errors, AbstractPackage pack) {
        // Required header fields are taken from the header values and compared with
        // PACK_ENTER_REQUISITES. PACK_NAME_REQUISITES supplies the field names used in messages.
        ValidateUtils.checkRequisites(pack.getClass().getName(), null, errors, 0, null,
                ValidateUtils.getEnterRequisites(pack.getValuesPackage()),
                PACK_ENTER_REQUISITES, PACK_NAME_REQUISITES);
    }

    /**
     * Проверка обязательности ввода реквизитов данных по типу
     */
    public static void checkEnterRequisitesType(Set<ValidationResult> errors, AbstractPackage pack) {
        // Same requisite check as for the header, but on the type-data values with the
        // TypeDataConstants tables.
        ValidateUtils.checkRequisites(pack.getClass().getName(), null, errors, 0, null,
                ValidateUtils.getEnterRequisites(pack.getValuesTypeData()),
                TypeDataConstants.ENTER_REQUISITES, TypeDataConstants.NAME_REQUISITES);
    }

    /**
     * Проверка совпадения УНП с атрибутом в заголовке пачки
     */
    public static void checkUnp(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        log.trace("checkUnp ..." + PackageConstants.PACK_NAME_REQUISITES[1] + ": [" + pack.getValuesPackage()[1] + ']');
        // Comparison ignores case, so "abc" matches "ABC". chk is dereferenced, so it must not be
        // null. The error carries the field name, then the expected value, then the actual value.
        if (!chk.equalsIgnoreCase(pack.getValuesPackage()[1])) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PACK_BAD_EQUAL, 0, null,
                    PackageConstants.PACK_NAME_REQUISITES[1], chk, pack.getValuesPackage()[1]);
        }
    }

    /**
     * Проверка совпадения УНПФ с атрибутом в заголовке пачки
     */
    public static void checkUnpf(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        log.trace("checkUnpf ..." + PackageConstants.PACK_NAME_REQUISITES[2] + ": [" + pack.getValuesPackage()[2] + ']');
        // Same rule as checkUnp, applied to header index 2.
        if (!chk.equalsIgnoreCase(pack.getValuesPackage()[2])) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PACK_BAD_EQUAL, 0, null,
                    PackageConstants.PACK_NAME_REQUISITES[2], chk, pack.getValuesPackage()[2]);
        }
    }

    /**
     * Наименование организации.
     * Проверка на отсутствие в поле "Наименование организации" специальных символов: =, <, >, ;, :, ~, @
     */
    public static void checkNameOrg(Set<ValidationResult> errors, AbstractPackage pack) {
        log.trace("checkNameOrg ..." + PackageConstants.PACK_NAME_REQUISITES[3] + ": [" + pack.getValuesPackage()[3] + ']');
        // checkBanned gets the banned characters "=<>;:~@" and the bounds 2 and 255. A result of
        // -1 adds REQ_NOT_ENTER, a result of 1 adds nothing here, and any other result also adds
        // nothing in this method. The name lookup passes 4 for the value at index 3, the same
        // one-higher offset checkCountType uses (value [7], name 8).
        switch (ValidateUtils.checkBanned(pack.getClass().getName(), null, errors, 0, null,
                PackageConstants.PACK_NAME_REQUISITES[3], pack.getValuesPackage()[3], "=<>;:~@", 2, 255)) {
            case -1:
                ValidateUtils.putError(pack.getClass().getName(), null, errors, REQ_NOT_ENTER, 0, null,
                        ValidateUtils.getNameRequisite(PackageConstants.PACK_NAME_REQUISITES, 4));
                break;
            case 1:
                break;
        }
    }

    /**
     * Проверка соответствия имени файла и атрибута «Номер пачки» в заголовке пачки
     */
    public static void checkNamePack(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        log.trace("checkNamePack ..." + PackageConstants.PACK_NAME_REQUISITES[4] + ": [" + pack.getValuesPackage()[4] + ']');
        // A blank pack number skips the comparison, so it raises no error here. The trailing
        // extension is stripped from chk before a case-insensitive compare. For example,
        // "..._00000000000001.TXT" becomes "..._00000000000001", which must equal header field
        // [4].
        if (!StringUtils.isBlank(pack.getValuesPackage()[4])
                && !pack.getValuesPackage()[4].equalsIgnoreCase(chk.replaceAll(".[TXTtxt|ZIPzip]+$", ""))) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PACK_NAME_NOT_EQUAL, 0, null, pack.getName());
        }
    }

    /**
     * Количество типов документов пачки.
     * Проверка, что значение атрибута «Количество типов документов» в заголовке пачки = 1, также проверка на заполнение
     */
    public static void checkCountType(Set<ValidationResult> errors, AbstractPackage pack) {
        log.trace("checkCountType ..." + PackageConstants.PACK_NAME_REQUISITES[7] + ": [" + pack.getValuesPackage()[7] + ']');
        // A blank count gives REQ_NOT_ENTER. Otherwise the value must be exactly the string "1",
        // so "01" or " 1" gives REQ_IS_HAVE.
        if (StringUtils.isBlank(pack.getValuesPackage()[7])) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, REQ_NOT_ENTER, 0, null,
                    ValidateUtils.getNameRequisite(PACK_NAME_REQUISITES, 8));
        } else if (!pack.getValuesPackage()[7].equals("1")) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, REQ_IS_HAVE, 0, null,
                    ValidateUtils.getNameRequisite(PACK_NAME_REQUISITES, 8), "1");
        }
    }

	/** Проверка записи по типу */
	public static Set<ValidationResult> checkRecordType(AbstractPackage<?> pack) {
        log.trace("checkRecordType...");
        Set<ValidationResult> errors = new HashSet<>();
        if (!ValidateUtils.getFirstValue(pack.getValuesTypeData()).equals(TypeDataConstants.TYPE)) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_RECORD, 0, null, TypeDataConstants.TYPE);
        } else if (ValidateUtils.isDocBegin(pack.getValuesTypeData())) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_BEGIN, 0, null, TypeDataConstants.TYPE);
        } else if (!ValidateUtils.isDocEnd(pack.getValuesTypeData())) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_NO_END, 0, null, TypeDataConstants.TYPE);
        } else if (ValidateUtils.getValuesCount(pack.getValuesTypeData()) != TypeDataConstants.NAME_REQUISITES.length) {
            if (StringUtils.isBlank(ValidateUtils.getLastValue(pack.getValuesTypeData()))) {
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_COUNT, 0, null, TypeDataConstants.TYPE);
            } else {
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_RECORD, 0, null, TypeDataConstants.TYPE);
            }
        } else if (ValidateUtils.isBadSpaceRequisites(pack.getValuesTypeData())) {
            ValidateUtils.putError(pack.getClass().getName(), null, errors, PARSE_BAD_SPACE, 0, null, TypeDataConstants.TYPE);
        }
        if (!errors.isEmpty()) {
            log.trace("isValidRecord >>> errors: " + errors);
        }
        return errors;
    }

	/** Проверка кода формы (тип ЭД) в данных по типу */
    public static void checkPackageType(Set<ValidationResult> errors, AbstractPackage pack) {
        log.trace("checkPackageType ..." + TypeDataConstants.NAME_REQUISITES[1] + ": [" + pack.getValuesTypeData()[1] + ']');
        // Skipped when the pack has no package type or the code field [1] is blank.
        if (pack.getPackageType() != null && !StringUtils.isBlank(pack.getValuesTypeData()[1])) {
            PackageType temp = PackageType.getByValue(pack.getValuesTypeData()[1]);
            // The UNKNOWN check and the mismatch check below run independently. An unrecognised
            // code therefore usually adds both PACK_BAD_TYPE and PACK_BAD_EQUAL, unless the pack's
            // own type is UNKNOWN.
            if (temp.equals(PackageType.UNKNOWN)){
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PACK_BAD_TYPE, 0, null);
            }
            if (!temp.equals(pack.getPackageType())) {
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PACK_BAD_EQUAL, 0, null,
                        TypeDataConstants.NAME_REQUISITES[1], temp.getMsg(), pack.getPackageType().getFileName());
            }
        }
    }

    /** Проверка кол-ва записей в типе данных, реквизит 2 */
    public static void checkCountDocs(Set<ValidationResult> errors, AbstractPackage pack) {
        log.trace("checkCountDocs ..." + TypeDataConstants.NAME_REQUISITES[2] + ": [" + pack.getValuesTypeData()[2] + ']');
        // Runs only when count field [2] is filled in. The comparison itself uses
        // pack.getCountData(), not field [2] directly.
        if (!StringUtils.isBlank(pack.getValuesTypeData()[2])) {
            if (pack.getData().isEmpty()) {
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PACK_DATA_EMPTY, 0, null);
            } else if (pack.getData().size() != StringDpuUtils.getIntegerOrZero(pack.getCountData())) {
                ValidateUtils.putError(pack.getClass().getName(), null, errors, PACK_BAD_COUNT, 0, null,
                        String.valueOf(pack.getData().size()), pack.getCountData());
            }
        }
    }
}
