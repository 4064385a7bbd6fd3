/*
 * Holds one month's data from a report: a month number, a string minzp, three optional soc amounts
 * and a list of Money rows. Most totals are sums of one Money field over all rows, with null
 * values skipped. The boolean checks combine these totals, and the date helpers build dates from
 * year and month. Year is not read from JSON, so it must be set before any date method is called.
 */
package by.telvavan.ssf.flk.models.pack.pu3;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.models.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Data;
import lombok.NonNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@JsonIgnoreProperties(value = {"empty", "notEmpty"})
@SuppressWarnings("unused")
public class Payments {
    private static final Logger log = LoggerFactory.getLogger(Payments.class);

    private Integer id;
    private Integer thirdPuId;
    private Integer month;
    private String minzp;
    private BigDecimal soc1;
    private BigDecimal soc2;
    private BigDecimal soc3;
    // Starts as an empty list, but the generated setter can replace it with null. Every method
    // that streams it would then throw a NullPointerException.
    private List<Money> money = new ArrayList<>();

    @JsonIgnore
    private Integer year;

    // Clears month and the scalar fields, then reduces the rows to one cleaned row. For example,
    // three rows become just the first row, cleared.
    public void cleanData() {
        month = null;
        fillEmpty();
        clearMoney();
    }

    // The first row is taken before clear() and added back afterwards, so the same object survives
    // the reset.
    private void clearMoney() {
        if (CollectionUtils.isNotEmpty(money)) {
            Money clean = money.get(0);
            clean.cleanData();
            money.clear();
            money.add(clean);
        }
    }

