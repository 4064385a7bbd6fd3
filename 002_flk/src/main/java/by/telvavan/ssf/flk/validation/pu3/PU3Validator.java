/*
 * Validates an uploaded PU3 package file and returns its problems as messages grouped by key.
 * `validate` checks the file name, imports the bytes into a package and hands it to `execute`,
 * along with a callback into the native `ControlDll` check. `execute` runs the Java-side checks:
 * category-18 contribution equality, quarter and year consistency, required payment fields,
 * experience start dates, and the declared pack totals against the summed records. It then removes
 * the categories that the DLL does not check, validates those with `PU3AbstractValidator`, exports
 * the rest to the DLL text format and maps each DLL error line back to its record through the
 * export line map. Keys are record ids, a record's `toString()` when it has no id, or the package
 * or file name for package-level problems.
 */
package by.telvavan.ssf.flk.validation.pu3;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.PackageType;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3Pack;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.jna.ControlDll;
import by.telvavan.ssf.flk.service.exports.PU3Dto;
import by.telvavan.ssf.flk.service.exports.PU3ExportService;
import by.telvavan.ssf.flk.service.exports.PU3LineData;
import by.telvavan.ssf.flk.service.imports.ImportService;
import by.telvavan.ssf.flk.validation.Validator;
import by.telvavan.ssf.flk.validation.util.StringValidation;
import by.telvavan.ssf.flk.validation.util.ValidationResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PU3Validator extends Validator<PU3> {
    
    private static final Logger log = LoggerFactory.getLogger(PU3Validator.class);
    
    /**
     * One export and one import service per validator instance, used on every call to
     * `validate`/`execute`.
     */
    PU3ExportService pu3ExportService = new PU3ExportService();
    ImportService importService = new ImportService();
    
    @Override
    public Map<Object, Set<String>> validate(byte[] data, String name, byte[] salary, String ex) {
        // A file-name problem returns at once, so the content is not imported or checked.
        Map<Object, Set<String>> result = validateFileName(name);
        if (!result.isEmpty()) {
            return result;
        }
    
        AbstractPackage<PU3> thirdPuAbstractPackage = null;
        try {
            // On a duplicate or I/O failure, the single error is keyed by the file name, because
            // no package or record ids exist yet.
            thirdPuAbstractPackage = importService.importPackage(PackageType.THIRD_PU, data, true);
        } catch (DuplicateException | IOException e) {
            log.error(e.getMessage());
            Map<Object, Set<String>> failed = new HashMap<>();
            failed.computeIfAbsent(name, v -> new HashSet<>()).add(String.valueOf(e.getMessage()));
            return failed;
        }
        assert thirdPuAbstractPackage != null;
        thirdPuAbstractPackage.setFilename(name);
        log.trace("WARN! dpu-flk validate byte[] salary!");
        // The lambda fixes the file name, `salary` and `ex` for the DLL call, so `execute` only
        // passes the exported bytes. Each `ValidationResult` is reduced to its detail message, so
        // two results with equal text collapse into one entry of the set.
        return execute((inputData) ->
                ControlDll.getInstance().checkPack(name, inputData, salary, ex), thirdPuAbstractPackage)
                .entrySet()
                .stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        value -> value.getValue()
                                .stream()
                                .map(ValidationResult::getDetailMessage)
                                .collect(Collectors.toSet())));
    }
    
    /**
     * Collects Java-side errors first. It then removes the DLL-exempt records from
     * `puPackage.getData()`, so the caller's package is changed, and merges the DLL's errors into
     * the same map.
     */
    private Map<Object, Set<ValidationResult>> execute(DllValidation dllValidation, AbstractPackage<PU3> puPackage) {
        Map<Object, Set<ValidationResult>> result = validateEighteenth(puPackage);


        // Records skipped by the DLL: categories 14, 18 and 40 from year 2019, category 50 from
        // year 2000, and category 51 in any year. They are checked by `PU3AbstractValidator`
        // further down instead.
        List<PU3> excludedFromDllCheck = puPackage.getData().stream()
                .filter(thirdPu -> ("14".equalsIgnoreCase(thirdPu.getCategoryCode()) && puPackage.getYear() >= 2019)
                        || ("18".equalsIgnoreCase(thirdPu.getCategoryCode()) && puPackage.getYear() >= 2019)
                        || ("40".equalsIgnoreCase(thirdPu.getCategoryCode()) && puPackage.getYear() >= 2019)
                        || ("50".equalsIgnoreCase(thirdPu.getCategoryCode()) && puPackage.getYear() >= 2000)
                        || ("51".equalsIgnoreCase(thirdPu.getCategoryCode())))
                .collect(Collectors.toList());

        // Running totals over all records, exempt ones included, compared with the pack header in
        // `validateSums`.
        BigDecimal paymentsTotal = new BigDecimal(0);
        BigDecimal aidSum = new BigDecimal(0);
        BigDecimal insAccruedContribTotal = new BigDecimal(0);
        BigDecimal insPaidContribTotal = new BigDecimal(0);

        // Quarter N ends in month N*3. For example, quarter 2 gives month 6. A null or
        // non-positive quarter means the whole year, month 12.
        int lastMonth = ((puPackage.getQuarter() != null) && (puPackage.getQuarter() > 0)) ? puPackage.getQuarter() * 3 : 12;
        // A null package year falls back to 2020 for both bounds. The strings are built as
        // day/month/year, e.g. "01/06/2021" for quarter 2 of 2021.
        LocalDate firstDayOfYear = StringValidation.getLocalDateOrNull("01/01/" + (puPackage.getYear() != null ? puPackage.getYear() : "2020"));
        LocalDate lastDayOfQuarter = StringValidation
                .getLocalDateOrNull("01/"
                        + (lastMonth < 10 ? "0" + lastMonth : lastMonth)
                        + "/" + (puPackage.getYear() != null ? puPackage.getYear() : "2020"));
        assert lastDayOfQuarter != null;
        // The date is moved from the 1st to the month's last day, e.g. 01/06/2021 becomes
        // 30/06/2021, so the range check includes the whole final month.
        lastDayOfQuarter = lastDayOfQuarter.with(TemporalAdjusters.lastDayOfMonth());

        for (PU3 pu3 : puPackage.getData()) {
            Set<ValidationResult> errors = new HashSet<>();
            // A record's quarter must equal the package quarter, except in REVOKE packages and in
            // years before 2019.
            if (!puPackage.getQuarter().equals(pu3.getQuarter()) && !puPackage.getPackageSubtype().equals(PackageSubtype.REVOKE) && puPackage.getYear() >= 2019) {
                errors.add(new ValidationResult(Error.PU3_WRONG_QUARTER_IN_PACKAGE, pu3.getId()));
            }
            if (!puPackage.getYear().equals(pu3.getYear())) {
                errors.add(new ValidationResult(Error.PU3_WRONG_YEAR_IN_PACKAGE, pu3.getId()));
            }

            // Adds a missing-field error to `errors` for each non-empty monthly payment.
            validatePayments(pu3,errors, puPackage.getYear());

            if (CollectionUtils.isNotEmpty(pu3.getExperience())) {
                for (Experience experience : pu3.getExperience()) {
                    // A missing start date is always reported. Categories 03 and 11 are exempt
                    // only from the date-range checks.
                    if (experience.getStartDate() == null) {
                        errors.add(new ValidationResult(Error.PU3_START_DATE_IS_EMPTY, experience.getId()));
                    } else if (!"03".equalsIgnoreCase(pu3.getCategoryCode()) && !"11".equalsIgnoreCase(pu3.getCategoryCode())) {
                        // start date must lie between the first day of the year and the end of the reported quarter
                        if (experience.getStartDate().compareTo(lastDayOfQuarter) > 0 || experience.getStartDate().compareTo(Objects.requireNonNull(firstDayOfYear)) < 0) {
                            errors.add(new ValidationResult(Error.PU3_START_DATE_BEFORE_START, experience.getId()));
                        }
                        else if (experience.getStartDate().compareTo(LocalDate.now()) > 0) {
                            errors.add(new ValidationResult(Error.PU3_START_DATE_AFTER_TODAY, experience.getId()));
                        }

                    }
                }
            }

            // summing up sums
            paymentsTotal = paymentsTotal.add(pu3.getPaymentsSum());
            // A null allowance is skipped, whereas the payment and contribution sums are added
            // directly.
            if (pu3.getAllowanceSum() != null) {
                aidSum = aidSum.add(pu3.getAllowanceSum());
            }
            // Accrued total per record is pension + social + worker. The paid total is payer +
            // worker.
            insAccruedContribTotal = insAccruedContribTotal.add(pu3.getInsAccruedContribPensionSum().add(pu3.getInsAccruedContribSocialSum()).add(pu3.getInsAccruedContribWorkerSum()));
            insPaidContribTotal = insPaidContribTotal.add(pu3.getInsPaidContribPayerSum().add(pu3.getInsPaidContribWorkerSum()));

            if (CollectionUtils.isNotEmpty(errors)) {
                // Only records with at least one error get an entry.
                result.put(pu3.getId() != null ? pu3.getId() : pu3.toString(), errors);
            }
        }

        // Pack-level mismatches are keyed by the pack name.
        result.putAll(validateSums(paymentsTotal, aidSum, insAccruedContribTotal, insPaidContribTotal, (PU3Pack) puPackage));

        if (CollectionUtils.isNotEmpty(excludedFromDllCheck)) {
            // Exempt records are removed before export, so the DLL input and its line map cover
            // only the remaining records.
            puPackage.getData().removeAll(excludedFromDllCheck);
        }

        // The export must come after the removal above. Its map links each record to the DLL input
        // line numbers it occupies.
        PU3Dto dto = pu3ExportService.exportData(puPackage);
        if (CollectionUtils.isNotEmpty(excludedFromDllCheck)) {
            try {
                // Results from the separate validator are added to any existing set for the same
                // key rather than replacing it.
                new PU3AbstractValidator(puPackage).validate(excludedFromDllCheck)
                        .forEach((key, value) -> result.computeIfAbsent(key, v -> new HashSet<>()).addAll(value));
            } catch (Exception e) {
            }
            // When every record was exempt, the DLL is not called.
            if (CollectionUtils.isEmpty(puPackage.getData())) {
                return result;
            }
        }

        // The DLL answers with plain text, one message per line.
        String errors = dllValidation.execute(dto.getData().getBytes());
        String[] strings = errors.split("\n");
        for (String s : strings) {
            // Only lines containing the error marker count. Four fixed messages about pack-level
            // sums are dropped, since `validateSums` reports those totals itself.
            if (s.contains("Ошибка")
                    && !s.contains("Не совпадает сумма «Сумма начисленные страховые взносы» по пачке")
                    && !s.contains("Не совпадает сумма «Сумма выплат (дохода) по пачке» по пачке")
                    && !s.contains("Не совпадает сумма «Сумма пособий по пачке» по пачке")
                    && !s.contains("Не совпадает сумма «Сумма уплаченные страховые взносы» по пачке")) {
                // The line number sits between the first "[" and "]". Anything from a colon onward
                // is cut, so "[12:3]" yields 12.
                int lineNumber = Integer.parseInt(s.substring(s.indexOf("[") + 1, s.indexOf("]")).replaceAll(":.+", "").trim());
                // Finds the record whose exported lines include that number, or null if no record
                // owns it.
                Map.Entry<PU3, PU3LineData> thirdPuListEntryData = dto.getMap().entrySet().stream().filter(thirdPuListEntry -> thirdPuListEntry.getValue().getLines().contains(lineNumber)).findFirst().orElse(null);
                // Keeps only the text after the last error marker and shortens the category list
                // in one known message to 01,07,30.
                s = s.substring(s.lastIndexOf("Ошибка: ") + 7).replace("Реквизит Причина минимальной заработной платы заполняется только для кодов категории 01,07,30,40,50", "Реквизит Причина минимальной заработной платы заполняется только для кодов категории 01,07,30");
                if (thirdPuListEntryData != null) {
                    if (thirdPuListEntryData.getKey().getId() != null) {
                        result.computeIfAbsent(thirdPuListEntryData.getKey().getId(), v -> new HashSet<>())
                                .add(new ValidationResult(Error.PU3_DLL_RESULT, thirdPuListEntryData.getKey().getId(), s));
                    } else {
                        // A record without an id is keyed by its `toString()` and reported with id
                        // 0.
                        result.computeIfAbsent(thirdPuListEntryData.getKey().toString(), v -> new HashSet<>())
                                .add(new ValidationResult(Error.PU3_DLL_RESULT, 0, s));
                    }
                } else {
                    // Lines that match no record are reported at package level under the package
                    // name.
                    result.computeIfAbsent(puPackage.getName(), v -> new HashSet<>())
                            .add(new ValidationResult(Error.PU3_DLL_RESULT, 0, s));
                }
            }
        }

        if (result.isEmpty()) {
            log.debug("нет ошибок в файле " + puPackage.getFilename());
        } else {
            log.debug("НАЙДЕНЫ ошибки в файле! " + result);
        }
        return result;

    }

    /**
     * Each header total is compared only when present. `compareTo` ignores scale, so 10.0 and
     * 10.00 match. Each mismatch carries the declared and the computed value as text.
     */
    private Map<Object, Set<ValidationResult>> validateSums(BigDecimal
                                                                    paymentsTotal, BigDecimal
                                                                    aidSum, BigDecimal insAccruedContribTotal, BigDecimal insPaidContribTotal,
                                                            PU3Pack pu3Pack) {
        Map<Object, Set<ValidationResult>> result = new HashMap<>();
        if (pu3Pack.getPaymentsTotal() != null && pu3Pack.getPaymentsTotal().compareTo(paymentsTotal) != 0) {
            result.computeIfAbsent(pu3Pack.getName(), v -> new HashSet<>())
                    .add(new ValidationResult(Error.PU3_PAYMENTS_TOTAL_WRONG, 0, StringValidation.numberToString(pu3Pack.getPaymentsTotal()), StringValidation.numberToString(paymentsTotal)));
        }
        if (pu3Pack.getAidSum() != null && pu3Pack.getAidSum().compareTo(aidSum) != 0) {
            result.computeIfAbsent(pu3Pack.getName(), v -> new HashSet<>())
                    .add(new ValidationResult(Error.PU3_AID_SUM_WONG, 0, StringValidation.numberToString(pu3Pack.getAidSum()), StringValidation.numberToString(aidSum)));
        }
        if (pu3Pack.getInsAccruedContribTotal() != null && pu3Pack.getInsAccruedContribTotal().compareTo(insAccruedContribTotal) != 0) {
            result.computeIfAbsent(pu3Pack.getName(), v -> new HashSet<>())
                    .add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_TOTAL_WONG, 0, StringValidation.numberToString(pu3Pack.getInsAccruedContribTotal()), StringValidation.numberToString(insAccruedContribTotal)));
        }
        if (pu3Pack.getInsPaidContribTotal() != null && pu3Pack.getInsPaidContribTotal().compareTo(insPaidContribTotal) != 0) {
            result.computeIfAbsent(pu3Pack.getName(), v -> new HashSet<>())
                    .add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_TOTAL_WONG, 0, StringValidation.numberToString(pu3Pack.getInsPaidContribTotal()), StringValidation.numberToString(insPaidContribTotal)));
        }
        return result;
    }

    /**
     * Applies to category-18 records from 2015 on. For each monthly payment, worker accrued must
     * equal worker paid, and social + pension accrued must equal payer paid. For example, 30 + 70
     * against 100 passes. A pair with any null value is skipped.
     */
    public Map<Object, Set<ValidationResult>> validateEighteenth(AbstractPackage<PU3> puPackage) {
        Map<Object, Set<ValidationResult>> result = new HashMap<>();
        List<PU3> eighteenthOld = puPackage.getData().stream()
                .filter(thirdPu -> "18".equalsIgnoreCase(thirdPu.getCategoryCode()) && puPackage.getYear() >= 2015)
                .collect(Collectors.toList());
        for (PU3 pu3 : eighteenthOld) {
            for (Payments payment : pu3.getPayments()) {
                // The condition groups as (month >= 7 and year 2015) or year after 2015. So in
                // 2015 only July to December are checked, and later years check every month.
                if (payment.getMonth() >= 7 && puPackage.getYear() == 2015 || puPackage.getYear() > 2015) {
                    if (payment.getInsAccruedContribWorker() != null && payment.getInsPaidContribWorker() != null
                            && payment.getInsAccruedContribWorker().compareTo(payment.getInsPaidContribWorker()) != 0) {
                        result.computeIfAbsent(pu3.getId(), v -> new HashSet<>())
                                .add(new ValidationResult(Error.PU3_DIFFERENT_SUM_WORKER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                    }
                    if (payment.getInsAccruedContribSocial() != null && payment.getInsAccruedContribPension() != null && payment.getInsPaidContribPayer() != null
                            && payment.getInsAccruedContribSocial().add(payment.getInsAccruedContribPension())
                            .compareTo(payment.getInsPaidContribPayer()) != 0) {
                        result.computeIfAbsent(pu3.getId(), v -> new HashSet<>())
                                .add(new ValidationResult(Error.PU3_DIFFERENT_SUM_PAYER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Called once per record by `execute`. It appends one error per missing field of each
     * non-empty payment, naming the month through `MONTH[month - 1]`, so months run from 1 to 12.
     * Empty payments are not checked at all. The two paid-contribution fields are required only
     * for years from 2013.
     */
    void validatePayments(PU3 pu3, Set<ValidationResult> errors, Integer year) {
        List<Payments> paymentsList = pu3.getPayments();
        for (Payments payment : paymentsList) {
            if (payment.isNotEmpty()) {
                if (payment.getPaymentSum() == null) {
                    errors.add(new ValidationResult(Error.PU3_PAYMENT_SUM_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsAccruedContribPension() == null) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_PENSION_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsAccruedContribSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_SOCIAL_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentPension() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_PENSION_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_SOCIAL_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getAidSum() == null) {
                    errors.add(new ValidationResult(Error.PU3_AID_SUM_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsAccruedContribWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPaidContribWorker() == null && year >= 2013) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPaidContribPayer() == null && year >= 2013) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_PAYMENT_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
            }
        }
    }

    /**
     * Callback that receives the exported bytes and returns the DLL's newline-separated report,
     * which `execute` parses.
     */
    interface DllValidation {
        String execute(byte[] input);
    }
    
}
