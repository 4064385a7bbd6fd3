package by.telvavan.ssf.flk.models.directory;

import lombok.Data;
import lombok.ToString;

/**
 * Основание увольнения и период его действия (даты dd.MM.yyyy, 01.01.4700 - по н.в.)
 */
@Data
@ToString
public class DimissCause {
    private String code;
    private String name;
    private String startDate;
    private String endDate;
}
