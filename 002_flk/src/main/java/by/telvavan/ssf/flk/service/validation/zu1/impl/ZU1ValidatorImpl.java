/*
 * Validates a ZU1 package, either from raw file bytes or from an already imported package, and
 * reports the problems found as error sets keyed by record. The byte-array entry point runs staged
 * checks (file name, import structure, package-level controls) and stops at the first stage that
 * reports anything; only then does it run the record-level checks and flatten their results into
 * message strings. Record validation inspects only the first record of the package, accumulating
 * every failed rule into one set shared by the private helpers. Date rules depend on the record
 * type: a SOURCE record must carry its dates within allowed ranges, any other type must carry
 * none.
 */
package by.telvavan.ssf.flk.service.validation.zu1.impl;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.mapper.zu1.Zu1DataMapper;
import by.telvavan.ssf.flk.mapper.zu1.impl.Zu1DataMapperImpl;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;
import by.telvavan.ssf.flk.service.imports.impl.ImportService;
import by.telvavan.ssf.flk.service.validation.PackControls;
import by.telvavan.ssf.flk.service.validation.UnpValidator;
import by.telvavan.ssf.flk.service.validation.ValidationService;
import by.telvavan.ssf.flk.service.validation.node.Zu1ValidateNodeService;
import by.telvavan.ssf.flk.service.validation.zu1.ZU1Validator;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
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

public class ZU1ValidatorImpl implements ZU1Validator {

    private static final Logger log = LoggerFactory.getLogger(ZU1ValidatorImpl.class);

    /**
     * Static and shared by all instances; it turns a Zu1 record into the model that is converted
     * to a JSON tree for node-level checks.
     */
    private static final Zu1DataMapper ZU1_MAPPER = new Zu1DataMapperImpl();

    private final Zu1ValidateNodeService validateNodeService = new Zu1ValidateNodeService();

    /**
     * Reused for every conversion in getNode; the dd/MM/yyyy format governs how Date values are
     * rendered while building the tree.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    /**
     * Records dated before this value are rejected, but only once the current time is past
     * CHECK_DATE.
     */
    private static final Date START_VALIDATION_DATE;

    private static final Date CHECK_DATE;

    static {
        try {
            START_VALIDATION_DATE = new SimpleDateFormat("dd/MM/yyyy").parse("01/07/2024");
            CHECK_DATE = new SimpleDateFormat("dd/MM/yyyy").parse("27/06/2024");
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private final ImportService importService = ImportService.getInstance();

    @Override
    public Map<Object, Set<String>> validate(byte[] file, String fileKey) {
        // Stage one: a non-empty result from the file-name check is returned as is, so later
        // stages run only for a well-named file.
        Map<Object, Set<String>> result = ValidationService.validateFileName(fileKey);
        if (CollectionUtils.isNotEmpty(result.entrySet())) {
            return result;
        }

        // проверка структуры файла при импорте
        AbstractPackage<Zu1> pack;
        try {
            // Any exception during import is reported as a broken file structure under the file
            // key, with the exception message appended.
            pack = importService.importPackage(PackageType.ZU1, file, fileKey, true);
        } catch (Exception e) {
            return Collections.singletonMap(fileKey,
                    Collections.singleton("Нарушена структура файла.\n" + e.getMessage()));
        }
        result = PackControls.validate(pack, fileKey);
        if (CollectionUtils.isNotEmpty(result.entrySet())) {
            return result;
        }

        // Record-level results are keyed by record id or text; each set of ValidationResult is
        // reduced to its detail messages, so two results with the same message collapse into one
        // string.
        Map<Object, Set<ValidationResult>> validateResult = validate(pack);

        return validateResult.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, this::getStringErrorsSet));
    }

    private Set<String> getStringErrorsSet(Map.Entry<Object, Set<ValidationResult>> entry) {
        return entry.getValue().stream()
                .map(ValidationResult::getDetailMessage)
                .collect(Collectors.toSet());
    }

