/*
 * Turns a PU2 package into a SecondPuPack by delegating the whole conversion to a mapper that each
 * instance creates and owns.
 */
package by.telvavan.ssf.flk.service.exports.pu2;

import by.telvavan.ssf.flk.mapper.pu2.SecondPuPackMapper;
import by.telvavan.ssf.flk.mapper.pu2.impl.SecondPuPackMapperImpl;
import by.telvavan.ssf.flk.models.inner.pu2.SecondPuPack;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu2.PU2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PU2Export {
    private static final Logger log = LoggerFactory.getLogger(PU2Export.class);

    /**
     * The mapper is created once per exporter and reused by every export call.
     */
    private final SecondPuPackMapper mapper = new SecondPuPackMapperImpl();

    public SecondPuPack export(AbstractPackage<PU2> pack) {
        return mapper.map(pack);
    }
}
