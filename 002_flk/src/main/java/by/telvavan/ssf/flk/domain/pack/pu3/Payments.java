/*
 * Holds one reporting month of a PU-3 payment record: the month, the minzp string and three soc
 * amounts, read from a raw string array or from ThirdPuJsonPaymentData, plus a list of Money
 * entries. Both construction paths end in setData(String[], Integer), which keeps the raw array
 * and parses each position by index. initMoney must run after the money list is filled: it folds
 * each entry into total and gathers the distinct non-null tariffs into three sorted sets. The
 * accrued, paid and tariff getters read those figures with null turned into zero. The predicates
 * and date helpers then compare them, and the month, against a PU3 package during validation, and
 * report missing salary data to it as errors.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import by.telvavan.ssf.flk.domain.directory.AverageSalary;
import by.telvavan.ssf.flk.domain.integration.pu3.ThirdPuJsonPaymentData;
import by.telvavan.ssf.flk.domain.pack.IRequsites;
import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eCategoryCode;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.ePayment;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eSocialPayment;
import by.telvavan.ssf.flk.domain.pack.pu3.interfaces.IPayments;
import by.telvavan.ssf.flk.domain.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;
import by.telvavan.ssf.flk.service.validation.util.ValidationResult;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import lombok.Data;
import lombok.NonNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@JsonIgnoreProperties({"empty", "notEmpty"})
public class Payments implements IPayments, IRequsites {

    private static final Logger log = LoggerFactory.getLogger(Payments.class);

    private Integer id; //идентификатор
    private Integer thirdPuId; //номер пакета ПУ-3

    private Integer month; //отчетный месяц выплат

    private String minzp; //минимальная заработная плата

    private BigDecimal soc1; //пособие по больничному листу

    private BigDecimal soc2; //пособие по беременности и родам, единовременное пособие женщинам, вставшим на учет в организациях здравоохранения на ранних сроках беременности

    private BigDecimal soc3;

    // Starts as an empty list; initMoney and clearMoney skip a null list, and isEmpty treats a
    // null or empty list as an empty record.
    private List<Money> money = new ArrayList<>();

    // A TreeSet keeps the tariffs sorted and drops duplicates by compareTo, so 6 and 6.00 are
    // stored once.
    private TreeSet<BigDecimal> percentSocial = new TreeSet<>(); //тариф отчислений на государственное социальное страхование

    private TreeSet<BigDecimal> percentPension = new TreeSet<>(); //тариф отчислений на пенсионное страхование

    private TreeSet<BigDecimal> percentWorker = new TreeSet<>(); //тариф отчислений на пенсионное страхование работающих граждан

    @JsonIgnore
    private Integer year; //отчетный год выплат

    @JsonIgnore
    private Money total = new Money();

    @JsonIgnore
    private String[] values = null;
    @JsonIgnore
    private int requisite = 0;

    // The year is passed separately because the raw array carries only month, minzp and the three
    // soc values, at indexes 0 to 4.
    public Payments(String[] args, Integer year, Integer id, Integer thirdPuId) {
        setId(id);
        setThirdPuId(thirdPuId);

        setData(args, year);
    }

    public Payments(ThirdPuJsonPaymentData arg, Integer year, Integer id, Integer thirdPuId) {
        setId(id);
        setThirdPuId(thirdPuId);

        setData(arg, year);
    }

    public Payments() {}

    @Override
    public Integer getRequisite() {
        return requisite;
    }

    @Override
    public String[] getRequisites() {
        return NAME_REQUISITES;
    }

    public String getCommonNameRequisite() {
        try {
            // The requisite is 1-based, so requisite 1 reads index 0; with the default 0 the index
            // is -1, the array access throws, and the catch returns "UNNAMED".
            return COMMON_NAME_REQUISITES[getRequisite() - 1];
        } catch (Exception e) {
            return "UNNAMED";
        }
    }

    public String getCommonValueRequisite() {
        // Requisites 2 to 9 map to the month and the zero-defaulted money figures; 1 and any other
        // number fall through to null.
        switch (getRequisite()) {
            case 2:
                return getMonth().toString();
            case 3:
                return getPayment().toString();
            case 4:
                return getAid().toString();
            case 5:
                return getAccruedWorker().toString();
            case 6:
                return getAccruedPension().toString();
            case 7:
                return getAccruedSocial().toString();
            case 8:
                return getPaidWorker().toString();
            case 9:
                return getPaidPayer().toString();
        }

        return null;
    }

    public LocalDate getPercentChangeDate() {
        return null;
    }

    public void initValues() {
        try {
            // The array is sized to NAME_REQUISITES but filled only at indexes 0 to 4;
            // String.valueOf turns a null field into the text "null".
            values = new String[NAME_REQUISITES.length];
            values[0] = String.valueOf(month);
            values[1] = String.valueOf(minzp);
            values[2] = String.valueOf(soc1);
            values[3] = String.valueOf(soc2);
            values[4] = String.valueOf(soc3);
        } catch (Exception e) {
            log.error("initValues >>> !!! Exception !!!: " + e.getMessage());
        }
    }

    public String[] getValues(ThirdPuJsonPaymentData arg) {
        // If arg is null, the first getter call throws, the error is logged, and an all-null array
        // of the same size is returned.
        String[] result = new String[NAME_REQUISITES.length];

        try {
            result[0] = String.valueOf(arg.getMonth());
            result[1] = arg.getMinzp();
            result[2] = String.valueOf(arg.getSoc1());
            result[3] = String.valueOf(arg.getSoc2());
            result[4] = String.valueOf(arg.getSoc3());
        } catch (Exception e) {
            log.error("getValues >>> !!! Exception !!!: " + e.getMessage());
        }

        return result;
    }

    // Each entry is added into total and its three tariffs go into the sets; calling this again
    // without cleanData first adds the same entries a second time.
    public void initMoney() {
        if (money != null) {
            // total takes the record's month so that the aggregate carries the same reporting
            // month.
            total.setMonth(getMonth());

            getMoney().forEach(arg -> {
                total.add(arg);

                addBigDecimalToSet(percentSocial, arg.getTars());
                addBigDecimalToSet(percentPension, arg.getTarp());
                addBigDecimalToSet(percentWorker, arg.getTarw());
            });
        }
    }

    private void addBigDecimalToSet(Set<BigDecimal> set, BigDecimal value) {
        if (value != null) {
            set.add(value);
        }
    }

    public void setData(ThirdPuJsonPaymentData arg, Integer Year) {
        setData(getValues(arg), Year);
    }

    // A failure part-way, such as an array shorter than five, is logged and leaves the fields set
    // before the failing index in place.
    public void setData(String[] args, Integer arg) {
        try {
            // values must be stored first, because the parsing steps below read from this field
            // and not from args.
            setValues(args);
            setYear(arg);
            setMonth(StringValidation.getIntegerOrNull(values[0]));
            setMinzp(values[1]);
            setSoc1(StringValidation.getBigDecimalOrNull(values[2]));
            setSoc2(StringValidation.getBigDecimalOrNull(values[3]));
            setSoc3(StringValidation.getBigDecimalOrNull(values[4]));
        } catch (Exception e) {
            log.error("initData >>> !!! Exception !!!: " + e.getMessage());
        }
    }

    // Unlike fillEmpty, this also clears the month and reduces the money list to one cleaned
    // entry.
    public void cleanData() {
        month = null;
        minzp = null;
        soc1 = null;
        soc2 = null;
        soc3 = null;

        total.cleanData();

        percentSocial.clear();
        percentPension.clear();
        percentWorker.clear();

        clearMoney();
    }

    // keeps a single cleaned entry in the money list
    private void clearMoney() {
        if (CollectionUtils.isNotEmpty(money)) {
            // The first entry is read before clear() removes it, so the same Money object is
            // reused rather than replaced.
            Money cleanMoney = money.get(0);

            cleanMoney.cleanData();

            money.clear();

            money.add(cleanMoney);
        }
    }

    // Keeps the month and the money list as they are, so the record still belongs to its month
    // after its figures are cleared.
    public void fillEmpty() {
        minzp = null;
        soc1 = null;
        soc2 = null;
        soc3 = null;

        total.cleanData();

        percentSocial.clear();
        percentPension.clear();
        percentWorker.clear();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public boolean isValid() {
        // && binds tighter than ||, so the money check runs only when all three soc values are
        // null and needs at least one valid entry.
        return soc1 != null || soc2 != null || soc3 != null
                || CollectionUtils.isNotEmpty(money) && money.stream().anyMatch(Money::isValid);
    }

    public boolean isEmpty() {
        // A record with soc values but a null or empty money list still counts as empty, because
        // of the second and third conditions.
        return (month == null && StringUtils.isBlank(minzp) && (soc1 == null && soc2 == null && soc3 == null)) || getMoney() == null || getMoney().isEmpty();
    }

    public BigDecimal getPayment() {
        return getPayment(ePayment.VIP1);
    }

    // Each case reads one vip field of total, so the result reflects only what initMoney
    // aggregated, with null given as zero.
    public BigDecimal getPayment(ePayment arg) {
        switch (arg) {
            case VIP1:
                return getTotal().getVip() == null ? BigDecimal.ZERO : getTotal().getVip();
            case VIP2:
                return getTotal().getVip2() == null ? BigDecimal.ZERO : getTotal().getVip2();
            case VIP3:
                return getTotal().getVip3() == null ? BigDecimal.ZERO : getTotal().getVip3();
            case VIP4:
                return getTotal().getVip4() == null ? BigDecimal.ZERO : getTotal().getVip4();
            case VIP5:
                return getTotal().getVip5() == null ? BigDecimal.ZERO : getTotal().getVip5();
        }

        return BigDecimal.ZERO;
    }

    public BigDecimal getAid() {
        return getAid(eSocialPayment.SICK_LEAVE);
    }

    public BigDecimal getAid(eSocialPayment arg) {

        switch (arg) {
            case SICK_LEAVE:
                return getSoc1() == null ? BigDecimal.ZERO : getSoc1();
            case CHILD_BIRTH:
                return getSoc2() == null ? BigDecimal.ZERO : getSoc2();
            case DAY_OFF:
                return getSoc3() == null ? BigDecimal.ZERO : getSoc3();
        }

        return BigDecimal.ZERO;
    }

    // Lombok's @NonNull throws on a null array; an empty argument list returns zero, and a
    // repeated argument is added once for each time it appears.
    public BigDecimal getAidEx(@NonNull eSocialPayment... args) {
        BigDecimal result = new BigDecimal(0);

        for (eSocialPayment arg : args) {
            result = result.add(getAid(arg));
        }

        return result;
    }

    public BigDecimal getPaymentWithAidAll() {
        return getPayment().add(getAidAll());
    }

    public BigDecimal getAidAll() {
        // Always sums all three soc values with null as zero, e.g. soc1 10, soc2 null and soc3 5
        // give 15.
        return getAid(eSocialPayment.SICK_LEAVE).add(getAid(eSocialPayment.CHILD_BIRTH)).add(getAid(eSocialPayment.DAY_OFF));
    }

    public BigDecimal getAccruedWorker() {
        return getTotal().getVznw() == null ? BigDecimal.ZERO : getTotal().getVznw();
    }

    public BigDecimal getAccruedSocial() {
        return getTotal().getVzns() == null ? BigDecimal.ZERO : getTotal().getVzns();
    }

    public BigDecimal getAccruedPension() {
        return getTotal().getVznp() == null ? BigDecimal.ZERO : getTotal().getVznp();
    }

    public BigDecimal getAccrueds() {
        // The sum of the three accrued figures, each defaulted to zero, which isPaysEqual and
        // isPaysOver compare against the paid sum.
        return new BigDecimal(0).add(getAccruedWorker()).add(getAccruedSocial()).add(getAccruedPension());
    }

    public BigDecimal getPaidWorker() {
        return getTotal().getPayw() == null ? BigDecimal.ZERO : getTotal().getPayw();
    }

    public BigDecimal getPaidPayer() {
        return getTotal().getPayp() == null ? BigDecimal.ZERO : getTotal().getPayp();
    }

    public BigDecimal getPays() {
        return new BigDecimal(0).add(getPaidWorker()).add(getPaidPayer());
    }

    // compareTo ignores scale, so paid 10.0 against accrued 10.00 counts as equal.
    public boolean isPaysEqual() {
        return getPays().compareTo(getAccrueds()) == 0;
    }

    public boolean isPaysOver() {
        return getPays().compareTo(getAccrueds()) > 0;
    }

    public boolean isMonthValid() {
        return getMonth() != null && isMonth(Utils.FULL_MONTHS);
    }

    public boolean isNotMonth(@NonNull TreeSet<Integer> args) {
        return !isMonth(args);
    }

    public boolean isMonth(@NonNull TreeSet<Integer> args) {
        return getMonth() != null && !args.isEmpty() && TreeSetBuilder.isInclude(args, getMonth());
    }

    public String getNameMonth() {
        return Utils.getNameMonth(getMonth());
    }

    public boolean isPercentSocStrah() {
        // True only when the worker and pension tariffs of total are zero or null and its social
        // tariff equals 6 in value, e.g. 6.00 matches.
        return (total.getTarw() == null ? BigDecimal.ZERO : total.getTarw()).compareTo(BigDecimal.ZERO) == 0
                && (total.getTarp() == null ? BigDecimal.ZERO : total.getTarp()).compareTo(BigDecimal.ZERO) == 0
                && (total.getTars() == null ? BigDecimal.ZERO : total.getTars()).compareTo(new BigDecimal(6)) == 0;
    }

    public boolean isPaysZero() {
        try {
            // A null payw or payp throws here, and the catch makes the result false rather than
            // treating null as zero.
            return total.getPayw().compareTo(BigDecimal.ZERO) == 0 && total.getPayp().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAccruedsMoreZero() {
        try {
            // All three accrued totals must be present and strictly positive; any null gives false
            // through the catch.
            return total.getVznp().compareTo(BigDecimal.ZERO) > 0 && total.getVzns().compareTo(BigDecimal.ZERO) > 0 && total.getVznw().compareTo(BigDecimal.ZERO) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAccruedsZero() {
        try {
            return total.getVznp().compareTo(BigDecimal.ZERO) == 0 && total.getVzns().compareTo(BigDecimal.ZERO) == 0 && total.getVznw().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public LocalDate getBeginDate() {
        // Needs a non-null year and month in 1 to 12; otherwise unboxing or LocalDate.of throws,
        // and the callers below rely on this.
        return LocalDate.of(getYear(), getMonth(), 1);
    }

    public LocalDate getEndDate() {
        return Utils.getLastDayOfMonth(getYear(), getMonth());
    }

    public boolean isMoneyZero() {
        try {
            // The three sums already turn nulls into zero, so the catch returns false only if a
            // sum itself throws.
            return getPaymentWithAidAll().compareTo(BigDecimal.ZERO) == 0
                    && getAccrueds().compareTo(BigDecimal.ZERO) == 0
                    && getPays().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isMoneyNotZero() {
        return !isMoneyZero();
    }

    public void addMoney(Money arg) {
        getMoney().add(arg);
    }

    public boolean isBegin(Integer year, Integer month) {
        // True when this month starts on or after the given month, e.g. May 2023 against (2023, 5)
        // is true and against (2023, 6) is false.
        return !getBeginDate().isBefore(LocalDate.of(year, month, 1));
    }

    public BigDecimal getAccruedLimit() {
        // An end date on or after DENOMINATION_DATE gives a limit of 0.01; an earlier end date
        // gives 1.
        return !Utils.DENOMINATION_DATE.isAfter(getEndDate()) ? new BigDecimal("0.01") : new BigDecimal(1);
    }

    public boolean isMonthLimitOut(PU3 pu3) {
        // Compares only the month number with the limit date's month and ignores the years.
        return (getMonth().compareTo(pu3.getLimitDateNow().getMonthValue()) > 0);
    }

    public boolean isMonthAfterCurrentDate(PU3 pu3) {
        String value = pu3.getCategoryCode().getValue();
        // Uses the system clock, so the same record can pass or fail depending on the day it is
        // checked.
        LocalDate currentDate = LocalDate.now();

        LocalDate paymentDate = getPaymentDate(pu3, value);

        return paymentDate.isAfter(currentDate);
    }

    // for category K06 the payment month is shifted back by three months
    @NotNull
    private LocalDate getPaymentDate(PU3 pu3, String value) {
        // E.g. month 2 under K06 gives -1, which wraps to 12 - 1 = 11 of the previous year; month
        // 3 gives 0, which wraps to 12 of the previous year.
        int month = getMonth() - (eCategoryCode.K06.getName().equals(value) ? 3 : 0),
                year = pu3.getYear();

        if (month < 1) {
            month = 12 - Math.abs(month);
            --year;
        }

        return LocalDate.of(year, month, 1);
    }

    public AverageSalary getAverageSalary(Set<ValidationResult> errors, PU3 pu3) {
        // The salary object is returned even when its value is missing; in that case ERR_3183 is
        // added to errors with the month name and year that the lookup resolved.
        AverageSalary salary = pu3.getSalary().getAverageSalary(getMonth());

        if (salary.getAverageSalary() == null) pu3.putErrorEx(errors, getStructureName(), getFieldName(), by.telvavan.ssf.flk.Error.ERR_3183, getId(), by.telvavan.ssf.flk.Error.getNameMonths(salary.getMonth()), String.valueOf(salary.getYear()));

        return salary;
    }

    public AverageSalary getMinimalSalary(Set<ValidationResult> errors, PU3 pu3) {
        // Same reporting as getAverageSalary, but it checks the minimal salary field of the
        // looked-up object.
        AverageSalary salary = pu3.getSalary().getMinimalSalary(getMonth());

        if (salary.getMinimalSalary() == null) pu3.putErrorEx(errors, getStructureName(), getFieldName(), by.telvavan.ssf.flk.Error.ERR_3183, getId(), by.telvavan.ssf.flk.Error.getNameMonths(salary.getMonth()), String.valueOf(salary.getYear()));

        return salary;
    }

    @Override
    public String getStructureName() {
        return getClass().getSimpleName();
    }

    @Override
    public String[] getFieldNames() {
        return NAME_FIELDS;
    }

    public BigDecimal getPercentSocialSum() {
        // Sums the distinct tariffs, so entries with tariffs 1, 1 and 2 give 3, and an empty set
        // gives zero.
        return getPercentSocial().stream().reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
    }

    public BigDecimal getPercentWorkerSum() {
        return getPercentWorker().stream().reduce(BigDecimal::add).orElse(BigDecimal.ZERO);

    }

    public BigDecimal getPercentPensionSum() {
        return getPercentPension().stream().reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
    }
}
