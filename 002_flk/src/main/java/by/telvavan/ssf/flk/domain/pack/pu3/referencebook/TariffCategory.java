package by.telvavan.ssf.flk.domain.pack.pu3.referencebook;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Категория и тарифы
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TariffCategory implements Serializable {

  /**
   * Код категории
   */
  @NotNull(message = "Нет сведений для обработки. kzl")
  private String kzl;

  /**
   * Тариф и период его действия
   */
  @NotNull(message = "Нет сведений для обработки. tar")
  private List<TariffList> tar = new ArrayList<>();


}
