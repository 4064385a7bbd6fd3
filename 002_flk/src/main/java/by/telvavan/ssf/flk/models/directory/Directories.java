/*
 * Plain Lombok data holder grouping an OkigDirectory with lists of DimissCause and Rank entries.
 */
package by.telvavan.ssf.flk.models.directory;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class Directories {

    private OkigDirectory okigDirectory;
    private List<DimissCause> dimissCauses;
    private List<Rank> ranks;
}
