/*
 * Lists the fields of a package, pairing each Russian display label with a camel-case field name;
 * constants hold only these two strings and expose them through getters.
 */
package by.telvavan.ssf.flk.constants;

/**
 * Перечисление полей пакета
 */
public enum PackageFields {

	/**
	 * For example, VER gives the label "Версия формата" through getName and "ver" through
	 * getFieldName.
	 */
	VER("Версия формата", "ver"),
	PACKAGE_TYPE("Форма ДПУ", "packageType"),
	UNPF("Учетный номер плательщика", "unpf"),
	UNP("Идентификационный код", "unp"),
	ORGANIZATION_NAME("Наименование плательщика", "organizationName"),
	PACKAGE_SUBTYPE("Тип формы", "packageSubtype"),
	NAME("Имя пачки ДПУ", "name"),
	PHONE("Телефон", "phone"),
	YEAR("Отчетный период: год", "year"),
	QUARTER("Отчетный период: квартал", "quarter"),
	COUNT_DATA("Кол-во документов", "countData"),
	FORM_DATE("Дата заполнения", "formDate");

	PackageFields(String name, String fieldName){
		this.name=name;
		this.fieldName=fieldName;
	}

	private final String name;

	public String getName(){ return name; }

	private final String fieldName;

	public String getFieldName() {
		return fieldName;
	}

}
