/*
 * Packages PU1 records together with organization name, owner name and id; Lombok generates the
 * accessors.
 */
package by.telvavan.ssf.flk.models.pack.pu1;

import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import lombok.Data;

@Data
public class PU1Pack extends AbstractPackage<PU1> {

    private String organizationName;
    private String ownerName;
    private int ogranizationId;
}
