/*
 * Checks a package of PU3 records and collects errors keyed by record id. The byte-array entry
 * point checks the file name first. It then imports the package and rejects version "1.7" and
 * failed imports. Package-level controls run next, and only then the per-record pipeline; the
 * other overloads start directly at that pipeline. For each record, checkPU3All runs these steps
 * in order: JSON node checks, setting params and the tariff, field checks in validatePU3, payment
 * and experience controls, a duplicate-record check, and optional staff experience checks. One
 * errors set is filled by all checks for the current record, copied into the result and cleared
 * before the next record.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.constants.Pu3Constants;
import by.telvavan.ssf.flk.constants.Pu3FieldNames;
import by.telvavan.ssf.flk.constants.QuarterEnum;
import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.constants.pu3enums.ePayTypeValues;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.mapper.pu3.ThirdPuJsonDataMapper;
import by.telvavan.ssf.flk.mapper.pu3.impl.ThirdPuJsonDataMapperImpl;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.CheckPu3Params;
import by.telvavan.ssf.flk.models.pack.pu3.Experience;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.SalaryList;
import by.telvavan.ssf.flk.models.pack.pu3.referencebook.TariffDirectory;
import by.telvavan.ssf.flk.models.pack.pu3.types.Days;
import by.telvavan.ssf.flk.models.pack.pu3.types.ListDays;
import by.telvavan.ssf.flk.models.pack.pu3.types.PaymentsMonths;
import by.telvavan.ssf.flk.models.pack.pu3.types.TariffEx;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.models.pack.pu3.types.TypeActivityEx;
import by.telvavan.ssf.flk.service.imports.impl.ImportService;
import by.telvavan.ssf.flk.service.validation.PackControls;
import by.telvavan.ssf.flk.service.validation.ValidationService;
import by.telvavan.ssf.flk.service.validation.node.Pu3ValidateNodeService;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.DaysUtils;
import by.telvavan.ssf.flk.utils.ListDaysUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD49;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD86;

/**
 * The static logger, import service, experience service and object mapper are shared by every
 * instance. The node mapper, node service and tariff directory belong to each instance.
 */
public class PU3Validator {

    private static final Logger log = LoggerFactory.getLogger(PU3Validator.class);

    private static final ImportService IMPORT_SERVICE = ImportService.getInstance();

    /**
     * Used only by validateCheckExp, and only when the caller's CheckPu3Params turns experience
     * checking on.
     */
    private static final PU3ValidateExperienceService PU3_VALIDATE_EXPERIENCE_SERVICE = new PU3ValidateExperienceService();

    /**
     * Turns a PU3 record into the data form that getNode converts to a JsonNode for node
     * validation.
     */
    private final ThirdPuJsonDataMapper mapper = new ThirdPuJsonDataMapperImpl();

    private final Pu3ValidateNodeService validateNodeService = new Pu3ValidateNodeService();

    /**
     * Supplies the tariff for a record's category code, which checkPU3All passes to PU3.init
     * before any field check runs.
     */
    private final TariffDirectory tariffDirectory = new TariffDirectory();

