/*
 * Runs field-level controls of a PU3 form on every Money entry of one Payments month and adds each
 * failure to a shared result set. validate walks the Money list and passes each entry to
 * validateOne, which calls fourteen checks in a fixed sequence. Each check reads one field and
 * passes it to a ValidateUtils format check, then branches on the returned -1, 0 or 1 code. It
 * then applies cross-field rules against the PU3 header and the Payments month, reporting through
 * pu3.putErrorEx. Most checks return early for a month that Payments marks invalid, and every
 * check stops its content rules when the month is outside the PU3 limit.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.constants.Pu3Constants;
import by.telvavan.ssf.flk.constants.Pu3FieldNames;
import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.constants.pu3enums.eTariffType;
import by.telvavan.ssf.flk.constants.pu3enums.eTypeActivity;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.pu3.Money;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.Payments;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Set;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;

@Slf4j
public class MoneyControls {

    /**
     * Entry point for one Payments month: nothing is returned, and every finding goes into the
     * errors set passed in by the caller, so the caller reads results from that set afterwards.
     */
    public static void validate(Set<ValidationResult> errors, PU3 pu3, @NotNull Payments payment) {
        // Entries are checked one at a time in the list's iteration order. Because validateOne
        // marks money with Lombok @NonNull, a null entry throws NullPointerException before that
        // method's try block, and the loop ends for the remaining entries.
        for (Money money : payment.getMoney()) {
            validateOne(errors, pu3, payment, money);
        }
    }

/*    Методы валидации */
    private static void validateOne(Set<ValidationResult> errors, PU3 pu3, Payments payments, @NonNull Money money) {
        // Each check below has its own try/catch, so an exception inside one check is logged there
        // and the following checks still run. This outer catch only receives what escapes them,
        // and it then skips the rest of the sequence for this entry.
        try {
//        Контроль даты смены процентов
            checkDateChangePercent(errors, pu3, payments, money);
//        Контроль процента пенсионного взноса
            checkPercentPension(errors, pu3, payments, money);
//        Контроль процента взноса на возмещение расходов
            checkPercentSocial(errors, pu3, payments, money);
//        Контроль процента страхового взноса
            checkPercentWorker(errors, pu3, payments, money);
//        Контроль Сумма выплаченного в счет погашения взносов, исчисленных за период выплаты доходов с периода под видом аванса и (или) части расчета
            checkPayments(errors, pu3, payments, money);
//        Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплаты доходов
            checkPayments2(errors, pu3, payments, money);
//        Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплат доходов для выплат по трехмесечному периоду, начиная с
            checkPayments3(errors, pu3, payments, money);
//        Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплат доходов для выплат по трехмесечному периоду, начиная со
            checkPayments4(errors, pu3, payments, money);
//        Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплат доходов для выплат по шестимесечному периоду, начиная с
            checkPayments5(errors, pu3, payments, money);
//        Контроль Сумма исчисленного взноса на пенсионное страхование
            checkAccruedPension(errors, pu3, payments, money);
//        Контроль Сумма исчисленного взноса на возмещение расходов на медицинские выплаты
            checkAccruedSocial(errors, pu3, payments, money);
//        Контроль Сумма исчисленного страхового взноса
            checkAccruedWorker(errors, pu3, payments, money);
//        Контроль Сумма сумма пенсионных и социальных взносов, уплаченных плательщиком за счет собственных средств
            checkPayPayer(errors, pu3, payments, money);
//        Контроль Сумма страховых взносов, уплаченных плательщиком за счет удержанных страховых взносов
            checkPayWorker(errors, pu3, payments, money);
        } catch (Exception e) {
            // Only the exception message is logged, and no ValidationResult is added, so an entry
            // interrupted here carries only the errors already recorded.
            log.error("!!! Exception validatePaymentsOne !!! " + e.getMessage());
        }
    }
