/*
 * A validity period held as two date strings, dfrom and dto, kept exactly as read from the JSON.
 */
package by.telvavan.ssf.flk.models.pack.pu3.referencebook;

import by.telvavan.ssf.flk.constants.Constants;
import by.telvavan.ssf.flk.models.pack.pu3.types.PeriodDates;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TariffPeriod implements Serializable {

    @NotNull(message = "Не указана дата начала периода работ. Поле dfrom.")
    private String dfrom;
    @NotNull(message = "Не указана дата окончания периода работ. Поле dto.")
    private String dto;

    /**
     * Creates a new PeriodDates on every call, passing the raw strings with the shared JSON
     * date-time formatter; TariffWithPeriod calls it once per period.
     */
    public PeriodDates getPeriodDates() {
        return new PeriodDates(getDfrom(), getDto(), Constants.JSON_DATE_TIME_FORMATTER);
    }
}
