/*
 * Validates one PU3 record for a fixed category against the package subtype and reporting period,
 * and collects every rule violation into a set instead of stopping at the first. validate runs the
 * parent's personal-info checks and rejects filled order fields. Revoke packages stop there; other
 * packages go on to the pension checks (pension subtype only), then the experience checks, then
 * the payment checks. The experience pass fills a ListBuilder with the months covered by VZNOSY
 * periods, and the payment pass reads it, so validateExperience must run before validatePayments.
 * The checks read puPackage, lastMonth, firstDayOfYear and lastDayOfQuarter, which are inherited
 * from PersonValidator.
 */
package by.telvavan.ssf.flk.validation.pu3;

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
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import static by.telvavan.ssf.flk.Error.*;
import static by.telvavan.ssf.flk.validation.util.StringValidation.*;

public class FiftyCategoryValidator extends PersonValidator {
    /**
     * Activity codes matched case-insensitively against each experience's code. VZNOSY is also
     * passed as the expected code in several error results.
     */
    private static final String PENSIA = "\u041f\u0415\u041d\u0421\u0418\u042f";
    private static final String VZNOSY = "\u0412\u0417\u041d\u041e\u0421\u042b";

    /**
     * The package and the period bounds go to the parent, and the checks below read them back
     * through its inherited fields.
     */
    public FiftyCategoryValidator(AbstractPackage<PU3> puPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    @Override
    public Set<ValidationResult> validate(PU3 pu3) {
        // Every later check adds to this same set, so the parent's result must be a mutable set.
        Set<ValidationResult> errors = validatePersonalInfo(pu3);

        // An order number is not allowed for this category; any non-whitespace content counts as
        // filled.
        if (StringUtils.isNoneBlank(pu3.getOrderNumber())) {
            errors.add(new ValidationResult(PU3_ORDER_NUMBER_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
        }
        // A filled order date is always an error: malformed dates get the format error and
        // well-formed dates get the not-allowed error.
        if (StringUtils.isNoneBlank(pu3.getOrderDate())) {
            if (!pu3.getOrderDate().matches(DATE_PATTERN)) {
                errors.add(new ValidationResult(PU3_ORDER_DATE_WRONG, pu3.getId()));
            } else if(pu3.getOrderDate().matches(DATE_PATTERN)) {
                errors.add(new ValidationResult(PU3_ORDER_DATE_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
            }
        }
        // Revoke packages stop after the personal and order checks, so no min-wage, pension,
        // experience or payment checks run for them.
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) {
            return errors;
        }
        // Only non-empty payment rows are considered, and a single row with a min-wage code is
        // enough to raise one error for the whole record.
        if (pu3.getPayments().stream().anyMatch(payments -> payments.isNotEmpty() && StringUtils.isNotBlank(payments.getMinWageCode()))) {
            errors.add(new ValidationResult(PU3_MIN_WAGE_CODE_IS_NOT_EMPTY, pu3.getId()));
        }
        // Pension rules apply only to the pension subtype; validatePension tests the subtype again
        // for its activity-code rule.
        if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
            validatePension(pu3, errors);
        }
        // Months covered by VZNOSY experience are written here by validateExperience and read by
        // validatePayments, which ties the two calls to this order.
        ListBuilder expMonth = new ListBuilder();
        validateExperience(pu3, errors, expMonth);
        validatePayments(puPackage.getYear(), pu3, errors, expMonth);
        return errors;
    }

    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        List<Payments> paymentsList = pu3.getPayments();

        // A non-empty row must pass the field rules and have experience in its month. An empty row
        // is reported only when experience covers its month.
        for (Payments payment1 : paymentsList) {
            if (payment1.isNotEmpty()) {
                // Months after lastMonth fall outside the reported quarter. MONTH is indexed by
                // the 1-based month minus one, so month 3 reads index 2.
                if (payment1.getMonth() > lastMonth) {
                    errors.add(new ValidationResult(PU3_PAYMENTS_OUT_OF_QUARTER, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                // The payment sum and the pension contribution must be present and strictly
                // positive; zero counts as wrong.
                if (payment1.getPaymentSum() == null || payment1.getPaymentSum().compareTo(BigDecimal.ZERO) <= 0) {
                    errors.add(new ValidationResult(PU3_PAYMENT_SUM_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                if (payment1.getInsAccruedContribPension() == null ||
                        payment1.getInsAccruedContribPension().compareTo(BigDecimal.ZERO) <= 0) {
                    errors.add(new ValidationResult(PU3_RUBLES_PENSION_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                // The social contribution must be present and exactly zero. compareTo is used
                // rather than equals, so 0 and 0.00 both pass.
                if (payment1.getInsAccruedContribSocial() == null) {
                    errors.add(new ValidationResult(PU3_RUBLES_SOCIAL_EMPTY, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                } else if (payment1.getInsAccruedContribSocial().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(PU3_RUBLES_SOCIAL_WRONG_VALUE, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                // Of the three percentages, only the pension percent may be non-zero, and it must
                // be positive. The social and worker percents must be present and exactly zero.
                if (payment1.getInsPayPercentPension() == null) {
                    errors.add(new ValidationResult(PU3_PERCENT_PENSION_EMPTY, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                } else if (payment1.getInsPayPercentPension().compareTo(BigDecimal.ZERO) <= 0) {
                    errors.add(new ValidationResult(PU3_PERCENT_PENSION_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                if (payment1.getInsPayPercentSocial() == null) {
                    errors.add(new ValidationResult(PU3_PERCENT_SOCIAL_EMPTY, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                } else if (payment1.getInsPayPercentSocial().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(PU3_PERCENT_SOCIAL_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                if (payment1.getInsPayPercentWorker() == null) {
                    errors.add(new ValidationResult(PU3_PERCENT_WORKER_EMPTY, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                } else if (payment1.getInsPayPercentWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(PU3_PERCENT_WORKER_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                // The aid sum and both worker contribution amounts follow the same
                // present-and-zero rule as the social fields.
                if (payment1.getAidSum() == null) {
                    errors.add(new ValidationResult(PU3_AID_SUM_EMPTY, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                } else if (payment1.getAidSum().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(PU3_AID_SUM_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                if (payment1.getInsAccruedContribWorker() == null) {
                    errors.add(new ValidationResult(PU3_INS_ACCRUED_CONTRIB_WORKER_EMPTY, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                } else if (payment1.getInsAccruedContribWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(PU3_INS_ACCRUED_CONTRIB_WORKER_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                if (payment1.getInsPaidContribWorker() == null) {
                    errors.add(new ValidationResult(PU3_INS_PAID_CONTRIB_WORKER_EMPTY, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                } else if (payment1.getInsPaidContribWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(PU3_INS_PAID_CONTRIB_WORKER_WRONG, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
                // From 2013 on, paid amounts must equal accrued amounts. Worker paid must equal
                // worker accrued, and payer paid must equal social plus pension accrued: social 0
                // and pension 120.50 require payer paid 120.50. A null operand skips the
                // comparison; a null worker or social field has already been reported above.
                if (year >= 2013) {
                    if (payment1.getInsAccruedContribWorker() != null && payment1.getInsPaidContribWorker() != null &&
                            payment1.getInsAccruedContribWorker().compareTo(payment1.getInsPaidContribWorker()) != 0) {
                        errors.add(new ValidationResult(PU3_DIFFERENT_SUM_WORKER, payment1.getId(),
                                MONTH[payment1.getMonth() - 1]));
                    }
                    if (payment1.getInsAccruedContribSocial() != null && payment1.getInsAccruedContribPension() != null &&
                            payment1.getInsPaidContribPayer() != null &&
                            payment1.getInsAccruedContribSocial().add(payment1.getInsAccruedContribPension())
                                    .compareTo(payment1.getInsPaidContribPayer()) != 0) {
                        errors.add(new ValidationResult(PU3_DIFFERENT_SUM_PAYER, payment1.getId(),
                                MONTH[payment1.getMonth() - 1]));
                    }
                }
                // A non-empty payment in a month that no VZNOSY period covers is reported for that
                // month.
                if (!expMonth.getData().contains(payment1.getMonth())) {
                    errors.add(new ValidationResult(PU3_NO_PAYMENT_FOR_MONTH, payment1.getId(),
                            MONTH[payment1.getMonth() - 1]));
                }
            } else if (expMonth.getData().contains(payment1.getMonth())) {
                // An empty payment row in a month that VZNOSY experience covers means worked time
                // has no payment.
                errors.add(new ValidationResult(PU3_NO_EXP_FOR_PAYMENT, payment1.getId(),
                        MONTH[payment1.getMonth() - 1]));
            }
        }
    }

    /**
     * Requires exactly one PENSIA period and at least one VZNOSY period, and checks that no other
     * activity ends after the pension. It also checks that the latest VZNOSY period lines up with
     * the pension period, and that only PENSIA and VZNOSY codes appear in pension packages.
     */
    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        // Only experiences whose code matches PENSIA, ignoring case, are collected.
        List<Experience> pensionList = pu3.getExperience().stream().filter(experience -> PENSIA.equalsIgnoreCase(experience.getActivityCode())).collect(Collectors.toList());
        // Zero matches gives no-data and two or more give duplicate. With one match that has an
        // end date, each other non-PENSIA period with both dates that ends strictly later is
        // reported on its own.
        if (pensionList.size() == 0) {
            errors.add(new ValidationResult(PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.get(0).getEndDate() != null) {
            pu3.getExperience().stream().filter(experience -> experience.getStartDate() != null &&
                    experience.getEndDate() != null && !PENSIA.equalsIgnoreCase(experience.getActivityCode())
                    && pensionList.get(0).getEndDate().compareTo(experience.getEndDate()) < 0)
                    .forEach(experience -> errors.add(new ValidationResult(PU3_ACTIVITY_AFTER_PENSION, experience.getId(), VZNOSY)));
        }
        // The alignment checks below need exactly one PENSIA period, so they are skipped when
        // there is none or a duplicate.
        if (pensionList.size() == 1) {
            Experience pensionExp = pensionList.get(0);
            // At least one VZNOSY period is required; "50" is passed as the category argument of
            // the error.
            if (pu3.getExperience().stream().noneMatch(experience -> VZNOSY.equalsIgnoreCase(experience.getActivityCode()))) {
                errors.add(new ValidationResult(PU3_PENSION_NO_SERVICE, pensionExp.getId(), "50", VZNOSY));
            }
            if (pensionExp.getEndDate() != null && pensionExp.getStartDate() != null) {
                boolean wrongPeriod = false;
                // One-element arrays let the lambda below store results, because locals captured
                // by a lambda must be effectively final.
                int[] lastMonthExp = {0};
                LocalDate[] lastExpDate = new LocalDate[1];
                // Finds the VZNOSY period with the latest end date and keeps that date and its
                // month number. If there is none, the date stays null and the month stays 0.
                pu3.getExperience().stream()
                        .filter(experience -> VZNOSY.equalsIgnoreCase(experience.getActivityCode()) &&
                                experience.getEndDate() != null)
                        .max(Comparator.comparing(Experience::getEndDate))
                        .ifPresent(experience -> {
                            lastMonthExp[0] = experience.getEndDate().getMonthValue();
                            lastExpDate[0] = experience.getEndDate();
                        });
                // The latest VZNOSY end must equal the pension end exactly. A pension ending on
                // the 20th with the last VZNOSY ending on the 31st is a wrong period.
                if (lastExpDate[0] == null || lastExpDate[0].compareTo(pensionExp.getEndDate()) != 0) {
                    wrongPeriod = true;
                }
                // Keeps VZNOSY periods with both dates whose start month is not after that latest
                // end month, comparing month numbers without the year. When the month is 0 the
                // list is empty and none of the branches below apply.
                List<Experience> serviceExpList = pu3.getExperience().stream()
                        .filter(experience -> VZNOSY.equalsIgnoreCase(experience.getActivityCode())
                                && experience.getStartDate() != null && experience.getEndDate() != null &&
                                experience.getStartDate().getMonthValue() <= lastMonthExp[0]).collect(Collectors.toList());
                // One period inside a single month must start on the pension start date. One
                // period spanning months needs the pension to start on the 1st. With several
                // periods, the pension must start on the 1st and at least one period must end in
                // or after the pension start's month and year: a 2021-03-01 start passes if one
                // period ends in March 2021.
                if (serviceExpList.size() == 1 && serviceExpList.get(0).getStartDate().getMonth() == serviceExpList.get(0).getEndDate().getMonth() &&
                        serviceExpList.get(0).getStartDate().compareTo(pensionExp.getStartDate()) != 0) {
                    wrongPeriod = true;
                } else if (serviceExpList.size() == 1 && serviceExpList.get(0).getStartDate().getMonth() != serviceExpList.get(0).getEndDate().getMonth() &&
                        pensionExp.getStartDate().getDayOfMonth() != 1) {
                    wrongPeriod = true;
                } else if (serviceExpList.size() > 1 && serviceExpList.stream().noneMatch(experience -> experience.getStartDate().getMonthValue() <=
                        experience.getEndDate().getMonthValue() && pensionExp.getStartDate().getDayOfMonth() == 1 &&
                        pensionExp.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue() &&
                        pensionExp.getStartDate().getYear() <= experience.getEndDate().getYear())) {
                    wrongPeriod = true;
                }
                // Any combination of failed alignment rules produces a single wrong-period error
                // for the record.
                if (wrongPeriod) {
                    errors.add(new ValidationResult(PU3_PENSION_WRONG_PERIOD, pu3.getId(), pu3.getCategoryCode()));
                }
            }
        }
        // A PENSIA period must start and end in the same calendar month, and because only the
        // Month value is compared, January 2020 to January 2021 passes. In pension packages any
        // other code is reported, including a null code, since equalsIgnoreCase returns false for
        // null.
        for (Experience experience : pu3.getExperience()) {
            if (experience.getStartDate() != null && experience.getEndDate() != null && PENSIA.equalsIgnoreCase(experience.getActivityCode())
                    && experience.getStartDate().getMonth() != experience.getEndDate().getMonth()) {
                errors.add(new ValidationResult(PU3_51_PENSION_MONTH_CROSSING, experience.getId()));
            }
            if (puPackage.getPackageSubtype() == PackageSubtype.PENSION
                    && !PENSIA.equalsIgnoreCase(experience.getActivityCode())
                    && !VZNOSY.equalsIgnoreCase(experience.getActivityCode())) {
                errors.add(new ValidationResult(PU3_PENSION_WRONG_ACTIVITY_CODE, experience.getId(),
                        pu3.getCategoryCode(), VZNOSY));
            }
        }
    }

    /**
     * Checks each experience's code, dates and overlap, and records VZNOSY months in expMonth for
     * the payment pass.
     */
    @Override
    void validateExperience(PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        int i = 0;
        // isEmpty treats null and empty alike; in that case expMonth gets no months at all.
        if (CollectionUtils.isEmpty(pu3.getExperience())) {
            errors.add(new ValidationResult(PU3_EMPTY_EXPERIENCE, pu3.getId()));
        } else {
            for (Experience experience : pu3.getExperience()) {
                // A blank code is reported. Otherwise, source packages accept only VZNOSY.
                if (StringUtils.isBlank(experience.getActivityCode())) {
                    errors.add(new ValidationResult(PU3_EXP_ACTIVITY_CODE_EMPTY, experience.getId()));
                } else if (puPackage.getPackageSubtype() == PackageSubtype.SOURCE &&
                        !VZNOSY.equalsIgnoreCase(experience.getActivityCode())) {
                    errors.add(new ValidationResult(PU3_SOURCE_WRONG_ACTIVITY_CODE, experience.getId(),
                            pu3.getCategoryCode(), VZNOSY));
                }
                // Months are recorded only when both dates exist; a period from February 10 to
                // April 5 passes 2 and 4 to addRange. Reversed dates are still recorded, then
                // reported just below.
                if (experience.getStartDate() != null && experience.getEndDate() != null) {
                    if (VZNOSY.equalsIgnoreCase(experience.getActivityCode())) {
                        expMonth.addRange(experience.getStartDate().getMonthValue(),
                                experience.getEndDate().getMonthValue());
                    }
                    if (experience.getStartDate().compareTo(experience.getEndDate()) > 0) {
                        errors.add(new ValidationResult(PU3_END_DATE_BEFORE_START_DATE, experience.getId()));
                    }
                }
                // The start date must lie within firstDayOfYear to lastDayOfQuarter inclusive and
                // not after today. A date outside that range in either direction gets the same
                // before-start error.
                if (experience.getStartDate() == null) {
                    errors.add(new ValidationResult(PU3_START_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getStartDate().compareTo(lastDayOfQuarter) <= 0
                        && experience.getStartDate().compareTo(firstDayOfYear) >= 0) {
                    if (experience.getStartDate().compareTo(LocalDate.now()) > 0) {
                        errors.add(new ValidationResult(PU3_START_DATE_AFTER_TODAY, experience.getId()));
                    }
                } else {
                    errors.add(new ValidationResult(PU3_START_DATE_BEFORE_START, experience.getId()));
                }
                // The end date gets the same presence, range and today checks, with its own codes
                // for empty and out of range.
                if (experience.getEndDate() == null) {
                    errors.add(new ValidationResult(PU3_END_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getEndDate().compareTo(lastDayOfQuarter) <= 0
                        && experience.getEndDate().compareTo(firstDayOfYear) >= 0) {
                    if (experience.getEndDate().compareTo(LocalDate.now()) > 0) {
                        errors.add(new ValidationResult(PU3_START_DATE_AFTER_TODAY, experience.getId()));
                    }
                } else {
                    errors.add(new ValidationResult(PU3_END_DATE_BEFORE_START, experience.getId()));
                }
                // Each experience is compared with every other one that has the same code and a
                // different id, and isOverLapped decides whether the two overlap. i holds the id
                // of the last reported experience, and a partner with that id is skipped, so once
                // A is reported against B, processing B does not report it against A.
                for (Experience experience1 : pu3.getExperience()) {
                    if (!Objects.equals(experience.getId(), experience1.getId()) &&
                            experience.getActivityCode() != null &&
                            experience.getActivityCode().equals(experience1.getActivityCode()) &&
                            isOverLapped(experience.getStartDate(), experience.getEndDate(),
                                    experience1.getStartDate(), experience1.getEndDate())
                            && experience1.getId() != i) {
                        errors.add(new ValidationResult(PU3_EXPERIENCE_CROSS, experience.getId(),
                                experience.getActivityCode()));
                        i = experience.getId();
                    }
                }
            }
        }
    }
}
