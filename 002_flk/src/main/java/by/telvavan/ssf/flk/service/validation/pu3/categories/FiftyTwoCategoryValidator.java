/*
 * Validates one PU3 record of category 52, in the same order as category 51 but with "ВЗНОСЫ" as
 * the service activity code, a different set of payment controls and no error for an empty
 * experience list. validate runs the personal-info and year checks and stops for REVOKE packages.
 * Otherwise it adds a wage-code check and, for PENSION packages, pension checks, then the
 * experience and payment checks, which share one ListBuilder. All failures collect in a single
 * set.
 */
package by.telvavan.ssf.flk.service.validation.pu3.categories;

import by.telvavan.ssf.flk.Error;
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

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class FiftyTwoCategoryValidator extends PersonValidator {

    public FiftyTwoCategoryValidator(AbstractPackage<PU3> aPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(aPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    @Override
    public Set<ValidationResult> validate(PU3 pu3) {
        // Each later control adds to this set, so all of a record's failures are reported
        // together.
        final Set<ValidationResult> errors = validatePersonalInfo(pu3);

        // Year check for this category, passed 2003 and the category code "52".
        PersonControls.wrongYearPu3(errors, puPackage, pu3, 2003, "52");

        // For REVOKE packages only the personal-info and year results are returned.
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) {
            return errors;
        }

        PersonControls.banMinWageCode(errors, pu3);

        if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
            validatePension(pu3, errors);
        }

        // A fresh ListBuilder for each record is passed to checkStartForEndDate and then to the
        // payment checks, so the experience checks must run first.
        ListBuilder expMonth = new ListBuilder();
        validateExperience(pu3, errors, expMonth);
        validatePayments(puPackage.getYear(), pu3, errors, expMonth);
        return errors;
    }

    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        final List<Payments> paymentsList = pu3.getPayments();

        for (Payments payment : paymentsList) {
            // Empty payment rows skip every control except checkExpForPayments against expMonth.
            if (payment.isNotEmpty()) {
                PaymentsControls.checkQuarter(errors, payment, lastMonth);

                PaymentsControls.checkPaymentSum(errors, payment);
                PaymentsControls.checkPensionInsurance(errors, payment);
                // Unlike category 51, social insurance, social percent, worker percent and accrued
                // contributions go to the IsEmpty controls, and checkExistSocialPercent is added.
                PaymentsControls.socialInsuranceIsEmpty(errors, payment);
                PaymentsControls.checkExistSocialPercent(errors, payment);
                PaymentsControls.checkPensionPercent(errors, payment);
                PaymentsControls.socialPercentIsEmpty(errors, payment);
                PaymentsControls.workerPercentIsEmpty(errors, payment);
                PaymentsControls.checkAidSum(errors, payment);
                PaymentsControls.insuranceAccruedContribIsEmpty(errors, payment);

                // The payer difference check runs only for package years 2013 through 2018; e.g.
                // 2019 skips it.
                if ((puPackage.getYear() > 2012) && (puPackage.getYear() < 2019)) {
                    PaymentsControls.checkDifferentSumPayer(errors, payment);
                }

                // This check receives the record and "ВЗНОСЫ" and runs for every year.
                PaymentsControls.checkDifferentSumPayerNotFullMonth(errors, payment, pu3, "ВЗНОСЫ");
                ExperienceControls.checkPaymentsForMonthWithoutPayment(errors, payment, expMonth, puPackage.getYear());
            } else {
                ExperienceControls.checkExpForPayments(errors, payment, expMonth);
            }
        }
    }

    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        // The number of "ПЕНСИЯ" periods, matched ignoring case, selects the branch: none,
        // duplicates, or exactly one.
        final List<Experience> pensionList = pu3.getExperience().stream().filter(experience -> "ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode()))
                .collect(Collectors.toList());
        if (pensionList.size() == 0) {
            errors.add(new ValidationResult(Error.PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(Error.PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.get(0).getEndDate() != null) {
            pu3.getExperience().stream().filter(experience -> (experience.getStartDate() != null) && (experience.getEndDate() != null)
                    && !"ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode())
                    && pensionList.get(0).getEndDate().compareTo(experience.getEndDate()) < 0)
                    .forEach(experience -> errors.add(new ValidationResult(Error.PU3_ACTIVITY_AFTER_PENSION, experience.getId(), "ВЗНОСЫ")));
        }

        if (pensionList.size() == 1) {
            final Experience pensionExp = pensionList.get(0);

            // A pension with no "ВЗНОСЫ" period at all is reported against the pension entry.
            if (pu3.getExperience().stream().noneMatch(experience -> "ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode()))) {
                errors.add(new ValidationResult(Error.PU3_PENSION_NO_SERVICE, pensionExp.getId(), "52", "ВЗНОСЫ"));
            }

            if ((pensionExp.getEndDate() != null) && (pensionExp.getStartDate() != null)) {
                boolean wrongPeriod = false;
                // The arrays let the lambda store results; if no "ВЗНОСЫ" period has an end date,
                // lastMonthExp stays 0 and the filter below leaves serviceExpList empty.
                final int[] lastMonthExp = {0};
                LocalDate[] lastExpDate = new LocalDate[1];

                pu3.getExperience().stream().filter(experience -> "ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode()) && experience.getEndDate() != null)
                        .max(Comparator.comparing(Experience::getEndDate))
                        .ifPresent(experience -> {
                            lastMonthExp[0] = experience.getEndDate().getMonthValue();
                            lastExpDate[0] = experience.getEndDate();
                        });

                // The latest-ending "ВЗНОСЫ" period must end on the pension end date.
                if ((lastExpDate[0] == null) || (lastExpDate[0].compareTo(pensionExp.getEndDate()) != 0)) {
                    wrongPeriod = true;
                }

                List<Experience> serviceExpList = pu3.getExperience().stream().filter(experience -> "ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode()))
                        .filter(experience -> experience.getStartDate() != null && experience.getEndDate() != null)
                        .filter(experience -> experience.getStartDate().getMonthValue() <= lastMonthExp[0])
                        .collect(Collectors.toList());
                // Only the month is compared, not the year; one period within a month requires the
                // pension to start on that period's exact start date.
                if ((serviceExpList.size() == 1) && (serviceExpList.get(0).getStartDate().getMonth() == serviceExpList.get(0).getEndDate()
                        .getMonth())) {
                    if ((serviceExpList.get(0).getStartDate().compareTo(pensionExp.getStartDate()) != 0)) {
                        wrongPeriod = true;
                    }
                } else if ((serviceExpList.size() == 1) && (serviceExpList.get(0).getStartDate().getMonth() != serviceExpList.get(0).getEndDate()
                        .getMonth())
                        && pensionExp.getStartDate().getDayOfMonth() != 1) {
                    // One period spanning months requires a pension start on day 1; e.g. a pension
                    // from 2021-03-15 fails.
                    wrongPeriod = true;
                } else if ((serviceExpList.size() > 1)
                        && serviceExpList.stream().noneMatch(experience -> (experience.getStartDate().getMonthValue() <= experience.getEndDate()
                        .getMonthValue())
                        && (pensionExp.getStartDate().getDayOfMonth() == 1)
                        && (pensionExp.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue())
                        && (pensionExp.getStartDate().getYear() <= experience.getEndDate().getYear()))) {
                    // With several periods, one must end in or after the pension start month and
                    // year while the pension starts on day 1.
                    wrongPeriod = true;
                }

                if (wrongPeriod) {
                    errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_PERIOD, pu3.getId(), pu3.getCategoryCode()));
                }
            }
        }

        // For every entry, a pension period whose start and end months differ is reported, and in
        // PENSION packages any code other than "ПЕНСИЯ" or "ВЗНОСЫ" is rejected.
        for (final Experience exp : pu3.getExperience()) {
            if ((exp.getStartDate() != null) && (exp.getEndDate() != null)
                    && "ПЕНСИЯ".equalsIgnoreCase(exp.getActivityCode())) {
                if (exp.getStartDate().getMonth() != exp.getEndDate().getMonth()) {
                    errors.add(new ValidationResult(Error.PU3_51_PENSION_MONTH_CROSSING, exp.getId()));
                }
            }

            if ((puPackage.getPackageSubtype() == PackageSubtype.PENSION)
                    && !"ПЕНСИЯ".equalsIgnoreCase(exp.getActivityCode())
                    && !"ВЗНОСЫ".equalsIgnoreCase(exp.getActivityCode())) {

                errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_ACTIVITY_CODE, exp.getId(), pu3.getCategoryCode(), "ВЗНОСЫ"));
            }
        }
    }

    @Override
    void validateExperience(PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        String code = "ВЗНОСЫ";

        // A null or empty experience list adds no error here, unlike category 51.
        if (!CollectionUtils.isEmpty(pu3.getExperience())) {
            for (final Experience experience : pu3.getExperience()) {
                // Entries missing a date are reported and skip the remaining controls.
                if (ExperienceControls.emptyStartDate(experience) || ExperienceControls.emptyEndDate(experience)) {
                    errors.add(new ValidationResult(Error.PU3_EXP_EMPTY_START_OR_END_DATE, experience.getId()));
                    continue;
                }
                // Only the activity-code, start/end, date-range and overlap controls run; the
                // indicator and days checks used for category 51 are not called.
                ExperienceControls.checkExpActivityCodes(puPackage, pu3, errors, experience, code);
                ExperienceControls.checkStartForEndDate(expMonth, errors, experience, code);
                ExperienceControls.checkStartDate(errors, experience, firstDayOfYear, lastDayOfQuarter);
                ExperienceControls.checkEndDate(errors, experience, firstDayOfYear, lastDayOfQuarter);
                ExperienceControls.checkCrossExperience(pu3, errors, experience);
            }
        }
    }
}
