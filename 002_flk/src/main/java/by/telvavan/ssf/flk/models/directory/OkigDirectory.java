/*
 * Lombok data holder splitting OkigCodes into three lists: workers, clerk and noneCategory.
 */
package by.telvavan.ssf.flk.models.directory;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class OkigDirectory {
    private List<OkigCodes> workers;
    private List<OkigCodes> clerk;
    private List<OkigCodes> noneCategory;
}
