/*
 * Holds a position code plus hire and qualification-category details for JSON binding, and isEmpty
 * reports whether all of those values are unset. Lombok's @Data supplies the accessors. The two id
 * fields never enter JSON, and NON_EMPTY leaves out empty values when writing.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
@JsonIgnoreProperties("empty")
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class PositionOrderInfo {

    @JsonIgnore
    private Integer id;
    @JsonIgnore
    private Integer secondPuId;

    private String positionCode;
    /**
     * Both nested objects start non-null, so isEmpty can read them on a freshly built instance
     * without null checks.
     */
    private HireInfo hireInfo = new HireInfo();
    private QualificationCategory qualificationCategory = new QualificationCategory();

    public PositionOrderInfo() {
    }

    public boolean isEmpty() {
        // All whitespace is stripped first, so " - -- " becomes "---" and counts as unset, just
        // like null.
        return (positionCode == null || "---".equalsIgnoreCase(positionCode.replaceAll("\\s*", "")))
                && hireInfo.getEmploymentDate() == null
                && hireInfo.getOrderDate() == null
                && StringUtils.isBlank(hireInfo.getOrderNumber())
                && StringUtils.isBlank(hireInfo.getPartTimeJobCode())
                && StringUtils.isBlank(hireInfo.getLaborActivityCode())
                && qualificationCategory.getAssignmentDate() == null
                && qualificationCategory.getOrderDate() == null
                && StringUtils.isBlank(qualificationCategory.getOrderNumber());
    }

}
