/*
 * Runs format-level checks on a PU1 package. The byte-array entry point checks the file name first
 * and stops there if it finds problems. Otherwise it imports the package and checks the ПАЧК
 * header and the ТИПД type record, storing those errors under those two keys. It then checks every
 * record, keyed by the record id. All checks append ValidationResult objects to sets passed in by
 * the caller, and each set is turned into detail-message strings at the end. checkRecordPackage
 * and checkRecordType work on their own, on a single split record line.
 */
package by.telvavan.ssf.flk.service.validation.pu1;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.PackageRequisites;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.constants.TypeDataRequisites;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu1.PU1;
import by.telvavan.ssf.flk.service.imports.impl.ImportService;
import by.telvavan.ssf.flk.service.validation.PackControls;
import by.telvavan.ssf.flk.service.validation.ValidationService;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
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

import static by.telvavan.ssf.flk.Error.*;
import static by.telvavan.ssf.flk.constants.PackageSubtype.CHANGE;
import static by.telvavan.ssf.flk.constants.PackageSubtype.RECOVERY;
import static by.telvavan.ssf.flk.constants.PackageSubtype.REGISTRATION;

/**
 * Static checks here share no state, so they can be called on their own; only the byte-array entry
 * point needs an instance.
 */
public class PU1Validator {
    private static final Logger log = LoggerFactory.getLogger(PU1Validator.class);
    /**
     * Taken once from ImportService.getInstance() and used only by validate(byte[], String) to
     * parse the raw file.
     */
    private final ImportService importService = ImportService.getInstance();

