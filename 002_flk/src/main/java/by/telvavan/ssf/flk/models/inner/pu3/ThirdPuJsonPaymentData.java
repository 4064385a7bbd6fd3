/*
 * Binds one month's payment record from JSON: a required month number, optional minzp and soc
 * values, and a required list of ThirdPuJsonMoney entries. Those entries are compared, hashed and
 * printed through their own methods. The class annotations match ThirdPuJsonMoney: the keys
 * "empty" and "notEmpty" are ignored, and null fields are left out of the output.
 */
package by.telvavan.ssf.flk.models.inner.pu3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

@JsonIgnoreProperties({"empty", "notEmpty"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ThirdPuJsonPaymentData implements Serializable {

    // Checked only when a validator runs; a null month fails with this message, but no range is
    // enforced, so 0 or 13 would pass.
    @NotNull(message = "Не указана Номер месяца. Поле month.")
    private Integer month;

    private String minzp;

    private Double soc1;
    private Double soc2;
    private Double soc3;

    // Because the list starts out empty, JSON that lacks the money key still passes this check,
    // and only an explicit null passed through setMoney fails it. An empty list passes too, since
    // the constraint looks only at the reference.
    @NotNull(message = "Отсутствует раздел money")
    private List<ThirdPuJsonMoney> money = new ArrayList<ThirdPuJsonMoney>();

    /**
     * Номер месяца.
     */
    public Integer getMonth() {
        return month;
    }

    public String getMinzp() {
        return minzp;
    }

    public Double getSoc1() {
        return soc1;
    }

    public Double getSoc2() {
        return soc2;
    }

    public Double getSoc3() {
        return soc3;
    }

    /**
     * Раздел money.
     */
    public List<ThirdPuJsonMoney> getMoney() {
        // Returns the held list itself, so changes the caller makes to it show up in this object
        // and in its equals and hashCode.
        return money;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setMinzp(String minzp) {
        this.minzp = minzp;
    }

    public void setSoc1(Double soc1) {
        this.soc1 = soc1;
    }

    public void setSoc2(Double soc2) {
        this.soc2 = soc2;
    }

    public void setSoc3(Double soc3) {
        this.soc3 = soc3;
    }

    public void setMoney(List<ThirdPuJsonMoney> money) {
        // Stores the given reference without copying it; a null is accepted here and is caught
        // only by validation.
        this.money = money;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ThirdPuJsonPaymentData)) return false;
        final ThirdPuJsonPaymentData other = (ThirdPuJsonPaymentData) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$month = this.getMonth();
        final Object other$month = other.getMonth();
        if (this$month == null ? other$month != null : !this$month.equals(other$month)) return false;
        final Object this$soc1 = this.getSoc1();
        final Object other$soc1 = other.getSoc1();
        if (this$soc1 == null ? other$soc1 != null : !this$soc1.equals(other$soc1)) return false;
        final Object this$soc2 = this.getSoc2();
        final Object other$soc2 = other.getSoc2();
        if (this$soc2 == null ? other$soc2 != null : !this$soc2.equals(other$soc2)) return false;
        final Object this$soc3 = this.getSoc3();
        final Object other$soc3 = other.getSoc3();
        if (this$soc3 == null ? other$soc3 != null : !this$soc3.equals(other$soc3)) return false;
        final Object this$minzp = this.getMinzp();
        final Object other$minzp = other.getMinzp();
        if (this$minzp == null ? other$minzp != null : !this$minzp.equals(other$minzp)) return false;
        final Object this$money = this.getMoney();
        final Object other$money = other.getMoney();
        // List.equals compares entries pairwise and in order, so the same two money entries in
        // reversed order make two records unequal.
        if (this$money == null ? other$money != null : !this$money.equals(other$money)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ThirdPuJsonPaymentData;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $month = this.getMonth();
        result = result * PRIME + ($month == null ? 43 : $month.hashCode());
        final Object $soc1 = this.getSoc1();
        result = result * PRIME + ($soc1 == null ? 43 : $soc1.hashCode());
        final Object $soc2 = this.getSoc2();
        result = result * PRIME + ($soc2 == null ? 43 : $soc2.hashCode());
        final Object $soc3 = this.getSoc3();
        result = result * PRIME + ($soc3 == null ? 43 : $soc3.hashCode());
        final Object $minzp = this.getMinzp();
        result = result * PRIME + ($minzp == null ? 43 : $minzp.hashCode());
        final Object $money = this.getMoney();
        // The list's hash is built from its entries, so changing entries after this record is
        // placed in a hash-based collection leaves it in the wrong bucket.
        result = result * PRIME + ($money == null ? 43 : $money.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ThirdPuJsonPaymentData(month=" + this.getMonth() + ", minzp=" + this.getMinzp() + ", soc1=" + this.getSoc1() + ", soc2=" + this.getSoc2() + ", soc3=" + this.getSoc3() + ", money=" + this.getMoney() + ")";
    }
}
