/*
 * Models the optional sections of a document body, bound to the XML element "Body" through JAXB
 * field access and to JSON through Jackson, with each field's element and property sharing one
 * name. Every getter creates an empty section when its field is null, so reading never yields null
 * but does change the object. Because equals and hashCode compare the raw fields, such a read can
 * change their results. Setters carry the same JSON names, assign directly and accept null.
 * toString reads through the getters and therefore fills every null section.
 */
package by.telvavan.ssf.flk.models.pack.pz;

import by.telvavan.ssf.flk.models.pack.pz.body.Bln;
import by.telvavan.ssf.flk.models.pack.pz.body.Correction4Fund;
import by.telvavan.ssf.flk.models.pack.pz.body.Money;
import by.telvavan.ssf.flk.models.pack.pz.body.Money4Fund;
import by.telvavan.ssf.flk.models.pack.pz.body.MoneyAny;
import by.telvavan.ssf.flk.models.pack.pz.body.MoneyOld;
import by.telvavan.ssf.flk.models.pack.pz.body.Upl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind the protected fields themselves rather than the getters, so the
 * lazy creation in the getters does not run when JAXB reads the object, and null fields produce no
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Body")
public class Body {

    /**
     * NON_EMPTY asks Jackson to leave the property out when its value is null or counts as empty;
     * the same annotations repeat on every field below.
     */
    @XmlElement(name = "Money4Fund")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("Money4Fund")
    protected Money4Fund money4Fund;
    /**
     * This field, payInNextYear and payIndebtedness share the type Upl but are separate instances,
     * told apart only by their element names.
     */
    @XmlElement(name = "PayFromPrevYear")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("PayFromPrevYear")
    protected Upl payFromPrevYear;
    @XmlElement(name = "PayInNextYear")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("PayInNextYear")
    protected Upl payInNextYear;
    @XmlElement(name = "PayIndebtedness")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("PayIndebtedness")
    protected Upl payIndebtedness;
    @XmlElement(name = "Correction4Fund")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("Correction4Fund")
    protected Correction4Fund correction4Fund;
    /**
     * This field and sumPrevYearForPU3 share the type Money; corr4FundNextYearInPU3 and liquidPlat
     * share MoneyAny.
     */
    @XmlElement(name = "SumForNextYearPU3")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("SumForNextYearPU3")
    protected Money sumForNextYearPU3;
    @XmlElement(name = "SumNotZL")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("SumNotZL")
    protected MoneyOld sumNotZL;
    @XmlElement(name = "AfterPU2")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("AfterPU2")
    protected Bln afterPU2;
    @XmlElement(name = "SumPrevYearForPU3")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("SumPrevYearForPU3")
    protected Money sumPrevYearForPU3;
    @XmlElement(name = "Corr4FundNextYearInPU3")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("Corr4FundNextYearInPU3")
    protected MoneyAny corr4FundNextYearInPU3;
    @XmlElement(name = "LiquidPlat")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("LiquidPlat")
    protected MoneyAny liquidPlat;

    /**
     * Gets the value of the money4Fund property.
     *
     * @return possible object is {@link Money4Fund }
     */
    public Money4Fund getMoney4Fund() {
        // The section is created once, on first read, and the same instance is returned
        // afterwards, so callers can fill it in place. Every getter in this class follows this
        // pattern.
        if (money4Fund == null) {
            money4Fund = new Money4Fund();
        }
        return money4Fund;
    }

    /**
     * Gets the value of the payFromPrevYear property.
     *
     * @return possible object is {@link Upl }
     */
    public Upl getPayFromPrevYear() {
        if (payFromPrevYear == null) {
            payFromPrevYear = new Upl();
        }
        return payFromPrevYear;
    }

    /**
     * Gets the value of the payInNextYear property.
     *
     * @return possible object is {@link Upl }
     */
    public Upl getPayInNextYear() {
        if (payInNextYear == null) {
            payInNextYear = new Upl();
        }
        return payInNextYear;
    }

    /**
     * Gets the value of the payIndebtedness property.
     *
     * @return possible object is {@link Upl }
     */
    public Upl getPayIndebtedness() {
        if (payIndebtedness == null) {
            payIndebtedness = new Upl();
        }
        return payIndebtedness;
    }

    /**
     * Gets the value of the correction4Fund property.
     *
     * @return possible object is {@link Correction4Fund }
     */
    public Correction4Fund getCorrection4Fund() {
        if (correction4Fund == null) {
            correction4Fund = new Correction4Fund();
        }
        return correction4Fund;
    }

    /**
     * Gets the value of the sumForNextYearPU3 property.
     *
     * @return possible object is {@link Money }
     */
    public Money getSumForNextYearPU3() {
        if (sumForNextYearPU3 == null) {
            sumForNextYearPU3 = new Money();
        }
        return sumForNextYearPU3;
    }

    /**
     * Gets the value of the sumNotZL property.
     *
     * @return possible object is {@link MoneyOld }
     */
    public MoneyOld getSumNotZL() {
        if (sumNotZL == null) {
            sumNotZL = new MoneyOld();
        }
        return sumNotZL;
    }

    /**
     * Gets the value of the afterPU2 property.
     *
     * @return possible object is {@link Bln }
     */
    public Bln getAfterPU2() {
        if (afterPU2 == null) {
            afterPU2 = new Bln();
        }
        return afterPU2;
    }