    /**
     * Used for RECOVERY and CHANGE records. Each field is checked on its own, so one record can
     * collect several errors. For a required field, "empty" and "wrong" exclude each other.
     */
    private static void validateInsurance(PU1 pu1, Set<ValidationResult> result) {
        // A blank insurance number is reported as empty, and only non-blank values reach the
        // isNotValidCln format check.
        if (StringUtils.isBlank(pu1.getInsuranceNumber())) {
            result.add(new ValidationResult(PU1_INSURANCE_NUMBER_IS_EMPTY, pu1.getId()));
        } else if (StringDpuUtils.isNotValidCln(pu1.getInsuranceNumber())) {
            result.add(new ValidationResult(PU1_INSURANCE_NUMBER_IS_WRONG, pu1.getId()));
        }


        if (StringUtils.isBlank(pu1.getInsuranceFirstName())) {
            result.add(new ValidationResult(PU1_INSURANCE_FIRST_NAME_IS_EMPTY, pu1.getId()));
        } else if (StringDpuUtils.isNotValidName(pu1.getInsuranceFirstName())) {
            result.add(new ValidationResult(PU1_INSURANCE_FIRST_NAME_IS_WRONG, pu1.getId()));
        }


        if (StringUtils.isBlank(pu1.getInsuranceLastName())) {
            result.add(new ValidationResult(PU1_INSURANCE_LAST_NAME_IS_EMPTY, pu1.getId()));
        } else if (StringDpuUtils.isNotValidName(pu1.getInsuranceLastName())) {
            result.add(new ValidationResult(PU1_INSURANCE_LAST_NAME_IS_WRONG, pu1.getId()));
        }

        // The middle name is optional, so only a non-blank value is checked.
        if (StringUtils.isNotBlank(pu1.getInsuranceMiddleName()) && StringDpuUtils.isNotValidName(pu1.getInsuranceMiddleName())) {
            result.add(new ValidationResult(PU1_INSURANCE_MIDDLE_NAME_IS_WRONG, pu1.getId()));
        }
        String insuranceIssuedDate = pu1.getInsuranceIssuedDate();
        Date issuedDate = StringDpuUtils.getDateOrNull(insuranceIssuedDate);
        // Empty is reported only when the text is blank and nothing parsed. Non-blank text that
        // does not parse is reported as wrong. A parsed date later than the current instant is
        // reported as in the future.
        if (StringUtils.isBlank(insuranceIssuedDate) && (issuedDate == null)) {
            result.add(new ValidationResult(PU1_INSURANCE_ISSUED_DATE_IS_EMPTY, pu1.getId()));
        } else if (issuedDate == null) {
            result.add(new ValidationResult(PU1_INSURANCE_ISSUED_DATE_WRONG, pu1.getId()));
        } else if (issuedDate.compareTo(new Date()) > 0) {
            result.add(new ValidationResult(PU1_INSURANCE_ISSUED_DATE_AFTER_TODAY, pu1.getId()));
        }
        // Uses the personal birthday field, not an insurance field, so a CHANGE record, which also
        // runs validatePersonalInfo, can get both the INSURANCE and the PERSONAL age errors for
        // the same date.
        Date birthday = StringDpuUtils.getDateOrNull(pu1.getBirthday());
        if (birthday != null) {
            // getYears counts whole years in the system time zone. Someone one day before their
            // 14th birthday has 13 full years and is flagged; on the birthday itself the value is
            // 14 and no error is added.
            if (Period.between(birthday.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears() < 14) {
                result.add(new ValidationResult(PU1_INSURANCE_BIRTHDAY_IS_LESS_14, pu1.getId()));
            }
            if (birthday.compareTo(new Date()) >= 0) {
                result.add(new ValidationResult(PU1_INSURANCE_BIRTHDAY_AFTER_TODAY, pu1.getId()));
            }
        }
    }

    /**
     * status is the package status. An unparseable birthday is reported only while it is null or
     * "PACKAGED". CHANGE records may leave the names, birthday and sex empty.
     */
    private static void validatePersonalInfo(PU1 pu1, String status, Set<ValidationResult> result) {
        // A blank first name is an error except on CHANGE records. A non-blank name fails
        // isNotValidName, or fails wrongSymbol unless the whole value is exactly "-", since
        // matches() must cover the entire string.
        if (StringUtils.isBlank(pu1.getFirstName()) && !pu1.getType().equals(CHANGE)) {
            result.add(new ValidationResult(PU1_PERSONAL_FIRST_NAME_IS_EMPTY, pu1.getId()));
        } else if ((StringUtils.isNotBlank(pu1.getFirstName()) && StringDpuUtils.isNotValidName(pu1.getFirstName())) || (StringDpuUtils.wrongSymbol(pu1.getFirstName()) && !pu1.getFirstName().matches("-"))) {
            result.add(new ValidationResult(PU1_PERSONAL_FIRST_NAME_IS_WRONG, pu1.getId()));
        }


        // Same rule as the first name, except that wrongSymbol only counts when the last name is
        // longer than one character.
        if (StringUtils.isBlank(pu1.getLastName()) && !pu1.getType().equals(CHANGE)) {
            result.add(new ValidationResult(PU1_PERSONAL_LAST_NAME_IS_EMPTY, pu1.getId()));
        } else if ((StringUtils.isNotBlank(pu1.getLastName()) && StringDpuUtils.isNotValidName(pu1.getLastName())) || (StringDpuUtils.wrongSymbol(pu1.getLastName()) && pu1.getLastName().length() > 1)) {
            result.add(new ValidationResult(PU1_PERSONAL_LAST_NAME_IS_WRONG, pu1.getId()));
        }

        // A value of "555" (any case) on a CHANGE record skips both the name check and the symbol
        // check; any other value is checked as usual.
        if (((StringUtils.isNotBlank(pu1.getMiddleName()) && StringDpuUtils.isNotValidName(pu1.getMiddleName())) ||
            StringDpuUtils.wrongSymbol(pu1.getMiddleName())) && !(("555".equalsIgnoreCase(pu1.getMiddleName()) && pu1.getType().equals(CHANGE)))) {
            result.add(new ValidationResult(PU1_PERSONAL_MIDDLE_NAME_IS_WRONG, pu1.getId()));
        }
        Date birthday = StringDpuUtils.getDateOrNull(pu1.getBirthday());
        // Non-blank birthday text that does not parse is wrong, but only for a null or "PACKAGED"
        // package status.
        if (pu1.getBirthday() != null && !pu1.getBirthday().trim().isEmpty() && birthday == null) {
            if (status == null || status.equals("PACKAGED")) {
                result.add(new ValidationResult(PU1_PERSONAL_BIRTHDAY_WRONG, pu1.getId()));
            }
        }
        // && binds tighter than ||, so the CHANGE exemption covers only the second branch. The
        // birthday is required when the personal number is the all-zero value, or when citizenship
        // is not "112", the personal number is empty and the record is not CHANGE. The document,
        // birthplace and address checks use the same condition.
        if (birthday == null && (("00000000000000".equalsIgnoreCase(pu1.getDocPersonalNumber()))
                || !"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()) &&
                !pu1.getType().equals(CHANGE))) {
            result.add(new ValidationResult(PU1_PERSONAL_BIRTHDAY_IS_EMPTY, pu1.getId()));
        } else if (birthday != null) {
            if (birthday.compareTo(new Date()) >= 0) {
                result.add(new ValidationResult(PU1_PERSONAL_BIRTHDAY_AFTER_TODAY, pu1.getId()));
            }
            if (Period.between(birthday.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears() < 14) {
                result.add(new ValidationResult(PU1_PERSONAL_BIRTHDAY_IS_LESS_14, pu1.getId()));
            }
            if (Period.between(birthday.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()).getYears() > 100) {
                result.add(new ValidationResult(PU1_PERSONAL_BIRTHDAY_IS_MORE_100, pu1.getId()));
            }
        }
        // An error state on sex takes precedence. Empty sex is reported only for non-CHANGE
        // records, and only when the personal number is all zeros or a non-blank citizenship other
        // than "112" comes with an empty personal number.
        if (pu1.getSex().isError()) {
            result.add(new ValidationResult(PU1_PERSONAL_SEX_IS_WRONG, pu1.getId()));
        } else if (pu1.getSex().isEmpty() && !pu1.getType().equals(CHANGE)) {
            if ("00000000000000".equalsIgnoreCase(pu1.getDocPersonalNumber()) || (StringUtils.isNotBlank(pu1.getCitizenship())
                    && !"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()))) {
                result.add(new ValidationResult(PU1_PERSONAL_SEX_IS_EMPTY, pu1.getId()));
            }
        }
    }

    /**
     * Fields required by the same condition as the birthday are checked first. After that come the
     * issue-date checks, the personal number and the passport-style number, which apply whatever
     * the condition gives.
     */
    private static void validateDocument(PU1 pu1, String status, Set<ValidationResult> result) {
        // When this holds, the number, issuer and issue date must each be non-blank; each missing
        // one adds its own error.
        if(("00000000000000".equalsIgnoreCase(pu1.getDocPersonalNumber()))
                || !"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()) &&
                !pu1.getType().equals(CHANGE)) {
            if (StringUtils.isBlank(pu1.getDocNumber())) {
                result.add(new ValidationResult(PU1_DOCUMENT_NUMBER_IS_EMPTY, pu1.getId()));
            }
            if (StringUtils.isBlank(pu1.getDocIssuedBy())) {
                result.add(new ValidationResult(PU1_DOCUMENT_ISSUE_BY_IS_EMPTY, pu1.getId()));
            }
            if (StringUtils.isBlank(pu1.getDocIssueDate())) {
                result.add(new ValidationResult(PU1_DOCUMENT_ISSUE_DATE_IS_EMPTY, pu1.getId()));
            }

        }
        Date docIssueDate = StringDpuUtils.getDateOrNull(pu1.getDocIssueDate());
        // As with the birthday, unparseable issue-date text is reported only for a null or
        // "PACKAGED" status.
        if (pu1.getDocIssueDate() != null && !pu1.getDocIssueDate().trim().isEmpty() && docIssueDate == null) {
            if (status == null || status.equals("PACKAGED")) {
                result.add(new ValidationResult(PU1_DOCUMENT_ISSUE_DATE_WRONG, pu1.getId()));
            }
        }

        Date birthday = StringDpuUtils.getDateOrNull(pu1.getBirthday());
        // Runs only when both dates parsed. after() is strict, so an issue date on the same
        // instant as the birthday passes.
        if (docIssueDate != null && birthday != null && birthday.after(docIssueDate)) {
            result.add(new ValidationResult(PU1_DOCUMENT_ISSUE_DATE_BEFORE_BIRTHDAY, pu1.getId()));
        }
        if (docIssueDate != null && docIssueDate.compareTo(new Date()) > 0) {
            result.add(new ValidationResult(PU1_DOCUMENT_ISSUE_DATE_FUTURE, pu1.getId()));
        }
        // Only REGISTRATION records with citizenship "112" require a personal number. Any other
        // non-empty value except the all-zero one must pass isNotValidCln; the all-zero value
        // bypasses that format check.
        if (("112".equals(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber())) && pu1.getType().equals(REGISTRATION)) {
            result.add(new ValidationResult(PU1_DOCUMENT_PERSONAL_NUMBER_IS_EMPTY, pu1.getId()));
        } else if (StringUtils.isNotEmpty(pu1.getDocPersonalNumber()) && (!"00000000000000".equalsIgnoreCase(pu1.getDocPersonalNumber()))
                && StringDpuUtils.isNotValidCln(pu1.getDocPersonalNumber())) {
            result.add(new ValidationResult(PU1_DOCUMENT_PERSONAL_NUMBER_IS_WRONG, pu1.getId()));
        }

        // For citizenship "112" the class [[A-Z][А-Я]] is the union of Latin and Cyrillic capital
        // ranges, so "AB1234567" passes while "ab1234567" or "AB123456" fail. Ё lies outside the
        // А-Я range.
        if ("112".equals(pu1.getCitizenship()) && (StringUtils.isNotEmpty(pu1.getDocNumber()) && !pu1.getDocNumber().matches("^[[A-Z][А-Я]]{2}[\\d]{7}$"))) {
            result.add(new ValidationResult(PU1_DOCUMENT_NUMBER_IS_WRONG, pu1.getId()));
        }
    }

    /**
     * Presence checks depend on the shared condition, while format checks run on any filled field.
     * The wrongSymbol tests are applied even to empty values.
     */
    private static void validateBirthPlaceInfo(PU1 pu1, Set<ValidationResult> result) {
        // Country and city of birth must be non-blank under the same personal-number and
        // citizenship condition used for birthday and document.
        if ("00000000000000".equalsIgnoreCase(pu1.getDocPersonalNumber()) || (!"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()) && !CHANGE.equals(pu1.getType()))) {
            if (StringUtils.isBlank(pu1.getBirthplaceCountry())) {
                result.add(new ValidationResult(PU1_BIRTHPLACE_COUNTY_IS_EMPTY, pu1.getId()));
            }
            if (StringUtils.isBlank(pu1.getBirthplaceCity())) {
                result.add(new ValidationResult(PU1_BIRTHPLACE_CITY_IS_EMPTY, pu1.getId()));
            }

        }
        // The country is wrong when a non-empty value fails checkCountry, or when wrongSymbol
        // reports it.
        if ((StringUtils.isNotEmpty(pu1.getBirthplaceCountry()) && StringDpuUtils.checkCountry(pu1.getBirthplaceCountry())) ||
                StringDpuUtils.wrongSymbol(pu1.getBirthplaceCountry())) {
            result.add(new ValidationResult(PU1_BIRTHPLACE_COUNTY_IS_WRONG, pu1.getId()));
        }
        if ((StringUtils.isNotEmpty(pu1.getBirthplaceCity()) && StringDpuUtils.isShortOrNonCyrillic(pu1.getBirthplaceCity())) ||
                StringDpuUtils.wrongSymbol(pu1.getBirthplaceCity())) {
            // The rejected city value is logged at warn level before the error is recorded.
            log.warn("getBirthplaceCity: {}", pu1.getBirthplaceCity());
            result.add(new ValidationResult(PU1_BIRTHPLACE_CITY_IS_WRONG, pu1.getId()));
        }
        if ((StringUtils.isNotEmpty(pu1.getBirthplaceRegion()) && StringDpuUtils.isShortOrNonCyrillic(pu1.getBirthplaceRegion())) ||
                StringDpuUtils.wrongSymbol(pu1.getBirthplaceRegion())) {
            result.add(new ValidationResult(PU1_BIRTHPLACE_DISTRICT_IS_WRONG, pu1.getId()));
        }
        if ((StringUtils.isNotEmpty(pu1.getBirthplaceDistrict()) && StringDpuUtils.isShortOrNonCyrillic(pu1.getBirthplaceDistrict())) ||
                StringDpuUtils.wrongSymbol(pu1.getBirthplaceDistrict())) {
            result.add(new ValidationResult(PU1_BIRTHPLACE_REGION_IS_WRONG, pu1.getId()));
        }

    }

    /**
     * The address is required only under the shared condition. Postal code and phones are checked
     * whenever they are filled, plus a wrongSymbol test.
     */
    private static void validateLivingPlaceInfo(PU1 pu1, Set<ValidationResult> result) {

        if ("00000000000000".equalsIgnoreCase(pu1.getDocPersonalNumber())
                || !"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()) &&
                !CHANGE.equals(pu1.getType())) {
            if (StringUtils.isBlank(pu1.getAddress())) {
                result.add(new ValidationResult(PU1_LIVING_ADDRESS_IS_EMPTY, pu1.getId()));
            }
        }
        // A non-blank postal code must be exactly six digits, so "12345" and "1234567" both fail.
        if ((StringUtils.isNotBlank(pu1.getPostalCode()) && !pu1.getPostalCode().matches("^[\\d]{6}$")) || StringDpuUtils.wrongSymbol(pu1.getPostalCode())) {
            result.add(new ValidationResult(PU1_LIVING_POSTAL_CODE_IS_WRONG, pu1.getId()));
        }
        if ((StringUtils.isNotBlank(pu1.getHomePhoneNumber()) && StringDpuUtils.isNotValidPhone(pu1.getHomePhoneNumber()))
                || StringDpuUtils.wrongSymbol(pu1.getHomePhoneNumber())) {
            result.add(new ValidationResult(PU1_HOME_PHONE_NUMBER_IS_WRONG, pu1.getId()));
        }
        if ((StringUtils.isNotBlank(pu1.getWorkPhoneNumber()) && StringDpuUtils.isNotValidPhone(pu1.getWorkPhoneNumber()))
                || StringDpuUtils.wrongSymbol(pu1.getWorkPhoneNumber())) {
            result.add(new ValidationResult(PU1_WORK_PHONE_NUMBER_IS_WRONG, pu1.getId()));
        }

    }

    /**
     * Each record gets a fresh error set. UNKNOWN records skip all field checks. RECOVERY runs the
     * extra-data and insurance checks. CHANGE runs insurance plus the full set. Other types run
     * the registration extra-data check plus the full set. The insurance-number duplicate check
     * applies to all types.
     */
    @SuppressWarnings("unchecked")
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<PU1> firstPuPackage) {
        Map<Object, Set<ValidationResult>> result = new HashMap<>();

        // CollectionUtils.isNotEmpty also treats a null data list as empty, so both lead to the
        // single PU1_NO_DATA entry.
        if (CollectionUtils.isNotEmpty(firstPuPackage.getData())) {
            firstPuPackage.getData().forEach(firstPu -> {
                Set<ValidationResult> errors = new HashSet<>();
                Integer puId = firstPu.getId();

                // An UNKNOWN type gets only the type error here; it can still receive the
                // insurance-number duplicate error below.
                if (PackageSubtype.UNKNOWN.equals(firstPu.getType())) {
                    errors.add(new ValidationResult(PU1_TYPE_IS_EMPTY, puId));
                } else if (RECOVERY.equals(firstPu.getType())) {
                    if(!firstPu.noExtraDataForRecovery()) {
                        errors.add(new ValidationResult(PU1_EXTRA_DATA, puId));
                    }
                    validateInsurance(firstPu, errors);

                } else
                    {
                    if (CHANGE.equals(firstPu.getType())) {
                        validateInsurance(firstPu, errors);
                    } else {
                        if(!firstPu.noExtraDataForRegistration()) {
                            errors.add(new ValidationResult(PU1_EXTRA_DATA, puId));
                        }
                    }
                    // A non-blank citizenship must be one of Constants.COUNTRY_CODES_DATA.
                    if (StringUtils.isBlank(firstPu.getCitizenship())) {
                        errors.add(new ValidationResult(PU1_PERSONAL_CITIZENSHIP_IS_EMPTY, puId));
                    } else if (!Constants.COUNTRY_CODES_DATA.contains(firstPu.getCitizenship())) {
                        errors.add(new ValidationResult(PU1_PERSONAL_CITIZENSHIP_IS_WRONG, puId));
                    }
                    validateBirthPlaceInfo(firstPu, errors);
                    validateLivingPlaceInfo(firstPu, errors);

                    validatePersonalInfo(firstPu, firstPuPackage.getStatus(), errors);

                    validateDocument(firstPu, firstPuPackage.getStatus(), errors);

                    // The count includes the record itself, so > 1 means another record shares the
                    // number. If three records share one, each counts 3 and all three are flagged.
                    // The all-zero value is never treated as a duplicate.
                    if (StringUtils.isNotBlank(firstPu.getDocPersonalNumber()) && !"00000000000000".equalsIgnoreCase(firstPu.getDocPersonalNumber()) &&
                            firstPuPackage.getData().stream()
                                    .filter(firstPuDuplicate -> firstPu.getDocPersonalNumber().equals(firstPuDuplicate.getDocPersonalNumber()))
                                    .count() > 1) {
                        errors.add(new ValidationResult(PU1_DOCUMENT_PERSONAL_NUMBER_IS_DUPLICATE, puId));
                    }

                }
                // The same self-inclusive count over the whole package, applied to every record
                // type; the package is scanned once per record.
                if (StringUtils.isNotBlank(firstPu.getInsuranceNumber()) && firstPuPackage.getData().stream()
                        .filter(firstPuDuplicate -> firstPu.getInsuranceNumber().equals(firstPuDuplicate.getInsuranceNumber()))
                        .count() > 1) {
                    errors.add(new ValidationResult(COMMON_INSURANCE_NUMBER_IS_DUPLICATE, puId));
                }

                if (!errors.isEmpty()) {
                    // Records without errors add no entry. A null id falls back to toString(), and
                    // if two records share an id, the later put replaces the earlier set.
                    result.put(firstPu.getId() != null ? firstPu.getId() : firstPu.toString(), errors);
                }
            });
        } else {
            // Key and id 0 mark a package with no records; there is no per-record entry in that
            // case.
            result.put(0, Collections.singleton(new ValidationResult(PU1_NO_DATA, 0)));
        }

        return result;
    }

    /**
     * The returned map holds detail-message strings rather than ValidationResult objects. Any
     * exception during import or checking becomes a single entry keyed by the file name.
     */
    public Map<Object, Set<String>> validate(byte[] data, String name) throws InvalidFormatException {

        // проверка имени файла
        Map<Object, Set<String>> result = ValidationService.validateFileName(name);

        // File-name errors short-circuit, so the file is not imported when its name is rejected.
        if (CollectionUtils.isNotEmpty(result.entrySet())) {
            return result;
        }
        // Filled only in the catch block below.
        Set<String> error = new HashSet<>();
        try {
            AbstractPackage<PU1> firstPuAbstractPackage = (AbstractPackage<PU1>) importService.importPackage(PackageType.FIRST_PU, data, name, true);
            Map<Object, Set<ValidationResult>> checkPU1 = new HashMap<>();

            // Package-level entries go in first, under "ПАЧК" and "ТИПД", and the per-record map
            // is merged after them.
            PU1Validator.validateMain(checkPU1, firstPuAbstractPackage, name);
            checkPU1.putAll(this.validate(firstPuAbstractPackage));
            // Each ValidationResult set becomes a set of detail messages, so identical messages
            // under one key collapse into one string.
            return checkPU1.entrySet()
                    .stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, v -> v.getValue().stream().map(ValidationResult::getDetailMessage).collect(Collectors.toSet())));

        } catch (Exception e) {
            // Any failure, including a file name with too few "_" parts in validatePackage, is
            // reported as this one format message.
            error.add("Возникла ошибка при импорте, неверный формат файла");
            log.error("Error import pack PU1", e);
            return Collections.singletonMap(name, error);
        }
    }

    /**
     * Writes into the caller's map and adds a key only when its error set is non-empty, so a clean
     * header leaves the map unchanged.
     */
    public static void validateMain(Map<Object, Set<ValidationResult>> result, AbstractPackage puPackage, String name) {
        Set<ValidationResult> errors = PU1Validator.validatePackage(puPackage, name);
        if (CollectionUtils.isNotEmpty(errors)) {
            result.put("ПАЧК", errors);
        }
        errors = PU1Validator.validateTypeData(puPackage);
        if (CollectionUtils.isNotEmpty(errors)) {
            result.put("ТИПД", errors);
        }
    }

    /**
     * The name must split on "_" into at least three parts, or indexing throws
     * ArrayIndexOutOfBoundsException. For "A_B_C_D.txt", part 1 "B" is compared with UNPF and part
     * 2 "C" with UNP.
     */
    private static Set<ValidationResult> validatePackage(AbstractPackage puPackage, String name) {
        Set<ValidationResult> errors = new HashSet<>();
        String[] fileName = name.split("_");

        // These checks all add to one set, so a header can get errors from several of them at
        // once.
        PU1Validator.checkEnterRequisitesPack(errors, puPackage);
        PU1Validator.checkUnp(errors, puPackage, fileName[2]);
        PU1Validator.checkUnpf(errors, puPackage, fileName[1]);
        PU1Validator.checkNameOrg(errors, puPackage);
        PU1Validator.checkNamePack(errors, puPackage, name);
        PU1Validator.checkCountType(errors, puPackage);
        PackControls.checkCountDocs(errors, puPackage);
        PackControls.checkDate(errors, puPackage);


        return errors;
    }

    /**
     * Passes the entered header values, together with the PackageRequisites enter flags and names,
     * to ValidateUtils.checkRequisites, which adds to errors.
     */
    public static void checkEnterRequisitesPack(Set<ValidationResult> errors, AbstractPackage pack) {
        ValidateUtils.checkRequisites(pack.getClass().getName(), null, errors, 0, null, ValidateUtils
                        .getEnterRequisites(pack.getValuesPackage()), PackageRequisites.getEnters(),
                PackageRequisites.getNames());
    }

    public static void checkUnp(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        // The comparison ignores case, and chk is the receiver, so a null UNP in the package
        // compares false and is reported with the expected value from the file name.
        if (!chk.equalsIgnoreCase(pack.getUnp())) {
            errors.add(new ValidationResult(pack.getClass().getName(), null, PACK_BAD_EQUAL, 0, null,
                    PackageRequisites.UNP.getName(), chk, pack.getUnp()));
        }
    }

    public static void checkUnpf(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        // Same rule as checkUnp, for the UNPF part of the file name.
        if (!chk.equalsIgnoreCase(pack.getUnpf())) {
            errors.add(new ValidationResult(pack.getClass().getName(), null, PACK_BAD_EQUAL, 0, null,
                    PackageRequisites.UNPF.getName(), chk, pack.getUnpf()));
        }
    }

    public static void checkNameOrg(Set<ValidationResult> errors, AbstractPackage pack) {
        // The organization name is checked against the banned characters "=<>;:~@" along with the
        // bounds passed here.
        int check = ValidateUtils
                .checkBanned(pack.getClass().getName(), null, errors, 0, null, PackageRequisites.NAME.getName(),
                        pack.getOrganizationName(), "=<>;:~@", 2, 255);
        switch (check) {
            // Only a -1 result adds the not-entered error here; any other result adds nothing in
            // this method.
            case -1:
                errors.add(new ValidationResult(pack.getClass().getName(), null, REQ_NOT_ENTER, 0, null,
                        PackageRequisites.NAME.getName()));
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    public static void checkNamePack(Set<ValidationResult> errors, AbstractPackage pack, String chk) {
        // A blank package name skips the comparison entirely.
        if (!StringUtils.isBlank(pack.getName())) {
            // The pattern strips one character followed by a trailing run of the letters T,X,Z,I,P
            // (either case) or "|", so "NAME.txt" and "NAME.ZIP" both reduce to "NAME" before the
            // case-insensitive comparison.
            if (!pack.getName().equalsIgnoreCase(chk.replaceAll(".[TXTtxt|ZIPzip]+$", ""))) {
                errors.add(new ValidationResult(pack.getClass().getName(), null, PACK_NAME_NOT_EQUAL, 0, null,
                        pack.getName()));
            }
        }
    }

    public static void checkCountType(Set<ValidationResult> errors, AbstractPackage pack) {
        String countType = pack.getCountType();

        // The count field must be exactly "1": a blank value is not-entered, and anything else,
        // including "1 " with a space, is reported with the expected "1".
        if (StringUtils.isBlank(countType)) {
            errors.add(new ValidationResult(pack.getClass().getName(), null, REQ_NOT_ENTER, 0, null,
                    PackageRequisites.COUNT.getName()));
        } else if (!"1".equals(countType)) {
            errors.add(new ValidationResult(pack.getClass().getName(), null, REQ_IS_HAVE, 0, null,
                    PackageRequisites.COUNT.getName(), "1"));
        }
    }

    /**
     * Uses this class's own checkCountDocs, whereas validatePackage uses
     * PackControls.checkCountDocs.
     */
    private static Set<ValidationResult> validateTypeData(AbstractPackage puPackage) {
        Set<ValidationResult> errors = new HashSet<>();
        checkEnterRequisitesType(errors, puPackage);
        checkPackageType(errors, puPackage);
        checkCountDocs(errors, puPackage);
        return errors;
    }

    /**
     * Same delegation as checkEnterRequisitesPack, but on the ТИПД values and the
     * TypeDataRequisites flags and names.
     */
    public static void checkEnterRequisitesType(Set<ValidationResult> errors, AbstractPackage pack) {
        ValidateUtils.checkRequisites(pack.getClass().getName(), null, errors, 0, null, ValidateUtils
                        .getEnterRequisites(pack.getValuesTypeData()), TypeDataRequisites.getEnters(),
                TypeDataRequisites.getNames());
    }

    public static void checkPackageType(Set<ValidationResult> errors, AbstractPackage pack) {
        // Index 1 of the ТИПД values is read as the form code, so the array must hold at least two
        // entries.
        String[] lineData = pack.getValuesTypeData();

        // Skipped when the package has no type or the code is blank. An unrecognised code normally
        // yields both errors, because UNKNOWN differs from the package's own type.
        if ((pack.getPackageType() != null) && !StringUtils.isBlank(lineData[1])) {
            PackageType temp = PackageType.getByValue(lineData[1]);
            if (temp.equals(PackageType.UNKNOWN)) {
                errors.add(new ValidationResult(pack.getClass().getName(), null, PACK_BAD_TYPE, 0, null));
            }
            if (!temp.equals(pack.getPackageType())) {
                errors.add(new ValidationResult(pack.getClass().getName(), null, PACK_BAD_EQUAL, 0, null,
                        TypeDataRequisites.FORM_CODE.getName(), temp.getMsg(), pack.getPackageType().getFileName()));
            }
        }
    }

    public static void checkCountDocs(Set<ValidationResult> errors, AbstractPackage pack) {
        // Runs only when a count is given. With count "3" and two records, the error carries "2"
        // and "3". An empty list gives the data-empty error instead of a count mismatch.
        if (StringUtils.isNotBlank(pack.getCountData())) {
            List packData = pack.getData();
            if (packData.isEmpty()) {
                errors.add(new ValidationResult(pack.getClass().getName(), null, PACK_DATA_EMPTY, 0, null));
            } else if (packData.size() != StringDpuUtils.getIntegerOrZero(pack.getCountData())) {
                errors.add(new ValidationResult(pack.getClass().getName(), null, PACK_BAD_COUNT, 0, null,
                        String.valueOf(packData.size()), pack.getCountData()));
            }
        }
    }

    /**
     * Метод проверяет корректность записи ПАЧК на соответствие формату
     *
     * @return списка ошибок
     */
    public static Set<ValidationResult> checkRecordPackage(AbstractPackage<PU1> pack, String[] lineData) {
        // The stages form an else-if chain, so at most one error is returned and the first failing
        // stage decides it; an empty set means the line passed every stage.
        Set<ValidationResult> errors = new HashSet<>();
        if (!ValidateUtils.isDocBegin(lineData)) { // проверка на "<" и наличие начала документного типа
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_NO_BEGIN, 0, null, "ПАЧК"));
        } else if (!"<ПАЧК".equals(ValidateUtils.getFirstValue(lineData))) { // проверка кода документного типа
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_RECORD, 0, null, "ПАЧК"));
        } else if (ValidateUtils.isDocEnd(lineData)) { // проверка на ">" и наличие конца документного типа
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_END, 0, null, "ПАЧК"));
        } else if (ValidateUtils.getValuesCount(lineData) != PackageRequisites.values().length) {
            if (StringUtils.isBlank(ValidateUtils.getLastValue(lineData))) { // проверка последнего реквизита на пусто
                errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_COUNT, 0, null, "ПАЧК"));
            } else { // проверка на количество реквизитов в записи
                errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_RECORD, 0, null, "ПАЧК"));
            }
        } else if (ValidateUtils.isBadSpaceRequisites(lineData)) {
            // Reached only after begin, code, end and count have all passed.
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_SPACE, 0, null, "ПАЧК"));
        }
        return errors;
    }

    /**
     * Метод проверяет корректность записи ТИПД на соответствие формату
     *
     * @return списка ошибок
     */
    public static Set<ValidationResult> checkRecordType(AbstractPackage<?> pack, String[] lineData) {
        // Unlike ПАЧК, the code is compared without "<" and is checked before the begin marker, so
        // a wrong code hides any marker problem.
        Set<ValidationResult> errors = new HashSet<>();
        if (!"ТИПД".equals(ValidateUtils.getFirstValue(lineData))) { // проверка кода документного типа
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_RECORD, 0, null, "ТИПД"));
        } else if (ValidateUtils.isDocBegin(lineData)) { // проверка на "<" и наличие начала документного типа
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_BEGIN, 0, null, "ТИПД"));
        } else if (!ValidateUtils.isDocEnd(lineData)) { // проверка на ">" и наличие конца документного типа
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_NO_END, 0, null, "ТИПД"));
        } else if (ValidateUtils.getValuesCount(lineData) != TypeDataRequisites.values().length) {
            if (StringUtils.isBlank(ValidateUtils.getLastValue(lineData))) { // проверка последнего реквизита на пусто
                errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_COUNT, 0, null, "ТИПД"));
            } else { // проверка на количество реквизитов в записи
                errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_RECORD, 0, null, "ТИПД"));
            }
        } else if (ValidateUtils.isBadSpaceRequisites(lineData)) {
            errors.add(new ValidationResult(pack.getClass().getName(), null, PARSE_BAD_SPACE, 0, null, "ТИПД"));
        }
        return errors;
    }

}
