/*
 * Holds one month's payroll amounts and the tariff percentages applied to them. The tarp, tars and
 * tarw accessors delegate to a nested Tariff, so callers and JSON see flat fields. Other methods
 * clear the record, test for emptiness, sum another record's amounts into this one, recompute
 * contribution sums from vip and the percentages, and compare sums with a tolerance that depends
 * on the period. The derived empty and notEmpty properties are kept out of JSON.
 */
package by.telvavan.ssf.flk.models.pack.pu3;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.constants.pu3enums.eTariffType;
import by.telvavan.ssf.flk.models.pack.pu3.types.Tariff;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;

@Slf4j
@Data
@JsonIgnoreProperties({"empty", "notEmpty"})
public class Money {
    private Integer id;
    private Integer month;       // код месяца
    private Integer thirdPuId;
    private String dtar;   // дата изменения процентов
    // Created up front so the delegating tariff accessors and cleanData do not meet a null Tariff,
    // unless setTariff(null) is called.
    private Tariff tariff = new Tariff();
    private BigDecimal vip; // сумма оплаты за отработанное время
    private BigDecimal vip2;
    private BigDecimal vip3;
    private BigDecimal vip4;
    private BigDecimal vip5;
    private BigDecimal vznp;
    private BigDecimal vzns;
    private BigDecimal vznw;
    private BigDecimal payp;
    private BigDecimal payw;
    private String minzp;
    private BigDecimal soc1;
    private BigDecimal soc2;
    private BigDecimal soc3;

    public BigDecimal getTarp() {
        return getTariff().getTarp();
    }

    public void setTarp(BigDecimal tarp) {
        getTariff().setTarp(tarp);
    }

    public BigDecimal getTars() {
        return getTariff().getTars();
    }

    public void setTars(BigDecimal tars) {
        getTariff().setTars(tars);
    }

    public BigDecimal getTarw() {
        return getTariff().getTarw();
    }

    public void setTarw(BigDecimal tarw) {
        getTariff().setTarw(tarw);
    }

    // Keeps id, month and thirdPuId, so the record stays tied to its month while all amounts and
    // percentages are reset.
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

    // Ignores minzp and soc1 to soc3, so a record holding only those still counts as empty.
    public boolean isEmpty() {
        return StringUtils.isEmpty(dtar) && getTarp() == null && getTars() == null && getTarw() == null && vip == null &&
                vip2 == null && vip3 == null && vip4 == null && vip5 == null && vznp == null &&
                vzns == null && vznw == null && payp == null && payw == null;
    }

    // Merges only the ten amount fields; tariff, dtar, minzp and soc are not touched. A null field
    // in the argument is skipped, and a null field here takes the other value: null + 5 gives 5, 3
    // + 5 gives 8.
    public void add(Money money) {
        if (money.getVip() != null) {
            vip = vip == null ? money.getVip() : vip.add(money.getVip());
        }
        if (money.getVip2() != null) {
            vip2 = vip2 == null ? money.getVip2() : vip2.add(money.getVip2());
        }
        if (money.getVip3() != null) {
            vip3 = vip3 == null ? money.getVip3() : vip3.add(money.getVip3());
        }
        if (money.getVip4() != null) {
            vip4 = vip4 == null ? money.getVip4() : vip4.add(money.getVip4());
        }
        if (money.getVip5() != null) {
            vip5 = vip5 == null ? money.getVip5() : vip5.add(money.getVip5());
        }
        if (money.getVznp() != null) {
            vznp = vznp == null ? money.getVznp() : vznp.add(money.getVznp());
        }
        if (money.getVzns() != null) {
            vzns = vzns == null ? money.getVzns() : vzns.add(money.getVzns());
        }
        if (money.getVznw() != null) {
            vznw = vznw == null ? money.getVznw() : vznw.add(money.getVznw());
        }
        if (money.getPayp() != null) {
            payp = payp == null ? money.getPayp() : payp.add(money.getPayp());
        }
        if (money.getPayw() != null) {
            payw = payw == null ? money.getPayw() : payw.add(money.getPayw());
        }
    }

