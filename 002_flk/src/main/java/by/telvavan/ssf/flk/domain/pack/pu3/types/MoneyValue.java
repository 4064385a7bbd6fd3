/*
 * Holds a money amount given as text, its decimal form, and a running total of added amounts that
 * can be compared against that decimal.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.types;

import by.telvavan.ssf.flk.utils.ValidateUtils;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyValue {

    private String data;
    private BigDecimal value;
    /**
     * Starts at zero so add can accumulate before any setCount call.
     */
    private BigDecimal count = new BigDecimal(0);

    public void setData(String arg) {
        this.data = arg;
        // Keeps the raw text in data and the converted number in value, so both stay in step after
        // every setData.
        this.value = StringDpuUtils.getBigDecimalOrZero(data);
    }

    public void add(BigDecimal arg) {
        // Null amounts are skipped and leave the total unchanged.
        if (arg != null) count = count.add(arg);
    }

    @Deprecated
    public boolean isEqual() {
        return count.compareTo(this.value) == 0;
    }

    @Deprecated
    public int checkValue(Integer year, Integer month) {
        return ValidateUtils.checkCent(year, month, this.data);
    }

    @Override
    public String toString() {
        // Rounds to two decimals half-up, so 12.345 prints as "12.35"; returns null while value
        // has not been set.
        return value == null ? null : value.setScale(2, RoundingMode.HALF_UP).toString();
    }

    public String getData() {
        return data;
    }

    public BigDecimal getValue() {
        return value;
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }
}
