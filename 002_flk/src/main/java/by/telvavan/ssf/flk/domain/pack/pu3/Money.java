/*
 * Holds one period's accrual record: a change date string, three tariff rates kept in an embedded
 * Tariff, the amounts vip to vip5, vznp/vzns/vznw and payp/payw, plus soc1 to soc3 and minzp.
 * Input comes either as a positional string array or as a ThirdPuJsonMoney. getValues flattens the
 * JSON object into that same array layout, so both inputs share one parser. initValues rebuilds
 * the raw array from the current fields. Most summary methods read null amounts as zero through
 * getBigDecimal; add accumulates another record, and getSumFromPercent derives a share of vip from
 * the tariff percentages.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import by.telvavan.ssf.flk.domain.integration.pu3.ThirdPuJsonMoney;
import by.telvavan.ssf.flk.domain.pack.IRequsites;
import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.ePayType;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.ePayment;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTariffType;
import by.telvavan.ssf.flk.domain.pack.pu3.interfaces.IMoney;
import by.telvavan.ssf.flk.domain.pack.pu3.types.Tariff;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Данные о начислениях за период
 */

@ToString
@EqualsAndHashCode
@JsonIgnoreProperties({"empty", "notEmpty"})
public class Money implements IMoney, IRequsites {
    // Failures in the parsing and conversion methods are logged here and swallowed, never
    // rethrown.
    private static final Logger log = LoggerFactory.getLogger(Money.class);

    @Getter @Setter private Integer id;
    @Getter @Setter private Integer month;
    @Getter @Setter private Integer thirdPuId;

    @Getter @Setter private String dtar;
    // Created eagerly so the tariff getters and setters below can call getTariff() on a fresh
    // instance without a null check.
    @Getter @Setter private Tariff tariff = new Tariff();
    @Getter @Setter private BigDecimal vip;
    @Getter @Setter private BigDecimal vip2;
    @Getter @Setter private BigDecimal vip3;
    @Getter @Setter private BigDecimal vip4;
    @Getter @Setter private BigDecimal vip5;
    @Getter @Setter private BigDecimal vznp;
    @Getter @Setter private BigDecimal vzns;
    @Getter @Setter private BigDecimal vznw;
    @Getter @Setter private BigDecimal payp;
    @Getter @Setter private BigDecimal payw;
    @Getter @Setter private String minzp;
    @Getter @Setter private BigDecimal soc1;
    @Getter @Setter private BigDecimal soc2;
    @Getter @Setter private BigDecimal soc3;

    // The raw strings last passed to setData, or the array rebuilt by initValues; kept out of
    // JSON.
    @JsonIgnore @Getter @Setter private String[] values = null;
    // Has no Lombok getter; getRequisite below exposes it boxed as an Integer.
    @JsonIgnore @Setter private int requisite = 0;

    public Money() {
    }

    // id and thirdPuId are set first, so they survive even if parsing inside setData fails
    // partway.
    public Money(String[] args, Integer month, Integer id, Integer thirdPuId) {
        setId(id);
        setThirdPuId(thirdPuId);
        setData(args, month);
    }

    // Goes through getValues so JSON input follows exactly the same string-parsing path as array
    // input. validateMeta only affects how the date is converted.
    public void setData(ThirdPuJsonMoney arg, Integer month, boolean validateMeta) {
        try {
            setData(getValues(arg, validateMeta), month);
        } catch (Exception e) {
            log.error("setData >>> Exception: " + e.getMessage());
        }
    }

    // Positions are fixed: 0 is the date, 1 to 3 are the tariffs, and 4 to 13 are the amounts. If
    // the array is shorter, the index exception is caught and logged, leaving earlier fields set
    // and later fields unchanged.
    public void setData(String[] args, Integer month) {
        try {
            // Stored before any parsing, so values holds the input even when a later step throws.
            setValues(args);
            setMonth(month);

            dtar = args[0];
            // Tariffs are rounded half-up to whole numbers; for example, "28.5" becomes 29 and
            // "1.4" becomes 1. The amounts below keep their parsed scale.
            getTariff().setTarp(StringValidation.getBigDecimalOrZero(args[1]).setScale(0, RoundingMode.HALF_UP));
            getTariff().setTars(StringValidation.getBigDecimalOrZero(args[2]).setScale(0, RoundingMode.HALF_UP));
            getTariff().setTarw(StringValidation.getBigDecimalOrZero(args[3]).setScale(0, RoundingMode.HALF_UP));
            vip = StringValidation.getBigDecimalOrNull(args[4]);
            vip2 = StringValidation.getBigDecimalOrNull(args[5]);
            vip3 = StringValidation.getBigDecimalOrNull(args[6]);
            vip4 = StringValidation.getBigDecimalOrNull(args[7]);
            vip5 = StringValidation.getBigDecimalOrNull(args[8]);
            vznp = StringValidation.getBigDecimalOrNull(args[9]);
            vzns = StringValidation.getBigDecimalOrNull(args[10]);
            vznw = StringValidation.getBigDecimalOrNull(args[11]);
            payp = StringValidation.getBigDecimalOrNull(args[12]);
            payw = StringValidation.getBigDecimalOrNull(args[13]);
        } catch (Exception e) {
            log.error("setData >>> Exception: " + e.getMessage());
        }
    }

