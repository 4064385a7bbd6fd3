/*
 * Loads the tariffs.json resource at construction and indexes its tariffs by category code.
 * importDataByJson parses the bytes into TariffData and passes them to init. init converts each
 * category's TariffList entries into TariffWithPeriod objects and stores them in the tariffs map,
 * which getTariffForCode reads.
 */
package by.telvavan.ssf.flk.models.pack.pu3.referencebook;

import by.telvavan.ssf.flk.constants.pu3enums.eCategoryCode;
import by.telvavan.ssf.flk.utils.ValidateUtils;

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
import lombok.extern.slf4j.Slf4j;

@Slf4j
@ToString
public class TariffDirectory {

    /**
     * Rejects duplicate JSON keys and content after the root value, but ignores properties that no
     * model field names.
     */
    private final static ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    // Tariffs with their validity periods, keyed by category code
    @Getter @Setter
    Map<eCategoryCode, List<TariffWithPeriod>> tariffs = new HashMap<>();

    public TariffDirectory() {
        importDataByJson(ValidateUtils.loadFileFromResource("tariffs.json"));
    }

    public void importDataByJson(byte[] data) {
        TariffData jsonPack;
        try {
            // On a parse failure init never runs, the error is only logged, and tariffs keeps
            // whatever it held, which is empty for a fresh directory.
            jsonPack = OBJECT_MAPPER.readValue(data, TariffData.class);
            init(jsonPack);
        } catch (IOException e) {
            log.error("TariffDirectory.importDataByJson >>> EXCEPTION: " + e.getMessage());
        }
    }

    public void init(@NonNull TariffData jsonPack) {
        for (TariffCategory tariffCategory : jsonPack.getData()) {
            // The map is not cleared, so a repeated kzl, within one import or across imports,
            // replaces the earlier list for that code.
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
        // Returns null for a code with no loaded category.
        return tariffs.get(categoryCode);
    }

}
