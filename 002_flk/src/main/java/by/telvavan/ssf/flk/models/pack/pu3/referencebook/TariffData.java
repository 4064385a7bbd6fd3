/*
 * Root of the tariff reference book: a list of tariff categories, serialized without null fields.
 */
package by.telvavan.ssf.flk.models.pack.pu3.referencebook;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Справочник тарифов (tariffs.json): категории и тарифы
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TariffData implements Serializable {

    /**
     * Starts as an empty list, so the check fails only when the input sets data to null
     * explicitly.
     */
    @NotNull(message = "Нет сведений для обработки. data")
    private List<TariffCategory> data = new ArrayList<>();

}