    // Builds an array sized by NAME_REQUISITES and fills positions 0 to 13 in the order setData
    // reads them. If a conversion throws, the error is logged and the array is returned with the
    // slots filled so far.
    public String[] getValues(ThirdPuJsonMoney arg, boolean validateMeta) {
        String[] result = new String[NAME_REQUISITES.length];
        try {
            result[0] = StringValidation.getStringDate(arg.getDtar(), validateMeta);
            result[1] = String.valueOf(arg.getTarp());
            result[2] = String.valueOf(arg.getTars());
            result[3] = String.valueOf(arg.getTarw());
            result[4] = String.valueOf(arg.getVip());
            result[5] = String.valueOf(arg.getVip2());
            result[6] = String.valueOf(arg.getVip3());
            result[7] = String.valueOf(arg.getVip4());
            result[8] = String.valueOf(arg.getVip5());
            result[9] = String.valueOf(arg.getVznp());
            result[10] = String.valueOf(arg.getVzns());
            result[11] = String.valueOf(arg.getVznw());
            result[12] = String.valueOf(arg.getPayp());
            result[13] = String.valueOf(arg.getPayw());
        } catch (Exception e) {
            log.error("getValues >>> !!! Exception !!!: " + e.getMessage());
        }
        return result;
    }

    // Replaces values with a fresh array built from the fields. Null amounts become the literal
    // text "null" through String.valueOf.
    public void initValues() {
        try {
            values = new String[NAME_REQUISITES.length];
            values[0] = getDtar();
            values[1] = String.valueOf(getTarp());
            values[2] = String.valueOf(getTars());
            values[3] = String.valueOf(getTarw());
            values[4] = String.valueOf(vip);
            values[5] = String.valueOf(vip2);
            values[6] = String.valueOf(vip3);
            values[7] = String.valueOf(vip4);
            values[8] = String.valueOf(vip5);
            values[9] = String.valueOf(vznp);
            values[10] = String.valueOf(vzns);
            values[11] = String.valueOf(vznw);
            values[12] = String.valueOf(payp);
            values[13] = String.valueOf(payw);
        } catch (Exception e) {
            log.error("initValues >>> !!! Exception !!!: " + e.getMessage());
        }
    }

    public BigDecimal getTarp() {
        return getTariff().getTarp();
    }

    public BigDecimal getTars() {
        return getTariff().getTars();
    }

    public BigDecimal getTarw() {
        return getTariff().getTarw();
    }

    // Clears every data field, including soc1 to soc3 and minzp, but leaves id, month, thirdPuId,
    // values and requisite as they are.
    public void cleanData() {
        dtar = null;
        getTariff().clear();
        vip = null;
        vip2 = null;
        vip3 = null;
        vip4 = null;
        vip5 = null;
        vznp = null;
        vzns = null;
        vznw = null;
        payp = null;
        payw = null;
        soc1 = null;
        soc2 = null;
        soc3 = null;
        minzp = null;
    }

