/*
 * Carries a staff list together with a phone, a package name, a salary path, a parameter string
 * and a flag; Lombok @Data generates the accessors.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import by.telvavan.ssf.flk.models.directory.experience.Staff;
import lombok.Data;

import java.util.List;

@Data
public class CheckInDll {
    private List<Staff> staffList;
    private String phone;
    private String packageName;
    private String pathToSalary;
    private String htpParam;
    private boolean isCheckExp;
}
