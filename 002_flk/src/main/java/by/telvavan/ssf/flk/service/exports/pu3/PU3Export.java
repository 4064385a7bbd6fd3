/*
 * Converts a PU3 package into a ThirdPuJsonDto by delegating to a mapper created when the exporter
 * is built.
 */
package by.telvavan.ssf.flk.service.exports.pu3;

import by.telvavan.ssf.flk.mapper.pu3.ThirdPuJsonDtoMapper;
import by.telvavan.ssf.flk.mapper.pu3.impl.ThirdPuJsonDtoMapperImpl;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonDto;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;

public class PU3Export {

    private final ThirdPuJsonDtoMapper mapper = new ThirdPuJsonDtoMapperImpl();

    /**
     * The result is whatever the mapper returns; no checks are done here.
     */
    public ThirdPuJsonDto exportJsonData(AbstractPackage<PU3> data) {
        return mapper.map(data);
    }
}
