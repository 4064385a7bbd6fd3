/*
 * One tariff entry in a category: three numeric values tarp, tars and tarw, together with the
 * periods in which they apply; TariffWithPeriod combines them.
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
public class TariffList implements Serializable {

    private Double tarp;
    private Double tars;
    private Double tarw;

    @NotNull(message = "Нет списка периодов")
    private List<TariffPeriod> periods = new ArrayList<>();

}
