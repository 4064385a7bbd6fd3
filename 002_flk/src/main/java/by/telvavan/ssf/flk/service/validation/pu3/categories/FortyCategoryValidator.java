/*
 * Checks one PU3 record against this category's rules. It runs personal info first; unless the
 * package is a revocation, it then applies a minimum-wage code ban, pension checks for pension
 * packages, experience periods and finally monthly payments. validate fixes this order and owns
 * the single error set that every step appends to. The experience pass must come before the
 * payment pass, because the payment pass skips its date-dependent checks when the experience pass
 * reported a missing date, and both passes receive the same ListBuilder.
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
import static by.telvavan.ssf.flk.Error.PU3_PENSION_INACTION;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_NO_DATA;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_NO_SERVICE;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_WRONG_ACTIVITY_CODE;
import static by.telvavan.ssf.flk.Error.PU3_PENSION_WRONG_PERIOD;

public class FortyCategoryValidator extends PersonValidator {

   /**
    * Activity codes accepted for ordinary experience entries, given to the activity-code and
    * start/end checks in validateExperience; "ПЕНСИЯ" is not among them and is handled only in
    * validatePension.
    */
   private final List<String> availableActivities = Arrays.asList("БЕЗДЕЙСТВ", "ВЗНОСЫ");

    public FortyCategoryValidator(AbstractPackage<PU3> puPackage, int lastMonth,
                                  LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    /**
     * Returns the set created by validatePersonalInfo, with each later step adding to it; a REVOKE
     * package stops after the personal-info checks.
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
        // The same ListBuilder instance goes to the experience pass and then to the payment pass,
        // so validateExperience has to run before validatePayments.
        var expMonth = new ListBuilder();
        validateExperience(pu3, errors, expMonth);
        validatePayments(puPackage.getYear(), pu3, errors, expMonth);
        return errors;
    }

    /**
     * Payments for which isNotEmpty is true get the full set of sum and percent checks; any other
     * payment is only compared with the experience months through checkExpForPayments.
     */
    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        List<Payments> paymentsList = pu3.getPayments();
        List<Integer> inact = null;
        Map<Integer, Boolean> inactMap = null;
        // The inaction month list and map are built only when no experience entry was reported
        // with a missing date; otherwise they stay null and the guarded checks in the loop are
        // skipped.
        if (errors.stream().noneMatch(validationResult -> validationResult.getError().equals(PU3_EXP_EMPTY_START_OR_END_DATE))) {
            inact = PaymentsControls.monthsExperience(pu3, "БЕЗДЕЙСТВ");
            inactMap = PaymentsControls.inactionMap(pu3);
        }
        for (Payments payment : paymentsList) {
            if (payment.isNotEmpty()) {
                PaymentsControls.checkQuarter(errors, payment, lastMonth);
                PaymentsControls.checkSocialInsurance(errors, payment);
                PaymentsControls.checkPensionPercent(errors, payment);
                PaymentsControls.checkExistSocialPercent(errors, payment);
                PaymentsControls.checkWorkerPercent(errors, payment);
                PaymentsControls.checkAidSum(errors, payment);
                PaymentsControls.checkInsuranceAccruedContrib(errors, payment);
                PaymentsControls.checkInsurancePaidContrib(errors, payment);
                PaymentsControls.checkDifferentSumWorker(errors, payment);
                // Same guard as above, so the checks that take inact, inactMap or the experience
                // list run only after both values were built and never see the nulls.
                if (errors.stream().noneMatch(validationResult -> validationResult.getError().equals(PU3_EXP_EMPTY_START_OR_END_DATE))) {
                    PaymentsControls.checkPaymentSum(errors, payment, inactMap);
                    PaymentsControls.checkPensionInsurance(errors, payment, inact);
                    PaymentsControls.checkDifferentSumPayerNotFullMonth(errors, payment, pu3, "ВЗНОСЫ");
                    PaymentsControls.checkPaymentSumWith(errors, payment, pu3.getExperience());
                    PaymentsControls.checkPaymentSumInact(errors, pu3.getCategoryCode(), payment, inactMap);
                    ExperienceControls.checkPaymentsForMonthWithoutPayment(errors, payment, pu3.getExperience(), expMonth, puPackage.getYear(), inact);
                }
            }
            else {
                ExperienceControls.checkExpForPayments(errors, payment, expMonth);
            }
        }
    }

    /**
     * Exactly one "ПЕНСИЯ" entry (matched case-insensitively) is required: none gives
     * PU3_PENSION_NO_DATA, two or more give PU3_PENSION_DUPLICATE, and the period checks further
     * down run only for exactly one.
     */
    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        List<Experience> pensionList = pu3.getExperience().stream().filter((ex) -> "ПЕНСИЯ".equalsIgnoreCase(ex.getActivityCode())).collect(Collectors.toList());
        if (pensionList.size() == 0) {
            errors.add(new ValidationResult(PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        }
        else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        }
        else if (pensionList.get(0).getEndDate() != null) {
            // Every other dated entry that ends after the pension end is reported, except
            // "БЕЗДЕЙСТВ" entries, which are matched case-sensitively here; a pension ending in
            // month 3 and a "ВЗНОСЫ" entry ending in month 4 give PU3_ACTIVITY_AFTER_PENSION for
            // that entry.
            pu3.getExperience().stream()
                    .filter(ex -> ex.getStartDate() != null
                                  && ex.getEndDate() != null
                                  && !"БЕЗДЕЙСТВ".equals(ex.getActivityCode())
                                  && !"ПЕНСИЯ".equalsIgnoreCase(ex.getActivityCode())
                                  && pensionList.get(0).getEndDate().compareTo(ex.getEndDate()) < 0)
                    .forEach(ex -> {
                        errors.add(new ValidationResult(PU3_ACTIVITY_AFTER_PENSION, ex.getId(), "ВЗНОСЫ"));
                    });
        }
        if (pensionList.size() == 1) {
            var pensionExp = pensionList.get(0);
            // At least one "ВЗНОСЫ" entry must exist; this is checked even when the pension dates
            // are missing.
            if (pu3.getExperience().stream().noneMatch(ex -> "ВЗНОСЫ".equalsIgnoreCase(ex.getActivityCode()))) {
                errors.add(new ValidationResult(PU3_PENSION_NO_SERVICE, pensionExp.getId(), "40" , "ВЗНОСЫ"));
            }
            if (pensionExp.getEndDate() != null && pensionExp.getStartDate() != null) {
                boolean wrongPeriod = false;
                boolean wrongPeriodInaction = false;
                // Single-element arrays let the lambda store the latest "ВЗНОСЫ" end date and its
                // month; they stay 0 and null when no such entry has an end date.
                int[] lastMonthExp = {0};
                LocalDate[] lastExpDate = new LocalDate[1];
                pu3.getExperience().stream()
                        .filter(ex -> "ВЗНОСЫ".equalsIgnoreCase(ex.getActivityCode()) && ex.getEndDate() != null)
                        .max(Comparator.comparing(Experience::getEndDate))
                        .ifPresent(experience -> {
                            lastMonthExp[0] = experience.getEndDate().getMonthValue();
                            lastExpDate[0] = experience.getEndDate();
                        });
                // When the latest "ВЗНОСЫ" period does not end on the pension end date, the
                // payment for the preceding month decides the error. For a pension ending in month
                // 3, the payment with month 2 is used: a positive sum there sets wrongPeriod,
                // while no payment, a null sum or zero sets wrongPeriodInaction.
                if (lastExpDate[0] == null || lastExpDate[0].compareTo(pensionExp.getEndDate()) != 0) {
                    var pensionPayment = pu3.getPayments().stream()
                            .filter(payments -> payments.getMonth().equals(pensionExp.getEndDate().getMonthValue() - 1))
                            .findFirst()
                            .orElse(null);
                    if (pensionPayment != null && pensionPayment.getPaymentSum() != null && pensionPayment.getPaymentSum().compareTo(BigDecimal.ZERO) > 0) {
                        wrongPeriod = true;
                    }
                    else {
                        wrongPeriodInaction = true;
                    }
                }
                // Keeps "ВЗНОСЫ" periods that start no later than the month of the latest end;
                // with lastMonthExp still 0 the list is empty and none of the three branches below
                // applies.
                List<Experience> serviceExpList = pu3.getExperience().stream()
                        .filter(ex -> "ВЗНОСЫ".equalsIgnoreCase(ex.getActivityCode())
                                && ex.getStartDate() != null
                                && ex.getEndDate() != null
                                && ex.getStartDate().getMonthValue() <= lastMonthExp[0])
                        .collect(Collectors.toList());
                // A single one-month service period must start on the pension start date. A single
                // period spanning months needs the pension to start on day 1. With several
                // periods, at least one must end in or after the pension start month and year
                // while the pension starts on day 1.
                if (serviceExpList.size() == 1
                        && serviceExpList.get(0).getStartDate().getMonth() == serviceExpList.get(0).getEndDate().getMonth()
                        && serviceExpList.get(0).getStartDate().compareTo(pensionExp.getStartDate()) != 0) {
                    wrongPeriod = true;
                }
                else if (serviceExpList.size() == 1
                        && serviceExpList.get(0).getStartDate().getMonth() != serviceExpList.get(0).getEndDate().getMonth()
                        && pensionExp.getStartDate().getDayOfMonth() != 1) {
                    wrongPeriod = true;
                }
                else if (serviceExpList.size() > 1
                        && serviceExpList.stream()
                            .noneMatch(ex -> ex.getStartDate().getMonthValue() <= ex.getEndDate().getMonthValue()
                                && pensionExp.getStartDate().getDayOfMonth() == 1
                                && pensionExp.getStartDate().getMonthValue() <= ex.getEndDate().getMonthValue()
                                && pensionExp.getStartDate().getYear() <= ex.getEndDate().getYear())) {
                    wrongPeriod = true;
                }
                // When both flags are set, only PU3_PENSION_INACTION is added.
                if (wrongPeriod || wrongPeriodInaction) {
                    if (wrongPeriodInaction) {
                        errors.add(new ValidationResult(PU3_PENSION_INACTION, pu3.getId()));
                    }
                    else {
                        errors.add(new ValidationResult(PU3_PENSION_WRONG_PERIOD, pu3.getId(), pu3.getCategoryCode()));
                    }
                }
            }
        }
        // Runs for every experience entry whatever the pension count; a pension entry is reported
        // when its start and end Month values differ, and the year is not compared.
        for (var experience : pu3.getExperience()) {
            if (experience.getStartDate() != null && experience.getEndDate() != null
                    && "ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode())) {
                if (experience.getStartDate().getMonth() != experience.getEndDate().getMonth()) {
                    errors.add(new ValidationResult(PU3_51_PENSION_MONTH_CROSSING, experience.getId()));
                }
            }
            if (puPackage.getPackageSubtype() == PackageSubtype.PENSION
                    && !"ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode())
                    && !"ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode())
                    && !"БЕЗДЕЙСТВ".equalsIgnoreCase(experience.getActivityCode())) {
                errors.add(new ValidationResult(PU3_PENSION_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), "ВЗНОСЫ"));
            }
        }
    }

    /**
     * An entry missing its start or end date gets only PU3_EXP_EMPTY_START_OR_END_DATE and skips
     * the other checks, and that error later makes validatePayments skip its experience-dependent
     * checks. A null or empty experience list adds nothing.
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
