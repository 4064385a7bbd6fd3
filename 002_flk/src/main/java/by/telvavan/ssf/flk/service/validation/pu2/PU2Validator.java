/*
 * Checks PU2 packages, which hold each insured person's hire and dismissal blocks (section 1) and
 * the position and qualification entries under position codes (section 2). It returns error sets
 * keyed by record. The byte-array entry points first check the file name or the package header,
 * then import the package through ImportService. Each record then goes through validatePU2.
 * validatePU2 runs node checks and name and number checks, builds employment spans from section 1,
 * and calls validateSection1. For periods from the third quarter of 2019 on, it also calls
 * validateSection2, which calls validateSection2_2 for positions and validateSection2_3 for
 * qualifications. Every check appends to one result set passed down the chain. Directory data
 * comes from the DirectoryInstance singleton, and OKIG codes are filtered per quarter by
 * getSortedOkig.
 */
package by.telvavan.ssf.flk.service.validation.pu2;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.constants.DerivationCodes;
import by.telvavan.ssf.flk.constants.DerivativeProfessionsCodes;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.constants.Pu2FieldNames;
import by.telvavan.ssf.flk.mapper.pu2.SecondPuDataMapper;
import by.telvavan.ssf.flk.mapper.pu2.impl.SecondPuDataMapperImpl;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.directory.DimissCause;
import by.telvavan.ssf.flk.models.directory.OkigCodes;
import by.telvavan.ssf.flk.models.directory.OkigDirectory;
import by.telvavan.ssf.flk.models.directory.Rank;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu2.DimissalInfo;
import by.telvavan.ssf.flk.models.pack.pu2.HireDismissInfo;
import by.telvavan.ssf.flk.models.pack.pu2.HireInfo;
import by.telvavan.ssf.flk.models.pack.pu2.PU2;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2Position;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2Qualification;
import by.telvavan.ssf.flk.models.pack.pu2.PositionOrderInfo;
import by.telvavan.ssf.flk.models.pack.pu2.QualificationCategory;
import by.telvavan.ssf.flk.service.DirectoryInstance;
import by.telvavan.ssf.flk.service.imports.impl.ImportService;
import by.telvavan.ssf.flk.service.validation.DateValidationService;
import by.telvavan.ssf.flk.service.validation.ValidationService;
import by.telvavan.ssf.flk.service.validation.node.Pu2ValidateNodeService;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.Error.*;

/**
 * Instance fields are final and only hold collaborators. Results live in local sets and maps that
 * are passed down the call chain.
 */
public class PU2Validator {

    private static final Logger log = LoggerFactory.getLogger(PU2Validator.class);
    /**
     * validatePU2 uses this to run structural checks on the JsonNode form of each record before
     * any field rules.
     */
    private final Pu2ValidateNodeService validateNodeService = new Pu2ValidateNodeService();
    /**
     * Maps a PU2 record into the form that getNode turns into a JSON tree.
     */
    private static final SecondPuDataMapper PU2_MAPPER = new SecondPuDataMapperImpl();
    /**
     * Shared static mapper. In this class only getNode uses it, through convertValue, to build the
     * tree that the node validator reads.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    /**
     * The only part-time job codes accepted on section 2.2 positions. They are compared after
     * trimming, so " 01" passes.
     */
    private static final List<String> LABOR_ACTIVITY_CODES = Arrays.asList("01", "02", "03", "04");
    /**
     * Prefixes of worker position codes that may carry a work class. A worker qualification with a
     * work class under any other code gets PU2_S2_3_WRONG_DRIVERS_CODE.
     */
    private static final List<String> DRIVERS_CODE = Arrays.asList("8322-001", "8331-001", "8332-001");
    /**
     * Work class values allowed for the codes in DRIVERS_CODE. They must match exactly, with no
     * trimming.
     */
    private static final List<String> DRIVERS_CLASS = Arrays.asList("1", "2", "3");
    private final ImportService importService = ImportService.getInstance();

    /**
     * Each word starts with a space, so it only matches after a space in an upper-cased name. A
     * name that begins with one of these words does not match. Both validateNamePosition and
     * isNamePositionContainErrorWord use this list.
     */
    private static final List<String> ERROR_NAME_POSITION = Arrays.asList(" РАЗРЯД", " РАЗРЯДА", " РАЗРЯДОМ", " КАТЕГОРИЯ", " КАТЕГОРИИ", " КАТЕГОРИЕЙ", " СТАВКА", " СТАВКИ", " СТАВКОЙ");

    /**
     * The file name is checked first, and any non-empty result is returned unchanged without
     * reading the data. Import failures become a single message keyed by the file name. Otherwise
     * validateExternal produces the messages.
     */
    public Map<Object, Set<String>> validate(byte[] data, String name) {
        Map<Object, Set<String>> result = ValidationService.validateFileName(name);
        if (CollectionUtils.isNotEmpty(result.entrySet())) {
            return result;
        }
        AbstractPackage<PU2> aPackage;
        try {
            aPackage = importService.importPackage(PackageType.SECOND_PU, data, name, true);
        } catch (Exception e) {
            // Failures from unknown JSON properties get a dedicated message. Any other failure
            // appends the exception message to a generic structure error.
            if (e.getMessage().startsWith("Unrecognized field")) {
                return Collections.singletonMap(name, Collections.singleton("Нарушена структура файла (присутствуют несуществующие поля). Обновите программу \"Ввод ДПУ\" и сформируйте пачку повторно в новом формате."));
            } else {
                return Collections.singletonMap(name, Collections.singleton("Нарушена структура файла.\n" + e.getMessage()));
            }
        }
        // This path skips the duplicate insurance number check that validate(AbstractPackage)
        // performs.
        return validateExternal(aPackage);
    }

