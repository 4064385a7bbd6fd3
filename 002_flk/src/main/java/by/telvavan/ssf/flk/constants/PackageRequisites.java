/*
 * Describes the requisites of a package record, each with a Russian name and a one-character flag
 * of "+" or "-"; two static methods return these as arrays.
 */
package by.telvavan.ssf.flk.constants;

import java.util.Arrays;

public enum PackageRequisites {

	TYPE("Тип записи", "+"),
	UNP("Учетный номер плательщика (в налоговом органе)", "+"),
	UNPF("Учетный номер плательщика (в органе Фонда)", "+"),
	NAME("Наименование предприятия", "+"),
	NUMBER("Номер пачки", "+"),
	DATE_START("Дата начала периода", "-"),
	DATE_END("Дата конца периода", "-"),
	COUNT("Количество типов документов", "+");

	PackageRequisites(String name, String enter) {
		this.name = name;
		this.enter = enter;
	}

	private final String name;

	/**
	 * Builds a new array in declaration order, so index i here and in getEnters refers to the same
	 * constant; for example, index 5 is DATE_START with flag "-".
	 */
	public static String[] getNames() {
		return Arrays.stream(PackageRequisites.values()).map(PackageRequisites::getName).toArray(String[]::new);
	}

	private final String enter;

	public static String[] getEnters() {
		return Arrays.stream(PackageRequisites.values()).map(PackageRequisites::getEnter).toArray(String[]::new);
	}

	public String getName() { return name; }
	public String getEnter() { return enter; }

}
