/*
 * Runs field-level checks over each monthly Payments entry of a PU3 report and records every
 * problem as a ValidationResult in the caller's errors set, through pu3.putError or
 * pu3.putErrorEx. validate walks the payment list in order, hands each entry and its predecessor
 * to validateOne, then passes the entry to MoneyControls.validate. validateOne calls the
 * individual field checks in a fixed sequence. Each check first asks checkMain or checkMoney to
 * classify the raw value, then branches on the returned code using the report's category, year,
 * activity-type (VD) months and days, and the SalaryList reference data. The methods share nothing
 * but the errors set and the objects they read; exceptions are logged inside the checks or in
 * validateOne, so they never reach validate.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.directory.AverageSalary;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.Payments;
import by.telvavan.ssf.flk.models.pack.pu3.SalaryList;
import by.telvavan.ssf.flk.models.pack.pu3.types.Days;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.DaysUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.NonNull;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static by.telvavan.ssf.flk.Error.*;
import static by.telvavan.ssf.flk.constants.Pu3Constants.YEAR_START_PAY;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodeAcceptedZero;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodeEnterPay;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodeEnterPays;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodeEnterSoc;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodeEnterSoc2;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodeEnterSoc3;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodeForReason;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListCodePosobWithKids;
import static by.telvavan.ssf.flk.constants.Pu3Constants.getListVDKids;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.MINZP;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.MONTH;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.PAYP;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.PAYW;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.SOC1;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.SOC2;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.SOC3;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.VIP;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.VIP3;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.VZNP;
import static by.telvavan.ssf.flk.constants.Pu3FieldNames.VZNS;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD47;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD49;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD51;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD52;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD53;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD62;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD63;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD83;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD84;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD85;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD87;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD88;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD89;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD90;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD92;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD93;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD94;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD95;
import static by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity.VD97;
import static by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder.getConcat;
import static by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder.getDifference;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.getIntegerOrZero;
import static by.telvavan.ssf.flk.utils.ValidateUtils.checkMain;
import static by.telvavan.ssf.flk.utils.ValidateUtils.checkMoney;
import static by.telvavan.ssf.flk.utils.ValidateUtils.isNotRange;

/**
 * All members are static and the class holds no instance state; callers invoke validate, or a
 * single check, directly with the errors set to be filled.
 */
public class PaymentsControls {

    /**
     * Used only by the catch blocks, which log just the exception message and not the stack trace;
     * the interrupted check records nothing more for that period.
     */
    private static final Logger log = LoggerFactory.getLogger(PaymentsControls.class);

    /**
     * Управляющая функция
     * @param pu3 Объект а ПУ-3
     * @param salary Данные о среднемесячной заработной плате
     */
    public static void validate(Set<ValidationResult> errors, PU3 pu3,
                                SalaryList salary) {

        // Holds the entry processed in the previous loop iteration so checkMonth can compare
        // consecutive months; it is null for the first entry.
        Payments preview = null; //Предыдущий период

        // Reported once for the whole report, not per period: average-salary checks are enabled
        // but the reference list is empty. Validation still continues, and several later checks
        // test salary.isNotEmpty() and skip their average-salary part.
        if (!salary.isNotEmpty() && pu3.isCheckAverageSalary()) {

            pu3.putError(errors, "pu3", "", ERR_3226);

        }

        //Общие ошибки для категории 58
        List<Payments> payments = pu3.getPayments();

        // For category 58 the presence of payment entries is itself the error. ERR_3258 is
        // recorded once and the method returns before any per-period check or MoneyControls call;
        // an empty list lets this category reach the loop, which then does nothing.
        if (CollectionUtils.isNotEmpty(payments) && pu3.isCategory(58)) {

            pu3.putError(errors, "pu3", "", ERR_3258);

            return;
        }

        // Iterates in list order, so "previous" means the preceding list element, not the previous
        // calendar month. getPayments() must return a list, not null, because the for-each
        // dereferences it.
        for (Payments payment : payments) {

            // validateOne never throws to this loop, because it catches everything itself; one
            // broken entry therefore does not stop the remaining entries from being checked.
            validateOne(errors, pu3, payment, preview, salary);

            //Суммы с начислениями
            MoneyControls.validate(errors, pu3, payment);

            // Assigned after both validators run, so the next entry is compared against this one
            // even when this one produced errors.
            preview = payment;
        }
    }

    /**
     * Управляющая функция для проверки одного отчетного периода
     * @param pu3 Объект а ПУ-3
     * @param payment Данные отчетного периода
     * @param preview Предыдущий отчетны период
     * @param salary Данные о средней з/п
     */
    private static void validateOne(Set<ValidationResult> errors, PU3 pu3,
                                    Payments payment, Payments preview, SalaryList salary) {

        // Each check records its own errors independently of the others. This catch sees only
        // exceptions that a check does not catch itself, such as the NullPointerException thrown
        // by checkSoc2 and checkSoc3 before their try blocks; the checks after the failing one are
        // then skipped for this period.
        try {

            // Passes null when there is no previous entry; checkMonth then compares the month
            // against 0.
            checkMonth(errors, pu3, payment, (preview == null ? null : preview.getMonth()), salary);

            checkMinWageCode(errors, pu3, payment, salary);

            // checkPayments, checkSoc1 and the checks after it return at once for a month that
            // fails isMonthValid, because checkMonth has already reported that month.
            checkPayments(errors, pu3, payment, salary);

            checkSoc1(errors, pu3, payment, salary);
            checkSoc2(errors, pu3, payment);
            checkSoc3(errors, pu3, payment);

            // The accrued-contribution checks (worker, pension, social) come before the
            // paid-contribution checks. The order does not change the results, because each check
            // reads only the entry and the report.
            checkAccruedWorker(errors, pu3, payment);
            checkAccruedPension(errors, pu3, payment);
            checkAccruedSocial(errors, pu3, payment);

            checkPayWorker(errors, pu3, payment);
            checkPayPayer(errors, pu3, payment);

        } catch (Exception e) {

            // Only the message is logged; the period keeps the errors recorded by the checks that
            // finished before the failure.
            log.error("!!! Exception validatePaymentsOne !!! " + e.getMessage());
        }
    }

