/*
 * Checks ПУ-1 packages on two levels. The byte-array validate checks the file name, imports the
 * package through ImportService and checks its header. If the header is consistent, it hands the
 * package to the record-level validate, whose messages are then returned. The record-level pass
 * sends each record down a branch chosen by its type prefix and calls the static helpers with one
 * shared error set per record. Those helpers only add to that set. Records that end up with errors
 * are returned keyed by their id.
 */
package by.telvavan.ssf.flk.validation.pu1;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageType;
import by.telvavan.ssf.flk.domain.pack.pu1.PU1;
import by.telvavan.ssf.flk.domain.util.CountryCodes;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.service.imports.ImportService;
import by.telvavan.ssf.flk.validation.Validator;
import by.telvavan.ssf.flk.validation.util.StringValidation;
import by.telvavan.ssf.flk.validation.util.ValidationResult;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Валидатор для 1й работы с документом ПУ-1
 */
public class PU1Validator extends Validator<PU1> {

    private static final Logger log = LoggerFactory.getLogger(PU1Validator.class);

    /**
     * One import service per validator instance, created in the constructor and used only by the
     * byte-array validate to parse raw file content into a package.
     */
    private ImportService importService;

    public PU1Validator() {
        this.importService = new ImportService();
    }

    /**{@inheritDoc}*/
    @Override
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<PU1> firstPuPackage) {
        // Only records with at least one error get an entry, so an empty map means every record
        // passed.
        Map<Object, Set<ValidationResult>> result = new HashMap<>();

        if (CollectionUtils.isNotEmpty(firstPuPackage.getData())) {
            // Each record gets its own HashSet. A check that fires twice for the same record adds
            // one entry only when ValidationResult defines equality.
            firstPuPackage.getData().forEach(firstPu -> {
                Set<ValidationResult> errors = new HashSet<>();
                // гражданство проверяется только в указанном списке
                if (StringUtils.isNotBlank(firstPu.getCitizenship()) &&
                        CountryCodes.getInstance().getData().stream().noneMatch(s -> s.equalsIgnoreCase(firstPu.getCitizenship()))) {
                    // The match against the country code list ignores case. Blank citizenship is
                    // skipped here and reported as empty further down, but only for types other
                    // than "Восстановление".
                    errors.add(new ValidationResult(Error.PU1_PERSONAL_CITIZENSHIP_IS_WRONG, firstPu.getId()));
                }
                // A null type adds only PU1_TYPE_IS_EMPTY and skips every type-dependent check.
                // The helpers in the else branch call getType().toUpperCase(), so they must not be
                // reached with a null type.
                if (firstPu.getType() == null) {
                    errors.add(new ValidationResult(Error.PU1_TYPE_IS_EMPTY, firstPu.getId()));
                } else if (firstPu.getType().toUpperCase().startsWith("Восстановление".toUpperCase())) {
                    if (!firstPu.noExtraDataForRecovery()) {
                        errors.add(new ValidationResult(Error.PU1_EXTRA_DATA, firstPu.getId()));
                    }
                    validateInsurance(firstPu, errors);
                } else {
                    // "ИЗМЕНЕНИЕ" records get the insured-person checks. Every other type, such as
                    // a registration, must instead carry no extra registration data. Both groups
                    // then go through the personal, birthplace, address and document checks below.
                    if (firstPu.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase())) {
                        validateInsurance(firstPu, errors);
                    } else if (!firstPu.noExtraDataForRegistration()) {
                        errors.add(new ValidationResult(Error.PU1_EXTRA_DATA, firstPu.getId()));
                    }

                    // Citizenship is mandatory in this branch. An invalid non-blank value was
                    // already reported above.
                    if (StringUtils.isBlank(firstPu.getCitizenship())) {
                        errors.add(new ValidationResult(Error.PU1_PERSONAL_CITIZENSHIP_IS_EMPTY, firstPu.getId()));
                    }
                    validateBitrhplaceInfo(firstPu, errors);
                    validateLivingceInfo(firstPu, errors);
                    validatePersonalInfo(firstPu, errors);
                    validateDocument(firstPu, errors);

                    // Records holding the temporary personal number are excluded from the
                    // duplicate check, so many records may share it.
                    if (StringUtils.isNotBlank(firstPu.getDocPersonalNumber()) &&
                            !StringValidation.TEMPORARY_NUMBER.equalsIgnoreCase(firstPu.getDocPersonalNumber())) {
                        // The count runs over the whole package and includes the record itself, so
                        // a count above 1 means a repeat. Each of the repeated records gets the
                        // error, e.g. three records with the same number give three errors. Each
                        // record scans every record, so cost grows with the square of the record
                        // count.
                        if (firstPuPackage.getData().stream().filter(firstPuDuplicate -> firstPu.getDocPersonalNumber()
                                .equals(firstPuDuplicate.getDocPersonalNumber()))
                                .count() > 1) {
                            errors.add(new ValidationResult(Error.PU1_DOCUMENT_PERSONAL_NUMBER_IS_DUPLICATE,
                                    firstPu.getId()));
                        }
                    }
                }
                // This duplicate check runs for every record whose insurance number is not blank,
                // whatever its type, including one with a null type.
                if (StringUtils.isNotBlank(firstPu.getInsuranceNumber())) {
                    if (firstPuPackage.getData().stream().filter(firstPuDuplicate -> firstPu.getInsuranceNumber()
                            .equals(firstPuDuplicate.getInsuranceNumber()))
                            .count() > 1) {
                        errors.add(new ValidationResult(Error.PU1_INSURANCE_NUMBER_IS_DUPLICATE, firstPu.getId()));
                    }
                }

                // A record with a null id is keyed by its toString() text, so the map mixes key
                // types.
                if (!errors.isEmpty()) {
                    if (firstPu.getId() != null) {
                        result.put(firstPu.getId(), errors);
                    } else {
                        result.put(firstPu.toString(), errors);
                    }
                }
            });
        } else {
            // A null or empty data list gives a single entry keyed by the Integer 0, with 0 as the
            // record id inside the result.
            result.put(0, Collections.singleton(new ValidationResult(Error.PU1_NO_DATA, 0)));
        }
        return result;
    }

    /**{@inheritDoc}*/
    @Override
    public Map<Object, Set<String>> validate(byte[] data, String name, String unpf) throws InvalidFormatException {
        // Any file-name problem is returned at once, before the content is parsed.
        Map<Object, Set<String>> result = validateFileName(name);
        if(CollectionUtils.isNotEmpty(result.entrySet())) {
            return result;
        }

        Set<String> error = new HashSet<>();
        // Parts 1 and 2 of the underscore-split name are read as the UNPF and UNP to compare with
        // the header. For example, "A_111_222_B.txt" gives "111" and "222".
        String[] fileName = name.split("_");

        // The unpf argument appears here only in the trace log. The UNPF compared below comes from
        // the file name.
        log.trace("name: " + name + "; unpf: " + unpf);
        AbstractPackage<PU1> firstPuAbstractPackage = null;
        try {
            // The last argument is passed as false. Duplicate and read failures are caught below.
            firstPuAbstractPackage = importService.importPackage(PackageType.FIRST_PU, data, false);
        } catch (DuplicateException | IOException e) {
            log.error(e.getMessage());
            error.add(String.valueOf(e.getMessage()));
            // Import failures go back as one message under the file name. String.valueOf turns a
            // null exception message into "null" rather than failing.
            return Collections.singletonMap(name, error);
        }
        if (StringUtils.isBlank(firstPuAbstractPackage.getFormDate())) {
            error.add("Отсутствует дата формирования файла");
        }
        if (!fileName[1].equalsIgnoreCase(firstPuAbstractPackage.getUnpf())) {
            error.add("УНПФ " + fileName[1] + " не совпадает с указанным в файле " + firstPuAbstractPackage.getUnpf());
        }
        if (!fileName[2].equalsIgnoreCase(firstPuAbstractPackage.getUnp())) {
            error.add("УНП " + fileName[2] + " не совпадает с указанным в файле " + firstPuAbstractPackage.getUnp());
        }
        if (StringUtils.isBlank(firstPuAbstractPackage.getName())) {
            error.add("Имя пачки не указано!");
        }
        if (firstPuAbstractPackage.getName() != null &&
                !firstPuAbstractPackage.getName().equalsIgnoreCase(name.replaceAll(".[TXTtxt]+$",""))) {
            error.add("Имя файла '" + firstPuAbstractPackage.getName() + "' не совпадает с именем пачки в файле '"
                    + name.replaceAll(".[TXTtxt]+$","") + "'");
        }
        if (firstPuAbstractPackage.getPackageType() == PackageType.UNKNOWN) {
            error.add("Тип документа не определен. Тип может быть: ПУ-1, ПУ-2, ПУ-3, ПЗ к ПУ-3");
        }
        // Compares the actual record count with the count declared in the header. For example, 5
        // parsed records against a declared 6 produces a message.
        if (firstPuAbstractPackage.getData().size() != firstPuAbstractPackage.getDataCount()) {
            error.add("Фактическое количество документов " + firstPuAbstractPackage.getData().size()
                    + " отличается от заявленного " + firstPuAbstractPackage.getDataCount());
        }
        if (CollectionUtils.isEmpty(firstPuAbstractPackage.getData())) {
            error.add(Error.PU1_NO_DATA.getMsg());
        }

        // Any header message stops processing here. Record-level checks run only on a package
        // whose header is consistent.
        if (error.size() > 0) {
            log.debug("НАЙДЕНЫ ошибки в файле! " + Collections.singletonMap(name, error));
            return Collections.singletonMap(name, error);
        }
        Map<Object, Set<ValidationResult>> validate = validate(firstPuAbstractPackage);
        // Turns each record's results into their detail messages under the same key. Results that
        // share a message collapse into one string.
        Map<Object, Set<String>> collectErrors = validate.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey, v -> v.getValue()
                        .stream()
                        .map(ValidationResult::getDetailMessage)
                        .collect(Collectors.toSet())));
        if (!collectErrors.isEmpty()) {
            log.debug("НАЙДЕНЫ ошибки в файле! " + collectErrors);
        } else {
            log.debug("нет ошибок в файле " + name);
        }
        return collectErrors;
    }

    /**
     * Checks the insured-person block, used for "Восстановление" and "ИЗМЕНЕНИЕ" records. A
     * missing field gives an EMPTY error, and a present but malformed field gives a WRONG error.
     */
    private static void validateInsurance(PU1 pu1, Set<ValidationResult> result) {
        // A non-blank number is flagged only when it fails both the pattern (11 digits, 2
        // uppercase Latin letters, 1 digit, 14 characters in all) and
        // StringValidation.isValidInsuranceNumber. Passing either one is enough.
        if (StringUtils.isBlank(pu1.getInsuranceNumber())) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_NUMBER_IS_EMPTY, pu1.getId()));
        } else if (!pu1.getInsuranceNumber().matches("^[\\d]{11}[A-Z]{2}\\d$")
                && !StringValidation.isValidInsuranceNumber(pu1.getInsuranceNumber())) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_NUMBER_IS_WRONG, pu1.getId()));
        }

        if (StringUtils.isBlank(pu1.getInsuranceFirstName())) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_FIRST_NAME_IS_EMPTY, pu1.getId()));
        } else if (!StringValidation.isValidName(pu1.getInsuranceFirstName())) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_FIRST_NAME_IS_WRONG, pu1.getId()));
        }

        if (StringUtils.isBlank(pu1.getInsuranceLastName())) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_LAST_NAME_IS_EMPTY, pu1.getId()));
        } else if (!StringValidation.isValidName(pu1.getInsuranceLastName())) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_LAST_NAME_IS_WRONG, pu1.getId()));
        }

        // The middle name is optional, and only a non-blank value is checked.
        if (StringUtils.isNotBlank(pu1.getInsuranceMiddleName()) &&
                !StringValidation.isValidName(pu1.getInsuranceMiddleName())) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_MIDDLE_NAME_IS_WRONG, pu1.getId()));
        }

        // getDateOrNull returns null for a value it cannot parse, so an unparsable issue date is
        // reported as empty. A date later than the current moment is flagged as future.
        Date issuedDate = StringValidation.getDateOrNull(pu1.getInsuranceIssuedDate());
        if (issuedDate == null) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_ISSUED_DATE_IS_EMPTY, pu1.getId()));
        } else if (issuedDate.compareTo(new Date()) > 0) {
            result.add(new ValidationResult(Error.PU1_INSURANCE_ISSUED_DATE_AFTER_TODAY, pu1.getId()));
        }

        // The birthday is checked here only when it parses, and a missing birthday raises nothing
        // in this method. Age counts whole years in the system time zone, so someone who turns 14
        // tomorrow still counts 13 years and is flagged.
        Date parse = StringValidation.getDateOrNull(pu1.getBirthday());
        if (parse != null) {
            if (Period.between(parse.toInstant()
                    .atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now())
                    .getYears() < 14) {
                result.add(new ValidationResult(Error.PU1_INSURANCE_BIRTHDAY_IS_LESS_14, pu1.getId()));
            }
            // Unlike the issue-date check, equality with the current moment also counts as "after
            // today" here.
            if (parse.compareTo(new Date()) >= 0) {
                result.add(new ValidationResult(Error.PU1_INSURANCE_BIRTHDAY_AFTER_TODAY, pu1.getId()));
            }
        }
    }

    /**
     * Checks the person's own data. It is called only from the branch where the type is non-null
     * and does not start with "Восстановление". Because && binds tighter than ||, each WRONG
     * condition reads (present and invalid) or wrongSymbolPu1, and the symbol check also runs on
     * blank values.
     */
    private static void validatePersonalInfo(PU1 pu1, Set<ValidationResult> result) {
        // A blank first name is allowed only for "ИЗМЕНЕНИЕ" types.
        if (StringUtils.isBlank(pu1.getFirstName()) && !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase())) {
            result.add(new ValidationResult(Error.PU1_PERSONAL_FIRST_NAME_IS_EMPTY, pu1.getId()));
        } else if (StringUtils.isNotBlank(pu1.getFirstName()) &&
                !StringValidation.isValidName(pu1.getFirstName())||
                StringValidation.wrongSymbolPu1(pu1.getFirstName())) {
            result.add(new ValidationResult(Error.PU1_PERSONAL_FIRST_NAME_IS_WRONG, pu1.getId()));
        }

        // The symbol check on the last name counts only for values longer than one character.
        if (StringUtils.isBlank(pu1.getLastName())  && !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase())) {
            result.add(new ValidationResult(Error.PU1_PERSONAL_LAST_NAME_IS_EMPTY, pu1.getId()));
        } else if (StringUtils.isNotBlank(pu1.getLastName()) &&
                !StringValidation.isValidName(pu1.getLastName())||
                (StringValidation.wrongSymbolPu1(pu1.getLastName())&&pu1.getLastName().length()>1)) {
            result.add(new ValidationResult(Error.PU1_PERSONAL_LAST_NAME_IS_WRONG, pu1.getId()));
        }

        // The birthday is required when the personal number is the temporary one, or when
        // citizenship is not "112", the personal number is empty and the type is not "ИЗМЕНЕНИЕ".
        // A null citizenship counts as not "112". An unparsable birthday counts as missing.
        Date birthday = StringValidation.getDateOrNull(pu1.getBirthday());
        if (birthday == null && (StringValidation.TEMPORARY_NUMBER.equalsIgnoreCase(pu1.getDocPersonalNumber()) ||
                (!"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber())&& !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase())))) {
            result.add(new ValidationResult(Error.PU1_PERSONAL_BIRTHDAY_IS_EMPTY, pu1.getId()));
        } else if (birthday != null){
            if (birthday.compareTo(new Date()) >= 0) {
                result.add(new ValidationResult(Error.PU1_PERSONAL_BIRTHDAY_AFTER_TODAY, pu1.getId()));
            }
            if (Period.between(birthday.toInstant()
                    .atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now())
                    .getYears() < 14) {
                result.add(new ValidationResult(Error.PU1_PERSONAL_BIRTHDAY_IS_LESS_14, pu1.getId()));
            }
        }

        // Compares the first character of the insurance number with the first two characters of
        // the birthday: 1 or 2 needs "19", 3 or 4 needs "20", 5 or 6 needs "21". Any other first
        // character is not compared. For example, insurance number "3…" with a birthday starting
        // "19" is flagged.
        if (StringUtils.isNotBlank(pu1.getBirthday()) &&
                ("00000000000000".equalsIgnoreCase(pu1.getDocPersonalNumber()) ||
                        (!"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isNotEmpty(pu1.getDocPersonalNumber()) &&
                                !StringValidation.isValidPersonNumber(pu1.getDocPersonalNumber()))) &&
                StringUtils.isEmpty(pu1.getDocPersonalNumber())) {

            String era = pu1.getBirthday().substring(0, 2);//дата рождения
            String firstChar = pu1.getInsuranceNumber().substring(0, 1);
            // первая цифра страхового номера должна соответствовать веку рождения
            if ((firstChar.equals("1") && !era.equals("19")) ||
                    (firstChar.equals("2") && !era.equals("19")))
            {
                result.add(new ValidationResult(Error.PU1_PERSONAL_BIRTHDAY_IS_WRONG, pu1.getId()));
            } else if ((firstChar.equals("3") && !era.equals("20")) ||
                    (firstChar.equals("4") && !era.equals("20"))) {
                result.add(new ValidationResult(Error.PU1_PERSONAL_BIRTHDAY_IS_WRONG, pu1.getId()));
            } else if ((firstChar.equals("6") && !era.equals("21")) ||
                    (firstChar.equals("5") && !era.equals("21"))) {
                result.add(new ValidationResult(Error.PU1_PERSONAL_BIRTHDAY_IS_WRONG, pu1.getId()));
            }
        }

        // A middle name fails when it is present and invalid, or when wrongSymbolPu1 flags it.
        if ((StringUtils.isNotBlank(pu1.getMiddleName()) &&
                !StringValidation.isValidName(pu1.getMiddleName()))||
                StringValidation.wrongSymbolPu1(pu1.getMiddleName())) {
            // The error is skipped only when both hold: the middle name is exactly "555" (ignoring
            // case) and the type starts with "ИЗМЕНЕНИЕ".
            if (!"555".equalsIgnoreCase(pu1.getMiddleName()) || !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase()))
                result.add(new ValidationResult(Error.PU1_PERSONAL_MIDDLE_NAME_IS_WRONG, pu1.getId()));
        }

        // The same grouping applies: the value fails when it is non-blank and rejected by
        // isValidSex, or when wrongSymbolPu1 flags it.
        if (StringUtils.isNotBlank(pu1.getSex()) &&
                !StringValidation.isValidSex(pu1.getSex()) ||
        StringValidation.wrongSymbolPu1(pu1.getSex())) {
            result.add(new ValidationResult(Error.PU1_PERSONAL_SEX_IS_WRONG, pu1.getId()));
        }

        // для типа "Изменение" пол не обязателен
        if ( !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase()) && StringUtils.isBlank(pu1.getSex()) &&
                (StringValidation.TEMPORARY_NUMBER.equalsIgnoreCase(pu1.getDocPersonalNumber())||
                        StringUtils.isNotBlank(pu1.getCitizenship()) &&
                                (!"112".equalsIgnoreCase(pu1.getCitizenship()) &&
                                        StringUtils.isEmpty(pu1.getDocPersonalNumber())))) {

            // A blank sex is reported only for types other than "ИЗМЕНЕНИЕ", and only when the
            // personal number is the temporary one, or when citizenship is non-blank, not "112"
            // and the personal number is empty.
            result.add(new ValidationResult(Error.PU1_PERSONAL_SEX_IS_EMPTY, pu1.getId()));
        }
    }

    /**
     * Checks the identity document. Number, issuer and issue date become mandatory under the same
     * condition as the birthday above.
     */
    private static void validateDocument(PU1 pu1, Set<ValidationResult> result) {
        if (StringValidation.TEMPORARY_NUMBER.equalsIgnoreCase(pu1.getDocPersonalNumber()) ||
                (!"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()) && !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase()))) {
            if (StringUtils.isBlank(pu1.getDocNumber())) {
                result.add(new ValidationResult(Error.PU1_DOCUMENT_NUMBER_IS_EMPTY, pu1.getId()));
            }
            if (StringUtils.isBlank(pu1.getDocIssuedBy())) {
                result.add(new ValidationResult(Error.PU1_DOCUMENT_ISSUE_BY_IS_EMPTY, pu1.getId()));
            }
            if (StringUtils.isBlank(pu1.getDocIssueDate())) {
                result.add(new ValidationResult(Error.PU1_DOCUMENT_ISSUE_DATE_IS_EMPTY, pu1.getId()));
            }
        }

        Date docIssueDate = StringValidation.getDateOrNull(pu1.getDocIssueDate());
        Date birthday = StringValidation.getDateOrNull(pu1.getBirthday());
        // An issue date strictly before the birthday is an error, and the same day is allowed.
        // This check is skipped when either date does not parse.
        if (docIssueDate != null && birthday != null && birthday.after(docIssueDate)) {
            result.add(new ValidationResult(Error.PU1_DOCUMENT_ISSUE_DATE_BEFORE_BIRTHDAY, pu1.getId()));
        }
        Date dateOrNull = StringValidation.getDateOrNull(pu1.getDocIssueDate());
        if (dateOrNull != null && dateOrNull.compareTo(new Date()) > 0) {
            result.add(new ValidationResult(Error.PU1_DOCUMENT_ISSUE_DATE_FUTURE, pu1.getId()));
        }

        // This check needs citizenship exactly "112", the whole type equal to "РЕГИСТРАЦИЯ"
        // (ignoring case, not a prefix match) and an empty personal number. Otherwise a present
        // number must pass isValidPersonNumber, and wrongSymbolPu1 is checked even when the number
        // is empty.
        if ("112".equals(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber())&& pu1.getType().equalsIgnoreCase("РЕГИСТРАЦИЯ")) {
            result.add(new ValidationResult(Error.PU1_DOCUMENT_PERSONAL_NUMBER_IS_EMPTY, pu1.getId()));
        } else if ((StringUtils.isNotEmpty(pu1.getDocPersonalNumber()) &&
                !StringValidation.isValidPersonNumber(pu1.getDocPersonalNumber()))||
        StringValidation.wrongSymbolPu1(pu1.getDocPersonalNumber())) {
            result.add(new ValidationResult(Error.PU1_DOCUMENT_PERSONAL_NUMBER_IS_WRONG, pu1.getId()));
        }

        // For citizenship "112", a present document number must be 2 uppercase Latin letters
        // followed by 7 digits, e.g. "AB1234567".
        if ("112".equals(pu1.getCitizenship()) && StringUtils.isNotEmpty(pu1.getDocNumber()) &&
                !pu1.getDocNumber().matches("^[A-Z]{2}[\\d]{7}$")) {
            result.add(new ValidationResult(Error.PU1_DOCUMENT_NUMBER_IS_WRONG, pu1.getId()));
        }
    }

    /**
     * Checks the birthplace. Country and city are mandatory under the same temporary-number or
     * non-"112" condition used for the document. Each present part is then checked for content and
     * symbols.
     */
    private static void validateBitrhplaceInfo(PU1 pu1, Set<ValidationResult> result) {
        if (StringValidation.TEMPORARY_NUMBER.equalsIgnoreCase(pu1.getDocPersonalNumber()) ||
                (!"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()) && !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase()))) {
            if (StringUtils.isBlank(pu1.getBirthplaceCountry())) {
                result.add(new ValidationResult(Error.PU1_BIRTHPLACE_COUNTY_IS_EMPTY, pu1.getId()));
            }
            if (StringUtils.isBlank(pu1.getBirthplaceCity())) {
                result.add(new ValidationResult(Error.PU1_BIRTHPLACE_CITY_IS_EMPTY, pu1.getId()));
            }
        }
        // The country error is raised when StringValidation.checkCountry returns true for a
        // non-empty value, so a true result from that call means rejection.
        if (StringUtils.isNotEmpty(pu1.getBirthplaceCountry()) &&
                StringValidation.checkCountry(pu1.getBirthplaceCountry())||
                StringValidation.wrongSymbolPu1(pu1.getBirthplaceCountry())){
            result.add(new ValidationResult(Error.PU1_BIRTHPLACE_COUNTY_IS_WRONG, pu1.getId()));
        }
        // City, region and district all get the same test. A present value rejected by
        // isShortOrNonCyrillic, or any value flagged by wrongSymbolPu1, produces an error.
        if (StringUtils.isNotEmpty(pu1.getBirthplaceCity()) &&
                StringValidation.isShortOrNonCyrillic(pu1.getBirthplaceCity())||
                StringValidation.wrongSymbolPu1(pu1.getBirthplaceCity())) {
            log.warn("getBirthplaceCity: " + pu1.getBirthplaceCity());
            result.add(new ValidationResult(Error.PU1_BIRTHPLACE_CITY_IS_WRONG, pu1.getId()));
        }
        if (StringUtils.isNotEmpty(pu1.getBirthplaceRegion()) &&
                StringValidation.isShortOrNonCyrillic(pu1.getBirthplaceRegion())||
                StringValidation.wrongSymbolPu1(pu1.getBirthplaceRegion())){
            result.add(new ValidationResult(Error.PU1_BIRTHPLACE_DISTRICT_IS_WRONG, pu1.getId()));
        }
        if (StringUtils.isNotEmpty(pu1.getBirthplaceDistrict()) &&
                StringValidation.isShortOrNonCyrillic(pu1.getBirthplaceDistrict())||
                StringValidation.wrongSymbolPu1(pu1.getBirthplaceDistrict())){
            result.add(new ValidationResult(Error.PU1_BIRTHPLACE_REGION_IS_WRONG, pu1.getId()));
        }
    }

    /**
     * Checks the residence block. The address is mandatory under the same condition as the
     * birthplace and document data. Postal code and phones are optional but checked when present.
     */
    private static void validateLivingceInfo(PU1 pu1, Set<ValidationResult> result) {
        if ((StringValidation.TEMPORARY_NUMBER.equalsIgnoreCase(pu1.getDocPersonalNumber()) ||
                (!"112".equalsIgnoreCase(pu1.getCitizenship()) && StringUtils.isEmpty(pu1.getDocPersonalNumber()) && !pu1.getType().toUpperCase().startsWith("ИЗМЕНЕНИЕ".toUpperCase()))) &&
                StringUtils.isBlank(pu1.getAddress())) {
            result.add(new ValidationResult(Error.PU1_LIVING_ADDRESS_IS_EMPTY, pu1.getId()));
        }
        // A non-blank postal code must be exactly six digits, e.g. "220000" passes and "22000"
        // fails. wrongSymbolPu1 also runs on blank values.
        if ((StringUtils.isNotBlank(pu1.getPostalCode()) && !pu1.getPostalCode().matches("^[\\d]{6}$"))||
                StringValidation.wrongSymbolPu1(pu1.getPostalCode())){
            result.add(new ValidationResult(Error.PU1_LIVING_POSTAL_CODE_IS_WRONG, pu1.getId()));
        }
        // Both phone numbers use isNotValidPhone, and blank numbers are not checked by it. The
        // symbol check applies to every value.
        if ((StringUtils.isNotBlank(pu1.getHomePhoneNumber()) && StringValidation.isNotValidPhone(pu1.getHomePhoneNumber())||
                StringValidation.wrongSymbolPu1(pu1.getHomePhoneNumber()))) {
            result.add(new ValidationResult(Error.PU1_HOME_PHONE_NUMBER_IS_WRONG, pu1.getId()));
        }
        if (StringUtils.isNotBlank(pu1.getWorkPhoneNumber()) && StringValidation.isNotValidPhone(pu1.getWorkPhoneNumber())||
        StringValidation.wrongSymbolPu1(pu1.getWorkPhoneNumber())) {
            result.add(new ValidationResult(Error.PU1_WORK_PHONE_NUMBER_IS_WRONG, pu1.getId()));
        }
    }
}
