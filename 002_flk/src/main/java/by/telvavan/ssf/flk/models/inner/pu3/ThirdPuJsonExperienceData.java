/*
 * Describes one work period of a person, with dates kept as strings whose format is not checked
 * here. Only dfrom, dto and vidd must be non-null; okpd, dop1 and dop2 are optional.
 */
package by.telvavan.ssf.flk.models.inner.pu3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@JsonIgnoreProperties({"empty","notEmpty"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ThirdPuJsonExperienceData implements Serializable {

	@NotNull(message = "Не указана дата начала периода работ. Поле dfrom.")
	private String dfrom;
	@NotNull(message = "Не указана дата окончания периода работ. Поле dto.")
	private String dto;
	private Integer okpd;
	@NotNull(message = "Не указан код вида деятельности. Поле vidd.")
	private String vidd;
	private Integer dop1;
	private Integer dop2;

}
