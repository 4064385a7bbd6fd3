/*
 * Bundles a staff list, an htpParam string and an experience-check flag into one parameter object.
 */
package by.telvavan.ssf.flk.models.pack.pu3;

import by.telvavan.ssf.flk.models.directory.experience.Staff;

import java.util.List;

import lombok.Data;

@Data
public class CheckPu3Params {
    private List<Staff> staffList;
    private String htpParam;
    /**
     * Because the boolean name starts with "is", Lombok generates isCheckExp() and
     * setCheckExp(boolean).
     */
    private boolean isCheckExp;
}
