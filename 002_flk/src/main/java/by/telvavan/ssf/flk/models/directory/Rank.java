package by.telvavan.ssf.flk.models.directory;

import lombok.Data;
import lombok.ToString;

/**
 * Класс (разряд) и период его действия (даты dd.MM.yyyy); с непустым indexCode - класс государственного служащего
 */
@Data
@ToString
public class Rank {
    private String code;
    private String indexCode;
    private String name;
    private String startDate;
    private String endDate;
}
