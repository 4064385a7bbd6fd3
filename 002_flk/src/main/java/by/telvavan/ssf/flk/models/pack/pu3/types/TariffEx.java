/*
 * Extends the base tariff with the month it applies to, a tariff date, and accrued and paid sums,
 * all copied from a Money record by the constructor. The rates and the date can then be compared
 * with a previous month's TariffEx.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.models.pack.pu3.Money;
import by.telvavan.ssf.flk.utils.DateUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;
import by.telvavan.ssf.flk.utils.ValidateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * Расширенный тариф
 *  */
@Getter
@Setter
public class TariffEx extends Tariff{
    private Integer    id       ;
    private Integer    year     ;
    private Integer    month    ;
    private LocalDate  dtar     ;
    private BigDecimal accrueds ;
    private BigDecimal pays     ;
    private PeriodDates period  ;


    /**
     * period is not assigned here and stays null until it is set.
     */
    public TariffEx(Integer year, Integer month, Money previewMoney) {
        setId     (previewMoney.getId());
        setYear   (year);
        setMonth  (month);
        // dtar may be null, and the date methods below treat a null date as absent.
        setDtar   (StringDpuUtils.getLocalDateOrNull(previewMoney.getDtar()));
        setTarp   (previewMoney.getTarp());
        setTars   (previewMoney.getTars());
        setTarw   (previewMoney.getTarw());
        setAccrueds(previewMoney.getAccrueds());
        setPays   (previewMoney.getPays());
    }

    public Tariff getTariff(){
        return new Tariff(getTarp(), getTars(), getTarw());
    }

    public boolean isTariffNotEquals(TariffEx preview) {
        // Rates are compared after HALF_UP rounding to whole units: 10.4 and 9.6 both become 10
        // and count as equal, while 10.5 becomes 11 and differs from 10.4. A null rate on either
        // side throws NullPointerException.
        return  !getTarp().setScale(0, RoundingMode.HALF_UP).equals(preview.getTarp().setScale(0, RoundingMode.HALF_UP)) ||
                !getTars().setScale(0, RoundingMode.HALF_UP).equals(preview.getTars().setScale(0, RoundingMode.HALF_UP)) ||
                !getTarw().setScale(0, RoundingMode.HALF_UP).equals(preview.getTarw().setScale(0, RoundingMode.HALF_UP));
    }

     public boolean isDateEquals(TariffEx preview){
        // True only when both dates are present and equal.
        return isDateNotEmpty(preview) && dtar != null && preview.getDtar()!=null && dtar.equals(preview.getDtar());
    }

    public boolean  isDateNotEmpty(TariffEx tariff){
         return getDtar()!=null || tariff.getDtar()!=null;
    }

    public boolean isChangeDate(TariffEx preview) {
        // When this tariff has no date, the result is no change, even if the preview has one.
        if(dtar==null) return false;
        return preview.getDtar()==null || !dtar.equals(preview.getDtar());
    }


    public String getNameMonth(){
        return ValidateUtils.getNameMonth(month);
    }

    public LocalDate getDtarOrFirstDayOfMonth() {
        // When there is no tariff date, a date built from year and month is returned instead.
        return dtar == null ?  DateUtils.getFirstDayOfMonth(year,month) : dtar;
    }
}
