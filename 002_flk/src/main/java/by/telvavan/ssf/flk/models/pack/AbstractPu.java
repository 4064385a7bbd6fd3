package by.telvavan.ssf.flk.models.pack;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
 * Общие данные документа о застрахованном лице
 */
@Getter
@Setter
public class AbstractPu {

    private Integer id;

    /** Страховой номер */
    protected String insuranceNumber;

    /** Фамилия */
    protected String lastName;

    /** Собственное имя */
    protected String firstName;

    /** Отчество */
    protected String middleName;

    /** Фамилия, указанная при выдаче страхового свидетельства */
    protected String insuranceLastName;

    /** Собственное имя, указанное при выдаче страхового свидетельства */
    protected String insuranceFirstName;

    /** Отчество, указанное при выдаче страхового свидетельства */
    protected String insuranceMiddleName;

    /** Дата выдачи страхового свидетельства */
    protected String insuranceIssuedDate;

    private Integer packageId;

    public boolean isEmpty() {
        return StringUtils.isAllBlank(insuranceNumber, lastName, firstName, middleName,
                insuranceLastName, insuranceFirstName, insuranceMiddleName, insuranceIssuedDate);
    }
}
