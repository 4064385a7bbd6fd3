/*
 * Maps two-digit derivative-profession codes to Russian titles, printed as code and name joined by
 * a hyphen.
 */
package by.telvavan.ssf.flk.constants;

/**
 * Словарь кодов ПУ -2 строка 3 соответствие коду наименоению
 */
public enum DerivativeProfessionsCodes {

	/**
	 * Each name starts with a space, so OLDER prints as "01- Старший".
	 */
	NULL("00", " Отсутствует"),
	OLDER ("01", " Старший"),
	ASSISTANT ("02", " Помощник");


	 DerivativeProfessionsCodes(String code, String name){
		 this.code=code;
		 this.name=name;
	 }

  private final String code;
	private final String name;

	 public String getCode() {
		return code;
	 }

	 public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return code+"-"+name;
	}

}