    /**
     * Gets the value of the sumPrevYearForPU3 property.
     *
     * @return possible object is {@link Money }
     */
    public Money getSumPrevYearForPU3() {
        if (sumPrevYearForPU3 == null) {
            sumPrevYearForPU3 = new Money();
        }
        return sumPrevYearForPU3;
    }

    /**
     * Gets the value of the corr4FundNextYearInPU3 property.
     *
     * @return possible object is {@link MoneyAny }
     */
    public MoneyAny getCorr4FundNextYearInPU3() {
        if (corr4FundNextYearInPU3 == null) {
            corr4FundNextYearInPU3 = new MoneyAny();
        }
        return corr4FundNextYearInPU3;
    }

    /**
     * Gets the value of the liquidPlat property.
     *
     * @return possible object is {@link MoneyAny }
     */
    public MoneyAny getLiquidPlat() {
        if (liquidPlat == null) {
            liquidPlat = new MoneyAny();
        }
        return liquidPlat;
    }

    /**
     * Compares the fields directly, not through the getters, so a null field and a freshly created
     * empty section differ. Example: two new Body objects are equal; calling getLiquidPlat() on
     * one makes its liquidPlat non-null while the other stays null, and equals then returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass is never equal to a
        // plain Body.
        if (o == null || getClass() != o.getClass()) return false;
        Body body = (Body) o;
        return Objects.equals(money4Fund, body.money4Fund) && Objects.equals(payFromPrevYear, body.payFromPrevYear) && Objects.equals(payInNextYear, body.payInNextYear) && Objects.equals(payIndebtedness, body.payIndebtedness) && Objects.equals(correction4Fund, body.correction4Fund) && Objects.equals(sumForNextYearPU3, body.sumForNextYearPU3) && Objects.equals(sumNotZL, body.sumNotZL) && Objects.equals(afterPU2, body.afterPU2) && Objects.equals(sumPrevYearForPU3, body.sumPrevYearForPU3) && Objects.equals(corr4FundNextYearInPU3, body.corr4FundNextYearInPU3) && Objects.equals(liquidPlat, body.liquidPlat);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so the two stay consistent. The hash
        // changes once a getter fills a null field, which matters if a Body is a key in a
        // hash-based collection.
        return Objects.hash(money4Fund, payFromPrevYear, payInNextYear, payIndebtedness, correction4Fund, sumForNextYearPU3, sumNotZL, afterPU2, sumPrevYearForPU3, corr4FundNextYearInPU3, liquidPlat);
    }

    /**
     * Annotating the setter ties the JSON name to it for deserialization. A null argument is
     * stored as is and is replaced by an empty section on the next getter call.
     */
    @JsonProperty("Money4Fund")
    public void setMoney4Fund(Money4Fund money4Fund) {
        this.money4Fund = money4Fund;
    }

    @JsonProperty("PayFromPrevYear")
    public void setPayFromPrevYear(Upl payFromPrevYear) {
        this.payFromPrevYear = payFromPrevYear;
    }

    @JsonProperty("PayInNextYear")
    public void setPayInNextYear(Upl payInNextYear) {
        this.payInNextYear = payInNextYear;
    }

    @JsonProperty("PayIndebtedness")
    public void setPayIndebtedness(Upl payIndebtedness) {
        this.payIndebtedness = payIndebtedness;
    }

    @JsonProperty("Correction4Fund")
    public void setCorrection4Fund(Correction4Fund correction4Fund) {
        this.correction4Fund = correction4Fund;
    }

    @JsonProperty("SumForNextYearPU3")
    public void setSumForNextYearPU3(Money sumForNextYearPU3) {
        this.sumForNextYearPU3 = sumForNextYearPU3;
    }

    @JsonProperty("SumNotZL")
    public void setSumNotZL(MoneyOld sumNotZL) {
        this.sumNotZL = sumNotZL;
    }

    @JsonProperty("AfterPU2")
    public void setAfterPU2(Bln afterPU2) {
        this.afterPU2 = afterPU2;
    }

    @JsonProperty("SumPrevYearForPU3")
    public void setSumPrevYearForPU3(Money sumPrevYearForPU3) {
        this.sumPrevYearForPU3 = sumPrevYearForPU3;
    }

    @JsonProperty("Corr4FundNextYearInPU3")
    public void setCorr4FundNextYearInPU3(MoneyAny corr4FundNextYearInPU3) {
        this.corr4FundNextYearInPU3 = corr4FundNextYearInPU3;
    }

    @JsonProperty("LiquidPlat")
    public void setLiquidPlat(MoneyAny liquidPlat) {
        this.liquidPlat = liquidPlat;
    }

    @Override
    public String toString() {
        // Reads every section through its getter, so after a Body is printed or logged all eleven
        // fields are non-null, which can change later equals and hashCode results.
        return "Body(" +
                "money4Fund=" + this.getMoney4Fund() +
                ", payFromPrevYear=" + this.getPayFromPrevYear() +
                ", payInNextYear=" + this.getPayInNextYear() +
                ", payIndebtedness=" + this.getPayIndebtedness() +
                ", correction4Fund=" + this.getCorrection4Fund() +
                ", sumForNextYearPU3=" + this.getSumForNextYearPU3() +
                ", sumNotZL=" + this.getSumNotZL() +
                ", afterPU2=" + this.getAfterPU2() +
                ", sumPrevYearForPU3=" + this.getSumPrevYearForPU3() +
                ", corr4FundNextYearInPU3=" + this.getCorr4FundNextYearInPU3() +
                ", liquidPlat=" + this.getLiquidPlat() +
                ')';
    }
}
