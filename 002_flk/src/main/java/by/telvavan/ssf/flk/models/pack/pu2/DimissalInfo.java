/*
 * Dismissal details kept as strings; Jackson leaves out fields that are null or empty.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class DimissalInfo {
    private String dismissDate;
    private String orderDate;
    private String orderNumber;
    private String dismissGroundsCode;
}
