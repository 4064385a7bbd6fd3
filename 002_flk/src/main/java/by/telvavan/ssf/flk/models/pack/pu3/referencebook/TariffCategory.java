/*
 * One category from the tariff JSON: a kzl string plus its tar entries, which TariffDirectory
 * turns into TariffWithPeriod objects.
 */
package by.telvavan.ssf.flk.models.pack.pu3.referencebook;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TariffCategory implements Serializable {

    @NotNull(message = "Нет сведений для обработки. kzl")
    private String kzl;

    /**
     * Starts empty, so a JSON object without tar gives no tariffs.
     */
    @NotNull(message = "Нет сведений для обработки. tar")
    private List<TariffList> tar = new ArrayList<>();

}
