/*
 * Jackson-bound set of string fields named after their JSON keys. Unknown keys are skipped when
 * reading, and null or empty fields are left out when writing.
 */
package by.telvavan.ssf.flk.models.inner.pu2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class HireDismissInfoData {
    private String dfr1;
    private String dpr11;
    private String npr11;
    private String sovm;
    private String dto1;
    private String koduv1;
    private String dpr12;
    private String npr12;
}
