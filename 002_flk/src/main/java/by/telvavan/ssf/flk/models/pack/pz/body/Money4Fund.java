/*
 * Holds the same five strings as Info, which are vpl, bln, wst, vzn and upl. It has no year, no id
 * or delete fields and no JAXB access setting. The getters return each value through
 * StringDpuUtils.replaceSpaceInNumber, and the setters store input unchanged. Jackson writes JSON
 * through the getters, so the output holds converted text, and NON_EMPTY omits any property whose
 * converted value is null or empty.
 */
package by.telvavan.ssf.flk.models.pack.pz.body;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Money4Fund {
    protected String vpl;
    protected String bln;
    protected String wst;
    protected String vzn;
    protected String upl;

    // -----------------------------------------------------------------------------------------------------------------

    public String getVpl() {
        // Each getter converts the value on every call and does not cache it. The stored field
        // keeps the original text, so a later set followed by get converts again from the raw
        // input.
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
