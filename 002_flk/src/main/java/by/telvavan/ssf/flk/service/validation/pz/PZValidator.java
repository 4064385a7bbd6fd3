/*
 * Validates a PZ package and collects every problem as a ValidationResult in one shared HashSet
 * that each check method adds to. The input is either an imported AbstractPackage or raw bytes
 * that are first imported through ImportService. Header checks run first, then table checks on the
 * first PZ of the package data only. For a SOURCE subtype the second table fills a FundSumModel
 * with per-year correction sums that the total-sum and debt checks read afterwards, so that order
 * must be kept, while a CANCEL subtype only requires every amount to be empty or "0,00". The
 * byte-array entry adds date and file-name checks and turns findings into message strings keyed by
 * file name; the package entry keys the set by the first PZ's id.
 */
package by.telvavan.ssf.flk.service.validation.pz;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.exeption.ValidateDpuException;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pz.Body;
import by.telvavan.ssf.flk.models.pack.pz.FundSumModel;
import by.telvavan.ssf.flk.models.pack.pz.PZ;
import by.telvavan.ssf.flk.models.pack.pz.Total;
import by.telvavan.ssf.flk.models.pack.pz.body.Bln;
import by.telvavan.ssf.flk.models.pack.pz.body.Correction4Fund;
import by.telvavan.ssf.flk.models.pack.pz.body.Info;
import by.telvavan.ssf.flk.models.pack.pz.body.Money;
import by.telvavan.ssf.flk.models.pack.pz.body.MoneyAny;
import by.telvavan.ssf.flk.service.imports.impl.ImportService;
import by.telvavan.ssf.flk.service.validation.PackControls;
import by.telvavan.ssf.flk.service.validation.UnpValidator;
import by.telvavan.ssf.flk.service.validation.ValidationService;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.Error.*;

/**
 * Keeps no per-package state in fields: every check method receives the result set as a parameter
 * and only adds to it, and the FundSumModel is created fresh for each table check.
 */
public class PZValidator {

    private static final Logger log = LoggerFactory.getLogger(PZValidator.class);

    /**
     * Fetched once when the validator is built; only the byte-array entry uses it, to turn raw
     * file content into a package before any check runs.
     */
    private final ImportService importService = ImportService.getInstance();

