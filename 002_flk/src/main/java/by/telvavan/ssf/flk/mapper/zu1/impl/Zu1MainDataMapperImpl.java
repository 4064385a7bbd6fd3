/*
 * Builds the Zu1MainData export document for a Zu1 package. Header fields come from the package
 * itself, while type and nkplr are read from the first record of its data list. Each record
 * becomes a Zu1Data row through the Zu1DataMapperImpl held in a field. ndoc equals the number of
 * mapped rows, and ddoc is stamped with the current date at mapping time.
 */
package by.telvavan.ssf.flk.mapper.zu1.impl;

import by.telvavan.ssf.flk.mapper.zu1.Zu1DataMapper;
import by.telvavan.ssf.flk.mapper.zu1.Zu1MainDataMapper;
import by.telvavan.ssf.flk.models.inner.zu1.Zu1Data;
import by.telvavan.ssf.flk.models.inner.zu1.Zu1MainData;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class Zu1MainDataMapperImpl implements Zu1MainDataMapper {
    /**
     * Zu1DataMapperImpl has no fields, so this one instance can serve every call.
     */
    private final Zu1DataMapper mapper = new Zu1DataMapperImpl();

    @Override
    public Zu1MainData map(AbstractPackage<Zu1> pack) {
        List<Zu1> packData = pack.getData();
        Zu1MainData result = new Zu1MainData();
        result.setForma("ZU1");
        result.setPck(pack.getName());
        result.setPlat(pack.getOrganizationName());
        result.setTel(pack.getPhone());
        result.setType(getPackageSubtype(pack));
        result.setUnp(pack.getUnp());
        result.setUnpf(StringDpuUtils.getInteger(pack.getUnpf()));
        // The package unpf is converted by StringDpuUtils, while nkplr below is parsed from the
        // first record's own unpf.
        result.setNkplr(getNkplr(packData));
        result.setVer("1.0");
        result.setDdoc(StringDpuUtils.dateToString(new Date()));
        List<Zu1Data> data = getExportDataZu1List(packData);
        result.setData(data);
        result.setNdoc(data.size());
        return result;
    }

    /**
     * Only the first record is read. An empty list or a null or empty unpf gives null, and a
     * non-numeric unpf throws NumberFormatException.
     */
    private Integer getNkplr(List<Zu1> packData) {
        return packData.stream()
                .findFirst()
                .map(Zu1::getUnpf)
                .filter(StringUtils::isNotEmpty)
                .map(Integer::parseInt)
                .orElse(null);
    }

    private List<Zu1Data> getExportDataZu1List(List<Zu1> packData) {
        return packData.stream()
                .map(mapper::map)
                .collect(Collectors.toList());
    }

    /**
     * Returns the first record's type, or 0 when the data list is null or empty or that type is
     * null; the types of later records are not checked.
     */
    private int getPackageSubtype(AbstractPackage<Zu1> pack) {
        return Optional.of(pack)
                .map(AbstractPackage::getData)
                .filter(CollectionUtils::isNotEmpty)
                .map(list -> list.get(0))
                .map(Zu1::getType)
                .orElse(0);
    }
}
