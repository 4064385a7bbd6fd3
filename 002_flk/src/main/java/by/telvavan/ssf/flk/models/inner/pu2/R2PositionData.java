/*
 * Flat Jackson-bound holder of eight string fields mapped by their own names. Lombok supplies its
 * accessors, equality and toString, and null or empty strings are dropped on output.
 */
package by.telvavan.ssf.flk.models.inner.pu2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class R2PositionData {
    private String dfr3;
    private String dpr31;
    private String npr31;
    private String kod;
    private String dto3;
    private String dpr32;
    private String npr32;
    private String koduv3;
}
