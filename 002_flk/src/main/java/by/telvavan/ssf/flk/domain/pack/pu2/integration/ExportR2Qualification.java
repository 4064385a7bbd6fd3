package by.telvavan.ssf.flk.domain.pack.pu2.integration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * Null or empty fields are omitted when writing JSON; unknown incoming fields are skipped instead
 * of failing.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportR2Qualification {
    /**
     * Dates stay as raw strings, unparsed.
     */
    private String dfr22; //Дата начала работы
    private String dpr22; //Дата окончания
    private String npr22; //Номер приказа
    private String rzrd; //Разряд
    private String ktgr; //Категория
    private String kls; //Класс
    private String klsgos; //Квалификационный класс государственных бухгалтеров

}