    /**
     * Проверяет месяц по различным условиям
     */
    public static void checkMonth(Set<ValidationResult> errors, PU3 pu3, Payments payments,
                                  Integer prevMonth, SalaryList salary) {

        // fieldName marks where the error is filed; nameRequisite is the display name inserted
        // into the messages.
        String fieldName = MONTH.getFieldName();
        String nameRequisite = MONTH.getNameRequisite();

        try {

            // checkMain receives the month as text, the allowed characters "0123456789" and the
            // bounds 1 and 2, plus the errors set. The switch below treats -1 as not entered and 1
            // as a value to check further; any other result ends the month check here.
            int result = checkMain("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite, String.valueOf(payments.getMonth()), "0123456789",
                        1, 2);

            switch (result) {

            case -1:
                // A missing month gets only this error; none of the month rules below run.
                pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER, payments.getId(),nameRequisite);

                break;

            // The if/else-if chain below records at most one error: the first branch whose
            // condition holds. The activity-type checks after the chain run independently of it.
            case 1:

                //неправильно указан месяц
                if (!payments.isMonthValid()) {

                    // An invalid month ends the chain, because every later branch relies on a
                    // usable month number.
                    pu3.putErrorEx(errors, "Payments", fieldName, PU3_PAYMENT_WRONG_MONTH,
                            payments.getId());

                    //проверка на повторение месяцев
                } else if (payments.getMonth() == (prevMonth != null ? prevMonth : 0)) {

                    // Reached when the month equals the previous entry's month. With no previous
                    // entry the comparison is against 0. Only adjacent entries are compared, so
                    // the sequence 3, 4, 3 does not raise this error.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3178,
                            payments.getId(), payments.getNameMonth());

                    //проверка на сроки сдачи отчетности
                } else if (pu3.isNotCategory(6) && payments.isMonthAfterCurrentDate(pu3)) {

                    // Category 6 reports are exempt from the future-month rule. For the other
                    // categories, isMonthAfterCurrentDate decides, using the report itself.
                    pu3.putErrorEx(errors, "Payments", fieldName, PU3_PAYMENT_FUTURE_MONTH,
                            payments.getId());

                    //проверка на выплаты
                } else if (payments.getMoney().isEmpty()) {

                    // An entry whose money list is empty gets the no-tag error, which names the
                    // month.
                    pu3.putErrorEx(errors, "Payments", fieldName, PARSE_NO_TAG,
                            payments.getId(), payments.getNameMonth(),"с начислениями");

                    //проверка на нулевые выплаты
                } else if (payments.isMoneyZero() && !getListCodeAcceptedZero().contains(pu3.getCategoryNumber()) &&
                        !pu3.isCategoryForVD(VD87) && pu3.isNotCategory(53)) {

                    // The message lists every category allowed to report zero amounts: the
                    // categories tied to VD87, the getListCodeAcceptedZero list and category 53.
                    // These are the same three exemptions tested in the condition above.
                    Set<Integer> category = pu3.getCategoryForVD(VD87);
                    category.addAll(getListCodeAcceptedZero());
                    category.add(53);

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3181,
                            payments.getId(), payments.getNameMonth(), eCategoryCode.getNameCategory(category));

                    //проверка на страхования и выплаты
                } else if (payments.getPercentSocialSum().compareTo(BigDecimal.ZERO) == 0 && payments.isBegin(2003, 8)
                        && payments.getSoc1OrZero().add(payments.getSoc2OrZero()).compareTo(BigDecimal.ZERO) > 0) {

                    // ERR_3191 needs three things together: a zero result from
                    // getPercentSocialSum, a true isBegin(2003, 8), and a positive soc1 plus soc2,
                    // with nulls counted as zero.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3191,
                            payments.getId(), payments.getNameMonth());

