/*
 * Describes the header of one batch of forms from a payer, with the batch's person entries in
 * data. Validation fails when any required string is null, empty or only whitespace, or when any
 * required Integer is null; kv alone has no check.
 */
package by.telvavan.ssf.flk.models.inner.pu3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ThirdPuJsonDto implements Serializable {
	@NotBlank(message = "Не указанa версия формата. Поле ver.")
	private String ver;
	@NotBlank(message = "Не указана форма ДПУ. Поле forma.")
	private String forma;
	@NotNull(message = "Не указан учетный номер плательщика. Поле unpf.")
	private Integer unpf;
	@NotBlank(message = "Не указан идентификационный код. Поле unp.")
	private String unp;
	@NotBlank(message = "Не указано наименование плательщика. Поле plat.")
	private String plat;
	@NotNull(message = "Не указан тип формы. Поле type.")
	private Integer type;
	@NotBlank(message = "Не указано имя пачки ДПУ. Поле pck.")
	private String pck;
	@NotBlank(message = "Не указан номер телефона. Поле tel.")
	private String tel;
	@NotNull(message = "Не указано количество форм в пачке.")
	private Integer ndoc;
	@NotBlank(message = "Не указана дата заполнения. Поле ddoc.")
	private String ddoc;
	@NotNull(message = "Не указан номер телефона. Поле year.")
	private Integer year;
	private Integer kv;

	/**
	 * If data is missing from the JSON, the empty default remains and passes NotNull. Only an
	 * explicit null, as in {"data": null}, fails, and an empty list is accepted.
	 */
	@NotNull(message = "Нет сведений для обработки")
	private List<ThirdPuJsonData> data = new ArrayList<>();
}
