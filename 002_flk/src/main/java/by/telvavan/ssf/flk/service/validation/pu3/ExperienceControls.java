/*
 * Runs the field checks for the experience records of one PU3 document and adds each finding to
 * the shared errors set through pu3.putError or putErrorEx. validate first checks summed day
 * counts for VD46, VD94/VD95 and VD96/VD97, then hands each record to validateOne. validateOne
 * runs checkStartDate, checkEndDate, checkOKPD, checkActivityCode, checkIndicator, checkDN and
 * checkCrossing in that order, or only checkActivityCode when the record's code is not valid. Many
 * checks compare the record's months with month sets taken from the document's money data and from
 * its other records. Each per-record check catches its own exceptions and only logs them, so a
 * failure in one leaves the others running and keeps the errors it had already added.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.Pu3Constants;
import by.telvavan.ssf.flk.constants.Pu3FieldNames;
import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.constants.pu3enums.eIndicators;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.pu3.Experience;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.types.Days;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.models.pack.pu3.types.TypeActivityEx;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.DaysUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.Error.*;

/**
 * Holder of static check methods; apart from the logger it keeps no state, and everything it reads
 * or writes comes through the PU3 document and the errors set passed to each call.
 */
public class ExperienceControls {

    /**
     * Used only by the catch blocks, each of which logs e.getMessage() alone, so no stack trace is
     * recorded.
     */
    private final static Logger log = LoggerFactory.getLogger(ExperienceControls.class);

    /**
     * Entry point for one document. The day-sum check runs once per document before the per-record
     * loop, and a null or empty experience list skips the loop but not that check.
     */
    public static void validate(Set<ValidationResult> errors, PU3 pu3) {
        validateVdDaysSum(errors, pu3);
        if (CollectionUtils.isNotEmpty(pu3.getExperience()))
            for (Experience experience : pu3.getExperience())
                validateOne(errors, pu3, experience);
    }

    /**
     * The three groups are tested independently, so one document can receive up to three ERR_3200
     * errors. The comparison is a strict greater-than: a count of exactly 180 passes and 181
     * fails. The error is attached to the TYPE_DOC field of the document with the count, the group
     * name and the limit as text. This method has no try/catch of its own, so an exception here
     * propagates out of validate.
     */
    private static void validateVdDaysSum(Set<ValidationResult> errors, PU3 pu3) {
        // cnt is an Integer unboxed in the comparison; the error is raised only when
        // isCategoryForVD says the document's category applies to that activity code.
        Integer cnt = pu3.getDaysVD(eTypeActivity.VD46).getCountDays();
        if (pu3.isCategoryForVD(eTypeActivity.VD46) && (cnt > 180))
            pu3.putError(errors, "Pu3", Pu3FieldNames.TYPE_DOC.getFieldName(), ERR_3200, String.valueOf(cnt), eTypeActivity.getNameVD(eTypeActivity.VD46), "180");

        // VD94 and VD95 are passed to a single getDaysVD call, so the limit applies to the count
        // for the pair rather than to each code on its own.
        cnt = pu3.getDaysVD(eTypeActivity.VD94, eTypeActivity.VD95).getCountDays();
        if (pu3.isCategoryForVD(eTypeActivity.VD94, eTypeActivity.VD95) && cnt > 180)
            pu3.putError(errors, "Pu3", Pu3FieldNames.TYPE_DOC.getFieldName(), ERR_3200, String.valueOf(cnt), eTypeActivity.getNameVD(eTypeActivity.VD94, eTypeActivity.VD95), "180");

        // Same pairing rule for VD96 and VD97.
        cnt = pu3.getDaysVD(eTypeActivity.VD96, eTypeActivity.VD97).getCountDays();
        if (pu3.isCategoryForVD(eTypeActivity.VD96, eTypeActivity.VD97) && cnt > 180)
            pu3.putError(errors, "Pu3", Pu3FieldNames.TYPE_DOC.getFieldName(), ERR_3200, String.valueOf(cnt), eTypeActivity.getNameVD(eTypeActivity.VD96, eTypeActivity.VD97), "180");
    }

    /**
     * Runs the checks for one record. A record whose code is not valid only goes through
     * checkActivityCode, which reports the empty or erroneous code; the other checks look up date
     * limits and rules by that code.
     */
    private static void validateOne(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        try {
            if (experience.getActivityCode().isNotValid()) {
                checkActivityCode(errors, pu3, experience);
            } else {
                // For a valid code, checkActivityCode runs after the date and OKPD checks, so its
                // errors are added after theirs.
                checkStartDate(errors, pu3, experience);
                checkEndDate(errors, pu3, experience);
                checkOKPD(errors, pu3, experience);
                checkActivityCode(errors, pu3, experience);
                checkIndicator(errors, pu3, experience);
                checkDN(errors, pu3, experience);
                checkCrossing(errors, pu3, experience);
            }
        } catch (Exception e) {
            // Each check has its own catch, so this one only sees exceptions thrown outside them,
            // such as from getActivityCode itself; the remaining checks for this record are then
            // skipped.
            log.error("!!! Exception validateExperienceOne !!! " + e.getMessage());
        }
    }

