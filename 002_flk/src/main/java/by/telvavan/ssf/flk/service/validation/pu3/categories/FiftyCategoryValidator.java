/*
 * Checks one PU3 person record of category fifty and gathers all findings into the set started by
 * the inherited personal-info check. validate runs the stages in a fixed order: personal data, an
 * early stop for revoke packages, the minimum-wage ban, pension rules for pension packages,
 * experience periods and finally payments. The ListBuilder created in validate is shared:
 * validateExperience hands it to the experience controls first, and validatePayments reads it
 * afterwards. The period bounds and the last reporting month come from the parent's constructor
 * arguments.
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

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class FiftyCategoryValidator extends PersonValidator {
    /**
     * Passes the package and the reporting window straight to PersonValidator; this class declares
     * no fields of its own.
     */
    public FiftyCategoryValidator(AbstractPackage<PU3> puPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    @Override
    public Set<ValidationResult> validate(PU3 pu3) {
        // The set returned here carries every later finding, so each control below adds to it
        // rather than building its own.
        final var errors = validatePersonalInfo(pu3);

        // A revoke package is checked for personal data only; no experience or payment controls
        // run for it.
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) return errors;

        /* Check the minimum wage code */
        PersonControls.banMinWageCode(errors, pu3);

        /* Finds errors for pension case */
        if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
            validatePension(pu3, errors);
        }

        // Created empty here so that the same builder reaches both the experience pass and the
        // payment pass.
        final var expMonth = new ListBuilder();

        // Must stay before validatePayments, which reads the same expMonth builder.
        validateExperience(pu3, errors, expMonth);

        Integer year = puPackage.getYear();

        /* Payments control */
        validatePayments(year, pu3, errors, expMonth);
        return errors;
    }

    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        List<Payments> paymentsList = pu3.getPayments();
        // Each payment row is routed by isNotEmpty: filled rows go through the quarter, sum and
        // percent checks, while empty rows only get the experience cross-check.
        for (Payments payment : paymentsList) {
            if (payment.isNotEmpty()) {
                PaymentsControls.checkQuarter(errors, payment, lastMonth);

                /* Payments controls */
                PaymentsControls.checkPaymentSum(errors, payment);
                PaymentsControls.checkPensionInsurance(errors, payment);
                PaymentsControls.checkSocialInsurance(errors, payment);
                PaymentsControls.checkPensionPercent(errors, payment);
                PaymentsControls.checkSocialPercent(errors, payment);
                PaymentsControls.checkWorkerPercent(errors, payment);
                PaymentsControls.checkAidSum(errors, payment);

                /* Checks the insurance contribution accrued to payer */
                PaymentsControls.checkInsuranceAccruedContrib(errors, payment);
                /* Checks the insurance contribution accrued to payer and insurance contribution paid by payer */
                PaymentsControls.checkInsurancePaidContrib(errors, payment);

                // The worker and payer difference checks apply only from reporting year 2013 on;
                // for a 2012 package they are skipped.
                if (year >= 2013) {
                    PaymentsControls.checkDifferentSumWorker(errors, payment);
                    PaymentsControls.checkDifferentSumPayer(errors, payment);
                }

                // Compares this filled payment with the month data held in expMonth after
                // validateExperience.
                ExperienceControls.checkPaymentsForMonthWithoutPayment(errors, payment, expMonth, puPackage.getYear());
            } else {
                // An empty payment row is still compared against expMonth.
                ExperienceControls.checkExpForPayments(errors, payment, expMonth);
            }
        }
    }

    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        // Pension records are picked by activity code, ignoring case; the size of this list
        // decides which checks below run.
        List<Experience> pensionList = pu3.getExperience().stream()
                .filter(experience -> "ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode())).collect(Collectors.toList());

        /* Checks that exactly one pension record exists */
        if (pensionList.size() == 0) {
            // No pension record gives NO_DATA and two or more give DUPLICATE. Later records are
            // checked only when there is exactly one pension record and it has an end date.
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.get(0).getEndDate() != null) {
            // Each non-pension record with both dates that ends after the pension end date is
            // reported on its own id; a record ending on the same day passes, because compareTo
            // must be below zero.
            pu3.getExperience().stream().filter(experience -> experience.getStartDate() != null && experience.getEndDate() != null && !"ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode()) && pensionList.get(0).getEndDate().compareTo(experience.getEndDate()) < 0).forEach(experience -> {
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_ACTIVITY_AFTER_PENSION, experience.getId(), "ВЗНОСЫ"));
            });
        }

        // The remaining period checks need a single pension record, so a missing or duplicated
        // one, already reported above, skips them.
        if (pensionList.size() == 1) {
            final Experience pensionExp = pensionList.get(0);
            /* A pension record requires a contributions record */
            if (pu3.getExperience().stream().noneMatch(experience -> "ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode()))) {
                // Reported on the pension record's id, with the category fifty and the expected
                // contributions code as arguments.
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_PENSION_NO_SERVICE, pensionExp.getId(), "50", "ВЗНОСЫ"));
            }

            /* Checks the pension period against the contributions periods */
            if (pensionExp.getEndDate() != null && pensionExp.getStartDate() != null) {
                // wrongPeriod collects several separate tests, so at most one WRONG_PERIOD error
                // is added per person.
                boolean wrongPeriod = false;
                // One-element arrays let the lambda below write the latest contributions end month
                // and date; they stay 0 and null when no contributions record has an end date.
                final int[] lastMonthExp = {0};
                final LocalDate[] lastExpDate = new LocalDate[1];
                pu3.getExperience().stream().filter(experience -> "ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode()) && experience.getEndDate() != null)
                        .max(Comparator.comparing(Experience::getEndDate))
                        .ifPresent(experience -> {
                            lastMonthExp[0] = experience.getEndDate().getMonthValue();
                            lastExpDate[0] = experience.getEndDate();
                        });
                // The latest contributions end date must equal the pension end date exactly; a
                // pension ending 2023-03-31 with contributions last ending 2023-03-30 is wrong.
                if (lastExpDate[0] == null || lastExpDate[0].compareTo(pensionExp.getEndDate()) != 0)
                    wrongPeriod = true;
                // Keeps contributions records with both dates that start in a month no later than
                // the latest end month; while lastMonthExp is still 0 the list is empty, since
                // month values start at 1.
                List<Experience> serviceExpList = pu3.getExperience().stream()
                        .filter(experience -> "ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode()) && experience.getStartDate() != null && experience.getEndDate() != null && experience.getStartDate().getMonthValue() <= lastMonthExp[0]).collect(Collectors.toList());
                // A single contributions record lying inside one month must start on the same day
                // as the pension.
                if (serviceExpList.size() == 1 && serviceExpList.get(0).getStartDate().getMonth() == serviceExpList.get(0).getEndDate().getMonth()) {
                    if (serviceExpList.get(0).getStartDate().compareTo(pensionExp.getStartDate()) != 0)
                        wrongPeriod = true;
                } else if (serviceExpList.size() == 1 && serviceExpList.get(0).getStartDate().getMonth() != serviceExpList.get(0).getEndDate().getMonth() && pensionExp.getStartDate().getDayOfMonth() != 1) {
                    // A single contributions record spanning months requires the pension to start
                    // on the first of a month. For example, contributions from 2023-01-01 to
                    // 2023-03-31 with a pension from 2023-03-01 pass.
                    wrongPeriod = true;
                } else if (serviceExpList.size() > 1 && serviceExpList.stream().noneMatch(experience -> experience.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue() && pensionExp.getStartDate().getDayOfMonth() == 1 && pensionExp.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue() && pensionExp.getStartDate().getYear() <= experience.getEndDate().getYear())) {
                    // With several contributions records, the pension must start on the first of a
                    // month, and at least one record must end in a month and year not before that
                    // start; otherwise the period is wrong.
                    wrongPeriod = true;
                }
                if (wrongPeriod)
                    errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_PENSION_WRONG_PERIOD, pu3.getId(), pu3.getCategoryCode()));
            }
        }

        // Runs on every call to validatePension, whatever the pension count found above.
        for (Experience experience : pu3.getExperience()) {
            if (experience.getStartDate() != null && experience.getEndDate() != null &&
                    "ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode()) &&
                    experience.getStartDate().getMonth() != experience.getEndDate().getMonth()) {
                // A pension record must start and end in the same month; only the month field is
                // compared.
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_51_PENSION_MONTH_CROSSING, experience.getId()));
            }
            // In a pension package only the pension and contributions codes are allowed; any other
            // code is reported per record, naming contributions as the expected code.
            if (puPackage.getPackageSubtype() == PackageSubtype.PENSION &&
                    !"ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode()) &&
                    !"ВЗНОСЫ".equalsIgnoreCase(experience.getActivityCode())) {
                errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_PENSION_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(),
                        "ВЗНОСЫ"));
            }
        }
    }

    @Override
    void validateExperience(PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        // Passed to the activity-code and start/end controls as the expected activity code for
        // this category.
        final var code = "ВЗНОСЫ";

        // A null or empty experience list gives one error and skips every per-record check.
        if (CollectionUtils.isEmpty(pu3.getExperience())) {
            errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EMPTY_EXPERIENCE, pu3.getId()));
        } else {
            for (Experience experience : pu3.getExperience()) {
                // Records lacking either date get only the empty-date error; the date and overlap
                // controls below run only when both dates are present.
                if (!ExperienceControls.emptyStartDate(experience) && !ExperienceControls.emptyEndDate(experience)) {
                    /* Checks the activity codes combination */
                    ExperienceControls.checkExpActivityCodes(puPackage, pu3, errors, experience, code);
                    // This call is where the shared expMonth builder enters the experience pass.
                    ExperienceControls.checkStartForEndDate(expMonth, errors, experience, code);

                    /* Control dates from experience */
                    ExperienceControls.checkStartDate(errors, experience, firstDayOfYear, lastDayOfQuarter);
                    ExperienceControls.checkEndDate(errors, experience, firstDayOfYear, lastDayOfQuarter);
                    // checkCrossExperience receives the whole PU3, so this record is judged
                    // against the person's other experience records.
                    ExperienceControls.checkCrossExperience(pu3, errors, experience);
                } else {
                    errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXP_EMPTY_START_OR_END_DATE, experience.getId()));
                }
            }
        }
    }

}