    @Override
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<Zu1> puPackage) {
        Map<Object, Set<ValidationResult>> result = new HashMap<>();

        // An empty or absent data list skips every check and yields an empty map, which callers
        // read as no errors.
        List<Zu1> zu1List = puPackage.getData();
        if (CollectionUtils.isNotEmpty(zu1List)) {
            // Taken once so that every date rule for this record compares against the same
            // instant.
            Date currentDate = new Date();
            Set<ValidationResult> errors = new HashSet<>();
            // Only the first record is checked in detail; extra records only raise the
            // record-count error below.
            Zu1 salary = zu1List.get(0);

            // Structural node checks write into the same error set as the rule checks that follow.
            validateNodeService.validateNode(getNode(salary), errors, "zu1");

            if (zu1List.size() > 1) {
                errors.add(new ValidationResult(Error.ZU1_RECORDS_COUNT));
            }
            // Both the actual list size and the declared count are checked, so a package claiming
            // more than one record fails even if it holds one.
            if (StringDpuUtils.getIntegerOrZero(puPackage.getCountData()) > 1) {
                errors.add(new ValidationResult(Error.ZU1_RECORDS_COUNT));
            }

            String unpf = puPackage.getUnpf();

            UnpValidator unpValidator = new UnpValidator();
            if (!unpValidator.checkUNP(puPackage.getUnp(), unpf)) {
                errors.add(new ValidationResult(Error.ZU1_UNP_IS_WRONG));
            }

            if (StringDpuUtils.isNotValidUnpf(unpf)) {
                errors.add(new ValidationResult(Error.ZU1_UNPF_IS_WRONG));
            }

            String nkplr = salary.getUnpf();
            if (StringUtils.isNotEmpty(nkplr) && StringDpuUtils.isNotValidUnpf(nkplr)) {
                errors.add(new ValidationResult(Error.ZU1_NKPLR_IS_WRONG));
            }

            // The record's own number must differ from the package UNPF; an empty record value
            // skips both this and the format check above.
            if (StringUtils.isNotEmpty(nkplr) && nkplr.equals(unpf)) {
                errors.add(new ValidationResult(Error.NKPLR_EQUAL_UNPF_ERROR));
            }

            if (isNotValidName(puPackage.getOrganizationName())) {
                errors.add(new ValidationResult(Error.ZU1_ORG_NAME_IS_WRONG));
            }

            String phone = puPackage.getPhone();
            // Since && binds tighter than ||, the format check runs only for a non-blank phone,
            // while the symbol check runs for every value, blank or null included.
            if (StringUtils.isNotBlank(phone) && StringDpuUtils.isNotValidPhone(phone)
                    || StringDpuUtils.wrongSymbol(phone)) {
                errors.add(new ValidationResult(Error.ZU1_PHONE_NUMBER_IS_WRONG));
            }

            int type = salary.getType();

            // Only the CANCEL and SOURCE subtype numbers are accepted; any other type is flagged,
            // and the later SOURCE-only rules treat it like a non-source record.
            if (!Arrays.asList(PackageSubtype.CANCEL.getNumber(), PackageSubtype.SOURCE.getNumber()).contains(type)) {
                errors.add(new ValidationResult(Error.ZU1_TYPE_ERROR));
            }

            validatePersonInfo(errors, salary);

            if (PackageSubtype.SOURCE.getNumber() == type && !isValidNumMed(salary.getNumMed())) {
                errors.add(new ValidationResult(Error.ZU1_LIST_NUMBER_ERROR));
            }

            validateDates(currentDate, errors, salary, type);

            Integer prRel = salary.getPrRel();
            // Only 1 and 3 are accepted; a null, 2 or 5 all raise the same error.
            if (prRel == null || prRel != 1 && prRel != 3) {
                errors.add(new ValidationResult(Error.ZU1_SIGN_OF_EMP_RELATIONSHIP_ERROR));
            }

            if (PackageSubtype.SOURCE.getNumber() == type) {
                Integer prMed = salary.getPrMed();
                if (prMed == null || prMed != 1 && prMed != 2) {
                    errors.add(new ValidationResult(Error.ZU1_TEMP_DISABILITY_ERROR));
                }

                Integer prJoin = salary.getPrJoin();
                // Values 0, 1 and 2 are accepted; 1 or 2 additionally require prRel to be 1, so
                // prJoin 2 with prRel 3 gives the value error, while a null prRel skips that
                // second test.
                if (prJoin == null || prJoin != 0 && prJoin != 1 && prJoin != 2) {
                    errors.add(new ValidationResult(Error.ZU1_INDICATION_OF_ASSIGMENT_ALLOWANCE_ERROR));
                } else if ((prJoin == 1 || prJoin == 2) && prRel != null && prRel != 1) {
                    errors.add(new ValidationResult(Error.ZU1_INDICATION_OF_ASSIGMENT_ALLOWANCE_VALUE_ERROR));
                }
            }

            validateDocument(errors, salary, prRel);

            // Errors are stored only when some rule failed, so a valid record leaves no entry in
            // the result.
            putErrorsToResults(result, errors, salary);
        }

        return result;
    }

    /**
     * Accepts 8 to 10 characters: two letters, then digits only. For example "AB123456" passes,
     * while "A1234567" fails at index 1 and "AB12345" fails on length. Character.isLetter accepts
     * letters of any script.
     */
    public boolean isValidNumMed(String numMed) {
        if (StringUtils.isEmpty(numMed) || numMed.length() < 8 || numMed.length() > 10) {
            return false;
        }

        for (int i = 0; i < 2; i++) {
            if (!Character.isLetter(numMed.charAt(i))) {
                return false;
            }
        }
        for (int i = 2; i < numMed.length(); i++) {
            if (!Character.isDigit(numMed.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static JsonNode getNode(Zu1 salary) {
        return OBJECT_MAPPER.convertValue(ZU1_MAPPER.map(salary),JsonNode.class);
    }

    private void putErrorsToResults(Map<Object, Set<ValidationResult>> result,
                                    Set<ValidationResult> errors,
                                    Zu1 salary) {
        if (CollectionUtils.isNotEmpty(errors)) {
            Integer salaryId = salary.getId();
            // The record id is the preferred key; without it the record's toString text identifies
            // it.
            if (salaryId != null) {
                result.put(salaryId, errors);
            } else {
                result.put(salary.toString(), errors);
            }
        }
    }

    /**
     * Null from date parsing is treated as an absent date; each helper receives the same
     * isSourceType flag and currentDate.
     */
    private void validateDates(Date currentDate, Set<ValidationResult> errors, Zu1 salary, int type) {
        Date dateFromIns = StringDpuUtils.getDateOrNull(salary.getDfromIns());
        Date dateFromMed = StringDpuUtils.getDateOrNull(salary.getDfromMed());

        boolean isSourceType = PackageSubtype.SOURCE.getNumber() == type;

        validateDateFromIns(currentDate, errors, dateFromIns, isSourceType);

        validateDateFromMed(currentDate, errors, dateFromMed, dateFromIns, isSourceType);

        validateDateToMed(currentDate, errors, dateFromMed, isSourceType, salary, dateFromIns);
    }

    /**
     * Valid names have 3 to 500 characters inclusive: "ab" fails, "abc" passes.
     */
    private boolean isNotValidName(String organizationName) {
        if (StringUtils.isEmpty(organizationName)) {
            return true;
        } else {
            int length = organizationName.length();
            return length < 3 || length > 500;
        }
    }

    private void validateDateFromIns(Date currentDate, Set<ValidationResult> errors, Date dateFromIns, boolean isSourceType) {
        // For SOURCE a missing date is an error; for other types only a present date is an error,
        // so a cancel record must leave it empty.
        if (dateFromIns == null && isSourceType) {
            errors.add(new ValidationResult(Error.ZU1_LIST_DATE_ERROR));
        } else if (dateFromIns != null) {
            // The cutoff rule applies only once the current time passes CHECK_DATE; before that,
            // earlier dates are still accepted.
            if (isSourceType && currentDate.after(CHECK_DATE) && dateFromIns.before(START_VALIDATION_DATE)) {
                errors.add(new ValidationResult(Error.ZU1_LIST_DATE_BEFORE_START_DATE));
            }
            if (isSourceType && dateFromIns.after(currentDate)) {
                errors.add(new ValidationResult(Error.ZU1_LIST_DATE_AFTER_CURRENT_DATE));
            }

            if (!isSourceType) {
                errors.add(new ValidationResult(Error.ZU1_LIST_DATE_TO_NON_NULL_ERROR));
            }
        }
    }

    private void validateDateToMed(Date currentDate, Set<ValidationResult> errors, Date dateFromMed, boolean isSourceType, Zu1 salary, Date dateFromIns) {
        Date dateToMed = StringDpuUtils.getDateOrNull(salary.getDtoMed());
        Integer prMed = salary.getPrMed();

        if (dateToMed == null && isSourceType) {
            errors.add(new ValidationResult(Error.ZU1_DATE_END_ERROR));
        } else if (dateToMed != null) {
            if (isSourceType) {
                // prMed 1 caps the end date at currentDate and at addMonthsAndYears(dateFromIns,
                // 1, 2); prMed 2 caps it at 180 days after dateFromIns; other prMed values add no
                // cap here, and a missing dateFromIns skips both caps.
                if (prMed != null && prMed == 1) {
                    if (dateToMed.after(currentDate)) {
                        errors.add(new ValidationResult(Error.ZU1_CURRENT_DATE_AFTER_DATE_TO_MED));
                    }
                    if (dateFromIns != null && dateToMed.after(DateUtils.addMonthsAndYears(dateFromIns, 1, 2))) {
                        errors.add(new ValidationResult(Error.ZU1_DATE_TO_MED_AFTER_YEAR_DATE_FROM_INS));
                    }
                } else if (prMed != null && prMed == 2) {
                    if (dateFromIns != null && dateToMed.after(DateUtils.addDays(dateFromIns, 180))) {
                        errors.add(new ValidationResult(Error.ZU1_DATE_TO_MED_AFTER_HALF_YEAR_DATE_FROM_INS));
                    }
                }
                if (currentDate.after(CHECK_DATE) && dateToMed.before(START_VALIDATION_DATE)) {
                    errors.add(new ValidationResult(Error.ZU1_DATE_END_BEFORE_START_DATE));
                }
                // Start must not follow end; equal dates pass because after is strict.
                if (dateFromMed != null && dateFromMed.after(dateToMed)) {
                    errors.add(new ValidationResult(Error.ZU1_LIST_DATE_FROM_AFTER_DATE_TO));
                }
            }
            if (!isSourceType) {
                errors.add(new ValidationResult(Error.ZU1_DATE_END_TO_NON_NULL_ERROR));
            }
        }
    }

    private void validateDateFromMed(Date currentDate, Set<ValidationResult> errors, Date dateFromMed, Date dateFromIns, boolean isSourceType) {
        if (dateFromMed == null && isSourceType) {
            errors.add(new ValidationResult(Error.ZU1_DATE_START_ERROR));
       } else if (dateFromMed != null) {
            if (isSourceType && currentDate.after(CHECK_DATE) && dateFromMed.before(START_VALIDATION_DATE)) {
                errors.add(new ValidationResult(Error.ZU1_DATE_START_BEFORE_START_DATE));
            }
            // The period cannot start before the list date; the check is skipped if either date is
            // missing.
            if (isSourceType && dateFromIns != null && dateFromMed.before(dateFromIns)) {
                errors.add(new ValidationResult(Error.ZU1_LIST_DATE_FROM_BEFORE_LIST_DATE));
            }
            if (isSourceType && dateFromMed.after(currentDate)) {
                errors.add(new ValidationResult(Error.ZU1_DATE_START_AFTER_CURRENT_DATE));
            }
            if (!isSourceType) {
                errors.add(new ValidationResult(Error.ZU1_DATE_START_TO_NON_NULL_ERROR));
            }
        }
    }

    private void validatePersonInfo(Set<ValidationResult> errors, Zu1 salary) {
        String cln = salary.getIls();
        // A blank value and a badly formatted one raise the same error.
        if (StringUtils.isBlank(cln) || StringDpuUtils.isNotValidCln(cln)) {
            errors.add(new ValidationResult(Error.ZU1_CLN_ERROR));
        }

        if (StringUtils.isBlank(salary.getFzl())) {
            errors.add(new ValidationResult(Error.ZU1_LAST_NAME_ERROR));
        }

        if (StringUtils.isBlank(salary.getIzl())) {
            errors.add(new ValidationResult(Error.ZU1_FIRST_NAME_ERROR));
        }
    }

    private void validateDocument(Set<ValidationResult> errors, Zu1 salary, Integer prRel) {
        // The guard prevents unboxing a null prRel in the comparisons below; prRel values other
        // than 1 and 3 reach the helpers but trigger neither branch.
        if (prRel != null) {
            Date docDate = StringDpuUtils.getDateOrNull(salary.getDdog());
            String docNum = salary.getNdog();

            docDateValidate(errors, prRel, docDate);
            numDocValidate(errors, prRel, docNum);
        }
    }

    private void numDocValidate(Set<ValidationResult> errors, Integer prRel, String docNum) {
        // With prRel 3 a document number is required; with prRel 1 it must be absent.
        if (StringUtils.isBlank(docNum) && 3 == prRel) {
            errors.add(new ValidationResult(Error.ZU1_DOCUMENT_NUMBER_ERROR));
        } else if (StringUtils.isNotBlank(docNum) && 1 == prRel) {
            errors.add(new ValidationResult(Error.ZU1_DOCUMENT_NUMBER_NON_NULL_ERROR));
        }
    }

    private void docDateValidate(Set<ValidationResult> errors, Integer prRel, Date docDate) {
        // Mirrors the number rule: prRel 3 requires a parseable document date, prRel 1 forbids
        // one.
        if (docDate == null && 3 == prRel) {
            errors.add(new ValidationResult(Error.ZU1_DOCUMENT_DATE_ERROR));
        } else if (docDate != null && 1 == prRel) {
            errors.add(new ValidationResult(Error.ZU1_DOCUMENT_DATE_NON_NULL_ERROR));
        }
    }


}
