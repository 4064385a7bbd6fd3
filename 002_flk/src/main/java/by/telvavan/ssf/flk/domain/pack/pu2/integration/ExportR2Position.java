package by.telvavan.ssf.flk.domain.pack.pu2.integration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportR2Position {

    private String dfr3; //Дата приема
    private String dpr31; //Дата начала работы
    private String npr31; //Номер приказа
    private String kod; //Код занимаемой должности
    private String dto3; //Дата окончания
    private String dpr32; //Дата последней работы
    private String npr32; //Номер приказа
    private String koduv3; //Код увольнения

}
