/*
 * Carries a year and the five strings vpl, bln, wst, vzn and upl, plus an id and a delete flag
 * that stay out of JSON. For JSON, the string getters route each value through
 * StringDpuUtils.replaceSpaceInNumber and the setters store input unchanged. For XML, JAXB is set
 * to bind fields directly, so the getters are not used on that path.
 */
package by.telvavan.ssf.flk.models.pack.pz.body;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Info {

    /**
     * There is no explicit getter for year, so Lombok generates getYear, which returns the plain
     * int without any conversion.
     */
    protected int year;

    protected String vpl;

    protected String bln;

    protected String wst;

    protected String vzn;

    protected String upl;

    @JsonIgnore
    private Integer id;

    @JsonIgnore
    private boolean delete;

    // -----------------------------------------------------------------------------------------------------------------

    public String getVpl() {
        return StringDpuUtils.replaceSpaceInNumber(vpl);
    }

    public String getBln() {
        return StringDpuUtils.replaceSpaceInNumber(bln);
    }

    public String getWst() {
        return StringDpuUtils.replaceSpaceInNumber(wst);
    }

    public String getVzn() {
        return StringDpuUtils.replaceSpaceInNumber(vzn);
    }

    public String getUpl() {
        return StringDpuUtils.replaceSpaceInNumber(upl);
    }

    // -----------------------------------------------------------------------------------------------------------------

    public void setYear(int year) {
        this.year = year;
    }

    public void setVpl(String vpl) {
        this.vpl = vpl;
    }

    public void setBln(String bln) {
        this.bln = bln;
    }

    public void setWst(String wst) {
        this.wst = wst;
    }

    public void setVzn(String vzn) {
        this.vzn = vzn;
    }

    public void setUpl(String upl) {
        this.upl = upl;
    }
}
