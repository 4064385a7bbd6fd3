/*
 * Stores the five per-fund totals as strings. Each getter passes the stored value through
 * StringDpuUtils.replaceSpaceInNumber before returning it, and Jackson skips any total that is
 * null or empty when serializing.
 */
package by.telvavan.ssf.flk.models.pack.pz;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

import lombok.Data;

@Data
public class Total {
    /**
     * NON_EMPTY leaves this property out of JSON when it is null or an empty string, so totals
     * nulled by PZ.clear drop out of the output.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected String vpl;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected String bln;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected String wst;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected String vzn;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    protected String upl;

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

    /**
     * Compares the raw stored fields rather than the getter results, so equals and hashCode see
     * the values before replaceSpaceInNumber is applied.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            Total total = (Total) o;
            return Objects.equals(vpl, total.vpl) && Objects.equals(bln, total.bln) && Objects.equals(wst, total.wst)
                    && Objects.equals(vzn, total.vzn) && Objects.equals(upl, total.upl);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(vpl, bln, wst, vzn, upl);
    }
}
