/*
 * Declares conversion of one Zu1 package record into a Zu1Data export row.
 */
package by.telvavan.ssf.flk.mapper.zu1;

import by.telvavan.ssf.flk.models.inner.zu1.Zu1Data;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;

public interface Zu1DataMapper {
    Zu1Data map (Zu1 source);
}
