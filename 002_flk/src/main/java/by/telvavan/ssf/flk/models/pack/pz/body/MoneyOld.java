/*
 * Holds three of the strings found in Money4Fund, which are vpl, bln and vzn, and has no wst or
 * upl. The getters return each value through StringDpuUtils.replaceSpaceInNumber, and the setters
 * store the raw input.
 */
package by.telvavan.ssf.flk.models.pack.pz.body;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class MoneyOld {

    protected String vpl;

    protected String bln;

    protected String vzn;

    // -----------------------------------------------------------------------------------------------------------------

    public String getVpl() {
        // Jackson serializes this converted value, not the raw field.
        return StringDpuUtils.replaceSpaceInNumber(vpl);
    }

    public String getBln() {
        return StringDpuUtils.replaceSpaceInNumber(bln);
    }

    public String getVzn() {
        return StringDpuUtils.replaceSpaceInNumber(vzn);
    }

    // -----------------------------------------------------------------------------------------------------------------

    public void setVpl(String vpl) {
        this.vpl = vpl;
    }

    public void setBln(String bln) {
        this.bln = bln;
    }

    public void setVzn(String vzn) {
        this.vzn = vzn;
    }
}
