/*
 * Declares conversion of a whole Zu1 package, with its header and records, into one Zu1MainData
 * document.
 */
package by.telvavan.ssf.flk.mapper.zu1;

import by.telvavan.ssf.flk.models.inner.zu1.Zu1MainData;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;

public interface Zu1MainDataMapper {
    Zu1MainData map (AbstractPackage<Zu1> pack);
}
