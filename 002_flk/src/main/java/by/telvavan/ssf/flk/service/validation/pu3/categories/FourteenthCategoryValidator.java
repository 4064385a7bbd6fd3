/*
 * Checks one PU3 record for this category in the same order as FortyCategoryValidator: personal
 * info, then for non-revocation packages a minimum-wage code ban, pension checks on pension
 * packages, experience periods and payments. It also accepts "ДЕТИ" periods next to "БЕЗДЕЙСТВ"
 * and "ВЗНОСЫ", and builds a children month list that the payment checks receive. It tests the
 * pension period with one compound condition. Every step appends to one error set, and the payment
 * pass relies on the missing-date errors and the ListBuilder left by the experience pass.
 */
package by.telvavan.ssf.flk.service.validation.pu3.categories;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.ListBuilder;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.service.validation.pu3.ExperienceControls;
import by.telvavan.ssf.flk.service.validation.pu3.PaymentsControls;
import by.telvavan.ssf.flk.service.validation.pu3.PersonControls;
import by.telvavan.ssf.flk.service.validation.util.ValidationResult;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

import static by.telvavan.ssf.flk.Error.PU3_51_PENSION_MONTH_CROSSING;
import static by.telvavan.ssf.flk.Error.PU3_ACTIVITY_AFTER_PENSION;
import static by.telvavan.ssf.flk.Error.PU3_EXP_EMPTY_START_OR_END_DATE;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_DUPLICATE;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_NO_DATA;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_NO_SERVICE;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_WRONG_ACTIVITY_CODE;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_WRONG_PERIOD;

public class FourteenthCategoryValidator extends PersonValidator {

    /**
     * Codes allowed for ordinary experience entries; validatePension also uses them to pick
     * service periods and prints them in PU3_PENSION_WRONG_ACTIVITY_CODE, and contains matches
     * them case-sensitively.
     */
    private final List<String> availableActivities = Arrays.asList("БЕЗДЕЙСТВ", "ВЗНОСЫ", "ДЕТИ");