    // Needs vip and the percentages it reads to be non-null. Dividing by 100 always terminates, so
    // divide without a MathContext does not throw. The scale is 2 decimals when payment.isBegin is
    // true for the year and month of Constants.DENOMINATION_DATE, otherwise whole units.
    public BigDecimal getSumFromPercent(eTariffType percentType, Payments payment) {
        BigDecimal result = new BigDecimal(0);
        BigDecimal percent = new BigDecimal(100);
        int scale = payment.isBegin(Constants.DENOMINATION_DATE.getYear(), Constants.DENOMINATION_DATE.getMonthValue()) ? 2 : 0;
        switch (percentType) {
            case WORK:
                // For example, vip 1000, tarw 1 and scale 0 give 10.
                result = getVip().multiply(getTarw().divide(percent)).setScale(scale, RoundingMode.HALF_UP);
                break;
            case SOCIAL:
                // The social part is found by subtracting: the rounded total minus the rounded
                // pension and worker parts, so all three parts add up to the rounded total. For
                // vip 333, tarw 1, tarp 28, tars 6 and scale 0: 35% gives 116.55, rounded to 117;
                // pension 93.24 rounds to 93; worker 3.33 rounds to 3; social is 117 - 93 - 3 =
                // 21.
                result = this.getTars().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO :
                        this.getVip().multiply(this.getTarw().add(this.getTarp()).add(this.getTars()).divide(percent))
                                .setScale(scale, RoundingMode.HALF_UP)
                    .subtract(this.getVip().multiply(this.getTarp().divide(percent)).setScale(scale, RoundingMode.HALF_UP))
                    .subtract(this.getVip().multiply(this.getTarw().divide(percent)).setScale(scale, RoundingMode.HALF_UP));
                break;
            case PENSION:
                // With no social percentage, the pension part takes the rounding remainder of the
                // combined worker-plus-pension total. Otherwise it is plain vip * tarp rounded.
                result = this.getTars().compareTo(BigDecimal.ZERO) == 0 ?
                        this.getVip().multiply(this.getTarw().add(this.getTarp()).divide(percent)).setScale(scale, RoundingMode.HALF_UP).
                        subtract(this.getVip().multiply(this.getTarw().divide(percent)).setScale(scale, RoundingMode.HALF_UP)) :
                        this.getVip().multiply(this.getTarp().divide(percent)).setScale(scale, RoundingMode.HALF_UP);
                break;
        }
        return result;
    }

    public boolean isPercentSocialZero() {
        return this.getTariff().isTariffZero(eTariffType.SOCIAL);
    }

    // Null percentages count as zero, and the limit is strict: 1 + 28 + 6 = 35 passes, 100 fails.
    public boolean isPercentsValid() {
        return this.getPercentsCount().compareTo(new BigDecimal(100)) < 0;
    }

    public BigDecimal getPercentsCount() {
        return new BigDecimal(0).add(StringDpuUtils.zeroIfNull(getTarw())).add(StringDpuUtils.zeroIfNull(getTarp()))
                .add(StringDpuUtils.zeroIfNull(getTars()));
    }

    // A null percentage throws inside the try and yields false, so missing percentages are not
    // reported as zero.
    public boolean isPercentsZero() {
        try {
            return this.getTarw().compareTo(BigDecimal.ZERO) == 0 && this.getTarp().compareTo(BigDecimal.ZERO) == 0 &&
                    this.getTars().compareTo(BigDecimal.ZERO) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    // True when dtar gives no date, or when the date falls on the 1st of the month.
    public boolean isChangeDateEmpty() {
        LocalDate date = StringDpuUtils.getLocalDateOrNull(dtar);
        return (date == null ? 1 : date.getDayOfMonth()) == 1;
    }


    public BigDecimal getPayment() {
        return StringDpuUtils.zeroIfNull(getVip());
    }

    public BigDecimal getAccruedWorker() {
        return StringDpuUtils.zeroIfNull(getVznw());
    }
    public BigDecimal getAccruedSocial() {
        return StringDpuUtils.zeroIfNull(getVzns());
    }
    public BigDecimal getAccruedPension() {
        return StringDpuUtils.zeroIfNull(getVznp());
    }
    public BigDecimal getAccrueds() {
        return new BigDecimal(0).add(getAccruedWorker()).add(getAccruedSocial()).add(getAccruedPension());
    }
    // Only payw and payp are summed.
    public BigDecimal getPays() {
        return new BigDecimal(0).add(StringDpuUtils.zeroIfNull(getPayw())).add(StringDpuUtils.zeroIfNull(getPayp()));
    }

    public LocalDate getPercentChangeDate() {
        return StringDpuUtils.getLocalDateOrNull(dtar);
    }


    // Totals vip2 to vip5; vip itself is left out.
    public BigDecimal getVipEx() {
        return new BigDecimal(0)
                .add(StringDpuUtils.zeroIfNull(getVip2()))
                .add(StringDpuUtils.zeroIfNull(getVip3()))
                .add(StringDpuUtils.zeroIfNull(getVip4()))
                .add(StringDpuUtils.zeroIfNull(getVip5()));
    }

    // A field set to zero still counts as present.
    public boolean isValid() {
        return vip != null || vip2 != null || vip3 != null || vip4 != null || vip5 != null;
    }


    // Nulls compare as zero, and the result carries the sign of compareTo.
    public int compareSum(BigDecimal s_first, BigDecimal s_second){
        return StringDpuUtils.zeroIfNull(s_first).compareTo(StringDpuUtils.zeroIfNull(s_second));
    }

    // допустимое расхождение сумм: 0.01 после 01.08.2016, иначе 1
    public boolean compareSumByYear(BigDecimal s_first, BigDecimal s_second, Integer year, Integer month){
        // Returns true when the sums differ by more than the tolerance. isAfter is strict, so
        // August 2016 itself still allows 1. A gap of 0.5 passes for 2016-08 but fails for
        // 2017-01.
        LocalDate moneyDate = LocalDate.of(year, month, 1);
        LocalDate currencyDate = LocalDate.of(2016, 8, 1);
        return StringDpuUtils.zeroIfNull(s_first).subtract(StringDpuUtils.zeroIfNull(s_second)).abs().doubleValue() > (moneyDate.isAfter(currencyDate) ? 0.01 : 1);
    }

    public String getNameMonth(){
        return ValidateUtils.getNameMonth(getMonth());
    }
}
