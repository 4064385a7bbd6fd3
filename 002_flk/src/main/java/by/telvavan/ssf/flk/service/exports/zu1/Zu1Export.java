/*
 * Maps a Zu1 package to Zu1MainData through a mapper that the exporter creates once and reuses.
 */
package by.telvavan.ssf.flk.service.exports.zu1;

import by.telvavan.ssf.flk.mapper.zu1.Zu1MainDataMapper;
import by.telvavan.ssf.flk.mapper.zu1.impl.Zu1MainDataMapperImpl;
import by.telvavan.ssf.flk.models.inner.zu1.Zu1MainData;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Zu1Export {
    private static final Logger log = LoggerFactory.getLogger(Zu1Export.class);
    private final Zu1MainDataMapper mapper = new Zu1MainDataMapperImpl();

    /**
     * All of the mapping is done by Zu1MainDataMapperImpl; this method only forwards the package.
     */
    public Zu1MainData export(AbstractPackage<Zu1> pack) {
        return mapper.map(pack);
    }
}
