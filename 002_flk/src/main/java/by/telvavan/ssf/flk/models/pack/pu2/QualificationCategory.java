package by.telvavan.ssf.flk.models.pack.pu2;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * Запись о присвоении квалификационной категории и присвоении тарифного разряда, класса, классного чина, дипломатического ранга
 */
@Data
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class QualificationCategory {

    /**
     * Дата приказа
     */
    private String orderDate;

    /**
     * Номер приказа, распоряжения, положения, протокола
     */
    private String orderNumber;

    /**
     * Дата присвоения
     */
    private String assignmentDate;
}
