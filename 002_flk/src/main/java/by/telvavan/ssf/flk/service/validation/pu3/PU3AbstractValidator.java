/*
 * Validates the PU3 records of a package that are exempted from the external check, sending each
 * one by its category code to a per-category validator. The constructor derives the reporting
 * window once from the package's quarter and year. Each category validator gets that same window
 * together with the shared package. Calling validate first removes the exempted records from the
 * package data, then builds the validators and collects each record's errors.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.service.validation.pu3.categories.FiftyCategoryValidator;
import by.telvavan.ssf.flk.service.validation.pu3.categories.FiftyOneCategoryValidator;
import by.telvavan.ssf.flk.service.validation.pu3.categories.FiftyTwoCategoryValidator;
import by.telvavan.ssf.flk.service.validation.pu3.categories.FortyCategoryValidator;
import by.telvavan.ssf.flk.service.validation.pu3.categories.FourteenthCategoryValidator;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;
import by.telvavan.ssf.flk.service.validation.util.ValidationResult;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class PU3AbstractValidator {
    protected LocalDate firstDayOfYear;
    protected LocalDate lastDayOfQuarter;
    protected int lastMonth;
    protected AbstractPackage<PU3> puPackage;
    private static Map<String, Integer> validateWithoutDll = new HashMap<>();

    static {
        validateWithoutDll.put("52", 2021);
        validateWithoutDll.put("51", 2020);
        validateWithoutDll.put("50", 2003);
        validateWithoutDll.put("40", 2019);
        validateWithoutDll.put("14", 2019);
        validateWithoutDll.put("18", 2019);
    }

    public PU3AbstractValidator(AbstractPackage<PU3> puPackage) {
        this.puPackage = puPackage;
        // A quarter of -1 means the whole year, so the period ends in month 12; otherwise quarter
        // 2 gives month 6.
        lastMonth = puPackage.getQuarter() != -1 ? puPackage.getQuarter() * 3 : 12;
        // A missing year falls back to 2020, here and in the quarter-end date below.
        firstDayOfYear =
                StringValidation.getLocalDateOrNull("01/01/" + (puPackage.getYear() != null ? puPackage.getYear() : "2020"));
        // Builds the first day of the period's last month as day/month/year with a two-digit
        // month, e.g. quarter 2 of 2021 gives "01/06/2021", which the next line moves to 30 June
        // 2021.
        final var localDateOrNull = StringValidation.getLocalDateOrNull(
                "01/" + (lastMonth < 10 ? "0" + lastMonth : lastMonth) + "/" + (puPackage.getYear() != null ? puPackage.getYear() : "2020"));
        lastDayOfQuarter = localDateOrNull.with(TemporalAdjusters.lastDayOfMonth());
    }

    /**
     * A null or empty list returns an empty map and leaves the package data untouched.
     */
    public final Map<Object, Set<ValidationResult>> validate(List<PU3> excludeFromDllCheck) {
        Map<Object, Set<ValidationResult>> validationResult = new HashMap<>();

        if (CollectionUtils.isNotEmpty(excludeFromDllCheck)) {
            // Runs before the validators are created, so they hold a package whose data no longer
            // contains the records checked below.
            puPackage.getData().removeAll(excludeFromDllCheck);

            FourteenthCategoryValidator fourteenthCategoryValidator = new FourteenthCategoryValidator(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
            FortyCategoryValidator fortyCategoryValidator = new FortyCategoryValidator(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
            FiftyCategoryValidator fiftyCategoryValidator = new FiftyCategoryValidator(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
            FiftyOneCategoryValidator fiftyOneCategoryValidator = new FiftyOneCategoryValidator(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
            FiftyTwoCategoryValidator fiftyTwoCategoryValidator = new FiftyTwoCategoryValidator(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);

            for (PU3 pu3 : excludeFromDllCheck) {
                Set<ValidationResult> errors = null;

                // Any code other than 14, 18, 40, 50, 51 or 52 leaves errors null, so that record
                // gets no entry.
                switch (pu3.getCategoryCode()) {
                    case "14", "18" -> errors = fourteenthCategoryValidator.validate(pu3);
                    case "40" -> errors = fortyCategoryValidator.validate(pu3);
                    case "50" -> errors = fiftyCategoryValidator.validate(pu3);
                    case "51" -> errors = fiftyOneCategoryValidator.validate(pu3);
                    case "52" -> errors = fiftyTwoCategoryValidator.validate(pu3);
                }

                // Records without errors are left out; the key is the record's id, or its toString
                // when the id is null.
                if (CollectionUtils.isNotEmpty(errors))
                    validationResult.put(pu3.getId() != null ? pu3.getId() : pu3.toString(), errors);
            }
        }

        return validationResult;

    }

}