    // Checks only the date, the tariffs and the ten amounts. soc1 to soc3, minzp, month and ids do
    // not affect the result.
    public boolean isEmpty() {
        return StringUtils.isEmpty(dtar) && getTarp() == null && getTars() == null && getTarw() == null &&
                vip == null && vip2 == null && vip3 == null && vip4 == null && vip5 == null && vznp == null &&
                vzns == null && vznw == null && payp == null && payw == null;
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    // Sums only the ten amounts. The date, tariffs and soc fields stay as they are. A null in arg
    // is skipped, and a null here takes arg's instance directly; for example, a vip of null plus
    // 50 gives 50, and 100 plus 50 gives 150.
    public void add(Money arg) {
        if (arg.getVip() != null) vip = vip == null ? arg.getVip() : vip.add(arg.getVip());
        if (arg.getVip2() != null) vip2 = vip2 == null ? arg.getVip2() : vip2.add(arg.getVip2());
        if (arg.getVip3() != null) vip3 = vip3 == null ? arg.getVip3() : vip3.add(arg.getVip3());
        if (arg.getVip4() != null) vip4 = vip4 == null ? arg.getVip4() : vip4.add(arg.getVip4());
        if (arg.getVip5() != null) vip5 = vip5 == null ? arg.getVip5() : vip5.add(arg.getVip5());
        if (arg.getVznp() != null) vznp = vznp == null ? arg.getVznp() : vznp.add(arg.getVznp());
        if (arg.getVzns() != null) vzns = vzns == null ? arg.getVzns() : vzns.add(arg.getVzns());
        if (arg.getVznw() != null) vznw = vznw == null ? arg.getVznw() : vznw.add(arg.getVznw());
        if (arg.getPayp() != null) payp = payp == null ? arg.getPayp() : payp.add(arg.getPayp());
        if (arg.getPayw() != null) payw = payw == null ? arg.getPayw() : payw.add(arg.getPayw());
    }

    @Override
    public Integer getRequisite() {
        return requisite;
    }

    @Override
    public String[] getRequisites() {
        return NAME_REQUISITES;
    }

    // Returns zero when vip is null. The scale is 2 if payment.isBegin reports the denomination
    // year and month, otherwise 0. Each part is rounded separately before subtracting, so the
    // result can differ by one unit from rounding the difference once.
    public BigDecimal getSumFromPercent(eTariffType percentType, Payments payment) {
        BigDecimal result = new BigDecimal(0);
        BigDecimal percent = new BigDecimal(100);
        // Computed before the vip check, so payment is used even when the result ends up zero.
        int scale = payment.isBegin(Utils.DENOMINATION_DATE.getYear(), Utils.DENOMINATION_DATE.getMonthValue()) ? 2 : 0;
        if (getVip() == null) return result;

        switch (percentType){
            // When tars is nonzero, the social share is the total of the three rates minus the
            // tarp and tarw shares. For example, vip 1000 with tarw 1, tarp 28, tars 6 at scale 0
            // gives 350 - 280 - 10 = 60. When tars is zero, the result is zero.
            case SOCIAL:
                result = getTars().compareTo(BigDecimal.ZERO) == 0
                        ? BigDecimal.ZERO
                        : getVip().multiply(getTarw().add(getTarp()).add(getTars()).divide(percent)).setScale(scale, RoundingMode.HALF_UP)
                        .subtract(getVip().multiply(getTarp().divide(percent)).setScale(scale, RoundingMode.HALF_UP))
                        .subtract(getVip().multiply(getTarw().divide(percent)).setScale(scale, RoundingMode.HALF_UP));
                break;
            case PENSION:
                // When tars is zero, the pension share is (tarw + tarp) minus tarw. For example,
                // vip 1000 with tarw 1 and tarp 34 gives 350 - 10 = 340. Otherwise it is vip times
                // tarp / 100.
                result = getTars().compareTo(BigDecimal.ZERO) == 0
                        ? getVip().multiply(getTarw().add(getTarp()).divide(percent)).setScale(scale, RoundingMode.HALF_UP)
                        .subtract(getVip().multiply(getTarw().divide(percent)).setScale(scale, RoundingMode.HALF_UP))
                        : getVip().multiply(getTarp().divide(percent)).setScale(scale, RoundingMode.HALF_UP);
                break;
            case WORK:
                // Any enum constant not handled above leaves the result at zero.
                result = getVip().multiply(getTarw().divide(percent)).setScale(scale, RoundingMode.HALF_UP);
        }

        return result;
    }

    public boolean isPercentSocStrah() {
        return getTariff().isTariffSocStrah();
    }

    public boolean isPercentSocialZero() {
        return getTariff().isTariffZero(eTariffType.SOCIAL);
    }

    public boolean isPercentsValid() {
        // Nulls count as zero; for example, tariffs 1 + 28 + 6 = 35 are below 100 and therefore
        // valid, while a total of exactly 100 is not.
        return getPercentsCount().compareTo(new BigDecimal(100)) < 0;
    }

    public BigDecimal getPercentsCount() {
        return new BigDecimal(0).add(getBigDecimal(getTarw())).add(getBigDecimal(getTarp())).add(getBigDecimal(getTars()));
    }

    public boolean isPercentsZero() {
        try {
            // A null tariff makes compareTo throw, which the catch turns into false.
            return getTarw().compareTo(BigDecimal.ZERO) == 0
                    && getTarp().compareTo(BigDecimal.ZERO) == 0
                    && getTars().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPaysZero() {
        return getPays().compareTo(BigDecimal.ZERO) == 0;
    }

    public boolean isChangeDateEmpty() {
        LocalDate date = StringValidation.getLocalDateOrNull(dtar);
        // True when dtar does not parse to a date or falls on the 1st. For example, a date on the
        // 15th gives false.
        return (date == null ? 1 : date.getDayOfMonth()) == 1;
    }

    public BigDecimal getPayment() {
        return getBigDecimal(getVip());
    }

    public BigDecimal getAccruedWorker() {
        return getBigDecimal(getVznw());
    }

    public BigDecimal getAccruedSocial() {
        return getBigDecimal(getVzns());
    }

    public BigDecimal getAccruedPension() {
        return getBigDecimal(getVznp());
    }

    public BigDecimal getAccrueds() {
        return new BigDecimal(0).add(getAccruedWorker()).add(getAccruedSocial()).add(getAccruedPension());
    }

    public BigDecimal getPays() {
        return new BigDecimal(0).add(getPaySum(ePayType.WORKER)).add(getPaySum(ePayType.PAYER));
    }

    public LocalDate getPercentChangeDate() {
        return StringValidation.getLocalDateOrNull(dtar);
    }

    // Leaves vip itself out and sums only vip2 to vip5, with nulls read as zero.
    public BigDecimal getVipEx() {
        return new BigDecimal(0)
                .add(getVipSum(ePayment.VIP2))
                .add(getVipSum(ePayment.VIP3))
                .add(getVipSum(ePayment.VIP4))
                .add(getVipSum(ePayment.VIP5));
    }

    public BigDecimal getVipSum(ePayment type) {
        switch (type) {
            case VIP1:
                return getBigDecimal(getVip());
            case VIP2:
                return getBigDecimal(getVip2());
            case VIP3:
                return getBigDecimal(getVip3());
            case VIP4:
                return getBigDecimal(getVip4());
            case VIP5:
                return getBigDecimal(getVip5());
        }

        return BigDecimal.ZERO;
    }

    public BigDecimal getPaySum(ePayType type) {
        switch (type) {
            case WORKER:
                return getBigDecimal(getPayw());
            case PAYER:
                return getBigDecimal(getPayp());
        }

        return BigDecimal.ZERO;
    }

    // Looks only at vip to vip5; a record holding only vzn or pay amounts is not valid.
    public boolean isValid() {
        return vip != null || vip2 != null || vip3 != null || vip4 != null || vip5 != null;
    }

    @Override
    public String getStructureName() {
        return getClass().getSimpleName();
    }

    @Override
    public String[] getFieldNames() {
        return NAME_FIELDS;
    }

    // Nulls compare as zero, so null against 0.00 returns 0.
    public int compareSum(BigDecimal arg1, BigDecimal arg2) {
        return getBigDecimal(arg1).compareTo(getBigDecimal(arg2));
    }

    // true when the sums differ by more than the tolerance: 0.01 after August 2016, 1.0 up to it
    public boolean compareSumByYear(BigDecimal arg1, BigDecimal arg2, Integer year, Integer month) {
        // The period is 2016-08 for year 2016 and month 8. That date is not after the cutoff, so
        // it uses 1.0. A difference of 0.50 is then false for 2016-08 but true for 2016-09. The
        // comparison uses doubleValue.
        LocalDate moneyDate = LocalDate.of(year, month, 1);
        LocalDate currencyDate = LocalDate.of(2016, 8, 1);
        return getBigDecimal(arg1).subtract(getBigDecimal(arg2)).abs().doubleValue()
                > (moneyDate.isAfter(currencyDate) ? 0.01 : 1.0);
    }

    @NotNull
    private BigDecimal getBigDecimal(BigDecimal value) {
        // This helper gives the null-as-zero reading that the sum and compare methods rely on.
        return value == null ? BigDecimal.ZERO : value;
    }

    public String getNameMonth() {
        return Utils.getNameMonth(getMonth());
    }

    // These setters write into the embedded Tariff, pairing with getTarp, getTars and getTarw.
    // Unlike setData, they store the value without rounding.
    public void setTarp(BigDecimal bigDecimal) {
        getTariff().setTarp(bigDecimal);
    }

    public void setTars(BigDecimal bigDecimal) {
        getTariff().setTars(bigDecimal);
    }

    public void setTarw(BigDecimal bigDecimal) {
        getTariff().setTarw(bigDecimal);
    }
}
