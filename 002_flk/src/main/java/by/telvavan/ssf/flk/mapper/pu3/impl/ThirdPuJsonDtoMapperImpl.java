/*
 * Builds the ThirdPuJsonDto for a whole PU3 pack. Header fields come from the AbstractPackage, and
 * the person records go through one shared ThirdPuJsonDataMapperImpl. A document count is added
 * last. The data list must be built before ndoc, because the count can fall back to its size.
 */
package by.telvavan.ssf.flk.mapper.pu3.impl;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.mapper.pu3.ThirdPuJsonDataMapper;
import by.telvavan.ssf.flk.mapper.pu3.ThirdPuJsonDtoMapper;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonData;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonDto;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import static by.telvavan.ssf.flk.utils.StringDpuUtils.getIntegerOrNull;

/**
 * The ПУ-3 pack → its JSON (the inverse of {@code PU3Import.importDataByJson}).
 */
public class ThirdPuJsonDtoMapperImpl implements ThirdPuJsonDtoMapper {
    private final ThirdPuJsonDataMapper mapper = new ThirdPuJsonDataMapperImpl();

    @Override
    public ThirdPuJsonDto map(AbstractPackage<PU3> pack) {
        ThirdPuJsonDto result = new ThirdPuJsonDto();
        // the version of the JSON format written (a pack read from the old text has "1.7")
        result.setVer(PackageType.THIRD_PU.getVer());
        result.setForma(StringUtils.defaultIfBlank(pack.getForm(), PackageType.THIRD_PU.getFileName()));
        // unpf is held as a string in the pack and becomes an integer, or null, here.
        result.setUnpf(getIntegerOrNull(pack.getUnpf()));
        result.setUnp(pack.getUnp());
        result.setPlat(pack.getOrganizationName());
        // The type is the subtype's number, or null when the pack has no subtype; unlike the PU-2
        // pack mapper, there is no default.
        result.setType(Optional.ofNullable(pack.getPackageSubtype())
                .map(PackageSubtype::getNumber)
                .orElse(null));
        result.setPck(pack.getName());
        result.setTel(pack.getPhone());
        result.setDdoc(pack.getFormDate());
        result.setYear(pack.getYear());
        result.setKv(pack.getQuarter());
        List<ThirdPuJsonData> data = getExportDataList(pack.getData());
        result.setData(data);
        Integer countData = getIntegerOrNull(pack.getCountData());
        // The count given in the file wins when it reads as an integer. Otherwise the number of
        // mapped records is used; for example, a null countData with 12 records gives ndoc 12.
        result.setNdoc(countData != null ? countData : data.size());
        return result;
    }

    private List<ThirdPuJsonData> getExportDataList(List<PU3> packData) {
        if (packData == null) {
            return new ArrayList<>();
        }
        return packData.stream()
                .map(mapper::map)
                .collect(Collectors.toList());
    }
}
