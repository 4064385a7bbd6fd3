/*
 * Validates a PZ report package: header fields first, then table values, cross-row sums and
 * debt-dependent identities, collecting ValidationResult entries into one set. Two entry points
 * share validatePz: one takes an already imported package and returns errors keyed by the first
 * PZ's id; the other imports raw bytes through ImportService and merges import, file-name and
 * content messages into strings keyed by the file name. checkingTablesPZ dispatches on the package
 * subtype. For SOURCE packages the checks run in a fixed order: checkingSecondTable fills the
 * *4Fund fields, calculationTotalSum turns them into the *TotalSum fields, and checkingDebt reads
 * uplTotalSum, so these instance fields carry state between calls within one validation.
 */
package by.telvavan.ssf.flk.validation.pz;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.PackageType;
import by.telvavan.ssf.flk.domain.pack.pz.PZ;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.service.imports.ImportService;
import by.telvavan.ssf.flk.validation.Validator;
import by.telvavan.ssf.flk.validation.util.StringValidation;
import by.telvavan.ssf.flk.validation.util.UnpValidator;
import by.telvavan.ssf.flk.validation.util.ValidationResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validator for PZ packages; holds intermediate sums in instance fields that are overwritten each
 * time a SOURCE package is validated.
 */
public class PZValidator extends Validator<PZ> {

    private static final Logger log = LoggerFactory.getLogger(PZValidator.class);

    /**
     * Net correction per column built by checkingSecondTable: rows for the package year add their
     * values, rows for other years subtract them, while upl always adds. Zeroed at the start of
     * each checkingSecondTable call, so a package without correction rows leaves all five at zero.
     */
    private BigDecimal vpl4Fund;
    private BigDecimal bln4Fund;
    private BigDecimal wst4Fund;
    private BigDecimal vzn4Fund;
    private BigDecimal upl4Fund;

    /**
     * Expected totals per column computed by calculationTotalSum from the body rows plus the
     * *4Fund fields; the first four are compared in checkingTotalSum, uplTotalSum only in
     * checkingDebt when debt is 1.
     */
    private BigDecimal vplTotalSum;
    private BigDecimal blnTotalSum;
    private BigDecimal wstTotalSum;
    private BigDecimal vznTotalSum;
    private BigDecimal uplTotalSum;

    /**
     * Created with each validator instance; only the byte-array validate uses it, to turn raw data
     * into a package.
     */
    private ImportService importService = new ImportService();

    /**
     * Returns null, not an empty map, when nothing fails, so callers must null-check; otherwise a
     * one-entry map keyed by the id of the first PZ in the package data. The package must hold at
     * least one PZ because both this method and validatePz read index 0.
     */
    @Override
    public Map<Object, Set<ValidationResult>> validate(AbstractPackage<PZ> puPackage) {
        // validatePz yields null for a valid package, which is why both null and empty are tested.
        Set<ValidationResult> error = validatePz(puPackage);
        Map<Object, Set<ValidationResult>> result = new HashMap<>();
        if (error != null && !error.isEmpty()) {
            // Only the first PZ's id is used as key; all errors of the package go under it even if
            // the data list holds more items.
            result.put(puPackage.getData().get(0).getId(), error);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Imports raw bytes as a THIRD_EXP_PU package, validates it and returns messages as plain
     * strings under the given file name. Unlike the other validate this always returns a map,
     * empty when import, file name and content all pass. An IOException replaces everything with
     * its single message, while a DuplicateException still lets the file-name check run.
     */
    public Map<Object, Set<String>> validate(byte[] data, String name) {
        Set<ValidationResult> errors;
        Map<Object, Set<String>> result = new HashMap<>();
        AbstractPackage puPackage;
        try {
            // Stays null when the import throws DuplicateException, which skips the content errors
            // below.
            errors = null;
            String importError = null;
            try {
                puPackage = importService.importPackage(PackageType.THIRD_EXP_PU, data, true);
                errors = validatePz(puPackage);
            } catch (DuplicateException e) {
                log.error(e.getMessage());
                // Falls back to toString so an exception without a message still yields a non-null
                // entry.
                importError = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            Set<String> stringSet = new HashSet<>();
            // The set is a HashSet, so messages come out in no fixed order and identical strings
            // collapse into one.
            if (importError != null) {
                stringSet.add(importError);
            }
            // File-name problems come from the inherited validateFileName and are added whether or
            // not the import succeeded; their toString form is used, while content errors use
            // getDetailMessage.
            validateFileName(name).values().forEach(validationResult -> {
                stringSet.add(validationResult.toString());
            });
            if (errors != null && !errors.isEmpty()) {
                errors.forEach(validationResult -> {
                    stringSet.add(validationResult.getDetailMessage());
                });
            }
            // Leaving the key out when there are no messages is how a fully valid file is
            // signalled: an empty map.
            if (!stringSet.isEmpty()) {
                result.put(name, stringSet);
            }

        } catch (IOException e) {
            log.error(e.getMessage());
            // An IOException thrown inside the try ends it before stringSet is stored, so the
            // result holds only that one message for the file.
            Set<String> ioErrors = new HashSet<>();
            ioErrors.add(e.getMessage() != null ? e.getMessage() : e.toString());
            result.put(name, ioErrors);
        }
        return result;
    }

    /**
     * Collects header and table errors into one set and returns null rather than an empty set when
     * nothing fails, which both validate methods rely on. checkingTablesPZ also writes the doctype
     * into the PZ title, so the package is changed even when it is valid.
     */
    private Set<ValidationResult> validatePz(AbstractPackage<PZ> puPackage) {
        Set<ValidationResult> result = new HashSet<>();
        checkingHeadPZ(puPackage, result);
        // Only the first PZ of the package data is table-checked.
        checkingTablesPZ(puPackage.getPackageSubtype(), puPackage.getYear(), puPackage.getData().get(0), result);

        return result.isEmpty() ? null : result;
    }

    /**
     * Header checks; each failing rule adds one result with position 0, and the rules are
     * independent, so several header errors can be reported together.
     */
    private void checkingHeadPZ(AbstractPackage<PZ> puPackage, Set<ValidationResult> result) {
        if (StringUtils.isBlank(puPackage.getOrganizationName())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_NAME_IS_EMPTY, 0));
        }

        if (StringUtils.isBlank(puPackage.getUnpf())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_UNPF_IS_EMPTY, 0));
        }

