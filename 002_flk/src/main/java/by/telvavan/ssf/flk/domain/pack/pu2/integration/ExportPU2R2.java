package by.telvavan.ssf.flk.domain.pack.pu2.integration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExportPU2R2 {

    private String prof2; //Профессиональный код(для БД)
    private String nameprf; //Наименование профессии
    private String podr; //Код подразделения
    private String sovm; //Признак совместительства
    private List<ExportR2Position> r22; //Информация о занимаемой в организации должности
    private List<ExportR2Qualification> r23; //Разряд и категория интегрированной тарифной сетки

}