    /**
     * Returns errors keyed by record id, or by toString when the id is null. Records without
     * errors are left out. A package with no records gets PU2_NO_DATA under key 0 unless it is a
     * cancel package. Any exception is logged and rethrown, so the rest of the package is not
     * checked.
     */
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<PU2> secondPuPack) {
        Map<Object, Set<ValidationResult>> result = new HashMap<>();

        if (!secondPuPack.getData().isEmpty()) {
            for (PU2 pu2 : secondPuPack.getData()) {
                try {
                    // Duplicates are counted over the whole package, ignoring case, so "ab1" and
                    // "AB1" flag each other. Such a record gets only the duplicate error, keyed by
                    // getId(), and none of its other rules run. Blank numbers never count as
                    // duplicates.
                    if (StringUtils.isNotBlank(pu2.getInsuranceNumber()) && (secondPuPack.getData().stream().filter(f -> pu2.getInsuranceNumber().equalsIgnoreCase(f.getInsuranceNumber())).count() > 1)) {
                        ValidationResult secondPuValidationResult = new ValidationResult(Error.COMMON_INSURANCE_NUMBER_IS_DUPLICATE, pu2.getId());
                        result.put(pu2.getId(), Collections.singleton(secondPuValidationResult));
                        continue;
                    }
                    Set<ValidationResult> errors = validatePU2(pu2, secondPuPack);

                    if (CollectionUtils.isNotEmpty(errors)) {
                        // Without an id, the record's toString becomes its key in the result.
                        if (pu2.getId()!=null) {
                            result.put(pu2.getId(), errors);
                        } else {
                            result.put(pu2.toString(), errors);
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw e;
                }
            }
        } else {
            // Cancel packages may be empty without any error.
            if (secondPuPack.getPackageSubtype()!=PackageSubtype.CANCEL){
                result.put(0, Collections.singleton(new ValidationResult(Error.PU2_NO_DATA, 0)));
            }
        }

        return result;
    }

    /**
     * Collects every error for one record. Personal data errors use index 0. The order matters:
     * validatePU2 can stop early with PU2_NO_DATA before the spans are built or any section is
     * checked.
     */
    private Set<ValidationResult> validatePU2(PU2 pu2, AbstractPackage<PU2> pu2Pack) {
        Set<ValidationResult> pu2Result = new HashSet<>();

        // The node check writes into the same set as the field rules that follow.
        validateNodeService.validateNode(getNode(pu2), pu2Result, "pu2");

        // First and last names are required and must pass isNotValidName. A blank middle name is
        // accepted, and a non-blank one is checked the same way.
        if (StringUtils.isBlank(pu2.getFirstName())) {
            pu2Result.add(new ValidationResult(PU2_INSURANCE_FIRST_NAME_IS_EMPTY, 0));
        } else if (StringDpuUtils.isNotValidName(pu2.getFirstName())){
            pu2Result.add(new ValidationResult(PU2_INSURANCE_FIRST_NAME_IS_WRONG, 0));
        }
        if (StringUtils.isBlank(pu2.getLastName())) {
            pu2Result.add(new ValidationResult(PU2_INSURANCE_LAST_NAME_IS_EMPTY, 0));
        } else if (StringDpuUtils.isNotValidName(pu2.getLastName())){
            pu2Result.add(new ValidationResult(PU2_INSURANCE_LAST_NAME_IS_WRONG, 0));
        }
        if (StringUtils.isNotBlank(pu2.getMiddleName()) && StringDpuUtils.isNotValidName(pu2.getMiddleName())) {
            pu2Result.add(new ValidationResult(PU2_INSURANCE_MIDDLE_NAME_IS_WRONG, 0));
        }
        // A blank number is reported as empty. Only a non-blank number goes through the
        // isNotValidCln format check.
        if (StringUtils.isBlank(pu2.getInsuranceNumber())){
            pu2Result.add(new ValidationResult(PU2_INSURANCE_NUMBER_IS_EMPTY, 0));
        } else if (StringDpuUtils.isNotValidCln(pu2.getInsuranceNumber())) {
            pu2Result.add(new ValidationResult(PU2_INSURANCE_NUMBER_IS_WRONG, 0));
        }
        // Outside cancel packages, a record with all four lists empty gets PU2_NO_DATA and returns
        // at once. Cancel packages continue to the section checks even when empty.
        if (pu2Pack.getPackageSubtype()!=PackageSubtype.CANCEL && CollectionUtils.isEmpty(pu2.getHireDismissInfo()) && CollectionUtils.isEmpty(pu2.getPositionOrderInfo())
                && CollectionUtils.isEmpty(pu2.getPartTimeInfo()) && CollectionUtils.isEmpty(pu2.getPu2R2List())) {
            pu2Result.add(new ValidationResult(PU2_NO_DATA, 0));
            return pu2Result;
        }
        // startDate and endDate are parallel lists with one span per section-1 block, in order. A
        // missing or unparseable hire date becomes 2000-01-01 and a missing dismissal date becomes
        // 2050-12-31, so an open block covers everything from its hire date on. Sections 2.2 and
        // 2.3 check position and qualification dates against these spans.
        List<LocalDate> startDate = new ArrayList<>();
        List<LocalDate> endDate = new ArrayList<>();
        if (!pu2.getHireDismissInfo().isEmpty()) {
            pu2.getHireDismissInfo().forEach(hireDismissInfo -> {
                LocalDate time = StringDpuUtils.getLocalDateOrNull(hireDismissInfo.getHireInfo().getEmploymentDate());
                startDate.add(time != null ? time : LocalDate.of(2000, 1, 1));
                LocalDate dismiss = StringDpuUtils.getLocalDateOrNull(hireDismissInfo.getDimissalInfo().getDismissDate());
                endDate.add(dismiss != null ? dismiss : LocalDate.of(2050, 12, 31));
            });
        }
        // Section 1 runs for every reporting period. Section 2 depends on the gate below.
        validateSection1(pu2Pack, pu2, pu2Result);
        // Section 2 rules apply from the third quarter of 2019. For example, year 2019 with
        // quarter 2 skips them. Section-2 data in such a package gets
        // PU2_S2_DATA_BEFORE_NEW_VERSION instead.
        if ((pu2Pack.getYear() == 2019 && pu2Pack.getQuarter() > 2)
                || pu2Pack.getYear() > 2019) {
            validateSection2(pu2Pack, pu2, startDate, endDate, pu2Result);
        } else if (!pu2.getPu2R2List().isEmpty()) {
            pu2Result.add(new ValidationResult(PU2_S2_DATA_BEFORE_NEW_VERSION, 0));
        }
        return pu2Result;
    }

    /**
     * Builds the tree that validateNodeService checks, by mapping the record and converting the
     * result with the shared mapper.
     */
    private static JsonNode getNode(PU2 pu2) {
        return OBJECT_MAPPER.convertValue(PU2_MAPPER.map(pu2), JsonNode.class);
    }

    /**
     * Checks each hire and dismissal block i in list order, reporting errors at index i.
     * isPrevDimissdateEmpty carries across iterations. The all-blank case at PU2_S1_NO_DATA
     * returns from the whole method, so blocks after that one are not checked.
     */
    private void validateSection1(AbstractPackage<PU2> secondPuPack, PU2 pu2, Set<ValidationResult> result) {
        if (CollectionUtils.isNotEmpty(pu2.getHireDismissInfo())) {
            // Assigned only in 2018 packages when the dismissal-fields check does not fire. It is
            // read for later blocks that have both dates, and keeps the value from the last
            // iteration that assigned it.
            boolean isPrevDimissdateEmpty = false;
            for (int i = 0; i < pu2.getHireDismissInfo().size(); i++) {
                HireDismissInfo hireDismissInfo = pu2.getHireDismissInfo().get(i);
                HireInfo hireInfo = hireDismissInfo.getHireInfo();

                // Each date string is first reported if malformed, then parsed to a Date or null.
                // Later checks therefore treat a malformed date as absent rather than failing on
                // it.
                String orderDate = hireInfo.getOrderDate();
                DateValidationService.validateForIncorrectDate(result, orderDate, pu2.getId(), Pu2FieldNames.DFR1.getNameField());
                Date hireInfoOrderDate = StringDpuUtils.getDateOrNull(orderDate);
                String employmentDate = hireInfo.getEmploymentDate();
                DateValidationService.validateForIncorrectDate(result, employmentDate, pu2.getId(), Pu2FieldNames.DPR11.getNameField());
                Date hireInfoEmploymentDate = StringDpuUtils.getDateOrNull(employmentDate);

                // The hire fields (employment date, order date, order number) are used as text for
                // the all-blank test and, from the third quarter of 2019, for the partly-filled
                // test.
                List<String>hireFields = Arrays.asList(StringDpuUtils.getOrEmpty(hireInfoEmploymentDate),
                        StringDpuUtils.getOrEmpty(hireInfoOrderDate),
                        hireInfo.getOrderNumber());

                DimissalInfo dimissalInfo = hireDismissInfo.getDimissalInfo();

                String infoOrderDate = dimissalInfo.getOrderDate();
                DateValidationService.validateForIncorrectDate(result, infoOrderDate, pu2.getId(), Pu2FieldNames.DTO1.getNameField());
                Date dimissalInfoOrderDate = StringDpuUtils.getDateOrNull(infoOrderDate);
                String dismissDate = dimissalInfo.getDismissDate();
                DateValidationService.validateForIncorrectDate(result, dismissDate, pu2.getId(), Pu2FieldNames.DPR12.getNameField());
                Date dimissalInfoDismissDate = StringDpuUtils.getDateOrNull(dismissDate);

                // Only the first directory entry with the same code whose dates make
                // dismissCauseDateNoRangeDirectoryDate true for the dismiss date is used, since
                // anyMatch stops there. That entry's period goes into the message, with the end
                // 01.01.4700 shown as "по н.в". The AtomicReference lets the lambda hand the text
                // out.
                if (StringUtils.isNotBlank(dimissalInfo.getDismissGroundsCode()) && dimissalInfoDismissDate != null) {
                    AtomicReference<String> str = new AtomicReference<>();
                    List<DimissCause> dimissCauseList = DirectoryInstance.getInstance().getDismissCauses();
                    if (dimissCauseList.stream().anyMatch(dimissCause -> {
                        if (dimissCause.getCode().equals(dimissalInfo.getDismissGroundsCode()) && StringDpuUtils.dismissCauseDateNoRangeDirectoryDate(dimissalInfoDismissDate, dimissCause.getStartDate(), dimissCause.getEndDate())) {
                            str.set(dimissCause.getStartDate() + "-" + ((dimissCause.getEndDate().equals("01.01.4700") ? "по н.в" : dimissCause.getEndDate())));
                            return true;
                        } else {
                            return false;
                        }
                    })) {
                        result.add(new ValidationResult(PU2_S1_NEW_DISMISSAL_GROUND_CODE, i, StringDpuUtils.dateToString(dimissalInfoDismissDate), str.get()));
                    }
                }
                List<String> dimissalInfoFields = Arrays.asList(StringDpuUtils.getOrEmpty(dimissalInfoDismissDate),
                        dimissalInfo.getDismissGroundsCode(),
                        StringDpuUtils.getOrEmpty(dimissalInfoOrderDate),
                        dimissalInfo.getOrderNumber());
                // Order dates may not be later than the current moment. Hire and dismissal dates
                // get the 31-day allowance below instead.
                if (hireInfoOrderDate != null && hireInfoOrderDate.compareTo(new Date()) > 0) {
                    result.add(new ValidationResult(PU2_S1_HIRE_ORDER_DATE_GREATER_TODAY, i,
                            StringDpuUtils.dateToString(hireInfoOrderDate)));
                }
                // The limit is the current moment plus 31 days. An employment date 31 days ahead
                // (at midnight) still passes, and one 32 days ahead is flagged.
                Date maxDate = DateUtils.addDays(new Date(), 31);
                if (hireInfoEmploymentDate != null && hireInfoEmploymentDate.compareTo(maxDate) > 0) {
                    result.add(new ValidationResult(PU2_S1_HIRE_DATE_GREATER_TODAY, i,
                            StringDpuUtils.dateToString(hireInfoEmploymentDate)));
                }
                if (dimissalInfoDismissDate != null && dimissalInfoDismissDate.compareTo(maxDate) > 0) {
                    result.add(new ValidationResult(PU2_S1_DISMISS_DATE_GREATER_TODAY, i,
                            StringDpuUtils.dateToString(dimissalInfoDismissDate)));
                }
                if (dimissalInfoOrderDate != null && dimissalInfoOrderDate.compareTo(new Date()) > 0) {
                    result.add(new ValidationResult(PU2_S1_DISMISS_ORDER_DATE_GREATER_TODAY, i,
                            StringDpuUtils.dateToString(dimissalInfoOrderDate)));
                }
                // Section-1 grounds codes are matched only against directory codes that contain a
                // dot. A code without a dot can never match and is always flagged here.
                if (StringUtils.isNotBlank(dimissalInfo.getDismissGroundsCode()) &&
                        DirectoryInstance.getInstance().getDismissCauses().stream()
                                .filter(Objects::nonNull)
                                .filter(dimissCause -> dimissCause.getCode().contains("."))
                                .noneMatch(dimissCause -> dimissCause.getCode().equals(dimissalInfo.getDismissGroundsCode()))) {

                    result.add(new ValidationResult(PU2_S1_DISMISS_GROUNDS_CODE, i));
                }
                // A block with every hire and dismissal field blank gets PU2_S1_NO_DATA. The
                // return here ends the whole method, not just this block.
                if (dimissalInfoFields.stream().allMatch(StringUtils::isBlank)
                        && hireFields.stream().allMatch(StringUtils::isBlank)) {
                    result.add(new ValidationResult(PU2_S1_NO_DATA, i));
                    return;
                }
                // Before the third quarter of 2019 only the two dates may be filled. Any order
                // date or number, labor activity code or grounds code gets
                // PU2_S1_DATA_BEFORE_NEW_VERSION.
                if ((secondPuPack.getYear() == 2019 && secondPuPack.getQuarter() < 3) || (secondPuPack.getYear() < 2019)) {
                    if (hireInfoOrderDate != null
                            || StringUtils.isNotBlank(hireInfo.getOrderNumber())
                            || StringUtils.isNotBlank(hireInfo.getLaborActivityCode())
                            || dimissalInfoOrderDate != null
                            || StringUtils.isNotBlank(dimissalInfo.getDismissGroundsCode())
                            || StringUtils.isNotBlank(dimissalInfo.getOrderNumber())) {
                        result.add(new ValidationResult(PU2_S1_DATA_BEFORE_NEW_VERSION, i));
                    }
                }
                // For the overlap test, a missing hire date is replaced by the first day of the
                // reporting quarter and a missing dismissal date by its last day. For quarter 2
                // these are day 1 of month 4 and the last day of month 6.
                Date valueOrStartPeriod = getValueOrStartPeriod(secondPuPack, hireDismissInfo.getHireInfo().getEmploymentDate());
                Date valueOrEndPeriod = getValueOrEndPeriod(secondPuPack, hireDismissInfo.getDimissalInfo().getDismissDate());

                int finalI = i;

                // Every other block is compared by equals, so blocks equal to this one never flag
                // it. Each overlapping pair is reported at both indices, because each block takes
                // a turn as the outer one.
                pu2.getHireDismissInfo().forEach(hireDismissInfoOld -> {
                    if (!hireDismissInfo.equals(hireDismissInfoOld)) {
                        if (StringDpuUtils.isOverLapped(
                                getValueOrStartPeriod(secondPuPack, hireDismissInfoOld.getHireInfo().getEmploymentDate()),
                                getValueOrEndPeriod(secondPuPack, hireDismissInfoOld.getDimissalInfo().getDismissDate()),
                                valueOrStartPeriod,
                                valueOrEndPeriod)) {
                            result.add(new ValidationResult(PU2_S1_CROSS_SENIORITY, finalI));
                        }
                    }
                });
                // Up to 2017, a block with neither date gets its own error. Otherwise, from the
                // third quarter of 2019, hire fields that are partly filled need all three.
                if (secondPuPack.getYear() <= 2017 && hireInfoEmploymentDate == null && dimissalInfoDismissDate == null) {
                    result.add(new ValidationResult(PU2_S1_NO_HIRE_AND_DISMISS_DATE, i));
                } else {
                    if ((secondPuPack.getYear() > 2019 || (secondPuPack.getYear() == 2019 && secondPuPack.getQuarter() >= 3))) {
                        if (hireFields.stream().anyMatch(StringUtils::isNotBlank) && hireFields.stream().anyMatch(StringUtils::isBlank)) {
                            result.add(new ValidationResult(PU2_S1_HIRE_ALL_FIELDS_REQUIRED, i));
                        }
                    }
                }
                // Positions from all section-2 entries are pooled, so the cross-checks below
                // compare this block with every position of the person.
                List<PU2R2> pu2R2List = pu2.getPu2R2List();
                List<PU2R2Position> pu2R2Positions = new ArrayList<>();
                pu2R2List.forEach(pu2R2 -> pu2R2Positions.addAll(pu2R2.getPu2R2Position()));
                int finalI1 = i;
                if (secondPuPack.getYear() > 2019 || (secondPuPack.getYear() == 2019 && secondPuPack.getQuarter() >= 3)) {
                    validateEmploymentDate(result, hireInfo, pu2R2Positions, finalI1);
                    if (!pu2R2List.isEmpty()) {
                        // The conditions inside use the pooled positions and the whole list rather
                        // than the current entry. Each entry that has positions repeats the same
                        // test.
                        pu2R2List.forEach(pu2R2 -> {
                            if (!pu2R2.getPu2R2Position().isEmpty()) {
                                // When a block has both dates, some position must carry exactly
                                // the same dismissal date string. Otherwise
                                // PU2_S2_2_CROSS_R1_EMPTY_DISMISS_DATE is added.
                                if (hireInfoEmploymentDate != null && dimissalInfoDismissDate != null &&
                                        pu2R2Positions.stream().noneMatch(pu2R2Position -> pu2R2Position.getDimissalInfo().getDismissDate() != null && pu2R2Position.getDimissalInfo().getDismissDate().equals(dismissDate))) {
                                    result.add(new ValidationResult(PU2_S2_2_CROSS_R1_EMPTY_DISMISS_DATE, finalI1, StringDpuUtils.dateToString(dimissalInfoDismissDate)));
                                }
                                // Consider a position in an entry whose part-time code is set and
                                // not "2". If it started on or after this block's hire date (any
                                // start when that date is missing) and ended on or before its
                                // dismissal date, some position must share this dismissal date.
                                // That position's grounds code must also equal the block's code,
                                // or both must be null.
                                if (dimissalInfoDismissDate != null && pu2R2List.stream()
                                        .anyMatch(otherPu2R2 -> otherPu2R2.getPartTimeCode() != null
                                                && !"2".equals(otherPu2R2.getPartTimeCode())
                                                && otherPu2R2.getPu2R2Position().stream().anyMatch(pu2R2Position -> {
                                            Date employmentDate1 = StringDpuUtils.getDateOrNull(pu2R2Position.getHireInfo().getEmploymentDate());
                                            Date dismissDate1 = StringDpuUtils.getDateOrNull(pu2R2Position.getDimissalInfo().getDismissDate());
                                            return (hireInfoEmploymentDate == null || (employmentDate1 != null && employmentDate1.compareTo(hireInfoEmploymentDate) >= 0)) && dismissDate1 != null && dismissDate1.compareTo(dimissalInfoDismissDate) <= 0;
                                        }))
                                        &&
                                        pu2R2List.stream().noneMatch(
                                                it -> it.getPu2R2Position().stream().anyMatch(
                                                        pu2R2Position -> {
                                                            Date dismissDate1 = StringDpuUtils.getDateOrNull(pu2R2Position.getDimissalInfo().getDismissDate());
                                                            return dismissDate1 != null && dismissDate1.compareTo(dimissalInfoDismissDate) == 0
                                                                    && (dimissalInfo.getDismissGroundsCode() == null && pu2R2Position.getDimissalInfo().getDismissGroundsCode() == null
                                                                    || dimissalInfo.getDismissGroundsCode() != null
                                                                    && dimissalInfo.getDismissGroundsCode().equals(pu2R2Position.getDimissalInfo().getDismissGroundsCode()));
                                                        }
                                                )
                                        )
                                ) {
                                    result.add(new ValidationResult(PU2_S1_POSITION_DISM_DATE_REQUIRED, finalI1, StringDpuUtils.dateToString(dimissalInfoDismissDate), dimissalInfo.getDismissGroundsCode()));
                                }
                            }
                        });
                    }
                }
                // 1 - hire date after dismissal, 2 - qualification date after dismissal, 3 - both
                int res = 0;
                // Holds indices of position orders whose hire or qualification assignment date is
                // later than this block's dismissal date. The same index is stored once even when
                // both dates are late.
                Set<Integer> wrongPoIdxList = new HashSet<>();
                if ((secondPuPack.getYear() > 2019 || (secondPuPack.getYear() == 2019 && secondPuPack.getQuarter() >= 3)) && dimissalInfoDismissDate != null) {
                    for (int poIdx = 0; poIdx < pu2.getPositionOrderInfo().size(); poIdx++) {
                        PositionOrderInfo positionOrderInfo = pu2.getPositionOrderInfo().get(poIdx);
                        Date employmentDate1 = StringDpuUtils.getDateOrNull(positionOrderInfo.getHireInfo().getEmploymentDate());
                        if (employmentDate1 != null && employmentDate1.compareTo(dimissalInfoDismissDate) > 0) {
                            wrongPoIdxList.add(poIdx);
                            res = (res == 1 || res == 0) ? 1 : 3;
                        }
                        Date assignmentDate = StringDpuUtils.getDateOrNull(positionOrderInfo.getQualificationCategory().getAssignmentDate());
                        if (assignmentDate != null && assignmentDate.compareTo(dimissalInfoDismissDate) > 0) {
                            res = (res == 2 || res == 0) ? 2 : 3;
                            wrongPoIdxList.add(poIdx);
                        }
                    }
                }
                // Any block whose hire date is on or after this dismissal date clears res, so
                // nothing is reported. This includes this block when it is hired and dismissed on
                // the same day.
                if (pu2.getHireDismissInfo().stream().map(HireDismissInfo::getHireInfo)
                        .map(HireInfo::getEmploymentDate)
                        .map(StringDpuUtils::getDateOrNull)
                        .anyMatch(employmentDate1 -> employmentDate1 != null
                                && dimissalInfoDismissDate != null
                                && employmentDate1.compareTo(dimissalInfoDismissDate) >= 0)) res = 0;

                // With res 3 every collected index gets both errors, even an index that was late
                // only for hire or only for assignment.
                if (res == 2) {
                    for (Integer wrongPoIdx : wrongPoIdxList) {
                        result.add(new ValidationResult(PU2_S2_QUALIFICATION_DATE_AFTER_OR_EQUAL_DISMISS_DATE, wrongPoIdx));
                    }
                } else if (res == 1) {
                    for (Integer wrongPoIdx : wrongPoIdxList) {
                        result.add(new ValidationResult(PU2_S2_HIRE_DATE_AFTER_OR_EQUAL_DISMISS_DATE, wrongPoIdx));
                    }
                } else if (res > 2) {
                    for (Integer wrongPoIdx : wrongPoIdxList) {
                        result.add(new ValidationResult(PU2_S2_QUALIFICATION_DATE_AFTER_OR_EQUAL_DISMISS_DATE, wrongPoIdx));
                        result.add(new ValidationResult(PU2_S2_HIRE_DATE_AFTER_OR_EQUAL_DISMISS_DATE, wrongPoIdx));
                    }
                }
                // From the third quarter of 2019, dismissal fields that are partly filled need all
                // four. The two year clauses together cover exactly that range.
                if (dimissalInfoFields.stream().anyMatch(StringUtils::isNotBlank) && (((secondPuPack.getYear() > 2018 && secondPuPack.getQuarter() >= 3) || (secondPuPack.getYear() > 2019)) && dimissalInfoFields.stream().anyMatch(StringUtils::isBlank))) {
                    result.add(new ValidationResult(PU2_S1_DISMISS_ALL_FIELDS_REQUIRED, i));
                } else {
                    // Reached only when the check above did not fire. In 2018 it records whether
                    // this block left its dismissal date empty, for the next block's
                    // PU2_S1_DISMISS_NO_DATE check.
                    if (secondPuPack.getYear() == 2018) isPrevDimissdateEmpty = hireDismissInfo.getDimissalInfo().getDismissDate() == null;
                }
                // Both dates go to StringDpuUtils.dateNotInPeriod with the package year and
                // quarter, and the date is echoed in the message.
                if (StringDpuUtils.dateNotInPeriod(secondPuPack.getYear(), secondPuPack.getQuarter(), dimissalInfoDismissDate)) {
                    result.add(new ValidationResult(PU2_S1_DISMISS_DATE_NOT_IN_PERIOD, i,
                            StringDpuUtils.dateToString(dimissalInfoDismissDate)));
                }
                if (StringDpuUtils.dateNotInPeriod(secondPuPack.getYear(), secondPuPack.getQuarter(), hireInfoEmploymentDate)) {
                    result.add(new ValidationResult(PU2_S1_EMPLOYMENT_DATE_NOT_IN_PERIOD, i,
                            StringDpuUtils.dateToString(hireInfoEmploymentDate)));
                }
                // The order checks need both dates. i > 0 makes sure an earlier block supplied the
                // flag.
                if (hireInfoEmploymentDate != null && dimissalInfoDismissDate != null) {
                    if (i > 0 && isPrevDimissdateEmpty) {
                        result.add(new ValidationResult(PU2_S1_DISMISS_NO_DATE, i));
                    }
                    if (hireInfoEmploymentDate.compareTo(dimissalInfoDismissDate) > 0) {
                        result.add(new ValidationResult(PU2_S1_DISMISS_BEFORE_HIRE, i,
                                StringDpuUtils.dateToString(dimissalInfoDismissDate),
                                StringDpuUtils.dateToString(hireInfoEmploymentDate)));
                    }
                }
            }
        }
    }

    /**
     * A non-blank section-1 employment date must appear, as the identical string, as the
     * employment date of at least one pooled position.
     */
    private void validateEmploymentDate(Set<ValidationResult> result, HireInfo hireInfo, List<PU2R2Position> pu2R2Positions, int finalI1) {
        if (StringUtils.isNotBlank(hireInfo.getEmploymentDate()) && pu2R2Positions.stream().noneMatch(pu2R2Position -> hireInfo.getEmploymentDate().equals(pu2R2Position.getHireInfo().getEmploymentDate()))) {
            result.add(new ValidationResult(PU2_S1_POSITION_EMP_DATE_REQUIRED, finalI1, hireInfo.getEmploymentDate()));
        }
    }

    /**
     * Checks each section-2 entry i and then its positions and qualifications. Rules that use the
     * OKIG directory see only entries valid for the package quarter.
     */
    private void validateSection2(AbstractPackage<PU2> pu2Pack, PU2 pu2, List<LocalDate> startDate, List<LocalDate> endDate, Set<ValidationResult> result) {
        if (CollectionUtils.isNotEmpty(pu2.getPu2R2List())) {
            // Shared by all entries of the record. Once any duplicate has been found, the list is
            // non-empty and the duplicate scan is skipped for every later entry.
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < pu2.getPu2R2List().size(); i++) {
                PU2R2 pu2R2 = pu2.getPu2R2List().get(i);
                String positionCode = pu2R2.getPositionCode();
                // The "quarter-year" key, such as "3-2020", selects directory entries in
                // getSortedOkig and code ranges in wrongCodeDate. The filtered directory is
                // rebuilt for each entry.
                String date = pu2Pack.getQuarter() + "-" + pu2Pack.getYear();
                OkigDirectory okigDirectory = getSortedOkig(date);
                if (StringUtils.isNotEmpty(positionCode)) {
                    // The validity-date check runs only for codes that wrongCode accepts, so an
                    // entry gets at most one of these two errors.
                    if (wrongCode(positionCode, okigDirectory)) {
                        result.add(new ValidationResult(PU2_S2_WRONG_JOB_CODE, i, positionCode));
                    } else if (wrongCodeDate(positionCode, pu2R2.getPu2R2Position(), pu2R2.getPu2R2Qualification(), date)) {
                        result.add(new ValidationResult(PU2_S2_WRONG_JOB_CODE_DATE, i, positionCode));
                    }
                } else if (positionCode == null || positionCode.isEmpty()) {
                    result.add(new ValidationResult(PU2_S2_EMPTY_JOB_CODE, i));
                }

                validateDismissGroundCodes(result, i, pu2R2);

                // A code with neither positions nor qualifications gets an error. The second index
                // argument carries the entry index here.
                if (!StringUtils.isBlank(positionCode) && pu2R2.getPu2R2Position().isEmpty() && pu2R2.getPu2R2Qualification().isEmpty()) {
                    result.add(new ValidationResult(PU2_S2_NO_DATA_FOR_JOB_CODE, 0, i));
                }

                if (StringUtils.isBlank(positionCode) && (!pu2R2.getPu2R2Position().isEmpty() || !pu2R2.getPu2R2Qualification().isEmpty())) {
                    result.add(new ValidationResult(PU2_S2_NO_JOB_CODE, i));
                }

                // An entry with positions needs a position name and a subdivision that are
                // non-blank after trimming, plus a non-empty part-time code. The rule below
                // reports the reverse case, where these header fields are filled but there are no
                // positions.
                if (!pu2R2.getPu2R2Position().isEmpty() && (pu2R2.getNamePosition() == null || pu2R2.getNamePosition().trim().isEmpty()
                        || pu2R2.getNameSubdivision() == null || pu2R2.getNameSubdivision().trim().isEmpty()
                        || pu2R2.getPartTimeCode() == null || pu2R2.getPartTimeCode().isEmpty())) {
                    result.add(new ValidationResult(PU2_S2_NO_DATA_PART_2_1, 0, i));
                }

                if (pu2R2.getPu2R2Position().isEmpty() && ((pu2R2.getNamePosition() != null && !pu2R2.getNamePosition().trim().isEmpty())
                        || (pu2R2.getNameSubdivision()) != null && !pu2R2.getNameSubdivision().trim().isEmpty()
                        || (pu2R2.getPartTimeCode() != null && !pu2R2.getPartTimeCode().isEmpty())
                )) {
                    result.add(new ValidationResult(PU2_S2_WRONG_DATA_PART_2_1, 0, i));
                }
                // Codes need the digit layout 4-3-2-1-2, such as "8322-001-01-3-00". A code that
                // is "---" once whitespace is removed is exempt from this check.
                String POSITION_CODE_PATTERN = "^[\\d]{4}-[\\d]{3}-[\\d]{2}-\\d-[\\d]{2}$";
                if (StringUtils.isNotBlank(positionCode)) {
                    if (!"---".equalsIgnoreCase(positionCode.replaceAll("\\s*", ""))) {
                        if (!positionCode.matches(POSITION_CODE_PATTERN)){
                            result.add(new ValidationResult(PU2_S2_WRONG_CODE, i));
                        }
                    }
                }
                // Within the 7412-074-01-8 family only the suffix 01 is allowed, so
                // "7412-074-01-8-02" is flagged.
                if (StringUtils.isNotBlank(positionCode) && positionCode.matches("7412-074-01-8-\\d{2}")
                        && !positionCode.matches("7412-074-01-8-01")){
                    result.add(new ValidationResult(PU2_S2_7412_074_01_8_01_WRONG, i));
                }

                // The name checks and the part-time code check apply only to entries with
                // positions.
                if (!pu2R2.getPu2R2Position().isEmpty()) {
                    validateNameSubdivision(result, i, pu2R2);
                    validateNamePosition(result, i, pu2R2, okigDirectory, positionCode);

                    // Any non-blank part-time code other than "0", "1" or "2" is flagged. There is
                    // no trimming, so " 1" is flagged.
                    if (StringUtils.isNotBlank(pu2R2.getPartTimeCode()) && !"".equalsIgnoreCase(pu2R2.getPartTimeCode())
                            && !"0".equalsIgnoreCase(pu2R2.getPartTimeCode())
                            && !"1".equalsIgnoreCase(pu2R2.getPartTimeCode())
                            && !"2".equalsIgnoreCase(pu2R2.getPartTimeCode())) {
                        result.add(new ValidationResult(PU2_S2_HIRE_PART_TIME_JOB_CODE, i));
                    }
                }
                // Compares this entry with every entry j, itself included. If code, name,
                // subdivision and part-time code all match and both ids are set, only a different
                // id counts. Without ids the self-comparison adds the entry too, and errors are
                // raised only from two matches on. Example with null ids where entries 0 and 2
                // match: list becomes [0], then [0,2], and both are reported.
                if (list.isEmpty() && pu2.getPu2R2List().size() > 1) {
                    for (int j = 0; j < pu2.getPu2R2List().size(); j++) {
                        PU2R2 pu2R21 = pu2.getPu2R2List().get(j);
                        if (positionCode != null && pu2R21.getPositionCode() != null && positionCode.equals(pu2R21.getPositionCode())) {
                            if (pu2R2.getNamePosition() != null && pu2R21.getNamePosition() != null && pu2R2.getNamePosition().equals(pu2R21.getNamePosition())
                                    && pu2R2.getNameSubdivision() != null && pu2R21.getNameSubdivision() != null
                                    && pu2R2.getNameSubdivision().equals(pu2R21.getNameSubdivision())
                                    && pu2R2.getPartTimeCode() != null && pu2R21.getPartTimeCode() != null && pu2R2.getPartTimeCode().equals(pu2R21.getPartTimeCode())) {
                                if (pu2R2.getId() != null && pu2R21.getId() != null) {
                                    if (!pu2R2.getId().equals(pu2R21.getId())) {
                                        list.add(j);
                                        // Each match reports every index collected so far, so
                                        // earlier indices are added again.
                                        list.forEach(l -> result.add(new ValidationResult(PU2_S2_EMPLOYEE_QUALIFICATION_CATEGORY_CODE_NOT_UNIQ, 0, l, positionCode)));
                                    }
                                } else {
                                    list.add(j);
                                    if (list.size() > 1) {
                                        list.forEach(l -> result.add(new ValidationResult(PU2_S2_EMPLOYEE_QUALIFICATION_CATEGORY_CODE_NOT_UNIQ, 0, l, positionCode)));
                                    }
                                }
                            } else if (pu2R2.getPu2R2Position().isEmpty() && pu2R21.getPu2R2Position().isEmpty()) {
                                if (pu2R2.getId() != null && pu2R21.getId() != null) {
                                    if (!pu2R2.getId().equals(pu2R21.getId())) {
                                        list.add(j);
                                        list.forEach(l -> result.add(new ValidationResult(PU2_S2_JOB_CODE_NOT_UNIQ, 0, l, positionCode)));
                                    }
                                } else {
                                    list.add(j);
                                    if (list.size() > 1) {
                                        list.forEach(l -> result.add(new ValidationResult(PU2_S2_JOB_CODE_NOT_UNIQ, 0, l, positionCode)));
                                    }
                                }
                            }
                        }
                    }
                }
                // Sections 2.2 and 2.3 run for any non-null code, including empty or rejected
                // codes.
                if (positionCode != null) {
                    validateSection2_2(pu2Pack.getYear(), pu2Pack.getQuarter(), pu2Pack, pu2, pu2R2, result, i, startDate, endDate);
                    validateSection2_3(pu2Pack.getYear(), pu2Pack.getQuarter(), pu2R2, result, i, startDate, endDate);
                }
            }
        }
    }

    /**
     * Looks only at non-empty grounds codes without a dot that are absent from the dismiss-cause
     * directory. Any such code adds a single PU2_S1_DISMISS_GROUNDS_CODE at entry index i. An
     * entry without positions yields null and no error.
     */
    private void validateDismissGroundCodes(Set<ValidationResult> result, int i, PU2R2 pu2R2) {
        List<String> incorrectDismissGroundCodes = Optional.of(pu2R2)
                .map(PU2R2::getPu2R2Position)
                .filter(CollectionUtils::isNotEmpty)
                .map(positions -> positions.stream()
                        .filter(Objects::nonNull)
                        .map(PU2R2Position::getDimissalInfo)
                        .filter(Objects::nonNull)
                        .map(DimissalInfo::getDismissGroundsCode)
                        .filter(StringUtils::isNotEmpty)
                        .filter(code -> !code.contains(".") &&
                                DirectoryInstance.getInstance().getDismissCauses().stream()
                                        .map(DimissCause::getCode)
                                        .noneMatch(disCode -> disCode.equals(code)))
                        .collect(Collectors.toList()))
                .orElse(null);

        if (CollectionUtils.isNotEmpty(incorrectDismissGroundCodes)) {
            result.add(new ValidationResult(PU2_S1_DISMISS_GROUNDS_CODE, i));
        }
    }

    /**
     * Checks the trimmed position name. It first checks length and letters, then, for employment
     * after 2021, the character set for the code's rank. Last, it checks the name for grade and
     * rate words that the directory name for the code does not contain.
     */
    private void validateNamePosition(Set<ValidationResult> result, int i, PU2R2 pu2R2, OkigDirectory okigDirectory, String code) {
        String namePosition = pu2R2.getNamePosition();
        namePosition = StringUtils.isEmpty(namePosition) ? namePosition : namePosition.trim();
        if (StringUtils.isNotEmpty(namePosition)) {
            String rank = getRank(pu2R2);
            String fullPattern = getPatternForNamePosition(rank);
            // The name needs at least three characters and one Latin or basic Cyrillic letter.
            // "ИН" and "123" fail and "Инж" passes. Letters such as ё, і and ў do not count here,
            // unlike in validateNameSubdivision.
            Pattern minPattern = Pattern.compile("^(?=.*[A-Za-zА-Яа-я]).{3,}$");

            if (!minPattern.matcher(namePosition).find()) {
                result.add(new ValidationResult(PU2_S2_NAME_POSITION_IS_SHORT_OR_WITHOUT_LETTERS, i));
            } else if (!fullPattern.isEmpty()) {
                // Uses the first position's employment date. A name employed on or before
                // 31/12/2021, or with no usable date, skips the character-set rule.
                if (getDateEmployment(pu2R2).after(getDate("31/12/2021"))) {
                    // The whole name must match. Rank "01" allows only Cyrillic letters, ё, comma,
                    // hyphen, parentheses, quote and space, so "Токарь 3" fails. Rank "02" also
                    // allows Latin letters, digits and . / : ; №.
                    Matcher m = Pattern.compile(fullPattern).matcher(namePosition);
                    if (!m.matches()) {
                        result.add(new ValidationResult(PU2_S2_NAME_POSITION_WRONG, i, pu2R2.getPositionCode(), pu2R2.getPartTimeCode()));
                    }
                }
            }
            String upperPosition = namePosition.toUpperCase();
            // For example, "ТОКАРЬ 5 РАЗРЯДА" contains " РАЗРЯД". It is flagged when the code is
            // empty or the directory names for the code have no such word, and only if some
            // position has an employment date.
            if ((StringUtils.isEmpty(code) || isOfficialNameNotContainsErrorNamePosition(code, okigDirectory)) &&
                    ERROR_NAME_POSITION.stream().anyMatch(upperPosition::contains) && isExistEmploymentDate(pu2R2)) {
                result.add(new ValidationResult(PU2_S2_NAME_POSITION_CONTAINS_WRONG_WORDS, i));
            }
        }

    }

    /**
     * Returns true when no current directory entry matching the code, by the same rules as
     * wrongCode, has a grade or rate word in its name. Entries with empty names are ignored. It
     * expects the 4-3-2-1-2 layout, and characters 9-10 choose the category.
     */
    private boolean isOfficialNameNotContainsErrorNamePosition(String code, OkigDirectory okigDirectory) {
        // In "8322-001-01-3-00", characters 9-10 are "01". substring(0, 11) is "8322-001-01" and
        // substring(12, 13) is the grade "3". The grade only has to occur somewhere in the
        // directory code after position 12, such as "2-3-4".
        if (code.startsWith("01", 9)) {
            return okigDirectory.getWorkers().stream()
                    .filter(okig -> StringUtils.isNotEmpty(okig.getName()))
                    .noneMatch(w -> w.getCode().startsWith(code.substring(0, 11)) &&
                            w.getCode().substring(12).contains(code.substring(12, 13)) &&
                            isNamePositionContainErrorWord(w)
                    );
        } else if (code.startsWith("02", 9)) {
            return okigDirectory.getClerk().stream()
                    .filter(okig -> StringUtils.isNotEmpty(okig.getName()))
                    .noneMatch(w -> w.getCode().substring(0, 11).equals(code.substring(0, 11)) &&
                            w.getCode().substring(12).contains(code.substring(12, 13)) &&
                            isNamePositionContainErrorWord(w)
                    );
        } else {
            // Entries without a category must equal the first 13 characters, and the code must end
            // in "00".
            return okigDirectory.getNoneCategory().stream()
                    .filter(okig -> StringUtils.isNotEmpty(okig.getName()))
                    .noneMatch(w -> w.getCode().equals(code.substring(0, 13)) &&
                            code.substring(14).equals("00") && isNamePositionContainErrorWord(w)
                    );
        }
    }

    /**
     * Upper-cases the directory name before searching for the space-prefixed words.
     */
    private boolean isNamePositionContainErrorWord(OkigCodes w) {
        return ERROR_NAME_POSITION.stream()
                .anyMatch(error -> w.getName().toUpperCase().contains(error));
    }

    /**
     * True when any position has a non-empty employment date string. No date parsing is done.
     */
    private boolean isExistEmploymentDate(PU2R2 pu2r2) {
        return Optional.of(pu2r2)
                .map(r2 -> r2.getPu2R2Position())
                .map(r2pos -> r2pos.stream())
                .orElseGet(Stream::empty)
                .map(PU2R2Position::getHireInfo)
                .filter(Objects::nonNull)
                .map(HireInfo::getEmploymentDate)
                .anyMatch(StringUtils::isNotEmpty);
    }

    /**
     * Only ranks "02" and "01" have a character-set rule. Any other rank returns an empty pattern,
     * which the caller takes as no check.
     */
    private String getPatternForNamePosition(String rank) {
        if ("02".equals(rank)) {
            return "[[a-z][A-Z][а-я][А-Я][ё][Ё][\\d][,][-][/][(][)][\"][.][:][;][№][ ]]*";
        } else if ("01".equals(rank)) {
            return "[[а-я][А-Я][ё][Ё][,][-][(][)][\"][ ]]*";
        } else {
            return "";
        }
    }

    /**
     * Only the first position counts. A missing date, or one getDate cannot parse, falls back to
     * 01/01/2001, which keeps the name checks on the pre-2022 path.
     */
    private Date getDateEmployment(PU2R2 pu2R2) {
        return Optional.of(pu2R2)
                .map(PU2R2::getPu2R2Position).filter(CollectionUtils::isNotEmpty)
                .map(pu2R2Positions -> pu2R2Positions.get(0))
                .map(PU2R2Position::getHireInfo)
                .map(HireInfo::getEmploymentDate)
                .filter(StringUtils::isNotEmpty)
                .map(this::getDate)
                .orElse(getDate("01/01/2001"));
    }

    /**
     * Returns the third hyphen group when there are more than three groups. For "8322-001-01-3-00"
     * that is "01". Shorter or null codes give "".
     */
    private String getRank(PU2R2 pu2R2) {
        String positionCode = pu2R2.getPositionCode();
        String[] splitted = positionCode == null ? new String[0] : positionCode.split("-");
        return splitted.length > 3 ? splitted[2] : "";
    }

    /**
     * Parses dd/MM/yyyy with a new formatter on each call, so no formatter is shared between
     * calls. Any failure is logged and returns null.
     */
    public Date getDate(String date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            return formatter.parse(date);
        } catch (Exception e) {
            log.warn("DateUtils getDate : source \"yyyy-MM-dd\" format: \"yyyy-MM-dd\" exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Checks the trimmed subdivision name. "0" is exempt from the length-and-letter rule, and the
     * letter test here also accepts і, ў and ё. The character-set rule applies only to employment
     * after 2021, taken from the first position as in getDateEmployment.
     */
    private void validateNameSubdivision(Set<ValidationResult> result, int i, PU2R2 pu2R2) {

        String subdivisionName = pu2R2.getNameSubdivision();
        subdivisionName = StringUtils.isEmpty(subdivisionName) ? subdivisionName : subdivisionName.trim();
        if (StringUtils.isNotEmpty(subdivisionName)) {

            Pattern minPattern = Pattern.compile("^(?=.*[A-Za-zА-Яа-яіІўЎёЁ]).{3,}$");
            if (!"0".equals(subdivisionName) && !minPattern.matcher(subdivisionName).find()) {
                result.add(new ValidationResult(PU2_S2_NAME_SUBDIVISION_IS_SHORT_OR_WITHOUT_LETTERS, i));
            } else if (getDateEmployment(pu2R2).after(getDate("31/12/2021"))) {
                // The allowed set is broader than for position names. It adds Belarusian letters,
                // digits and punctuation such as ' ` & ! % + *. The whole name must consist of
                // these characters.
                Pattern p = Pattern.compile("[[a-z][A-Z][а-я][А-Я][і][І][ў][Ў][ё][Ё][\\d][,][-][/][(][)][\"][№][ ][,][.][:][;]['][`][&][!][%][+][*]]*");
                Matcher m = p.matcher(subdivisionName);
                if (!m.matches()) {
                    result.add(new ValidationResult(PU2_S2_NAME_SUBDIVISION_WRONG, i,
                            pu2R2.getPositionCode(), pu2R2.getPartTimeCode()));
                }
            }
        }
    }

    /**
     * Checks position i of section-2 entry count. Errors carry both indices. Hire and dismissal
     * dates are checked against the package quarter, the current moment, the section-1 spans and
     * the other positions of the same entry.
     */
    private void validateSection2_2(int year, int quarter, AbstractPackage<PU2> secondPuPack, PU2 pu2, PU2R2 pu2R2, Set<ValidationResult> result, int count, List<LocalDate> startDate, List<LocalDate> endDate) {
        if (CollectionUtils.isNotEmpty(pu2R2.getPu2R2Position())) {
            for (int i = 0; i < pu2R2.getPu2R2Position().size(); i++) {
                PU2R2Position pu2R2Position = pu2R2.getPu2R2Position().get(i);

                String employmentDateString = pu2R2Position.getHireInfo().getEmploymentDate();
                // Malformed-date reports for positions pass the record id where section 2.3 passes
                // the item index.
                DateValidationService.validateForIncorrectDate(result, employmentDateString, pu2.getId(), Pu2FieldNames.DFR3.getNameField());
                Date employmentDate = StringDpuUtils.getDateOrNull(employmentDateString);
                String orderDateString = pu2R2Position.getHireInfo().getOrderDate();
                DateValidationService.validateForIncorrectDate(result, orderDateString, pu2.getId(), Pu2FieldNames.DPR31.getNameField());
                Date orderDate = StringDpuUtils.getDateOrNull(orderDateString);

                // The hire group is employment date, order date, part-time job code and order
                // number. Partly filling it is an error.
                List<String> hireFields_R1 = Arrays.asList(
                        StringDpuUtils.dateToString(employmentDate),
                        StringDpuUtils.dateToString(orderDate),
                        pu2R2Position.getHireInfo().getPartTimeJobCode(),
                        pu2R2Position.getHireInfo().getOrderNumber());

                if (hireFields_R1.stream().anyMatch(StringUtils::isNotBlank) && hireFields_R1.stream().anyMatch(StringUtils::isBlank)) {
                    result.add(new ValidationResult(PU2_S2_2_HIRE_ALL_FIELDS_REQUIRED, i, count));
                }

                DimissalInfo pu2R2PositionDimissalInfo = pu2R2Position.getDimissalInfo();

                String dismissDateString = pu2R2PositionDimissalInfo.getDismissDate();
                DateValidationService.validateForIncorrectDate(result, dismissDateString, pu2.getId(), Pu2FieldNames.DTO3.getNameField());
                Date dismissDate = StringDpuUtils.getDateOrNull(dismissDateString);
                String orderDate1String = pu2R2PositionDimissalInfo.getOrderDate();
                DateValidationService.validateForIncorrectDate(result, orderDate1String, pu2.getId(), Pu2FieldNames.DPR32.getNameField());
                Date orderDate1 = StringDpuUtils.getDateOrNull(orderDate1String);

                // The dismissal group uses the raw strings, so a malformed but non-blank date
                // still counts as filled.
                List<String> dismissFields_R1 = Arrays.asList(
                        dismissDateString,
                        orderDate1String,
                        pu2R2PositionDimissalInfo.getOrderNumber());

                if (dismissFields_R1.stream().anyMatch(StringUtils::isNotBlank) && dismissFields_R1.stream().anyMatch(StringUtils::isBlank)) {
                    result.add(new ValidationResult(PU2_S2_2_DISMISS_ALL_FIELDS_REQUIRED, i, count));
                }
                if (StringUtils.isNotBlank(pu2R2Position.getHireInfo().getPartTimeJobCode())) {
                    // Trims the code before looking it up, so only "01" to "04" are accepted.
                    if (!LABOR_ACTIVITY_CODES.contains(pu2R2Position.getHireInfo().getPartTimeJobCode().trim())) {
                        result.add(new ValidationResult(PU2_S2_2_WRONG_LABOR_ACTIVITY_CODE, i, count));
                    }
                }
                // Position hire and dismissal dates must fall inside one of the section-1 spans
                // built in validatePU2. Both cases add the same error code.
                if (employmentDate != null && StringDpuUtils.dateNotInRangeList(startDate, endDate, StringDpuUtils.getLocalDateOrNull(employmentDateString))) {
                    result.add(new ValidationResult(PU2_S2_2_HIRE_DATA_IN_NOT_PERIOD_R1, i, count));
                }

                if (dismissDate != null && StringDpuUtils.dateNotInRangeList(startDate, endDate, StringDpuUtils.getLocalDateOrNull(dismissDateString))) {
                    result.add(new ValidationResult(PU2_S2_2_HIRE_DATA_IN_NOT_PERIOD_R1, i, count));
                }

                if (StringDpuUtils.dateNotInPeriod(year, quarter, employmentDate)) {
                    result.add(new ValidationResult(PU2_S2_2_HIRE_DATA_IN_NOT_PERIOD, i, count, StringDpuUtils.dateToString(employmentDate)));
                }
                // Order dates are compared with the current moment and hire and dismissal dates
                // with the current moment plus 31 days. Each message includes the limit.
                if (orderDate != null && orderDate.compareTo(new Date()) > 0) {
                    result.add(new ValidationResult(PU2_S2_2_HIRE_ORDER_DATE_GREATER_TODAY, i, count,
                            StringDpuUtils.dateToString(orderDate),
                            StringDpuUtils.dateToString(new Date())));
                }
                Date maxDate = DateUtils.addDays(new Date(), 31);
                if (employmentDate != null && employmentDate.compareTo(maxDate) > 0) {
                    result.add(new ValidationResult(PU2_S2_2_HIRE_DATE_GREATER_TODAY, i, count,
                            StringDpuUtils.dateToString(employmentDate),
                            StringDpuUtils.dateToString(maxDate)));
                }
                if (StringDpuUtils.dateNotInPeriod(year, quarter, dismissDate)) {
                    result.add(new ValidationResult(PU2_S2_2_DISMISS_DATE_NOT_IN_PERIOD, i, count, StringDpuUtils.dateToString(dismissDate)));
                }
                if (orderDate1 != null && orderDate1.after(new Date())) {
                    result.add(new ValidationResult(PU2_S2_2_DISMISS_ORDER_DATE_GREATER_TODAY, i, count, orderDate1String, StringDpuUtils.dateToString(new Date())));
                }
                if (dismissDate != null && dismissDate.after(maxDate)) {
                    result.add(new ValidationResult(PU2_S2_2_DISMISS_DATE_GREATER_TODAY, i, count,
                            StringDpuUtils.dateToString(dismissDate),
                            StringDpuUtils.dateToString(maxDate)));
                }

                // Overlap uses the same quarter-bound fallbacks as section 1, but only among
                // positions of this entry. Positions equal to this one are skipped.
                Date valueOrStartPeriod = getValueOrStartPeriod(secondPuPack, employmentDate);
                Date valueOrEndPeriod = getValueOrEndPeriod(secondPuPack, dismissDate);
                int finalI = i;
                pu2R2.getPu2R2Position().forEach(pu2R2PositionOld -> {
                    if (!pu2R2Position.equals(pu2R2PositionOld)) {
                        if (StringDpuUtils.isOverLapped(
                                getValueOrStartPeriod(secondPuPack, pu2R2PositionOld.getHireInfo().getEmploymentDate()),
                                getValueOrEndPeriod(secondPuPack, pu2R2PositionOld.getDimissalInfo().getDismissDate()),
                                valueOrStartPeriod,
                                valueOrEndPeriod)) {
                            result.add(new ValidationResult(PU2_S2_2_CROSS_SENIORITY, finalI, count));
                        }
                    }
                });

                if (dismissDate != null && employmentDate != null && employmentDate.compareTo(dismissDate) > 0) {
                    result.add(new ValidationResult(PU2_S2_2_DISMISS_BEFORE_HIRE, i, count,
                            StringDpuUtils.dateToString(dismissDate),
                            StringDpuUtils.dateToString(employmentDate)));
                }
                // Same lookup as in section 1, but reported as PU2_S2_2_OLD_DISMISSAL_GROUND_CODE
                // with the position index alone.
                if (StringUtils.isNotBlank(pu2R2PositionDimissalInfo.getDismissGroundsCode()) && dismissDate != null) {
                    AtomicReference<String> str = new AtomicReference<>();
                    List<DimissCause> dimissCauseList = DirectoryInstance.getInstance().getDismissCauses();
                    if (dimissCauseList.stream().anyMatch(dimissCause -> {
                        if (dimissCause.getCode().equals(pu2R2PositionDimissalInfo.getDismissGroundsCode())
                                && StringDpuUtils.dismissCauseDateNoRangeDirectoryDate(dismissDate, dimissCause.getStartDate(), dimissCause.getEndDate())) {
                            str.set(dimissCause.getStartDate() + "-" + ((dimissCause.getEndDate().equals("01.01.4700")
                                    ? "по н.в" : dimissCause.getEndDate())));
                            return true;
                        } else {
                            return false;
                        }
                    })) {
                        result.add(new ValidationResult(PU2_S2_2_OLD_DISMISSAL_GROUND_CODE, i, StringDpuUtils.dateToString(dismissDate), str.get()));
                    }
                }
                // Unlike section 1, the whole directory is searched here, dotted codes included.
                if (StringUtils.isNotBlank(pu2R2PositionDimissalInfo.getDismissGroundsCode()) &&
                        DirectoryInstance.getInstance().getDismissCauses().stream()
                                .noneMatch(dimissCause -> dimissCause.getCode().equals(pu2R2PositionDimissalInfo.getDismissGroundsCode()))) {
                    result.add(new ValidationResult(PU2_S2_2_DISMISS_GROUNDS_CODE, i, count));
                }
                // A position dismissed with code "0.0" needs a section-1 block with the same
                // dismissal date and the same code.
                if (pu2R2PositionDimissalInfo.getDismissGroundsCode() != null && pu2R2PositionDimissalInfo.getDismissGroundsCode().equals("0.0")
                        && dismissDate != null) {
                    if (pu2.getHireDismissInfo().stream().noneMatch(hireDismissInfo -> {
                        Date dismissDate1 = StringDpuUtils.getDateOrNull(hireDismissInfo.getDimissalInfo().getDismissDate());
                        return dismissDate1 != null && dismissDate1.compareTo(dismissDate) == 0
                                && hireDismissInfo.getDimissalInfo().getDismissGroundsCode() != null && hireDismissInfo.getDimissalInfo().getDismissGroundsCode().equals(pu2R2PositionDimissalInfo.getDismissGroundsCode());
                    })) {
                        result.add(new ValidationResult(PU2_S2_2_DISMISS_GROUNDS_CODE_NOT_NULL, i, count));
                    }
                }
            }
        }
    }

    /**
     * Checks the qualifications of entry count. A code with category "00" at characters 9-10 gets
     * PU2_S2_3_WRONG_DATA for every qualification. Otherwise each item gets date, whitespace and
     * category rules, followed by a duplicate scan.
     */
    private void validateSection2_3(int year, int quarter, PU2R2 pu2R2, Set<ValidationResult> result, int count, List<LocalDate> startDate, List<LocalDate> endDate) {
        if (CollectionUtils.isNotEmpty(pu2R2.getPu2R2Qualification())) {
            List<Integer> list = new ArrayList<>();
            // The caller guarantees a non-null code. A code shorter than 11 characters makes
            // startsWith with an offset false, so neither category branch below applies.
            if (pu2R2.getPositionCode().startsWith("00", 9)) {
                for (int i = 0; i < pu2R2.getPu2R2Qualification().size(); i++) {
                    result.add(new ValidationResult(PU2_S2_3_WRONG_DATA, i, count));
                }
            } else {
                for (int i = 0; i < pu2R2.getPu2R2Qualification().size(); i++) {
                    PU2R2Qualification pu2R2Qualification = pu2R2.getPu2R2Qualification().get(i);
                    String assignmentDateString = getAssignmentDateString(pu2R2Qualification);

                    DateValidationService.validateForIncorrectDate(result, assignmentDateString, i, Pu2FieldNames.DFR22.getNameField());
                    Date assignmentDate = StringDpuUtils.getDateOrNull(assignmentDateString);
                    String orderDateString = pu2R2Qualification.getQualificationCategory().getOrderDate();
                    DateValidationService.validateForIncorrectDate(result, orderDateString, i, Pu2FieldNames.DPR22.getNameField());
                    Date orderDate = StringDpuUtils.getDateOrNull(orderDateString);
                    if (StringDpuUtils.dateNotInPeriod(year, quarter, assignmentDate)) {
                        result.add(new ValidationResult(PU2_S2_3_HIRE_DATA_IN_NOT_PERIOD, i, count, StringDpuUtils.dateToString(assignmentDate)));
                    }

                    // An assignment date must lie inside one of the section-1 spans.
                    if (assignmentDate != null && StringDpuUtils.dateNotInRangeList(startDate, endDate, StringDpuUtils.convertToLocalDateViaInstant(assignmentDate))) {
                        result.add(new ValidationResult(PU2_S2_3_HIRE_DATA_IN_NOT_PERIOD_R1, i, count, StringDpuUtils.dateToString(assignmentDate)
                        ));
                    }
                    // The limit is now, or now plus 31 days for civil servant class assignments
                    // made on the same date as an employment date of this entry's positions.
                    Date maxDate = getMaxDate(pu2R2Qualification, pu2R2);
                    if (assignmentDate != null && assignmentDate.compareTo(maxDate) > 0) {
                        result.add(new ValidationResult(PU2_S2_3_HIRE_DATE_GREATER_TODAY, i, count,
                                StringDpuUtils.dateToString(assignmentDate),
                                StringDpuUtils.dateToString(maxDate)));
                    }
                    if (orderDate != null && orderDate.compareTo(new Date()) > 0) {
                        result.add(new ValidationResult(PU2_S2_3_HIRE_ORDER_DATE_DATE_GREATER_TODAY, i, count,
                                StringDpuUtils.dateToString(orderDate),
                                StringDpuUtils.dateToString(new Date())));
                    }
                    // A work class with surrounding whitespace is flagged. " 2" has length 2 but
                    // trimmed length 1.
                    if (pu2R2Qualification.getStatesQualificationCategory().getWorkClass()!= null &&
                            pu2R2Qualification.getStatesQualificationCategory().getWorkClass().length()
                    >
                            pu2R2Qualification.getStatesQualificationCategory().getWorkClass().trim().length()) {
                        result.add(new ValidationResult(PU2_S2_3_WRONG_WORK_CLASS, i, count));
                    }

                    String servantClass = pu2R2Qualification.getStatesQualificationCategory().getCivilServantClass();
                    if (servantClass != null && servantClass.length()
                            >
                            servantClass.trim().length()) {
                        result.add(new ValidationResult(PU2_S2_3_WRONG_CIVIL_SERVANT_CLASS, i, count));
                    }

                    String category = pu2R2Qualification.getStatesQualificationCategory().getCategory();
                    // Clerk codes need assignment date, order date and order number all set. If
                    // the group is complete but the category is null and the servant class is
                    // empty, it is still incomplete. An empty category is not null, so it gets
                    // PU2_S2_3_CLERKS_EMPTY instead.
                    if (pu2R2.getPositionCode().startsWith("02", 9)) {
                        List<String> fieldsS2_3 = Arrays.asList(StringDpuUtils.dateToString(assignmentDate),
                                StringDpuUtils.dateToString(orderDate),
                                pu2R2Qualification.getQualificationCategory().getOrderNumber());
                        if (fieldsS2_3.stream().anyMatch(Objects::isNull) || (fieldsS2_3.stream().anyMatch(StringUtils::isNotBlank)
                                && fieldsS2_3.stream().anyMatch(StringUtils::isBlank))) {
                            result.add(new ValidationResult(PU2_S2_3_ALL_FIELDS_REQUIRED, i, count));
                        } else {
                            if (category == null && (servantClass == null || servantClass.isEmpty())) {
                                result.add(new ValidationResult(PU2_S2_3_ALL_FIELDS_REQUIRED, i, count));
                            }
                        }
                        // Clerk qualifications may not carry a worker grade or a work class.
                        if (pu2R2Qualification.getStatesQualificationCategory().getDischarge() != null && !pu2R2Qualification.getStatesQualificationCategory().getDischarge().isEmpty()) {
                            result.add(new ValidationResult(PU2_S2_3_DISCHARGE_NOT_EMPTY, i, count));
                        }
                        if (pu2R2Qualification.getStatesQualificationCategory().getWorkClass() != null && !pu2R2Qualification.getStatesQualificationCategory().getWorkClass().isEmpty()) {
                            result.add(new ValidationResult(PU2_S2_3_WORK_CLASS_NOT_EMPTY, i, count));
                        }
                        if ((category == null || category.isEmpty()) && (servantClass == null || servantClass.isEmpty())) {
                            result.add(new ValidationResult(PU2_S2_3_CLERKS_EMPTY, i, count));
                        }
                        // The category must appear at character 12 of the code. Category "3"
                        // matches "2411-001-02-3-00".
                        if (category != null && !category.equals("")) {
                            if (!pu2R2.getPositionCode().startsWith(category, 12)) {
                                result.add(new ValidationResult(PU2_S2_3_WRONG_CATEGORY, i, count));
                            }
                        }
                        // The class must be in the civil servant list, and the assignment date
                        // must lie within that rank's period through StringDpuUtils.rangeInRange.
                        if (StringUtils.isNotEmpty(servantClass)) {
                            if (!DirectoryInstance.getInstance().getCivilServantCodes().contains(servantClass)) {
                                result.add(new ValidationResult(PU2_S2_3_WRONG_CIVIL_SERVANT_CLASS, i, count));
                            } else {
                                Rank rank = DirectoryInstance.getInstance().getCivilServantByCode(servantClass);
                                String periodStart = rank.getStartDate();
                                String periodEnd = rank.getEndDate();
                                if (!StringDpuUtils.rangeInRange(assignmentDate, periodStart, periodEnd)) {
                                    result.add(new ValidationResult(PU2_S2_3_WRONG_CIVIL_SERVANT_DATE, i, count, periodStart, periodEnd));
                                }
                            }
                        }
                    } else if (pu2R2.getPositionCode().startsWith("01", 9)) {
                        List<String> fieldsS2_3 = Arrays.asList(StringDpuUtils.dateToString(assignmentDate),
                                StringDpuUtils.dateToString(orderDate),
                                pu2R2Qualification.getQualificationCategory().getOrderNumber());
                        if (fieldsS2_3.stream().anyMatch(Objects::isNull) || (fieldsS2_3.stream().anyMatch(StringUtils::isNotBlank)
                                && fieldsS2_3.stream().anyMatch(StringUtils::isBlank))) {
                            result.add(new ValidationResult(PU2_S2_3_ALL_FIELDS_REQUIRED, i, count));
                        } else {
                            if (pu2R2Qualification.getStatesQualificationCategory().getDischarge() == null &&
                                    pu2R2Qualification.getStatesQualificationCategory().getWorkClass() == null) {
                                result.add(new ValidationResult(PU2_S2_3_ALL_FIELDS_REQUIRED, i, count));
                            }
                        }
                        if (category != null && !category.equals("")) {
                            result.add(new ValidationResult(PU2_S2_3_CATEGORY_NOT_EMPTY, i, count));
                        }
                        if (servantClass != null && !servantClass.equals("")) {
                            result.add(new ValidationResult(PU2_S2_3_CLASS_NOT_EMPTY, i, count));
                        }
                        if ((pu2R2Qualification.getStatesQualificationCategory().getDischarge() == null || pu2R2Qualification.getStatesQualificationCategory().getDischarge().isEmpty()) &&
                                (pu2R2Qualification.getStatesQualificationCategory().getWorkClass() == null || pu2R2Qualification.getStatesQualificationCategory().getWorkClass().isEmpty())) {
                            result.add(new ValidationResult(PU2_S2_3_WORKERS_EMPTY, i, count));
                        }
                        if (pu2R2Qualification.getStatesQualificationCategory().getDischarge() != null &&
                                !pu2R2Qualification.getStatesQualificationCategory().getDischarge().equals("")) {
                            if (!pu2R2.getPositionCode().startsWith(pu2R2Qualification.getStatesQualificationCategory().getDischarge(), 12)) {
                                result.add(new ValidationResult(PU2_S2_3_WRONG_DISCHARGE, i, count));
                            }
                        }
                         if (pu2R2Qualification.getStatesQualificationCategory().getWorkClass() != null && !pu2R2Qualification.getStatesQualificationCategory().getWorkClass().isEmpty()) {
                             // A work class is allowed only under a DRIVERS_CODE prefix. For
                             // example, "8322-001-01-2-00" starts with "8322-001", so its class
                             // must be 1, 2 or 3.
                             if (DRIVERS_CODE.stream().anyMatch(d -> pu2R2.getPositionCode().startsWith(d))) {
                                 if (DRIVERS_CLASS.stream().noneMatch(d -> pu2R2Qualification.getStatesQualificationCategory().getWorkClass().equals(d))) {
                                     result.add(new ValidationResult(PU2_S2_3_WRONG_WORK_CLASS, i, count));
                                 }
                             } else {
                                 result.add(new ValidationResult(PU2_S2_3_WRONG_DRIVERS_CODE, i, count));
                             }
                         }
                    }
                    // Scans all qualifications of the entry, this one included, for the same
                    // assignment date. Workers must also share grade and work class, and clerks
                    // category and servant class. With an entry id any match is reported, and
                    // without one two are needed, since the item matches itself. After the first
                    // find, the non-empty list stops later scans.
                    if (list.isEmpty() && pu2R2.getPu2R2Qualification().size() > 1) {
                        for (int j = 0; j < pu2R2.getPu2R2Qualification().size(); j++) {
                            PU2R2Qualification pu2R2Qualification1 = pu2R2.getPu2R2Qualification().get(j);
                            if (assignmentDate != null && getAssignmentDate(pu2R2Qualification1) != null
                                    && assignmentDate.equals(getAssignmentDate(pu2R2Qualification1))) {
                                if (pu2R2.getPositionCode().startsWith("01", 9)) {
                                    if (pu2R2Qualification.getStatesQualificationCategory().getDischarge() != null && pu2R2Qualification1.getStatesQualificationCategory().getDischarge() != null &&
                                            pu2R2Qualification.getStatesQualificationCategory().getDischarge().equals(pu2R2Qualification1.getStatesQualificationCategory().getDischarge()) &&
                                            (StringDpuUtils.equalsEmptyFields(pu2R2Qualification.getStatesQualificationCategory().getWorkClass(), pu2R2Qualification1.getStatesQualificationCategory().getWorkClass())
                                                    ||
                                                    (pu2R2Qualification.getStatesQualificationCategory().getWorkClass() != null
                                                            && pu2R2Qualification1.getStatesQualificationCategory().getWorkClass() != null
                                                            && pu2R2Qualification.getStatesQualificationCategory().getWorkClass().equals(pu2R2Qualification1.getStatesQualificationCategory().getWorkClass())))) {
                                        if (pu2R2Qualification.getId() != null && pu2R2Qualification1.getId() != null) {
                                            if (!pu2R2Qualification.getId().equals(pu2R2Qualification1.getId())) {
                                                list.add(j);
                                            }
                                        } else {
                                            list.add(j);
                                        }
                                    }
                                } else if (pu2R2.getPositionCode().startsWith("02", 9)) {
                                    String category1 = pu2R2Qualification1.getStatesQualificationCategory().getCategory();
                                    String servantClass1 = pu2R2Qualification1.getStatesQualificationCategory().getCivilServantClass();
                                    // Two fields count as equal when
                                    // StringDpuUtils.equalsEmptyFields accepts them or when they
                                    // are equal strings.
                                    if ((StringDpuUtils.equalsEmptyFields(category, category1) || (category != null && category.equals(category1)))
                                            && (StringDpuUtils.equalsEmptyFields(servantClass, servantClass1) || (servantClass != null && servantClass.equals(servantClass1)))) {
                                        if (pu2R2Qualification.getId() != null && pu2R2Qualification1.getId() != null) {
                                            if (!pu2R2Qualification.getId().equals(pu2R2Qualification1.getId())) {
                                                list.add(j);
                                            }
                                        } else {
                                            list.add(j);
                                        }
                                    }
                                }
                            }
                        }
                        if (pu2R2.getId() != null) {
                            if (list.size() > 0) {
                                list.forEach(l -> {
                                    if (pu2R2.getPositionCode().startsWith("01", 9))
                                        result.add(new ValidationResult(PU2_S2_3_QUALIFICATION_CATEGORY_WORKER_NOT_UNIQ, l, count, pu2R2.getPositionCode()));
                                    else
                                        result.add(new ValidationResult(PU2_S2_3_QUALIFICATION_CATEGORY_CLERK_NOT_UNIQ, l, count, pu2R2.getPositionCode()));
                                });
                            }
                        } else {
                            if (list.size() > 1) {
                                list.forEach(l -> {
                                    if (pu2R2.getPositionCode().startsWith("01", 9))
                                        result.add(new ValidationResult(PU2_S2_3_QUALIFICATION_CATEGORY_WORKER_NOT_UNIQ, l, count, pu2R2.getPositionCode()));
                                    else
                                        result.add(new ValidationResult(PU2_S2_3_QUALIFICATION_CATEGORY_CLERK_NOT_UNIQ, l, count, pu2R2.getPositionCode()));
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The 31-day allowance needs a non-empty civil servant class and an assignment date found
     * among the entry's employment dates.
     */
    private Date getMaxDate(PU2R2Qualification pu2R2Qualification, PU2R2 pu2R2) {
        return (StringUtils.isNotEmpty(pu2R2Qualification.getStatesQualificationCategory().getCivilServantClass())
                && getEmploymentDates(pu2R2).contains(getAssignmentDate(pu2R2Qualification))) ? DateUtils.addDays(new Date(), 31) : new Date();
    }

    /**
     * Null-tolerant at each step. A missing item, category or date string, or an unparseable date,
     * gives null.
     */
    private Date getAssignmentDate(PU2R2Qualification pu2R2Qualification) {
        return Optional.ofNullable(pu2R2Qualification)
                .map(PU2R2Qualification::getQualificationCategory)
                .map(QualificationCategory::getAssignmentDate)
                .map(StringDpuUtils::getDateOrNull)
                .orElse(null);
    }

    private String getAssignmentDateString(PU2R2Qualification pu2R2Qualification) {
        return Optional.ofNullable(pu2R2Qualification)
                .map(PU2R2Qualification::getQualificationCategory)
                .map(QualificationCategory::getAssignmentDate)
                .orElse(null);
    }

    /**
     * Parsed employment dates of the entry's positions. Missing or unparseable dates stay in the
     * list as nulls.
     */
    private List<Date> getEmploymentDates(PU2R2 pu2R2) {
        return Optional.of(pu2R2)
                .map(PU2R2::getPu2R2Position)
                .filter(CollectionUtils::isNotEmpty)
                .map(List::stream)
                .orElseGet(Stream::empty)
                .map(PU2R2Position::getHireInfo)
                .filter(Objects::nonNull)
                .map(HireInfo::getEmploymentDate)
                .map(StringDpuUtils::getDateOrNull)
                .collect(Collectors.toList());
    }

    /**
     * The fallback is day 1 of the quarter's first month. For quarter 4 that is day 1 of month 10.
     */
    private Date getValueOrStartPeriod(AbstractPackage<PU2> pack, String value) {
        Date date = StringDpuUtils.getDateOrNull(value);
        return date != null ? date : convertToDate(LocalDate.of(pack.getYear(), pack.getQuarter() * 3 - 2, 1));
    }

    private Date getValueOrStartPeriod(AbstractPackage<PU2> pack, Date date) {
        return date != null ? date : convertToDate(LocalDate.of(pack.getYear(), pack.getQuarter() * 3 - 2, 1));
    }

    /**
     * The fallback is the last day of the quarter's last month. For quarter 4 that is day 31 of
     * month 12.
     */
    private Date getValueOrEndPeriod(AbstractPackage<PU2> pack, Date date) {
        return date != null ? date : convertToDate(LocalDate.of(pack.getYear(), pack.getQuarter() * 3, 1).with(TemporalAdjusters.lastDayOfMonth()));
    }

    private Date getValueOrEndPeriod(AbstractPackage<PU2> pack, String value) {
        Date date = StringDpuUtils.getDateOrNull(value);
        return date != null ? date : convertToDate(LocalDate.of(pack.getYear(), pack.getQuarter() * 3, 1).with(TemporalAdjusters.lastDayOfMonth()));
    }

    /**
     * Midnight at the start of the given day in the system default time zone.
     */
    private Date convertToDate(LocalDate dateToConvert) {
        return Date.from(
                dateToConvert.atStartOfDay()
                        .atZone(ZoneId.systemDefault())
                        .toInstant()
        );
    }

    /**
     * Keys every record by toString and turns its errors into messages. Unlike
     * validate(AbstractPackage), this includes records with an empty set and does no
     * duplicate-number check.
     */
    private Map<Object, Set<String>> validateExternal(AbstractPackage<PU2> secondPuAbstractPackage) {
        Map<Object, Set<String>> result = new HashMap<>();

        if (secondPuAbstractPackage.getData().size() > 0) {
            secondPuAbstractPackage.getData().forEach(secondPu -> {
                try {
                    result.put(secondPu.toString(), validatePU2(secondPu, secondPuAbstractPackage).stream()
                            .map(ValidationResult::getDetailMessage).collect(Collectors.toSet()));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw e;
                }
            });
        }

        return result;
    }

    /**
     * Expects at least five underscore-separated parts in the name. Part 1 is the UNPF and part 2
     * the UNP, compared ignoring case. Part 3 is the subtype digit and part 4 the period. Header
     * mismatches are collected, and any of them stops validation before the records are checked.
     */
    public Map<Object, Set<String>> validate(String name, byte[] data) {
        String[] fileName = name.split("_");
        Set<String> error = new HashSet<>();
        AbstractPackage<PU2> aPackage;
        try {
            aPackage = importService.importPackage(PackageType.SECOND_PU, data, name, true);
        } catch (Exception e) {
            if (e.getMessage().startsWith("Unrecognized field")) {
                return Collections.singletonMap(name, Collections.singleton("Нарушена структура файла (присутствуют несуществующие поля). Обновите программу \"Ввод ДПУ\" и сформируйте пачку повторно в новом формате."));
            } else {
                return Collections.singletonMap(name, Collections.singleton("Нарушена структура файла.\n" + e.getMessage()));
            }
        }

        if (!aPackage.getUnpf().equalsIgnoreCase(fileName[1])) {
            error.add("УНПФ '" + fileName[1] + "' не совпадает с данным в файле '" + aPackage.getUnpf() + "'");
        }

        if (!aPackage.getUnp().equalsIgnoreCase(fileName[2])) {
            error.add("УНП '" + fileName[2] + "' не совпадает с данным в файле '" + aPackage.getUnp() + "'");
        }

        // The package name must equal the file name up to its first dot.
        if (!aPackage.getName().equalsIgnoreCase(name.split("\\.")[0])) {
            error.add("Имя файла '" + name.split("\\.")[0] + "' не совпадает с именем пачки в файле '" + aPackage.getName() + "'");
        }

        if (aPackage.getQuarter() < 1 || aPackage.getQuarter() > 4) {
            error.add("В файле указан неверный квартал. Поле 'kv' (действительные значения 1-4): " + aPackage.getQuarter());
        }

        int quarter = Integer.parseInt(fileName[4].substring(4));
        // Part 4 must read year, "0", quarter. Year 2020 with quarter 3 expects "202003".
        if (!fileName[4].equalsIgnoreCase(aPackage.getYear() + "0" + aPackage.getQuarter())) {
            error.add("Отчетный период в файле '" + aPackage.getYear() + "' не соответствует данным в имени пачки");
        }

        // Digit "1" must go with SOURCE and "2" with CANCEL. Other subtypes are not compared.
        if ((!fileName[3].equals("2") && aPackage.getPackageSubtype() == PackageSubtype.CANCEL)
                || (!fileName[3].equals("1") && aPackage.getPackageSubtype() == PackageSubtype.SOURCE)) {
            error.add("Тип пачки '" + aPackage.getPackageSubtype() + "' не соответствует типу указанному в имени файла '" + fileName[3] + "'");
        }

        // A formation date later than today is an error. A string that does not parse as
        // dd/MM/yyyy is reported as a format error instead.
        try {
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            LocalDate formDate = LocalDate.parse(aPackage.getFormDate(), dateTimeFormatter);
            LocalDate currentDate = LocalDate.now();
            if (currentDate.isBefore(formDate)) {
                log.warn("formDate: {}, currentDate: {}", formDate, currentDate);
                error.add("Дата формирования пачки '" + aPackage.getFormDate() + "' не может превышать текущую '" + dateTimeFormatter.format(currentDate) + "'");
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            error.add("Дата формирования пачки '" + aPackage.getFormDate() + "' должна быть представлена в формате 'dd/MM/yyyy'");
        }

        if (error.size() > 0) {
            log.debug("НАЙДЕНЫ ошибки в файле! " + Collections.singletonMap(name, error));
            return Collections.singletonMap(name, error);
        }
        // Only packages with a valid header reach the record rules. Their results are turned into
        // messages under the same keys.
        Map<Object, Set<ValidationResult>> result = validate(aPackage);
        return result.entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue().stream().map(ValidationResult::getDetailMessage).collect(Collectors.toSet())));

    }

    /**
     * Returns true for any code outside the 4-3-2-1-2 digit layout. Worker codes ("01") need a
     * directory entry with the same first 11 characters and the grade within its grade part. They
     * also need a last pair listed in DerivativeProfessionsCodes. Clerk codes ("02") follow the
     * same rule with DerivationCodes. Any other category needs an exact 13-character match and the
     * suffix "00".
     */
    public boolean wrongCode(String code, OkigDirectory okigDirectory){
        if (code.matches("\\d{4}-\\d{3}-\\d{2}-\\d-\\d{2}")) {
            if (code.startsWith("01", 9)) {
                return okigDirectory.getWorkers().stream()
                        .noneMatch(w -> w.getCode().startsWith(code.substring(0, 11)) &&
                                w.getCode().substring(12).contains(code.substring(12, 13)) &&
                                Arrays.stream(DerivativeProfessionsCodes.values())
                                        .anyMatch(derivationCodes -> derivationCodes.getCode().equals(code.substring(14)))
                        );
            } else if (code.startsWith("02", 9)) {
                return okigDirectory.getClerk().stream()
                        .noneMatch(w -> w.getCode().substring(0, 11).equals(code.substring(0, 11)) &&
                                w.getCode().substring(12).contains(code.substring(12, 13)) &&
                                Arrays.stream(DerivationCodes.values())
                                        .anyMatch(derivationCodes -> derivationCodes.getCode().equals(code.substring(14)))
                        );
            } else {
                return okigDirectory.getNoneCategory().stream().noneMatch(w -> w.getCode().equals(code.substring(0, 13)) &&
                        code.substring(14).equals("00"));
            }
        }
        return true;
    }

    /**
     * Collects the validity ranges, as "start-end" text, of directory entries for the code within
     * the quarter-filtered directory. Worker and clerk ranges that touch are merged through
     * addInList. A category other than "00", "01" or "02" gives an empty list.
     */
    private List<String> getDateCode(String code, String dates) {
        List<String> date = new ArrayList<>();
        String start = code.substring(0, 11);
        String end = code.substring(12, 13);
        OkigDirectory okigDirectory = getSortedOkig(dates);
        switch (start.substring(9)) {
            case "00":
                okigDirectory.getNoneCategory().forEach(okigCodes -> {
                    String okigCode = okigCodes.getCode().substring(0, 11);
                    String discharge = okigCodes.getCode().substring(12);
                    if (okigCode.equals(start) && discharge.equals(end)) {
                        date.add(okigCodes.getStartDate() + "-" + okigCodes.getEndDate());
                    }
                });
                break;
            case "01":
                okigDirectory.getWorkers().forEach(okigCodes -> {
                    String okigCode = okigCodes.getCode();
                    // The grade part is split on hyphens and must contain the grade as a whole
                    // element, which is stricter than the contains test in wrongCode.
                    List<String> discharge = Arrays.asList(okigCode.substring(12).split("-"));
                    if (okigCode.substring(0, 11).equals(start) && discharge.contains(end)) {
                        addInList(okigCodes, date);
                    }
                });
                break;
            case "02":
                okigDirectory.getClerk().forEach(okigCodes -> {
                    String okigCode = okigCodes.getCode();
                    List<String> discharge = Arrays.asList(okigCode.substring(12).split("-"));
                    if (okigCode.substring(0, 11).equals(start) && discharge.contains(end)) {
                        addInList(okigCodes, date);
                    }
                });
                break;
        }
        return date;
    }

    /**
     * Merges only with the last range. A range starting the day after that range ends extends its
     * end, and one ending the day before it starts extends its start. Anything else is appended.
     * Splitting on "-" relies on the range dates having no hyphens, as in the 01.01.4700 form.
     */
    private void addInList(OkigCodes okigCodes, List<String> date) {
        if (date.isEmpty()) {
            date.add(okigCodes.getStartDate() + "-" + okigCodes.getEndDate());
        } else {
            int i = date.size() - 1;
            String[] dates = date.get(i).split("-");
            if (StringDpuUtils.getOkigLocalDateOrNull(dates[1]).plusDays(1).compareTo(StringDpuUtils.getOkigLocalDateOrNull(okigCodes.getStartDate())) == 0) {
                date.set(i, dates[0] + "-" + okigCodes.getEndDate());
            } else if (StringDpuUtils.getOkigLocalDateOrNull(dates[0]).minusDays(1).compareTo(StringDpuUtils.getOkigLocalDateOrNull(okigCodes.getEndDate())) == 0) {
                date.set(i, okigCodes.getStartDate() + "-" + dates[1]);
            } else {
                date.add(okigCodes.getStartDate() + "-" + okigCodes.getEndDate());
            }
        }
    }

    /**
     * Returns true when some position's hire-to-dismissal span lies in none of the code's ranges,
     * or some qualification's assignment date lies in none of them. With no ranges at all, any
     * position or qualification gives true.
     */
    public boolean wrongCodeDate(String code, List<PU2R2Position> pu2R2Positions, List<PU2R2Qualification> pu2R2Qualifications, String quarterDate) {
        List<String> codeDates = getDateCode(code, quarterDate);
        AtomicBoolean result = new AtomicBoolean(false);
        pu2R2Positions.forEach(pu2R2Position -> {
            if (codeDates.stream().noneMatch(s -> StringDpuUtils.rangeInRange(s, StringDpuUtils.getDateOrNull(pu2R2Position.getHireInfo().getEmploymentDate()), StringDpuUtils.getDateOrNull(pu2R2Position.getDimissalInfo().getDismissDate())))) {
                result.set(true);
            }
        });
        pu2R2Qualifications.forEach(pu2R2Qualification -> {
            if (codeDates.stream().noneMatch(s -> StringDpuUtils.dateInRange(s, getAssignmentDate(pu2R2Qualification)))) {
                result.set(true);
            }
        });
        return result.get();
    }

    /**
     * Builds a new directory holding only the worker, clerk and no-category entries that
     * rangeInRange accepts for the "quarter-year" key. The singleton's lists are only read.
     */
    public OkigDirectory getSortedOkig(String date) {
        OkigDirectory okigDirectorySort = new OkigDirectory();
        OkigDirectory okigDirectory = DirectoryInstance.getInstance().getDirectories().getOkigDirectory();
        okigDirectorySort.setWorkers(okigDirectory.getWorkers().stream().filter(okig ->
                StringDpuUtils.rangeInRange(okig.getStartDate(), okig.getEndDate(), date)).collect(Collectors.toList()));
        okigDirectorySort.setClerk(okigDirectory.getClerk().stream().filter(okig ->
                StringDpuUtils.rangeInRange(okig.getStartDate(), okig.getEndDate(), date)).collect(Collectors.toList()));
        okigDirectorySort.setNoneCategory(okigDirectory.getNoneCategory().stream().filter(okig ->
                StringDpuUtils.rangeInRange(okig.getStartDate(), okig.getEndDate(), date)).collect(Collectors.toList()));
        return okigDirectorySort;
    }

}
