/*
 * Holds the header of a zu1 form and its list of Zu1Data records; the @NotNull annotations mark
 * required fields, and their messages appear only when a Bean Validation validator checks the
 * object.
 */
package by.telvavan.ssf.flk.models.inner.zu1;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class Zu1MainData {
    @NotNull(message = "Не указана версия файла. Поле ver.")
    private String          ver;
    @NotNull(message = "Не указан тип формы. Поле forma.")
    private String          forma;
    @NotNull(message = "Не указан УНПФ. Поле unpf.")
    private Integer         unpf;
    @NotNull(message = "Не указан УНП. Поле unp.")
    private String          unp;
    private Integer         nkplr;
    @NotNull(message = "Не указано наименование плательщика. Поле plat.")
    private String          plat;
    @NotNull(message = "Не указан тип документа. Поле type.")
    private int             type;
    @NotNull(message = "Имя пачки должно быть указано. Поле pck.")
    private String          pck;
    private String          tel;
    private String          ddoc;
    private int             ndoc;
    /**
     * Only a null list is rejected here; an empty list passes this check.
     */
    @NotNull(message = "Нет сведений для обработки")
    private List<Zu1Data>   data;

}
