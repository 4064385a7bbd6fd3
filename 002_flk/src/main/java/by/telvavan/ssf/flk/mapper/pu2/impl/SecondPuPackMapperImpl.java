/*
 * Builds the SecondPuPack for a whole PU2 pack. Header fields are copied from the AbstractPackage,
 * and each PU2 record is passed in order to one shared SecondPuDataMapperImpl.
 */
package by.telvavan.ssf.flk.mapper.pu2.impl;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.mapper.pu2.SecondPuDataMapper;
import by.telvavan.ssf.flk.mapper.pu2.SecondPuPackMapper;
import by.telvavan.ssf.flk.models.inner.pu2.SecondPuData;
import by.telvavan.ssf.flk.models.inner.pu2.SecondPuPack;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu2.PU2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The ПУ-2 pack → its JSON (the inverse of {@code PU2Import}).
 */
public class SecondPuPackMapperImpl implements SecondPuPackMapper {
    private final SecondPuDataMapper mapper = new SecondPuDataMapperImpl();

    @Override
    public SecondPuPack map(AbstractPackage<PU2> pack) {
        SecondPuPack result = new SecondPuPack();
        result.setVer(PackageType.SECOND_PU.getVer());
        // A blank or null form name falls back to the SECOND_PU file name from PackageType.
        result.setForma(StringUtils.defaultIfBlank(pack.getForm(), PackageType.SECOND_PU.getFileName()));
        result.setUnpf(pack.getUnpf());
        result.setUnp(pack.getUnp());
        result.setPlat(pack.getOrganizationName());
        // Only CANCEL gives type 2; any other subtype, null included, gives 1.
        result.setType(pack.getPackageSubtype() == PackageSubtype.CANCEL ? 2 : 1);
        result.setPck(pack.getName());
        result.setTel(pack.getPhone());
        result.setDdoc(pack.getFormDate());
        // The year is written as a string, and a null year stays null rather than becoming "null".
        result.setYear(Objects.toString(pack.getYear(), null));
        result.setKv(pack.getQuarter());
        result.setData(getExportDataList(pack.getData()));
        return result;
    }

    private List<SecondPuData> getExportDataList(List<PU2> packData) {
        // Unlike the nested lists, a null data list becomes an empty list here, so data is never
        // null.
        if (packData == null) {
            return new ArrayList<>();
        }
        return packData.stream()
                .map(mapper::map)
                .collect(Collectors.toList());
    }
}
