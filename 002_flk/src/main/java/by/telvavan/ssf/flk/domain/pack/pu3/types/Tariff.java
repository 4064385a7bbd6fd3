/*
 * Stores three rates, tarp, tars and tarw, which getTariffOrZero maps to the PENSION, SOCIAL and
 * WORK tariff types. They are compared and summed with BigDecimal.compareTo, so scale never
 * matters. Null rates count as zero in sums and in isTariffSocStrah, but not in isTariffZero.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTariffType;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTariffValues;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.math.BigDecimal;
import java.text.DecimalFormat;

@AllArgsConstructor
@NoArgsConstructor
@Data
@ToString
public class Tariff {
    private BigDecimal tarp;
    private BigDecimal tars;
    private BigDecimal tarw;

    /**
     * The parameter order is tarp, tarw, tars, unlike the field order of the all-args constructor.
     * new BigDecimal(double) keeps the double's exact binary value, and a null argument throws on
     * unboxing.
     */
    public Tariff(Double tarp, Double tarw, Double tars) {
        setTarp(new BigDecimal(tarp));
        setTarw(new BigDecimal(tarw));
        setTars(new BigDecimal(tars));
    }

    /**
     * DecimalFormat uses the default locale's decimal separator, which the replace turns into a
     * dot; rates 28, 6 and 0.6 give "28.00=6.00=0.60".
     */
    public String getInfo() {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(tarp).replace(',', '.') + "="
                + df.format(tars).replace(',', '.') + "="
                + df.format(tarw).replace(',', '.');
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Overloads equals(Object) rather than overriding it, and compareTo treats 6.0 and 6.00 as
     * equal.
     */
    public boolean equals(Tariff arg) {
        return getTarp().compareTo(arg.getTarp()) == 0
                && getTarw().compareTo(arg.getTarw()) == 0
                && getTars().compareTo(arg.getTars()) == 0;
    }

    public boolean equals(BigDecimal tarp, BigDecimal tarw, BigDecimal tars) {
        return getTarp().compareTo(tarp) == 0
                && getTarw().compareTo(tarw) == 0
                && getTars().compareTo(tars) == 0;
    }

    /**
     * When this pension rate is nonzero, it may exceed arg's by 0 to 3 whole points: arg 28
     * matches this 28, 29, 30 or 31. Work and social rates must still match exactly.
     */
    public boolean equalsForDirectory(Tariff arg) {
        if (getTarp().compareTo(BigDecimal.ZERO) == 0) return equals(arg);
        BigDecimal temp = new BigDecimal(0).add(arg.getTarp());
        return equals(temp, arg.getTarw(), arg.getTars())
                || equals(temp.add(new BigDecimal(1)), arg.getTarw(), arg.getTars())
                || equals(temp.add(new BigDecimal(2)), arg.getTarw(), arg.getTars())
                || equals(temp.add(new BigDecimal(3)), arg.getTarw(), arg.getTars());
    }

    /**
     * Null work or pension rates pass as zero, and the social rate must be exactly 6.
     */
    public boolean isTariffSocStrah() {
        return getTariffOrZero(eTariffType.WORK).compareTo(BigDecimal.ZERO) == 0
                && getTariffOrZero(eTariffType.PENSION).compareTo(BigDecimal.ZERO) == 0
                && getTariffOrZero(eTariffType.SOCIAL).compareTo(new BigDecimal(6)) == 0;
    }

    /**
     * Null rates count as zero, so an all-null tariff sums to 0 and is valid.
     */
    public boolean isTariffValid() {
        return getTariffSum().compareTo(new BigDecimal(100)) < 0;
    }

    public BigDecimal getTariffSum() {
        return new BigDecimal(0)
                .add(getTariffOrZero(eTariffType.WORK))
                .add(getTariffOrZero(eTariffType.PENSION))
                .add(getTariffOrZero(eTariffType.SOCIAL));
    }

    /**
     * Each rate must be non-null, so a tariff after clear() is not zero.
     */
    public boolean isTariffZero() {
        return isTariffZero(eTariffType.WORK) && isTariffZero(eTariffType.PENSION) && isTariffZero(eTariffType.SOCIAL);
    }

    public BigDecimal getTariffOrZero(eTariffType tariff) {
        switch (tariff) {
            case WORK:
                return getTarw() == null ? BigDecimal.ZERO : getTarw();
            case PENSION:
                return getTarp() == null ? BigDecimal.ZERO : getTarp();
            case SOCIAL:
                return getTars() == null ? BigDecimal.ZERO : getTars();
            default:
                return null;
        }
    }

    public boolean isTariffZero(eTariffType tariff) {
        switch (tariff) {
            case WORK:
                return getTarw() != null && getTarw().compareTo(BigDecimal.ZERO) == 0;
            case PENSION:
                return getTarp() != null && getTarp().compareTo(BigDecimal.ZERO) == 0;
            case SOCIAL:
                return getTars() != null && getTars().compareTo(BigDecimal.ZERO) == 0;
            default:
                return false;
        }
    }

    public void clear() {
        tarp = null;
        tars = null;
        tarw = null;
    }

    public eTariffValues getTariffValue() {
        return eTariffValues.getValue(this);
    }
}
