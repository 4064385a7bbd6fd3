/*
 * Maps one PU3 document to the inner ThirdPuJsonData model.
 */
package by.telvavan.ssf.flk.mapper.pu3;

import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonData;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;

public interface ThirdPuJsonDataMapper {
    ThirdPuJsonData map (PU3 source);
}
