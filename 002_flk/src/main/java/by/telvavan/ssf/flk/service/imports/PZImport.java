/*
 * Reads an XML explanatory package with Jackson's XmlMapper into an AbstractPackage holding one PZ
 * built from the parsed PZ3's body, title and total. Package type, subtype, year, name and
 * organization details are copied from the title only when validateMeta is set.
 */
package by.telvavan.ssf.flk.service.imports;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.PackageType;
import by.telvavan.ssf.flk.domain.pack.pz.PZ;
import by.telvavan.ssf.flk.domain.pack.pz.PZ3;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PZImport {
    private final static Logger log = LoggerFactory.getLogger(PZImport.class);

    AbstractPackage<PZ> importData(final byte[] data, boolean validateMeta) {
        AbstractPackage<PZ> thirdPuExplanatoryAbstractPackage = new AbstractPackage<>();
        XmlMapper xmlMapper = new XmlMapper();
        PZ3 pack = null;
        try {
            pack = xmlMapper.readValue(data, PZ3.class);
        } catch (IOException e) {
            // A read failure is only logged; pack stays null, so the next requireNonNull, on the
            // validateMeta path or when building the PZ, throws NullPointerException.
            log.error(e.getMessage());
        }
        if (validateMeta) {
            thirdPuExplanatoryAbstractPackage.setPackageType(PackageType.THIRD_EXP_PU);
            // Doctype 1 gives SOURCE; every other value gives REVOKE.
            if (Objects.requireNonNull(pack).getTitle().getDoctype() == 1) {
                thirdPuExplanatoryAbstractPackage.setPackageSubtype(PackageSubtype.SOURCE);
            } else {
                thirdPuExplanatoryAbstractPackage.setPackageSubtype(PackageSubtype.REVOKE);
            }
            thirdPuExplanatoryAbstractPackage.setYear(pack.getTitle().getYear());
            // For this package type the quarter is fixed at -1 and the status at PACKAGED.
            thirdPuExplanatoryAbstractPackage.setQuarter(-1);

            thirdPuExplanatoryAbstractPackage.setStatus("PACKAGED");
            thirdPuExplanatoryAbstractPackage.setName(pack.getTitle().getNumber());
            thirdPuExplanatoryAbstractPackage.setUnp(pack.getTitle().getUnp());
            thirdPuExplanatoryAbstractPackage.setUnpf(pack.getTitle().getUnpf());
            thirdPuExplanatoryAbstractPackage.setFormDate(pack.getTitle().getDatee());
            thirdPuExplanatoryAbstractPackage.setOrganizationName(pack.getTitle().getName());
        }
        PZ pz = new PZ();
        pz.setBody(Objects.requireNonNull(pack).getBody());
        pz.setTitle(pack.getTitle());
        pz.setTotal(pack.getTotal());
        // The package always carries a single-element list.
        List<PZ> list = new ArrayList<>();
        list.add(pz);
        thirdPuExplanatoryAbstractPackage.setData(list);
        return thirdPuExplanatoryAbstractPackage;
    }
}
