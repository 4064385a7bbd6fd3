/*
 * Checks the activity periods and monthly payments reported in a PU3 record against the employment
 * periods held for that person in a staff directory, and returns a list of validation results.
 * Validation runs only for category codes 01 and 07. It first finds the staff entry by insurance
 * number through the private lookup, then applies three checks in order. Reported periods must fit
 * inside a directory period, non-empty payments must fall within some directory period, and, for
 * code K01, empty payment months inside a directory period are flagged. A missing staff entry or
 * an empty period list stops validation early with a single result.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.domain.directory.experience.Staff;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.Payments;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eCategoryCode;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;
import by.telvavan.ssf.flk.service.validation.util.ValidationResult;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PU3ValidateExperience {
    private static final Logger log = LoggerFactory.getLogger(PU3ValidateExperience.class);

    /**
     * Returns an empty list for any other category code. The subtype only matters when a directory
     * period has no end date.
     */
    public List<ValidationResult> expErrorList(PU3 pu3Validate,
                                               int year,
                                               int quarter,
                                               PackageSubtype subtype,
                                               List<Staff> staffList) {
        var result = new ArrayList<ValidationResult>();
        if ("01".equalsIgnoreCase(pu3Validate.getCategoryCode().toString()) ||
                "07".equalsIgnoreCase(pu3Validate.getCategoryCode().toString())) {
            Staff staff = null;

            // Any exception from the lookup is logged and leaves staff null, so it is reported the
            // same way as an unknown insurance number.
            try {
                staff = getByInsuranceNumber(staffList, pu3Validate.getInsuranceNumber());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            //если не определен сотрудник по номеру ОСС, ошибка
            if (staff == null) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NO_DATA, pu3Validate.getId()));
                return result;
            }
            //если нет периодов деятельности добавлена ошибка
            if (staff.getStgs().getExperienceList().isEmpty()) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NO_DATA, pu3Validate.getId()));
                return result;
            }

            //проверка периода сведений о деятельности
            for (Experience experience : pu3Validate.getExperience()) {
                // An error is added only when no directory period contains the reported period.
                // Open-ended directory periods are closed with MAX_DATE, converted through the
                // system time zone.
                if (staff.getStgs().getExperienceList().stream().noneMatch(exp -> {
                    LocalDate startDate = StringValidation.getLocalDateOrNull(exp.getDateFrom());
                    LocalDate endDate = StringValidation.getLocalDateOrNull(exp.getDateTo());

                    endDate = endDate != null ? endDate : StringValidation.MAX_DATE.toInstant()
                            .atZone(ZoneId.systemDefault()).toLocalDate();

                    // Missing dates on either side count as a match, so such records never produce
                    // a range error.
                    if (startDate == null || experience.getStartDate() == null || experience.getEndDate() == null) {
                        return true;
                    }

                    // Both bounds are inclusive: a directory period 2023-01-01..2023-03-31
                    // contains a reported period with the same dates.
                    return !startDate.isAfter(experience.getStartDate()) && !endDate.isBefore(experience.getEndDate());
                })) {
                    result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NOT_IN_RANGE, experience.getId(),
                            experience.getActivityCode().getValue(),
                            StringValidation.dateToString(experience.getStartDate()),
                            StringValidation.dateToString(experience.getEndDate())));
                }
            }

            //проверка периода сведений о выплатах
            for (Payments payments : pu3Validate.getPayments()) {
                // Empty payments are skipped here. A payment is flagged only if every directory
                // period places its month outside, and a period without a start date counts as
                // outside.
                if (!payments.isEmpty() && staff.getStgs().getExperienceList().stream().allMatch(exp -> {
                    LocalDate startDate = StringValidation.getLocalDateOrNull(exp.getDateFrom());
                    LocalDate endDate = StringValidation.getLocalDateOrNull(exp.getDateTo());

                    endDate = endDate != null ? endDate : StringValidation.MAX_LOCAL_DATE;

                    if (startDate == null) {
                        return true;
                    }

                    // The month is represented by its last day, so month 2 of 2024 gives
                    // 2024-02-29.
                    LocalDate paymentDate = LocalDate.of(year, payments.getMonth().intValue(), 1)
                            .with(TemporalAdjusters.lastDayOfMonth());
                    // A period ending mid-month still covers that month. With an end date of
                    // 2023-03-15 and payment month 3 of 2023, the last day 2023-03-31 is after the
                    // end, but the same-year, same-month branch yields false, so the payment is in
                    // range.
                    return paymentDate.isBefore(startDate) ||
                            ((paymentDate.getYear() == endDate.getYear()
                                    && endDate.getMonthValue() == payments.getMonth().intValue())
                                    ? false
                                    : paymentDate.isAfter(endDate));
                })) {
                    result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_PAYMENTS_OUT_OF_RANGE,
                            payments.getId(), StringValidation.NAME_MONTH[payments.getMonth().intValue() - 1]));
                }
            }

            //Проверка выплат на 0
            if (pu3Validate.getCode().equals(eCategoryCode.K01)) {

                // Copied because staff is reassigned above, and the lambda needs an effectively
                // final reference.
                Staff finalStaff = staff;
                // Only empty payments up to the quarter's last month are kept; quarter 2 keeps
                // months 1 to 6.
                List<Payments> emptyPayments = pu3Validate.getPayments()
                        .stream()
                        .filter(prevPayments -> quarter * 3 >= prevPayments.getMonth().intValue()
                                && prevPayments.isEmpty()).collect(Collectors.toList());
                emptyPayments.forEach(emptyPmt -> {
                    if (finalStaff.getStgs().getExperienceList().stream().anyMatch(experience -> {
                        LocalDate dateTo = StringValidation.getLocalDateOrNull(experience.getDateTo());
                        LocalDate dateFrom = StringValidation.getLocalDateOrNull(experience.getDateFrom());

                        if (dateTo == null) {
                            // For pension packages, an open period ends today when today is the
                            // last day of its month and that month differs from the payment month.
                            if (subtype.equals(PackageSubtype.PENSION)) {
                                LocalDate dateNow = LocalDate.now();
                                if (dateNow.getDayOfMonth() == dateNow.getMonth().maxLength()
                                        && dateNow.getMonthValue() != emptyPmt.getMonth().intValue()) {
                                    dateTo = dateNow;
                                } else {
                                    // Steps back one day past the month start: on 2024-05-10 it
                                    // subtracts 11 days, giving 2024-04-29.
                                    dateTo = dateNow.minusDays(dateNow.getDayOfMonth() + 1);
                                }
                            } else {
                                dateTo = StringValidation.MAX_LOCAL_DATE;
                            }
                        }

                        // A period without a start date adds an error and does not match. This can
                        // repeat for each empty payment checked.
                        if (dateFrom == null) {
                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_STAFF_DATA_EMPTY_DATE_TO,
                                    pu3Validate.getId()));
                            return false;
                        }

                        LocalDate paymentDate = LocalDate.of(year, emptyPmt.getMonth().intValue(), 1);

                        // The first day of the payment month must be on or after the start and
                        // strictly before the end.
                        return paymentDate.isBefore(dateTo) && !paymentDate.isBefore(dateFrom);
                    })) {
                        result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NO_PAYMENTS,
                                emptyPmt.getId(), StringValidation.NAME_MONTH[emptyPmt.getMonth().intValue() - 1]));
                    }
                });
            }
        }
        return result;
    }

    /**
     * Scans in order and returns the first entry whose insurance number equals the given one, or
     * null. A null number on an entry throws, which the caller logs.
     */
    private Staff getByInsuranceNumber(List<Staff> staffList, String insuranceNumber) {
        for (Staff staff : staffList) {
            if (staff.getInsuranceNumber().equals(insuranceNumber)) {
                return staff;
            }
        }
        return null;
    }
}
