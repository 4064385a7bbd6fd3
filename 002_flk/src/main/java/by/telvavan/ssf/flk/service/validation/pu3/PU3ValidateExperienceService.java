/*
 * Checks one PU3 record against the staff experience directory, collecting results instead of
 * throwing. Only records whose category code prints as 01 or 07 are checked; others get an empty
 * list. The record is matched to a staff entry by insurance number, then three passes run over
 * that entry's experience records: each declared period must lie inside some record, each
 * non-empty monthly payment must fall in some record, and for code K01 each empty month up to the
 * quarter's end must fall in none.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.directory.experience.Staff;
import by.telvavan.ssf.flk.models.pack.pu3.Experience;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.Payments;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PU3ValidateExperienceService {

    private static final Logger log = LoggerFactory.getLogger(PU3ValidateExperienceService.class);

    /**
     * Метод для проверки выплат и даты начала стажа.
     */
    public List<ValidationResult> expErrorList(PU3 pu3Validate, int year, int quarter, PackageSubtype subtype, List<Staff> staffList) {
        List<ValidationResult> result = new ArrayList<>();
        if ("01".equalsIgnoreCase(pu3Validate.getCategoryCode().toString()) ||
                "07".equalsIgnoreCase(pu3Validate.getCategoryCode().toString())) {

            // A missing staff entry or an empty experience list gives one PU3_EXPERIENCE_NO_DATA
            // result and stops, so later passes see a non-empty list.
            Staff staff = getByInsuranceNumber(staffList, pu3Validate.getInsuranceNumber());
            if (staff == null) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NO_DATA, pu3Validate.getId()));
                return result;
            }
            if (staff.getStgs().getExperienceList().isEmpty()) {
                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NO_DATA, pu3Validate.getId()));
                return result;
            }

            for (Experience experience : pu3Validate.getExperience()) {
                LocalDate experienceStartDate = StringDpuUtils.getLocalDateOrNull(experience.getStartDate());
                LocalDate experienceEndDate = StringDpuUtils.getLocalDateOrNull(experience.getEndDate());
                // Reported when no record covers the period, e.g. record 2020-01-01..2020-12-31
                // covers 2020-03-01..2020-06-30 but not 2019-12-15..2020-02-01.
                if (staff.getStgs().getExperienceList().stream()
                        .noneMatch(exp -> isValidExp(experienceStartDate, experienceEndDate, exp))) {
                    result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NOT_IN_RANGE, experience.getId(), experience.getActivityCode().getValue(),
                            StringDpuUtils.dateToString(experienceStartDate), StringDpuUtils.dateToString(experienceEndDate)));
                }
            }

            for (Payments payments : pu3Validate.getPayments()) {
                // Reported only when every record excludes the month; empty payments are skipped
                // here and left to the K01 pass.
                if (!payments.isEmpty() && staff.getStgs().getExperienceList().stream()
                        .allMatch(exp -> {
                            LocalDate startDate = StringDpuUtils.getLocalDateOrNull(exp.getDateFrom());
                            LocalDate endDate = StringDpuUtils.getLocalDateOrNull(exp.getDateTo());
                            endDate = endDate != null ? endDate : StringDpuUtils.MAX_LOCAL_DATE;

                            // A record with no start counts as excluding, unlike in isValidExp.
                            if (startDate == null) {
                                return true;
                            }
                            // Compares the month's last day. For record 2021-03-15..2021-05-10 in
                            // 2021: month 3 gives 03-31, after the start, so it fits; month 5
                            // gives 05-31, past the end but in the end's month, so it fits; month
                            // 6 gives 06-30 and is excluded.
                            LocalDate paymentDate = LocalDate.of(year, payments.getMonth(), 1).with(TemporalAdjusters.lastDayOfMonth());
                            // делаем проверку по дате для последнего месяца на который попал период, потому что от начала месяца
                            // нам подходят данные из этого месяца
                            return paymentDate.isBefore(startDate) ||
                                    ((paymentDate.getYear() != endDate.getYear() || endDate.getMonthValue() != payments.getMonth())
                                            && paymentDate.isAfter(endDate));
                        })
                ) {
                     // NAME_MONTH is zero-based, so month 1 reads element 0.
                     result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_PAYMENTS_OUT_OF_RANGE, payments.getId(), StringDpuUtils.NAME_MONTH[payments.getMonth() - 1]));
                }
            }
            if (pu3Validate.getCode().equals(eCategoryCode.K01)) {

                // Empty months from 1 to quarter*3, e.g. quarter 2 gives months 1 to 6.
                pu3Validate.getPayments().stream()
                        .filter(prevPayments -> quarter * 3 >= prevPayments.getMonth() && prevPayments.isEmpty())
                        .collect(Collectors.toList())
                        .forEach(emptyPmt -> {
                            // anyMatch stops at the first covering record, so later records are
                            // not examined and add no empty-date result.
                            if (staff.getStgs().getExperienceList().stream()
                                    .anyMatch(experience -> {
                                        LocalDate dateTo = StringDpuUtils.getLocalDateOrNull(experience.getDateTo());
                                        LocalDate dateFrom = StringDpuUtils.getLocalDateOrNull(experience.getDateFrom());
                                        if (dateTo == null) {
                                            // For pension packages an open record ends by the
                                            // system clock: today, if today is the month's last
                                            // day and the payment is for another month, else today
                                            // minus dayOfMonth+1 days, e.g. 2024-05-15 gives
                                            // 2024-04-29; for other subtypes it never ends.
                                            if (subtype.equals(PackageSubtype.PENSION)) {
                                                LocalDate dateNow = LocalDate.now();
                                                if (dateNow.getDayOfMonth() == dateNow.getMonth().maxLength() && dateNow.getMonthValue() != emptyPmt.getMonth()) {
                                                    dateTo = dateNow;
                                                } else {
                                                    dateTo = dateNow.minusDays(dateNow.getDayOfMonth() + 1);
                                                }
                                            } else {
                                                dateTo = StringDpuUtils.MAX_LOCAL_DATE;
                                            }
                                        }

                                        if (dateFrom == null) {
                                            // Adds one result per reached record lacking a start,
                                            // which then does not cover the month.
                                            result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_STAFF_DATA_EMPTY_DATE_TO, pu3Validate.getId()));
                                            return false;
                                        }
                                        LocalDate paymentDate = LocalDate.of(year, emptyPmt.getMonth(), 1);
                                        // Start inclusive, end exclusive on the month's first day,
                                        // so a record ending on the 1st does not cover that month.
                                        return paymentDate.isBefore(dateTo) && !paymentDate.isBefore(dateFrom);
                                    })
                            ) {
                                result.add(new ValidationResult(by.telvavan.ssf.flk.Error.PU3_EXPERIENCE_NO_PAYMENTS, emptyPmt.getId(), StringDpuUtils.NAME_MONTH[emptyPmt.getMonth() - 1]));
                            }

                        });
            }
        }
        return result;
    }

    private boolean isValidExp(LocalDate experienceStartDate, LocalDate experienceEndDate,
                               by.telvavan.ssf.flk.models.directory.experience.Experience exp) {
        LocalDate startDate = StringDpuUtils.getLocalDateOrNull(exp.getDateFrom());
        LocalDate endDate = StringDpuUtils.getLocalDateOrNull(exp.getDateTo());
        // An open end becomes MAX_DATE converted in the system time zone.
        endDate = endDate != null ? endDate : StringDpuUtils.MAX_DATE.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Any missing start makes the record count as covering, so such periods raise no
        // PU3_EXPERIENCE_NOT_IN_RANGE.
        if (startDate == null || experienceStartDate == null || experienceEndDate == null) {
            return true;
        }
        // The record must start on or before the period and end on or after it.
        return !startDate.isAfter(experienceStartDate) && !endDate.isBefore(experienceEndDate);
    }

    private Staff getByInsuranceNumber(List<Staff> staffList, String insuranceNumber) {
        // First entry with a non-empty insurance number equal to the given one, else null; a null
        // argument matches none.
        return staffList.stream()
                .filter(staff -> StringUtils.isNotEmpty(staff.getInsuranceNumber()))
                .filter(staff -> staff.getInsuranceNumber().equals(insuranceNumber))
                .findFirst().orElse(null);
    }

}
