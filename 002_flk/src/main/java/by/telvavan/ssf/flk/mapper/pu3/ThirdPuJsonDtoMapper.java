/*
 * Maps a pack of PU3 documents, given as an AbstractPackage, to one ThirdPuJsonDto.
 */
package by.telvavan.ssf.flk.mapper.pu3;

import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonDto;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;

public interface ThirdPuJsonDtoMapper {
    ThirdPuJsonDto map (AbstractPackage<PU3> pack);
}
