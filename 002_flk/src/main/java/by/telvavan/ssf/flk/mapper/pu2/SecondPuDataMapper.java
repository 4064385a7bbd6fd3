/*
 * Contract for turning one PU2 person record into a SecondPuData.
 */
package by.telvavan.ssf.flk.mapper.pu2;

import by.telvavan.ssf.flk.models.inner.pu2.SecondPuData;
import by.telvavan.ssf.flk.models.pack.pu2.PU2;

public interface SecondPuDataMapper {
    SecondPuData map (PU2 source);
}
