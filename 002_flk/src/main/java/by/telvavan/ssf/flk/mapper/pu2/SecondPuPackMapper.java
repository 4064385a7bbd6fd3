/*
 * Contract for turning a whole PU2 pack, header and records, into one SecondPuPack.
 */
package by.telvavan.ssf.flk.mapper.pu2;

import by.telvavan.ssf.flk.models.inner.pu2.SecondPuPack;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu2.PU2;

public interface SecondPuPackMapper {
    SecondPuPack map (AbstractPackage<PU2> pack);
}
