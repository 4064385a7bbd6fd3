/*
 * Describes a whole pack as required header fields plus a list of SecondPuData records. Each
 * header field carries a Bean Validation constraint whose message names the missing field. The
 * checks run only when a validator is applied to an instance.
 */
package by.telvavan.ssf.flk.models.inner.pu2;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class SecondPuPack {

    /**
     * NotBlank rejects null, empty and whitespace-only strings, so a value of only spaces fails
     * with this message.
     */
    @NotBlank(message = "Не указанa версия формата. Поле ver.")
    @Getter
    @Setter
    private String ver;

    @NotBlank(message = "Не указана форма ДПУ. Поле forma.")
    @Getter
    @Setter
    private String forma;
    @NotBlank(message = "Не указан учетный номер плательщика. Поле unpf.")
    @Getter
    @Setter
    private String unpf;
    @NotBlank(message = "Не указан идентификационный код. Поле unp.")
    @Getter
    @Setter
    private String unp;

    @NotBlank(message = "Не указано наименование плательщика. Поле plat.")
    @Getter
    @Setter
    private String plat;

    /**
     * Integer rather than int, so an absent value stays null and NotNull can catch it; zero
     * passes.
     */
    @NotNull(message = "Не указан тип формы. Поле type.")
    @Getter
    @Setter
    private Integer type;

    @NotBlank(message = "Не указано имя пачки ДПУ. Поле pck.")
    @Getter
    @Setter
    private String pck;

    @NotBlank(message = "Не указан номер телефона. Поле tel.")
    @Getter
    @Setter
    private String tel;

    @NotBlank(message = "Не указана дата заполнения. Поле ddoc.")
    @Getter
    @Setter
    private String ddoc;

    @NotBlank(message = "Не указан отчетный период: год. Поле year.")
    @Getter
    @Setter
    private String year;

    @NotNull(message = "Не указан отчетный период: квартал. Поле kv.")
    @Getter
    @Setter
    private Integer kv;

    /**
     * Only a missing list fails here: an empty list passes, and the elements are not validated
     * because there is no Valid annotation.
     */
    @NotNull(message = "Нет сведений для обработки")
    @Getter
    @Setter
    List<SecondPuData> data;

}
