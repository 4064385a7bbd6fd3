package by.telvavan.ssf.flk.models.directory;

import lombok.Data;
import lombok.ToString;

/**
 * Код должности служащего (профессии рабочего) по ОКИГ и период его действия (даты dd.MM.yyyy)
 */
@Data
@ToString
public class OkigCodes {
    private String code;
    private String name;
    private String startDate;
    private String endDate;
}
