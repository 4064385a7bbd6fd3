/*
 * Holds one reader for each package type and sends raw bytes to the right one based on
 * PackageType. A single instance is shared through getInstance, so every caller uses the same
 * reader objects. There are two entry points, and they differ only in how THIRD_PU data is read.
 */
package by.telvavan.ssf.flk.service.imports.impl;

import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.service.imports.Zu1Import;

import java.io.IOException;

public class ImportService {

    /**
     * Written only while holding the class lock in getInstance; volatile makes the assigned
     * reference visible across threads.
     */
    private static volatile ImportService instance;

    private final PU1Import pu1Import = new PU1Import();
    private final PU2Import pu2Import = new PU2Import();
    private final PU3Import pu3Import = new PU3Import();
    private final PZImport pzImport = new PZImport();
    private final Zu1Import zu1Import = new Zu1ImportImpl();

    /**
     * The whole check-and-create runs under the class lock, so every call takes the lock. At most
     * one instance is ever created, even when calls race.
     */
    public static ImportService getInstance() {
        synchronized (ImportService.class) {
            if (instance == null) {
                instance = new ImportService();
            }
            return instance;
        }
    }

    /**
     * Only FIRST_PU uses fileName. The other readers see just the bytes and the validateMeta flag,
     * and any other PackageType returns null instead of throwing.
     */
    public AbstractPackage importPackage(PackageType packageType, byte[] data, String fileName, boolean validateMeta) throws DuplicateException, IOException {
        switch (packageType) {
            case FIRST_PU:
                return pu1Import.importPack(data, fileName, validateMeta);
            case SECOND_PU:
                return pu2Import.importData(data, validateMeta);
            case THIRD_PU:
                return pu3Import.importData(data, validateMeta);
            case THIRD_EXP_PU:
                return pzImport.importData(data, validateMeta);
            case ZU1:
                return zu1Import.importData(data, validateMeta);
            default:
                return null;
        }
    }

    /**
     * Same as importPackage, except that THIRD_PU goes to pu3Import.importDataForDPU.
     */
    public AbstractPackage importPackageForDpu(PackageType packageType, byte[] data, String fileName, boolean validateMeta) throws DuplicateException, IOException {
        switch (packageType) {
            case FIRST_PU:
                return pu1Import.importPack(data, fileName, validateMeta);
            case SECOND_PU:
                return pu2Import.importData(data, validateMeta);
            case THIRD_PU:
                return pu3Import.importDataForDPU(data, validateMeta);
            case THIRD_EXP_PU:
                return pzImport.importData(data, validateMeta);
            case ZU1:
                return zu1Import.importData(data, validateMeta);
            default:
                return null;
        }
    }
}
