/*
 * Enumerates package form subtypes, each with a full name, a one-letter short name and a number;
 * UNKNOWN is the fallback that every lookup returns when nothing matches. Lookups take the first
 * match in declaration order, and the overloads that take a PackageType also require the subtype
 * to be in that type's list.
 */
package by.telvavan.ssf.flk.constants;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import java.util.Arrays;

/**
 * Тип формы пакета
 */
public enum PackageSubtype {

	REGISTRATION("Регистрация", "Р", 0),
	SOURCE("Исходная", "И", 1),
	CANCEL("Отменяющая", "О", 2),
	PENSION("Назначение пенсии", "П", 3),
	/**
	 * CHANGE shares short name "И" with SOURCE; getByName("И", FIRST_PU) yields CHANGE because
	 * SOURCE is not listed for FIRST_PU, while for SECOND_PU SOURCE comes first and wins.
	 */
	CHANGE("Изменение анкетных данных", "И", 5),
	RECOVERY("Восстановление свидетельства", "В", 6),
	UNKNOWN("", " ", -1);

	private final String name;
    private final String shortName;
	private final Integer number;

	public static PackageSubtype getByNum(Integer num, PackageType type) {
		return Arrays.stream(PackageSubtype.values())
			.filter(value ->
				value.getNumber().equals(num)
					&& type.isTypeDoc(value))
			.findFirst()
			.orElse(UNKNOWN);
	}

	/**
	 * No constant has number 4, so getByNum(4) gives UNKNOWN, as does null.
	 */
	public static PackageSubtype getByNum(Integer num) {
		return Arrays.stream(PackageSubtype.values())
			.filter(value -> value.getNumber().equals(num))
			.findFirst()
			.orElse(UNKNOWN);
	}

	public static PackageSubtype getByName(String name, PackageType type) {
		return Arrays.stream(PackageSubtype.values())
			.filter(value ->
				value.getShortName().equalsIgnoreCase(name)
					&& type.isTypeDoc(value))
			.findFirst()
			.orElse(UNKNOWN);
	}

	public static PackageSubtype getByName(String name) {
		return Arrays.stream(PackageSubtype.values())
			.filter(value -> value.getName().equalsIgnoreCase(name))
			.findFirst()
			.orElse(UNKNOWN);
	}

	/**
	 * A number string that getIntegerOrNull turns into null matches no constant and gives UNKNOWN.
	 */
	public static PackageSubtype getByNumber(String number) {
		return Arrays.stream(PackageSubtype.values())
				.filter(value -> value.getNumber().equals(StringDpuUtils.getIntegerOrNull(number)))
				.findFirst()
				.orElse(UNKNOWN);
	}

	public boolean isNotValid() { return this.equals(UNKNOWN); }

	public boolean isValid() { return !this.isNotValid(); }

	@Override
    public String toString() {
        return name;
    }

	public String getName() {
		return name;
	}

    public String getShortName() {
        return shortName;
    }

	public Integer getNumber() {
		return number;
	}

	PackageSubtype(String name, String shortName, Integer number) {
		this.name = name;
        this.shortName = shortName;
		this.number = number;
	}
}
