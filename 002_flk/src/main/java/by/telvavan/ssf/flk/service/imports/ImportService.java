/*
 * Routes a raw package payload to the importer for its package type and returns the built package;
 * one shared instance, obtained through getInstance, holds one importer of each kind.
 */
package by.telvavan.ssf.flk.service.imports;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageType;
import by.telvavan.ssf.flk.exeption.DuplicateException;

import java.io.IOException;

public class ImportService {

    private static volatile ImportService instance;

    private final PU1Import pu1Import = new PU1Import();
    private final PU2Import pu2Import = new PU2Import();
    private final PU3Import pu3Import = new PU3Import();
    private final PZImport pzImport = new PZImport();
    
    /**
     * Every call takes the class lock, so the first caller creates the instance and all later
     * callers get that same object.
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
     * FIRST_PU ignores validateMeta, and a package type without a case yields null.
     */
    public AbstractPackage importPackage(PackageType packageType, byte[] data, boolean validateMeta) throws DuplicateException, IOException {
        switch (packageType) {
            case FIRST_PU:
                return pu1Import.importPack(data);
            case SECOND_PU:
                return pu2Import.importData(data, validateMeta);
            case THIRD_PU:
                return pu3Import.importData(data, validateMeta);
            case THIRD_EXP_PU:
                return pzImport.importData(data, validateMeta);
            default:
                return null;
        }
    }

}
