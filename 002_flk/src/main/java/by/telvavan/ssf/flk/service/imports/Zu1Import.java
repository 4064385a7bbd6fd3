/*
 * Contract for turning raw Zu1 bytes into a package, optionally checking metadata.
 */
package by.telvavan.ssf.flk.service.imports;

import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;

import java.io.IOException;

public interface Zu1Import {

    AbstractPackage<Zu1> importData(byte[] data, boolean validateMeta) throws IOException;
}
