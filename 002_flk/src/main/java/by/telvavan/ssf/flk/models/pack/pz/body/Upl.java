/*
 * Wraps a single string, upl, whose getter returns it through StringDpuUtils.replaceSpaceInNumber
 * and whose setter stores it unchanged.
 */
package by.telvavan.ssf.flk.models.pack.pz.body;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Upl {

    protected String upl;

    // -----------------------------------------------------------------------------------------------------------------

    public String getUpl() {
        // JSON output and the NON_EMPTY check both use this converted value.
        return StringDpuUtils.replaceSpaceInNumber(upl);

    }

    // -----------------------------------------------------------------------------------------------------------------

    public void setUpl(String upl) {
        this.upl = upl;
    }
}
