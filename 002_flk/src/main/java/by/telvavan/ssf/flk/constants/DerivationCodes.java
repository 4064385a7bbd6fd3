/*
 * Maps two-digit position-modifier codes to their Russian titles; each constant holds a code and a
 * name and prints as the two joined by a hyphen.
 */
package by.telvavan.ssf.flk.constants;

/**
 * Словарь кодов ПУ -2 строка 2 соответствие коду наименоению
 */
public enum DerivationCodes {

	NULL ("00","Отсутствует"),
	VICE ("01","Вице-"),
	FIRST_DEPUTY_HEAD ("02","Первый заместитель руководителя"),
	DEPUTY ("03","Заместитель"),
	MAIN ("04","Главный"),
	LEADING ("05","Ведущий"),
	OLDER ("06","Старший"),
	YOUNGER ("07","Младший"),
	REMOVABLE ("08","Сменный"),
	THE_FIRST ("09","Первый"),
	SECOND ("10","Второй"),
	THIRD ("11","Третий"),
	FOURTH ("12","Четвертый"),
	DISTRICT ("13","Районный"),
	PRECINCT ("14","Участковый"),
	MOUNTAIN ("15","Горный"),
	ASSISTANT ("16","Помощник"),
	/**
	 * EMPTY carries the same code and name as NULL, so both print as "00-Отсутствует".
	 */
	EMPTY ("00","Отсутствует");

	 DerivationCodes(String code, String name){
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
		// Example: VICE prints as "01-Вице-", keeping the name's own trailing hyphen.
		return code+"-"+name;
	}
 }
