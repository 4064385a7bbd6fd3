/*
 * Jackson-bound holder of four qualification strings, with Lombok accessors; null or empty ones
 * are left out when written.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Data
public class StatesQualificationCategory {

    private String discharge;
    private String category;
    private String workClass;
    private String civilServantClass;

}
