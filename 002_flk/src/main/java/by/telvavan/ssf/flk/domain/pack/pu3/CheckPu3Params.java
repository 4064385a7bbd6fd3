/*
 * Mutable holder that carries a staff list, a string parameter and a check flag together into a
 * PU3 check; Lombok's @Data adds equals, hashCode and toString, and the hand-written accessors
 * stand in for the ones it would generate.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import by.telvavan.ssf.flk.domain.directory.experience.Staff;
import lombok.Data;

import java.util.List;

@Data
public class CheckPu3Params {

    private List<Staff> staffList;
    private String htpParam;
    private boolean isCheckExp;

    public List<Staff> getStaffList() {
        return staffList;
    }

    public String getHtpParam() {
        return htpParam;
    }

    public boolean isCheckExp() {
        return isCheckExp;
    }

    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
    }

    public void setHtpParam(String htpParam) {
        this.htpParam = htpParam;
    }

    /**
     * The boolean field keeps its is-prefix, while its accessor pair is named
     * isCheckExp/setCheckExp, as for a bean boolean property.
     */
    public void setCheckExp(boolean checkExp) {
        isCheckExp = checkExp;
    }
}
