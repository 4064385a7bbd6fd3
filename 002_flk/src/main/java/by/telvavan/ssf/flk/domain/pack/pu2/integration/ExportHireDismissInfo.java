package by.telvavan.ssf.flk.domain.pack.pu2.integration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportHireDismissInfo {
    private String dfr1; //Дата расторжения
    private String dpr11; // Дата приема
    private String npr11; // Номер приказа о приеме на работу
    private String sovm; // Признак приема с внешнего совместительства
    private String dto1; // Дата увольнения
    private String koduv1; // Код увольнения в соответствии со статьями Трудового кодекса
    private String dpr12; // Дата последнего приема
    private String npr12; // Номер приказа

}
