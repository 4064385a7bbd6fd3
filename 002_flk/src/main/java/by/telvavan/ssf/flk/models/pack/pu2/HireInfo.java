/*
 * Hire details kept as strings, with equality defined over all five fields.
 */
package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.util.Objects;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class HireInfo {
    private String employmentDate;
    private String orderDate;
    private String orderNumber;
    private String partTimeJobCode;
    private String laborActivityCode;

    /**
     * Two instances are equal when all five fields match; Objects.equals treats two nulls as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass () != o.getClass ()) return false;
        HireInfo hireInfo = (HireInfo) o;
        return Objects.equals ( employmentDate, hireInfo.employmentDate ) && Objects.equals ( orderDate, hireInfo.orderDate ) && Objects.equals ( orderNumber, hireInfo.orderNumber ) && Objects.equals ( partTimeJobCode, hireInfo.partTimeJobCode ) && Objects.equals ( laborActivityCode, hireInfo.laborActivityCode );
    }

    /**
     * Hashes the same five fields that equals compares, so equal instances get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash ( employmentDate, orderDate, orderNumber, partTimeJobCode, laborActivityCode );
    }
}
