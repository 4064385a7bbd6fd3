/*
 * Holds one insured person's entry: identity and category strings, plus r31 payment rows and r32
 * work periods. Validation rejects the entry only when ils, fzl, izl or kzl is null; empty strings
 * still pass.
 */
package by.telvavan.ssf.flk.models.inner.pu3;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ThirdPuJsonData implements Serializable {

	@NotNull(message = "Не указана страховой номер. Поле ils.")
	private String ils;
	@NotNull(message = "Не указана фамилия. Поле fzl.")
	private String fzl;
	@NotNull(message = "Не указано собственное имя. Поле izl.")
	private String izl;
	private String ozl;
	@NotNull(message = "Не указан код категории застрахованного лица. Поле kzl.")
	private String kzl;
	private String ddog;
	private String ndog;

	private List<ThirdPuJsonPaymentData> r31 = new ArrayList<>();

	private List<ThirdPuJsonExperienceData> r32 = new ArrayList<>();

	/**
	 * Stores the given list as is, so a null replaces the empty default, and NON_NULL then omits
	 * r31 from JSON output.
	 */
	public void setR31(List<ThirdPuJsonPaymentData> r31) {
		this.r31 = r31;
	}

	public void setR32(List<ThirdPuJsonExperienceData> r32) {
		this.r32 = r32;
	}
}