    /**
     * Dates use the dd/MM/yyyy pattern, trailing tokens and duplicate keys are rejected, and
     * unknown properties are ignored. In this class it is used only through convertValue in
     * getNode.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    /**
     * Returns messages keyed by the file name when the name, the import or the package controls
     * fail. Otherwise it returns the per-record results, with each ValidationResult reduced to its
     * detail message. The first failing stage ends the call, so a bad file name never reaches the
     * import, and an import failure never reaches the package controls.
     */
    public Map<Object, Set<String>> validate(byte[] data, String name, byte[] salary, CheckPu3Params checkPu3Params) {
        // A non-empty map from the file-name check is returned as is, and nothing is imported.
        Map<Object, Set<String>> result = ValidationService.validateFileName(name);
        if (!result.isEmpty()) {
            return result;
        }
        AbstractPackage<PU3> pu3AbstractPackage;
        try {
            // Any exception from the import, or from reading the version just below, is caught and
            // reported as a file-structure error keyed by the file name.
            pu3AbstractPackage = IMPORT_SERVICE.importPackage(PackageType.THIRD_PU, data, name, true);
            // A package of version "1.7" is refused outright as the old format. If getVer()
            // returned null, the equals call would throw and be reported through the catch below
            // as a structure error.
            if (pu3AbstractPackage.getVer().equals("1.7")) {
                return Collections.singletonMap(name, Collections.singleton("Файл содержит старый формат.\n"));
            }
        } catch (Exception e) {
            // The null check keeps an exception without a message from throwing here. Such an
            // exception falls to the generic branch, which appends the text "null" to the
            // structure message.
            if (e.getMessage() != null && e.getMessage().startsWith("Unrecognized field")) {
                return Collections.singletonMap(name, Collections.singleton("Нарушена структура файла (присутствуют несуществующие поля). Обновите программу \"Ввод ДПУ\" и сформируйте пачку повторно в новом формате."));
            } else {
                return Collections.singletonMap(name, Collections.singleton("Нарушена структура файла.\n" + e.getMessage()));
            }
        }
        // Package-level controls run only on an imported package, and any entry they report stops
        // record validation.
        result = PackControls.validate(pu3AbstractPackage, name);
        if (CollectionUtils.isNotEmpty(result.entrySet())) {
            return result;
        }
        // Each record's ValidationResult set becomes a set of detail strings, so two results with
        // the same message collapse into one string. The keys come from a map, so toMap cannot
        // meet a duplicate key.
        return execute(pu3AbstractPackage, salary, checkPu3Params).entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, value -> value.getValue().stream().map(ValidationResult::getDetailMessage).collect(Collectors.toSet())));
    }

    /**
     * Валидация пакет ДПУ.
     *
     * @param aPackage - пакет ДПУ
     * @param salary   - содержимое файла с зарплатой
     * @return - возвращает результат в map, key-id, значение - валидация
     */
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<PU3> aPackage, byte[] salary) {
        // Uses a freshly constructed CheckPu3Params. The params string and the experience-check
        // flag therefore follow that class's defaults.
        return execute(aPackage, salary, new CheckPu3Params());
    }

    /**
     * Валидация пакет ДПУ с параметрами
     *
     * @param puPackage - пакет ДПУ
     * @param salary    - содержимое файла с зарплатой
     * @return - возвращает результат в map, key-id, значение - валидация
     */
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<PU3> puPackage, byte[] salary, CheckPu3Params checkPu3Params) {
        return execute(puPackage, salary, checkPu3Params);
    }

    /**
     * Every public overload ends here, so all of them share the same per-record pipeline.
     */
    private Map<Object, Set<ValidationResult>> execute(AbstractPackage<PU3> puPackage, byte[] salary, CheckPu3Params checkPu3Params) {
        return checkPU3All(puPackage, salary, checkPu3Params);
    }

    /**
     * Only records that collect at least one error get a key in the returned map. A record with no
     * findings is absent rather than mapped to an empty set.
     */
    @SuppressWarnings("ConstantConditions")
    private Map<Object, Set<ValidationResult>> checkPU3All(AbstractPackage<PU3> puPackage, byte[] salary, CheckPu3Params checkPu3Params) {
        log.trace("checkPU3All...");
        Map<Object, Set<ValidationResult>> result = new HashMap<>();
        // Empty string when the caller gave no CheckPu3Params or its htp parameter is null.
        String params = getParams(checkPu3Params);
        // The salary data is parsed once for the package year and shared by the payment controls
        // of every record.
        SalaryList salaryList = new SalaryList();
        salaryList.setData(salary, puPackage.getYear());
        // Reused for every record. It is copied into the result and cleared at the end of each
        // iteration, so one record's errors never leak into the next.
        Set<ValidationResult> errors = new HashSet<>();
        List<PU3> pu3List = puPackage.getData();
        // Iterates over a copy of the list while the duplicate check below streams the original
        // list.
        for (PU3 pu3 : new ArrayList<>(pu3List)) {
            // The node check runs on the raw record, before params and the tariff are applied, and
            // adds its findings to the same errors set.
            validateNodeService.validateNode(getNode(pu3), errors, "pu3");
            pu3.setParams(params);
            // The record is given its category tariff before validatePU3, so the checks that
            // follow see the initialised record.
            pu3.init(tariffDirectory.getTariffForCode(pu3.getCode()));
            validatePU3(errors, pu3, puPackage.getPackageSubtype());
            // Payment and experience controls run only for records that are still valid after the
            // field checks and are not of CANCEL type. For example, a CANCEL record never has its
            // salary data compared.
            if (pu3.isValid() && !pu3.getTypeDoc().equals(PackageSubtype.CANCEL)) {
                PaymentsControls.validate(errors, pu3, salaryList);
                ExperienceControls.validate(errors, pu3);
            }
            // Compares this record with every record whose id differs, with the info value
            // standing in when the id is null, and flags any whose info matches. Two distinct
            // records with the same info are each flagged on their own turn.
            if (pu3List.stream()
                    .filter(thirdPuOld -> !getId(pu3).equals(getId(thirdPuOld)))
                    .anyMatch(thirdPuOld -> pu3.getInfo().equals(thirdPuOld.getInfo()))) {
                pu3.putErrorEx(errors, "Pu3", null, Error.DOUBLE_RECORDS_EX, pu3.getId(), pu3.getInfoEx());
            }
            final Object id = getId(pu3);
            // The set is copied before clearing, so the stored result is not emptied by the clear
            // on the next line.
            if (CollectionUtils.isNotEmpty(errors)) {
                result.put(id, new HashSet<>(errors));
                errors.clear();
            }
            // Runs after the copy, so its results are merged into the record's entry, which is
            // created here when the other checks found nothing.
            validateCheckExp(puPackage, checkPu3Params, result, pu3, id);
            // Called last, after every check for this record, including the experience check, has
            // used the record's data.
            pu3.clearInnerObjects();
        }
        return result;
    }


    /**
     * Does nothing when params is null or the experience flag is off. The service is given the
     * package year, quarter, subtype and staff list, and any results are added to the record's
     * existing set or to a new one.
     */
    private static void validateCheckExp(AbstractPackage<PU3> puPackage, CheckPu3Params params, Map<Object, Set<ValidationResult>> result, PU3 pu3, Object id) {
        if (params != null && params.isCheckExp()) {
            List<ValidationResult> validationResultList = PU3_VALIDATE_EXPERIENCE_SERVICE
                    .expErrorList(pu3, puPackage.getYear(), puPackage.getQuarter(), puPackage.getPackageSubtype(), params.getStaffList());
            if (CollectionUtils.isNotEmpty(validationResultList)) {
                result.computeIfAbsent(id, v -> new HashSet<>()).addAll(validationResultList);
            }
        }
    }

    /**
     * Records without an id are keyed by their info value, both in the result map and in the
     * duplicate comparison.
     */
    private Object getId(PU3 pu3) {
        return pu3.getId() != null ? pu3.getId() : pu3.getInfo();
    }

    /**
     * Maps the record to its data form and lets Jackson convert that object tree into a JsonNode
     * for the node validator.
     */
    private JsonNode getNode(PU3 pu3) {
        return OBJECT_MAPPER.convertValue(mapper.map(pu3), JsonNode.class);
    }

    /**
     * Optional.map turns a null htp parameter into an empty Optional, so both a null params object
     * and a null parameter yield "".
     */
    @NotNull
    private String getParams(CheckPu3Params checkPu3Params) {
        return Optional.ofNullable(checkPu3Params)
                .map(CheckPu3Params::getHtpParam)
                .orElse("");
    }

    /**
     * Валидация записи ДПУ.
     *
     * @param errors - набор ошибок.
     * @param pu3    - записи ДПУ.
     */
    private void validatePU3(Set<ValidationResult> errors, PU3 pu3, PackageSubtype type) {
        // The checks run in this fixed order into the shared errors set. Several of them catch and
        // log their own exceptions. checkQuarter and checkNotCommonMonth have no try of their own,
        // so an exception there is caught here and the checks after it are skipped for this
        // record. The package subtype is used only by checkTypeDoc.
        try {
            PersonControls.checkPersonalInfo(errors, pu3);
            checkTypeDoc(errors, pu3, type);
            checkQuarter(errors, pu3);
            checkCategoryCode(errors, pu3);
            checkOrderNumber(errors, pu3);
            checkOrderDate(errors, pu3);
            checkAdditionalInformation(errors, pu3);
            checkNotCommonMonth(errors, pu3);
            checkTariffs(errors, pu3);
        } catch (Exception e) {
            log.error("Error validatePU3!", e);
        }
    }

    /**
     * Проверка типа пачки (типа документа).
     *
     * @param errors
     * @param pu3
     */
    public void checkTypeDoc(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3, PackageSubtype type) {
        String fieldName = Pu3FieldNames.TYPE_DOC.getFieldName();
        String nameRequisite = Pu3FieldNames.TYPE_DOC.getNameRequisite();
        try {
            // The checkMain result selects the branch. -1 means the value was not entered, and 1
            // means it was entered and accepted against the document types of THIRD_PU. Any other
            // value leaves the switch without adding an error here. A null type doc makes
            // getShortName throw, which the catch below logs.
            switch (ValidateUtils.checkMain("Pu3", fieldName, errors, pu3.getId(),
                    null, nameRequisite, pu3.getTypeDoc().getShortName(), PackageType.THIRD_PU.getTypesDoc(),
                    null, 1)) {
                case -1:
                    pu3.putError(errors, "Pu3", fieldName, Error.REQ_NOT_ENTER, nameRequisite);
                    break;
                case 1:
                    // When the package declares a subtype, every record must carry the same type.
                    // A mismatch gives ERR_3160 and skips the remaining type checks.
                    if (type != null) {
                        if (!type.equals(pu3.getTypeDoc())) {
                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3160, nameRequisite);
                            return;
                        }
                    }
                    // The remaining rules apply only to records for which isTypeSource holds.
                    if (pu3.isTypeSource()) {
                        // A record with neither payments nor experience gives ERR_3167. With
                        // experience but no payments, categories 20, 21, 50, 51 and 54 also give
                        // ERR_3168 when isBeginPays holds and the total sums report pays as less.
                        if (pu3.getPayments().isEmpty()) {
                            if (pu3.getExperience().isEmpty()) {
                                pu3.putError(errors, "Pu3", fieldName, Error.ERR_3167);
                                return;
                            }
                            if (pu3.isBeginPays() && pu3.getTotalSum().isSumPaysLess() &&
                                    pu3.isCategory(20, 21, 50, 51, 54)) {
                                pu3.putError(errors, "Pu3", fieldName, Error.ERR_3168);
                            }
                            return;
                        }
                        // From YEAR_START_QUARTER on, money months and VD months without full
                        // dates must lie within the record's quarter. For example, money months
                        // {1, 2, 4} against quarter months {1, 2, 3} leave {4}, which is named in
                        // ERR_3162.
                        if (pu3.isYearEqualOrAfter(Pu3Constants.YEAR_START_QUARTER)) {
                            TreeSet<Integer> temp = TreeSetBuilder.getDifference(pu3.getMoney().getMonths(), pu3.getMonthsForQuarter());
                            if (!temp.isEmpty()) {
                                pu3.putError(errors, "Pu3", fieldName, Error.ERR_3162, Error.getNameMonths(temp));
                            }
                            temp = TreeSetBuilder.getDifference(pu3.getMonthsVdWithoutFullDatesVd(), pu3.getMonthsForQuarter());
                            if (!temp.isEmpty()) {
                                pu3.putError(errors, "Pu3", fieldName, Error.ERR_3163, Error.getNameMonths(temp));
                            }
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            log.error("PU3Validator.checkTypeDoc >>> Exception: {}", (Object) e.getMessage());
        }
    }

    /**
     * True when the last VD month comes before the first month of the quarter. For example, a last
     * VD month of 2 against a first quarter month of 4 gives true.
     */
    private boolean isMonthVdLessMonthQuarterWithoutFullDates(PU3 pu3) {
        return pu3.getLastMonthsVD() < pu3.getMinMonthQuarter();
    }

    /**
     * Проверка кода категории.
     *
     * @param errors
     * @param pu3
     */
    public void checkCategoryCode(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        String fieldName = Pu3FieldNames.KZL.getFieldName();
        String nameRequisite = Pu3FieldNames.KZL.getNameRequisite();
        try {
            // The category code's text is checked against the digit alphabet with the bounds 2 and
            // 2. -1 reports the code as not entered, 1 runs the rules below, and any other value
            // returns at default.
            switch (ValidateUtils.checkMain("Pu3", fieldName, errors, pu3.getId(), null,
                    nameRequisite, pu3.getCategoryCode().toString(), "0123456789", 2, 2)) {
                case -1:
                    pu3.putError(errors, "Pu3", fieldName, Error.REQ_NOT_ENTER, nameRequisite);
                    return;
                case 1:
                    // A code that resolves to ERROR gives ERR_3148, listing every code valid for
                    // the record's year and quarter. A code outside its validity period gives
                    // ERR_3150 with that period.
                    if (pu3.getCode() == eCategoryCode.ERROR) {
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3148, Error.getRangeString(eCategoryCode.getListAll(pu3.getYear(), pu3.getQuarter())));
                        return;
                    } else if (!pu3.getCode().isValid(pu3.getYear(), pu3.getQuarter())) {
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3150, pu3.getCategoryCode().toString(), pu3.getCode().getPeriodString());
                        return;
                    } else if (pu3.isTypeNotSource()) {
                        return;
                    } else if (!pu3.getExperience().isEmpty() && pu3.isRequiredVDZero()) {
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3215, pu3.getTypeDoc().toString(),
                                pu3.getCategoryCode().toString(), Error.getHaveString(!pu3.getPayments().isEmpty()));
                        return;
                    } else if (pu3.isEmptyData() || pu3.getRequiredVD().isEmpty() || pu3.isRequiredVDZero()) {
                        // For equal-pay categories, the presence of any pay-is-less month makes
                        // this break leave the outer switch, so none of the category-specific
                        // rules below run.
                        if (pu3.isCategory(Pu3Constants.getListCodeEqualPay()) && !pu3.getMoney().getPayIsLess().isEmpty()) {
                            break;
                        }
                        if (pu3.getTypeDoc().isValid()) {
                            // Months that have either a payment or a soc1 value. VD months are
                            // compared against this combined set in the cases below.
                            Set<Integer> concatMonths = TreeSetBuilder.getConcat(pu3.getMoney().getPayment().getValue(), pu3.getMoney().getSoc1().getValue());
                            switch (pu3.getCode()) {
                                // For K01 and K30, every VD month must be covered by a payment or
                                // soc1 month. For example, VD months {1, 2, 3} with money only in
                                // {1, 2} give ERR_3152 naming month 3.
                                case K01:
                                case K30:
                                    if (!pu3.getMonthsVD().isEmpty()) {
                                        Set<Integer> temp = TreeSetBuilder.getDifference(pu3.getMonthsVD(), pu3.crossVD(concatMonths));
                                        if (!pu3.crossVD(concatMonths).equals(pu3.getMonthsVD())) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3152, Error.getNameMonths(temp));
                                            return;
                                        }
                                        if (!pu3.crossVD(concatMonths).equals(pu3.getMonthsVD())) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3153);
                                            return;
                                        }
                                    }
                                    break;
                                // For K51 and K54, VD64 is mandatory, and its months must equal
                                // the non-zero payment months exactly. Without VD64 the record
                                // gets ERR_3151 naming VD64.
                                case K51:
                                case K54:
                                    if (pu3.isEnterVD(eTypeActivity.VD64)) {
                                        if (!pu3.getMonthsVD(eTypeActivity.VD64).equals(pu3.getMoney().getPayment().getNotZero())) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3097,
                                                    eTypeActivity.getNameVD(eTypeActivity.VD64), Error.getNameMonths(pu3.getMoney().getPayment().getNotZero()));
                                        }
                                    } else {
                                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3151, pu3.getCode().getName(),
                                                pu3.getTypeDoc().toString(), "", eTypeActivity.getNameVD(eTypeActivity.VD64));
                                    }
                                    break;
                                // For K04 and K05, the months considered are those holding VD62
                                // together with VD52, VD53 or VD47. The indicator of those VDs
                                // must be zero in months without money and above zero in months
                                // with money.
                                case K04:
                                case K05:
                                    if (!pu3.getMonthsVD().isEmpty()) {
                                        Set<Integer> monthsVD = TreeSetBuilder.getCrossing(pu3.getMonthsVD(eTypeActivity.VD62),
                                                pu3.getMonthsVD(eTypeActivity.VD52, eTypeActivity.VD53, eTypeActivity.VD47));
                                        // Considered months that have no money record. For
                                        // example, considered months {1, 2, 3} with money in {1,
                                        // 3} leave {2}, and a non-zero VD52 indicator in month 2
                                        // gives ERR_3135 with "равен".
                                        Set<Integer> monthsMoney = TreeSetBuilder.getDifference(monthsVD, pu3.getMoney().getMonths());
                                        log.trace("месяца где отсутствует запись с начислениями: {}", monthsMoney);

                                        // VD52 с показателем, отличным от нуля, при отсутствии записи с начислениями
                                        Set<Integer> temp = TreeSetBuilder.getCrossing(pu3.getDaysVDForNotEqualIndicator(eTypeActivity.VD52, "0"), monthsMoney);
                                        if (!temp.isEmpty()) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3135, eTypeActivity.VD52.getValue(),
                                                    pu3.getCode().getName(), "при отсутствии в месяце [" + Error.getNameMonths(temp) + "] записи с начислениями", "равен");
                                        }
                                        // VD53 с показателем, отличным от нуля, при отсутствии записи с начислениями
                                        temp = TreeSetBuilder.getCrossing(pu3.getDaysVDForNotEqualIndicator(eTypeActivity.VD53, "0"), monthsMoney);
                                        if (!temp.isEmpty()) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3135, eTypeActivity.VD53.getValue(),
                                                    pu3.getCode().getName(), "при отсутствии в месяце [" + Error.getNameMonths(temp) + "] записи с начислениями", "равен");
                                        }
                                        // VD47 с показателем, отличным от нуля, при отсутствии записи с начислениями
                                        temp = TreeSetBuilder.getCrossing(pu3.getDaysVDForNotEqualIndicator(eTypeActivity.VD47, "0"), monthsMoney);
                                        if (!temp.isEmpty()) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3135, eTypeActivity.VD47.getValue(),
                                                    pu3.getCode().getName(), "при отсутствии в месяце [" + Error.getNameMonths(temp) + "] записи с начислениями", "равен");
                                        }

                                        // месяца в которых есть запись с начислениями
                                        monthsMoney = TreeSetBuilder.getCrossing(monthsVD, pu3.getMoney().getMonths());
                                        log.trace("месяца с начислениями: {}", monthsMoney);

                                        // VD52 = 0 и записи с начислениями
                                        temp = TreeSetBuilder.getCrossing(pu3.getDaysVDForEqualIndicator(eTypeActivity.VD52, "0"), monthsMoney);
                                        if (!temp.isEmpty()) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3135, eTypeActivity.VD52.getValue(),
                                                    pu3.getCode().getName(), "если за месяц [" + Error.getNameMonths(temp) + "] отражена запись с начислениями", "больше");
                                        }
                                        // VD53 = 0 и записи с начислениями
                                        temp = TreeSetBuilder.getCrossing(pu3.getDaysVDForEqualIndicator(eTypeActivity.VD53, "0"), monthsMoney);
                                        if (!temp.isEmpty()) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3135, eTypeActivity.VD53.getValue(),
                                                    pu3.getCode().getName(), "если за месяц [" + Error.getNameMonths(temp) + "] отражена запись с начислениями", "больше");
                                        }
                                        // VD47 = 0 и записи с начислениями
                                        temp = TreeSetBuilder.getCrossing(pu3.getDaysVDForEqualIndicator(eTypeActivity.VD47, "0"), monthsMoney);
                                        if (!temp.isEmpty()) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3135, eTypeActivity.VD47.getValue(),
                                                    pu3.getCode().getName(), "если за месяц [" + Error.getNameMonths(temp) + "] отражена запись с начислениями", "больше");
                                        }

                                        // After removeVD, every remaining VD62 month must be
                                        // covered by a payment or soc1 month. Otherwise ERR_3154
                                        // names the record's VD months outside the covered set.
                                        temp = TreeSetBuilder.getCrossing(pu3.removeVD(pu3.getMonthsVD(eTypeActivity.VD62)), concatMonths);
                                        if (!TreeSetBuilder.getCrossing(pu3.removeVD(pu3.getMonthsVD(eTypeActivity.VD62)), concatMonths).equals(pu3.removeVD(pu3.getMonthsVD(eTypeActivity.VD62)))) {
                                            if (!pu3.removeVD(pu3.getMonthsVD(eTypeActivity.VD62)).isEmpty()) {
                                                pu3.putError(errors, "Pu3", fieldName, Error.ERR_3154, Error.getNameMonths(TreeSetBuilder.getDifference(pu3.getMonthsVD(), temp)));
                                                return;
                                            }
                                        }
                                    }
                                    break;
                                case K06:
                                    // For K06, VD62 months not shared with VD51 must have no
                                    // money. For example, VD62 in {1, 2} with VD51 in {1} and
                                    // money in {2} give ERR_3109 for month 2.
                                    if (!pu3.getExperience().isEmpty()) {
                                        if (pu3.isAcceptableVDFor(eTypeActivity.VD51, eTypeActivity.VD62) && pu3.isEnterVD(eTypeActivity.VD62)) {
                                            Set<Integer> tempVD62Without51 = TreeSetBuilder.getDifference(pu3.getMonthsVD(eTypeActivity.VD62), pu3.getMonthsVD(eTypeActivity.VD51));
                                            Set<Integer> monthsMoney = TreeSetBuilder.getCrossing(tempVD62Without51, pu3.getMoney().getMonths());
                                            if (!monthsMoney.isEmpty()) {
                                                pu3.putErrorEx(errors, "Pu3", fieldName, Error.ERR_3109,
                                                        pu3.getId(), eTypeActivity.VD62.getValue(), Error.getNameMonths(monthsMoney));
                                                return;
                                            }
                                        }
                                    }
                                    break;
                                // For K07, every VD month must have a payment or soc1 month. The
                                // message of ERR_3152 adds "и наоборот".
                                case K07:
                                    if (!pu3.getMonthsVD().isEmpty()) {
                                        Set<Integer> temp = pu3.crossVD(concatMonths);
                                        if (!temp.equals(pu3.getMonthsVD())) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3152, Error.getNameMonths(TreeSetBuilder.getDifference(pu3.getMonthsVD(), temp)) + " и наоборот");
                                            return;
                                        }
                                        if (!temp.equals(pu3.getMonthsVD())) {
                                            pu3.putError(errors, "Pu3", fieldName, Error.ERR_3153);
                                            return;
                                        }
                                    }
                                    break;
                                case K10:
                                case K12:
                                case K13:
                                case K14:
                                case K15:
                                case K16:
                                case K17:
                                case K18:
                                case K19:
                                case K40:
                                case K52:
                                case K53:
                                    // Applies to SOURCE records with money in these categories.
                                    // Before pays begin, the candidate VD set is emptied when no
                                    // accruals with aid are non-zero. After pays begin, it is
                                    // emptied when no pays are non-zero.
                                    if (pu3.getTypeDoc() == PackageSubtype.SOURCE) {
                                        if (!pu3.getMoney().getMonths().isEmpty()) {
                                            Set<Integer> temp = new TreeSetBuilder(59).getData();
                                            if (!pu3.isBeginPays()) {
                                                if (pu3.getMoney().getAccruesWithAidNotZero().isEmpty()) {
                                                    temp.clear();
                                                }
                                            } else {
                                                if (pu3.getMoney().getPaysNotZero().isEmpty()) {
                                                    temp.clear();
                                                }
                                            }
                                            // VDs that carry pay are removed from the candidates.
                                            // If any remaining candidate is acceptable for the
                                            // category but none is entered, ERR_3151 lists the
                                            // acceptable alternatives.
                                            temp.removeAll(Pu3Constants.getListVDEnterPay());
                                            if (!temp.isEmpty() && !pu3.getAcceptableVDFor(temp).isEmpty()) {
                                                if (TreeSetBuilder.getCrossing(pu3.getEnterVD(), temp).isEmpty()) {
                                                    pu3.putError(errors, "Pu3", fieldName, Error.ERR_3151, pu3.getCode().getName(),
                                                            pu3.getTypeDoc().toString(), "", eTypeActivity.getNameVDor(pu3.getAcceptableVDFor(temp)));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case K58:
									// For K58, the earliest VD64 start must fall in the report
									// year. From 2019 it must also fall in the report quarter. For
									// example, for 2023 quarter 2, a start of 2023-05-10 passes,
									// while a start of 2022-12-01 gives ERR_3259. With no VD64
									// periods the start is null and nothing is reported.
									if (pu3.isEnterVD(eTypeActivity.VD64)) {
										final List<Experience> experiences = pu3.getExperiencesByVd(eTypeActivity.VD64);
										final LocalDate startDate = getMinStartDateFromExperience(experiences);
										if (startDate != null) {
											final int startYear = startDate.getYear();
											if (startYear == pu3.getYear() && (startYear < 2019 || DateUtils.getQuarter(startDate) == pu3.getQuarter())) {
												return;
											} else {
												pu3.putError(errors, "Pu3", fieldName, Error.ERR_3259, eTypeActivity.getNameVD(eTypeActivity.VD64));
											}
										}
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Reached when the record has a required VD and data. Pension records with
                        // no non-zero aid and no non-zero payments pass. Records requiring VD59
                        // from YEAR_START_PAY also pass. Every other record gets ERR_3151 naming
                        // the required VDs.
                        PaymentsMonths money = pu3.getMoney();
                        PackageSubtype typeDoc = pu3.getTypeDoc();
                        if (PackageSubtype.PENSION.equals(typeDoc) && money.getAidAllNotZero().isEmpty() && money.getPaymentNotZero().isEmpty()
                                || pu3.getRequiredVD().contains(eTypeActivity.VD59.getNumber()) && pu3.getYear() >= Pu3Constants.YEAR_START_PAY) {
                            return;
                        }
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3151, pu3.getCode().getName(),
                                typeDoc.toString(), "", eTypeActivity.getNameVD(pu3.getRequiredVD()));
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
            log.error("PU3Validator.checkCategoryCode >>> Exception: {}", (Object) e.getMessage());
        }
    }

    /**
     * Returns the earliest start date, or null for an empty list. A null start date inside the
     * list makes the comparator throw, which checkCategoryCode catches and logs.
     */
    @Nullable
	private LocalDate getMinStartDateFromExperience(List<Experience> experiences) {
		return experiences.stream()
                .min(Comparator.comparing(Experience::getStartLocalDate))
                .map(Experience::getStartLocalDate).orElse(null);
	}

	/**
     * Проверка реквизита - Номер договора ДПУ.
     *
     * @param errors
     * @param pu3
     */
    public void checkOrderNumber(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        String fieldName = Pu3FieldNames.NDOG.getFieldName();
        String nameRequisite = Pu3FieldNames.NDOG.getNameRequisite();
        try {
            // The order number must match the listed character set within the bounds 1 and 50. It
            // is required exactly for the VD49 category codes: missing there gives REQ_NOT_ENTER,
            // and present in any other category gives ERR_3155.
            switch (ValidateUtils.checkMain("Pu3", fieldName, errors, pu3.getId(), null,
                    nameRequisite, pu3.getOrderNumber(),
                    "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042c\u042a\u042b\u042d\u042e\u042f/\\., _()-\\\"",
                    1, 50)) {
                case -1:
                    if (pu3.isCategory(eTypeActivity.VD49.getCategoryCodes())) {
                        pu3.putError(errors, "Pu3", fieldName, Error.REQ_NOT_ENTER, nameRequisite);
                    }
                    break;
                case 1:
                    if (pu3.isNotCategory(eTypeActivity.VD49.getCategoryCodes())) {
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3155, eCategoryCode.getNameCategory(eTypeActivity.VD49.getCategoryCodes()));
                    }
                    break;
            }
        } catch (Exception e) {
            log.error("PU3Validator.checkOrderNumber >>> Exception: {}", (Object) e.getMessage());
        }
    }

    /**
     * Проверка реквизита - Дата договора ДПУ.
     *
     * @param errors
     * @param pu3
     */
    public void checkOrderDate(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        String fieldName = Pu3FieldNames.DDOG.getFieldName();
        String nameRequisite = Pu3FieldNames.DDOG.getNameRequisite();
        try {
            // CANCEL records get Constants.OLD_DATE as the lower bound, while other types pass
            // null. The upper bound is always the record's limit end.
            LocalDate minDate = Objects.equals(PackageSubtype.CANCEL, pu3.getTypeDoc()) ? Constants.OLD_DATE : null;
            switch (ValidateUtils.checkDate("Pu3", fieldName, errors, pu3.getId(),
                    null, nameRequisite, pu3.getOrderDate(), minDate, pu3.getLimitEnd(), null)) {
                // As with the order number, a missing date is an error only for VD49 categories.
                case -1:
                    if (pu3.isCategory(eTypeActivity.VD49.getCategoryCodes())) {
                        pu3.putError(errors, "Pu3", fieldName, Error.REQ_NOT_ENTER, nameRequisite);
                    }
                    break;
                case 1:
                    // The branches run in order and report at most one error. First a date in a
                    // non-VD49 category. Then, for SOURCE or PENSION records, a latest VD49 or
                    // VD86 date earlier than the order date. Last, an order year later than the
                    // report year.
                    if (pu3.isNotCategory(eTypeActivity.VD49.getCategoryCodes())) {
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3155, eCategoryCode.getNameCategory(eTypeActivity.VD49.getCategoryCodes()));
                    } else if (Arrays.asList(PackageSubtype.SOURCE, PackageSubtype.PENSION).contains(pu3.getTypeDoc()) && (isVdDateAfterOrderDate(pu3, eTypeActivity.VD49) || isVdDateAfterOrderDate(pu3, eTypeActivity.VD86))) {
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3075);
                    } else if (pu3.getYear() < pu3.getOrderDateEx().getYear()) {
                        pu3.putError(errors, "Pu3", fieldName, Error.ERR_3156);
                    }
                    break;
            }
        } catch (Exception e) {
            log.error("PU3Validator.checkOrderDate >>> Exception: {}", (Object) e.getMessage());
        }
    }

    /**
     * True only when the VD is entered and its latest date is strictly before the order date. For
     * example, an order on 2023-03-01 with a latest VD49 date of 2023-02-28 gives true.
     */
    private boolean isVdDateAfterOrderDate(PU3 pu3, eTypeActivity vd) {
        return pu3.isEnterVD(vd) &&
                pu3.getMaxDateVD(vd) != null && pu3.getMaxDateVD(vd).isBefore(pu3.getOrderDateEx());
    }

    public void checkQuarter(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        // Skipped for records whose quarter is not valid and for category K58.
        if (pu3.isQuarterValid() && pu3.isNotCategory(eCategoryCode.K58.getNumber())) {
            // Quarter of the last money month, or Integer.MAX_VALUE when there is no money. In
            // that case both "quarter < quarterToCheck" branches below are false.
            Integer quarter = getQuarter(pu3);
            // Full-date VDs count only in categories 3 and 11. With VD86 entered as well, the
            // reference quarter comes from the order date instead of the first quarter month.
            boolean withFullDates = pu3.isEnterVD(Pu3Constants.TYPE_NUMBERS_WITH_FULL_DATES) && pu3.isCategory(3, 11);
            boolean withVd86 = withFullDates && pu3.isEnterVD(eTypeActivity.VD86);
            Integer quarterToCheck = withVd86 ? QuarterEnum.getQuarterByDate(pu3.getOrderDateEx()) : DateUtils.getQuarter(pu3.getMinMonthQuarter());
            // A money quarter earlier than the reference gives ERR_3250 in the full-date case.
            // Without full dates it gives ERR_3161, and only when the last VD month also precedes
            // the quarter.
            if (withFullDates && quarter < quarterToCheck) {
                pu3.putError(errors, "Pu3", "Квартал", Error.ERR_3250);
            } else if (!withFullDates && quarter < quarterToCheck && isMonthVdLessMonthQuarterWithoutFullDates(pu3)) {
                pu3.putError(errors, "Pu3", "Квартал", Error.ERR_3161);
            } else if (withVd86 && (pu3.getYear() > 2018 && !Objects.equals(pu3.getQuarter(), quarterToCheck) || !Objects.equals(pu3.getYear(), getDogDateYear(pu3)))) {
                pu3.putError(errors, "Pu3", "quarter", Error.ERR_3249);
            } else if (pu3.isBeginQuarter()) {
                TreeSet<Integer> temp = TreeSetBuilder.getDifference(pu3.getMoney().getMonths(), pu3.getMonthsForQuarter());
                if (!temp.isEmpty()) {
                    pu3.putError(errors, "Pu3", "quarter", Error.ERR_3162, Error.getNameMonths(temp));
                }
                temp = TreeSetBuilder.getDifference(pu3.getMonthsVdWithoutFullDatesVd(), pu3.getMonthsForQuarter());
                if (!temp.isEmpty()) {
                    pu3.putError(errors, "Pu3", "quarter", Error.ERR_3163, Error.getNameMonths(temp));
                }
            }
        }
    }

    private Integer getDogDateYear(PU3 pu3) {
        return Optional.ofNullable(pu3.getOrderDateEx())
                .map(LocalDate::getYear)
                .orElse(Constants.MIN_DATE.getYear());
    }

    /**
     * Optional.of is safe here only because getMoney().getMonths() is not expected to be null. For
     * example, money months {1, 2, 5} give the quarter of month 5.
     */
    private Integer getQuarter(PU3 pu3) {
        return Optional.of(pu3.getMoney().getMonths())
                .filter(CollectionUtils::isNotEmpty)
                .map(TreeSet::last)
                .map(DateUtils::getQuarter)
                .orElse(Integer.MAX_VALUE);
    }

    /**
     * Несовместные месяца и ВД.
     *
     * @param errors
     * @param pu3
     */
    public void checkNotCommonMonth(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        // Each pair from NOT_COMMON_MONTH may not share a month when both VDs are entered. For
        // example, months {3, 4} and {4, 5} share month 4, which is named in ERR_3107.
        for (eTypeActivity[] type : TypeActivityEx.NOT_COMMON_MONTH) {
            if (pu3.getEnterVD().contains(type[0].getNumber()) && pu3.getEnterVD().contains(type[1].getNumber())) {
                Set<Integer> crossMonths = TreeSetBuilder.getCrossing(
                        pu3.getMonthsVD(type[0]), pu3.getMonthsVD(type[1]));
                if (!crossMonths.isEmpty()) {
                    pu3.putError(errors, "Pu3", "", Error.ERR_3107, type[0].getValue(), type[1].getValue(),
                            Error.getNameMonths(crossMonths));
                }
            }
        }
    }

    private void checkTariffs(Set<ValidationResult> errors, PU3 pu3) {
        try {
            // Records without payment days skip every tariff check.
            if (!pu3.getPaymentsDays().isEmpty()) {
                if (!pu3.getPaymentsDays().getBadTariffs().isEmpty()) {
                    // Each bad tariff is reported separately, with its month and its tarp, tars
                    // and tarw values.
                    for (TariffEx tariff : pu3.getPaymentsDays().getBadTariffs()) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3232, pu3.getId(),
                                tariff.getNameMonth(), tariff.getTarp().toString(), tariff.getTars().toString(), tariff.getTarw().toString());
                    }
                }
                // проверка на корректность ставок
                TariffEx preview = null;
                // Walks the tariffs in the order getTariffs returns them and compares each with
                // the one before. The first must carry no change date, or it gets ERR_3222. Later,
                // a different tariff whose date equals the previous non-empty date gives ERR_3221,
                // and a different tariff with no date change gives ERR_3209.
                for (TariffEx current : pu3.getPaymentsDays().getTariffs()) {
                    if (preview == null) {
                        if (current.getDtar() != null) {
                            pu3.putErrorEx(errors, "Money", Pu3FieldNames.DTAR.getFieldName(),
                                    Error.ERR_3222, current.getId(), current.getNameMonth());
                        }
                    } else if (current.isTariffNotEquals(preview) && current.isDateNotEmpty(preview) && current.isDateEquals(preview)) {
                        pu3.putErrorEx(errors, "Money", Pu3FieldNames.DTAR.getFieldName(),
                                Error.ERR_3221, current.getId(), current.getNameMonth());
                    } else if (current.isTariffNotEquals(preview) && !current.isChangeDate(preview)) {
                        pu3.putErrorEx(errors, "Money", Pu3FieldNames.DTAR.getFieldName(),
                                Error.ERR_3209, current.getId(), current.getNameMonth());
                    }
                    preview = current;
                }
            }
        } catch (Exception e) {
            log.error("checkTariffs >>> Exception: {}", (Object) e.getMessage());
        }
    }

    private void checkVD41(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        // The days of VDs that must equal VD41 are compared against VD41 days. When VD63 and VD62
        // are both entered, VD62 days outside VD41 are added to the compared days.
        if (pu3.isCategoryForVD(eTypeActivity.VD41) && pu3.isEnterVD(eTypeActivity.VD41) && pu3.isAcceptableVDFor(eTypeActivity.VD41)) {
            Set<Integer> enterVDOthers = pu3.getEnterVDFor(pu3.getAcceptableVDFor(Pu3Constants.getListVDEqualDays(eTypeActivity.VD41)));
            if (!enterVDOthers.isEmpty()) {
                Days daysVD41 = pu3.getDaysVD(eTypeActivity.VD41);
                Days daysVDOthers;
                if (pu3.isEnterVD(eTypeActivity.VD63) && pu3.isEnterVD(eTypeActivity.VD62)) {
                    Days daysVD62 = DaysUtils.getDifference(pu3.getDaysVD(eTypeActivity.VD62), pu3.getDaysVD(eTypeActivity.VD41));
                    daysVDOthers = DaysUtils.getConcat(pu3.getDaysVD(enterVDOthers), daysVD62);
                } else {
                    daysVDOthers = pu3.getDaysVD(enterVDOthers);
                }
                // Days of the other VDs that are not covered by VD41 give ERR_3110. Only when
                // everything is covered do the sum-based rules below run.
                Days checkDays = DaysUtils.getDifference(daysVDOthers, daysVD41);
                if (!checkDays.isEmpty()) {
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3110, pu3.getId(),
                            eTypeActivity.getNameVD(enterVDOthers), "должны ", eTypeActivity.getNameVD(eTypeActivity.VD41));
                } else {
                    // Applies only when pays are positive, accruals are at least the pays, and the
                    // category is not K07.
                    if (pu3.getTotalSum().getPays().compareTo(BigDecimal.ZERO) > 0 && pu3.getTotalSum().getAccrueds().compareTo(pu3.getTotalSum().getPays()) >= 0 &&
                            !eCategoryCode.K07.getName().equals(pu3.getCategoryCode().getName())) {
                        // With equal accruals and pays and no non-zero VD41 indicator, VD41 days
                        // must match the others exactly, or ERR_3223 names the months. Otherwise
                        // identical day sets give ERR_3224.
                        if (pu3.getTotalSum().getAccrueds().compareTo(pu3.getTotalSum().getPays()) == 0 && pu3.getDaysVDForNotEqualIndicator(eTypeActivity.VD41, "0").isEmpty()) {
                            checkDays = DaysUtils.getNotEquals(daysVD41, daysVDOthers);
                            if (!checkDays.isEmpty()) {
                                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3223, pu3.getId(),
                                        eTypeActivity.getNameVD(eTypeActivity.VD41),
                                        Error.getNameMonths(checkDays.getMonths()),
                                        eTypeActivity.getNameVD(enterVDOthers),
                                        " и значение реквизита «Дополнительные сведения: показатель» равно нулю");
                            }
                        } else if (daysVD41.equals(daysVDOthers)) {
                            pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3224, pu3.getId(),
                                    eTypeActivity.getNameVD(enterVDOthers),
                                    eTypeActivity.getNameVD(eTypeActivity.VD41), " или показатель более нуля");
                        }
                    }
                }
            }
        }
    }

    private void checkVD49(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        if (pu3.isCategoryForVD(eTypeActivity.VD49) && pu3.isAcceptableVDFor(eTypeActivity.VD49)) {
            // With experience and both VD49 and VD62 entered, VD62 that is acceptable but does not
            // cross VD49 gives ERR_3104.
            if (!pu3.getExperience().isEmpty() && pu3.isEnterVDAll(eTypeActivity.VD49, eTypeActivity.VD62) &&
                    pu3.isAcceptableVDFor(eTypeActivity.VD62) &&
                    pu3.isNotCrossingVD(eTypeActivity.VD62, eTypeActivity.VD49)) {
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3104, pu3.getId());
            }
            // VD49 must be present exactly when non-zero payments with aid exist. A missing VD49
            // gives ERR_3234, and VD49 with only zero payments gives ERR_3235. Only when neither
            // applies are the VD49 days checked.
            boolean isEnterVD49 = pu3.isEnterVD(eTypeActivity.VD49);
            if (!isEnterVD49 && !pu3.getPayments().isEmpty() && !pu3.getMoney().getPaymentWithAidAllNotZero().isEmpty()) {
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3234, pu3.getId(), eTypeActivity.getNameVD(eTypeActivity.VD49));
            } else if (isEnterVD49 && !pu3.getPayments().isEmpty() && pu3.getMoney().getPaymentWithAidAllNotZero().isEmpty()) {
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3235, pu3.getId(), eTypeActivity.getNameVD(eTypeActivity.VD49));
            } else if (isEnterVD49) {
                ListDays daysVD49 = pu3.getListDaysVD(eTypeActivity.VD49);
                if (!daysVD49.isEmpty()) {
                    // Проверка наличия начислений в отчетном периоде в случае наличия записи с ВД49
                    // с датой начала работы, приходящейся на отчетный период.
                    if (!daysVD49.getDays(pu3.getYear()).isEmpty()
                            && !((TreeSet<Integer>) pu3.getMoney().getPaymentWithAidAllNotZero()).headSet(
                            daysVD49.getDays(pu3.getYear()).getMonths().stream().findFirst().orElse(null)).isEmpty()) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3236, pu3.getId(), eTypeActivity.getNameVD(eTypeActivity.VD49));
                    }
                    // Days of VDs allowed for VD49 categories, other than VD49, VD60 and VD62,
                    // must lie inside VD49 days. Otherwise ERR_3243 names the VDs whose days fall
                    // outside, and the rest of checkVD49 is skipped.
                    Set<Integer> enterVDOthers = TreeSetBuilder.getDifference(pu3.getEnterVDFor(eTypeActivity.VD49.getListForCategoryCodes()), eTypeActivity.getListNumber(eTypeActivity.VD49, eTypeActivity.VD60, eTypeActivity.VD62));
                    // все кроме  VD60, VD62, VD49
                    if (!enterVDOthers.isEmpty()) {
                        ListDays daysVDOthers = pu3.getListDaysVD(enterVDOthers);
                        ListDays checkDays = ListDays.getDifference(daysVDOthers, daysVD49);
                        Set<Integer> enterVD = pu3.getListVDCrossWithListDays(enterVDOthers, checkDays);
                        if (!checkDays.isEmpty()) {
                            pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3243, pu3.getId(),
                                    eTypeActivity.getNameVD(enterVD), eTypeActivity.VD49.getValue());
                            return;
                        }
                    }
                    enterVDOthers = pu3.getEnterVDFor(pu3.getAcceptableVDFor(Pu3Constants.getListVDEqualDays(eTypeActivity.VD49)));
                    if (!enterVDOthers.isEmpty()) {
                        // Years before 2014 are removed from both VD49 days and the compared days
                        // before any comparison, so older periods never cause a mismatch.
                        final int CHECK_YEAR = 2014;
                        final boolean isEnterForVd62 = pu3.isEnterVD(eTypeActivity.VD62);
                        ListDaysUtils.removeLessYear(daysVD49, CHECK_YEAR);
                        if (pu3.getTotalSum().getPays().compareTo(BigDecimal.ZERO) > 0 && pu3.getTotalSum().getAccrueds().compareTo(pu3.getTotalSum().getPays()) >= 0) {
                            // With equal accruals and pays, the other VDs must match VD49 days
                            // exactly. When VD62 is entered, its days are added and VD49 days need
                            // only be covered. A mismatch gives ERR_3238.
                            if (pu3.getTotalSum().getAccrueds().compareTo(pu3.getTotalSum().getPays()) == 0) {
                                ListDays daysVDOthers = pu3.getListDaysVD(enterVDOthers);
                                if (isEnterForVd62) {
                                    daysVDOthers = ListDays.getConcat(daysVDOthers,
                                            pu3.getListDaysVD(Collections.singleton(eTypeActivity.VD62.getNumber())));
                                }
                                ListDaysUtils.removeLessYear(daysVDOthers, CHECK_YEAR);
                                boolean isEmptyDifference = ListDays.getDifference(daysVD49, daysVDOthers).isEmpty();
                                if ((isEnterForVd62 ? !isEmptyDifference : !daysVD49.equals(daysVDOthers))) {
                                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3238, pu3.getId(),
                                            eTypeActivity.VD49.getValue(), eTypeActivity.getNameVD(enterVDOthers));
                                }
                            } else if (!eCategoryCode.K07.getName().equals(pu3.getCategoryCode().getName())) {
                                // For categories 3 and 11, a VD49 date and a VD63 or VD85 date
                                // later than today give ERR_3251, which quotes today's date.
                                if (pu3.isCategory(3, 11) && pu3.isMaxVdDateMoreCurrent(eTypeActivity.VD49.getNumber())
                                        && pu3.isMaxVdDateMoreCurrent(Arrays.asList(eTypeActivity.VD63.getNumber(),
                                        eTypeActivity.VD85.getNumber()))) {
                                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3251, pu3.getId(), eTypeActivity.getNameVD(eTypeActivity.VD63, eTypeActivity.VD85), DateUtils.getStringFromDate(LocalDate.now()));
                                }
                                // When accruals exceed pays and the category is not K07, VD49 days
                                // fully covered by the date-filtered other VDs, plus VD62 when
                                // entered, give ERR_3224.
                                ListDays daysVDOthers = pu3.getListDaysVDWithFilterArgsMoreDate(enterVDOthers,
                                        Arrays.asList(eTypeActivity.VD63.getNumber(), eTypeActivity.VD85.getNumber()), pu3.isCategory(3, 11));
                                if (isEnterForVd62) {
                                    daysVDOthers = ListDays.getConcat(daysVDOthers,
                                            pu3.getListDaysVD(Collections.singleton(eTypeActivity.VD62.getNumber())));
                                }
                                ListDaysUtils.removeLessYear(daysVDOthers, CHECK_YEAR);
                                boolean isEmptyDifference = ListDays.getDifference(daysVD49, daysVDOthers).isEmpty();
                                if (isEmptyDifference) {
                                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3224, pu3.getId(),
                                            eTypeActivity.getNameVD(enterVDOthers),
                                            eTypeActivity.getNameVD(eTypeActivity.VD49), "");
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private void checkVD85(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        if (pu3.isCategoryForVD(eTypeActivity.VD85) && pu3.isNotCategory(Pu3Constants.getListCodeNotTariffSoc()) && pu3.isAcceptableVDFor(eTypeActivity.VD85)) {
            Days daysVD = pu3.getDaysVD(eTypeActivity.VD85);
            Days daysTariff = pu3.getPaymentsDays().getDaysTariffSocial();
            TreeSet<Integer> monthsVDWithoutPay = TreeSetBuilder.getDifference(daysVD.getMonths(), pu3.getMoney().getPaysNotZero());
            Days daysVDNotTariffSoc = DaysUtils.getDifference(daysVD, daysTariff);
            Days daysVDinTariff = DaysUtils.getCrossing(daysVD, daysTariff);
            TreeSet<Integer> monthsTariffWithoutVD = TreeSetBuilder.getDifference(daysTariff.getMonths(), daysVDinTariff.getMonths());
            Set<Integer> monthsVDWithoutTariffInPays = TreeSetBuilder.getCrossing(pu3.getMoney().getPaysNotZero(), monthsTariffWithoutVD);
            if (!monthsVDWithoutPay.isEmpty()) {
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3109, pu3.getId(), eTypeActivity.VD85.getValue(), Error.getNameMonths(monthsVDWithoutPay));
            }
            if (!pu3.isCategoryForVD(eTypeActivity.VD49)){
                if (!daysVDNotTariffSoc.isEmpty()) { // Наличие в месяце тарифа отличного от соц.
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3112, pu3.getId(), eTypeActivity.VD85.getValue(), "");
                }
            }
            if (!monthsVDWithoutTariffInPays.isEmpty() && !daysTariff.isEmpty() && !pu3.getMoney().getPaysNotZero().isEmpty()) { // Отсутствует запись с ВД85 в месяце с социальным тарифом и уплатой
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3207, pu3.getId(), Error.getNameMonths(monthsVDWithoutTariffInPays), eTypeActivity.VD85.getValue());
            }
        }
    }

    private void checkVD87(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        if (pu3.isCategoryForVD(eTypeActivity.VD87) && pu3.isAcceptableVDFor(eTypeActivity.VD87)) {
            // Months where VD87 is the only VD are kept unless they have zero payments with aid,
            // or a non-zero payment with zero pays. Any month left that way gives ERR_3175.
            Days daysVD87 = pu3.getDaysVD(eTypeActivity.VD87);
            Set<Integer> monthsOnlyVD87 = pu3.getMonthsOnlyVD(eTypeActivity.VD87);
            Set<Integer> monthsOnlyVDWithoutZero = TreeSetBuilder.getDifference(monthsOnlyVD87, pu3.getMoney().getPaymentWithAidAllZero());
            Set<Integer> validSumsMonth = TreeSetBuilder.getCrossing(pu3.getMoney().getPaymentNotZero(), pu3.getMoney().getPaysZero());
            monthsOnlyVDWithoutZero = TreeSetBuilder.getDifference(monthsOnlyVDWithoutZero, validSumsMonth);
            // zero month without vd87
            Set<Integer> monthsZeroWithoutVD = filterZeroMonth(TreeSetBuilder.getDifference(
                    pu3.getMoney().getPaymentWithAidAllZero(), pu3.getMonthsVD(eTypeActivity.VD87)), pu3);
            if (((CollectionUtils.isNotEmpty(monthsOnlyVDWithoutZero) || CollectionUtils.isNotEmpty(monthsZeroWithoutVD))
                    && CollectionUtils.isNotEmpty(monthsOnlyVD87))) {
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3175, pu3.getId(),
                        Error.getNameMonths(monthsOnlyVDWithoutZero.isEmpty() ? monthsZeroWithoutVD : monthsOnlyVDWithoutZero),
                        eTypeActivity.getNameVD(eTypeActivity.VD87));
            }
            // VD87 months not shared with any VD other than VD50 and VD87. When this set is empty,
            // every VD87 month also carries another such VD.
            Set<Integer> monthWithoutPaysByVd = pu3.getMonthsVD(eTypeActivity.VD87);
            List<eTypeActivity> vdWithoutPay = Arrays.asList(eTypeActivity.VD50, eTypeActivity.VD87);
            eTypeActivity[] objects = pu3.getListVD().stream().filter(type -> !vdWithoutPay.contains(type))
                    .toArray((eTypeActivity[]::new));
            monthWithoutPaysByVd.removeAll(pu3.getMonthsVD(objects));
            Set<Integer> monthsVDWithNotZero = TreeSetBuilder.getCrossing(monthsOnlyVD87, pu3.getMoney().getPaymentWithAidAllNotZero());
            Set<Integer> notFullMonthsVD = daysVD87.getNotFullMonths();
            // VD87-only months with non-zero payments that are full VD87 months are reported.
            // ERR_3233 is also raised when zero-payment months exist and no VD87 month is free of
            // other VDs.
            Set<Integer> monthsVDWithNotZeroBad = TreeSetBuilder.getDifference(monthsVDWithNotZero, notFullMonthsVD);
            Set<Integer> monthsZero = filterZeroMonth(pu3.getMoney().getPaymentWithAidAllZero(), pu3);
            if ((!monthsZero.isEmpty() && monthWithoutPaysByVd.isEmpty()) || (!monthsVDWithNotZeroBad.isEmpty())) {
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3233, pu3.getId(),
                        Error.getNameMonths(monthsVDWithNotZeroBad.isEmpty() ? pu3.getMoney().getPaymentWithAidAllZero() : monthsVDWithNotZeroBad), eTypeActivity.VD87.getValue());
            }
            // For categories 14 and 18, a VD87 date after INACTION_END_DATE gives ERR_3254.
            if(pu3.isCategory(14, 18) && pu3.getMaxDateVD(eTypeActivity.VD87) != null && pu3.getMaxDateVD(eTypeActivity.VD87).isAfter(Constants.INACTION_END_DATE)){
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3254,
                        pu3.getId(), eTypeActivity.getNameVD(eTypeActivity.VD87), DateUtils.getStringFromDate(Constants.INACTION_END_DATE));
            }
        }
    }

    /**
     * Empties the given set in place for category 10 from 2025, which switches off the zero-month
     * conditions that use it. Other records get the set back unchanged.
     */
    private Set<Integer> filterZeroMonth(Set<Integer> monthsZero, PU3 pu3) {
        if(pu3.isCategory(10) && pu3.getYear() >= 2025) {
            monthsZero.clear();
        }
        return monthsZero;
    }

    private void checkPays(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        // The VDs that carry pay and are acceptable for this category. The checks run only once
        // pays have begun and the category takes one of these VDs.
        Set<Integer> listVD = pu3.getAcceptableVDFor(Pu3Constants.getListVDEnterPay());
        if (pu3.isBeginPays() && pu3.isCategoryForVD(listVD)) {
            Days daysVD = pu3.getDaysVD(listVD);
            // Non-zero pays with none of these VDs entered give ERR_3151 and end the method, so
            // the tariff checks below never run for such a record.
            if (pu3.getEnterVDFor(pu3.getAcceptableVDFor(Pu3Constants.getListVDEnterPay())).isEmpty() && !pu3.getMoney().getPaysNotZero().isEmpty()) {
                pu3.putError(errors, "Pu3", "", Error.ERR_3151, pu3.getCode().getName(),
                        pu3.getTypeDoc().toString(), "при наличии уплаты, ", eTypeActivity.getNameVDor(pu3.getAcceptableVDFor(Pu3Constants.getListVDEnterPay())));
                return;
            }
            // Outside VD49 categories, VD days falling on zero-pay days give ERR_3237. Only when
            // there are none are VD days without non-zero pays reported as ERR_3109.
            if (!pu3.isCategoryForVD(eTypeActivity.VD49)) {
                Set<Integer> monthsVDWithoutPay = DaysUtils.getDifference(daysVD, pu3.getPaymentsDays().getDaysPaysNotZero()).getMonths();
                Set<Integer> monthsVDWithZeroPay = DaysUtils.getCrossing(daysVD, pu3.getPaymentsDays().getDaysPaysZero()).getMonths();
                if (!monthsVDWithZeroPay.isEmpty()) {
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3237, pu3.getId(),
                            eTypeActivity.getNameVD(pu3.getEnterVDFor(listVD)), Error.getNameMonths(monthsVDWithZeroPay));
                } else if (!monthsVDWithoutPay.isEmpty()){
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3109, pu3.getId(),
                            eTypeActivity.getNameVD(pu3.getEnterVDFor(listVD)), Error.getNameMonths(monthsVDWithoutPay));
                }
            }
            // Set.remove takes an Object, so 85 is boxed and removes VD number 85 itself, not the
            // element at a position. VD85 then gets its own tariff rules below.
            listVD.remove(85);
            daysVD = pu3.getDaysVD(listVD);
            Days daysTariffSoc = pu3.getPaymentsDays().getDaysTariffSocial();
            Days daysTariffOthers = pu3.getPaymentsDays().getDaysTariffOthers();
            // The remaining VDs may not fall on social-tariff days, or ERR_3112 is raised. Outside
            // VD49 categories with experience, months with another tariff and pays but none of
            // these VDs give ERR_3207. Months with bad tariffs are excluded.
            Days daysVDinTariffSoc = DaysUtils.getCrossing(daysVD, daysTariffSoc);
            Days daysVDinTariffNotSoc = DaysUtils.getCrossing(daysVD, daysTariffOthers);
            Set<Integer> monthsTariffWithoutVD = TreeSetBuilder.getDifference(daysTariffOthers.getMonths(), daysVDinTariffNotSoc.getMonths(), pu3.getMonthsBadTariff());
            Set<Integer> monthsTariffWithoutVDInPays = TreeSetBuilder.getCrossing(pu3.getPaymentsDays().getPayOthers(), monthsTariffWithoutVD);
            if(!daysVDinTariffSoc.isEmpty()){ // Наличие в месяце социального тарифа
                pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3112, pu3.getId(), eTypeActivity.getNameVD(listVD), "не ");
            }
            if (!pu3.isCategoryForVD(eTypeActivity.VD49)){
                if(!monthsTariffWithoutVDInPays.isEmpty() && !pu3.getExperience().isEmpty()
						&& !daysTariffOthers.isEmpty() && !pu3.getPaymentsDays().getPayNotZero().isEmpty()){ // Отсутствует запись в месяце, выплаты в котором отражены в Месяц;значение реквизита «Начислено»;
					pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3207, pu3.getId(), Error.getNameMonths(monthsTariffWithoutVDInPays), eTypeActivity.getNameVD(listVD));
				}
            }
            // VD85
            if (pu3.isCategoryForVD(eTypeActivity.VD85) && pu3.isNotCategory(Pu3Constants.getListCodeNotTariffSoc()) && pu3.isAcceptableVDFor(eTypeActivity.VD85)) {
                daysVD = pu3.getDaysVD(eTypeActivity.VD85);
                Days daysVDNoTariff = DaysUtils.getDifference(daysVD, daysTariffSoc);
                Set<Integer> monthsVDinTariffNotSoc = DaysUtils.getCrossing(daysVD, daysTariffOthers).getMonths();
                daysVDinTariffSoc = DaysUtils.getCrossing(daysVD, daysTariffSoc);
                monthsTariffWithoutVD = TreeSetBuilder.getDifference(daysTariffSoc.getMonths(), daysVDinTariffSoc.getMonths(), pu3.getMonthsBadTariff());
                monthsTariffWithoutVDInPays = TreeSetBuilder.getCrossing(pu3.getPaymentsDays().getPaySocial(), monthsTariffWithoutVD);
                if (!monthsVDinTariffNotSoc.isEmpty()) {
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3108, pu3.getId(), eTypeActivity.VD85.getValue());
                }
                if (!pu3.isCategoryForVD(eTypeActivity.VD49)){
                    if (!daysVDNoTariff.isEmpty()) { // Наличие в месяце тарифа отличного от соц.
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3112, pu3.getId(), eTypeActivity.VD85.getValue(), "");
                    }
                    if (!monthsTariffWithoutVDInPays.isEmpty() && !daysTariffSoc.isEmpty() && !pu3.getPaymentsDays().getPayNotZero().isEmpty()) { // Отсутствует запись с ВД85 в месяце с социальным тарифом, выплаты в котором отражены
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3207, pu3.getId(), Error.getNameMonths(monthsTariffWithoutVDInPays), eTypeActivity.VD85.getValue());
                    }
                }
            }
        }
    }

    /**
     * Covers the checks not tied to one requisite. Sum rules need payments, the month and period
     * rules need experience, and the VD and social-field rules need either. A single exception is
     * logged and stops every rule after it, including the VD checks at the end.
     */
    private void checkAdditionalInformation(@NotNull Set<ValidationResult> errors, @NotNull PU3 pu3) {
        try {
            if (!pu3.getPayments().isEmpty()) {
                // From 2022, category 52 may not have zero payment2 months. Those months are named
                // in ERR_3190.
                if (pu3.getYear() > 2021 && pu3.isCategory(52) && !pu3.getMoney().getPayment2().getZero().isEmpty()) {
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3190, pu3.getId(),
                            pu3.getCode().getName(), Pu3FieldNames.VIP2.getNameRequisite(),
                            Error.getNameMonths(pu3.getMoney().getPayment2().getZero()), "более");
                }
                // For categories 20, 21, 50, 51 and 54 from YEAR_START_PAY, total pays must equal
                // total accruals. compareTo ignores scale, so 10.0 and 10.00 count as equal.
                if (pu3.isCategory(20, 21, 50, 51, 54) && pu3.getTotalSum().getPays().compareTo(pu3.getTotalSum().getAccrueds()) != 0 && pu3.isYearEqualOrAfter(Pu3Constants.YEAR_START_PAY)) {
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3198, pu3.getId(),
                            eCategoryCode.getNameCategory(20, 21, 50, 51, 54),
                            pu3.getTotalSum().getPays().toString(), pu3.getTotalSum().getAccrueds().toString());
                }
            }
            List<Experience> experienceList = pu3.getExperience();
            if (!experienceList.isEmpty()) {
                // A category 4 VD62 month needs VD52, and a category 5 VD62 month needs VD47 or
                // VD53. Each is checked only when the partner VD is acceptable, and a missing
                // partner gives ERR_3239.
                if (pu3.isCategory(4, 5) && pu3.isAcceptableVDFor(eTypeActivity.VD62)) { // Наличие в месяце КЗЛ = 4(5) записи с ВД 62 без записи с ВД 52(47, 53)
                    Set<Integer> tempSet = pu3.getMonthsVDWithoutVD(eTypeActivity.VD62, eTypeActivity.VD52);
                    if (pu3.isCategory(4) && !tempSet.isEmpty() && pu3.isAcceptableVDFor(eTypeActivity.VD52)) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3239, pu3.getId(), pu3.getCode().getName(), eTypeActivity.VD62.getValue(),
                                Error.getNameMonths(tempSet), eTypeActivity.VD52.getValue());
                    }
                    tempSet = pu3.getMonthsVDWithoutVD(eTypeActivity.VD62, eTypeActivity.VD47, eTypeActivity.VD53);
                    if (pu3.isCategory(5) && !tempSet.isEmpty() && pu3.isAcceptableVDFor(eTypeActivity.VD47, eTypeActivity.VD53)) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3239, pu3.getId(), pu3.getCode().getName(), eTypeActivity.VD62.getValue(),
                                Error.getNameMonths(tempSet), eTypeActivity.getNameVDor(eTypeActivity.VD47, eTypeActivity.VD53));
                    }
                }
                if (pu3.isCategory(1, 30) && pu3.isAcceptableVDFor(eTypeActivity.VD85)) { // Если ВД = 85 и Категория = 1 или 30
                    // In categories 1 and 30, full months where VD85 days meet LESS pay days give
                    // ERR_3129.
                    Set<Integer> tempSet = DaysUtils.getCrossing(pu3.getDaysVD(eTypeActivity.VD85), pu3.getDaysPays(ePayTypeValues.LESS)).getFullMonths();
                    if (!tempSet.isEmpty()) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3129, pu3.getId(), eTypeActivity.VD85.getValue(), eCategoryCode.getNameCategory(1, 30), Error.getNameMonths(tempSet));
                    }
                }
                if (pu3.isCategory(12, 13, 15, 16, 17, 19) && pu3.isAcceptableVDFor(eTypeActivity.VD50)) { // Полные месяцы с ВД50 и начислениями без других ВД
                    // Full VD50 months with money give ERR_3182 only when no other VD has a month
                    // in that set.
                    Set<Integer> tempSet = TreeSetBuilder.getCrossing(pu3.getFullMonthsVD(eTypeActivity.VD50), pu3.getMoney().getMonths());
                    if (!tempSet.isEmpty() && isOnlyChildVdCrossing(pu3, tempSet)) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3182, pu3.getId(), Error.getNameMonths(tempSet), eTypeActivity.VD50.getValue());
                    }
                }
                // VD05 may not be entered together with VD04 or VD06.
                if (pu3.isEnterVD(eTypeActivity.VD05) && pu3.isEnterVD(eTypeActivity.VD04, eTypeActivity.VD06)) {
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3206, pu3.getId(),
                            eTypeActivity.getNameVD(eTypeActivity.VD05), eTypeActivity.getNameVDor(pu3.getEnterVDFor(eTypeActivity.VD04, eTypeActivity.VD06)));
                }
                // Groups the experience rows by activity code so the duplicate-month checks can
                // find the VD84 and VD91 rows.
                final Map<eTypeActivity, List<Experience>> typeExperienceMap = experienceList.stream()
                        .collect(Collectors.groupingBy(Experience::getActivityCode));
                checkDuplicateMonthForVd(typeExperienceMap, eTypeActivity.VD84, pu3, errors);
                checkDuplicateMonthForVd(typeExperienceMap, eTypeActivity.VD91, pu3, errors);
                // Run last in this block. A parse error inside it is caught by this method and
                // skips the VD and social checks below.
                checkPeriodsVD(errors, pu3);
            }
            if (!pu3.getPayments().isEmpty() || !experienceList.isEmpty()) {
                checkVD41(errors, pu3);
                checkVD49(errors, pu3);
                checkVD87(errors, pu3);
                checkPays(errors, pu3);
                Set<Integer> tempMoney = pu3.getMoney().getSoc1().getNotZero();
                // Non-zero soc1 months in the listed categories need VD83 or VD89 when either is
                // acceptable. Which months count depends on the year, through getTempMoneyByYear.
                if (!tempMoney.isEmpty() && Pu3Constants.getListCodeEnterSoc().contains(pu3.getCategoryNumber())) {
                    Set<Integer> acceptableVD = pu3.getAcceptableVDFor(eTypeActivity.VD83, eTypeActivity.VD89);
                    if (!acceptableVD.isEmpty()) {
                        tempMoney = getTempMoneyByYear(pu3, tempMoney);
                        Set<Integer> tempSet = TreeSetBuilder.getDifference(tempMoney, pu3.getMonthsVD(eTypeActivity.VD83, eTypeActivity.VD89));
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3199,
                                    pu3.getId(), Pu3FieldNames.SOC1.getNameRequisite(), Error.getNameMonths(tempSet), eTypeActivity.getNameVDor(acceptableVD));
                        }
                    }
                }
                // The same coverage rule follows for soc2, soc3, payment3 and payment4. Each
                // field's non-zero months must have VD92, VD91, VD96 or VD94 respectively, when
                // that VD is acceptable for the category, and otherwise ERR_3199 is raised.
                tempMoney = pu3.getMoney().getSoc2().getNotZero();
                if (!tempMoney.isEmpty() && Pu3Constants.getListCodeEnterSoc2().contains(pu3.getCategoryNumber()) && pu3.isAcceptableVDFor(eTypeActivity.VD92)) {
                    Set<Integer> tempSet = TreeSetBuilder.getDifference(tempMoney, pu3.getMonthsVD(eTypeActivity.VD92));
                    if (!tempSet.isEmpty()) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3199,
                                pu3.getId(), Pu3FieldNames.SOC2.getNameRequisite(), Error.getNameMonths(tempSet), eTypeActivity.getNameVDor(eTypeActivity.VD92));
                    }
                }
                tempMoney = pu3.getMoney().getSoc3().getNotZero();
                if (!tempMoney.isEmpty() && Pu3Constants.getListCodeEnterSoc3().contains(pu3.getCategoryNumber()) && pu3.isAcceptableVDFor(eTypeActivity.VD91)) {
                    Set<Integer> tempSet = TreeSetBuilder.getDifference(tempMoney, pu3.getMonthsVD(eTypeActivity.VD91));
                    if (!tempSet.isEmpty()) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3199,
                                pu3.getId(), Pu3FieldNames.SOC3.getNameRequisite(), Error.getNameMonths(tempSet), eTypeActivity.getNameVDor(eTypeActivity.VD91));
                    }
                }
                tempMoney = pu3.getMoney().getPayment3().getNotZero();
                if (!tempMoney.isEmpty() && Pu3Constants.getListCodeEnterVip3or4or5().contains(pu3.getCategoryNumber()) && pu3.isAcceptableVDFor(eTypeActivity.VD96)) {
                    Set<Integer> tempSet = TreeSetBuilder.getDifference(tempMoney, pu3.getMonthsVD(eTypeActivity.VD96));
                    if (!tempSet.isEmpty()) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3199,
                                pu3.getId(), Pu3FieldNames.VIP3.getNameRequisite(), Error.getNameMonths(tempSet), eTypeActivity.getNameVD(eTypeActivity.VD96));
                    }
                }
                tempMoney = pu3.getMoney().getPayment4().getNotZero();
                if (!tempMoney.isEmpty() && Pu3Constants.getListCodeEnterVip3or4or5().contains(pu3.getCategoryNumber()) && pu3.isAcceptableVDFor(eTypeActivity.VD94)) {
                    Set<Integer> tempSet = TreeSetBuilder.getDifference(tempMoney, pu3.getMonthsVD(eTypeActivity.VD94));
                    if (!tempSet.isEmpty()) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3199,
                                pu3.getId(), Pu3FieldNames.VIP4.getNameRequisite(), Error.getNameMonths(tempSet), eTypeActivity.getNameVD(eTypeActivity.VD94));
                    }
                }
            }
        } catch (Exception e) {
            log.error("checkAdditionalInformation >>> Exception: {}", (Object) e.getMessage());
        }
    }

    private void checkDuplicateMonthForVd(Map<eTypeActivity, List<Experience>> typeExperienceMap, eTypeActivity vd,
                                          PU3 pu3, Set<ValidationResult> errors) {
        // Does nothing when the map has no rows for this VD.
        List<Experience> vdExpList = typeExperienceMap.get(vd);
        if (CollectionUtils.isNotEmpty(vdExpList)) {
            // Months from all rows of this VD are pooled, so a month repeated within a single row
            // counts as well. For example, rows with months [1, 2] and [2, 3] give {2}, which is
            // named in ERR_3145.
            List<Integer> monthList = vdExpList.stream()
                    .map(Experience::getMonths)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
            Set<Integer> duplicateMonth = monthList.stream()
                    .filter(i -> Collections.frequency(monthList, i) > 1)
                    .collect(Collectors.toSet());
            if (CollectionUtils.isNotEmpty(duplicateMonth)) {
                pu3.putErrorEx(errors, "pu3", "experience", Error.ERR_3145,
                        pu3.getId(), vd.getValue(), Error.getNameMonths(duplicateMonth));
            }
        }
    }

    /**
     * After SOC1_VALIDATION_YEAR every non-zero soc1 month is checked. In that year itself, only
     * months that also have non-zero accruals and zero pays are checked. Earlier years return an
     * empty set, so no error is possible.
     */
    private Set<Integer> getTempMoneyByYear(PU3 pu3, Set<Integer> tempMoney) {
        if (Pu3Constants.SOC1_VALIDATION_YEAR < pu3.getYear()) {
            return tempMoney;
        } else if (Pu3Constants.SOC1_VALIDATION_YEAR.equals(pu3.getYear())) {
            Set<Integer> notZeroVzn = pu3.getMoney().getAccrueds().getNotZero();
            Set<Integer> zeroPay = pu3.getMoney().getPaysZero();
            return TreeSetBuilder.getCrossing(tempMoney, notZeroVzn, zeroPay);
        }
        return new TreeSet<>();
    }

    /**
     * Removes VD50 from the set returned by getListVD. It then returns true when no remaining VD
     * has a month inside tempSet.
     */
    private static boolean isOnlyChildVdCrossing(PU3 pu3, Set<Integer> tempSet) {
        final Set<eTypeActivity> currentPuListVd = pu3.getListVD();
        currentPuListVd.remove(eTypeActivity.VD50);
        return currentPuListVd.stream()
                .noneMatch(type -> CollectionUtils.isNotEmpty(TreeSetBuilder.getCrossing(pu3.getMonthsVD(type), tempSet)));
    }

    private void checkPeriodsVD(Set<ValidationResult> errors, PU3 pu3) {
        if (pu3.isCategoryForVD(VD49) && pu3.isEnterVD(VD49)) {
            final List<Experience> experienceList = pu3.getExperiencesByVd(VD49);
            // An order date later than the latest VD49 end gives ERR_3227. A date string that does
            // not match the default formatter makes the parse throw, which
            // checkAdditionalInformation catches.
            if (!StringUtils.isBlank(pu3.getOrderDate())) {
                final LocalDate orderDate = LocalDate.parse(pu3.getOrderDate(), Constants.DEFAULT_DATE_TIME_FORMATTER);
                final LocalDate maxEnd = experienceList.stream()
                        .max(Comparator.comparing(Experience::getEndLocalDate))
                        .map(Experience::getEndLocalDate).orElse(null);
                if (orderDate != null && maxEnd != null && orderDate.isAfter(maxEnd)) {
                    pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3227, pu3.getId(),
                            DateUtils.getStringFromDate(orderDate), DateUtils.getStringFromDate(maxEnd), VD49.getValue());
                }
            }
            // Sorts the VD49 rows by start date in place and requires each period to start exactly
            // the day after the previous one ends. For example, an end of 2023-03-31 followed by a
            // start of 2023-04-01 passes, while a start of 2023-04-05 gives ERR_3123. One error is
            // raised per gap or overlap.
            if (experienceList.size() > 1) {
                experienceList.sort(Comparator.comparing(Experience::getStartLocalDate));
                Experience preview = null;
                for (Experience current : experienceList) {
                    if (preview != null && ChronoUnit.DAYS.between(preview.getEndLocalDate(), current.getStartLocalDate()) != 1) {
                        pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3123, pu3.getId(), VD49.getValue());
                    }
                    preview = current;
                }
            }
        }
        // For categories 3 and 11, when isEnterVD accepts VD49 and VD86, each of the two VDs is
        // checked separately for having more than one period.
        if (pu3.isCategory(3, 11) && pu3.isEnterVD(VD49, VD86)) {
            checkLongPeriod(errors, pu3, VD49);
            checkLongPeriod(errors, pu3, VD86);
        }
    }

    private void checkLongPeriod(Set<ValidationResult> errors, PU3 pu3, eTypeActivity vd) {
        // Counts every experience row with this activity code. Any count above one gives ERR_3248,
        // whether or not the periods touch.
        final List<Experience> vdExperiences = pu3.getExperience().stream()
                .filter(experience -> vd.equals(experience.getActivityCode())).collect(Collectors.toList());
        if (vdExperiences.size() > 1) {
            pu3.putErrorEx(errors, "Pu3", "", Error.ERR_3248, pu3.getId(), vd.getValue());
        }
    }

}
