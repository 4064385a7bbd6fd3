/*
 * Checks one PU3 record for this person category and collects every problem as a ValidationResult
 * in a set instead of stopping at the first one. validate runs the inherited personal-info checks
 * and the order-field checks, returns early for REVOKE packages, then runs the minimum-wage,
 * pension (PENSION subtype only), experience and payment checks in that order. validateExperience
 * fills a shared ListBuilder with the months covered by experience periods whose code is in
 * availableActivities, and validatePayments reads it to match payment months against experience
 * months, so the experience step must run first.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FortyCategoryValidator extends PersonValidator {

    /**
     * The two activity codes allowed in SOURCE packages; only periods with these codes add months
     * to expMonth. Lookups here use case-sensitive contains, while most other checks compare codes
     * with equalsIgnoreCase.
     */
    private List<String> availableActivities = Arrays.asList("\u0411\u0415\u0417\u0414\u0415\u0419\u0421\u0422\u0412", "\u0412\u0417\u041d\u041e\u0421\u042b");

    /**
     * lastMonth caps the payment months accepted, and firstDayOfYear and lastDayOfQuarter bound
     * experience dates; PersonValidator keeps them and this class reads them as fields.
     */
    public FortyCategoryValidator(AbstractPackage<PU3> puPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    /**
     * Runs the checks in a fixed order so that expMonth is filled by validateExperience before
     * validatePayments reads it.
     */
    @Override
    public Set<ValidationResult> validate(PU3 pu3) {
        Set<ValidationResult> errors = validatePersonalInfo(pu3);
        // With a single argument, isNoneBlank is true only for a non-blank value, so any order
        // number is an error for this category.
        if (StringUtils.isNoneBlank(pu3.getOrderNumber())) {
            errors.add(new ValidationResult(Error.PU3_ORDER_NUMBER_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
        }
        // A malformed date yields PU3_ORDER_DATE_WRONG; a well-formed one yields
        // PU3_ORDER_DATE_IS_NOT_EMPTY, so any non-blank order date is reported exactly once.
        if (StringUtils.isNoneBlank(pu3.getOrderDate())) {
            if (!pu3.getOrderDate().matches(StringValidation.DATE_PATTERN)) {
                errors.add(new ValidationResult(Error.PU3_ORDER_DATE_WRONG, pu3.getId()));
            } else if (pu3.getOrderDate().matches(StringValidation.DATE_PATTERN)) {
                errors.add(new ValidationResult(Error.PU3_ORDER_DATE_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
            }
        }
        // Revoke packages are checked only for personal data and order fields; payments and
        // experience are not examined.
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) {
            return errors;
        }
        // anyMatch gives at most one error per person, however many non-empty payments carry a
        // minimum-wage code.
        if (pu3.getPayments().stream().anyMatch(payments -> payments.isNotEmpty() && StringUtils.isNotBlank(payments.getMinWageCode()))) {
            errors.add(new ValidationResult(Error.PU3_MIN_WAGE_CODE_IS_NOT_EMPTY, pu3.getId()));
        }
        if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
            validatePension(pu3, errors);
        }
        // Shared month accumulator: written by validateExperience, read by validatePayments.
        ListBuilder expMonth = new ListBuilder();
        validateExperience(pu3, errors, expMonth);
        validatePayments(puPackage.getYear(), pu3, errors, expMonth);
        return errors;
    }


    /**
     * Checks each payment row; a non-empty row gets field-by-field checks plus a check that its
     * month has experience, an empty row only a check that its month has none. Month labels come
     * from StringValidation.MONTH[month - 1], so months are expected to be 1 to 12.
     */
    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        List<Payments> paymentsList = pu3.getPayments();
        // Months covered by periods with the first listed activity code; these months are excused
        // from the positive-sum and positive-pension-contribution checks.
        List<Integer> inact = inaction(pu3);
        for (Payments payment : paymentsList) {
            if (payment.isNotEmpty()) {
                if (payment.getMonth() > lastMonth) {
                    errors.add(new ValidationResult(Error.PU3_PAYMENTS_OUT_OF_QUARTER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // Example: a period with the first listed code from 15 February to 3 March gives
                // inact [2, 3], so a March payment with sum 0 passes, while the same row in April
                // fails.
                if ((payment.getPaymentSum() == null || payment.getPaymentSum().compareTo(BigDecimal.ZERO)<=0) && !inact.contains(payment.getMonth())){
                    errors.add(new ValidationResult(Error.PU3_PAYMENT_SUM_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if ((payment.getInsAccruedContribPension() == null || payment.getInsAccruedContribPension().compareTo(BigDecimal.ZERO)<=0) && !inact.contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_PENSION_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // The social contribution, the social and worker percentages, the aid sum and both
                // worker contribution fields must each be present and equal to zero; compareTo
                // treats 0 and 0.00 as equal, unlike BigDecimal.equals.
                if (payment.getInsAccruedContribSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_SOCIAL_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsAccruedContribSocial().compareTo(BigDecimal.ZERO)!=0) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_SOCIAL_WRONG_VALUE, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // The pension percentage is the only rate that must be present and strictly
                // positive.
                if (payment.getInsPayPercentPension() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_PENSION_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentPension().compareTo(BigDecimal.ZERO)<=0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_PENSION_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_SOCIAL_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentSocial().compareTo(BigDecimal.ZERO)!=0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_SOCIAL_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentWorker().compareTo(BigDecimal.ZERO)!=0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_WORKER_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getAidSum() == null) {
                    errors.add(new ValidationResult(Error.PU3_AID_SUM_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getAidSum().compareTo(BigDecimal.ZERO)!=0) {
                    errors.add(new ValidationResult(Error.PU3_AID_SUM_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsAccruedContribWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsAccruedContribWorker().compareTo(BigDecimal.ZERO)!=0) {
                    errors.add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_WORKER_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPaidContribWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPaidContribWorker().compareTo(BigDecimal.ZERO)!=0) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_WORKER_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // Accrued and paid worker amounts must match; when either is null this comparison
                // is skipped because the empty-field error was already added above.
                if (payment.getInsAccruedContribWorker() != null && payment.getInsPaidContribWorker() != null) {
                    if (payment.getInsAccruedContribWorker().compareTo(payment.getInsPaidContribWorker())!=0) {
                        errors.add(new ValidationResult(Error.PU3_DIFFERENT_SUM_WORKER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                    }
                }
                // The payer's paid amount must equal social plus pension accrued; for example
                // social 0 and pension 28.00 require a paid amount comparing equal to 28.00.
                if (payment.getInsAccruedContribSocial() != null &&
                        payment.getInsAccruedContribPension() != null &&
                        payment.getInsPaidContribPayer() != null) {
                    if (payment.getInsAccruedContribSocial().add(payment.getInsAccruedContribPension()).compareTo(payment.getInsPaidContribPayer())!=0) {
                        errors.add(new ValidationResult(Error.PU3_DIFFERENT_SUM_PAYER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                    }
                }
                // A non-empty payment in a month not covered by any listed-code experience period
                // is reported.
                if (!expMonth.getData().contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_NO_PAYMENT_FOR_MONTH, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
            } else {
                // The reverse case: an empty payment row in a month that experience does cover.
                if (expMonth.getData().contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_NO_EXP_FOR_PAYMENT, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
            }
        }
    }

    /**
     * Collects month numbers from start to end month, inclusive, for each period with the first
     * listed code and both dates, skipping months already present. Only month values are used, so
     * a period whose end month is below its start month adds nothing.
     */
    private List<Integer> inaction(PU3 pu3){
        int startMonth;
        int endMonth;
        List<Integer> inact = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(pu3.getExperience())){
            for (Experience experience:pu3.getExperience()){
                if ("\u0411\u0415\u0417\u0414\u0415\u0419\u0421\u0422\u0412".equals(experience.getActivityCode()) && experience.getStartDate() != null && experience.getEndDate() != null){
                    startMonth = experience.getStartDate().getMonthValue();
                    endMonth = experience.getEndDate().getMonthValue();
                    for (int i=startMonth; i<=endMonth; i++){
                        if (!inact.contains(i)){
                            inact.add(i);
                        }
                    }
                }
            }
        }
        return  inact;
    }

    /**
     * Requires exactly one experience entry with the code filtered on here (case-insensitive):
     * none gives PU3_PENSION_NO_DATA, more than one gives PU3_PENSION_DUPLICATE, and the remaining
     * period checks run only for the single-entry case.
     */
    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        List<Experience> pensionList = pu3.getExperience().stream()
                .filter(experience -> "\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode()))
                .collect(Collectors.toList());

        if (pensionList.size() == 0) {
            errors.add(new ValidationResult(Error.PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(Error.PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.get(0).getEndDate() != null) {
            pu3.getExperience().stream()
                    .filter(experience -> experience.getStartDate() != null && experience.getEndDate() != null)
                    .filter(experience -> !"\u0411\u0415\u0417\u0414\u0415\u0419\u0421\u0422\u0412".equals(experience.getActivityCode()) && !"\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode()) && (pensionList.get(0).getEndDate().compareTo(experience.getEndDate()) < 0))
                    .forEach(experience -> errors.add(new ValidationResult(Error.PU3_ACTIVITY_AFTER_PENSION, experience.getId(), "\u0412\u0417\u041d\u041e\u0421\u042b")));
        }

        // At least one entry with the second listed code must exist alongside the single entry,
        // else PU3_PENSION_NO_SERVICE.
        if (pensionList.size() == 1) {
            Experience pensionExp = pensionList.get(0);
            if (pu3.getExperience().stream().noneMatch(experience -> "\u0412\u0417\u041d\u041e\u0421\u042b".equalsIgnoreCase(experience.getActivityCode()))) {
                errors.add(new ValidationResult(Error.PU3_PENSION_NO_SERVICE, pensionExp.getId(), "50", "\u0412\u0417\u041d\u041e\u0421\u042b"));
            }

            // One-element arrays let the lambda below record the latest-ending second-code period;
            // lastMonthExp stays 0 and lastExpDate null when no such period has an end date.
            if (pensionExp.getEndDate() != null && pensionExp.getStartDate() != null) {
                boolean wrongPeriodInaction = false;
                boolean wrongPeriod = false;
                final int[] lastMonthExp = {0};
                final LocalDate[] lastExpDate = new LocalDate[1];

                pu3.getExperience().stream()
                        .filter(experience -> "\u0412\u0417\u041d\u041e\u0421\u042b".equalsIgnoreCase(experience.getActivityCode()) && experience.getEndDate() != null)
                        .max(Comparator.comparing(Experience::getEndDate))
                        .ifPresent(experience -> {
                            lastMonthExp[0] = experience.getEndDate().getMonthValue();
                            lastExpDate[0] = experience.getEndDate();
                        });

                // When the latest second-code period does not end on the same day as the entry,
                // the payment for the month before the entry's end month decides the error.
                // Example: entry ends 15 March, latest period ends 28 February, so month 2 is
                // checked; a positive sum sets wrongPeriod, otherwise wrongPeriodInaction. An
                // entry ending in January looks for month 0, finds no row and sets
                // wrongPeriodInaction.
                if (lastExpDate[0] == null || lastExpDate[0].compareTo(pensionExp.getEndDate()) != 0) {
                    Payments pensionPayment = pu3.getPayments().stream()
                            .filter(payments -> payments.getMonth().equals(pensionExp.getEndDate().getMonthValue()-1))
                            .findFirst().orElse(null);
                    if (pensionPayment != null && pensionPayment.getPaymentSum() != null && pensionPayment.getPaymentSum().compareTo(BigDecimal.ZERO)>0) {
                        wrongPeriod = true;
                    }else {
                        wrongPeriodInaction = true;
                    }
                }

                // Second-code periods starting no later than the month of the latest end found
                // above; with lastMonthExp at 0 this list is empty and the checks below set
                // nothing.
                List<Experience> serviceExpList = pu3.getExperience().stream()
                        .filter(experience -> "\u0412\u0417\u041d\u041e\u0421\u042b".equalsIgnoreCase(experience.getActivityCode())
                                && experience.getStartDate() != null
                                && experience.getEndDate() != null
                                && experience.getStartDate().getMonthValue() <= lastMonthExp[0])
                        .collect(Collectors.toList());
                // Three cases: a single period inside one calendar month must start on the entry's
                // start date; a single period spanning months requires the entry to start on the
                // 1st; several periods need at least one whose end is not before the entry's start
                // month and year while the entry starts on the 1st. getMonth compares Month
                // values, so the year is ignored.
                if (serviceExpList.size() == 1 && serviceExpList.get(0).getStartDate().getMonth() == serviceExpList.get(0).getEndDate().getMonth()
                        && serviceExpList.get(0).getStartDate().compareTo(pensionExp.getStartDate()) != 0) {
                    wrongPeriod = true;
                } else if (serviceExpList.size() == 1 && serviceExpList.get(0).getStartDate().getMonth() != serviceExpList.get(0).getEndDate().getMonth()
                        && pensionExp.getStartDate().getDayOfMonth() != 1) {
                    wrongPeriod = true;
                } else if ((serviceExpList.size() > 1) && (serviceExpList.stream()
                        .noneMatch(experience -> experience.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue()
                                && pensionExp.getStartDate().getDayOfMonth() == 1
                                && pensionExp.getStartDate().getMonthValue() <= experience.getEndDate().getMonthValue()
                                && pensionExp.getStartDate().getYear() <= experience.getEndDate().getYear()
                        ))) {
                    wrongPeriod = true;
                }
                // At most one error is added, and PU3_PENSION_INACTION takes precedence over
                // PU3_PENSION_WRONG_PERIOD when both flags are set.
                if (wrongPeriod || wrongPeriodInaction) {
                    if (wrongPeriodInaction) {
                        errors.add(new ValidationResult(Error.PU3_PENSION_INACTION, pu3.getId()));
                    } else {
                        errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_PERIOD, pu3.getId(), pu3.getCategoryCode()));
                    }
                }
            }
        }

        // Runs for every experience entry, regardless of the single-entry outcome above; an entry
        // with the code filtered on here must start and end in the same calendar month, compared
        // by Month only.
        for (Experience experience : pu3.getExperience()) {
            if (experience.getStartDate() != null && experience.getEndDate() != null
                    && "\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode()) &&
                    ((experience.getStartDate().getMonth() != experience.getEndDate().getMonth()))) {
                errors.add(new ValidationResult(Error.PU3_51_PENSION_MONTH_CROSSING, experience.getId()));
            }
            // In PENSION packages only three activity codes are accepted, compared
            // case-insensitively; any other code is reported with the second listed code as the
            // expected value.
            if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) {
                if (!"\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode())
                        && !("\u0412\u0417\u041d\u041e\u0421\u042b".equalsIgnoreCase(experience.getActivityCode()))
                        && !("\u0411\u0415\u0417\u0414\u0415\u0419\u0421\u0422\u0412".equalsIgnoreCase(experience.getActivityCode()))) {
                    errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), "\u0412\u0417\u041d\u041e\u0421\u042b"));
                }
            }
        }
    }

    /**
     * Checks each experience period and, as a side effect, adds covered months to expMonth. With
     * no experience at all, one error is added and expMonth stays empty, so validatePayments then
     * reports every non-empty payment row as having no covered month.
     */
    @Override
    void validateExperience(PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        int i=0;
        if (CollectionUtils.isEmpty(pu3.getExperience())) {
            errors.add(new ValidationResult(Error.PU3_EMPTY_EXPERIENCE, pu3.getId()));
        } else {
            for (Experience experience : pu3.getExperience()) {
                // For each dated period with the first listed code, positive payments that
                // paymentHasExperience places in this period are reported unless some second-code
                // period also covers them. A payment inside two such periods can be checked once
                // per period.
                if ("\u0411\u0415\u0417\u0414\u0415\u0419\u0421\u0422\u0412".equalsIgnoreCase(experience.getActivityCode()) && experience.getStartDate() != null && experience.getEndDate() != null) {
                    pu3.getPayments().stream()
                            .filter(payments -> (payments.getPaymentSum() != null && payments.getPaymentSum().compareTo(BigDecimal.ZERO)>0) && paymentHasExperience(payments, experience))
                            .filter(payments -> pu3.getExperience().stream().noneMatch(contribExp -> "\u0412\u0417\u041d\u041e\u0421\u042b".equalsIgnoreCase(contribExp.getActivityCode()) && paymentHasExperience(payments, contribExp)))
                            .forEach(payments -> errors.add(new ValidationResult(Error.PU3_INACTION_POSITIVE_AMOUNT, payments.getId(), pu3.getCategoryCode())));
                }
                // A blank code is reported and skips the SOURCE check; in SOURCE packages a code
                // outside availableActivities is reported with the allowed list.
                if (StringUtils.isBlank(experience.getActivityCode())){
                    errors.add(new ValidationResult(Error.PU3_EXP_ACTIVITY_CODE_EMPTY, experience.getId()));
                } else if (puPackage.getPackageSubtype() == PackageSubtype.SOURCE && !availableActivities.contains(experience.getActivityCode())) {
                    errors.add(new ValidationResult(Error.PU3_SOURCE_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), availableActivities.toString()));
                }
                // Months are added only for listed codes with both dates, before and independently
                // of the reversed-dates check that follows.
                if (experience.getStartDate() != null && experience.getEndDate() != null) {
                    if (availableActivities.contains(experience.getActivityCode())) {
                        expMonth.addRange(experience.getStartDate().getMonthValue(), experience.getEndDate().getMonthValue());
                    }
                    if (experience.getStartDate().compareTo(experience.getEndDate()) > 0) {
                        errors.add(new ValidationResult(Error.PU3_END_DATE_BEFORE_START_DATE, experience.getId()));
                    }
                }
                // A start date outside firstDayOfYear to lastDayOfQuarter, both inclusive, is
                // reported first; the after-today check runs only for a date inside that range.
                // The end date below follows the same order.
                if (experience.getStartDate() == null) {
                    errors.add(new ValidationResult(Error.PU3_START_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getStartDate().compareTo(lastDayOfQuarter) > 0 || experience.getStartDate().compareTo(firstDayOfYear) < 0) {
                    errors.add(new ValidationResult(Error.PU3_START_DATE_BEFORE_START, experience.getId()));
                } else if (experience.getStartDate().compareTo(LocalDate.now())>0){
                    errors.add(new ValidationResult(Error.PU3_START_DATE_AFTER_TODAY, experience.getId()));
                }
                if (experience.getEndDate() == null) {
                    errors.add(new ValidationResult(Error.PU3_END_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getEndDate().compareTo(lastDayOfQuarter) > 0 || experience.getEndDate().compareTo(firstDayOfYear) < 0) {
                    errors.add(new ValidationResult(Error.PU3_END_DATE_BEFORE_START, experience.getId()));
                } else if (experience.getEndDate().compareTo(LocalDate.now())>0){
                    errors.add(new ValidationResult(Error.PU3_START_DATE_AFTER_TODAY, experience.getId()));
                }
                // Overlap checks are skipped for the code filtered on in validatePension and for
                // all PENSION packages. A period with the first listed code is checked against
                // every other period, any other code only against periods with the same code; each
                // overlapping pair is reported from both sides because the outer loop visits both
                // entries.
                if (!"\u041f\u0415\u041d\u0421\u0418\u042f".equalsIgnoreCase(experience.getActivityCode()) && (puPackage.getPackageSubtype() != PackageSubtype.PENSION)) {
                    pu3.getExperience().stream()
                            .filter(crossExp -> !Objects.equals(experience, crossExp) && ("\u0411\u0415\u0417\u0414\u0415\u0419\u0421\u0422\u0412".equalsIgnoreCase(experience.getActivityCode()) || (crossExp.getActivityCode() != null && crossExp.getActivityCode().equalsIgnoreCase(experience.getActivityCode())))
                                    && StringValidation.isOverLapped(experience.getStartDate(), experience.getEndDate(), crossExp.getStartDate(), crossExp.getEndDate()))
                            .forEach(crossExp -> errors.add(new ValidationResult(Error.PU3_EXPERIENCE_CROSS, experience.getId(), experience.getActivityCode(), crossExp.getActivityCode())));
                }
            }
        }
    }
}
