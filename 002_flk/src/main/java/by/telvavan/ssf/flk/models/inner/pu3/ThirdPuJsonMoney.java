/*
 * Holds one entry of a money section as a JSON-bound bean. Jackson fills it through the setters,
 * Bean Validation checks the three rate fields marked NotNull, and every other field is optional.
 * All numeric fields use the nullable Double wrapper, so an absent JSON key stays null rather than
 * becoming zero. The equals, hashCode and toString methods read every one of the fourteen fields
 * through the getters, so two instances built from the same JSON compare equal and hash alike.
 */
package by.telvavan.ssf.flk.models.inner.pu3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * Jackson skips the names "empty" and "notEmpty" both when reading and when writing, so input that
 * carries those keys does not fail as unknown properties; NON_NULL below leaves every null field
 * out of serialized output.
 */
@JsonIgnoreProperties({"empty", "notEmpty"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ThirdPuJsonMoney implements Serializable {

    // Kept as a String, unlike the other fields, so its text is stored exactly as received with no
    // parsing or format check in this class.
    private String dtar;

    // The constraint takes effect only when a validator is run on this object; a missing or null
    // value then yields this message, while zero passes.
    @NotNull(message = "Не указан размер обязательных страховых взносов, процентов: пенсионное страхование. Поле tarp.")
    private Double tarp;

    @NotNull(message = "Не указан размер обязательных страховых взносов, процентов: социальное страхование. Поле tars.")
    private Double tars;

    @NotNull(message = "Не указан размер обязательных страховых взносов, процентов: работник. Поле tarw.")
    private Double tarw;

    // None of the fields from here down carries a constraint, so any of them may be null after
    // deserialization and callers must handle that.
    private Double vip;
    private Double vip2;
    private Double vip3;
    private Double vip4;
    private Double vip5;

    private Double vznp;
    private Double vzns;
    private Double vznw;

    private Double payp;
    private Double payw;

    public String getDtar() {
        return dtar;
    }

    /**
     * Размер обязательных страховых взносов, процентов: пенсионное страхование.
     */
    public Double getTarp() {
        return tarp;
    }

    /**
     * Размер обязательных страховых взносов, процентов: социальное страхование.
     */
    public Double getTars() {
        return tars;
    }

    /**
     * Размер обязательных страховых взносов, процентов: работник.
     */
    public Double getTarw() {
        return tarw;
    }

    public Double getVip() {
        return vip;
    }

    public Double getVip2() {
        return vip2;
    }

    public Double getVip3() {
        return vip3;
    }

    public Double getVip4() {
        return vip4;
    }

    public Double getVip5() {
        return vip5;
    }

    public Double getVznp() {
        return vznp;
    }

    public Double getVzns() {
        return vzns;
    }

    public Double getVznw() {
        return vznw;
    }

    public Double getPayp() {
        return payp;
    }

    public Double getPayw() {
        return payw;
    }

    public void setDtar(String dtar) {
        this.dtar = dtar;
    }

    public void setTarp(Double tarp) {
        this.tarp = tarp;
    }

    public void setTars(Double tars) {
        this.tars = tars;
    }

    public void setTarw(Double tarw) {
        this.tarw = tarw;
    }

    public void setVip(Double vip) {
        this.vip = vip;
    }

    public void setVip2(Double vip2) {
        this.vip2 = vip2;
    }

    public void setVip3(Double vip3) {
        this.vip3 = vip3;
    }

    public void setVip4(Double vip4) {
        this.vip4 = vip4;
    }

    public void setVip5(Double vip5) {
        this.vip5 = vip5;
    }

    public void setVznp(Double vznp) {
        this.vznp = vznp;
    }

    public void setVzns(Double vzns) {
        this.vzns = vzns;
    }

    public void setVznw(Double vznw) {
        this.vznw = vznw;
    }

    public void setPayp(Double payp) {
        this.payp = payp;
    }

    public void setPayw(Double payw) {
        this.payw = payw;
    }

    // Compares field by field with null-safe equality and returns false at the first difference;
    // the order of the checks affects only how soon it stops, not the result.
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ThirdPuJsonMoney)) return false;
        final ThirdPuJsonMoney other = (ThirdPuJsonMoney) o;
        // Asking the other object as well lets a subclass that overrides canEqual refuse equality
        // with a plain instance, which keeps equals symmetric in both directions.
        if (!other.canEqual((Object) this)) return false;
        final Object this$tarp = this.getTarp();
        final Object other$tarp = other.getTarp();
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 are unequal;
        // the same rule applies to every numeric field checked below.
        if (this$tarp == null ? other$tarp != null : !this$tarp.equals(other$tarp)) return false;
        final Object this$tars = this.getTars();
        final Object other$tars = other.getTars();
        if (this$tars == null ? other$tars != null : !this$tars.equals(other$tars)) return false;
        final Object this$tarw = this.getTarw();
        final Object other$tarw = other.getTarw();
        if (this$tarw == null ? other$tarw != null : !this$tarw.equals(other$tarw)) return false;
        final Object this$vip = this.getVip();
        final Object other$vip = other.getVip();
        if (this$vip == null ? other$vip != null : !this$vip.equals(other$vip)) return false;
        final Object this$vip2 = this.getVip2();
        final Object other$vip2 = other.getVip2();
        if (this$vip2 == null ? other$vip2 != null : !this$vip2.equals(other$vip2)) return false;
        final Object this$vip3 = this.getVip3();
        final Object other$vip3 = other.getVip3();
        if (this$vip3 == null ? other$vip3 != null : !this$vip3.equals(other$vip3)) return false;
        final Object this$vip4 = this.getVip4();
        final Object other$vip4 = other.getVip4();
        if (this$vip4 == null ? other$vip4 != null : !this$vip4.equals(other$vip4)) return false;
        final Object this$vip5 = this.getVip5();
        final Object other$vip5 = other.getVip5();
        if (this$vip5 == null ? other$vip5 != null : !this$vip5.equals(other$vip5)) return false;
        final Object this$vznp = this.getVznp();
        final Object other$vznp = other.getVznp();
        if (this$vznp == null ? other$vznp != null : !this$vznp.equals(other$vznp)) return false;
        final Object this$vzns = this.getVzns();
        final Object other$vzns = other.getVzns();
        if (this$vzns == null ? other$vzns != null : !this$vzns.equals(other$vzns)) return false;
        final Object this$vznw = this.getVznw();
        final Object other$vznw = other.getVznw();
        if (this$vznw == null ? other$vznw != null : !this$vznw.equals(other$vznw)) return false;
        final Object this$payp = this.getPayp();
        final Object other$payp = other.getPayp();
        if (this$payp == null ? other$payp != null : !this$payp.equals(other$payp)) return false;
        final Object this$payw = this.getPayw();
        final Object other$payw = other.getPayw();
        if (this$payw == null ? other$payw != null : !this$payw.equals(other$payw)) return false;
        final Object this$dtar = this.getDtar();
        final Object other$dtar = other.getDtar();
        if (this$dtar == null ? other$dtar != null : !this$dtar.equals(other$dtar)) return false;
        return true;
    }

    // A subclass that overrides equals should override this too, which limits the classes that may
    // compare equal to it.
    protected boolean canEqual(final Object other) {
        return other instanceof ThirdPuJsonMoney;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 59 plus its hash, and a null field counts as 43; for
        // example, a null first field gives 1 * 59 + 43 = 102. Int overflow wraps silently, which
        // does no harm to a hash.
        final int PRIME = 59;
        int result = 1;
        final Object $tarp = this.getTarp();
        result = result * PRIME + ($tarp == null ? 43 : $tarp.hashCode());
        final Object $tars = this.getTars();
        result = result * PRIME + ($tars == null ? 43 : $tars.hashCode());
        final Object $tarw = this.getTarw();
        result = result * PRIME + ($tarw == null ? 43 : $tarw.hashCode());
        final Object $vip = this.getVip();
        result = result * PRIME + ($vip == null ? 43 : $vip.hashCode());
        final Object $vip2 = this.getVip2();
        result = result * PRIME + ($vip2 == null ? 43 : $vip2.hashCode());
        final Object $vip3 = this.getVip3();
        result = result * PRIME + ($vip3 == null ? 43 : $vip3.hashCode());
        final Object $vip4 = this.getVip4();
        result = result * PRIME + ($vip4 == null ? 43 : $vip4.hashCode());
        final Object $vip5 = this.getVip5();
        result = result * PRIME + ($vip5 == null ? 43 : $vip5.hashCode());
        final Object $vznp = this.getVznp();
        result = result * PRIME + ($vznp == null ? 43 : $vznp.hashCode());
        final Object $vzns = this.getVzns();
        result = result * PRIME + ($vzns == null ? 43 : $vzns.hashCode());
        final Object $vznw = this.getVznw();
        result = result * PRIME + ($vznw == null ? 43 : $vznw.hashCode());
        final Object $payp = this.getPayp();
        result = result * PRIME + ($payp == null ? 43 : $payp.hashCode());
        final Object $payw = this.getPayw();
        result = result * PRIME + ($payw == null ? 43 : $payw.hashCode());
        final Object $dtar = this.getDtar();
        // dtar is folded in last, matching its last place in equals; any field included here must
        // also be compared in equals, or equal objects could hash differently.
        result = result * PRIME + ($dtar == null ? 43 : $dtar.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order with dtar first; null values print as "null"
        // through string concatenation.
        return "ThirdPuJsonMoney(dtar=" + this.getDtar() + ", tarp=" + this.getTarp() + ", tars=" + this.getTars() + ", tarw=" + this.getTarw() + ", vip=" + this.getVip() + ", vip2=" + this.getVip2() + ", vip3=" + this.getVip3() + ", vip4=" + this.getVip4() + ", vip5=" + this.getVip5() + ", vznp=" + this.getVznp() + ", vzns=" + this.getVzns() + ", vznw=" + this.getVznw() + ", payp=" + this.getPayp() + ", payw=" + this.getPayw() + ")";
    }
}
