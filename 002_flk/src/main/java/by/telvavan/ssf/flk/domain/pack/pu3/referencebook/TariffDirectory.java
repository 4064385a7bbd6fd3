/*
 * Loads the bundled tariffs.json into a map from category code to tariff lists. The constructor
 * reads the resource bytes, and the shared static mapper parses them into TariffData. Then init
 * converts each category's entries into TariffWithPeriod objects, which getTariffForCode reads
 * back.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.referencebook;

import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eCategoryCode;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Справочник тарифов
 */
@Getter
@Setter
@ToString
public class TariffDirectory {

    private static final Logger log = LoggerFactory.getLogger(TariffDirectory.class);
    /**
     * Only init writes here and nothing clears it, so another import merges into the existing
     * entries instead of replacing them.
     */
    Map<eCategoryCode, List<TariffWithPeriod>> tariffs = new HashMap<>();

    private static final ObjectMapper OBJECT_MAPPER;

    public TariffDirectory() {
        importDataByJson(Utils.loadFileFromResource("tariffs.json"));
    }

    static {
        // Dates parse as day/month/year. Content after the root value is rejected, as is a field
        // name repeated within one object, while unknown fields are ignored.
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper
                .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
                .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);
        OBJECT_MAPPER = objectMapper;
    }

    public void importDataByJson(byte[] data) {
        TariffData jsonPack = null;
        try {
            jsonPack = OBJECT_MAPPER.readValue(data, TariffData.class);
            init(jsonPack);
        } catch (IOException e) {
            // A parse failure is only logged, so after construction the directory is left with an
            // empty map.
            log.error("TariffDirectory.importDataByJson >>> EXCEPTION: " + e.getMessage());
        }
    }


    public void init(@NonNull TariffData jsonPack) {

        for (TariffCategory tariffCategory : jsonPack.getData()) {
            // put replaces any earlier list, so if two categories resolve to one code, the later
            // one in the array wins.
            tariffs.put(eCategoryCode.getByName(tariffCategory.getKzl()), getListTariffPeriods(tariffCategory.getTar()));
        }
    }

    private List<TariffWithPeriod> getListTariffPeriods(List<TariffList> args) {

        List<TariffWithPeriod> result = new ArrayList<>();

        for (TariffList arg : args) {
            result.add(new TariffWithPeriod(arg));
        }

        return result;
    }

    public List<TariffWithPeriod> getTariffForCode(eCategoryCode categoryCode) {
        // Returns null, not an empty list, for a code with no loaded category.
        return getTariffs().get(categoryCode);
    }

}