                    //проверка на средемесячную статзарплату
                } else if (pu3.isNotCategory(8, 9) && payments.getAidAll().compareTo(BigDecimal.ZERO) > 0
                        && pu3.isBeginPU6() && salary.isNotEmpty() && pu3.isCheckAverageSalaryByParam()) {

                    // The messages below print the month and year of the reference entry returned
                    // for this month.
                    AverageSalary averageSalary = salary.getAverageSalary(payments.getMonth());

                    //Проверка на наличие данных о средней з/п
                    if (averageSalary.getAverageSalary() == null) {

                        // A missing average is reported here, and the multiplicity test below then
                        // skips itself because it also requires a non-null average.
                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3183,
                                payments.getId(), getNameMonths(averageSalary.getMonth()), String.valueOf(averageSalary.getYear()));
                    }

                    //Кратность пособия средней зарплате
                    if (averageSalary.getMultiplicity() > 1 && averageSalary.getAverageSalary() != null &&
                            payments.getAidAll().compareTo(averageSalary.getAverageSalaryMultiply()) > 0) {

                        // Fires only when the multiplicity exceeds 1 and the total aid is strictly
                        // above getAverageSalaryMultiply(); an amount exactly equal to that limit
                        // passes.
                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3184,
                                payments.getId(), "Сумма пособий", payments.getNameMonth(),
                                String.valueOf(averageSalary.getMultiplicity()),
                                getNameMonths(averageSalary.getMonth()), String.valueOf(averageSalary.getYear()));

                    }
                }

                //Проверка на корректность информации, согласно видам деятельностей
                if (!pu3.getMonthsVD().isEmpty()) {

                    // M holds the months from getPaymentWithAidValue. The K04 and K05 branches
                    // flag the current month when it is still in M after that category's
                    // activity-type months are removed.
                    Set<Integer> M = pu3.getMoney().getPaymentWithAidValue();

                    // Only K04, K05, K06 and K30 have rules here; every other category code passes
                    // this switch without error.
                    switch (pu3.getCategoryCode().getCode()) {

                        case K04:

                            // For K04 the permitted months come from VD52 alone; a month with paid
                            // aid outside VD52 gets ERR_3169 with an empty suffix.
                            if (payments.isMonth(getDifference(M, pu3.getMonthsVD(VD52)))) {
                                pu3.putErrorEx(errors, "Payments", fieldName, ERR_3169,
                                        payments.getId(), payments.getNameMonth(), "");
                            }

                            break;

                        case K05: // категория 05, месяц с выплатами вне периодов 47-го и 53-го видов деятельности

                            if (payments.isMonth(getDifference(M, pu3.getMonthsVD(VD47), pu3.getMonthsVD(VD53)))) {
                                pu3.putErrorEx(errors, "Payments", fieldName, ERR_3169,
                                        payments.getId(), payments.getNameMonth(), "");
                            }

                            break;

                        case K06: //проверка на нулевое значение в периоде сдачи отчетности с категорией 06, выплаты = 0

                            // A zero-money month is flagged only when the report has required
                            // activity types and the month lies outside the VD62 months.
                            if (payments.isMoneyZero() && !pu3.getRequiredVD().isEmpty() &&
                                    payments.isNotMonth(pu3.getMonthsVD(VD62))) {

                                pu3.putErrorEx(errors, "Payments", fieldName, ERR_3177,
                                        payments.getId(), payments.getNameMonth(), eTypeActivity.getNameVD(VD62));
                            }

                            break;

                        case K30: //проверка первого месяца года начала периода 63 вида для категории 30

                            // Only January can be flagged, and only when the report year equals
                            // the year in which the VD63 period for this report's year and quarter
                            // begins.
                            if (payments.getMonth().equals(1) && pu3.getYear().equals(VD63.getPeriods()
                                    .getPeriod(pu3.getYear(), pu3.getQuarter()).getBegin().getYear())) {

                                pu3.putErrorEx(errors, "Payments", fieldName, ERR_3170,
                                        payments.getId(), pu3.getCode().getName(), payments.getNameMonth(),
                                        pu3.getYearString());
                            }

                            break;

                        default:

                            break;
                    }

                //проверки на категории, где должны заполняться выплаты
                } else if (pu3.isCategory(getListCodeEnterPay()) && payments.isMonth(pu3.getMoney().getPaysNotZero())) {

                    // Used only when the report has no activity-type months at all. Categories in
                    // getListCodeEnterPay then get ERR_3169 for any month listed in
                    // getPaysNotZero.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3169,
                            payments.getId(), payments.getNameMonth(), "");
                }

                break;

            default:
                break;

            }

        } catch (Exception e) {

            // The month check keeps any errors recorded before the exception; the other checks in
            // validateOne still run.
            log.error("PaymentsControls.checkMonth >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверяет коды минимальной зарплаты по различным условиям
     */
    public static void checkMinWageCode(Set<ValidationResult> errors, PU3 pu3, Payments payments, SalaryList salary) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            // A month that fails isMonthValid was already reported by checkMonth, so its
            // minimum-wage code is not examined.
            return;
        }

        String fieldName = MINZP.getFieldName();
        String nameRequisite =  MINZP.getNameRequisite();

        try {

            // The bounds 2 and 2 ask checkMain for a two-digit value. The string cases below match
            // two-character forms such as "04", so a one-character code would match none of them.
            int result = checkMain("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite, payments.getMinzp(), "0123456789",
                        2, 2);

            switch (result) {

            case -1:

                // When no code is entered, categories that must give a reason are checked against
                // the month's minimum wage. This applies only to reports for which isBeginQuarter
                // holds, and only when reference data exists.
                if (pu3.isCategory(getListCodeForReason()) && pu3.isBeginQuarter() && salary.isNotEmpty()) {

                    AverageSalary minimalSalary = salary.getMinimalSalary(payments.getMonth());

                    if (minimalSalary.getMinimalSalary() == null) {

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3183,
                                payments.getId(), getNameMonths(minimalSalary.getMonth()),
                                String.valueOf(minimalSalary.getYear()));
                    }

                    // ERR_3185 means total pay including aid is below the minimum and no code
                    // explains it. Example: 400.00 against a minimum of 554.00 is reported, while
                    // exactly 554.00 passes.
                    if (minimalSalary.getMinimalSalary() != null && payments.getPaymentWithAidAll()
                            .compareTo(minimalSalary.getMinimalSalary()) < 0) {

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3185,
                                payments.getId(), String.valueOf(payments.getPaymentWithAidAll()),
                                String.valueOf(minimalSalary.getMinimalSalary()), payments.getNameMonth(),
                                nameRequisite);
                    }
                }

                break;

            case 1:

                // An out-of-range month skips everything below, including the code-specific
                // switch.
                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат

                    return;
                }

                //информация о мз действительна только начинили с 2019 года
                if (pu3.isYearBefore(2019)) {

                    // This chain records at most one of the year, category, range or minimum-wage
                    // errors. The code switch after it runs regardless of which of these fired.
                    pu3.putErrorEx(errors, "Payments", fieldName, REQ_BAD_BEGIN,
                            payments.getId(), nameRequisite, "2019");

                    //код заполняется только для этих категорий
                } else if (pu3.isNotCategory(getListCodeForReason())) {

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3187,
                            payments.getId(), nameRequisite, eCategoryCode.getNameCategory(getListCodeForReason()));

                    //код не соответствует диапазону 1-25
                } else if (isNotRange(getIntegerOrZero(payments.getMinzp()), 1, 25)) {

                    // getIntegerOrZero turns the code into a number. "07" becomes 7 and passes,
                    // while "26" and "00" fall outside 1 to 25 and are reported.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3188,
                            payments.getId(), "01-25");

                } else if (salary.isNotEmpty()) {

                    //Получаем минимальную зарплату
                    AverageSalary minimalSalary = salary.getMinimalSalary(payments.getMonth());

                    // A null reference entry skips the comparison without any error; a present
                    // entry with a null minimum gets ERR_3183 instead.
                    if (minimalSalary != null) {

                        BigDecimal minSal = minimalSalary.getMinimalSalary();

                        if (minSal == null) {

                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3183,
                                    payments.getId(), getNameMonths(minimalSalary.getMonth()),
                                    String.valueOf(minimalSalary.getYear()));

                            //Проверяем сумму относительно минимальной зарплаты
                        } else if (payments.getPaymentWithAidAll().compareTo(minSal) >= 0) {

                            // ERR_3186 means a code is given although total pay including aid
                            // already reaches the minimum. compareTo >= 0 means an amount equal to
                            // the minimum is reported as well.
                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3186,
                                    payments.getId(), String.valueOf(payments.getPaymentWithAidAll()),
                                    String.valueOf(minSal), payments.getNameMonth(), nameRequisite);
                        }
                    }
                }

                //Определение действительности кода МЗ, ошибки
                switch (payments.getMinzp()) {

                // Codes without a case, and "15", get no further check here.
                case "15":

                    break;

                case "13":

                    // Code "13" is checked only for categories in getListCodePosobWithKids. The
                    // month must lie in a child-related activity type from getListVDKids, and the
                    // message names the types valid for this category.
                    if (pu3.isCategory(getListCodePosobWithKids()) && payments.isNotMonth(pu3.getMonthsVD(getListVDKids()))) {

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3194,
                                payments.getId(), payments.getMinzp(), payments.getNameMonth(),
                                eTypeActivity.getNameVD(pu3.getValidVDForCategory(getListVDKids())));
                    }

                    break;

                case "14":

                    // Code "14" requires the month to lie in VD62, VD83, VD88, VD89, VD90, VD92 or
                    // VD93, whatever the category.
                    if (payments.isNotMonth(pu3.getMonthsVD(VD62, VD83, VD88, VD89, VD90, VD92, VD93))) {

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3194,
                                payments.getId(), payments.getMinzp(), payments.getNameMonth(),
                                eTypeActivity.getNameVDor(VD62, VD83, VD88, VD89, VD90, VD92, VD93));
                    }

                    break;

                case "04":

                    // Code "04" is checked only for categories 1, 7 and 30, and only from 2022 on.
                    // A zero vip4 needs a VD95 month and a positive vip4 needs a VD94 month; the
                    // error names whichever type is absent.
                    if (pu3.isCategory(1, 7, 30) && pu3.getYear() > 2021) { // c 2022 года коды «95» «94»

                        if (payments.getVip4().compareTo(BigDecimal.ZERO) == 0 && payments.isNotMonth(pu3.getMonthsVD(VD95))) {

                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3242,
                                    payments.getId(), payments.getMinzp(), payments.getNameMonth(), VD95.getValue());

                        } else if (payments.getVip4().compareTo(BigDecimal.ZERO) > 0 &&
                                payments.isNotMonth(pu3.getMonthsVD(VD94))) {

                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3242,
                                    payments.getId(), payments.getMinzp(), payments.getNameMonth(), VD94.getValue());
                        }
                    }

                    break;

                case "25":

                    // A null year skips this check instead of failing when the year is unboxed.
                    if (pu3.getYear() != null && pu3.getYear() < 2024) { //код 25 допустим с 2024 года

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3245,
                                payments.getId(), payments.getNameMonth());
                    }

                    break;

                case "01":
                case "02":

                    // Codes "01" and "02" are rejected when total pay including aid is zero.
                    // Because the test uses compareTo, 0.00 also counts as zero.
                    if (payments.getPaymentWithAidAll().compareTo(BigDecimal.ZERO) == 0) {

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3189,
                                payments.getId(), payments.getNameMonth());
                    }

                    break;

                case "07":

                    // isVip picks the amount to test: vip for reports before 2022, vip3 from 2022.
                    // It also switches off the VD97 day test for the older reports.
                    boolean isVip = pu3.isYearBefore(2022);

                    //Нет дней по виду деятельности 97 в текущем месяце (до 2022 года не проверяется)
                    boolean isEmptyDays = isVip || payments.isNotMonth(pu3.getMonthsVD(VD97));

                    // Example: a 2021 report with vip 0 is flagged whatever its VD97 days. A 2023
                    // report with vip3 0 is flagged only when the month has no VD97 period.
                    if ((isVip ? payments.getVip() : payments.getVip3()).compareTo(BigDecimal.ZERO) == 0 && isEmptyDays) {

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3230,
                                payments.getId(), payments.getMinzp(), payments.getNameMonth(),
                                    (isVip ? VIP.getNameRequisite() : VIP3.getNameRequisite()));
                    }

                    break;

                case "08":

                    // Code "08" is handed to checkMinZpByCategoryCode, which records an error only
                    // for category 7.
                    checkMinZpByCategoryCode(pu3, payments, errors);

                    break;
                }

                break;

            default:

                break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkMinWageCode >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка кода минимальной зарплаты, согласно коду категории
     * @param pu3
     * @param payments
     * @param errors
     */
    private static void checkMinZpByCategoryCode(PU3 pu3, Payments payments, Set<ValidationResult> errors) {

        //для категории 07 данный код считается ошибкой
       if (pu3.isCategory(7)) {

           // The error is filed under the MINZP field and names only the month.
           pu3.putErrorEx(errors, "Payments", MINZP.getFieldName(), ERR_3244, payments.getId(), payments.getNameMonth());
        }
    }

    /**
     * Проверяет выплаты по различным условиям
     */
    public static void checkPayments(Set<ValidationResult> errors, PU3 pu3, Payments payments, SalaryList salary) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            return;
        }

        String fieldName = SOC1.getFieldName();
        String nameRequisite = "Сумма выплат";

        try {

            // checkMoney classifies the text of vip for the report's year and month. -1 is handled
            // as not entered; 0 and 1 lead to different rule sets below.
            int result = checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite, payments.getVip().toString(),
                            pu3.getYear(), payments.getMonth());

            switch (result) {

                case -1:

                    pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER,payments.getId(), nameRequisite);

                    // A missing amount with positive accrued sums adds ERR_3196 on top of the
                    // missing-value error.
                    if (payments.getAccrueds().compareTo(BigDecimal.ZERO) > 0) {

                       pu3.putErrorEx(errors, "Payments", fieldName, ERR_3196,
                              payments.getId(), payments.getNameMonth());
                    }

                    break;

                case 0:

                    if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                        return;
                    }

                    // For result 0 only. Applies to reports linked to VD87 that have required
                    // activity types, in a month that VD83 covers.
                    if (pu3.isCategoryForVD(VD87) && !pu3.getRequiredVD().isEmpty()
                            && payments.isMonth(pu3.getMonthsVD(VD83))) {

                        // tempd holds this month's VD83 days that remain after the VD87 days are
                        // removed. Any leftover day raises ERR_3177, whose message asks for VD87
                        // periods covering every VD83 day.
                        Set<Integer> tempd = getDifference(pu3.getDaysVD(VD83).getDays(payments.getMonth()),
                                pu3.getDaysVD(VD87).getDays(payments.getMonth()));

                        if (!tempd.isEmpty()) {

                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3177,
                                    payments.getId(), payments.getNameMonth(),
                                    eTypeActivity.getNameVD(VD87) + ", включающие все дни периода по виду деятельности " +
                                            eTypeActivity.getNameVD(VD83));
                        }
                    }

                    break;

                case 1:

                    if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                        return;
                    }

                    // Every branch of this chain returns after its error, so each period gets at
                    // most one of these errors.
                    if (payments.isAccruedsZero()) { //начисленные суммы пустые или нулевые

                       pu3.putErrorEx(errors, "Payments", fieldName, ERR_3197,
                              payments.getId(), payments.getNameMonth());

                        return;

                    } else if (pu3.isCategory(6) && pu3.getYear() >= 2018) { //для категории 06 с 2018 года выплачено равно нулю

                       pu3.putErrorEx(errors, "Payments", fieldName, ERR_3174,
                              payments.getId(), payments.getNameMonth(), "равны 0");

                        return;

                    } else if (payments.getVip().compareTo(payments.getAccrueds()) <= 0) { // выплаты не больше начисленного

                       // Recorded when vip is less than or equal to the accrued total. Because the
                       // test is compareTo <= 0, equal amounts are reported too.
                       pu3.putErrorEx(errors, "Payments", fieldName, ERR_3176,
                              payments.getId());

                        return;

                    } else if (pu3.isCategory(7) && !payments.isMonth(pu3.getMonthsVD(getConcat(getListVDKids(), 41)))) {

                        // Category 7 months must lie in a child-related activity type or in type
                        // 41. getConcat adds 41 to the getListVDKids set, and that set is used
                        // both for the test and for the message.
                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3169,
                                payments.getId(), payments.getNameMonth(), " " +
                            eTypeActivity.getNameVDor(getConcat(getListVDKids(), 41)));

                        return;

                        //проверка на средемесячную статзарплату
                    } else if (salary.isNotEmpty() && pu3.isCheckAverageSalary()) {

                        // Reached only when no earlier rule fired. Here vip itself, not the aid
                        // total, is compared with the multiplied average.
                        AverageSalary averageSalary = salary.getAverageSalary(payments.getMonth());

                        //Кратность пособия средней зарплате
                        if (averageSalary.getMultiplicity() > 1 && averageSalary.getAverageSalary() != null &&
                                payments.getVip().compareTo(averageSalary.getAverageSalaryMultiply()) > 0) {

                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3184,
                                    payments.getId(), "Заработная плата", payments.getNameMonth(),
                                    String.valueOf(averageSalary.getMultiplicity()),
                                    getNameMonths(averageSalary.getMonth()), String.valueOf(averageSalary.getYear()));

                            return;
                        }
                    }

                    break;

                default:
                    break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkPayments >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверяет сумму выплаченного пособия согласно справочным данным
     * @param salary
     */
    public static void checkSoc1(Set<ValidationResult> errors, PU3 pu3, Payments payments, SalaryList salary) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            return;
        }

        String fieldName = SOC1.getFieldName();
        String nameRequisite = SOC1.getNameRequisite();

        try {
            // The checkMoney result drives the switch directly. A result of 0 does nothing beyond
            // the out-of-range return.
            switch (checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite,
                    String.valueOf(payments.getSoc1()), pu3.getYear(), payments.getMonth())) {

            case -1:

                pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER,payments.getId(), nameRequisite);

                break;

            case 0:


                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                break;

            case 1:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                //пособие не допускается для данной категории
                if (!getListCodeEnterSoc().contains(pu3.getCategoryNumber())) {

                    // Categories absent from getListCodeEnterSoc may not report this allowance at
                    // all, and the method stops after this error.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3190,
                            payments.getId(), pu3.getCode().getName(), nameRequisite, payments.getNameMonth(), "равен");

                    return;
                }

                //Проверка на соответствие категории виду деятельности временной нетрудоспособности, согласном ВРД
                if (pu3.isCategory(VD49.getCategoryCodes()) && payments.isNotMonth(pu3.getMonthsVD(VD49))) {

                    // For categories listed in VD49.getCategoryCodes() the allowance is allowed
                    // only in VD49 months. Category 9, in the next branch, gets ERR_3190 in any
                    // month.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3193,
                            payments.getId(), payments.getNameMonth(), nameRequisite);

                    return;

                //проверка для категории 9
                } else if(pu3.isCategory(9)) {

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3190,
                            payments.getId(), pu3.getCode().getName(), nameRequisite, payments.getNameMonth(), "равен");

                    return;
                }

                //Проверка пособия в месяцах полного периода по виду деятельности 62
                if (pu3.isYearBetween(2003,2021) && payments.isMonth(getDifference(pu3.getFullMonthsVD(VD62), pu3.getMoney().getSoc1().getZero())) &&
                        !getConcat(pu3.getFullMonthsVD(VD62), pu3.getMoney().getSoc1().getNotZero()).isEmpty()) {

                    // Runs for report years 2003 to 2021 only. The month must be one of the full
                    // VD62 months that are absent from the soc1-zero months.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3195,
                            payments.getId(), eTypeActivity.getNameVD(VD62));

                    return;
                }

                //Проверка для 6 категории, согласно оснований за которые выплачивают больничные
                if (pu3.isCategory(6)) {

                    // Category 6 always ends here. With VD51 acceptable, only months outside VD51
                    // get ERR_3192; otherwise every month with this allowance gets ERR_3193.
                    if (pu3.isAcceptableVDFor(VD51)) {

                        if (payments.isNotMonth(pu3.getMonthsVD(VD51))) {

                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3192,
                                    payments.getId(), payments.getNameMonth(), eTypeActivity.getNameVD(VD51));
                        }

                        return;

                    } else {

                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3193,
                                payments.getId(), payments.getNameMonth(), nameRequisite);

                        return;
                    }

                //С июля 2024 года
                } else if ((pu3.getYear() > 2024 || (pu3.getYear() == 2024 && payments.getMonth() > 6)) && pu3.isEnterVD(VD83, VD89)) {

                    // Applies from July 2024 on: a year after 2024, or 2024 with month 7 to 12. It
                    // also requires isEnterVD(VD83, VD89) to hold.
                    Integer month = payments.getMonth();

                    //количество дней в месяце
                    int daysInMonth = DateUtils.getDaysInMonth(pu3.getYear(), month);

                    // One Days object for each VD83 or VD89 experience period touching this month.
                    // The loop derives from them an upper limit for soc1.
                    List<Days> daysList = pu3.getDaysExperienceByMonth(month, VD83, VD89);
                    // usedDays gathers the days already counted, so overlapping periods count each
                    // day once in this month; days.remove(usedDays) drops them before a period is
                    // counted.
                    Days usedDays = new Days();
                    BigDecimal result = new BigDecimal(0);

                    //Цикл по всем периодам, в которых идет период действия пособия
                    for (Days days : daysList) {

                        // убираем дни, которые уже участвовали для рачета пособия в рамках конкретного месяца
                        days.remove(usedDays);

                        // Example for July 2024: period A has 8 July days at 10.00 a day and adds
                        // 10×3×8+15 = 255. Period B shares 3 of A's days and adds 5 new days at
                        // 12.00, giving 12×3×5+15 = 195. The limit is 450.00. The 15 is added once
                        // per non-empty period.
                        if (!days.isEmpty()) {

                            //получаем первый месяц из периода выплат, для
                            // получения данных о средней зарплате для этого периода
                            Integer startMonth = days.getFirstMonth();

                            //средняя з/п
                            AverageSalary avrSalary = salary.getAverageSalary(startMonth);

                            //средняя з/п на день
                            BigDecimal perDay = avrSalary.getAverageSalaryPerDay(daysInMonth);

                            // дней оплаты по данному периоду из соответствующего месяца периода
                            int vdDays = days.getDays(month).size();

                            //утроенную дневную з/п умножаем на количество дней периода в данном месяце
                            //к полученному числу добавляем 15
                            result = result.add(perDay.multiply(BigDecimal.valueOf(3))
                                    .multiply(BigDecimal.valueOf(vdDays)))
                                            .add(BigDecimal.valueOf(15));

                            //сохраняем учтенные дни, для исключения повторного учета в данном месяце
                            usedDays.addAll(days);
                        }
                    }

                    // Compared only when at least one period was found; an empty list leaves
                    // result at 0 and skips the test. soc1 above the limit, rounded HALF_UP to 2
                    // places, gets ERR_3246; an equal amount passes.
                    if (CollectionUtils.isNotEmpty(daysList) && payments.getSoc1OrZero()
                            .compareTo(result.setScale(2, RoundingMode.HALF_UP)) > 0) {
                        pu3.putErrorEx(errors, "Payments", fieldName, ERR_3246,
                                payments.getId(), payments.getNameMonth());
                    }
                }

                break;

            default:

                break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkAid Exception: " + e.getMessage());
        }
    }

    /**
     * Проверяет сумму выплаченного пособия согласно справочным данным
     */
    public static void checkSoc2(Set<ValidationResult> errors, PU3 pu3, @NonNull Payments payments) {

        // This null guard runs before the try, so its exception reaches validateOne's catch rather
        // than this method's.
        if (payments == null) {
            throw new NullPointerException("payments is marked non-null but is null");
        }

        String fieldName = SOC2.getFieldName();
        String nameRequisite = SOC2.getNameRequisite();

        try {
            int result = checkMoney("Payments", fieldName, errors,
                        pu3.getId(), payments.getId(), nameRequisite,
                            String.valueOf(payments.getSoc2()), pu3.getYear(), payments.getMonth());

            switch (result) {

            case -1:

                // Before version 3 the field is not required, so a missing value is accepted
                // without error.
                if (pu3.isBeforeVersion3()) {

                    return;
                }

                pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER, payments.getId(), nameRequisite);

                break;

            case 0:

                // Before version 3 a zero amount ends the check. From version 3, result 0 falls
                // through into case 1, so zero amounts also pass through the out-of-range and
                // category 6 rules.
                if (pu3.isBeforeVersion3()) {

                    return;
                }

            case 1:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                //до версии 3 поле не должно заполняться
                if (pu3.isBeforeVersion3()){

                    // Only result 1 can reach this line, because case 0 already returned before
                    // version 3. A filled field in an older-version report is rejected.
                    pu3.putErrorEx(errors, "Payments", fieldName, REQ_BAD_ENTER, payments.getId(), nameRequisite);

                //пособие не допускается для данной категории
                } else if (result == 1 && !getListCodeEnterSoc2().contains(pu3.getCategoryNumber())) {

                    // The result == 1 test keeps this category-list error for non-zero amounts;
                    // zero amounts that fell through from case 0 skip it.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3190,
                            payments.getId(), pu3.getCode().getName(), nameRequisite, payments.getNameMonth(), "равен");
                }

                //Проверка для 6 категории, согласно оснований за которые выплачивают больничные
                if (pu3.isCategory(6)) {

                    if (pu3.isAcceptableVDFor(VD51)) {

                        // ERR_3192 needs a non-zero soc2, a zero soc1 and a month outside VD51.
                        // When soc1 is non-zero, checkSoc1 has already judged this month against
                        // VD51.
                        if (result == 1 && payments.getSoc1OrZero().compareTo(BigDecimal.ZERO) == 0) {

                            if (payments.isNotMonth(pu3.getMonthsVD(VD51))) {

                                pu3.putErrorEx(errors, "Payments", fieldName, ERR_3192,
                                        payments.getId(), payments.getNameMonth(), eTypeActivity.getNameVD(VD51));
                            }
                        }

                        return;

                    } else {

                       // When VD51 is not acceptable, category 6 gets ERR_3193 for zero and
                       // non-zero amounts alike.
                       pu3.putErrorEx(errors, "Payments", fieldName, ERR_3193,
                              payments.getId(), payments.getNameMonth(), nameRequisite);

                        return;
                    }

                    //С июля 2024 года
                }else if (pu3.getYear() >= 2024 && payments.getMonth() > 6 && pu3.isEnterVD(VD92)) {

                }

                break;

            default:

                break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkAid2 Exception: " + e.getMessage());
        }
    }

    /**
     * Проверяет сумму выплаченного пособия согласно справочным данным
     */
    public static void checkSoc3(Set<ValidationResult> errors, PU3 pu3, @NonNull Payments payments) {

        if (payments == null) {
            throw new NullPointerException("payments is marked non-null but is null");
        }

        String fieldName = SOC3.getFieldName();
        String nameRequisite = SOC3.getNameRequisite();

        try {
            int result = checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite,
                        String.valueOf(payments.getSoc3()), pu3.getYear(), payments.getMonth());

            switch (result) {

            case -1:

                // Uses the same version rule as checkSoc2: before version 3 a missing or zero
                // value is accepted silently.
                if (pu3.isBeforeVersion3()) {

                    return;
                }

                pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER, payments.getId(), nameRequisite);

                break;

            case 0:

                if (pu3.isBeforeVersion3()) {

                    return;
                }

            // From version 3 this case also handles zero amounts that fall through from case 0.
            // Unlike checkSoc2, there is no category 6 rule after the list check.
            case 1:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                //до версии 3 поле не должно заполняться
                if (pu3.isBeforeVersion3()){

                    pu3.putErrorEx(errors, "Payments", fieldName, REQ_BAD_ENTER,payments.getId(), nameRequisite);

                    //пособие не допускается для данной категории
                } else if (result == 1 && !getListCodeEnterSoc3().contains(pu3.getCategoryNumber())) {

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3190,
                            payments.getId(), pu3.getCode().getName(), nameRequisite, payments.getNameMonth(), "равен");
                }

                break;

            default:

                break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkAid3 Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка на начисленные страховые взносы работнику
     */
    public static void checkAccruedWorker(Set<ValidationResult> errors, PU3 pu3, Payments payments) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            return;
        }

        String fieldName = SOC3.getFieldName();
        String nameRequisite = "Начисленных страховых взносов: работнику";

        try {

            // Only -1 and 1 are handled for worker contributions; result 0 passes without further
            // checks.
            int result = checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite,
                        payments.getAccruedWorker().toString(), pu3.getYear(), payments.getMonth());

            switch (result) {

            case -1:

                pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER,payments.getId(), nameRequisite);

                break;

            case 1:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                // For categories 51 and 54, a result of 1 gets ERR_3190 naming the category, the
                // requisite and the month.
                if (pu3.isCategory(51, 54)) { //Для категорий 51 и 54 поле заполнять не нужно

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3190,
                            payments.getId(), pu3.getCode().getName(), nameRequisite, payments.getNameMonth(),
                                    "равен");
                }

            // Case 1 continues into default, which only breaks.
            default:

                break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkAccruedWorker >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка на начисленные страховые взносы пенсионное страхование
     */
    public static void checkAccruedPension(Set<ValidationResult> errors, PU3 pu3, Payments payments) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            return;
        }

        String fieldName = VZNP.getFieldName();
        String nameRequisite = "Начисленных страховых взносов: пенсионное страхование";

        try {

            // Pension contributions have only the not-entered rule. Results 0 and 1 do nothing
            // beyond the out-of-range return.
            int result = checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite,
                            payments.getAccruedPension().toString(), pu3.getYear(), payments.getMonth());

            switch (result) {

            case -1:

                pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER,payments.getId(), nameRequisite);

                break;

            case 1:

            case 0:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                break;

            default:

                break;

            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkAccruedPension >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка на начисленные страховые взносы социальное страхование
     */
    public static void checkAccruedSocial(Set<ValidationResult> errors, PU3 pu3, Payments payments) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            return;
        }

        String fieldName = VZNS.getFieldName();
        String nameRequisite = "Начисленных страховых взносов: социальное страхование";

        try {

            int result = checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite,
                        payments.getAccruedSocial().toString(), pu3.getYear(), payments.getMonth());

            switch (result) {

            case -1:

                pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER,payments.getId(), nameRequisite);

                break;

            case 1:

            case 0:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                // Zero amounts share this path, but only result 1 raises the category 51/54 error.
                if (result == 1 && pu3.isCategory(51, 54)) { //Для категорий 51 и 54 поле заполнять не нужно

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3190,
                            payments.getId(), pu3.getCode().getName(), nameRequisite,
                                    payments.getNameMonth(), "равен");
                }

                break;

            default:

                break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkAccruedSocial >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка на выплаченные взносы работнику
     */
    public static void checkPayWorker(Set<ValidationResult> errors, PU3 pu3, Payments payments) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            return;
        }

        String fieldName = PAYW.getFieldName();
        String nameRequisite = "Уплаченных страховых взносов: работником";

        try {
            int result = checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite,
                        payments.getPaidWorker().toString(), pu3.getYear(), payments.getMonth());

            switch (result) {

            case -1:

                // A missing paid amount is an error only when isBeginPays holds for the report.
                if (pu3.isBeginPays()) {

                    pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER,
                            payments.getId(), nameRequisite);
                }

                break;

            case 1:

            case 0:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                if (result == 1 && pu3.isCategory(51, 54)) { //для категорий 51 и 54 поле заполнять не нужно

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3190,
                            payments.getId(), pu3.getCode().getName(), nameRequisite,
                            payments.getNameMonth(), "равен");

                    return;
                }

                // Every error in this case returns, so a period gets at most one of ERR_3190,
                // ERR_3180 or the checkPayWorkerEx result.
                if (payments.isPaysOver()) {

                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3180,
                            payments.getId(), payments.getNameMonth());

                    return;
                }

                // checkPayWorkerEx repeats the YEAR_START_PAY test itself, so it can also be
                // called directly.
                if (pu3.getYear() >= YEAR_START_PAY) { //для отчетов с года начала уплаты

                    checkPayWorkerEx(errors, pu3, payments);
                }

                break;

            default:

                break;
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkPayWorker >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка на выплаченные взносы платильщиком
     */
    public static void checkPayPayer(Set<ValidationResult> errors, PU3 pu3, Payments payments) {

        //Проверка на корректность месяца
        if (!payments.isMonthValid()) {

            return;
        }

        String fieldName = PAYP.getFieldName();
        String nameRequisite = "Уплаченных страховых взносов: плательщиком";

        try {
            int result = checkMoney("Payments", fieldName, errors,
                    pu3.getId(), payments.getId(), nameRequisite,
                        payments.getPaidPayer().toString(), pu3.getYear(), payments.getMonth());

            switch (result) {

            case -1:

                if (pu3.isBeginPays()) {

                    pu3.putErrorEx(errors, "Payments", fieldName, REQ_NOT_ENTER,payments.getId(), nameRequisite);
                }

                break;

            case 1:

            case 0:

                if (payments.isMonthLimitOut(pu3)) { //выплаты указаны вне периода, возврат
                    return;
                }

                //проверка на превышение уплаченных взносов
                if (payments.isPaysOver()) {

                    // The branches run in order: overpayment first, then the category 1/7
                    // payer-only rule, then the year-dependent checkEnterPay paths. Only one
                    // branch runs.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3180,
                            payments.getId(), payments.getNameMonth());

                    //для категорий 01 и 07 уплачено только плательщиком
                } else if (pu3.isCategory(1, 7) && pu3.isBeginPays() && payments.getPaidPayer().compareTo(BigDecimal.ZERO) > 0
                        && payments.getPaidWorker().compareTo(BigDecimal.ZERO) == 0 &&
                        pu3.isAcceptableVDFor(VD63, VD85) &&
                        payments.isMonth(getDifference(pu3.getMoney().getPaysNotZero(), pu3.getMonthsTariffOnlySocial(), pu3.getMonthsVD(VD84))) &&
                        payments.isNotMonth(pu3.getMonthsVD(VD63, VD85))) {

                    // Flags months of categories 1 and 7 where the payer paid, the worker paid
                    // nothing and VD63 or VD85 is acceptable. The month must have non-zero pays
                    // outside the tariff-only-social and VD84 months and lie outside VD63 and
                    // VD85; the message names the acceptable types among VD63 and VD85.
                    pu3.putErrorEx(errors, "Payments", fieldName, ERR_3192,
                            payments.getId(), payments.getNameMonth(), eTypeActivity.getNameVDor(
                                    pu3.getAcceptableVDFor(VD63, VD85)));

                } else if  (pu3.getYear() == YEAR_START_PAY || pu3.getYear() == 2014) {

                    // A year equal to YEAR_START_PAY or to 2014 takes this branch first, so the
                    // VD85/VD49 test below runs only for the other years after 2014.
                    checkEnterPay(errors, pu3, payments);

                } else if (pu3.getYear() > 2014) {

                    //Проверка месяцев по видам деятельности 85 и 49 вне периодов тарифа социального страхования
                    if (pu3.isCategoryForVD(VD85) && pu3.isCategory(VD49.getCategoryCodes())) {

                        // tempSet holds the months of the getNotCrossing result for two inputs:
                        // the VD85 days that cross VD49, and the social-tariff days that cross
                        // VD49.
                        Set<Integer> tempSet = DaysUtils.getNotCrossing(DaysUtils.getCrossing(pu3.getDaysVD(VD85), pu3.getDaysVD(VD49)),
                                DaysUtils.getCrossing(pu3.getPaymentsDays().getDaysTariffSocial(), pu3.getDaysVD(VD49))).getMonths();

                        if (!tempSet.isEmpty() && payments.isMonth(tempSet) &&
                                TreeSetBuilder.getCrossing(tempSet, pu3.getDaysVD(VD85).getMonths()).isEmpty() &&
                                payments.isPercentSocStrah() && !payments.isPaysZero() &&
                                !payments.isMonth(pu3.getMonthsVD(VD84))) {

                            // ERR_3164 also needs the month outside VD84, a true isPercentSocStrah
                            // and non-zero pays. checkEnterPay runs afterwards whether or not this
                            // error was recorded.
                            pu3.putErrorEx(errors, "Payments", fieldName, ERR_3164,
                                    payments.getId(), payments.getNameMonth());
                        }
                    }

                    checkEnterPay(errors, pu3, payments);
                }

                break;

            default:

                break;

            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkPayPayer >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка соответствия уплаченных взносов работником начисленным
     */
    public static void checkPayWorkerEx(Set<ValidationResult> errors, PU3 pu3, Payments payments) {

        try {
            // compareTo ignores scale, so 12.5 paid against 12.50 accrued counts as equal and
            // raises no error.
            if (payments.getPaidWorker().compareTo(payments.getAccruedWorker()) != 0) {

                // The fixed category set {20, 21, 50, 51, 54} is used both for the test and for
                // the category names printed in ERR_3198.
                Set<Integer> tempKKZL = new TreeSetBuilder(20, 21, 50, 51, 54).getData();

                if (pu3.isCategory(tempKKZL) && pu3.isYearEqualOrAfter(YEAR_START_PAY)) {

                    pu3.putErrorEx(errors, "Payments", PAYW.getFieldName(), ERR_3198,
                            payments.getId(), eCategoryCode.getNameCategory(tempKKZL),
                            payments.getPaidWorker().toString(), payments.getAccruedWorker().toString());
                }
            }

        } catch (Exception e) {

            log.error("PaymentsControls.checkPayWorkerEx >>> Exception: " + e.getMessage());
        }
    }

    /**
     * Проверка на корректность допустимых видов деятельности
     */
    public static void checkEnterPay(Set<ValidationResult> errors, PU3 pu3, Payments payments) {

        try {
            // Only categories in getListCodeEnterPays are checked; every other category leaves
            // without error.
            if (pu3.isCategory(getListCodeEnterPays())) {

                Set<Integer> tempVDSet = new TreeSet<>();
                Set<Integer> tempVDMonths = new TreeSet<>();

                // tempVDSet collects the activity types that can justify a payment and
                // tempVDMonths their months; 63 and 84 are included when acceptable for the
                // report.
                if (pu3.getAcceptableVD().contains(63)) {
                    tempVDSet.add(63);
                    tempVDMonths.addAll(pu3.getMonthsVD(VD63));
                }
                if (pu3.getAcceptableVD().contains(84)) {
                    tempVDSet.add(84);
                    tempVDMonths.addAll(pu3.getMonthsVD(VD84));
                }
                // 85 is added only when its months do not overlap the social-tariff months;
                // acceptability is not tested at this step.
                if (TreeSetBuilder.getCrossing(pu3.getMonthsVD(VD85), pu3.getMonthsTariffSocial()).isEmpty()) {
                    tempVDSet.add(85);
                    tempVDMonths.addAll(pu3.getMonthsVD(VD85));
                }

                // Filtering by getAcceptableVD changes only the type set used in the test and the
                // message. tempVDMonths keeps the VD85 months even when 85 is dropped here.
                tempVDSet = TreeSetBuilder.getCrossing(tempVDSet, pu3.getAcceptableVD());

                // Category 3 is exempt, and nothing is checked when no justifying months were
                // collected.
                if (!pu3.isCategory(3) && !tempVDMonths.isEmpty()) {

                    // The months with non-zero pays that are in neither the social-tariff months
                    // nor the collected activity months. The current month in this set gets
                    // ERR_3199 when the category code accepts the collected types.
                    TreeSet<Integer> tempMonthSet = getDifference(pu3.getMoney().getPaysNotZero() ,pu3.getMonthsTariffSocial(), tempVDMonths);

                    if (payments.isMonth(tempMonthSet) && !tempMonthSet.isEmpty() && pu3.getCode().isAcceptableVD(tempVDSet)) {

                        pu3.putErrorEx(errors, "Payments", PAYP.getFieldName(), ERR_3199,
                                payments.getId(), PAYP.getNameRequisite(), payments.getNameMonth(),
                                eTypeActivity.getNameVDor(tempVDSet));
                    }
                }
            }
        } catch (Exception e) {

            log.error("PaymentsControls.checkEnterPay >>> Exception: " + e.getMessage());
        }
    }
}