    /**
     * Checks the start date (DFROM); documents for years before 2001 are skipped.
     * ValidateUtils.checkDate receives the errors set, the date string and three limits derived
     * from the activity code. Its result drives the switch: -1 adds REQ_NOT_ENTER, 1 runs the
     * detailed checks below, and any other result adds nothing here.
     */
    public static void checkStartDate(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        if (pu3.getYear() < 2001) return;
        String fieldName = Pu3FieldNames.DFROM.getFieldName();
        String nameRequisite = Pu3FieldNames.DFROM.getNameRequisite();
        try {
            switch (ValidateUtils.checkDate("Experience", fieldName, errors, experience.getId(), pu3.getId(), nameRequisite, experience.getStartDate(),
                    pu3.getLimitBegin(experience.getActivityCode()),
                    pu3.getLimitEnd(experience.getActivityCode()),
                    pu3.getLimitDateNow(experience.getActivityCode()))) {
                case -1:
                    pu3.putError(errors, "Experience", fieldName, REQ_NOT_ENTER, nameRequisite);
                    break;
                case 1:
                    // Both dates are parsed because the start is tested against the end. If either
                    // value is null, isAfter throws a NullPointerException, which ends this check
                    // and is only logged by the catch below.
                    LocalDate startDate = StringDpuUtils.getLocalDateOrNull(experience.getStartDate());
                    LocalDate endDate = StringDpuUtils.getLocalDateOrNull(experience.getEndDate());
                    // The general rules below run in sequence and each failure breaks out of the
                    // outer switch, so at most one of them is reported per record, and the
                    // code-specific switch further down runs only when every one of them passes.
                    if (startDate.isAfter(endDate)) {
                        pu3.putErrorEx(errors, "Experience", fieldName, PU3_END_DATE_BEFORE_START_DATE, experience.getId());
                        break;
                    }
                    // Example: a start of 1 March 1900 plus 100 years is 1 March 2000; an end of 2
                    // March 2000 fails, while an end of 1 March 2000 passes because isBefore is
                    // strict.
                    if (startDate.plusYears(100).isBefore(endDate)) {
                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3253, experience.getId(), eTypeActivity.getNameVD(experience.getActivityCode()));
                        break;
                    }
                    // The decision lies in experience.isValidateStartDate; the message lists the
                    // activity code value and the periods it allows.
                    if (!experience.isValidateStartDate()) {
                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3091, experience.getId(), nameRequisite, experience.getActivityCode().getValue(), experience.getActivityCode().getPeriods().toString());
                        break;
                    }
                    // The document's category code decides whether it accepts this start date; the
                    // message gives the category and the period string of pu3.getCode().
                    if (!pu3.getCategoryCode().isValidateDate(startDate)) {
                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3115, experience.getId(), pu3.getCategoryCode().toString(), pu3.getCode().getPeriodString());
                        break;
                    }
                    // The two ifs are nested without braces: the inner test runs only when one of
                    // VD49, VD63, VD85 or VD86 is entered and the category is among VD49's
                    // categories. A record whose start year differs from its end year is then
                    // rejected unless the category is 3 or 11.
                    if (pu3.isEnterVD(eTypeActivity.VD49, eTypeActivity.VD63, eTypeActivity.VD85, eTypeActivity.VD86) && pu3.isCategory(eTypeActivity.VD49.getCategoryCodes()))
                        if (!experience.getStartYear().equals(experience.getEndYear()) && !pu3.isCategory(3, 11)) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3116, experience.getId(), experience.getNameVD());
                            break;
                        }

                    // When a code from getPostVDforK15 is entered and the category is 15, 18 or
                    // 19, a start before Constants.SOCSTRAH_DATE is rejected; the message names
                    // those categories, the entered codes and the date.
                    if (pu3.isEnterVD(Pu3Constants.getPostVDforK15()) && pu3.isCategory(15, 18, 19) && startDate.isBefore(Constants.SOCSTRAH_DATE)) {
                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3117, experience.getId(), eCategoryCode.getNameCategory(15, 18, 19), eTypeActivity.getNameVD(pu3.getEnterVDFor(Pu3Constants.getPostVDforK15())), "c " + DateUtils.getStringFromDate(Constants.SOCSTRAH_DATE));
                        break;
                    }

                    // Code-specific start rules. A break here only leaves this inner switch, but
                    // since case 1 ends right after it, control then leaves the outer switch as
                    // well.
                    switch (experience.getActivityCode()) {
                        case VD47:
                        case VD52:
                        case VD53:
                            // For VD47, VD52 and VD53 the period must begin on day 1 of a month; a
                            // start on the 2nd or later gets ERR_3203.
                            if (startDate.getDayOfMonth() != 1) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3203, experience.getId(), experience.getNameVD());
                            }
                            break;
                        case VD54:
                        case VD55:
                        case VD56:
                        case VD57:
                        case VD58:
                            // The raw code text comes from getActivityCodeEx; a missing extended
                            // code or value becomes an empty string, so getValuePart never
                            // receives null.
                            final String code = getActivityCodeValue(experience);
                            String value = getValuePart(code);
                            // The text after the slash must be exactly two characters and parse to
                            // at least 1. Example: "A/07" passes with 7, "A/00" fails because it
                            // parses to 0, "A/7" fails on length, "A/ab" fails because
                            // NumberUtils.toInt returns 0 for non-numbers, and "A/0.5" fails
                            // because getValuePart returns null.
                            if (StringUtils.isEmpty(value) || value.length() != 2 || NumberUtils.toInt(value) < 1) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3252, experience.getId(),
                                            eTypeActivity.getNameVD(experience.getActivityCode()), code);
                            }
                            break;
                        case VD62:
                            // A VD62 record is rejected when VD49 is entered, getDifferenceYearsVD
                            // for VD49 is above 1 and the start lies after the first day of its
                            // year; the message names VD62 and the document year.
                            if (pu3.isEnterVD(eTypeActivity.VD49) && pu3.getDifferenceYearsVD(eTypeActivity.VD49) > 1 && startDate.isAfter(DateUtils.getFirstDayOfYear(startDate))) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3118, experience.getId(), eTypeActivity.getNameVD(eTypeActivity.VD62), String.valueOf(pu3.getYear()));
                                break;
                            }
                            break;
                        case VD60:
                            // startMonthValue is reused by the SOURCE check at the end of this
                            // case, which runs whichever branch of the chain below is taken.
                            final int startMonthValue = startDate.getMonthValue();
                            //Дата начала периода В60 не может приходится на середину месяца для категорий 04,05
                            if (pu3.isCategory(4, 5) && startDate.getDayOfMonth() != 1) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3119, experience.getId());
                            } else if (!pu3.getMoney().getPaymentWithAidAllNotZero().isEmpty()) {
                                if (startMonthValue == endDate.getMonthValue()) {
                                    final Integer lastMonth = (Integer) ((TreeSet) pu3.getMoney().getPaymentWithAidAllNotZero()).last();
                                    //проверка начала В60
                                    if (lastMonth != startMonthValue) {
                                        // For category 7 with an acceptable code from
                                        // getListVDKids entered, ERR_3127 names those codes;
                                        // otherwise ERR_3128 names the last payment month.
                                        if (pu3.isCategory(7) && pu3.isEnterVD(pu3.getAcceptableVDFor(Pu3Constants.getListVDKids()))) {
                                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3127, experience.getId(), eTypeActivity.getNameVD(pu3.getAcceptableVDFor(Pu3Constants.getListVDKids())));
                                        } else {
                                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3128, experience.getId(), experience.getNameVD(), Error.getNameMonths(lastMonth));
                                        }
                                    }
                                }
                            } else {
                                //во всех месяцах В60 отсутствует сведения о выплатах
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3128, experience.getId(), experience.getNameVD(), "отсутствует");

                            }
                            // This test is separate from the chain above, so a SOURCE document can
                            // receive both ERR_3128 and ERR_3067 for one record. It uses
                            // getPaymentWithAidNotZero rather than the All variant used above.
                            if (PackageSubtype.SOURCE.equals(pu3.getTypeDoc()) && !pu3.getMoney().getPaymentWithAidNotZero().contains(startMonthValue)) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3067, experience.getId());
                            }
                            break;
                        default:
                            break;
                    }

            }
        } catch (Exception e) {
            // Errors added before the exception stay in the set; only the message is logged.
            log.error("ExperienceControls.checkStartDate >>> Exception: " + e.getMessage());
        }

    }

    /**
     * Returns the text after the first slash of an activity code, or null when there is no second
     * part or that part contains a dot or comma. Example: "A/07/x" splits into three parts and
     * gives "07"; "A/1,5" gives null; "A/" gives null because String.split drops the trailing
     * empty string and leaves one part.
     */
    private static String getValuePart(String code) {
        return Optional.of(code).map(val -> val.split("/"))
                .filter(parts -> parts.length > 1)
                .map(parts -> parts[1])
                .filter(value -> !value.contains(".") && !value.contains(","))
                .orElse(null);
    }

    /**
     * Optional.map turns a null extended code or a null value into the empty-string default.
     */
    private static String getActivityCodeValue(Experience experience) {
        return Optional.of(experience)
                .map(Experience::getActivityCodeEx)
                .map(TypeActivityEx::getValue)
                .orElse("");
    }

    /**
     * Checks the end date (DTO) the same way checkStartDate begins: skipped before 2001, base
     * validation by checkDate with limits from the activity code, REQ_NOT_ENTER on -1 and detailed
     * rules on 1. The detailed part is an if-else chain that reports at most one error, followed
     * by a code-specific switch whose cases return.
     */
    public static void checkEndDate(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        if (pu3.getYear() < 2001) return;
        final String fieldName = Pu3FieldNames.DTO.getFieldName();
        final String nameRequisite = Pu3FieldNames.DTO.getNameRequisite();
        try {
            switch (ValidateUtils.checkDate("Experience", fieldName, errors, experience.getId(), pu3.getId(), nameRequisite, experience.getEndDate(),
                    pu3.getLimitBegin(experience.getActivityCode()),
                    pu3.getLimitEnd(experience.getActivityCode()),
                    pu3.getLimitDateNow(experience.getActivityCode()))) {
                case -1:
                    pu3.putError(errors, "Experience", fieldName, REQ_NOT_ENTER, nameRequisite);
                    break;
                case 1:
                    // Here only the end date is parsed; the start date is read only in the VD84
                    // case below.
                    LocalDate endDate = StringDpuUtils.getLocalDateOrNull(experience.getEndDate());
                    // A category that rejects the end date gives ERR_3091 with the code's allowed
                    // periods.
                    if (!pu3.getCategoryCode().isValidateDate(endDate)) {
                        if (!pu3.getCategoryCode().isValidateDate(endDate)) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3091, experience.getId(), nameRequisite, experience.getActivityCode().getValue(), experience.getActivityCode().getPeriods().toString());
                        }
                    } else if (experience.isCode(Pu3Constants.getListVDOnlyOneMonth()) && !experience.isOneMonth()) {
                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3122, experience.getId(), experience.getNameVD());
                    } else if (!experience.isCode(TreeSetBuilder.getConcat(Pu3Constants.getListVDNotAccount(eTypeActivity.VD60), Pu3Constants.getListVDKids())) && pu3.isEnterVD(eTypeActivity.VD60)) {
                        if (pu3.isEnterVD(eTypeActivity.VD60) && (endDate.isAfter(pu3.getMaxDateVD(eTypeActivity.VD60)))) {
                            final Set<Integer> temp1 = TreeSetBuilder.getEndTrim(experience.getMonths(), pu3.getMonthsVD(eTypeActivity.VD60));
                            final Set<Integer> temp2 = pu3.getMoney().getPaymentWithAidNotZero();
                            if (pu3.isCategory(1, 2, 7) && (!TreeSetBuilder.getCrossing(temp1, temp2).equals(temp1) || temp1.isEmpty()))
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3121, experience.getId());
                        }
                        //Дата окончания ДН <> коду вида деятельности и дата окончания больше даты окончания ежемесячной выплаты
                        //	если выплата есть в месяце окончания ДН
                    } else if (!experience.getActivityCode().equals(eTypeActivity.VD60)) {
                        if (pu3.isEnterVD(eTypeActivity.VD60)) {
                            if (pu3.getMaxDateVD(eTypeActivity.VD60).isBefore(endDate)) {
                                if (pu3.isNotCategory(eTypeActivity.VD49.getCategoryCodes())) {
                                    if (endDate.isAfter(pu3.getMaxDateVD(eTypeActivity.VD60))) {
                                        if (TreeSetBuilder.isInclude(pu3.getMoney().getPaymentWithAidNotZero(), endDate.getMonthValue())) {
                                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3130, experience.getId(), eTypeActivity.getNameVD(eTypeActivity.VD60));
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // Code-specific end rules; every case returns, and codes without a case leave
                    // the switch with no further checks.
                    switch (experience.getActivityCode()) {
                        case VD47:
                        case VD52:
                        case VD53:
                            // The end day must equal the day of DateUtils.getLastDayOfMonth for
                            // the same date, else ERR_3124.
                            if (!(DateUtils.getLastDayOfMonth(endDate).getDayOfMonth() == endDate.getDayOfMonth()))
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3124, experience.getId(), experience.getNameVD());
                            return;

                        case VD60:
                            // For category 7, when the latest VD41 date equals the latest VD60
                            // date and isEnterVD is false for the set built from 41 plus
                            // getListVDKids, ERR_3220 names the kids codes.
                            if (pu3.isCategory(7) && pu3.getMaxDateVD(eTypeActivity.VD41).isEqual(pu3.getMaxDateVD(eTypeActivity.VD60))) {
                                if (!pu3.isEnterVD(new TreeSetBuilder(41).add(Pu3Constants.getListVDKids()).getData()))
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3220, experience.getId(), eTypeActivity.getNameVD(Pu3Constants.getListVDKids()));
                            }
                            return;

                        case VD59:
                            if (pu3.isBeginPays() && pu3.isCategory(pu3.getListCodeIndividual())) {
                                // Only when isBeginPays holds and the category is in
                                // getListCodeIndividual. temp1 is the crossing of the record
                                // months with getPayIsLess and temp2 removes the record's not-full
                                // months from it; ERR_3125 lists the months left in temp2.
                                Set<Integer> temp1 = TreeSetBuilder.getCrossing(experience.getMonths(), pu3.getMoney().getPayIsLess());
                                Set<Integer> temp2 = TreeSetBuilder.getDifference(temp1, experience.getNotFullMonths());
                                if (!temp1.isEmpty() && !temp2.isEmpty())
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3125, experience.getId(), experience.getNameVD(), Error.getNameMonths(temp2));
                            }
                            return;
                        case VD63:
                            if (pu3.isBeginPays() && pu3.isCategory(1, 7)) {
                                // Same pattern as VD59, but for categories 1 and 7 and with the
                                // record months taken through crossMonths against both
                                // getPayIsLess and getPaysNotZero.
                                Set<Integer> temp1 = experience.crossMonths(pu3.getMoney().getPayIsLess(), pu3.getMoney().getPaysNotZero());
                                Set<Integer> temp2 = TreeSetBuilder.getDifference(temp1, experience.getNotFullMonths());
                                if (!temp1.isEmpty() && !temp2.isEmpty())
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3125, experience.getId(), experience.getNameVD(), Error.getNameMonths(temp2));
                            }
                            return;
                        case VD84:
                            // VD84 must start and end in the same month number; a missing start
                            // date also gets ERR_3122.
                            LocalDate startDate = StringDpuUtils.getLocalDateOrNull(experience.getStartDate());
                            if (startDate == null || startDate.getMonthValue() != endDate.getMonthValue()) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3122, experience.getId(), experience.getNameVD());
                            }
                            return;

                        case VD85:
                            // temp1 is the crossing of months with nonzero pays and months with
                            // social-only tariff, minus the months of VD85 and VD84 records and
                            // bad-tariff months. Months left get ERR_3097 unless the category is
                            // among VD49's, in which case nothing is reported; only when nothing
                            // is left does the pay-is-less check run as for VD59.
                            Set<Integer> temp1 = new TreeSetBuilder()
                                    .crossing(pu3.getMoney().getPaysNotZero(), pu3.getMonthsTariffOnlySocial())
                                    .remove(pu3.getMonthsVD(eTypeActivity.VD85, eTypeActivity.VD84), pu3.getMonthsBadTariff())
                                    .getData();
                            if (!temp1.isEmpty()) {
                                if (pu3.isNotCategory(eTypeActivity.VD49.getCategoryCodes()))
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3097, experience.getId(), experience.getNameVD(), Error.getNameMonths(temp1));
                            } else {
                                temp1 = experience.crossMonths(pu3.getMoney().getPayIsLess());
                                Set<Integer> temp2 = TreeSetBuilder.getDifference(temp1, experience.getNotFullMonths());
                                if (!temp1.isEmpty() && !temp2.isEmpty())
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3125, experience.getId(), experience.getNameVD(), Error.getNameMonths(temp2));
                            }
                            return;
                        case VD86:
                            // Outside categories 3 and 11, VD86 may not end after the document's
                            // last day of year; the message gives the name of pu3.getCode() and
                            // that date.
                            if (!pu3.isCategory(3, 11) && endDate.isAfter(pu3.getLastDayOfYear())) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3117, experience.getId(), pu3.getCode().getName(), experience.getNameVD(), "не позднее " + DateUtils.getStringFromDate(pu3.getLastDayOfYear()));
                            }
                            return;
                    }
            }
        } catch (Exception e) {
            log.error("ExperienceControls.checkEndDate >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Checks the OKPD field with checkMain, passing digits as the allowed characters, null and 5
     * as further arguments. On -1 the field is required only for VD03; on 1 a value is allowed
     * only for VD01, VD02 and VD03, so a value on any other code gets REQ_BAD_ENTER.
     */
    public static void checkOKPD(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        String fieldName = Pu3FieldNames.OKPD.getFieldName();
        String nameRequisite = Pu3FieldNames.OKPD.getNameRequisite();
        try {
            switch (ValidateUtils.checkMain("Experience", fieldName, errors, experience.getId(), pu3.getId(), nameRequisite, experience.getOkpd(),
                    "0123456789", null, 5)) {
                case -1:
                    if( experience.isCode(eTypeActivity.VD03) )
                        pu3.putError(errors, "Experience", fieldName, REQ_NOT_ENTER, nameRequisite);
                    break;
                case 1:
                    if (!experience.isCode(eTypeActivity.VD01, eTypeActivity.VD02, eTypeActivity.VD03))
                        pu3.putError(errors, "Experience", fieldName, REQ_BAD_ENTER, nameRequisite);
            }
        } catch (Exception e) {
            log.error("ExperienceControls.checkOKPD >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Checks the activity code (VIDD) and then rules tying it to the document's month data. The
     * first chain reports an empty code, an erroneous code, or a valid code missing from the
     * acceptable set; the parts after it run for every record whatever that chain found.
     */
    public static void checkActivityCode(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        String fieldName = Pu3FieldNames.VIDD.getFieldName();
        try {
            if (experience.getActivityCode().isEmpty()) {
                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3067, experience.getId());
            } else if (experience.getActivityCode().isError()) {
                // The message carries the record's indicator value.
                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3090, experience.getId(), experience.getIndicator());
            } else if (pu3.isCategoryValid() && experience.getActivityCode().isValid()) {
                // Checked only when both the category and the code are valid, so an invalid
                // category produces no ERR_3092.
                if (!pu3.getAcceptableVD().contains(experience.getNumberVD()))
                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3092, experience.getId(),
                            pu3.getCategoryCode().toString(), experience.getActivityCode().getValue());
            }

            // Record months are read once and shared by every check below.
            Set<Integer> experienceMonths = experience.getMonths();
            // For individual categories with a VD86 record, tempSet starts as the months not
            // covered by getListVDKids codes, removeAll drops months in the payment-with-aid
            // values and retainAll keeps this record's months, changing that set in place.
            // Example: {1, 2, 3, 4} minus {2} is {1, 3, 4}; kept against record months {3, 4, 5}
            // it is {3, 4}, and ERR_3201 names months 3 and 4.
            if (pu3.isCategory(pu3.getListCodeIndividual()) && pu3.isEnterVD(eTypeActivity.VD86)) {
                Set<Integer> tempSet = pu3.getMonthsWithoutVD(Pu3Constants.getListVDKids());
                tempSet.removeAll(pu3.getMoney().getPaymentWithAidValue());
                tempSet.retainAll(experienceMonths);
                if (!tempSet.isEmpty())
                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3201, experience.getId(), Error.getNameMonths(tempSet));
            }

            // Code-specific rules run only when the document accepts this code; codes without a
            // case get no further checks.
            if (pu3.isAcceptableVDFor(experience.getActivityCode())) {
                Set<Integer> tempSet;
                switch (experience.getActivityCode()) {
                    case VD47:
                        // For PENSION documents of category 5, ERR_3094 is added when the months
                        // with nonzero payment with aid are exactly the VD47 months.
                        if (pu3.getTypeDoc() == PackageSubtype.PENSION && pu3.isCategory(5)
                                && pu3.getMoney().getPaymentWithAidNotZero().equals(pu3.getMonthsVD(eTypeActivity.VD47))) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3094, experience.getId(), pu3.getCategoryCode().getName(), eTypeActivity.VD47.getValue());
                        }
                        break;
                    case VD52:
                        // For PENSION documents of category 4, ERR_3094 is added when the
                        // getDifference of nonzero payment months minus VD52 months is not empty.
                        if (pu3.getTypeDoc() == PackageSubtype.PENSION && pu3.isCategory(4)
                                && !TreeSetBuilder.getDifference(pu3.getMoney().getPayment().getNotZero(), pu3.getMonthsVD(eTypeActivity.VD52)).isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3094, experience.getId(), pu3.getCategoryCode().getName(), eTypeActivity.VD52.getValue());
                        }
                        break;
                    case VD62:
                    case VD77:
                        // Category 9 may not carry VD62 or VD77 while isPaymentEmpty is true.
                        if (pu3.isCategory(9) && pu3.getMoney().isPaymentEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3103, experience.getId(), pu3.getCategoryCode().getName(), experience.getNameVD());
                        }
                        break;
                    case VD60:
                        // The chain adds at most one of four errors per VD60 record, in this
                        // priority: a document that is not PENSION; categories 1, 2, 3 and 7 with
                        // VD52 entered, no payment with aid and pays begun; record months present
                        // in the money months but none with nonzero payment with aid; a getCountVD
                        // above 1.
                        if (pu3.getTypeDoc() != PackageSubtype.PENSION) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3099, experience.getId());
                        } else if (pu3.isCategory(1, 2, 3, 7) && pu3.isEnterVD(eTypeActivity.VD52) && pu3.getMoney().isPaymentWithAidAllEmpty() && pu3.isBeginPays()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3100, experience.getId(), experience.getNameVD());
                        } else if (!TreeSetBuilder.getCrossing(experienceMonths, pu3.getMoney().getMonths()).isEmpty()
                                && TreeSetBuilder.getCrossing(experienceMonths, pu3.getMoney().getPaymentWithAidAllNotZero()).isEmpty()) {
                            //отсутствуют в ежемесячной выплате
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3101, experience.getId(), experience.getNameVD());
                        } else if (pu3.getCountVD(eTypeActivity.VD60) > 1) {
                            // в одном пакете несколько записей по виду В60
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3144, experience.getId(), experience.getNameVD());
                        }
                        break;

                    case VD84:
                        // Once pays have begun, ERR_3106 lists the record months that fall in
                        // getPaysZero.
                        if (pu3.isBeginPays()) {
                            Set<Integer> tempSet2 = TreeSetBuilder.getCrossing(experienceMonths, pu3.getMoney().getPaysZero());
                            if (!tempSet2.isEmpty()) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3106, experience.getId(), experience.getNameVD(), " за " + Error.getNameMonths(tempSet2));
                            }
                        }
                        break;
                    case VD59:
                        // tempSet is the crossing of months with nonzero payment with aid and
                        // getOthersPercent. The pays check below runs when the record has no month
                        // outside tempSet and no tempSet month outside VD59 lies in the record,
                        // when the year is before 2015, or when no tempSet month lies outside
                        // VD59; otherwise ERR_3097 lists the tempSet months outside VD59.
                        tempSet = TreeSetBuilder.getCrossing(pu3.getMoney().getPaymentWithAidNotZero(), pu3.getOthersPercent());
                        if ((TreeSetBuilder.getDifference(experienceMonths, tempSet).isEmpty()
                                && TreeSetBuilder.getCrossing(TreeSetBuilder.getDifference(tempSet, pu3.getMonthsVD(eTypeActivity.VD59)), experienceMonths).isEmpty())
                                || pu3.getYear() < 2015
                                || TreeSetBuilder.getDifference(tempSet, pu3.getMonthsVD(eTypeActivity.VD59)).isEmpty()) {
                            // tempSet is reused for the record months with nonzero pays; ERR_3098
                            // fires when there are none, the category applies to VD59 and pays
                            // have begun.
                            tempSet = TreeSetBuilder.getCrossing(experienceMonths, pu3.getMoney().getPaysNotZero());
                            if (pu3.isCategoryForVD(experience.getActivityCode()) && tempSet.isEmpty() && pu3.isBeginPays()) {
                                // Для всех месяцев В59 отсутствует сведения о выплатах
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3098, experience.getId(), experience.getNameVD(), Error.getNameMonths(experienceMonths));
                            }
                        } else {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3097, experience.getId(), experience.getNameVD(), Error.getNameMonths(TreeSetBuilder.getDifference(tempSet, pu3.getMonthsVD(eTypeActivity.VD59))));
                        }
                        return;

                    case VD63:
                        // Record months missing from the money months give ERR_3097 unless the
                        // category is 3, 7 or 11; the same getDifference is computed again for the
                        // message.
                        tempSet = TreeSetBuilder.getDifference(experienceMonths, pu3.getMoney().getMonths());
                        if (!tempSet.isEmpty()) {
                            //Месяц не содержится в Ежемесячных выплатах
                            if (pu3.isNotCategory(3, 7, 11)) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3097, experience.getId(), experience.getNameVD(), Error.getNameMonths(TreeSetBuilder.getDifference(experienceMonths, pu3.getMoney().getMonths())));
                            }
                        }
                        // Day-level test: when the record's days in its year cross the days with
                        // social-only tariff in any month, ERR_3112 is added with the "не "
                        // fragment.
                        Days tempDays = DaysUtils.getCrossing(experience.getDaysByExperienceYear(), pu3.getPaymentsDays().getDaysTariffOnlySocial());
                        if (!tempDays.getMonths().isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3112, experience.getId(), experience.getNameVD(), "не ");
                        }

                        // Further rules depend on the document code: for K03 at most one of three
                        // errors is added in order; for K07 the record must share a month with
                        // VD41 or VD50 records. Other codes add nothing here.
                        switch (pu3.getCode()) {
                            case K03:
                                // getStartYear is compared with an int literal, so it is compared
                                // by value; a VD63 starting in 2014 conflicts with an entered VD85
                                // for K03.
                                if (pu3.isEnterVD(eTypeActivity.VD85) && experience.getStartYear() == 2014) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3113, experience.getId());
                                } else if (pu3.isSumPaysZero()) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3106, experience.getId(), experience.getNameVD(), "для кода ЗЛ 03");
                                } else if (experience.getDaysByExperienceYear().isNotIncludeOf(pu3.getListDaysVD(eTypeActivity.VD49).getDays(experience.getYear()))) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3241, experience.getId(), experience.getNameVD(), eTypeActivity.getNameVD(eTypeActivity.VD49));
                                }
                                break;
                            case K07:
                                if (TreeSetBuilder.getCrossing(experienceMonths, pu3.getMonthsVD(eTypeActivity.VD41, eTypeActivity.VD50)).isEmpty()) {
                                    //Месяц В63 не содержится в ВД «{4}/{5}»
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3241, experience.getId(), experience.getNameVD(), eTypeActivity.getNameVDor(eTypeActivity.VD41, eTypeActivity.VD50));
                                }
                                break;
                        }
                        return;

                    case VD86:
                        // For categories among VD49's, when the entered-code set has one element
                        // VD86 is rejected only if payment data exist; with more entered codes it
                        // is rejected outright, and the message suffix tells which case applied.
                        if (pu3.isCategory(eTypeActivity.VD49.getCategoryCodes())) {
                            if (pu3.getEnterVD().size() == 1) {
                                if (!pu3.getMoney().isPaymentEmpty()) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3105, experience.getId(), experience.getNameVD(), pu3.getCategoryCode().getName(), " при наличии сведений о начислениях");
                                }
                            } else {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3105, experience.getId(), experience.getNameVD(), pu3.getCategoryCode().getName(), " при наличии других видов деятельности");
                            }
                        }
                        break;

                    case VD50:
                        // For categories in getListCodePosobWithKids, VD50 must end before
                        // Constants.POSOB_DETI_DATE; an end on that date already fails because the
                        // test is !isBefore.
                        if (Pu3Constants.getListCodePosobWithKids().contains(pu3.getCategoryNumber()) && !experience.getEndLocalDate().isBefore(Constants.POSOB_DETI_DATE)) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3095, experience.getId(), experience.getNameVD(), "(для кода категории " + eCategoryCode.getNameCategory(Pu3Constants.getListCodePosobWithKids()) + "), до " + DateUtils.getStringFromDate(Constants.POSOB_DETI_DATE));
                        }
                        break;

                    case VD51: //В51 только с 2003 года
                        // For category 6 from 2003 on, isIncludeAll must hold for the joined
                        // nonzero soc1 and soc2 months over the record months, else ERR_3096.
                        if (pu3.isCategory(6) && pu3.isEnterVD(eTypeActivity.VD51) && pu3.getYear() >= 2003) {
                            if (!TreeSetBuilder.isIncludeAll(TreeSetBuilder.getConcat(pu3.getMoney().getSoc1().getNotZero(), pu3.getMoney().getSoc2().getNotZero()), experienceMonths)) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3096, experience.getId(), "пособий", eTypeActivity.VD51.getValue());
                            }
                        }
                        break;

                    case VD83:
                        // When isBeginVD(VD63) holds, the record months must all be in nonzero
                        // soc1 months; otherwise at most one of three errors is added: record
                        // months without nonzero soc1, record months with nonzero pays, or record
                        // months in the crossing of zero payment, zero pays and zero accrues.
                        if (pu3.isBeginVD(eTypeActivity.VD63)) {
                            if (!TreeSetBuilder.isIncludeAll(pu3.getMoney().getSoc1().getNotZero(), experienceMonths))
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3111, experience.getId(), experience.getNameVD(), "пособий по временной нетрудоспособности", "больше нуля");
                        } else if (!TreeSetBuilder.getDifference(experienceMonths, pu3.getMoney().getSoc1().getNotZero()).isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3095, experience.getId(), experience.getNameVD(), "только при наличии «пособий по временной нетрудоспособности» за этот период");
                        } else if (!TreeSetBuilder.getCrossing(experienceMonths, pu3.getMoney().getPaysNotZero()).isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3111, experience.getId(), experience.getNameVD(), "уплаченных страховых взносов", "равна нулю");
                        } else if (!TreeSetBuilder.getCrossing(experienceMonths, pu3.getMoney().getPaymentZero(), pu3.getMoney().getPaysZero(), pu3.getMoney().getAccruesZero()).isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3095, experience.getId(), experience.getNameVD(), "только при наличии выплат больше нуля");
                        }
                        // Independently of that chain, when VD89 is acceptable and entered, record
                        // months found neither in VD89 records nor in nonzero soc1 months are
                        // listed in ERR_3228.
                        if (pu3.isAcceptableVDFor(eTypeActivity.VD89)) {
                            if (pu3.isEnterVD(eTypeActivity.VD89)) {
                                tempSet = TreeSetBuilder.getDifference(experienceMonths, pu3.getMonthsVD(eTypeActivity.VD89), pu3.getMoney().getSoc1().getNotZero());
                                if (!tempSet.isEmpty()) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3228, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.MINZP.getNameRequisite(), "больше нуля");
                                }
                            }
                        }
                        break;

                    case VD87:
                        // For category K10, VD87 may not end after Constants.INACTION_DATE; an end
                        // on that date itself passes.
                        if (eCategoryCode.K10.getNumber().equals(pu3.getCategoryNumber()) && experience.getEndLocalDate().isAfter(Constants.INACTION_DATE)) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3095, experience.getId(), experience.getNameVD(), "(для кода категории " + eCategoryCode.getNameCategory(eCategoryCode.K10.getNumber()) + "), до " + DateUtils.getStringFromDate(Constants.INACTION_DATE));
                        }
                        break;

                    case VD88:
                        // VD88, VD90, VD93, VD95 and VD97 share one pattern: months fully covered
                        // by records of this code (getFullMonthsVD) may not have the named amount
                        // above zero, reported as ERR_3229. VD89, VD92, VD94 and VD96 use the
                        // opposite test and list record months without a nonzero amount as
                        // ERR_3228.
                        tempSet = TreeSetBuilder.getCrossing(pu3.getFullMonthsVD(experience.getActivityCode()), pu3.getMoney().getSoc1().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3229, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.MINZP.getNameRequisite(), "более нуля");
                        }
                        break;

                    case VD89:
                        // VD89 also excuses months covered by VD83 records.
                        tempSet = TreeSetBuilder.getDifference(experienceMonths, pu3.getMonthsVD(eTypeActivity.VD83), pu3.getMoney().getSoc1().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3228, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.MINZP.getNameRequisite(), "равно нулю");
                        }
                        break;

                    case VD90:
                        tempSet = TreeSetBuilder.getCrossing(pu3.getFullMonthsVD(experience.getActivityCode()), pu3.getMoney().getSoc1().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3229, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.MINZP.getNameRequisite(), "больше нуля и наоборот");
                        }
                        break;

                    case VD91:
                        // The start and end strings are compared as text; a multi-day record gets
                        // ERR_3231 and skips the soc3 check, which runs only for a single-day
                        // record.
                        if (!experience.getStartDate().equals(experience.getEndDate())) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3231, experience.getId(), experience.getNameVD());
                        }
                        tempSet = TreeSetBuilder.getDifference(experienceMonths, pu3.getMoney().getSoc3().getNotZero());
                        if (!tempSet.isEmpty() && experience.getStartDate().equals(experience.getEndDate())) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3228, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.SOC3.getNameRequisite(), "равно нулю");
                        }
                        break;

                    case VD92:
                        tempSet = TreeSetBuilder.getDifference(experienceMonths, pu3.getMoney().getSoc2().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3228, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.SOC2.getNameRequisite(), "равно нулю");
                        }
                        break;

                    case VD93:
                        tempSet = TreeSetBuilder.getCrossing(pu3.getFullMonthsVD(experience.getActivityCode()), pu3.getMoney().getSoc2().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3229, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.SOC1.getNameRequisite(), "более нуля");
                        }
                        break;

                    case VD94:
                        tempSet = TreeSetBuilder.getDifference(experienceMonths, pu3.getMoney().getPayment4().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3228, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.VIP4.getNameRequisite(), "равно нулю");
                        }
                        break;

                    case VD95:
                        tempSet = TreeSetBuilder.getCrossing(pu3.getFullMonthsVD(experience.getActivityCode()), pu3.getMoney().getPayment4().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3229, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.VIP4.getNameRequisite(), "более нуля");
                        }
                        break;

                    case VD96:
                        tempSet = TreeSetBuilder.getDifference(experienceMonths, pu3.getMoney().getPayment3().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3228, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.VIP3.getNameRequisite(), "равно нулю");
                        }
                        break;

                    case VD97:
                        tempSet = TreeSetBuilder.getCrossing(pu3.getFullMonthsVD(experience.getActivityCode()), pu3.getMoney().getPayment3().getNotZero());
                        if (!tempSet.isEmpty()) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3229, experience.getId(), experience.getNameVD(), Error.getNameMonths(tempSet), Pu3FieldNames.VIP3.getNameRequisite(), "более нуля");
                        }
                        break;

                    default:
                }
            }
        } catch (Exception e) {
            // Only the message is logged; errors already added remain.
            log.error("ExperienceControls.checkActivityCode >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Checks the first additional requisite (DOP1), up to 4 digits by the checkMain arguments.
     * Nothing is checked while the document is not valid. A filled value is first tested per
     * activity code against d, the day count from getBetweenDays, and then per indicator type; an
     * early return skips the type-based part.
     */
    public static void checkIndicator(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        try {
            if( !pu3.isValid())
                return;
            final String fieldName = Pu3FieldNames.DOP1.getFieldName();
            final String nameRequisite = Pu3FieldNames.DOP1.getNameRequisite();

            switch (ValidateUtils.checkMain("Experience", fieldName, errors, experience.getId(), pu3.getId(), nameRequisite,
                    experience.getIndicator(), "0123456789", null, 4)) {
                case -1:
                    // Д1 обязательный дополнительный реквизит для дополнения вида деятельности.
                    if (experience.getIndicatorType().isIndicator())
                        pu3.putError(errors, "Experience", fieldName, REQ_NOT_ENTER, nameRequisite);
                    break;

                case 1:
                    // Корректность указанных данных d1
                    if (!experience.getIndicatorType().isIndicator()) {
                        pu3.putError(errors, "Experience", fieldName, REQ_BAD_ENTER, nameRequisite);
                        return;
                    }

                    final int d = experience.getPeriods().getBetweenDays();
                    // Integer.parseInt throws on a non-numeric value, which ends this check and is
                    // only logged.
                    final int mz = Integer.parseInt(experience.getIndicator());
                    switch (experience.getActivityCode()) {
                        case VD47:
                        case VD52:
                        case VD53:
                            if (pu3.isCategoryForVD(eTypeActivity.VD47, eTypeActivity.VD52, eTypeActivity.VD53)) {
                                // For VD47, VD52 and VD53 with an applicable category, mz may not
                                // exceed d; example: d 30 and mz 31 fail with "не более 30".
                                if (mz > d) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3132, experience.getId(), experience.getNameVD(),
                                            experience.getIndicatorType().getDescription(),
                                            "не более " + d);
                                    return;
                                }
                                // A zero indicator is rejected when record months have nonzero
                                // accrues, except for categories 4 and 5; a nonzero one is
                                // rejected when crossMonths of zero payment and nonzero soc1 gives
                                // exactly the record months.
                                if (experience.getIndicator().equals("0")) {
                                    //нулевое значение $(д1)$ при наличии начислений – ошибка
                                    if (pu3.isNotCategory(4, 5)) {
                                        if (!experience.crossMonths(pu3.getMoney().getAccruesNotZero()).isEmpty()) {
                                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3133, experience.getId(), experience.getNameVD(),
                                                    "при наличии выплат", experience.getIndicatorType().getDescription(), "больше нуля");
                                            return;
                                        }
                                    }
                                } else {
                                    if (experience.crossMonths(pu3.getMoney().getPayment().getZero(),
                                            pu3.getMoney().getSoc1().getNotZero()).equals(experience.getMonths())) {
                                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3133, experience.getId(), experience.getNameVD(),
                                                "при отсутствии выплат", experience.getIndicatorType().getDescription(), "равно нулю");
                                        return;
                                    }
                                }
                            }
                            break;
                        case VD16:
                            // Ranges: VD16 needs mz below 50; VD17 needs 25 to 119, so 24 and 120
                            // both fail; VD18 needs at least 60; VD78 to VD82 need 1 to 15.
                            if (mz >= 50)
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3132, experience.getId(), experience.getNameVD(),
                                        experience.getIndicatorType().getDescription(), "меньше 50");
                            break;
                        case VD17:
                            if (mz < 25 || mz >= 120)
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3132, experience.getId(), experience.getNameVD(),
                                        experience.getIndicatorType().getDescription(), "не менее 25 и больше 120");
                            break;
                        case VD18:
                            if (mz < 60)
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3132, experience.getId(), experience.getNameVD(),
                                        experience.getIndicatorType().getDescription(), "не менее 60");
                            break;

                        case VD41:
                            // VD41 is limited by d like VD47; a VD41 starting before
                            // Constants.APPARAT_POKAZ_DATE gets ERR_3134 whenever its indicator is
                            // filled.
                            if (mz > d) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3132, experience.getId(), experience.getNameVD(),
                                        experience.getIndicatorType().getDescription(),
                                        "не более " + d);
                                return;
                            }

                            if (StringDpuUtils.getLocalDateOrNull(experience.getStartDate()).isBefore(Constants.APPARAT_POKAZ_DATE)) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3134, experience.getId(), experience.getNameVD(),
                                        experience.getIndicatorType().getDescription());
                                return;
                            }
                            break;

                        case VD78:
                        case VD79:
                        case VD80:
                        case VD81:
                        case VD82:
                            if (mz < 1 || mz > 15)
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3132, experience.getId(), experience.getNameVD(),
                                        experience.getIndicatorType().getDescription(), "не менее 1 и больше 15");
                            break;
                    }

                    // Second stage by indicator type; types other than FREEDAYS and DAYS have no
                    // rule here, and an empty period set ends the check for both.
                    switch (experience.getIndicatorType()) {
                        case FREEDAYS:
                            if (experience.getPeriods().isEmpty()) {
                                return;
                            }

                            // mz above d gives ERR_3136 with both numbers, and the checks go on.
                            if (d < mz) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3136, experience.getId(), String.valueOf(mz), String.valueOf(d));
                            }
                            if (!pu3.getMoney().getMonths().isEmpty()) {
                                // all is true when the record months outside VD62 share a month
                                // with getMonthsVD(); ERR_3137 needs a non-CANCEL document, all
                                // false, mz not above 0 and no VD62 record, and only when money
                                // months exist.
                                final boolean all = !TreeSetBuilder.getCrossing(experience.removeMonths(pu3.getMonthsVD(eTypeActivity.VD62)), pu3.getMonthsVD()).isEmpty();
                                if (!PackageSubtype.CANCEL.equals(pu3.getTypeDoc()) && !all && mz <= 0 && !pu3.isEnterVD(eTypeActivity.VD62)) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3137, experience.getId());
                                }
                            }

                            if (mz == 0) {
                                // With zero free days, monthSet starts from Constants.FULL_MONTHS,
                                // drops months with nonzero payment with aid, keeps the record
                                // months and drops VD62 months, in that builder order.
                                final Set<Integer> monthSet = new TreeSetBuilder(Constants.FULL_MONTHS)
                                        .remove(pu3.getMoney().getPaymentWithAidAllNotZero())
                                        .crossing(experience.getMonths())
                                        .remove(pu3.getMonthsVD(eTypeActivity.VD62))
                                        .getData();
                                final Set<Integer> notFull = experience.getNotFullMonths();
                                final Set<Integer> months17 = new TreeSetBuilder().addRange(1, 7).getData();
                                // VD41 starting in 2006 has its own rule: with VD62 entered it
                                // fails when monthSet has a month outside months17; without VD62
                                // it fails when a record month outside months17 has zero payment
                                // and zero soc1 and is not a not-full month.
                                if (experience.isCode(eTypeActivity.VD41) && experience.getStartYear() == 2006) {
                                    if (pu3.isEnterVD(eTypeActivity.VD62)) { //d1=0 во всех полных месяцев 1-7, если есть В62
                                        if (!TreeSetBuilder.getDifference(monthSet, months17).isEmpty()) {
                                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3138, experience.getId(), experience.getNameVD());
                                        }
                                    } else if (new TreeSetBuilder().add(experience.removeMonths(months17))
                                            .crossing(pu3.getMoney().getPayment().getZero(), pu3.getMoney().getSoc1().getZero())
                                            .remove(notFull).isNotEmpty()) { //во всех полных месяцах кроме 1-7 должны быть выплаты или соц выплаты
                                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3138, experience.getId(), experience.getNameVD());
                                    }
                                } else if (!monthSet.isEmpty() && (notFull.isEmpty() || TreeSetBuilder.getCrossing(monthSet, notFull).isEmpty())) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3138, experience.getId(), experience.getNameVD());
                                }
                                return;
                            }
                            break;
                        case DAYS:
                            if (experience.getPeriods().isEmpty()) {
                                return;
                            }

                            // A zero indicator is rejected when the record shares no month with
                            // VD62 records and the code is not VD52; otherwise mz above d is
                            // rejected unless the code is VD43.
                            if (mz == 0
                                    && experience.crossMonths(pu3.getMonthsVD(eTypeActivity.VD62)).isEmpty()
                                    && experience.isNotCode(eTypeActivity.VD52)) {
                                pu3.putErrorEx(errors, "Experience", fieldName, REQ_BAD_VALUE, experience.getId(), nameRequisite);
                                return;
                            } else if (d < mz && experience.isNotCode(eTypeActivity.VD43)) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3139, experience.getId(), String.valueOf(mz), String.valueOf(d));
                                return;
                            }
                            break;
                    }
            }
        } catch (Exception e) {
            log.error("ExperienceControls.checkIndicator >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Checks the second additional requisite (DOP2); checkMain receives 2 as its last argument for
     * the HOURS indicator type and 1 for others. The field is required and allowed only when the
     * type's isDn is true.
     */
    public static void checkDN(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        String fieldName = Pu3FieldNames.DOP2.getFieldName();
        String nameRequisite = Pu3FieldNames.DOP2.getNameRequisite();
        try {
            switch (ValidateUtils.checkMain("Experience", fieldName, errors, experience.getId(), pu3.getId(), nameRequisite,
                    experience.getDn(), "0123456789", null,
                    (experience.getIndicatorType().equals(eIndicators.HOURS)) ? 2 : 1)) {
                case -1:
                    if (experience.getIndicatorType().isDn())
                        pu3.putError(errors, "Experience", fieldName, REQ_NOT_ENTER, nameRequisite);
                    break;
                case 1:
                    if (!experience.getIndicatorType().isDn()) {
                        pu3.putError(errors, "Experience", fieldName, REQ_BAD_ENTER, nameRequisite);
                        break;
                    }
                    // getIntegerDef falls back to 0, which the non-HOURS rule rejects as ERR_3216.
                    Integer dn = StringDpuUtils.getIntegerDef(experience.getDn(), 0);
                    switch (experience.getIndicatorType()) {
                        case HOURS:
                            // HOURS: up to 59 passes, 60 and above get ERR_3218.
                            if (dn > 59)
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3218, experience.getId());
                            break;
                        default:
                            // Other types: 5 and 6 pass, 0 or above 6 get ERR_3216, and 1 to 4 get
                            // ERR_3217; example: 3 gives ERR_3217 and 7 gives ERR_3216.
                            if (dn > 6 || dn == 0)
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3216, experience.getId());
                            else if (dn < 5)
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3217, experience.getId());
                            break;
                    }
            }
        } catch (Exception e) {
            log.error("ExperienceControls.checkDN >>> Exception: " + e.getMessage());
        }
    }

    // проверка на пересечение блоков
    public static void checkCrossing(Set<ValidationResult> errors, PU3 pu3, Experience experience) {
        // Compares the record with each other record of the document; records equal to it by
        // equals are left out, and records with an invalid code are skipped. Each pair is looked
        // at again when the other record is validated, so an overlap can be reported once per
        // record under that record's id.
        final String fieldName = Pu3FieldNames.VIDD.getFieldName();
        try {
            List<Experience> list = pu3.getExperience().stream().filter(exp -> !exp.equals(experience)).collect(Collectors.toList());
            for (Experience current : list) {
                if (current.getActivityCode().isNotValid())
                    continue;

                // Same code: an overlap gives ERR_3142; without overlap, two VD49 records of a
                // VD49 category starting in the same year give ERR_3143.
                if (experience.getActivityCode().equals(current.getActivityCode())) {
                    if (experience.isCrossing(current))
                        pu3.putErrorEx(errors, "Experience", fieldName, ERR_3142, experience.getId(),
                                experience.getNameVD(), current.getNameVD());
                    else
                        switch (experience.getActivityCode()) {
                            case VD49:
                                if (pu3.isCategory(eTypeActivity.VD49.getCategoryCodes()) && experience.getStartYear().equals(current.getStartYear())) {
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3143, experience.getId());
                                }
                                break;
                        }
                } else {
                    if (experience.isCrossing(current)) {
                        // Different codes that overlap: ERR_3142 when the extended code's
                        // isNotCrossing forbids the other code under the document code; otherwise
                        // a VD60 record is matched against the other record's dates by
                        // checkPension.
                        if (experience.getActivityCodeEx().isNotCrossing(pu3.getCode(), current.getActivityCode())) {
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3142, experience.getId(),
                                    experience.getNameVD(), current.getNameVD());
                        } else if (experience.isCode(eTypeActivity.VD60)) {
                            checkPension(errors, pu3, experience, current); // по датам начисления и выплаты пенсии
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("ExperienceControls.checkCrossing >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Checks that a VD60 record lines up with an overlapping record of another code. Records whose
     * code is in getListVDNotAccount(VD60), or for which isBetween is false for both VD60 dates,
     * are ignored. Most tests compare month numbers and days only; the year is used only when both
     * starts are compared.
     */
    public static void checkPension(Set<ValidationResult> errors, PU3 pu3, Experience pension, Experience other) {
        try {
            if(pension.isCode(eTypeActivity.VD60)) {
                String fieldName;

                LocalDate pensionStartDate = StringDpuUtils.getLocalDateOrNull(pension.getStartDate());
                LocalDate pensionEndDate = StringDpuUtils.getLocalDateOrNull(pension.getEndDate());
                LocalDate otherEndDate = StringDpuUtils.getLocalDateOrNull(other.getEndDate());
                LocalDate otherStartDate = StringDpuUtils.getLocalDateOrNull(other.getStartDate());
                // isCrossBegin and isCrossEnd come from the other record's Periods.isBetween for
                // the VD60 start and end dates.
                boolean isCrossBegin = other.getPeriods().isBetween(pensionStartDate);
                boolean isCrossEnd = other.getPeriods().isBetween(pensionEndDate);
                if (!other.isCode(Pu3Constants.getListVDNotAccount(eTypeActivity.VD60)) && (isCrossBegin || isCrossEnd)) {
                    // Same end month: a VD60 start inside the other period must equal the other
                    // start when both fall in the same year and month, or else be day 1; a VD60
                    // end inside the other period must equal the other end.
                    if (pensionEndDate.getMonthValue() == otherEndDate.getMonthValue()) {
                        if (isCrossBegin) {
                            if ((pensionStartDate.getYear() == otherStartDate.getYear()) &&
                                    (pensionStartDate.getMonthValue() == otherStartDate.getMonthValue())) {
                                if (!otherStartDate.equals(pensionStartDate)) {
                                    fieldName = Pu3FieldNames.VIDD.getFieldName();
                                    pu3.putErrorEx(errors, "Experience", fieldName, ERR_3202, pension.getId(),
                                            pension.getNameVD(), DateUtils.getStringFromDate(otherStartDate));
                                }
                            } else if (pensionStartDate.getDayOfMonth() != 1) {
                                fieldName = Pu3FieldNames.VIDD.getFieldName();
                                //Дата начала периода В60 не может приходится на середину месяца
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3203, pension.getId(),
                                        pension.getNameVD());
                            }
                        }
                        if (isCrossEnd && !pensionEndDate.equals(otherEndDate)) {
                            fieldName = Pu3FieldNames.VIDD.getFieldName();
                            //В60 окончание периода по В60 не согласовано с окончанием периода ВД «{2}»
                            pu3.putErrorEx(errors, "Experience", fieldName, ERR_3204, pension.getId(),
                                    pension.getNameVD(), DateUtils.getStringFromDate(otherEndDate));
                        }
                    } else {
                        // Different end months: a VD60 start inside the other period and in a
                        // later month than the other start must be day 1; a VD60 end inside it and
                        // in an earlier month must equal getLastDayOfMonth of itself. Example with
                        // both flags true: other 10 Jan to 31 May, VD60 15 Mar to 20 Apr give
                        // ERR_3203 (day 15, month 3 after 1) and ERR_3205 (month 4 before 5).
                        fieldName = Pu3FieldNames.VIDD.getFieldName();
                        if ((isCrossBegin) && (pensionStartDate.getMonthValue() > otherStartDate.getMonthValue())) {
                            if (pensionStartDate.getDayOfMonth() != 1) {
                                //Дата начала периода В60 не может приходится на середину месяца
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3203, pension.getId(),
                                        pension.getNameVD());
                            }
                        }
                        //Окончание периода по В60, не согласовано с окончанием блока ВД «{2}»
                        if (isCrossEnd && (pensionEndDate.getMonthValue() < otherEndDate.getMonthValue())) {
                            if (!pensionEndDate.equals(DateUtils.getLastDayOfMonth(pensionEndDate))) {
                                pu3.putErrorEx(errors, "Experience", fieldName, ERR_3205, pension.getId(),
                                        pension.getNameVD(), DateUtils.getStringFromDate(DateUtils.getLastDayOfMonth(pensionEndDate)));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged; errors added before the exception remain.
            log.error("ExperienceControls.checkPension >>> Exception: " + e.getMessage());
        }
    }

}
