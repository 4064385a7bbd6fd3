/*
 * Enumerates package forms, each with a display value, a file-name code, a table name, its allowed
 * subtypes and a format version, with UNKNOWN as the fallback of every lookup. The subtype list
 * drives subtype validation through isTypeDoc, which the PackageSubtype lookups call, and the
 * derived views that drop UNKNOWN or CANCEL.
 */
package by.telvavan.ssf.flk.constants;

import java.util.Arrays;
import java.util.List;

/**
 * Наименование форм пакета
 */
public enum PackageType {

	ZU1("Запрос сведений о среднедневном заработке",
		"ZU1",
		"ZU1",
		Arrays.asList(PackageSubtype.SOURCE, PackageSubtype.CANCEL),
		"1.0"),

	FIRST_PU("ПУ-1",
		"PU1",
		"first_pu",
		Arrays.asList(
			PackageSubtype.REGISTRATION,
			PackageSubtype.RECOVERY,
			PackageSubtype.CHANGE,
			PackageSubtype.UNKNOWN
		),
		"1.7"),

	SECOND_PU("ПУ-2",
		"PU2",
		"second_pu",
		Arrays.asList(
			PackageSubtype.SOURCE,
			PackageSubtype.CANCEL,
			PackageSubtype.UNKNOWN
		),
		"3.0"),

	THIRD_PU("ПУ-3",
		"PU3",
		"third_pu",
		Arrays.asList(
			PackageSubtype.SOURCE,
			PackageSubtype.PENSION,
			PackageSubtype.CANCEL,
			PackageSubtype.UNKNOWN
		),
		"3.0"),

	THIRD_EXP_PU("ПЗ к ПУ-3",
		"PZ3",
		"third_pu_explanatory",
		Arrays.asList(
			PackageSubtype.SOURCE,
			PackageSubtype.CANCEL,
			PackageSubtype.UNKNOWN
		),
		"2.0"),

	UNKNOWN("UNKNOWN",
		"",
		"",
		Arrays.asList(PackageSubtype.UNKNOWN),
		null);

	private final String value;
	private final String fileName;
	private final String tableName;
	private final List<PackageSubtype> subtypes;
    private final String ver;

	/**
	 * Matches the value exactly and case-sensitively; a null argument matches nothing and gives
	 * UNKNOWN.
	 */
	public static PackageType getByValue(String value) {
		return Arrays.stream(PackageType.values()).filter(type -> type.getMsg().equals(value))
			.findFirst()
			.orElse(PackageType.UNKNOWN);
	}

	public static PackageType getByFileName(String name) {
		return Arrays.stream(PackageType.values()).filter(type -> type.getFileName().equals(name))
			.findFirst()
			.orElse(PackageType.UNKNOWN);
	}

	/**
	 * sorted() on enum constants uses declaration order, so the search order is unchanged; the
	 * name comparison ignores case, so "SECOND_PU" finds SECOND_PU.
	 */
	public static PackageType getByTableName(String tableName) {
		return Arrays.stream(PackageType.values()).sorted()
			.filter(type -> type.getTableName().equalsIgnoreCase(tableName))
			.findFirst()
			.orElse(PackageType.UNKNOWN);
	}

	public String getMsg() {
		return value;
	}

	public PackageSubtype[] getSubtypes() {
		return subtypes.stream()
			.filter(subtype -> !PackageSubtype.UNKNOWN.equals(subtype))
			.toArray(PackageSubtype[]::new);
	}

	/**
	 * For THIRD_PU this returns [SOURCE, PENSION]; getSubtypes would also include CANCEL.
	 */
	public PackageSubtype[] getSubtypesWithoutCancel() {
		return subtypes.stream()
			.filter(subtype -> !PackageSubtype.UNKNOWN.equals(subtype))
			.filter(subtype -> !PackageSubtype.CANCEL.equals(subtype))
			.toArray(PackageSubtype[]::new);
	}

	/**
	 * Concatenates the short names of listed subtypes other than UNKNOWN; for example, FIRST_PU
	 * gives "РВИ" and THIRD_PU gives "ИПО".
	 */
	public String getTypesDoc() {
		StringBuilder result = new StringBuilder();
		for (PackageSubtype subtype : subtypes) {
			if (subtype.isValid())
				result.append(subtype.getShortName());
		}
		return result.toString();
	}

	/**
	 * Unlike getSubtypes, this counts UNKNOWN, so UNKNOWN is accepted for every type except ZU1.
	 */
	public boolean isTypeDoc(PackageSubtype arg) {
		return subtypes.stream().anyMatch(arg::equals);
	}

	public String getValue() {
		return value;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getVer() {
		return ver;
	}

	PackageType(String value, String fileName, String tableName, List<PackageSubtype> subtypes, String ver) {
		this.value = value;
		this.fileName = fileName;
		this.tableName = tableName;
		this.subtypes = subtypes;
		this.ver = ver;
	}
}