    public FourteenthCategoryValidator(AbstractPackage<PU3> puPackage, int lastMonth,
                                       LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    /**
     * Returns the set from validatePersonalInfo with later steps adding to it; REVOKE packages
     * stop after the personal-info checks.
     */
    @Override
    public Set<ValidationResult> validate(PU3 pu3) {
        var errors = validatePersonalInfo(pu3);
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) {
            return errors;
        }
        PersonControls.banMinWageCode(errors, pu3);
        if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
            validatePension(pu3, errors);
        }
        // The ListBuilder is shared by the experience and payment passes, so validateExperience
        // must run first.
        var expMonth = new ListBuilder();
        validateExperience(pu3, errors, expMonth);
        validatePayments(puPackage.getYear(), pu3, errors, expMonth);
        return errors;
    }

    /**
     * Social insurance is checked with socialInsuranceIsEmpty here, and both the
     * month-without-payment check and the check for empty payments also get the children list.
     */
    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        List<Payments> paymentsList = pu3.getPayments();
        List<Integer> inact = null;
        Map<Integer, Boolean> inactMap = null;
        List<Integer> children = null;
        // inact, inactMap and children are built only when every experience entry has both dates;
        // otherwise they stay null and the guarded checks below are skipped.
        if (errors.stream().noneMatch(validationResult -> validationResult.getError().equals(PU3_EXP_EMPTY_START_OR_END_DATE))) {
            inact = PaymentsControls.monthsExperience(pu3, "БЕЗДЕЙСТВ");
            inactMap = PaymentsControls.inactionMap(pu3);
            children = PaymentsControls.children(pu3);
        }
        for (Payments payment : paymentsList) {
            if (payment.isNotEmpty()) {
                PaymentsControls.checkQuarter(errors, payment, lastMonth);
                PaymentsControls.socialInsuranceIsEmpty(errors, payment);
                PaymentsControls.checkPensionPercent(errors, payment);
                PaymentsControls.checkExistSocialPercent(errors, payment);
                PaymentsControls.checkWorkerPercent(errors, payment);
                PaymentsControls.checkAidSum(errors, payment);
                PaymentsControls.checkInsuranceAccruedContrib(errors, payment);
                PaymentsControls.checkInsurancePaidContrib(errors, payment);
                PaymentsControls.checkDifferentSumWorker(errors, payment);
                // Same guard as above, so these checks never receive the null lists left when the
                // build was skipped.
                if (errors.stream().noneMatch(validationResult -> validationResult.getError().equals(PU3_EXP_EMPTY_START_OR_END_DATE))) {
                    PaymentsControls.checkDifferentSumPayerNotFullMonth(errors, payment, pu3, "ВЗНОСЫ");
                    PaymentsControls.checkPensionInsurance(errors, payment, inact);
                    PaymentsControls.checkPaymentSumWith(errors, payment, pu3.getExperience());
                    PaymentsControls.checkPaymentSum(errors, payment, inactMap);
                    PaymentsControls.checkPaymentSumInact(errors, pu3.getCategoryCode(), payment, inactMap);
                    ExperienceControls.checkPaymentsForMonthWithoutPayment(errors, payment, pu3.getExperience(), expMonth, puPackage.getYear(), inact, children);
                }
            }
            else {
                ExperienceControls.checkExpForPayments(errors, payment, expMonth, children);
            }
        }
    }

    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        // No pension entry gives PU3_PENSION_NO_DATA, several give PU3_PENSION_DUPLICATE, and the
        // period test below runs only for exactly one.
        List<Experience> pensionList = pu3.getExperience().stream().filter((ex) -> "ПЕНСИЯ".equalsIgnoreCase(ex.getActivityCode())).collect(Collectors.toList());
        if (pensionList.size() == 0) {
            errors.add(new ValidationResult(PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        }
        else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        }
        else if (pensionList.get(0).getEndDate() != null) {
            // "ДЕТИ" and "БЕЗДЕЙСТВ" entries (exact case) may end after the pension; any other
            // dated entry ending later gets PU3_ACTIVITY_AFTER_PENSION.
            pu3.getExperience().stream()
                    .filter(ex -> ex.getStartDate() != null
                                  && ex.getEndDate() != null
                                  && !"ДЕТИ".equals(ex.getActivityCode())
                                  && !"БЕЗДЕЙСТВ".equals(ex.getActivityCode())
                                  && !"ПЕНСИЯ".equalsIgnoreCase(ex.getActivityCode())
                                  && pensionList.get(0).getEndDate().compareTo(ex.getEndDate()) < 0)
                    .forEach(ex -> {
                        errors.add(new ValidationResult(PU3_ACTIVITY_AFTER_PENSION, ex.getId(), "ВЗНОСЫ"));
                    });
        }
        if (pensionList.size() == 1) {
            var pensionExp = pensionList.get(0);
            // The missing-service error carries the record's own category code.
            if (pu3.getExperience().stream().noneMatch(ex -> "ВЗНОСЫ".equalsIgnoreCase(ex.getActivityCode()))) {
                errors.add(new ValidationResult(PU3_PENSION_NO_SERVICE, pensionExp.getId(), pu3.getCategoryCode() , "ВЗНОСЫ"));
            }
            if (pensionExp.getEndDate() != null && pensionExp.getStartDate() != null) {
                // The single-element array lets the lambda record the month of the latest end
                // among allowed-code periods; it stays 0 when none has an end date.
                int[] lastMonthExp = {0};
                LocalDate[] lastExpDate = new LocalDate[1];
                pu3.getExperience().stream()
                        .filter(ex -> availableActivities.contains(ex.getActivityCode()) && ex.getEndDate() != null)
                        .max(Comparator.comparing(Experience::getEndDate))
                        .ifPresent(experience -> {
                            lastMonthExp[0] = experience.getEndDate().getMonthValue();
                            lastExpDate[0] = experience.getEndDate();
                        });
                // Keeps allowed-code periods starting no later than that month; with lastMonthExp
                // at 0 the list is empty, and noneMatch on an empty list makes wrongPeriod true.
                List<Experience> serviceExpList = pu3.getExperience().stream()
                        .filter(ex -> availableActivities.contains(ex.getActivityCode())
                                && ex.getStartDate() != null
                                && ex.getEndDate() != null
                                && ex.getStartDate().getMonthValue() <= lastMonthExp[0])
                        .collect(Collectors.toList());
                // A period passes when its start month is at most its end month and the pension
                // ends on the same day as the period or on its month's last day. The pension must
                // also start on day 1 in a later month than the period, or on the period's start
                // day with exactly one positive month-1 payment. It may not start after the
                // period's end month or year. Example: pension days 1–31 of month 3 and "ВЗНОСЫ"
                // days 1–31 from month 1 to month 3 pass, since 3 > 1 and 3 ≤ 3.
                boolean wrongPeriod = serviceExpList.stream()
                        .noneMatch(ex -> ex.getStartDate().getMonthValue() <= ex.getEndDate().getMonthValue()
                                && (pensionExp.getEndDate().getDayOfMonth() == ex.getEndDate().getDayOfMonth()
                                    || pensionExp.getEndDate().with(TemporalAdjusters.lastDayOfMonth()).getDayOfMonth() == pensionExp.getEndDate().getDayOfMonth())
                                && (pensionExp.getStartDate().getDayOfMonth() == 1
                                    && pensionExp.getStartDate().getMonthValue() > ex.getStartDate().getMonthValue()
                                    || (pensionExp.getStartDate().getDayOfMonth() == ex.getStartDate().getDayOfMonth()
                                        && pu3.getPayments().stream()
                                        .filter(payments -> payments.getPaymentSum() != null
                                                && payments.getPaymentSum().compareTo(BigDecimal.ZERO) > 0
                                                && payments.getMonth() == 1)
                                        .count() == 1))
                                && pensionExp.getStartDate().getMonthValue() <= ex.getEndDate().getMonthValue()
                                && pensionExp.getStartDate().getYear() <= ex.getEndDate().getYear())
                        || pu3.getPayments().stream()
                        .filter(payments -> payments.getPaymentSum() != null
                                && payments.getPaymentSum().compareTo(BigDecimal.ZERO) > 0
                                && paymentHasExperience(payments, pensionExp))
                        .max(Comparator.comparing(Payments::getMonth))
                        .orElse(null) == null;
                // wrongPeriod is also true when no payment with a positive sum passes
                // paymentHasExperience for the pension entry; the max and orElse chain only tests
                // whether such a payment exists. The error is attached to the pension entry.
                if (wrongPeriod) {
                    errors.add(new ValidationResult(PU3_PENSION_WRONG_PERIOD, pensionExp.getId()));
                }
            }
        }
        // Runs for every experience entry whatever the pension count; pension entries are reported
        // when start and end Month values differ, without comparing years.
        for (var experience : pu3.getExperience()) {
            if (experience.getStartDate() != null && experience.getEndDate() != null
                    && "ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode())) {
                if (experience.getStartDate().getMonth() != experience.getEndDate().getMonth()) {
                    errors.add(new ValidationResult(PU3_51_PENSION_MONTH_CROSSING, experience.getId()));
                }
            }
            // Only "ПЕНСИЯ" and the codes in availableActivities are allowed in a pension package,
            // and the allowed list is passed into the error.
            if (puPackage.getPackageSubtype() == PackageSubtype.PENSION
                    && !"ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode())
                    && !availableActivities.contains(experience.getActivityCode())) {
                errors.add(new ValidationResult(PU3_PENSION_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), availableActivities.toString()));
            }
        }
    }

    /**
     * An entry missing a date gets only PU3_EXP_EMPTY_START_OR_END_DATE, which later makes
     * validatePayments skip its experience-dependent checks; a null or empty list adds nothing.
     */
    @Override
    void validateExperience(PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        if (!CollectionUtils.isEmpty(pu3.getExperience())) {
            for (Experience experience : pu3.getExperience()) {
                if (ExperienceControls.emptyStartDate(experience) || ExperienceControls.emptyEndDate(experience)) {
                    errors.add(new ValidationResult(PU3_EXP_EMPTY_START_OR_END_DATE, experience.getId()));
                }
                else {
                    ExperienceControls.checkExpActivityCodes(puPackage, pu3, errors, experience, availableActivities);
                    ExperienceControls.checkStartForEndDate(expMonth, errors, experience, availableActivities);
                    ExperienceControls.checkStartDate(errors, experience, firstDayOfYear, lastDayOfQuarter);
                    ExperienceControls.checkEndDate(errors, experience, firstDayOfYear, lastDayOfQuarter);
                    ExperienceControls.checkCrossExperience(puPackage, pu3, errors, experience);
                }
            }
        }
    }

}
