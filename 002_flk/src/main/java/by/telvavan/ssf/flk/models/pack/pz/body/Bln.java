/*
 * Holds two strings, bln and wst, as a Jackson bean. Each getter passes the stored text through
 * StringDpuUtils.replaceSpaceInNumber, while each setter keeps the text exactly as given, so reads
 * and writes are not symmetric.
 */
package by.telvavan.ssf.flk.models.pack.pz.body;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Bln {

    protected String bln;

    protected String wst;

    // -----------------------------------------------------------------------------------------------------------------

    public String getBln() {
        // Jackson serializes through this getter, so JSON carries the converted text, and the
        // NON_EMPTY check is made on the returned value rather than on the raw field.
        return StringDpuUtils.replaceSpaceInNumber(bln);

    }

    public String getWst() {
        return StringDpuUtils.replaceSpaceInNumber(wst);

    }

    // -----------------------------------------------------------------------------------------------------------------

    public void setBln(String bln) {
        this.bln = bln;
    }

    public void setWst(String wst) {
        this.wst = wst;
    }
}