        // The UNP format is only checked when the UNP is present; a blank UNP gets the empty error
        // instead, never both.
        if (StringUtils.isBlank(puPackage.getUnp())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_UNP_IS_EMPTY, 0));
        } else {
            UnpValidator unpValidator = new UnpValidator();
            // The UNP is checked together with the UNPF value, which may itself be blank here and
            // has then already been reported above.
            if (!unpValidator.checkUNP(puPackage.getUnp(), puPackage.getUnpf())) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_UNP_IS_WRONG, 0));
            }
        }

        if (StringUtils.isBlank(String.valueOf(puPackage.getYear()))) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_YEAR_IS_EMPTY, 0));
        } else if (puPackage.getYear() > Calendar.getInstance().get(Calendar.YEAR) || puPackage.getYear() < 2013) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_YEAR_IS_WRONG, 0));
        }

        // A null name passes; only a non-null but blank name such as "  " is reported.
        if ((puPackage.getName() != null && StringUtils.isBlank(puPackage.getName()))) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_NAME_PACK_IS_EMPTY, 0));
        }

        // A null subtype is also reported as a wrong doctype by checkingTablesPZ, so such a
        // package gets two errors.
        if (puPackage.getPackageSubtype() == null) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_DOCTYPE_IS_EMPTY, 0));
        }
    }

    /**
     * Dispatches on subtype: SOURCE runs the full table checks, REVOKE only requires that no data
     * was supplied, and any other value, including null, is reported as a wrong doctype.
     */
    private void checkingTablesPZ(PackageSubtype subtype, int packageYear, PZ pz, Set<ValidationResult> result) {
        // checkingSecondTable must precede checkingTotalSum because calculationTotalSum reads the
        // *4Fund fields it sets, and checkingDebt must follow checkingTotalSum because it reads
        // uplTotalSum.
        if (subtype == PackageSubtype.SOURCE) {
            checkingFirstTable(pz, result);
            checkingSecondTable(packageYear, pz, result);
            checkingThirdTable(packageYear, pz, result);
            checkingTotalSum(pz, result);
            checkingDebt(pz, result);
        } else if (subtype == PackageSubtype.REVOKE) {
            // A revoking package must carry debt 0, no total values, none of the body columns
            // listed here and no correction rows. The tests are for null rather than blank, so an
            // empty string in any listed field counts as supplied data. Each row is inspected only
            // in the columns the table checks use for it, e.g. only bln and wst of afterPU2 and
            // only upl of the three pay rows.
            if (pz.getTitle().getDebt() != 0 ||
                    pz.getTotal().getVpl() != null ||
                    pz.getTotal().getBln() != null ||
                    pz.getTotal().getWst() != null ||
                    pz.getTotal().getVzn() != null ||
                    pz.getTotal().getUpl() != null ||
                    pz.getBody().getLiquidPlat().getVpl() != null ||
                    pz.getBody().getLiquidPlat().getBln() != null ||
                    pz.getBody().getLiquidPlat().getWst() != null ||
                    pz.getBody().getLiquidPlat().getVzn() != null ||
                    pz.getBody().getLiquidPlat().getUpl() != null ||
                    pz.getBody().getCorr4FundNextYearInPU3().getVpl() != null ||
                    pz.getBody().getCorr4FundNextYearInPU3().getBln() != null ||
                    pz.getBody().getCorr4FundNextYearInPU3().getWst() != null ||
                    pz.getBody().getCorr4FundNextYearInPU3().getVzn() != null ||
                    pz.getBody().getCorr4FundNextYearInPU3().getUpl() != null ||
                    pz.getBody().getSumPrevYearForPU3().getVpl() != null ||
                    pz.getBody().getSumPrevYearForPU3().getBln() != null ||
                    pz.getBody().getSumPrevYearForPU3().getWst() != null ||
                    pz.getBody().getSumPrevYearForPU3().getVzn() != null ||
                    pz.getBody().getSumPrevYearForPU3().getUpl() != null ||
                    pz.getBody().getAfterPU2().getBln() != null ||
                    pz.getBody().getAfterPU2().getWst() != null ||
                    pz.getBody().getSumNotZL().getVpl() != null ||
                    pz.getBody().getSumNotZL().getBln() != null ||
                    pz.getBody().getSumNotZL().getVzn() != null ||
                    pz.getBody().getSumForNextYearPU3().getVpl() != null ||
                    pz.getBody().getSumForNextYearPU3().getBln() != null ||
                    pz.getBody().getSumForNextYearPU3().getWst() != null ||
                    pz.getBody().getSumForNextYearPU3().getVzn() != null ||
                    pz.getBody().getSumForNextYearPU3().getUpl() != null ||
                    pz.getBody().getPayIndebtedness().getUpl() != null ||
                    pz.getBody().getPayInNextYear().getUpl() != null ||
                    pz.getBody().getPayFromPrevYear().getUpl() != null ||
                    pz.getBody().getMoney4Fund().getVpl() != null ||
                    pz.getBody().getMoney4Fund().getBln() != null ||
                    pz.getBody().getMoney4Fund().getWst() != null ||
                    pz.getBody().getMoney4Fund().getVzn() != null ||
                    pz.getBody().getMoney4Fund().getUpl() != null ||
                    CollectionUtils.isNotEmpty(pz.getBody().getCorrection4Fund().getInfo())
                    ) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_DOCTYPE_0_WRONG_DATA, 0));
            }
        } else {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_DOCTYPE_IS_WRONG, 0));
        }
        // Doctype is written back into the title after the checks: 0 for REVOKE, 1 for everything
        // else, including SOURCE, null and unknown subtypes.
        pz.getTitle().setDoctype((byte) (subtype == PackageSubtype.REVOKE ? 0 : 1));
    }

    /**
     * First table: the five money4Fund columns must be present and numeric, and the upl of the
     * three pay rows must also be non-negative. Each field goes through empty, then wrong format,
     * then negative, so at most one error is reported per field.
     */
    private void checkingFirstTable(PZ pz, Set<ValidationResult> result) {
        if (StringUtils.isBlank(String.valueOf(pz.getTitle().getDebt()))) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_DEBT_IS_EMPTY, 0));
        }

        // Blank is tested first, so isNotValidNumber is never handed null or blank text.
        if (StringUtils.isBlank(pz.getBody().getMoney4Fund().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_VPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getMoney4Fund().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_VPL_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getMoney4Fund().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getMoney4Fund().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_BLN_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getMoney4Fund().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getMoney4Fund().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_WST_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getMoney4Fund().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_VZN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getMoney4Fund().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_VZN_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getMoney4Fund().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getMoney4Fund().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_UPL_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getPayFromPrevYear().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_FROM_PREV_YEAR_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getPayFromPrevYear().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_FROM_PREV_YEAR_UPL_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getPayFromPrevYear().getUpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_FROM_PREV_YEAR_UPL_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getPayInNextYear().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_IN_NEXT_YEAR_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getPayInNextYear().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_IN_NEXT_YEAR_UPL_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getPayInNextYear().getUpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_IN_NEXT_YEAR_UPL_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getPayIndebtedness().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_IN_DEBT_ENDLESS_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getPayIndebtedness().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_IN_DEBT_ENDLESS_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getPayIndebtedness().getUpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_PAY_IN_DEBT_ENDLESS_IS_NEGATIVE, 0));
        }

        // Runs regardless of earlier errors in these two fields. E.g. money4Fund upl "100.00" with
        // payFromPrevYear upl "150.00" gives 100 < 150 and the LESS error.
        if (StringValidation.getBigdecimalOrZero(pz.getBody().getMoney4Fund().getUpl()).compareTo(StringValidation.getBigdecimalOrZero(pz.getBody().getPayFromPrevYear().getUpl())) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_MONEY_4_FUND_UPL_LESS_UPL11, 0));
        }
    }

    /**
     * Second table: walks the correction rows to validate their years and columns and to build the
     * *4Fund net sums that calculationTotalSum uses later.
     */
    private void checkingSecondTable(int packageYear, PZ pz, Set<ValidationResult> result) {
        // Reset here rather than at declaration so sums left by an earlier package on the same
        // instance do not leak into this one.
        vpl4Fund = new BigDecimal(0);
        bln4Fund = new BigDecimal(0);
        wst4Fund = new BigDecimal(0);
        vzn4Fund = new BigDecimal(0);
        upl4Fund = new BigDecimal(0);

        // With no correction rows the method only leaves the five sums at zero.
        if (CollectionUtils.isNotEmpty(pz.getBody().getCorrection4Fund().getInfo())) {
            // Years are copied first so each row can be compared with the year of the row after
            // it.
            List<Integer> years = new ArrayList<>();
            pz.getBody().getCorrection4Fund().getInfo().forEach(info -> {
                years.add(info.getYear());
            });
            AtomicInteger emptyYear = new AtomicInteger();
            AtomicInteger wrongYear = new AtomicInteger();
            AtomicInteger count = new AtomicInteger();
            pz.getBody().getCorrection4Fund().getInfo().forEach(info -> {
                // count is incremented before the comparison, so inside the lambda count.get() is
                // the index of the next row, not the current one.
                count.getAndIncrement();
                // A year of 0 or one later than the package year is counted here.
                if (info.getYear() == 0 || info.getYear() > packageYear) {
                    emptyYear.getAndIncrement();
                }
                // Counts rows whose year equals the next row's year, so only adjacent repeats are
                // caught. E.g. years 2019, 2019, 2021 with package year 2020: row 0 matches row 1
                // (wrongYear 1), row 2 exceeds 2020 (emptyYear 1), giving a combined count of 2.
                if (count.get() < years.size() && years.get(count.get()) == info.getYear()) {
                    wrongYear.getAndIncrement();
                }
            });

            // The message of the shared PZ_4_EMPTY_YEAR constant is rebuilt from the base year
            // message plus the count before the result is added.
            if (emptyYear.get() != 0 || wrongYear.get() != 0) {
                if (wrongYear.get() > 0) {
                    // Both kinds of year problem are reported together as one count in a single
                    // message.
                    emptyYear.set(emptyYear.get() + wrongYear.get());
                }
                by.telvavan.ssf.flk.Error.PZ_4_EMPTY_YEAR.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_YEAR_IS_EMPTY.getMsg() + emptyYear + " строке(ах)");
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_YEAR, 0));
            }


            if (pz.getBody().getCorrection4Fund().getInfo().size() != 0) {

                // Each row is summed into the net fields and then checked column by column;
                // uplNotSum and the empty/wrong strings are local to the lambda, so each message
                // names only the year of the row that triggered it.
                pz.getBody().getCorrection4Fund().getInfo().forEach(info -> {
                    String uplNotSum = "";
                    if (!result.contains(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_YEAR)) {
                        // Package-year rows add to the net sums and must satisfy upl = vzn - bln -
                        // wst; e.g. vzn 100.00, bln 30.00, wst 20.00 needs upl 50.00.
                        if (info.getYear() == packageYear) {
                            vpl4Fund = vpl4Fund.add(StringValidation.getBigdecimalOrZero(info.getVpl()));
                            bln4Fund = bln4Fund.add(StringValidation.getBigdecimalOrZero(info.getBln()));
                            wst4Fund = wst4Fund.add(StringValidation.getBigdecimalOrZero(info.getWst()));
                            vzn4Fund = vzn4Fund.add(StringValidation.getBigdecimalOrZero(info.getVzn()));
                            upl4Fund = upl4Fund.add(StringValidation.getBigdecimalOrZero(info.getUpl()));
                            if (StringValidation.getBigdecimalOrZero(info.getUpl()).compareTo(StringValidation.getBigdecimalOrZero(info.getVzn()).
                                    subtract(StringValidation.getBigdecimalOrZero(info.getBln())).
                                    subtract(StringValidation.getBigdecimalOrZero(info.getWst()))) != 0) {
                                uplNotSum += " " + info.getYear();
                            }
                        } else {
                            // Rows for other years subtract vpl, bln, wst and vzn but still add
                            // upl, and their identity is mirrored as upl = bln + wst - vzn, so the
                            // same 100/30/20 values need upl -50.00.
                            vpl4Fund = vpl4Fund.subtract(StringValidation.getBigdecimalOrZero(info.getVpl()));
                            bln4Fund = bln4Fund.subtract(StringValidation.getBigdecimalOrZero(info.getBln()));
                            wst4Fund = wst4Fund.subtract(StringValidation.getBigdecimalOrZero(info.getWst()));
                            vzn4Fund = vzn4Fund.subtract(StringValidation.getBigdecimalOrZero(info.getVzn()));
                            upl4Fund = upl4Fund.add(StringValidation.getBigdecimalOrZero(info.getUpl()));
                            if (StringValidation.getBigdecimalOrZero(info.getUpl()).compareTo(StringValidation.getBigdecimalOrZero(info.getBln()).
                                    add(StringValidation.getBigdecimalOrZero(info.getWst())).
                                    subtract(StringValidation.getBigdecimalOrZero(info.getVzn()))) != 0) {
                                uplNotSum += " " + info.getYear();
                            }
                        }
                    }

                    // The upl identity is only reported when debt is 0; with any other debt value
                    // mismatching rows are still summed but not flagged.
                    if (pz.getTitle().getDebt() == 0 && !uplNotSum.equals("")) {
                        by.telvavan.ssf.flk.Error.PZ_4_UPL_NOT_SUM.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_UPL_IS_NOT_SUM.getMsg() + uplNotSum);
                        result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_UPL_NOT_SUM, 0));
                    }

                    if (!result.contains(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_YEAR)) {
                        String emptyVPL = "";
                        String wrongVPL = "";
                        // VPL uses isEmpty while the other columns use isBlank, so a
                        // whitespace-only VPL reaches isNotValidNumber and is reported as wrong
                        // rather than empty.
                        if (StringUtils.isEmpty(info.getVpl())) {
                            emptyVPL += " " + info.getYear();
                        } else if (isNotValidNumber(info.getVpl())) {
                            wrongVPL += " " + info.getYear();
                        }
                        // Each non-empty year string rewrites the message of the matching shared
                        // constant with the year appended, then adds a result wrapping it; the
                        // same pattern repeats for bln, wst, vzn and upl below.
                        if (!emptyVPL.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_EMPTY_VPL.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_VPL_IS_EMPTY.getMsg() + emptyVPL + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_VPL, 0));
                        }
                        if (!wrongVPL.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_WRONG_VPL.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_VPL_IS_WRONG.getMsg() + wrongVPL + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_WRONG_VPL, 0));
                        }
                        String emptyBLN = "";
                        String wrongBLN = "";
                        if (StringUtils.isBlank(info.getBln())) {
                            emptyBLN += " " + info.getYear();
                        } else if (isNotValidNumber(info.getBln())) {
                            wrongBLN += " " + info.getYear();
                        }
                        if (!emptyBLN.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_EMPTY_BLN.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_BLN_IS_EMPTY.getMsg() + emptyBLN + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_BLN, 0));
                        }
                        if (!wrongBLN.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_WRONG_BLN.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_BLN_IS_WRONG.getMsg() + wrongBLN + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_WRONG_BLN, 0));
                        }
                        String emptyWST = "";
                        String wrongWST = "";
                        if (StringUtils.isBlank(info.getWst())) {
                            emptyWST += " " + info.getYear();
                        } else if (isNotValidNumber(info.getWst())) {
                            wrongWST += " " + info.getYear();
                        }
                        if (!emptyWST.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_EMPTY_WST.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_WST_IS_EMPTY.getMsg() + emptyWST + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_WST, 0));
                        }
                        if (!wrongWST.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_WRONG_WST.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_WST_IS_WRONG.getMsg() + wrongWST + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_WRONG_WST, 0));
                        }
                        String emptyVZN = "";
                        String wrongVZN = "";
                        if (StringUtils.isBlank(info.getVzn())) {
                            emptyVZN += " " + info.getYear();
                        } else if (isNotValidNumber(info.getVzn())) {
                            wrongVZN += " " + info.getYear();
                        }
                        if (!emptyVZN.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_EMPTY_VZN.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_VZN_IS_EMPTY.getMsg() + emptyVZN + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_VZN, 0));
                        }
                        if (!wrongVZN.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_WRONG_VZN.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_VZN_IS_WRONG.getMsg() + wrongVZN + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_WRONG_VZN, 0));
                        }
                        String emptyUPL = "";
                        String wrongUPL = "";
                        if (StringUtils.isBlank(info.getUpl())) {
                            emptyUPL += " " + info.getYear();
                        } else if (isNotValidNumber(info.getUpl())) {
                            wrongUPL += " " + info.getYear();
                        }
                        if (!emptyUPL.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_EMPTY_UPL.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_UPL_IS_EMPTY.getMsg() + emptyUPL + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_EMPTY_UPL, 0));
                        }
                        if (!wrongUPL.equals("")) {
                            by.telvavan.ssf.flk.Error.PZ_4_WRONG_UPL.setMsg(by.telvavan.ssf.flk.Error.PZ_CORRECTION_4_FUND_UPL_IS_WRONG.getMsg() + wrongUPL + " год(а)");
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_4_WRONG_UPL, 0));
                        }
                    }
                });
            }

        }
    }

    /**
     * Third table: checks the carry-over, non-ZL, after-PU2, previous-year, next-year correction
     * and liquidation rows. The carry-over and previous-year rows get a sign check in vpl, bln,
     * wst and vzn, and the non-ZL and after-PU2 columns in every checked column; the correction
     * and liquidation rows only need presence and format.
     */
    private void checkingThirdTable(int packageYear, PZ pz, Set<ValidationResult> result) {
        if (StringUtils.isBlank(pz.getBody().getSumForNextYearPU3().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_VPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumForNextYearPU3().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_VPL_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getVpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_VPL_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumForNextYearPU3().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumForNextYearPU3().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_BLN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getBln()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_BLN_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumForNextYearPU3().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumForNextYearPU3().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_WST_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getWst()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_WST_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumForNextYearPU3().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_VZN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumForNextYearPU3().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_VZN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getVzn()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_VZN_IS_NEGATIVE, 0));
        }

        // The carry-over upl gets no sign check, unlike the four columns above it.
        if (StringUtils.isBlank(pz.getBody().getSumForNextYearPU3().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumForNextYearPU3().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_UPL_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumNotZL().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_VPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumNotZL().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_VPL_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumNotZL().getVpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_VPL_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumNotZL().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumNotZL().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_BLN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumNotZL().getBln()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_BLN_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumNotZL().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_VZN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumNotZL().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_VZN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumNotZL().getVzn()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_NOT_ZL_VZN_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getAfterPU2().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getAfterPU2().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_BLN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getAfterPU2().getBln()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_BLN_IS_NEGATIVE, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getAfterPU2().getBln()).compareTo(BigDecimal.ZERO) != 0 && packageYear > 2017) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_BLN_IS_NOT_ZERO, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getAfterPU2().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getAfterPU2().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_WST_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getAfterPU2().getWst()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_WST_IS_NEGATIVE, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getAfterPU2().getWst()).compareTo(BigDecimal.ZERO) != 0 && packageYear > 2017) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_WST_IS_NOT_ZERO, 0));
        }

        // Compares the raw strings rather than numbers, so "0.00" against "0" counts as different
        // and raises BLN_NOT_WST; a null wst skips this test.
        if (pz.getBody().getAfterPU2().getWst() != null && !pz.getBody().getAfterPU2().getWst().equals(pz.getBody().getAfterPU2().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_AFTER_PU2_BLN_NOT_WST, 0));
        }

        // The previous-year row follows the same rules as the carry-over row: format and sign for
        // vpl to vzn, format only for upl.
        if (StringUtils.isBlank(pz.getBody().getSumPrevYearForPU3().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_VPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumPrevYearForPU3().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_VPL_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getVpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_VPL_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumPrevYearForPU3().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumPrevYearForPU3().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_BLN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getBln()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_BLN_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumPrevYearForPU3().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumPrevYearForPU3().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_WST_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getWst()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_WST_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumPrevYearForPU3().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_VZN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumPrevYearForPU3().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_VZN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getVzn()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_VZN_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getSumPrevYearForPU3().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getSumPrevYearForPU3().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_UPL_IS_WRONG, 0));
        }

        // The next-year correction and liquidation rows below only need presence and a valid
        // format, since their values may be negative.
        if (StringUtils.isBlank(pz.getBody().getCorr4FundNextYearInPU3().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_VPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getCorr4FundNextYearInPU3().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_VPL_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getCorr4FundNextYearInPU3().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getCorr4FundNextYearInPU3().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_BLN_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getCorr4FundNextYearInPU3().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getCorr4FundNextYearInPU3().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_WST_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getCorr4FundNextYearInPU3().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_VZN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getCorr4FundNextYearInPU3().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_VZN_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getCorr4FundNextYearInPU3().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getCorr4FundNextYearInPU3().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_UPL_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getLiquidPlat().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_VPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getLiquidPlat().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_VPL_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getLiquidPlat().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getLiquidPlat().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_BLN_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getLiquidPlat().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getLiquidPlat().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_WST_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getLiquidPlat().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_VZN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getLiquidPlat().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_VZN_IS_WRONG, 0));
        }

        if (StringUtils.isBlank(pz.getBody().getLiquidPlat().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getBody().getLiquidPlat().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_UPL_IS_WRONG, 0));
        }
    }

    /**
     * Validates each total column like the table rows, then compares the vpl, bln, wst and vzn
     * totals with sums computed from the body; the upl total is compared later in checkingDebt.
     */
    private void checkingTotalSum(PZ pz, Set<ValidationResult> result) {
        if (StringUtils.isBlank(pz.getTotal().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getTotal().getVpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VPL_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getTotal().getVpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VPL_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getTotal().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_BLN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getTotal().getBln())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_BLN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getTotal().getBln()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_BLN_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getTotal().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_WST_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getTotal().getWst())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_WST_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getTotal().getWst()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_WST_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getTotal().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VZN_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getTotal().getVzn())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VZN_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getTotal().getVzn()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VZN_IS_NEGATIVE, 0));
        }

        if (StringUtils.isBlank(pz.getTotal().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_UPL_IS_EMPTY, 0));
        } else if (isNotValidNumber(pz.getTotal().getUpl())) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_UPL_IS_WRONG, 0));
        } else if (StringValidation.getBigdecimalOrZero(pz.getTotal().getUpl()).compareTo(BigDecimal.ZERO) < 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_UPL_IS_NEGATIVE, 0));
        }

        // Must run after checkingSecondTable, whose *4Fund fields enter every computed total.
        calculationTotalSum(pz);

        // compareTo ignores scale, so totals such as 100.0 and 100.00 count as equal.
        if (StringValidation.getBigdecimalOrZero(pz.getTotal().getVpl()).compareTo((vplTotalSum)) != 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VPL_IS_NOT_SUM, 0));
        }
        if (StringValidation.getBigdecimalOrZero(pz.getTotal().getBln()).compareTo((blnTotalSum)) != 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_BLN_IS_NOT_SUM, 0));
        }
        if (StringValidation.getBigdecimalOrZero(pz.getTotal().getWst()).compareTo((wstTotalSum)) != 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_WST_IS_NOT_SUM, 0));
        }
        if (StringValidation.getBigdecimalOrZero(pz.getTotal().getVzn()).compareTo((vznTotalSum)) != 0) {
            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VZN_IS_NOT_SUM, 0));
        }
    }

    /**
     * Debt-dependent checks. With debt 1 the upl total must be below the vzn total and equal
     * uplTotalSum; with debt 0 upl may not exceed vzn and four body rows must satisfy their upl
     * identities. Any other debt value skips all of them.
     */
    private void checkingDebt(PZ pz, Set<ValidationResult> result) {
        if (pz.getTitle().getDebt() == 1) {
            // The match against uplTotalSum is only tested when upl is already below vzn, so at
            // most one of the two errors appears; e.g. upl 100 with vzn 100 gives the LESS error
            // alone.
            if (StringValidation.getBigdecimalOrZero(pz.getTotal().getUpl()).compareTo((StringValidation.getBigdecimalOrZero(pz.getTotal().getVzn()))) >= 0) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_DEBT_TOTAL_VZN_LESS_TOTAL_UPL, 0));
            }
            else if (StringValidation.getBigdecimalOrZero(pz.getTotal().getUpl()).compareTo(uplTotalSum) != 0) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_UPL_IS_NOT_SUM, 0));
            }
        }

       if (pz.getTitle().getDebt() == 0) {
            // With debt 0 equality passes: upl 100 with vzn 100 is accepted, upl 101 is not.
            if (StringValidation.getBigdecimalOrZero(pz.getTotal().getUpl()).compareTo((StringValidation.getBigdecimalOrZero(pz.getTotal().getVzn()))) > 0) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_TOTAL_VZN_LESS_TOTAL_UPL, 0));
            }
            // The liquidation, next-year correction and previous-year rows each need upl = vzn -
            // bln - wst; e.g. vzn 500, bln 200, wst 100 needs upl 200.
            if (StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getUpl()).compareTo(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getVzn())
                    .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getBln()))
                    .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getWst()))) != 0) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_LIQUID_PLAT_UPL_IS_NOT_SUM, 0));
            }
            if (StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getUpl()).compareTo(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getVzn())
                    .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getBln()))
                    .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getWst()))) != 0) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_CORR_4_FUND_NEXT_YEAR_PU3_UPL_IS_NOT_SUM, 0));
            }
            if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getUpl()).compareTo(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getVzn())
                    .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getBln()))
                    .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getWst()))) != 0) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_PREV_YEAR_FOR_PU3_UPL_IS_NOT_SUM, 0));
            }
            // The carry-over row uses the opposite signs, upl = bln + wst - vzn, so the same
            // 500/200/100 needs upl -200.
            if (StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getUpl()).compareTo(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getBln())
                    .add(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getWst()))
                    .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getVzn()))) != 0) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PZ_SUM_FOR_NEXT_YEAR_PU3_UPL_IS_NOT_SUM, 0));
            }
        }
    }

    /**
     * Computes the expected totals from the body rows and the *4Fund net sums and reports nothing
     * itself. uplTotalSum depends on blnTotalSum and wstTotalSum, so it is computed last.
     */
    private void calculationTotalSum(PZ pz) {
        vplTotalSum = new BigDecimal(0);
        blnTotalSum = new BigDecimal(0);
        wstTotalSum = new BigDecimal(0);
        vznTotalSum = new BigDecimal(0);
        uplTotalSum = new BigDecimal(0);

        // vpl = money4Fund + vpl4Fund - carry-over - non-ZL + previous-year + next-year correction
        // + liquidation; e.g. 1000 + 50 - 100 - 20 + 30 + 0 + 0 = 960.
        vplTotalSum = vplTotalSum.add(StringValidation.getBigdecimalOrZero(pz.getBody().getMoney4Fund().getVpl()).add(vpl4Fund
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getVpl()))
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumNotZL().getVpl()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getVpl()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getVpl()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getVpl()))
        ));

        // bln follows the vpl formula but also subtracts the after-PU2 value.
        blnTotalSum = blnTotalSum.add(StringValidation.getBigdecimalOrZero(pz.getBody().getMoney4Fund().getBln()).add(bln4Fund
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getBln()))
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumNotZL().getBln()))
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getAfterPU2().getBln()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getBln()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getBln()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getBln()))
        ));

        // wst has no non-ZL term and adds the after-PU2 value, the reverse of bln, so equal
        // after-PU2 bln and wst cancel out once both totals enter uplTotalSum.
        wstTotalSum = wstTotalSum.add(StringValidation.getBigdecimalOrZero(pz.getBody().getMoney4Fund().getWst()).add(wst4Fund
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getWst()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getAfterPU2().getWst()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getWst()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getWst()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getWst()))
        ));

        // vzn mirrors the vpl formula term for term.
        vznTotalSum = vznTotalSum.add(StringValidation.getBigdecimalOrZero(pz.getBody().getMoney4Fund().getVzn()).add(vzn4Fund
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getVzn()))
                        .subtract(StringValidation.getBigdecimalOrZero(pz.getBody().getSumNotZL().getVzn()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getVzn()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getVzn()))
                        .add(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getVzn()))
        ));

        // upl is the bln and wst totals plus the three pay rows, the net correction upl and the
        // upl of the four other body rows; money4Fund upl is not part of it. E.g. bln 300, wst
        // 200, pays 10 + 20 + 0, upl4Fund 5 and other rows 0 give 535.
        uplTotalSum = uplTotalSum.add(blnTotalSum.add(wstTotalSum).add(StringValidation.getBigdecimalOrZero(pz.getBody().getPayFromPrevYear().getUpl()))
                .add(StringValidation.getBigdecimalOrZero(pz.getBody().getPayInNextYear().getUpl()))
                .add(StringValidation.getBigdecimalOrZero(pz.getBody().getPayIndebtedness().getUpl())).add(upl4Fund)
                .add(StringValidation.getBigdecimalOrZero(pz.getBody().getCorr4FundNextYearInPU3().getUpl()))
                .add(StringValidation.getBigdecimalOrZero(pz.getBody().getSumPrevYearForPU3().getUpl()))
                .add(StringValidation.getBigdecimalOrZero(pz.getBody().getSumForNextYearPU3().getUpl()))
                .add(StringValidation.getBigdecimalOrZero(pz.getBody().getLiquidPlat().getUpl()))
        );
    }

    private boolean isNotValidNumber(String number) {
        boolean bool = !number.matches("^-?[\\d\\u00A0]+[,.][\\d]{2}$");
        // The integer form is only tried when the two-decimal form fails.
        if (bool) {
            bool = !number.matches("^-?[\\d\\u00A0]+");
        }
        return bool;
    }
}
