/*
 * Validates one PU3 record for this category and gathers every finding as a ValidationResult in
 * one set, rather than stopping at the first. validate runs the inherited personal checks and the
 * order and year rules. Unless the package is a REVOKE, it then applies the min-wage, pension,
 * experience and payment rules. validateExperience and validatePayments share a ListBuilder: the
 * first records the month spans of service-coded experience and the second checks each payment
 * month against them, so the experience pass must run first. The package, lastMonth,
 * firstDayOfYear and lastDayOfQuarter come from PersonValidator and bound which dates and months
 * count as inside the reporting period.
 */
package by.telvavan.ssf.flk.validation.pu3;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.ListBuilder;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.validation.util.StringValidation;
import by.telvavan.ssf.flk.validation.util.ValidationResult;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import static by.telvavan.ssf.flk.validation.util.StringValidation.MONTH;
import static java.util.stream.Collectors.toList;

/**
 * Overrides the PersonValidator hooks with payment rules where only the payment sum, the pension
 * accrual and the pension percent may be positive, and the other contribution, percent and aid
 * fields must be exactly zero.
 */
public class FiftyOneCategoryValidator extends PersonValidator {

    /**
     * Keeps no state of its own; all four values go to PersonValidator and are read back here as
     * inherited fields.
     */
    public FiftyOneCategoryValidator(AbstractPackage<PU3> puPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    @Override
    public Set<ValidationResult> validate(PU3 pu3) {
        // Starts from the set returned by the inherited personal checks, so every later rule adds
        // to that same set.
        Set<ValidationResult> errors = validatePersonalInfo(pu3);
        // Years before 2020 are flagged, but validation carries on so other errors are reported
        // alongside.
        if (puPackage.getYear() < 2020) {
            errors.add(new ValidationResult(Error.PU3_51_BEFORE_2020, pu3.getId()));
        }
        // This category must leave the order number empty; any non-blank value is an error.
        if (StringUtils.isNoneBlank(pu3.getOrderNumber())) {
            errors.add(new ValidationResult(Error.PU3_ORDER_NUMBER_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
        }
        // A present order date is always reported exactly once: a malformed one gets the format
        // error and a well-formed one gets the must-be-empty error.
        if (StringUtils.isNoneBlank(pu3.getOrderDate())) {
            if (!pu3.getOrderDate().matches(StringValidation.DATE_PATTERN)) {
                errors.add(new ValidationResult(Error.PU3_ORDER_DATE_WRONG, pu3.getId()));
            } else if (pu3.getOrderDate().matches(StringValidation.DATE_PATTERN)) {
                errors.add(new ValidationResult(Error.PU3_ORDER_DATE_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
            }
        }
        // Revocation packages stop after the personal and order checks; the pension, experience
        // and payment rules do not apply to them.
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) {
            return errors;
        }
        // Only non-empty payment rows count. One offending row is enough, and the error is added
        // once per record, not once per row.
        if (pu3.getPayments().stream().anyMatch(payments -> payments.isNotEmpty() && StringUtils.isNotBlank(payments.getMinWageCode()))) {
            errors.add(new ValidationResult(Error.PU3_MIN_WAGE_CODE_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
        }
        // Pension rules run only for PENSION packages, before the experience pass.
        if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
            validatePension(pu3, errors);
        }
        // Fresh month accumulator for this record; validateExperience must fill it before
        // validatePayments reads it.
        final ListBuilder expMonth = new ListBuilder();
        validateExperience(pu3, errors, expMonth);
        validatePayments(puPackage.getYear(), pu3, errors, expMonth);
        return errors;
    }

    /**
     * A non-empty payment row is checked field by field and must fall in a month covered by
     * service experience. An empty row must not fall in such a month. Messages name the month
     * through MONTH[month - 1], so months are taken as 1 to 12; a month of 0 or 13 would fail the
     * array lookup.
     */
    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        List<Payments> paymentsList = pu3.getPayments();
        for (Payments payment : paymentsList) {
            if (payment.isNotEmpty()) {
                // lastMonth is the last month allowed in the period, so month 5 with lastMonth 3
                // is flagged.
                if (payment.getMonth() > lastMonth) {
                    errors.add(new ValidationResult(Error.PU3_PAYMENTS_OUT_OF_QUARTER, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                // Null, zero and negative sums are all rejected. compareTo is used, so the scale
                // of the BigDecimal does not matter.
                if (payment.getPaymentSum() == null || payment.getPaymentSum().compareTo(BigDecimal.ZERO) <= 0) {
                    errors.add(new ValidationResult(Error.PU3_PAYMENT_SUM_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsAccruedContribPension() == null || payment.getInsAccruedContribPension().compareTo(BigDecimal.ZERO) <= 0) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_PENSION_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                // Each field from here on gets two distinct errors: one for null, and one for a
                // present value that is not zero (for the pension percent, not positive). With
                // compareTo, 0.00 counts as zero.
                if (payment.getInsAccruedContribSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_SOCIAL_EMPTY, payment.getId(), MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsAccruedContribSocial().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_SOCIAL_WRONG_VALUE, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentPension() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_PENSION_EMPTY, payment.getId(), MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentPension().compareTo(BigDecimal.ZERO) <= 0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_PENSION_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_SOCIAL_EMPTY, payment.getId(), MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentSocial().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_SOCIAL_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_WORKER_EMPTY, payment.getId(), MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_WORKER_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                if (payment.getAidSum() == null) {
                    errors.add(new ValidationResult(Error.PU3_AID_SUM_EMPTY, payment.getId(), MONTH[payment.getMonth() - 1]));
                } else if (payment.getAidSum().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_AID_SUM_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsAccruedContribWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_WORKER_EMPTY, payment.getId(), MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsAccruedContribWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_WORKER_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPaidContribWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_WORKER_EMPTY, payment.getId(), MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPaidContribWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_WORKER_WRONG, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                // Accrued and paid worker contributions must match. This is checked only when both
                // are present, so a null is reported only by its own empty check above.
                if (payment.getInsAccruedContribWorker() != null && payment.getInsPaidContribWorker() != null && payment.getInsAccruedContribWorker().compareTo(payment.getInsPaidContribWorker()) != 0) {
                    errors.add(new ValidationResult(Error.PU3_DIFFERENT_SUM_WORKER, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                // The payer's paid amount must equal social plus pension accrual. For example,
                // social 0 and pension 34.00 pass with payer 34.00 and fail with 35.00. The check
                // is skipped if any of the three is null.
                if (payment.getInsAccruedContribSocial() != null && payment.getInsAccruedContribPension() != null && payment.getInsPaidContribPayer() != null &&
                        payment.getInsAccruedContribSocial().add(payment.getInsAccruedContribPension()).compareTo(payment.getInsPaidContribPayer()) != 0) {
                    errors.add(new ValidationResult(Error.PU3_DIFFERENT_SUM_PAYER, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
                // A filled payment needs service experience covering its month, as recorded in
                // expMonth by validateExperience.
                if (!expMonth.getData().contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_NO_PAYMENT_FOR_MONTH, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
            } else {
                // An empty payment row whose month does have service experience is reported as a
                // missing payment.
                if (expMonth.getData().contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_NO_EXP_FOR_PAYMENT, payment.getId(), MONTH[payment.getMonth() - 1]));
                }
            }
        }
    }

    /**
     * Checks the entry whose code fills pensionList against the entries whose code fills
     * serviceExpList and against every other entry. Exactly one pension entry is required for the
     * period checks. Code comparisons here ignore case.
     */
    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        // The size of pensionList decides which of the following branches run.
        List<Experience> pensionList = pu3.getExperience().stream().filter(experience -> "\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode())).collect(toList());
        if (pensionList.size() == 0) {
            errors.add(new ValidationResult(Error.PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(Error.PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        } else {
            // A pension entry with a null end date skips this check. Otherwise, each non-pension
            // entry with both dates that ends after the pension end is reported individually.
            if (pensionList.get(0).getEndDate() != null) {
                pu3.getExperience().stream()
                        .filter(experience -> (experience.getStartDate() != null && experience.getEndDate() != null) && !"\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode())
                                && (pensionList.get(0).getEndDate().compareTo(experience.getEndDate()) < 0))
                        .forEach(experience -> errors.add(new ValidationResult(Error.PU3_ACTIVITY_AFTER_PENSION, experience.getId(), "\u0421\u041b\u0423\u0416\u0411\u0410")));
            }
        }
        // The period checks need exactly one pension entry; having none or duplicates was already
        // reported above.
        if (pensionList.size() == 1) {
            Experience pensionExp = pensionList.get(0);
            // At least one service-coded entry must exist alongside the pension entry.
            if (pu3.getExperience().stream().noneMatch(experience -> "\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode()))) {
                errors.add(new ValidationResult(Error.PU3_PENSION_NO_SERVICE, pensionExp.getId(), "51", "\u0421\u041b\u0423\u0416\u0411\u0410"));
            }
            if (pensionExp.getEndDate() != null && pensionExp.getStartDate() != null) {
                boolean wrongPeriod = false;
                // One-element arrays let the lambda below store results, since lambdas may only
                // capture effectively final locals. lastMonthExp stays 0 when no service entry has
                // an end date.
                int[] lastMonthExp = {0};
                LocalDate[] lastExpDate = new LocalDate[1];
                // Picks the service entry with the latest end date; its end must equal the pension
                // end, or the period is wrong.
                pu3.getExperience().stream()
                        .filter(experience -> ("\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode()) && experience.getEndDate() != null))
                        .max(Comparator.comparing(Experience::getEndDate))
                        .ifPresent(experience -> {
                            lastMonthExp[0] = experience.getEndDate().getMonthValue();
                            lastExpDate[0] = experience.getEndDate();
                        });
                if (lastExpDate[0] == null || lastExpDate[0].compareTo(pensionExp.getEndDate()) != 0) {
                    wrongPeriod = true;
                }
                // Keeps service entries with both dates whose start month is no later than the
                // month of that latest end; only month numbers are compared, not years. When
                // lastMonthExp is 0, no month value passes, so the list is empty and none of the
                // branches below fire.
                List<Experience> serviceExpList = pu3.getExperience().stream()
                        .filter(experience ->
                                "\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode())
                                        && experience.getStartDate() != null
                                        && experience.getEndDate() != null
                                        && experience.getStartDate().getMonthValue() <= lastMonthExp[0])
                        .collect(toList());
                // Three cases mark the period wrong. First, a single service entry inside one
                // Month value (year ignored) must start on the same date as the pension. Second, a
                // single entry spanning months requires the pension to start on day 1: service
                // 2024-01-01 to 2024-03-31 with a pension from 2024-03-15 is wrong, while
                // 2024-03-01 passes. Third, with several entries, at least one must have start
                // month ≤ end month and an end no earlier in month and year than a pension that
                // starts on day 1.
                if ((serviceExpList.size() == 1) && (serviceExpList.get(0).getStartDate().getMonth() == serviceExpList.get(0).getEndDate().getMonth()) && (serviceExpList.get(0).getStartDate().compareTo(pensionExp.getStartDate()) != 0)) {
                    wrongPeriod = true;
                } else if ((serviceExpList.size() == 1) && (serviceExpList.get(0).getStartDate().getMonthValue() != serviceExpList.get(0).getEndDate().getMonthValue()) && (pensionExp.getStartDate().getDayOfMonth() != 1)) {
                    wrongPeriod = true;
                } else if ((serviceExpList.size() > 1) && serviceExpList.stream().noneMatch(experience -> (experience.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue() && pensionExp.getStartDate().getDayOfMonth() == 1
                  && (pensionExp.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue()) && (pensionExp.getStartDate().getYear() <= experience.getEndDate().getYear())))) {
                    wrongPeriod = true;
                }
                // All conditions feed one flag, so the wrong-period error is added at most once
                // per record.
                if (wrongPeriod) {
                    errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_PERIOD, pu3.getId(), pu3.getCategoryCode()));
                }
            }
        }
        // This loop runs whatever the number of pension entries.
        for (Experience experience : pu3.getExperience()) {
            // A pension entry must start and end in the same Month value; the year is not
            // compared.
            if (experience.getStartDate() != null && experience.getEndDate() != null && "\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode()) &&
                    experience.getStartDate().getMonth() != experience.getEndDate().getMonth()) {
                errors.add(new ValidationResult(Error.PU3_51_PENSION_MONTH_CROSSING, experience.getId()));
            }
            // In PENSION packages every entry must carry one of the two codes. Anything else,
            // including a null code, is reported.
            if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
                if (!"\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode())
                        && !"\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode())) {
                    errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), "\u0421\u041b\u0423\u0416\u0411\u0410"));
                }
            }
        }
    }

    /**
     * Checks each entry's codes and dates, records service month spans into expMonth for
     * validatePayments, and reports overlapping entries that share a code. A null or empty list
     * gives one error and leaves expMonth empty, so every filled payment later fails the month
     * check.
     */
    @Override
    void validateExperience(PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        // id of the last experience reported as crossing, so the mirrored pair is not reported again
        int lastCrossedId = 0;
        if (CollectionUtils.isEmpty(pu3.getExperience())) {
            errors.add(new ValidationResult(Error.PU3_EMPTY_EXPERIENCE, pu3.getId()));
        } else {
            for (Experience experience : pu3.getExperience()) {
                // Service-coded entries must leave the indicator and Dn blank.
                if (StringUtils.isNotBlank(experience.getIndicator()) && "\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode())) {
                    errors.add(new ValidationResult(Error.PU3_INDICATOR_NOT_EMPTY, experience.getId(), experience.getActivityCode()));
                }
                if (StringUtils.isNotBlank(experience.getDn()) && "\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode())) {
                    errors.add(new ValidationResult(Error.PU3_DN_NOT_EMPTY, experience.getId(), experience.getActivityCode()));
                }
                if (StringUtils.isBlank(experience.getActivityCode())) {
                    errors.add(new ValidationResult(Error.PU3_EXP_ACTIVITY_CODE_EMPTY, experience.getId()));
                } else {
                    // SOURCE packages accept only the service code. Blank codes were already
                    // reported above and are not checked again.
                    if (puPackage.getPackageSubtype() == PackageSubtype.SOURCE) {
                        if (!"\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode())) {
                            errors.add(new ValidationResult(Error.PU3_SOURCE_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), "\u0421\u041b\u0423\u0416\u0411\u0410"));
                        }
                    }
                }
                // Both the order check and the month recording need both dates. addRange receives
                // month numbers only, so a span across a year boundary passes a start month
                // greater than its end month.
                if (experience.getStartDate() != null && experience.getEndDate() != null) {
                    if (experience.getStartDate().compareTo(experience.getEndDate()) > 0) {
                        errors.add(new ValidationResult(Error.PU3_END_DATE_BEFORE_START_DATE, experience.getId()));
                    }
                    if ("\u0421\u041b\u0423\u0416\u0411\u0410".equalsIgnoreCase(experience.getActivityCode())) {
                        expMonth.addRange(experience.getStartDate().getMonthValue(), experience.getEndDate().getMonthValue());
                    }
                }
                // The start date must lie within firstDayOfYear to lastDayOfQuarter inclusive. A
                // date outside that window, earlier or later, gets the BEFORE_START error, and the
                // after-today test runs only for dates inside it.
                if (experience.getStartDate() == null) {
                    errors.add(new ValidationResult(Error.PU3_START_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getStartDate().compareTo(lastDayOfQuarter) <= 0 && experience.getStartDate().compareTo(firstDayOfYear) >= 0) {
                    if (experience.getStartDate().compareTo(LocalDate.now()) > 0) {
                        errors.add(new ValidationResult(Error.PU3_START_DATE_AFTER_TODAY, experience.getId()));
                    }
                } else {
                    errors.add(new ValidationResult(Error.PU3_START_DATE_BEFORE_START, experience.getId()));
                }
                // The end date follows the same window rule, with its own out-of-window error.
                if (experience.getEndDate() == null) {
                    errors.add(new ValidationResult(Error.PU3_END_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getEndDate().compareTo(lastDayOfQuarter) <= 0 && experience.getEndDate().compareTo(firstDayOfYear) >= 0) {
                    if (experience.getEndDate().compareTo(LocalDate.now()) > 0) {
                        errors.add(new ValidationResult(Error.PU3_START_DATE_AFTER_TODAY, experience.getId()));
                    }
                } else {
                    errors.add(new ValidationResult(Error.PU3_END_DATE_BEFORE_START, experience.getId()));
                }
                // Compares each entry with every other one: the ids must differ, the codes must be
                // equal (case-sensitive here), and isOverLapped must report an overlap. For
                // example, with entries 1 and 2 overlapping, outer entry 1 meets 2, which is not
                // 0, so entry 1 gets the error and lastCrossedId becomes 1. When outer entry 2
                // then meets 1, the pair is skipped.
                for (Experience experience1 : pu3.getExperience()) {
                    if (!Objects.equals(experience.getId(), experience1.getId()) && experience.getActivityCode() != null && experience.getActivityCode().equals(experience1.getActivityCode()) && StringValidation.isOverLapped(experience.getStartDate(), experience.getEndDate(), experience1.getStartDate(), experience1.getEndDate())) {
                        if (experience1.getId() != lastCrossedId) {
                            errors.add(new ValidationResult(Error.PU3_EXPERIENCE_CROSS, experience.getId(), experience.getActivityCode()));
                            lastCrossedId = experience.getId();
                        }
                    }
                }
            }
        }
    }

}
