/*
 * Checks one PU3 record of this category. After the inherited personal-data check it rejects
 * filled order fields and minimum-wage codes. For packages that are not revocations it runs the
 * pension check (pension packages only), then the experience check, then the payment check.
 * validateExperience and validatePayments share one ListBuilder: the first records the months
 * covered by periods with an allowed activity code, and the second matches each payment month
 * against those months, so experience must be checked first. All findings go into the one set that
 * validate returns.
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
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FourteenthCategoryValidator extends PersonValidator {

    /**
        возможные коды деятельности
     */
    private List<String> availableActivities = Arrays
            .asList("БЕЗДЕЙСТВ", "ВЗНОСЫ", "ДЕТИ");

    /**
     * The last reported month and the year/quarter bounds are kept by the parent and used below as
     * limits for payment months and experience dates.
     */
    public FourteenthCategoryValidator(AbstractPackage<PU3> puPackage, int lastMonth, LocalDate firstDayOfYear, LocalDate lastDayOfQuarter) {
        super(puPackage, lastMonth, firstDayOfYear, lastDayOfQuarter);
    }

    /**
     * Collects errors in a fixed order. Revocation packages stop after the personal and order
     * checks, so their payments and experience are not examined.
     */
    @Override
    public Set<ValidationResult> validate(PU3 pu3) {
        Set<ValidationResult> errors = validatePersonalInfo(pu3);
        // For this category the order number must be absent, so any non-blank value is an error.
        if (StringUtils.isNoneBlank(pu3.getOrderNumber())) {
            errors.add(new ValidationResult(Error.PU3_ORDER_NUMBER_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
        }
        // A non-blank order date always yields exactly one error: WRONG if it fails the date
        // pattern, IS_NOT_EMPTY if it matches.
        if (StringUtils.isNoneBlank(pu3.getOrderDate())) {
            if (!pu3.getOrderDate().matches(StringValidation.DATE_PATTERN)) {
                errors.add(new ValidationResult(Error.PU3_ORDER_DATE_WRONG, pu3.getId()));
            }
            else if (pu3.getOrderDate().matches(StringValidation.DATE_PATTERN)){

                errors.add(new ValidationResult(Error.PU3_ORDER_DATE_IS_NOT_EMPTY, pu3.getId(), pu3.getCategoryCode()));
            }
        }
        if (puPackage.getPackageSubtype() == PackageSubtype.REVOKE) return errors;
        // Only payments that report themselves as non-empty are checked for a minimum-wage code.
        if (pu3.getPayments().stream().anyMatch(payments -> payments.isNotEmpty() && StringUtils.isNotBlank(payments.getMinWageCode()))) {
            errors.add(new ValidationResult(Error.PU3_MIN_WAGE_CODE_IS_NOT_EMPTY, pu3.getId()));
        }
        if (puPackage.getPackageSubtype() == PackageSubtype.PENSION) validatePension(pu3, errors);
        // Filled by validateExperience and read by validatePayments. If experience is empty it
        // stays empty, and every non-empty payment is then reported as having no covering period.
        ListBuilder expMonth = new ListBuilder();
        validateExperience(pu3, errors, expMonth);
        validatePayments(puPackage.getYear(), pu3, errors, expMonth);
        return errors;
    }

    /**
     * Проверка помесячных выплат.
     * <p>
     * В месяцы периода БЕЗДЕЙСТВ сумма выплат и начисленные пенсионные взносы могут быть нулевыми.
     * Социальные взносы, взносы работника, процент социальных взносов, процент работника и сумма пособий должны быть равны 0.
     */

    @Override
    void validatePayments(Integer year, PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        // Walks every payment row. For a non-empty row it checks the month against the quarter and
        // the value rules of this category, then checks that an experience period covers the
        // month. For an empty row it only checks that no period covers that month. Months index
        // StringValidation.MONTH as month - 1, so months are expected to be 1..12.
        List<Payments> paymentsList = pu3.getPayments();
        // Months that fall in inaction periods relax only the payment-sum and pension-contribution
        // checks below. The other amounts must still be exactly zero.
        List<Integer> inact = inaction(pu3);
        for (Payments payment : paymentsList) {
            if (payment.isNotEmpty()) {
                // lastMonth is the last month of the reported quarter; a row for a later month is
                // out of range.
                if (payment.getMonth() > lastMonth) {
                    errors.add(new ValidationResult(Error.PU3_PAYMENTS_OUT_OF_QUARTER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // A missing or non-positive sum is allowed only in an inaction month. Example:
                // inaction 10 Feb–5 Mar gives months [2, 3], so a zero sum in March passes but a
                // zero sum in April is reported.
                if ((payment.getPaymentSum() == null || payment.getPaymentSum().compareTo(BigDecimal.ZERO) <= 0) && !inact.contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_PAYMENT_SUM_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if ((payment.getInsAccruedContribPension() == null || payment.getInsAccruedContribPension().compareTo(BigDecimal.ZERO) <= 0) && !inact.contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_PENSION_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // The social contribution, social percent, worker percent, aid sum and worker
                // contributions must each be present and numerically zero. compareTo is used so
                // that 0.00 counts as zero. The pension percent is the one rate that must be
                // positive.
                if (payment.getInsAccruedContribSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_SOCIAL_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsAccruedContribSocial().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_RUBLES_SOCIAL_WRONG_VALUE, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentPension() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_PENSION_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentPension().compareTo(BigDecimal.ZERO) <= 0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_PENSION_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentSocial() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_SOCIAL_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentSocial().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_SOCIAL_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsPayPercentWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPayPercentWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_PERCENT_WORKER_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getAidSum() == null) {
                    errors.add(new ValidationResult(Error.PU3_AID_SUM_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getAidSum().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_AID_SUM_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                if (payment.getInsAccruedContribWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsAccruedContribWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_INS_ACCRUED_CONTRIB_WORKER_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }

                if (payment.getInsPaidContribWorker() == null) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_WORKER_EMPTY, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                } else if (payment.getInsPaidContribWorker().compareTo(BigDecimal.ZERO) != 0) {
                    errors.add(new ValidationResult(Error.PU3_INS_PAID_CONTRIB_WORKER_WRONG, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // Accrued and paid worker contributions must match. This is checked only when both
                // are present, so a missing value is reported once, by the checks above.
                if (payment.getInsAccruedContribWorker() != null && payment.getInsPaidContribWorker() != null && payment.getInsAccruedContribWorker().compareTo(payment.getInsPaidContribWorker()) != 0) {
                    errors.add(new ValidationResult(Error.PU3_DIFFERENT_SUM_WORKER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
                // The payer's paid amount must equal accrued social plus accrued pension. Example:
                // 0 + 35.50 requires paid 35.50. The check is skipped if any of the three values
                // is null.
                if (payment.getInsAccruedContribSocial() != null && payment.getInsAccruedContribPension() != null && payment.getInsPaidContribPayer() != null &&
                        payment.getInsAccruedContribSocial().add(payment.getInsAccruedContribPension()).compareTo(payment.getInsPaidContribPayer()) != 0) {
                    errors.add(new ValidationResult(Error.PU3_DIFFERENT_SUM_PAYER, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }

                // Ties payment rows to experience. A non-empty row needs its month in expMonth,
                // and an empty row must not fall in a month that a period covers.
                if (!expMonth.getData().contains(payment.getMonth())) {
                    errors.add(new ValidationResult(Error.PU3_NO_PAYMENT_FOR_MONTH, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));
                }
            } else if (expMonth.getData().contains(payment.getMonth())) {
                errors.add(new ValidationResult(Error.PU3_NO_EXP_FOR_PAYMENT, payment.getId(), StringValidation.MONTH[payment.getMonth() - 1]));

            }

        }
    }

    /**
     * Месяцы, покрытые периодами БЕЗДЕЙСТВ; при отсутствии данных о деятельности - список из 0.
     */
    private List<Integer> inaction(PU3 pu3) {
        // Builds the month numbers of dated БЕЗДЕЙСТВ periods using only month values, without
        // duplicates. The code match here is exact-case, unlike the case-insensitive match in
        // validateExperience. A period whose end month is below its start month adds nothing.
        List<Integer> inact = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(pu3.getExperience())) {
            for (Experience experience : pu3.getExperience()) {
                if ("БЕЗДЕЙСТВ".equals(experience.getActivityCode()) && experience.getStartDate() != null && experience.getEndDate() != null) {
                    int startMonth = experience.getStartDate().getMonthValue();
                    int endMonth = experience.getEndDate().getMonthValue();
                    for (int i = startMonth; i <= endMonth; i++) {
                        if (!inact.contains(i)) {
                            inact.add(i);
                        }
                    }
                }
            }
        } else {
            // The marker 0 is never a real month, so when there is no experience every payment
            // month counts as active.
            inact.add(0);
        }
        return inact;
    }

    /**
     * Проверка пенсионного периода:
     * в списке данных об опыте работы/службе и прочей деятельности должен быть ровно один период с кодом ПЕНСИЯ;
     * периоды прочей деятельности (кроме ДЕТИ и БЕЗДЕЙСТВ) не должны заканчиваться позже периода ПЕНСИЯ;
     * при одном периоде ПЕНСИЯ должен быть период с кодом ВЗНОСЫ, а границы периода ПЕНСИЯ должны соответствовать
     * периодам деятельности и выплатам.
     * <p>
     * У периода с кодом ПЕНСИЯ месяц конца и месяц начала периода должны быть равны.
     */

    @Override
    void validatePension(PU3 pu3, Set<ValidationResult> errors) {
        // Finds the ПЕНСИЯ periods, ignoring case. Zero or more than one is an error, and the
        // remaining period checks run only when there is exactly one. The month-crossing and
        // activity-code checks at the end apply to every period regardless of that count.
        List<Experience> pensionList = pu3.getExperience().stream().filter(experience -> "ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode())).collect(Collectors.toList());
        if (pensionList.size() == 0) {
            errors.add(new ValidationResult(Error.PU3_PENSION_NO_DATA, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.size() != 1) {
            errors.add(new ValidationResult(Error.PU3_PENSION_DUPLICATE, pu3.getId(), pu3.getCategoryCode()));
        } else if (pensionList.get(0).getEndDate() != null) {
            // With a single dated pension period, any other dated period (except ДЕТИ and
            // БЕЗДЕЙСТВ) that ends after it is reported, with ВЗНОСЫ as the message argument.
            pu3.getExperience().stream().filter(experience1 -> experience1.getStartDate() != null && experience1.getEndDate() != null).
                    filter(experience1 -> !"ДЕТИ".equals(experience1.getActivityCode()) && !"БЕЗДЕЙСТВ".equals(experience1.getActivityCode())).
                    filter(experience1 -> !"ПЕНСИЯ".equalsIgnoreCase(experience1.getActivityCode())).
                    filter(experience1 -> pensionList.get(0).getEndDate().compareTo(experience1.getEndDate()) < 0).
                    forEach(experience1 -> errors.add(new ValidationResult(Error.PU3_ACTIVITY_AFTER_PENSION, experience1.getId(), "ВЗНОСЫ")));
        }
        if (pensionList.size() == 1) {
            Experience pensionExp = pensionList.get(0);
            // The single pension period needs at least one ВЗНОСЫ period in the record, matched
            // case-insensitively.
            if (pu3.getExperience().stream().noneMatch(experience1 -> "ВЗНОСЫ".equalsIgnoreCase(experience1.getActivityCode()))) {
                errors.add(new ValidationResult(Error.PU3_PENSION_NO_SERVICE, pensionExp.getId(), pu3.getCategoryCode(), "ВЗНОСЫ"));
            }
            if(pensionExp.getEndDate() !=null && pensionExp.getStartDate() != null) {
                // Single-element arrays let the lambda below write the result. lastMonthExp stays
                // 0 when no allowed-code period has an end date.
                int[] lastMonthExp = {0};
                LocalDate[] lastExpDate = new LocalDate[1];
                // Takes the allowed-code period with the latest end date and keeps its end month
                // as the upper bound for start months below.
                pu3.getExperience().stream().filter(experience1 -> availableActivities.contains(experience1.getActivityCode()) && experience1.getEndDate() != null).max(Comparator.comparing(Experience::getEndDate)).ifPresent(experience1 -> {
                    lastMonthExp[0] = experience1.getEndDate().getMonthValue();
                    lastExpDate[0] = experience1.getEndDate();
                });
                // Candidate periods have an allowed code, both dates, and a start month no later
                // than that bound. With bound 0 the list is empty, and the period is then reported
                // as wrong.
                List<Experience> serviceExpList = pu3.getExperience().stream().filter(experience1 -> availableActivities.contains(experience1.getActivityCode()) && experience1.getStartDate() != null && experience1.getEndDate() != null && experience1.getStartDate().getMonthValue() <= lastMonthExp[0]).collect(Collectors.toList());
                // The pension period is wrong unless some candidate fits it or no positive payment
                // falls in it (via paymentHasExperience). A candidate fits when: its months are
                // ordered; the pension end day equals its end day, or the pension ends on a
                // month's last day; the pension starts on day 1 in a later month, or on the
                // candidate's start day with exactly one positive payment in month 1; and the
                // pension starts no later than the candidate ends. Example: pension 1–31 Mar with
                // ВЗНОСЫ 1 Jan–31 Mar fits.
                boolean wrongPeriod = serviceExpList.stream().noneMatch(experience1 -> experience1.getStartDate().getMonthValue() <= experience1.getEndDate().getMonthValue() &&
                        (pensionExp.getEndDate().getDayOfMonth() == experience1.getEndDate().getDayOfMonth() ||
                                pensionExp.getEndDate().with(TemporalAdjusters.lastDayOfMonth()).getDayOfMonth() == pensionExp.getEndDate().getDayOfMonth())
                        && (pensionExp.getStartDate().getDayOfMonth() == 1 && pensionExp.getStartDate().getMonthValue() > experience1.getStartDate().getMonthValue() ||
                        pensionExp.getStartDate().getDayOfMonth() == experience1.getStartDate().getDayOfMonth()
                                && pu3.getPayments().stream().filter(payments -> payments.getPaymentSum() != null && payments.getPaymentSum().compareTo(BigDecimal.ZERO) > 0 && payments.getMonth() == 1).count() == 1)
                        && pensionExp.getStartDate().getMonthValue() <= experience1.getEndDate().getMonthValue()
                        && pensionExp.getStartDate().getYear() <= experience1.getEndDate().getYear())
                || pu3.getPayments().stream().filter(payments -> payments.getPaymentSum() != null && payments.getPaymentSum().compareTo(BigDecimal.ZERO) > 0 && paymentHasExperience(payments,pensionExp)).max(Comparator.comparing(Payments::getMonth)).orElse(null) == null;
                // Raised either when no candidate fits or when no positive payment lies in the
                // pension period.
                if (wrongPeriod) {
                    errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_PERIOD, pensionExp.getId()));
                }
            }
        }
        // A ПЕНСИЯ period with both dates must start and end in the same calendar month. For
        // pension packages, any period that is neither ПЕНСИЯ nor an allowed code (including a
        // null code) is reported.
        for (Experience experience : pu3.getExperience()) {
            if (experience.getStartDate() != null && experience.getEndDate() != null && "ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode()) &&
                    experience.getStartDate().getMonth() != experience.getEndDate().getMonth()
            ) {
                errors.add(new ValidationResult(Error.PU3_51_PENSION_MONTH_CROSSING, experience.getId()));
            }
            if (puPackage.getPackageSubtype() == PackageSubtype.PENSION && !"ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode()) && !availableActivities.contains(experience.getActivityCode())) {
                errors.add(new ValidationResult(Error.PU3_PENSION_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), availableActivities.toString()));
            }
        }
    }

    /**
     * Для исходных пакетов код деятельности опыта работы/службы и прочей деятельности должен быть БЕЗДЕЙСТВ, ДЕТИ или ВЗНОСЫ.
     * Если код деятельности БЕЗДЕЙСТВ, то в месяцах этого периода, не покрытых периодом ВЗНОСЫ, сумма выплат
     * (payment_sum) не должна быть положительной - иначе ошибка.
     */

    @Override
    void validateExperience(PU3 pu3, Set<ValidationResult> errors, ListBuilder expMonth) {
        // An empty or null experience list yields one error and nothing else, leaving expMonth
        // empty. Otherwise each period is checked: its code, its dates against the year/quarter
        // window and today, ДЕТИ coverage by ВЗНОСЫ, and overlaps with other periods. Periods with
        // allowed codes also add their month range to expMonth.
        if (CollectionUtils.isEmpty(pu3.getExperience())) {
            errors.add(new ValidationResult(Error.PU3_EMPTY_EXPERIENCE, pu3.getId()));
        } else {
            for (Experience experience : pu3.getExperience()) {
                // For a dated inaction period, each positive payment that paymentHasExperience
                // places in it is reported unless some ВЗНОСЫ period also covers that payment.
                if ("БЕЗДЕЙСТВ".equalsIgnoreCase(experience.getActivityCode()) && experience.getStartDate() != null && experience.getEndDate() != null) {
                    pu3.getPayments().stream().filter(payments -> payments.getPaymentSum() != null && payments.getPaymentSum().compareTo(BigDecimal.ZERO) > 0 && paymentHasExperience(payments, experience) &&
                            pu3.getExperience().stream().noneMatch(contribExp -> "ВЗНОСЫ".equalsIgnoreCase(contribExp.getActivityCode()) && paymentHasExperience(payments, contribExp))).forEach(payments -> errors.add(new ValidationResult(Error.PU3_INACTION_POSITIVE_AMOUNT, payments.getId(), pu3.getCategoryCode())));
                }

                // A blank code is always reported. Codes outside the allowed list are reported
                // only for source packages.
                if (StringUtils.isBlank(experience.getActivityCode())) {
                    errors.add(new ValidationResult(Error.PU3_EXP_ACTIVITY_CODE_EMPTY, experience.getId()));
                } else if (puPackage.getPackageSubtype() == PackageSubtype.SOURCE && !availableActivities.contains(experience.getActivityCode())) {
                    errors.add(new ValidationResult(Error.PU3_SOURCE_WRONG_ACTIVITY_CODE, experience.getId(), pu3.getCategoryCode(), availableActivities.toString()));
                }
                // Only dated periods with an allowed code feed expMonth, using month numbers
                // alone. A period whose start is after its end is reported.
                if (experience.getStartDate() != null && experience.getEndDate() != null) {
                    if (availableActivities.contains(experience.getActivityCode()))
                        expMonth.addRange(experience.getStartDate().getMonthValue(), experience.getEndDate().getMonthValue());
                    if (experience.getStartDate().compareTo(experience.getEndDate()) > 0)
                        errors.add(new ValidationResult(Error.PU3_END_DATE_BEFORE_START_DATE, experience.getId()));
                }
                // The start date must lie between firstDayOfYear and lastDayOfQuarter, inclusive.
                // A date on either side of that window gives the same BEFORE_START error, and a
                // date inside it must not be later than today.
                if (experience.getStartDate() == null) {
                    errors.add(new ValidationResult(Error.PU3_START_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getStartDate().compareTo(lastDayOfQuarter) <= 0 && experience.getStartDate().compareTo(firstDayOfYear) >= 0) {
                    if (experience.getStartDate().compareTo(LocalDate.now()) > 0)
                        errors.add(new ValidationResult(Error.PU3_START_DATE_AFTER_TODAY, experience.getId()));
                } else {
                    errors.add(new ValidationResult(Error.PU3_START_DATE_BEFORE_START, experience.getId()));
                }
                // The end date goes through the same inclusive window and today checks as the
                // start date, each with its own error codes.
                if (experience.getEndDate() == null) {
                    errors.add(new ValidationResult(Error.PU3_END_DATE_IS_EMPTY, experience.getId()));
                } else if (experience.getEndDate().compareTo(lastDayOfQuarter) <= 0 && experience.getEndDate().compareTo(firstDayOfYear) >= 0) {
                    if (experience.getEndDate().compareTo(LocalDate.now()) > 0) {
                        errors.add(new ValidationResult(Error.PU3_START_DATE_AFTER_TODAY, experience.getId()));
                    }
                } else {
                    errors.add(new ValidationResult(Error.PU3_END_DATE_BEFORE_START, experience.getId()));
                }
                /*
                    Период ДЕТИ должен хотя бы частично пересекаться с периодом ВЗНОСЫ - иначе ошибка
                 */
                if ("ДЕТИ".equalsIgnoreCase(experience.getActivityCode()) &&
                        pu3.getExperience().stream()
                                .noneMatch(experience1 -> "ВЗНОСЫ".equalsIgnoreCase(experience1.getActivityCode())
                                        && StringValidation.isOverLapped(experience.getStartDate(), experience.getEndDate(), experience1.getStartDate(), experience1.getEndDate())
                                )
                ) {
                    errors.add(new ValidationResult(Error.PU3_NO_SERVICE_FOR_SERVICE, experience.getId(), experience.getActivityCode(), "ВЗНОСЫ"));
                }
                // Overlap checks are skipped for ПЕНСИЯ periods and for the whole of pension
                // packages. An inaction period must overlap no other period, while other codes
                // clash only with a period of the same code. Each overlapping pair is reported
                // from both sides as the loop visits each period.
                if (!"ПЕНСИЯ".equalsIgnoreCase(experience.getActivityCode()) && puPackage.getPackageSubtype() != PackageSubtype.PENSION) {
                    pu3.getExperience().stream()
                            .filter(crossExp -> !Objects.equals(experience, crossExp)
                                    && ("БЕЗДЕЙСТВ".equalsIgnoreCase(experience.getActivityCode()) ||
                                    crossExp.getActivityCode() != null && crossExp.getActivityCode().equalsIgnoreCase(experience.getActivityCode())) &&
                                    StringValidation.isOverLapped(experience.getStartDate(), experience.getEndDate(), crossExp.getStartDate(), crossExp.getEndDate())
                            )
                            .forEach(crossExp -> errors.add(new ValidationResult(Error.PU3_EXPERIENCE_CROSS, experience.getId(), experience.getActivityCode(), crossExp.getActivityCode())));
                }

            }
        }
    }
}