/*    Контроль даты смены процентов */
    public static void checkDateChangePercent(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // The change-date control does nothing for a month that Payments reports as invalid; no
        // error is raised for that case here.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.DTAR.getFieldName();
        String requisite = Pu3FieldNames.DTAR.getNameRequisite();

        try {
            // dtar is checked together with the year's first day, the limit end and the
            // current-date limit taken from PU3. The int result picks the branch below.
            int validate = ValidateUtils.checkDate("Money", context, errors,
                    money.getId(), pu3.getId(), requisite, money.getDtar(),
                    pu3.getFirstDayOfYear(), pu3.getLimitEnd(), pu3.getLimitDateNow());

            // Only -1 and 1 have branches here; a result of 0, or any other value, leaves the
            // switch without further date rules.
            switch (validate) {
                // For -1 this check adds nothing of its own, unlike the percent and money checks,
                // which add REQ_NOT_ENTER for the same code.
                case -1: {
                        return;
                }
                case 1: {
                    // A month beyond the PU3 limit skips every content rule below; the same guard
                    // opens the 0/1 branch of every later check.
                    if (payments.isMonthLimitOut(pu3)) break;

                    // The change date must lie in the report year and in this Payments month. For
                    // example, a change date in March on a February entry fails the month test and
                    // gives ERR_3211 with the month name and year.
                    if (money.getPercentChangeDate().getYear() != pu3.getYear() ||
                            money.getPercentChangeDate().getMonthValue() != payments.getMonth() )  {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3211,
                                money.getId(), payments.getNameMonth(), String.valueOf(pu3.getYear()));
                        break;
                    }

                    // Only when the PU3 category is among VD49's category codes does the change
                    // date also go through pu3.isNotDate for VD49. A date that fails gives
                    // ERR_3214 naming that activity type.
                    if (pu3.isCategory(eTypeActivity.VD49.getCategoryCodes()) &&
                            pu3.isNotDate(eTypeActivity.VD49, money.getPercentChangeDate()) ) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3214,
                                money.getId(), payments.getNameMonth(),
                                eTypeActivity.getNameVD(eTypeActivity.VD49));
                        break;
                    }

                    // Builds the day set 1 to (change day - 1) and intersects it with this month's
                    // VD85 days. For example, a change on the 10th gives days 1–9, and if VD85
                    // covers day 5 the intersection {5} is non-empty, so ERR_3213 follows. The
                    // rule applies only when payments.isPercentSocStrah() holds and the change
                    // falls in this month.
                    if (payments.isPercentSocStrah() &&
                            payments.getMonth().equals(money.getPercentChangeDate().getMonthValue()) &&
                            !new TreeSetBuilder()
                                    .addRange(1, money.getPercentChangeDate().getDayOfMonth() - 1)
                                    .crossing(pu3.getDaysVD(eTypeActivity.VD85).getDays(payments.getMonth()))
                                    .getData().isEmpty()) {
                        // The period in the message runs from the 1st of the change month to the
                        // day before the change. The LocalDate.of with that day is evaluated only
                        // inside this branch, after the && chain above has already found the
                        // intersection non-empty.
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3213,
                                money.getId(), payments.getNameMonth(),
                                eTypeActivity.getNameVD(eTypeActivity.VD85),
                                DateUtils.getStringFromDate(
                                        LocalDate.of(pu3.getYear(), money.getPercentChangeDate().getMonthValue(), 1)) + "-" +
                                        DateUtils.getStringFromDate(LocalDate.of(pu3.getYear(),
                                                money.getPercentChangeDate().getMonthValue(),
                                                money.getPercentChangeDate().getDayOfMonth() - 1)));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // The exception message is logged, and no result is recorded for the DTAR field.
            log.error("MoneyControls.checkDateChangePercent >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль процента пенсионного взноса */
    public static void checkPercentPension(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Pension percent control: nothing is checked for a month that Payments marks invalid.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.TARP.getFieldName();
        String requisite = Pu3FieldNames.TARP.getNameRequisite();

        try {
            // The pension percent is handed to checkPercent as a string. A -1 result adds
            // REQ_NOT_ENTER for TARP and returns at once.
            int validate = ValidateUtils.checkPercent("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(money.getTarp())
            );

            switch (validate) {
                case -1: {
                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    return;
                }
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPercentPension >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль процента взноса на возмещение расходов*/
    public static void checkPercentSocial(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Social percent control, with the same invalid-month guard as the pension percent.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.TARS.getFieldName();
        String requisite = Pu3FieldNames.TARS.getNameRequisite();

        try {
            int validate = ValidateUtils.checkPercent("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(money.getTars())
            );

            switch (validate) {
                case -1: {
                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    return;
                }
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // A positive tars is rejected when the PU3 category is one of 51, 54, 55, 56
                    // or 57, and the ERR_3173 text lists that same set through eCategoryCode. The
                    // test needs compareSum(tars, 0) > 0, so a zero tars never triggers it.
                    if (money.compareSum(money.getTars(), BigDecimal.ZERO) > 0 &&
                            pu3.isCategory(
                                    51,
                                    54,
                                    55,
                                    56,
                                    57
                            ))

                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3173,
                                money.getId(),
                                eCategoryCode.getNameCategory(
                                        51,
                                        54,
                                        55,
                                        56,
                                        57),
                                requisite);

                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPercentSocial >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль процента страхового взноса */
    public static void checkPercentWorker(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Worker percent control, with the same invalid-month guard and REQ_NOT_ENTER handling for
        // -1.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.TARW.getFieldName();
        String requisite = Pu3FieldNames.TARW.getNameRequisite();

        try {
            int validate = ValidateUtils.checkPercent("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(money.getTarw())
            );

            switch (validate) {
                case -1: {
                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    return;
                }
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // Two rules cover the entry's percents as a whole. A failing isPercentsValid
                    // gives ERR_3171 and ends the branch. Only a valid set is then tested by
                    // isPercentsZero for ERR_3172, so at most one of the two errors is raised per
                    // entry.
                    if (!money.isPercentsValid())  {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3171,
                                money.getId(), payments.getNameMonth());
                        break;
                    }
                    if (money.isPercentsZero())
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3172,
                                money.getId(), payments.getNameMonth());
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPercentWorker >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль Сумма выплаченного в счет погашения взносов, исчисленных за период выплаты доходов с периода под видом аванса и (или) части расчета */
    public static void checkPayments(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // VIP control returns early for an invalid month; checkPayments2 to checkPayments5 have no
        // such guard and run for every month.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.VIP.getFieldName();
        String requisite = Pu3FieldNames.VIP.getNameRequisite();

        try {
            // checkMoney also gets the report year and the Payments month. Here results 0 and 1
            // start in separate branches, whereas the accrued and paid checks share one branch for
            // both.
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(),requisite, String.valueOf(money.getVip()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                // For -1, REQ_NOT_ENTER is always added, and ERR_3196 is added as well when the
                // entry's accrued sums exceed zero; the method then returns.
                case -1: {
                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);

                    if (money.compareSum(money.getAccrueds(), BigDecimal.ZERO) > 0)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());

                    return;
                }
                // The 0 branch has no break after its last rule. When none of its rules fires,
                // control falls through into case 1 and also runs that branch's limit guard and
                // VIP/VipEx comparison.
                case 0: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // For result 0, VIP must equal getVipEx exactly; any difference gives ERR_3225
                    // with the month name. Result 1 below reports only a VIP lower than VipEx, so
                    // a higher VIP passes there.
                    if (money.compareSum(money.getVip(), money.getVipEx()) != 0) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3225,
                                money.getId(), requisite, money.getNameMonth());
                        break;
                    }
                    // Applies when the category is one used for VD87, PU3 has required activity
                    // types, and this month is among VD83's months. The VD83 and VD87 day sets for
                    // the month are differenced, and a non-empty difference gives ERR_3177. Equal
                    // sets, such as both covering days 1–15, leave an empty difference and no
                    // error.
                    if (pu3.isCategoryForVD(eTypeActivity.VD87) &&
                            !pu3.getRequiredVD().isEmpty() &&
                            payments.isMonth(pu3.getMonthsVD(eTypeActivity.VD83)) &&
                            !TreeSetBuilder.getDifference(
                                    pu3.getDaysVD(eTypeActivity.VD83).getDays(payments.getMonth()),
                                    pu3.getDaysVD(eTypeActivity.VD87).getDays(payments.getMonth())
                            ).isEmpty()
                    ) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3177,
                                money.getId(), payments.getNameMonth(),
                                eTypeActivity.getNameVD(eTypeActivity.VD87) +
                                        ", включающие все дни периода по виду деятельности " +
                                        eTypeActivity.getNameVD(eTypeActivity.VD83)
                        );
                        break;
                    }
                    // From report year 2021 on, as tested by isYearEqualOrAfter, a month that is
                    // among VD65's months gives ERR_3257.
                    if (payments.isMonth(pu3.getMonthsVD(eTypeActivity.VD65)) &&
                            pu3.isYearEqualOrAfter(2021)) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3257,
                                money.getId(), payments.getNameMonth());
                        break;
                    }
                }
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;

                    // Reached both for result 1 and by fall-through from result 0. Here only a VIP
                    // below VipEx is an error.
                    if (money.compareSum(money.getVip(), money.getVipEx()) < 0) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3225,
                                money.getId(), requisite, money.getNameMonth());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPayments >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплаты доходов */
    public static void checkPayments2(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // VIP2 control; unlike VIP it has no month-validity guard, so it also runs for months that
        // Payments reports as invalid.
        String context = Pu3FieldNames.VIP2.getFieldName();
        String requisite = Pu3FieldNames.VIP2.getNameRequisite();

        try {
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(),requisite, String.valueOf(money.getVip2()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {

                    // A PU3 before version 3 accepts a missing VIP2 silently. From version 3 on,
                    // the same result adds REQ_NOT_ENTER.
                    if (pu3.isBeforeVersion3()) return;

                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    // ERR_3196 is added only for report years after 2021 with positive accrued
                    // sums. For example, a 2021 report with accruals of 50 gets only
                    // REQ_NOT_ENTER.
                    if (money.compareSum(money.getAccrueds(), BigDecimal.ZERO) > 0 && pu3.getYear() > 2021)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());

                    return;
                }
                // Results 0 and 1 share one branch; the rules that treat them differently test
                // validate == 1 explicitly.
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;

                    // A PU3 before version 3 that returns result 1 gets REQ_BAD_ENTER and no
                    // further rules. With result 0 it goes on to the rules below.
                    if (1 == validate && pu3.isBeforeVersion3()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_BAD_ENTER,
                                money.getId(), requisite);
                        return;
                    }

                    // For category 52, VIP2 must equal VIP under BigDecimal.compareTo, which
                    // ignores scale, so 10.0 equals 10.00. The error is keyed to the Payments id,
                    // naming both requisites, and the method returns.
                    if (pu3.isCategory(52) &&
                            money.getVip().compareTo(money.getVip2()) != 0) {
                        pu3.putErrorEx(errors, "Payments", context,
                                Error.ERR_3240,
                                payments.getId(), pu3.getCode().getName(), requisite,
                                Pu3FieldNames.VIP.getNameRequisite());
                        return;
                    }

                    // Result 1 for a category outside getListCodeEnterVip2 gives ERR_3190 against
                    // the Payments record, with "равен" passed as the last message argument.
                    if (!Pu3Constants.getListCodeEnterVip2().contains(pu3.getCategoryNumber()) &&
                            1 == validate) {
                        pu3.putErrorEx(errors, "Payments", context,
                                Error.ERR_3190,
                                payments.getId(), pu3.getCode().getName(), requisite, payments.getNameMonth(), "равен");
                        break;
                    }

                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPayments2 >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплаты
        доходов для выплат по трехмесечному периоду, начиная с */
    public static void checkPayments3(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // VIP3 control: it handles -1 and the version gate the same way as checkPayments2 and has
        // no month-validity guard.
        String context = Pu3FieldNames.VIP3.getFieldName();
        String requisite = Pu3FieldNames.VIP3.getNameRequisite();

        try {
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(money.getVip3()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {

                    if (pu3.isBeforeVersion3()) return;

                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    // The same year and accrual conditions as for VIP2 decide whether ERR_3196
                    // accompanies REQ_NOT_ENTER.
                    if (money.compareSum(money.getAccrueds(), BigDecimal.ZERO) > 0 && pu3.getYear() > 2021)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());

                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;

                    if (1 == validate && pu3.isBeforeVersion3()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_BAD_ENTER,
                                money.getId(), requisite);
                        return;
                    }

                    // For result 1, only categories in getListCodeEnterVip3or4or5 may fill VIP3;
                    // any other category gets ERR_3190 keyed to the Payments id. There is no
                    // category-52 equality rule here, unlike VIP2.
                    if (1 == validate &&
                            !Pu3Constants.getListCodeEnterVip3or4or5().contains(pu3.getCategoryNumber())) {
                        pu3.putErrorEx(errors, "Payments", Pu3FieldNames.VIP3.getFieldName(),
                                Error.ERR_3190,
                                payments.getId(), pu3.getCode().getName(), requisite, payments.getNameMonth(), "равен");
                    }
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPayments3 >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплаты
        доходов для выплат по трехмесечному периоду, начиная со */
    public static void checkPayments4(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // VIP4 control with the same structure as checkPayments3. It uses the list of permitted
        // categories shared by VIP3, VIP4 and VIP5.
        String context = Pu3FieldNames.VIP4.getFieldName();
        String requisite = Pu3FieldNames.VIP4.getNameRequisite();

        try {
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(money.getVip4()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {

                    if (pu3.isBeforeVersion3()) return;

                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    if (money.compareSum(money.getAccrueds(), BigDecimal.ZERO) > 0 && pu3.getYear() > 2021)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());

                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;

                    if (1 == validate && pu3.isBeforeVersion3()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_BAD_ENTER,
                                money.getId(), requisite);
                        return;
                    }

                    // As with VIP3, only result 1 is restricted by category; a result of 0 raises
                    // nothing past the version and limit guards.
                    if (1 == validate &&
                            !Pu3Constants.getListCodeEnterVip3or4or5().contains(pu3.getCategoryNumber())) {
                        pu3.putErrorEx(errors, "Payments", Pu3FieldNames.VIP4.getFieldName(),
                                Error.ERR_3190,
                                payments.getId(), pu3.getCode().getName(), requisite, payments.getNameMonth(), "равен");
                    }
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPayments4 >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль Вспомогательное поле для поля Сумма выплаченного в счет погашения взносов, исчисленных за период выплаты
        доходов для выплат по шестимесечному периоду, начиная с */
    public static void checkPayments5(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // VIP5 control with the same structure again, here on the VIP5 field and requisite.
        String context = Pu3FieldNames.VIP5.getFieldName();
        String requisite = Pu3FieldNames.VIP5.getNameRequisite();

        try {
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(money.getVip5()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {

                    if (pu3.isBeforeVersion3()) return;

                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    if (money.compareSum(money.getAccrueds(), BigDecimal.ZERO) > 0 && pu3.getYear() > 2021)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());

                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;

                    if (1 == validate && pu3.isBeforeVersion3()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_BAD_ENTER,
                                money.getId(), requisite);
                        return;
                    }

                    // Reported against the Payments record under the VIP5 field name; no other
                    // rule follows in this branch.
                    if (1 == validate &&
                            !Pu3Constants.getListCodeEnterVip3or4or5().contains(pu3.getCategoryNumber())) {
                        pu3.putErrorEx(errors, "Payments", Pu3FieldNames.VIP5.getFieldName(),
                                Error.ERR_3190,
                                payments.getId(), pu3.getCode().getName(), requisite, payments.getNameMonth(), "равен");
                    }
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPayments5 >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль Сумма исчисленного взноса на пенсионное страхование */
    public static void checkAccruedPension(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Pension accrual control; nothing is checked for a month that Payments marks invalid.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.VZNP.getFieldName();
        String requisite = Pu3FieldNames.VZNP.getNameRequisite();

        try {
            // Here results 0 and 1 take the same path. -1 adds REQ_NOT_ENTER and returns.
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(money.getVznp()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {
                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // The computed-sum comparison runs only when the entry has a positive payment.
                    // With no positive payment, any positive accrued pension is itself an error,
                    // ERR_3196.
                    if (money.compareSum(money.getPayment(), BigDecimal.ZERO) > 0) {
                        // temp is the pension amount that Money derives from its percent for this
                        // Payments month. It is computed before the change-date guard, whereas the
                        // social and worker checks compute it after.
                        BigDecimal temp = money.getSumFromPercent(eTariffType.PENSION, payments);
                        // An entry that has a percent change date skips the comparison with the
                        // computed sum entirely.
                        if (!money.isChangeDateEmpty()) break;
                        // With a zero social percent and non-zero accruals for the month, a
                        // tolerance applies: accrued 100.50 against computed 100.00 with a limit
                        // of 1.00 differs by 0.50, not above 1.00, so there is no ERR_3159.
                        // Otherwise compareSumByYear decides, using the year and the Payments
                        // month.
                        if (money.isPercentSocialZero() && !payments.isAccruedsZero()) {
                            if (money.compareSum(
                                    money.getAccruedPension().subtract(temp).abs(),
                                    payments.getAccruedLimit()) > 0)
                                pu3.putErrorEx(errors, "Money", context,
                                        Error.ERR_3159,
                                        money.getId(), requisite, money.getAccruedPension().toString(), temp.toString());
                        } else if (money.compareSumByYear(money.getAccruedPension(), temp, pu3.getYear(), payments.getMonth())) {
                            pu3.putErrorEx(errors, "Money", context,
                                    Error.ERR_3159,
                                    money.getId(), requisite, money.getAccruedPension().toString(), temp.toString());
                        }
                    } else if (money.compareSum(money.getAccruedPension(), BigDecimal.ZERO) > 0)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkAccruedPension >>> Exception: " + e.getMessage());
        }

    }

/*    Контроль Сумма исчисленного взноса на возмещение расходов на медицинские выплаты */
    public static void checkAccruedSocial(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Social accrual control, with the same invalid-month guard and REQ_NOT_ENTER on -1 as the
        // pension accrual.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.VZNS.getFieldName();
        String requisite = Pu3FieldNames.VZNS.getNameRequisite();

        try {
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite,String.valueOf(money.getVzns()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {
                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // Categories 51 and 54 get ERR_3190 on result 1, and no later rule runs for
                    // them. The message names the PU3 code rather than the category list.
                    if (pu3.isCategory(51, 54) &&
                            1 == validate
                    ) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3190,
                                money.getId(), pu3.getCode().getName(), requisite, payments.getNameMonth(), "равен");
                        break;
                    }
                    // As with pension, a non-positive payment leaves only the test that a positive
                    // accrued social sum gives ERR_3196.
                    if (money.compareSum(money.getPayment(), BigDecimal.ZERO) > 0) {
                        // A present change date skips the comparison; here this happens before
                        // temp is computed.
                        if (!money.isChangeDateEmpty()) break;
                        BigDecimal temp = money.getSumFromPercent(eTariffType.SOCIAL, payments);
                        // The branch sense is the reverse of the pension check. A zero social
                        // percent uses compareSumByYear and passes money.getMonth() instead of
                        // payments.getMonth(). A non-zero percent uses the getAccruedLimit
                        // tolerance. Both paths need non-zero accruals for the month.
                        if (money.isPercentSocialZero()) {
                            if (!payments.isAccruedsZero())
                                if (money.compareSumByYear(money.getAccruedSocial(), temp, pu3.getYear(), money.getMonth()))
                                    pu3.putErrorEx(errors, "Money", context,
                                            Error.ERR_3159,
                                            money.getId(), requisite, money.getAccruedSocial().toString(), temp.toString());
                        } else if (!payments.isAccruedsZero()) {
                            if (money.compareSum(
                                    money.getAccruedSocial().subtract(temp).abs(),
                                    payments.getAccruedLimit()) > 0)
                                pu3.putErrorEx(errors, "Money", context,
                                        Error.ERR_3159,
                                        money.getId(), requisite, money.getAccruedSocial().toString(), temp.toString());
                        }
                    } else if (money.compareSum(money.getAccruedSocial(), BigDecimal.ZERO) > 0)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkAccruedSocial >>> Exception: " + e.getMessage());
        }

    }

/* Контроль Сумма исчисленного страхового взноса */
    public static void checkAccruedWorker(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Worker accrual control, with the same guards and -1 handling as the other two accrual
        // checks.
        if (!payments.isMonthValid()) return;

        String requisite = Pu3FieldNames.VZNW.getNameRequisite();
        String context = Pu3FieldNames.VZNW.getFieldName();

        try {
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite,String.valueOf(money.getVznw()),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {
                    pu3.putErrorEx(errors, "Money", context,
                            Error.REQ_NOT_ENTER,
                            money.getId(), requisite);
                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // Categories 51 and 54 get ERR_3190 on result 1. Here the category names come
                    // from eCategoryCode instead of the PU3 code name used in the social check.
                    if (pu3.isCategory(51, 54) &&
                            1 == validate
                    ) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3190,
                                money.getId(),
                                eCategoryCode.getNameCategory(51, 54),
                                requisite, payments.getNameMonth(), "равен");
                        break;
                    }
                    if (money.compareSum(money.getPayment(), BigDecimal.ZERO) > 0) {
                            if (!money.isChangeDateEmpty()) break;
                        BigDecimal temp = money.getSumFromPercent(eTariffType.WORK, payments);
                        // The comparison has no tolerance: any compareSum difference counts. For
                        // example, accrued 99.99 against computed 100.00 differs, but ERR_3159 is
                        // added only when pu3.isCheckOnePercent accepts the entry's tarw.
                        if (!payments.isAccruedsZero() &&
                                money.compareSum(money.getAccruedWorker(), temp) != 0) {
                            if (pu3.isCheckOnePercent(money.getTarw()))
                                pu3.putErrorEx(errors, "Money", context,
                                        Error.ERR_3159,
                                        money.getId(), requisite, money.getAccruedWorker().toString(), temp.toString());
                        }
                    } else if (money.compareSum(money.getAccruedWorker(), BigDecimal.ZERO) > 0) {
                        System.err.println("Money ERR_3196 >>> " + money.getAccrueds());
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3196,
                                money.getId(), payments.getNameMonth());
                    }
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkAccruedWorker >>> Exception: " + e.getMessage());
        }

    }

/*    Сумма пенсионных и социальных взносов, уплаченных плательщиком за счет собственных средств */
    public static void checkPayPayer(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Controls payer-paid pension and social contributions; skipped for a month that Payments
        // marks invalid.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.PAYP.getFieldName();
        String requisite = Pu3FieldNames.PAYP.getNameRequisite();

        try {

            // payp is read once and then used both for the format check and for the cap comparison
            // below.
            BigDecimal payp = money.getPayp();
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(payp), pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {
                    // A missing PAYP is an error only when pu3.isBeginPays() holds; otherwise the
                    // method returns with nothing recorded.
                    if (pu3.isBeginPays()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_NOT_ENTER,
                                money.getId(), requisite);
                    }
                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // A PAYP given when isBeginPays is false gets REQ_BAD_BEGIN with
                    // YEAR_START_PAY. The cap rule below still runs after it.
                    if (!pu3.isBeginPays()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_BAD_BEGIN,
                                money.getId(), requisite, String.valueOf(Pu3Constants.YEAR_START_PAY));
                    }
                    // PAYP may not exceed pension plus social accruals. For example, pension 30.00
                    // and social 6.00 with PAYP 40.00 gives 40.00 > 36.00 and ERR_3256, while PAYP
                    // 36.00 passes.
                    if (payp.compareTo(money.getAccruedPension().add(money.getAccruedSocial())) > 0)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3256,
                                money.getId(),
                                money.getNameMonth());
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPayPayer >>> Exception: " + e.getMessage());
        }

    }

    /*    Сумма страховых взносов, уплаченных плательщиком за счет удержанных страховых взносов */
    public static void checkPayWorker(Set<ValidationResult> errors, PU3 pu3, Payments payments, Money money) {

        // Controls contributions paid from withheld amounts; it follows the same pattern as the
        // PAYP control.
        if (!payments.isMonthValid()) return;

        String context = Pu3FieldNames.PAYW.getFieldName();
        String requisite = Pu3FieldNames.PAYW.getNameRequisite();

        try {

            BigDecimal payw = money.getPayw();
            int validate = ValidateUtils.checkMoney("Money", context, errors,
                    pu3.getId(), money.getId(), requisite, String.valueOf(payw),
                    pu3.getYear(), payments.getMonth());

            switch (validate) {
                case -1: {
                    if (pu3.isBeginPays()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_NOT_ENTER,
                                money.getId(), requisite);
                    }
                    return;
                }
                case 0:
                case 1: {
                    if (payments.isMonthLimitOut(pu3)) break;
                    // As for PAYP, an entered value when isBeginPays is false is flagged but still
                    // checked against its cap.
                    if (!pu3.isBeginPays()) {
                        pu3.putErrorEx(errors, "Money", context,
                                Error.REQ_BAD_BEGIN,
                                money.getId(), requisite, String.valueOf(Pu3Constants.YEAR_START_PAY));
                    }
                    // The cap for PAYW is the worker accrual alone. For example, accrued 12.00
                    // with PAYW 12.50 gives ERR_3255, and an equal amount passes.
                    if (payw.compareTo(money.getAccruedWorker()) > 0)
                        pu3.putErrorEx(errors, "Money", context,
                                Error.ERR_3255,
                                money.getId(),
                                money.getNameMonth());
                }
            }
        } catch (Exception e) {
            log.error("MoneyControls.checkPayWorker >>> Exception: " + e.getMessage());
        }

    }

}
