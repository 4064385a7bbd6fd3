/*
 * Holds the body of a pack document as eleven optional child values, bound to the XML element
 * "Body" through JAXB and to JSON through Jackson with matching property names. Each getter
 * creates an empty child on first read, so callers can fill nested values without null checks. A
 * read through a getter therefore leaves that field non-null. equals and hashCode compare the raw
 * fields, so a child created by a getter makes a Body differ from one where that field is still
 * null.
 */
package by.telvavan.ssf.flk.domain.pack.pz;

import by.telvavan.ssf.flk.domain.pack.pz.body.Bln;
import by.telvavan.ssf.flk.domain.pack.pz.body.Correction4Fund;
import by.telvavan.ssf.flk.domain.pack.pz.body.Money;
import by.telvavan.ssf.flk.domain.pack.pz.body.Money4Fund;
import by.telvavan.ssf.flk.domain.pack.pz.body.MoneyAny;
import by.telvavan.ssf.flk.domain.pack.pz.body.MoneyOld;
import by.telvavan.ssf.flk.domain.pack.pz.body.Upl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Body")
public class Body {

    /**
     * NON_EMPTY leaves this property out of the JSON output when the value is null. The other
     * fields use the same pattern.
     */
    @XmlElement(name = "Money4Fund")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @JsonProperty("Money4Fund")
    protected Money4Fund money4Fund;

    /**
     * Three fields share the Upl type and are told apart only by their element and property names.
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
     * Creates and stores an empty Money4Fund on the first call, so the result is never null. The
     * ten getters below follow the same pattern for their own fields.
     */
    public Money4Fund getMoney4Fund() {
        if(money4Fund == null){
            money4Fund = new Money4Fund();
        }
        return money4Fund;
    }

    public Upl getPayFromPrevYear() {
        if(payFromPrevYear == null){
            payFromPrevYear = new Upl();
        }
        return payFromPrevYear;
    }

    public Upl getPayInNextYear() {
        if(payInNextYear == null){
            payInNextYear = new Upl();
        }
        return payInNextYear;
    }

    public Upl getPayIndebtedness() {
        if(payIndebtedness == null){
            payIndebtedness = new Upl();
        }
        return payIndebtedness;
    }

    public Correction4Fund getCorrection4Fund() {
        if(correction4Fund == null){
            correction4Fund = new Correction4Fund();
        }
        return correction4Fund;
    }

    public Money getSumForNextYearPU3() {
        if(sumForNextYearPU3 == null){
            sumForNextYearPU3 = new Money();
        }
        return sumForNextYearPU3;
    }

    public MoneyOld getSumNotZL() {
        if(sumNotZL == null){
            sumNotZL = new MoneyOld();
        }
        return sumNotZL;
    }

    public Bln getAfterPU2() {
        if(afterPU2 == null){
            afterPU2 = new Bln();
        }
        return afterPU2;
    }

    public Money getSumPrevYearForPU3() {
        if(sumPrevYearForPU3 == null) {
            sumPrevYearForPU3 = new Money();
        }
        return sumPrevYearForPU3;
    }

    public MoneyAny getCorr4FundNextYearInPU3() {
        if(corr4FundNextYearInPU3 == null) {
            corr4FundNextYearInPU3 = new MoneyAny();
        }
        return corr4FundNextYearInPU3;
    }

    public MoneyAny getLiquidPlat() {
        if(liquidPlat == null) {
            liquidPlat = new MoneyAny();
        }
        return liquidPlat;
    }

    /**
     * Compares all eleven fields with Objects.equals, so two null fields match. A null field never
     * equals a non-null one, even an empty instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain Body.
        if (o != null && getClass() == o.getClass()) {
            Body body = (Body) o;
            return Objects.equals(money4Fund, body.money4Fund) && Objects.equals(payFromPrevYear, body.payFromPrevYear)
                    && Objects.equals(payInNextYear, body.payInNextYear)
                    && Objects.equals(payIndebtedness, body.payIndebtedness)
                    && Objects.equals(correction4Fund, body.correction4Fund)
                    && Objects.equals(sumForNextYearPU3, body.sumForNextYearPU3)
                    && Objects.equals(sumNotZL, body.sumNotZL) && Objects.equals(afterPU2, body.afterPU2)
                    && Objects.equals(sumPrevYearForPU3, body.sumPrevYearForPU3)
                    && Objects.equals(corr4FundNextYearInPU3, body.corr4FundNextYearInPU3)
                    && Objects.equals(liquidPlat, body.liquidPlat);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven raw fields as equals, which keeps the two consistent. A getter
        // call that fills a null field changes the hash. That breaks lookups if the Body is
        // already a key in a hash-based collection.
        return Objects.hash(money4Fund, payFromPrevYear, payInNextYear, payIndebtedness, correction4Fund,
                sumForNextYearPU3, sumNotZL, afterPU2, sumPrevYearForPU3, corr4FundNextYearInPU3, liquidPlat);
    }

}