    public void fillEmpty() {
        minzp = null;
        soc1 = null;
        soc2 = null;
        soc3 = null;
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    // Only the soc amounts and the Money rows count here; month and minzp are ignored.
    public boolean isValid() {
        return soc1 != null || soc2 != null || soc3 != null ||
                (CollectionUtils.isNotEmpty(money) && money.stream().anyMatch(Money::isValid));

    }

    // A record with no rows, or a null row list, is empty even if its month and soc fields are
    // set. A record with rows is empty only when month, minzp and all three soc amounts are unset.
    public boolean isEmpty() {
        return (month == null && StringUtils.isBlank(minzp) &&
                soc1 == null && soc2 == null && soc3 == null) ||
                money == null || money.isEmpty();
    }

    // Returns zero when there are no rows or every vip value is null.
    public BigDecimal getVip() {
        return money.stream()
                .map(Money::getVip)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getVip2() {
        return money.stream()
                .map(Money::getVip2)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getVip3() {
        return money.stream()
                .map(Money::getVip3)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getVip4() {
        return money.stream()
                .map(Money::getVip4)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getVip5() {
        return money.stream()
                .map(Money::getVip5)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getSoc1OrZero() {
        return StringDpuUtils.zeroIfNull(soc1);
    }

    public BigDecimal getSoc2OrZero() {
        return StringDpuUtils.zeroIfNull(soc2);
    }

    public BigDecimal getSoc3OrZero() {
        return StringDpuUtils.zeroIfNull(soc3);
    }

    // Adds the vip sum to the three soc amounts, with nulls counted as zero. For example, vip 100,
    // soc1 10 and soc3 5 give 115.
    public BigDecimal getPaymentWithAidAll() {
        return getVip().add(getAidAll());
    }

    public BigDecimal getAidAll() {
        return getSoc1OrZero().add(getSoc2OrZero()).add(getSoc3OrZero());
    }

    public BigDecimal getAccruedWorker() {
        return money.stream()
                .map(Money::getVznw)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getAccruedSocial() {
        return money.stream()
                .map(Money::getVzns)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getAccruedPension() {
        return money.stream()
                .map(Money::getVznp)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getAccrueds() {
        return new BigDecimal(0).add(getAccruedWorker()).add(getAccruedSocial()).add(getAccruedPension());
    }

    public BigDecimal getPaidWorker() {
        return money.stream()
                .map(Money::getPayw)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getPaidPayer() {
        return money.stream()
                .map(Money::getPayp)
                .filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getPays() {
        return new BigDecimal(0).add(getPaidWorker()).add(getPaidPayer());
    }

    // True only when payments are strictly greater than accruals; equal totals give false.
    public boolean isPaysOver() {
        return getPays().compareTo(getAccrueds()) > 0;
    }

    public boolean isMonthValid() {
        return month != null && Constants.FULL_MONTHS.contains(month);
    }

    public boolean isNotMonth(@NonNull Set<Integer> args) {
       return !isMonth(args);
    }

    public boolean isMonth(@NonNull Set<Integer> args) {
        // False when month is null or the set is empty; otherwise TreeSetBuilder.isInclude
        // decides. Lombok's @NonNull throws a NullPointerException for a null set.
        return month != null && !args.isEmpty() && TreeSetBuilder.isInclude(args, month);
    }

    public String getNameMonth() {
        return ValidateUtils.getNameMonth(month);
    }

    /*
    Нарушение при неправильном указании процента соц.страхования - фиксированного значения 6%
    */
    public boolean isPercentSocStrah() {
        // compareTo ignores scale, so a tars of 6.00 also matches, and a null tarw or tarp counts
        // as zero.
        return money.stream()
                .anyMatch(mon -> StringDpuUtils.zeroIfNull(mon.getTarw()).compareTo(BigDecimal.ZERO) == 0 &&
                        StringDpuUtils.zeroIfNull(mon.getTarp()).compareTo(BigDecimal.ZERO) == 0 &&
                        StringDpuUtils.zeroIfNull(mon.getTars()).compareTo(new BigDecimal(6)) == 0);
    }

    /*
    Выплаты == 0.0
    */
    public boolean isPaysZero() {
        // If summing fails, for example because the row list is null, the check reports false
        // instead of throwing.
        try {
            return getPaidWorker().compareTo(BigDecimal.ZERO) == 0 &&
                    getPaidPayer().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception unused) {
            return false;
        }
    }

    /*
    Нарушение при нулевых значениях выплат или начислений строк с данными
    */
    public boolean isAccruedsZero()  {
        try {
            return getAccruedPension().compareTo(BigDecimal.ZERO) == 0 &&
                    getAccruedSocial().compareTo(BigDecimal.ZERO) == 0 &&
                    getAccruedWorker().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception unused) {
            return false;
        }
    }

    public LocalDate getBeginDate() {
        // Needs both year and month to be non-null; otherwise unboxing them throws.
        return LocalDate.of(getYear(), month, 1);
    }

    public LocalDate getEndDate() {
        return DateUtils.getLastDayOfMonth(getYear(), month);
    }

    public boolean isMoneyZero() {
        try {
            return getPaymentWithAidAll().compareTo(BigDecimal.ZERO) == 0 &&
                    getAccrueds().compareTo(BigDecimal.ZERO) == 0 &&
                    getPays().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception unused) {
            return false;
        }
    }

    public void addMoney(Money moneyItem) {
        money.add(moneyItem);
    }

    public boolean isBegin(Integer yearCheck, Integer monthCheck) {
        // True when this record's month is the same as, or later than, the given year and month.
        // The same month gives true.
        return !getBeginDate().isBefore(LocalDate.of(yearCheck, monthCheck, 1));
    }

    public BigDecimal getAccruedLimit() {
        // Returns 0.01 when DENOMINATION_DATE is on or before the last day of this month, and 1
        // otherwise.
        return !Constants.DENOMINATION_DATE.isAfter(getEndDate()) ? new BigDecimal("0.01") : new BigDecimal(1);
    }

    public boolean isMonthLimitOut(PU3 pu3 ) {
        // Only month numbers are compared, so the year of the limit date plays no part.
        return (this.month.compareTo(pu3.getLimitDateNow().getMonthValue()) > 0);
    }

    // Compares against today's system date. For category K06 the payment date is moved three
    // months back first.
    public boolean isMonthAfterCurrentDate(PU3 pu3) {
        var typePu3 = pu3.getCategoryCode().getName();
        var currentMonth = LocalDate.now();
        var month = getPaymentDate(pu3, typePu3);
        return (month.isAfter(currentMonth));
    }

    @NotNull
    private LocalDate getPaymentDate(PU3 pu3, String typePu3) {
        // For K06, month 5 becomes the first day of month 2 of the same year, and month 2 becomes
        // month 11 of the previous year.
        var paymentDate = LocalDate.of(pu3.getYear(), this.month, 1);
        if (eCategoryCode.K06.getName().equals(typePu3)) {
            paymentDate = paymentDate.minusMonths(3);
        }
        return paymentDate;
    }

    // Uses the Optional form of reduce, which still yields zero when no row has a tars value.
    public BigDecimal getPercentSocialSum() {
        return money.stream()
                .map(Money::getTars)
                .filter(Objects::nonNull)
                .reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
    }

}
