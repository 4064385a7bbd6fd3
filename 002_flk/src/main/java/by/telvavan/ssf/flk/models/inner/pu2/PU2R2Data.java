/*
 * Jackson-bound record of string fields plus two nested lists, r22 of R2PositionData and r23 of
 * R2QualificationData. Unknown keys are skipped, and empty values and lists are omitted on output.
 */
package by.telvavan.ssf.flk.models.inner.pu2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class PU2R2Data {
    private String prof2;
    private String nameprf;
    private String podr;
    private String sovm;
    private List<R2PositionData> r22;
    private List<R2QualificationData> r23;
}