    /**
     * Validates an already imported package without the date and file-name checks that the
     * byte-array overload adds. The returned map has at most one entry, keyed by the id of the
     * first PZ in the package data, and is empty when no check fails.
     */
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<PZ> puPackage) {
        Set<ValidationResult> errors = new HashSet<>();
        validatePz(puPackage, errors);

        Map<Object, Set<ValidationResult>> result = new HashMap<>();
        // Needs at least one PZ in the data list; validatePz has already read this same first
        // element before this line is reached.
        if (!errors.isEmpty())
            result.put(puPackage.getData().get(0).getId(), errors);
        return result;
    }

    /**
     * Imports raw file bytes as a package and validates it, adding the package date check and
     * file-name checks to the PZ checks. All findings are flattened to strings and stored under
     * the file name, and an empty map means the file passed. Import failures do not become
     * validation entries; they are rethrown as ValidateDpuException carrying only the cause's
     * message.
     */
    public Map<Object, Set<String>> validate(byte[] data, String fileName) throws ValidateDpuException {
        AbstractPackage<PZ> pzAbstractPackage;
        try {
            pzAbstractPackage = importPz(data, fileName);
        } catch (DuplicateException | IOException e) {
            // The raw content is logged as text built with the platform default charset, together
            // with the cause.
            log.error("Error importPz for file: {}, data: {}", fileName, new String(data), e);
            throw new ValidateDpuException(e.getMessage());
        }
        Map<Object, Set<String>> result = new HashMap<>();
        Set<ValidationResult> errors = new HashSet<>();

        // The date check writes into the same set before the PZ checks, so its findings are
        // included in the error counts that the head and table checks log.
        PackControls.checkDate(errors, pzAbstractPackage);
        validatePz(pzAbstractPackage, errors);

        //перевод в строковую коллекцию
        Set<String> stringSet = new HashSet<>();
        //error filname
        ValidationService.validateFileName(fileName).values().forEach(e -> stringSet.add(e.toString()));
        //error contain/
        if (!errors.isEmpty())
            errors.forEach(e -> stringSet.add(e.getDetailMessage()));

        // File-name errors come from ValidationService as map values converted with toString,
        // package errors through getDetailMessage; both go into one string set, so identical text
        // from the two sources appears once. The map entry is created only when at least one
        // string was collected.
        if (!stringSet.isEmpty())
            result.put(fileName, stringSet);
        return result;
    }

    /**
     * Always imports as PackageType.THIRD_EXP_PU; DuplicateException and IOException from the
     * import propagate to the byte-array validate, which wraps them.
     */
    private AbstractPackage<PZ> importPz(byte[] data, String fileName) throws DuplicateException, IOException {
        return importService.importPackage(PackageType.THIRD_EXP_PU, data, fileName, true);
    }

    //валидация пакета
    private void validatePz(AbstractPackage<PZ> puPackage, Set<ValidationResult> errors) {
        // Header checks run before table checks and both add to the same set; the table checks
        // look only at the first PZ in the package data.
        log.debug("run validate Pz");
        checkingHeadPZ(puPackage, errors);
        // Subtype and year are read from the package header, not from the PZ, so a header with a
        // missing subtype still reaches checkingTablesPZ and is reported there as a wrong doctype
        // as well.
        checkingTablesPZ(puPackage.getPackageSubtype(), puPackage.getYear(), puPackage.getData().get(0), errors);
    }

    //проверкки по шапке
    private void checkingHeadPZ(AbstractPackage<PZ> puPackage, Set<ValidationResult> result) {

        // Each header field is checked independently, so one package can collect several header
        // errors at once.
        if (StringUtils.isBlank(puPackage.getOrganizationName()))
            result.add(new ValidationResult(Error.PZ_NAME_IS_EMPTY, 0));

        if (StringUtils.isBlank(puPackage.getUnpf()))
            result.add(new ValidationResult(Error.PZ_UNPF_IS_EMPTY, 0));

        // UnpValidator compares UNP against UNPF only when UNP is present; in that case UNPF is
        // passed to it even when it is blank.
        if (StringUtils.isBlank(puPackage.getUnp()))
            result.add(new ValidationResult(Error.PZ_UNP_IS_EMPTY, 0));
        else {
            UnpValidator unpValidator = new UnpValidator();
            if (!unpValidator.checkUNP(puPackage.getUnp(), puPackage.getUnpf()))
                result.add(new ValidationResult(Error.PZ_UNP_IS_WRONG, 0));
        }

        // Package years outside the range from 2013 to the current calendar year, both ends
        // included, give PZ_YEAR_IS_WRONG; for example 2012, or any year after the current one, is
        // rejected.
        if (StringUtils.isBlank(String.valueOf(puPackage.getYear())))
            result.add(new ValidationResult(Error.PZ_YEAR_IS_EMPTY, 0));
        else if (puPackage.getYear() > Calendar.getInstance().get(Calendar.YEAR)
                || puPackage.getYear() < 2013)
            result.add(new ValidationResult(Error.PZ_YEAR_IS_WRONG, 0));

        // The empty package name error applies only when the name is non-null but blank and the
        // status is exactly PACKAGED; a null name is never reported here.
        if (puPackage.getName() != null && StringUtils.isBlank(puPackage.getName()) && puPackage.getStatus().equals("PACKAGED"))
            result.add(new ValidationResult(Error.PZ_NAME_PACK_IS_EMPTY, 0));

        // A null subtype is reported here, and checkingTablesPZ later adds PZ_DOCTYPE_IS_WRONG for
        // the same package and stores doctype 1.
        if (puPackage.getPackageSubtype() == null)
            result.add(new ValidationResult(Error.PZ_DOCTYPE_IS_EMPTY, 0));

        // result.size() counts everything in the shared set, including findings added before this
        // method ran, not only header errors.
        if (!result.isEmpty()) {
            log.warn("найдено ошибок в checkingHeadPZ: {}", result.size());
        } else {
            log.debug("ошибок в checkingHeadPZ не найдено");
        }
    }

    //проверкки по таблицам
    private void checkingTablesPZ(PackageSubtype packageSubtype, int packageYear, PZ pz, Set<ValidationResult> result) {
        // SOURCE runs the full table, total and debt checks; CANCEL (the zero doctype) only checks
        // that nothing is filled in; any other value, null included, is a wrong doctype.
        if (packageSubtype == PackageSubtype.SOURCE) {
            // One FundSumModel per call carries the correction sums from checkingSecondTable to
            // checkingTotalSum and checkingDebt; calling either of those first would read the
            // model before it is filled. checkingFirstTable and checkingThirdTable do not use the
            // model.
            FundSumModel fundSumModel = new FundSumModel();
            checkingFirstTable(pz, result);
            checkingSecondTable(packageYear, pz, result, fundSumModel);
            checkingThirdTable(packageYear, pz, result);
            checkingTotalSum(pz, result, fundSumModel);
            checkingDebt(pz, result, fundSumModel);

        } else if (packageSubtype == PackageSubtype.CANCEL) { //исходный ноль
            // A cancel package passes only when debt is 0, every listed amount is null, empty or
            // exactly "0,00", and the correction list is empty. The || chain stops at the first
            // filled value and a single PZ_DOCTYPE_0_WRONG_DATA is added however many values are
            // filled; for example a total VPL of "0" or "0,0" counts as filled, since only the
            // literal "0,00" is accepted.
            if (pz.getTitle().getDebt() != 0
                || checkDataToEmpty(pz.getTotal().getVpl())
                || checkDataToEmpty(pz.getTotal().getBln())
                || checkDataToEmpty(pz.getTotal().getWst())
                || checkDataToEmpty(pz.getTotal().getVzn())
                || checkDataToEmpty(pz.getTotal().getUpl())

                || checkDataToEmpty(pz.getBody().getLiquidPlat().getVpl())
                || checkDataToEmpty(pz.getBody().getLiquidPlat().getBln())
                || checkDataToEmpty(pz.getBody().getLiquidPlat().getWst())
                || checkDataToEmpty(pz.getBody().getLiquidPlat().getVzn())
                || checkDataToEmpty(pz.getBody().getLiquidPlat().getUpl())

                || checkDataToEmpty(pz.getBody().getCorr4FundNextYearInPU3().getVpl())
                || checkDataToEmpty(pz.getBody().getCorr4FundNextYearInPU3().getBln())
                || checkDataToEmpty(pz.getBody().getCorr4FundNextYearInPU3().getWst())
                || checkDataToEmpty(pz.getBody().getCorr4FundNextYearInPU3().getVzn())
                || checkDataToEmpty(pz.getBody().getCorr4FundNextYearInPU3().getUpl())

                || checkDataToEmpty(pz.getBody().getSumPrevYearForPU3().getVpl())
                || checkDataToEmpty(pz.getBody().getSumPrevYearForPU3().getBln())
                || checkDataToEmpty(pz.getBody().getSumPrevYearForPU3().getWst())
                || checkDataToEmpty(pz.getBody().getSumPrevYearForPU3().getVzn())
                || checkDataToEmpty(pz.getBody().getSumPrevYearForPU3().getUpl())

                || checkDataToEmpty(pz.getBody().getAfterPU2().getBln())
                || checkDataToEmpty(pz.getBody().getAfterPU2().getWst())

                || checkDataToEmpty(pz.getBody().getSumNotZL().getVpl())
                || checkDataToEmpty(pz.getBody().getSumNotZL().getBln())
                || checkDataToEmpty(pz.getBody().getSumNotZL().getVzn())

                || checkDataToEmpty(pz.getBody().getSumForNextYearPU3().getVpl())
                || checkDataToEmpty(pz.getBody().getSumForNextYearPU3().getBln())
                || checkDataToEmpty(pz.getBody().getSumForNextYearPU3().getWst())
                || checkDataToEmpty(pz.getBody().getSumForNextYearPU3().getVzn())
                || checkDataToEmpty(pz.getBody().getSumForNextYearPU3().getUpl())

                || checkDataToEmpty(pz.getBody().getPayIndebtedness().getUpl())
                || checkDataToEmpty(pz.getBody().getPayInNextYear().getUpl())
                || checkDataToEmpty(pz.getBody().getPayFromPrevYear().getUpl())

                || checkDataToEmpty(pz.getBody().getMoney4Fund().getVpl())
                || checkDataToEmpty(pz.getBody().getMoney4Fund().getBln())
                || checkDataToEmpty(pz.getBody().getMoney4Fund().getWst())
                || checkDataToEmpty(pz.getBody().getMoney4Fund().getVzn())
                || checkDataToEmpty(pz.getBody().getMoney4Fund().getUpl())

                || CollectionUtils.isNotEmpty(pz.getBody().getCorrection4Fund().getInfo())) {
                result.add(new ValidationResult(Error.PZ_DOCTYPE_0_WRONG_DATA, 0));
            }
        } else {
            // Reached for null as well as for any subtype other than SOURCE and CANCEL.
            result.add(new ValidationResult(Error.PZ_DOCTYPE_IS_WRONG, 0));
        }
        // The title doctype is overwritten after the checks: 0 for CANCEL and 1 for every other
        // subtype, including null and invalid ones, so callers that keep the PZ see this value
        // afterwards.
        pz.getTitle().setDoctype((byte) (packageSubtype == PackageSubtype.CANCEL ? 0 : 1));

        // As in the header check, the count covers the whole shared set.
        if (!result.isEmpty()) {
            log.warn("найдено ошибок в checkingTablesPZ: {}", result.size());
        } else {
            log.debug("ошибок в checkingTablesPZ не найдено");
        }
    }

    //проверка на содержание чего-либо кроме пустой строки и 0,00
    private boolean checkDataToEmpty(String val) {
        // Returns true for anything other than null, the empty string or the exact text "0,00";
        // whitespace, "0" and "0,000" all count as data.
        return StringUtils.isNotEmpty(val) && !val.equals("0,00");
    }

    //первая таблица
    private void checkingFirstTable(PZ pz, Set<ValidationResult> result) {
        if (StringUtils.isBlank(String.valueOf(pz.getTitle().getDebt()))) {
            result.add(new ValidationResult(PZ_DEBT_IS_EMPTY, 0));
        }

        // Money4Fund amounts may be negative: validateCorrectionValue checks only presence and
        // number format, and with no year passed these errors carry no year parameter.
        validateCorrectionValue(pz.getBody().getMoney4Fund().getVpl(), result, null, PZ_MONEY_4_FUND_VPL_IS_EMPTY, PZ_MONEY_4_FUND_VPL_IS_WRONG);
        validateCorrectionValue(pz.getBody().getMoney4Fund().getBln(), result, null, PZ_MONEY_4_FUND_BLN_IS_EMPTY, PZ_MONEY_4_FUND_BLN_IS_WRONG);
        validateCorrectionValue(pz.getBody().getMoney4Fund().getWst(), result, null, PZ_MONEY_4_FUND_WST_IS_EMPTY, PZ_MONEY_4_FUND_WST_IS_WRONG);
        validateCorrectionValue(pz.getBody().getMoney4Fund().getVzn(), result, null, PZ_MONEY_4_FUND_VZN_IS_EMPTY, PZ_MONEY_4_FUND_VZN_IS_WRONG);
        validateCorrectionValue(pz.getBody().getMoney4Fund().getUpl(), result, null, PZ_MONEY_4_FUND_UPL_IS_EMPTY, PZ_MONEY_4_FUND_UPL_IS_WRONG);

        // The three payment UPL amounts must be present, well-formed and not below zero; zero
        // itself passes.
        validatePositiveNumber(pz.getBody().getPayFromPrevYear().getUpl(),
            result, PZ_PAY_FROM_PREV_YEAR_UPL_IS_EMPTY,
            PZ_PAY_FROM_PREV_YEAR_UPL_IS_WRONG,
            PZ_PAY_FROM_PREV_YEAR_UPL_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getPayInNextYear().getUpl(),
            result, PZ_PAY_IN_NEXT_YEAR_UPL_IS_EMPTY,
            PZ_PAY_IN_NEXT_YEAR_UPL_IS_WRONG,
            PZ_PAY_IN_NEXT_YEAR_UPL_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getPayIndebtedness().getUpl(),
            result, PZ_PAY_IN_DEBT_ENDLESS_IS_EMPTY,
            PZ_PAY_IN_DEBT_ENDLESS_IS_WRONG,
            PZ_PAY_IN_DEBT_ENDLESS_IS_NEGATIVE);

        // Money4Fund UPL must be at least the UPL paid from the previous year: 100 against 100
        // passes, while 90 against 100 adds PZ_MONEY_4_FUND_UPL_LESS_UPL11. This comparison runs
        // whatever the format checks above found.
        if (StringDpuUtils.getBigDecimalOrZero(pz.getBody().getMoney4Fund().getUpl())
            .compareTo(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getPayFromPrevYear().getUpl())) < 0) {
            result.add(new ValidationResult(PZ_MONEY_4_FUND_UPL_LESS_UPL11, 0));
        }

    }

    //вторая таблица
    private void checkingSecondTable(int packageYear, PZ pz, Set<ValidationResult> result, FundSumModel fundSumModel) {

        // Running sums over all correction entries; when the list is null or empty they stay zero
        // and zeros are stored in the model.
        BigDecimal vpl4Fund = new BigDecimal(0);
        BigDecimal bln4Fund = new BigDecimal(0);
        BigDecimal wst4Fund = new BigDecimal(0);
        BigDecimal vzn4Fund = new BigDecimal(0);
        BigDecimal upl4Fund = new BigDecimal(0);

        Body body = pz.getBody();
        // CollectionUtils.isNotEmpty treats a null list like an empty one, so neither reaches the
        // per-entry checks.
        List<Info> infoList = body.getCorrection4Fund().getInfo();
        if (CollectionUtils.isNotEmpty(infoList)) {
            // An AtomicInteger is used because a local int cannot be changed inside the forEach
            // lambda.
            AtomicInteger wrongYear = new AtomicInteger();
            infoList.forEach(info -> {
                // A year counts as wrong when it is 0, before 2000 or after the package year; all
                // wrong entries together produce one PZ_CORRECTION_4_FUND_YEAR_IS_EMPTY without
                // naming the years.
                if (info.getYear() == 0 || info.getYear() > packageYear || info.getYear() < 2000) {
                    wrongYear.getAndIncrement();
                }
            });
            if (wrongYear.get() > 0) {
                result.add(new ValidationResult(PZ_CORRECTION_4_FUND_YEAR_IS_EMPTY, 0));
            }

            // validateBody compares the number of entries with the number of distinct years, so
            // years 2019, 2020, 2020 give one duplicate error.
            if (validateBody(body)) {
                result.add(new ValidationResult(PZ_4_DUPLICATE_YEARS, 0));
            }

            for (Info info : infoList) {

                int year = info.getYear();
                boolean uplNotSum = false;
                // An entry is summed only while the shared set holds no PZ_4_EMPTY_YEAR; the test
                // is repeated for each entry and again before the field checks.
                if (result.stream().map(ValidationResult::getError).noneMatch(PZ_4_EMPTY_YEAR::equals)) {
                    // Entries for the package year add all five amounts to the sums and must
                    // satisfy UPL = VZN − BLN − WST; for example VZN 100, BLN 20 and WST 10
                    // require UPL 70.
                    if (year == packageYear) {
                        vpl4Fund = vpl4Fund.add(StringDpuUtils.getBigDecimalOrZero(info.getVpl()));
                        bln4Fund = bln4Fund.add(StringDpuUtils.getBigDecimalOrZero(info.getBln()));
                        wst4Fund = wst4Fund.add(StringDpuUtils.getBigDecimalOrZero(info.getWst()));
                        vzn4Fund = vzn4Fund.add(StringDpuUtils.getBigDecimalOrZero(info.getVzn()));
                        upl4Fund = upl4Fund.add(StringDpuUtils.getBigDecimalOrZero(info.getUpl()));
                        if (StringDpuUtils.getBigDecimalOrZero(info.getUpl())
                            .compareTo(
                                StringDpuUtils.getBigDecimalOrZero(info.getVzn())
                                    .subtract(StringDpuUtils.getBigDecimalOrZero(info.getBln()))
                                    .subtract(StringDpuUtils.getBigDecimalOrZero(info.getWst())))
                            != 0) {
                            uplNotSum = true;
                        }
                    } else {
                        // Entries for any other year subtract VPL, BLN, WST and VZN from the sums,
                        // but UPL is still added. The check below expects UPL = BLN + WST − VZN,
                        // so BLN 20, WST 10 and VZN 100 must give UPL −70, which then lowers the
                        // UPL sum by 70.
                        vpl4Fund = vpl4Fund.subtract(StringDpuUtils.getBigDecimalOrZero(info.getVpl()));
                        bln4Fund = bln4Fund.subtract(StringDpuUtils.getBigDecimalOrZero(info.getBln()));
                        wst4Fund = wst4Fund.subtract(StringDpuUtils.getBigDecimalOrZero(info.getWst()));
                        vzn4Fund = vzn4Fund.subtract(StringDpuUtils.getBigDecimalOrZero(info.getVzn()));
                        upl4Fund = upl4Fund.add(StringDpuUtils.getBigDecimalOrZero(info.getUpl()));
                        if (StringDpuUtils.getBigDecimalOrZero(info.getUpl())
                            .compareTo(
                                StringDpuUtils.getBigDecimalOrZero(info.getBln())
                                    .add(StringDpuUtils.getBigDecimalOrZero(info.getWst())
                                        .subtract(StringDpuUtils.getBigDecimalOrZero(info.getVzn())))
                            ) != 0) {
                            uplNotSum = true;
                        }
                    }
                }
                // The UPL arithmetic error is reported only when the title debt is 0, and then
                // once for each offending entry, with its year as parameter.
                if (pz.getTitle().getDebt() == 0 && uplNotSum) {
                    addCorrectionValueError(result, year, PZ_CORRECTION_4_FUND_UPL_IS_NOT_SUM);
                }

                // Format checks pass the entry year so that each error names its year; they run
                // after summing, so a malformed amount has already gone through
                // getBigDecimalOrZero into the sums.
                if (result.stream().map(ValidationResult::getError).noneMatch(PZ_4_EMPTY_YEAR::equals)) {
                    validateCorrectionValue(info.getVpl(), result, year, PZ_CORRECTION_4_FUND_VPL_IS_EMPTY, PZ_CORRECTION_4_FUND_VPL_IS_WRONG);
                    validateCorrectionValue(info.getBln(), result, year, PZ_CORRECTION_4_FUND_BLN_IS_EMPTY, PZ_CORRECTION_4_FUND_BLN_IS_WRONG);
                    validateCorrectionValue(info.getWst(), result, year, PZ_CORRECTION_4_FUND_WST_IS_EMPTY, PZ_CORRECTION_4_FUND_WST_IS_WRONG);
                    validateCorrectionValue(info.getVzn(), result, year, PZ_CORRECTION_4_FUND_VZN_IS_EMPTY, PZ_CORRECTION_4_FUND_VZN_IS_WRONG);
                    validateCorrectionValue(info.getUpl(), result, year, PZ_CORRECTION_4_FUND_UPL_IS_EMPTY, PZ_CORRECTION_4_FUND_UPL_IS_WRONG);
                }

            }
        }
        // The model is filled only here; checkingTotalSum and checkingDebt read these five sums.
        fundSumModel.setBln4Fund(bln4Fund);
        fundSumModel.setWst4Fund(wst4Fund);
        fundSumModel.setVzn4Fund(vzn4Fund);
        fundSumModel.setUpl4Fund(upl4Fund);
        fundSumModel.setVpl4Fund(vpl4Fund);
    }

    /**
     * Requires a value but allows either sign: null or empty gives the empty error, and a value
     * rejected by isNotValidNumber gives the wrong error. Only the empty string counts as empty,
     * so whitespace is reported as wrong, unlike validatePositiveNumber, which uses isBlank.
     */
    private void validateCorrectionValue(String value, Set<ValidationResult> result, Integer year, by.telvavan.ssf.flk.Error empty, by.telvavan.ssf.flk.Error wrong) {
        if (StringUtils.isEmpty(value))
            addCorrectionValueError(result, year, empty);
        else if (isNotValidNumber(value))
            addCorrectionValueError(result, year, wrong);
    }

    /**
     * A non-null year is attached to the ValidationResult as a string parameter; with null the
     * result is built without a parameter.
     */
    private void addCorrectionValueError(Set<ValidationResult> result, Integer year, by.telvavan.ssf.flk.Error error) {
        if (year != null)
            result.add(new ValidationResult(error, 0, String.valueOf(year)));
        else
            result.add(new ValidationResult(error, 0));
    }

    //третья таблица
    private void checkingThirdTable(int packageYear, PZ pz, Set<ValidationResult> result) {
        // In the next-year PU3 row the four component amounts must be non-negative, while UPL may
        // be negative, since it is checked with validateCorrectionValue.
        validatePositiveNumber(pz.getBody().getSumForNextYearPU3().getVpl(), result,
            PZ_SUM_FOR_NEXT_YEAR_PU3_VPL_IS_EMPTY,
            PZ_SUM_FOR_NEXT_YEAR_PU3_VPL_IS_WRONG,
            PZ_SUM_FOR_NEXT_YEAR_PU3_VPL_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumForNextYearPU3().getBln(), result,
            PZ_SUM_FOR_NEXT_YEAR_PU3_BLN_IS_EMPTY,
            PZ_SUM_FOR_NEXT_YEAR_PU3_BLN_IS_WRONG,
            PZ_SUM_FOR_NEXT_YEAR_PU3_BLN_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumForNextYearPU3().getWst(), result,
            PZ_SUM_FOR_NEXT_YEAR_PU3_WST_IS_EMPTY,
            PZ_SUM_FOR_NEXT_YEAR_PU3_WST_IS_WRONG,
            PZ_SUM_FOR_NEXT_YEAR_PU3_WST_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumForNextYearPU3().getVzn(), result,
            PZ_SUM_FOR_NEXT_YEAR_PU3_VZN_IS_EMPTY,
            PZ_SUM_FOR_NEXT_YEAR_PU3_VZN_IS_WRONG,
            PZ_SUM_FOR_NEXT_YEAR_PU3_VZN_IS_NEGATIVE);

        validateCorrectionValue(pz.getBody().getSumForNextYearPU3().getUpl(), result, null,
            PZ_SUM_FOR_NEXT_YEAR_PU3_UPL_IS_EMPTY,
            PZ_SUM_FOR_NEXT_YEAR_PU3_UPL_IS_WRONG);

        // The not-ZL row has no WST or UPL check; only VPL, BLN and VZN are read here, in the
        // cancel check and in the total sums.
        validatePositiveNumber(pz.getBody().getSumNotZL().getVpl(), result,
            PZ_SUM_NOT_ZL_VPL_IS_EMPTY,
            PZ_SUM_NOT_ZL_VPL_IS_WRONG,
            PZ_SUM_NOT_ZL_VPL_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumNotZL().getBln(), result,
            PZ_SUM_NOT_ZL_BLN_IS_EMPTY,
            PZ_SUM_NOT_ZL_BLN_IS_WRONG,
            PZ_SUM_NOT_ZL_BLN_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumNotZL().getVzn(), result,
            PZ_SUM_NOT_ZL_VZN_IS_EMPTY,
            PZ_SUM_NOT_ZL_VZN_IS_WRONG,
            PZ_SUM_NOT_ZL_VZN_IS_NEGATIVE);

        // The after-PU2 amounts get their own checks, including a zero requirement that depends on
        // the package year.
        validateBodyAfterPu2(packageYear, pz, result);

        validatePositiveNumber(pz.getBody().getSumPrevYearForPU3().getVpl(), result,
            PZ_SUM_PREV_YEAR_FOR_PU3_VPL_IS_EMPTY,
            PZ_SUM_PREV_YEAR_FOR_PU3_VPL_IS_WRONG,
            PZ_SUM_PREV_YEAR_FOR_PU3_VPL_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumPrevYearForPU3().getBln(), result,
            PZ_SUM_PREV_YEAR_FOR_PU3_BLN_IS_EMPTY,
            PZ_SUM_PREV_YEAR_FOR_PU3_BLN_IS_WRONG,
            PZ_SUM_PREV_YEAR_FOR_PU3_BLN_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumPrevYearForPU3().getWst(), result,
            PZ_SUM_PREV_YEAR_FOR_PU3_WST_IS_EMPTY,
            PZ_SUM_PREV_YEAR_FOR_PU3_WST_IS_WRONG,
            PZ_SUM_PREV_YEAR_FOR_PU3_WST_IS_NEGATIVE);

        validatePositiveNumber(pz.getBody().getSumPrevYearForPU3().getVzn(), result,
            PZ_SUM_PREV_YEAR_FOR_PU3_VZN_IS_EMPTY,
            PZ_SUM_PREV_YEAR_FOR_PU3_VZN_IS_WRONG,
            PZ_SUM_PREV_YEAR_FOR_PU3_VZN_IS_NEGATIVE);

        // As in the next-year row, UPL of the previous-year PU3 row may be negative.
        validateCorrectionValue(pz.getBody().getSumPrevYearForPU3().getUpl(), result, null,
            PZ_SUM_PREV_YEAR_FOR_PU3_UPL_IS_EMPTY,
            PZ_SUM_PREV_YEAR_FOR_PU3_UPL_IS_WRONG);

        // Correction-for-next-year and liquidation amounts may all be negative; only presence and
        // number format are checked.
        validateCorrectionValue(pz.getBody().getCorr4FundNextYearInPU3().getVpl(), result, null,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_VPL_IS_EMPTY,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_VPL_IS_WRONG);

        validateCorrectionValue(pz.getBody().getCorr4FundNextYearInPU3().getBln(), result, null,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_BLN_IS_EMPTY,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_BLN_IS_WRONG);

        validateCorrectionValue(pz.getBody().getCorr4FundNextYearInPU3().getWst(), result, null,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_WST_IS_EMPTY,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_WST_IS_WRONG);

        validateCorrectionValue(pz.getBody().getCorr4FundNextYearInPU3().getVzn(), result, null,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_VZN_IS_EMPTY,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_VZN_IS_WRONG);

        validateCorrectionValue(pz.getBody().getCorr4FundNextYearInPU3().getUpl(), result, null,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_UPL_IS_EMPTY,
            PZ_CORR_4_FUND_NEXT_YEAR_PU3_UPL_IS_WRONG);

        validateCorrectionValue(pz.getBody().getLiquidPlat().getVpl(), result, null,
            PZ_LIQUID_PLAT_VPL_IS_EMPTY,
            PZ_LIQUID_PLAT_VPL_IS_WRONG);

        validateCorrectionValue(pz.getBody().getLiquidPlat().getBln(), result, null,
            PZ_LIQUID_PLAT_BLN_IS_EMPTY,
            PZ_LIQUID_PLAT_BLN_IS_WRONG);

        validateCorrectionValue(pz.getBody().getLiquidPlat().getWst(), result, null,
            PZ_LIQUID_PLAT_WST_IS_EMPTY,
            PZ_LIQUID_PLAT_WST_IS_WRONG);

        validateCorrectionValue(pz.getBody().getLiquidPlat().getVzn(), result, null,
            PZ_LIQUID_PLAT_VZN_IS_EMPTY,
            PZ_LIQUID_PLAT_VZN_IS_WRONG);

        validateCorrectionValue(pz.getBody().getLiquidPlat().getUpl(), result, null,
            PZ_LIQUID_PLAT_UPL_IS_EMPTY,
            PZ_LIQUID_PLAT_UPL_IS_WRONG);

    }

    /**
     * Checks BLN and WST of the after-PU2 row the same way: blank, malformed, negative and, for
     * package years after 2017, any non-zero value are errors, so from 2018 on both must be zero.
     * Each field reports only its first failing rule.
     */
    private void validateBodyAfterPu2(int packageYear, PZ pz, Set<ValidationResult> result) {
        Bln afterPU2 = pz.getBody().getAfterPU2();
        String bln = afterPU2.getBln();
        String wst = afterPU2.getWst();
        if (StringUtils.isBlank(bln)) {
            result.add(new ValidationResult(PZ_AFTER_PU2_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(bln)) {
            result.add(new ValidationResult(PZ_AFTER_PU2_BLN_IS_WRONG, 0));
        } else if (StringDpuUtils.getBigDecimalOrZero(bln).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(PZ_AFTER_PU2_BLN_IS_NEGATIVE, 0));
        } else if (StringDpuUtils.getBigDecimalOrZero(bln).compareTo(BigDecimal.ZERO) != 0 && packageYear > 2017) {
            result.add(new ValidationResult(PZ_AFTER_PU2_BLN_IS_NOT_ZERO, 0));
        }

        if (StringUtils.isBlank(wst)) {
            result.add(new ValidationResult(PZ_AFTER_PU2_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(wst)) {
            result.add(new ValidationResult(PZ_AFTER_PU2_WST_IS_WRONG, 0));
        } else if (StringDpuUtils.getBigDecimalOrZero(wst).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(PZ_AFTER_PU2_WST_IS_NEGATIVE, 0));
        } else if (StringDpuUtils.getBigDecimalOrZero(wst).compareTo(BigDecimal.ZERO) != 0 && packageYear > 2017) {
            result.add(new ValidationResult(PZ_AFTER_PU2_WST_IS_NOT_ZERO, 0));
        }

        // The two fields are compared as text, not as numbers, so "5" and "5,0" are reported as
        // different; a null WST skips this comparison.
        if (wst != null && !wst.equals(bln)) {
            result.add(new ValidationResult(PZ_AFTER_PU2_BLN_NOT_WST, 0));
        }
    }

    /**
     * Requires a present, well-formed amount that is not below zero; zero passes. Only the first
     * failing rule is reported: blank, then format, then sign.
     */
    private void validatePositiveNumber(String vpl, Set<ValidationResult> result,
                                        by.telvavan.ssf.flk.Error empty,
                                        by.telvavan.ssf.flk.Error wrong,
                                        by.telvavan.ssf.flk.Error negative) {
        if (StringUtils.isBlank(vpl)) {
            result.add(new ValidationResult(empty, 0));
        } else if (isNotValidNumber(vpl)) {
            result.add(new ValidationResult(wrong, 0));
        } else if (StringDpuUtils.getBigDecimalOrZero(vpl).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(negative, 0));
        }
    }

    //итоговая сумма
    private void checkingTotalSum(PZ pz, Set<ValidationResult> result, FundSumModel model) {
        // Each total column must be present, well-formed and non-negative; the comparison with the
        // sums derived from the body runs whatever these checks found.
        validatePositiveNumber(pz.getTotal().getVpl(), result,
            PZ_TOTAL_VPL_IS_EMPTY,
            PZ_TOTAL_VPL_IS_WRONG,
            PZ_TOTAL_VPL_IS_NEGATIVE);

        validatePositiveNumber(pz.getTotal().getBln(), result,
            PZ_TOTAL_BLN_IS_EMPTY,
            PZ_TOTAL_BLN_IS_WRONG,
            PZ_TOTAL_BLN_IS_NEGATIVE);

        validatePositiveNumber(pz.getTotal().getWst(), result,
            PZ_TOTAL_WST_IS_EMPTY,
            PZ_TOTAL_WST_IS_WRONG,
            PZ_TOTAL_WST_IS_NEGATIVE);

        validatePositiveNumber(pz.getTotal().getVzn(), result,
            PZ_TOTAL_VZN_IS_EMPTY,
            PZ_TOTAL_VZN_IS_WRONG,
            PZ_TOTAL_VZN_IS_NEGATIVE);

        validatePositiveNumber(pz.getTotal().getUpl(), result,
            PZ_TOTAL_UPL_IS_EMPTY,
            PZ_TOTAL_UPL_IS_WRONG,
            PZ_TOTAL_UPL_IS_NEGATIVE);

        validatePzTotalCompare(pz, result, model);
    }

    /**
     * Recomputes each column total from the body rows and the correction sums in the model and
     * compares it with the stated total. BigDecimal.compareTo ignores scale, so 100.00 matches a
     * computed 100. Mismatch errors carry both the stated text and the computed sum.
     */
    private void validatePzTotalCompare(PZ pz, Set<ValidationResult> result, FundSumModel model) {
        BigDecimal vplTotalSum = getVplTotalSum(pz, model);
        BigDecimal blnTotalSum = getBlnTotalSum(pz, model);
        BigDecimal wstTotalSum = getWstTotalSum(pz, model);
        BigDecimal vznTotalSum = getVznTotalSum(pz, model);
        // The UPL total is built from the BLN and WST totals just computed, so those two must be
        // computed first.
        BigDecimal uplTotalSum = getUplTotalSum(pz, blnTotalSum, wstTotalSum, model);

        Total total = pz.getTotal();
        if (StringDpuUtils.getBigDecimalOrZero(total.getVpl()).compareTo(vplTotalSum) != 0) {
            result.add(new ValidationResult(PZ_TOTAL_VPL_IS_NOT_SUM, 0, total.getVpl(), String.valueOf(vplTotalSum)));
        }
        if (StringDpuUtils.getBigDecimalOrZero(total.getBln()).compareTo(blnTotalSum) != 0) {
            result.add(new ValidationResult(PZ_TOTAL_BLN_IS_NOT_SUM, 0, total.getBln(), String.valueOf(blnTotalSum)));
        }
        if (StringDpuUtils.getBigDecimalOrZero(total.getWst()).compareTo(wstTotalSum) != 0) {
            result.add(new ValidationResult(PZ_TOTAL_WST_IS_NOT_SUM, 0, total.getWst(), String.valueOf(wstTotalSum)));
        }
        if (StringDpuUtils.getBigDecimalOrZero(total.getVzn()).compareTo(vznTotalSum) != 0) {
            result.add(new ValidationResult(PZ_TOTAL_VZN_IS_NOT_SUM, 0, total.getVzn(), String.valueOf(vznTotalSum)));
        }
        // With debt 0, UPL may equal either the VZN total or the UPL total: VZN total 100 and UPL
        // total 80 accept 100 or 80 but reject 90. With debt 1, UPL may be below the UPL total but
        // not above it. Any other debt value skips this check.
        BigDecimal upl = StringDpuUtils.getBigDecimalOrZero(total.getUpl());
        byte debt = pz.getTitle().getDebt();
        if ((debt == 0 && upl.compareTo(vznTotalSum) != 0 && upl.compareTo(uplTotalSum) != 0)
            || (debt == 1 && upl.compareTo(uplTotalSum) > 0)) {
            result.add(new ValidationResult(PZ_TOTAL_UPL_IS_NOT_SUM, 0, total.getUpl()));
        }
    }

    /**
     * Expected VZN total is Money4Fund + correction sum − next-year PU3 − not-ZL + previous-year
     * PU3 + correction for next year + liquidation; for example 500 + 50 − 30 − 20 + 10 + 0 + 0
     * gives 510.
     */
    private BigDecimal getVznTotalSum(PZ pz, FundSumModel model) {
        return StringDpuUtils.getBigDecimalOrZero(pz.getBody().getMoney4Fund().getVzn())
            .add(model.getVzn4Fund())
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumForNextYearPU3().getVzn()))
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumNotZL().getVzn()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumPrevYearForPU3().getVzn()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getVzn()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getLiquidPlat().getVzn()));
    }

    /**
     * Unlike the VZN total, the not-ZL row is absent and the after-PU2 WST is added, whereas the
     * BLN total subtracts the after-PU2 BLN.
     */
    private BigDecimal getWstTotalSum(PZ pz, FundSumModel model) {
        return StringDpuUtils.getBigDecimalOrZero(pz.getBody().getMoney4Fund().getWst())
            .add(model.getWst4Fund())
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumForNextYearPU3().getWst()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getAfterPU2().getWst()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumPrevYearForPU3().getWst()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getWst()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getLiquidPlat().getWst()));
    }

    /**
     * Subtracts both the not-ZL and the after-PU2 BLN. When after-PU2 BLN and WST are equal, as
     * validateBodyAfterPu2 requires, the two after-PU2 terms cancel once getUplTotalSum adds the
     * BLN and WST totals.
     */
    private BigDecimal getBlnTotalSum(PZ pz, FundSumModel model) {
        return StringDpuUtils.getBigDecimalOrZero(pz.getBody().getMoney4Fund().getBln())
            .add(model.getBln4Fund())
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumForNextYearPU3().getBln()))
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumNotZL().getBln()))
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getAfterPU2().getBln()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumPrevYearForPU3().getBln()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getBln()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getLiquidPlat().getBln()));
    }

    /**
     * Uses the same terms as the VZN total, applied to the VPL column.
     */
    private BigDecimal getVplTotalSum(PZ pz, FundSumModel model) {
        return StringDpuUtils.getBigDecimalOrZero(pz.getBody().getMoney4Fund().getVpl())
            .add(model.getVpl4Fund())
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumForNextYearPU3().getVpl()))
            .subtract(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumNotZL().getVpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumPrevYearForPU3().getVpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getVpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getLiquidPlat().getVpl()));
    }

    /**
     * Expected UPL total: BLN and WST totals, plus the three payment UPLs, the correction UPL sum
     * from the model and the UPL of the next-year correction, previous-year PU3, next-year PU3 and
     * liquidation rows, all added, so a negative row UPL lowers the total.
     */
    private BigDecimal getUplTotalSum(PZ pz, BigDecimal blnTotalSum, BigDecimal wstTotalSum, FundSumModel model) {
        return blnTotalSum
            .add(wstTotalSum)
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getPayFromPrevYear().getUpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getPayInNextYear().getUpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getPayIndebtedness().getUpl()))
            .add(model.getUpl4Fund())
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getUpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumPrevYearForPU3().getUpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getSumForNextYearPU3().getUpl()))
            .add(StringDpuUtils.getBigDecimalOrZero(pz.getBody().getLiquidPlat().getUpl()));
    }

    /**
     * Cross-checks that depend on the title debt flag; debt values other than 0 and 1 skip them
     * entirely. The BLN, WST and UPL totals are recomputed here, not taken from
     * validatePzTotalCompare.
     */
    private void checkingDebt(PZ pz, Set<ValidationResult> result, FundSumModel model) {
        if (pz.getTitle().getDebt() == 1) { //НЕ 0 - ДА    DEBT = 1
            // With debt 1 and a positive VZN total, a UPL total at or above VZN is an error, for
            // example VZN 100 with UPL 100; a VZN of zero or less skips this test. Otherwise the
            // stated UPL must equal the recomputed UPL sum exactly, and that error carries no
            // parameters.
            if (StringDpuUtils.getBigDecimalOrZero(pz.getTotal().getUpl())
                .compareTo(StringDpuUtils.getBigDecimalOrZero(pz.getTotal().getVzn())) >= 0
                && StringDpuUtils.getBigDecimalOrZero(pz.getTotal().getVzn()).compareTo(BigDecimal.ZERO) > 0) {
                result.add(new ValidationResult(Error.PZ_DEBT_TOTAL_VZN_LESS_TOTAL_UPL, 0));
            } else if (StringDpuUtils.getBigDecimalOrZero(pz.getTotal().getUpl())
                .compareTo(getUplTotalSum(pz, getBlnTotalSum(pz, model), getWstTotalSum(pz, model), model)) != 0) {
                result.add(new ValidationResult(Error.PZ_TOTAL_UPL_IS_NOT_SUM, 0));
            }
        }
        if (pz.getTitle().getDebt() == 0) { //0 - НЕТ    DEBT = 0
            // With debt 0 the UPL total may equal the VZN total but not exceed it.
            if (StringDpuUtils.getBigDecimalOrZero(pz.getTotal().getUpl())
                .compareTo(StringDpuUtils.getBigDecimalOrZero(pz.getTotal().getVzn())) > 0) {
                result.add(new ValidationResult(Error.PZ_TOTAL_VZN_LESS_TOTAL_UPL, 0));
            }

            MoneyAny plat = pz.getBody().getLiquidPlat();
            // The liquidation, correction-for-next-year and previous-year PU3 rows must each
            // satisfy UPL = VZN − BLN − WST; VZN 100, BLN 20 and WST 10 need UPL 70.
            if (StringDpuUtils.getBigDecimalOrZero(plat.getUpl())
                .compareTo(StringDpuUtils.getBigDecimalOrZero(plat.getVzn())
                    .subtract(StringDpuUtils.getBigDecimalOrZero(plat.getBln()))
                    .subtract(StringDpuUtils.getBigDecimalOrZero(plat.getWst())))
                != 0) {
                result.add(new ValidationResult(Error.PZ_LIQUID_PLAT_UPL_IS_NOT_SUM, 0));
            }
            MoneyAny yearInPU3 = pz.getBody().getCorr4FundNextYearInPU3();
            if (StringDpuUtils.getBigDecimalOrZero(yearInPU3.getUpl())
                .compareTo(StringDpuUtils.getBigDecimalOrZero(yearInPU3.getVzn())
                    .subtract(StringDpuUtils.getBigDecimalOrZero(yearInPU3.getBln()))
                    .subtract(StringDpuUtils.getBigDecimalOrZero(yearInPU3.getWst())))
                != 0) {
                result.add(new ValidationResult(Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_UPL_IS_NOT_SUM, 0));
            }

            Money yearForPU3 = pz.getBody().getSumPrevYearForPU3();
            if (StringDpuUtils.getBigDecimalOrZero(yearForPU3.getUpl())
                .compareTo(StringDpuUtils.getBigDecimalOrZero(yearForPU3.getVzn())
                    .subtract(StringDpuUtils.getBigDecimalOrZero(yearForPU3.getBln()))
                    .subtract(StringDpuUtils.getBigDecimalOrZero(yearForPU3.getWst())))
                != 0) {
                result.add(new ValidationResult(Error.PZ_SUM_PREV_YEAR_FOR_PU3_UPL_IS_NOT_SUM, 0));
            }

            Money yearPU3 = pz.getBody().getSumForNextYearPU3();
            // The next-year PU3 row uses the opposite sign, UPL = BLN + WST − VZN, so the same
            // amounts need UPL −70.
            if (StringDpuUtils.getBigDecimalOrZero(yearPU3.getUpl())
                .compareTo(StringDpuUtils.getBigDecimalOrZero(yearPU3.getBln())
                    .add(StringDpuUtils.getBigDecimalOrZero(yearPU3.getWst())
                        .subtract(StringDpuUtils.getBigDecimalOrZero(yearPU3.getVzn()))))
                != 0) {
                result.add(new ValidationResult(Error.PZ_SUM_FOR_NEXT_YEAR_PU3_UPL_IS_NOT_SUM, 0));
            }
        }
    }

    /**
     * Accepts digit runs with an optional leading sign and a comma as decimal separator: "12,50"
     * and "-3" match, while "1.5", the empty string and whitespace do not. Callers check for null
     * or blank first, because String.matches on null throws.
     */
    private boolean isNotValidNumber(String number) {
        return !number.matches("(?>[-+]?[0-9]+(?:,[0-9])?)+");
    }

    /**
     * Reports whether two or more correction entries share a year. A missing Correction4Fund or a
     * null info list counts as empty and gives false, while body itself must not be null, because
     * Optional.of rejects null.
     */
    public boolean validateBody(Body body) {
        List<Info> infoList = Optional.of(body)
            .map(Body::getCorrection4Fund)
            .map(Correction4Fund::getInfo)
            .orElse(Collections.emptyList());
        Set<Integer> yearList = infoList.stream()
            .map(Info::getYear)
            .collect(Collectors.toSet());
        return infoList.size() != yearList.size();
    }

}
