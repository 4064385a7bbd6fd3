/*
 * Pairs a hire record and a dismissal record; both start as empty objects, so isEmpty can read
 * them without null checks. Jackson skips the id and secondPuId fields and leaves out empty
 * values.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties("empty") // исключает isEmpty() из JSON
public class HireDismissInfo {

    @JsonIgnore
    private Integer id;

    @JsonIgnore
    private Integer secondPuId;

    private HireInfo hireInfo = new HireInfo();
    private DimissalInfo dimissalInfo = new DimissalInfo();

    /**
     * True only when every hire and dismissal field is unset. Dates count as unset only when null,
     * while the other strings also count when blank, so an empty date string makes this false.
     */
    public boolean isEmpty(){
        return hireInfo.getEmploymentDate() == null
                && hireInfo.getOrderDate() == null
                && StringUtils.isBlank(hireInfo.getOrderNumber())
                && StringUtils.isBlank(hireInfo.getPartTimeJobCode())
                && StringUtils.isBlank(hireInfo.getLaborActivityCode())
                && dimissalInfo.getDismissDate() == null
                && dimissalInfo.getOrderDate() == null
                && StringUtils.isBlank(dimissalInfo.getOrderNumber())
                && StringUtils.isBlank(dimissalInfo.getDismissGroundsCode());
    }

    /**
     * Keeps Jackson from filling the field from input.
     */
    @JsonIgnore
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonIgnore
    public void setSecondPuId(Integer secondPuId) {
        this.secondPuId = secondPuId;
    }

}
