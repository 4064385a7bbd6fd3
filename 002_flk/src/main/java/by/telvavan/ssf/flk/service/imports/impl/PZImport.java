/*
 * Reads an XML byte array into a PZ3 object and wraps its title, body and total in a single PZ
 * inside a new AbstractPackage. Package metadata such as type, subtype, year, name and
 * organization is filled from the title only when validateMeta is true. Otherwise the returned
 * package carries just the one-element data list.
 */
package by.telvavan.ssf.flk.service.imports.impl;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pz.PZ;
import by.telvavan.ssf.flk.models.pack.pz.PZ3;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PZImport {

    private static final Logger log = LoggerFactory.getLogger(PZImport.class);

    public AbstractPackage<PZ> importData(byte[] data, boolean validateMeta) throws IOException {
        log.trace("import PZ with validate data: {}", validateMeta);
        AbstractPackage<PZ> thirdPuExplanatoryAbstractPackage = new AbstractPackage<>();

        // A fresh XmlMapper is built on each call and ignores XML elements that have no matching
        // property.
        XmlMapper xmlMapper = new XmlMapper();
        xmlMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        PZ3 pack = xmlMapper.readValue(data, PZ3.class);

        if (validateMeta) {
            thirdPuExplanatoryAbstractPackage.setPackageType(PackageType.THIRD_EXP_PU);
            // Only doctype 1 gives SOURCE; any other value, such as 0 or 2, gives CANCEL.
            if (Objects.requireNonNull(pack).getTitle().getDoctype() == 1) {
                thirdPuExplanatoryAbstractPackage.setPackageSubtype(PackageSubtype.SOURCE);
            } else {
                thirdPuExplanatoryAbstractPackage.setPackageSubtype(PackageSubtype.CANCEL);
            }
            thirdPuExplanatoryAbstractPackage.setYear(pack.getTitle().getYear());
            // In this branch the quarter is always -1 and the status always PACKAGED.
            thirdPuExplanatoryAbstractPackage.setQuarter(-1);
            thirdPuExplanatoryAbstractPackage.setStatus("PACKAGED");
            thirdPuExplanatoryAbstractPackage.setName(pack.getTitle().getNumber());
            thirdPuExplanatoryAbstractPackage.setUnp(pack.getTitle().getUnp());
            thirdPuExplanatoryAbstractPackage.setUnpf(pack.getTitle().getUnpf());

            thirdPuExplanatoryAbstractPackage.setFormDate(pack.getTitle().getDatee());
            thirdPuExplanatoryAbstractPackage.setOrganizationName(pack.getTitle().getName());
        }

        PZ pz = new PZ();
        // requireNonNull here throws NullPointerException for a null parse result even when
        // validateMeta is false and the branch above was skipped.
        pz.setBody(Objects.requireNonNull(pack).getBody());
        pz.setTitle(pack.getTitle());
        pz.setTotal(pack.getTotal());
        List<PZ> list = new ArrayList<>();
        list.add(pz);

        thirdPuExplanatoryAbstractPackage.setData(list);
        log.trace("import PZ successfully.");
        return thirdPuExplanatoryAbstractPackage;
    }
}
