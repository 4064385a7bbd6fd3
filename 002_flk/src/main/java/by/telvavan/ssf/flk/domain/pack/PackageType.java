/*
 * Enumerates the package types, each with a display value, a file-name code, a table name, its
 * allowed subtypes and a version string, and looks types up by each of the first three. The
 * subtype array drives getSubtypes and getTypesDoc, and also the membership test isTypeDoc that
 * the type-aware lookups in PackageSubtype call. Every lookup that finds nothing returns UNKNOWN.
 */
package by.telvavan.ssf.flk.domain.pack;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum PackageType {
    ZU1("Запрос сведений о среднедневном заработке", "ZU1", "ZU1",
            new PackageSubtype[]{PackageSubtype.SOURCE, PackageSubtype.CANCEL}, "1.0"),

    FIRST_PU("ПУ-1", "PU1", "first_pu",
            new PackageSubtype[]{PackageSubtype.REGISTRATION,
                    PackageSubtype.RECOVERY,
                    PackageSubtype.CHANGE,
                    PackageSubtype.UNKNOWN}, "1.7"),

    SECOND_PU("ПУ-2", "PU2", "second_pu",
            new PackageSubtype[]{PackageSubtype.SOURCE,
                    PackageSubtype.CANCEL,
                    PackageSubtype.UNKNOWN}, "3.0"),

    THIRD_PU("ПУ-3", "PU3", "third_pu",
            new PackageSubtype[]{PackageSubtype.SOURCE,
                    PackageSubtype.PENSION,
                    PackageSubtype.CANCEL,
                    PackageSubtype.UNKNOWN}, "3.0"),

    THIRD_EXP_PU("ПЗ к ПУ-3", "PZ3", "third_pu_explanatory",
            new PackageSubtype[]{PackageSubtype.SOURCE,
                    PackageSubtype.CANCEL,
                    PackageSubtype.UNKNOWN}, "2.0"),

    /**
     * Fallback type with empty file and table names and a null version.
     */
    UNKNOWN("UNKNOWN", "", "", new PackageSubtype[]{PackageSubtype.UNKNOWN}, null);


    private final String value;
    private final String fileName;
    private final String tableName;
    /**
     * May include PackageSubtype.UNKNOWN; getSubtypes strips it but isTypeDoc still counts it, so
     * isTypeDoc(UNKNOWN) is true for every type except ZU1.
     */
    private final PackageSubtype[] subtypes;
    private final String ver;


    PackageType(String value, String fileName, String tableName, PackageSubtype[] subtypes, String ver) {
        this.value = value;
        this.fileName = fileName;
        this.subtypes = subtypes;
        this.tableName = tableName;
        this.ver = ver;
    }



    public static PackageType getByValue(String value) {
        if (!StringUtils.isBlank(value)) {
            for (PackageType type : PackageType.values()) {
                // Compares exactly and case-sensitively against the display value, since getMsg
                // returns it.
                if (type.getMsg().equals(value)) {
                    return type;
                }
            }
        }

        return PackageType.UNKNOWN;
    }


    public static PackageType getByFileName(String name) {
        if (StringUtils.isNotBlank(name)) {
            for (PackageType type : PackageType.values()) {
                if (type.getFileName().equals(name)) {
                    return type;
                }
            }
        }

        return PackageType.UNKNOWN;
    }



    /**
     * Values are sorted by declaration order, so the first case-insensitive table-name match wins;
     * a null argument matches nothing and gives UNKNOWN.
     */
    public static PackageType getByTableName(String tableName) {
        return Arrays.stream(PackageType.values())
                .sorted()
                .filter(type -> type.getTableName().equalsIgnoreCase(tableName))
                .findFirst()
                .orElse(UNKNOWN);
    }



    public String getMsg() {
        return value;
    }

    public PackageSubtype[] getSubtypes() {
        // Returns a new array without UNKNOWN; for example, FIRST_PU gives REGISTRATION, RECOVERY,
        // CHANGE.
        return Arrays.stream(subtypes)
                .filter(subtype -> !PackageSubtype.UNKNOWN.equals(subtype))
                .toArray(PackageSubtype[]::new);
    }

    public String getTypesDoc() {
        StringBuilder result = new StringBuilder();

        // Concatenates the short names of valid subtypes in declared order, so THIRD_PU yields
        // "ИПО" and FIRST_PU yields "РВИ".
        for (PackageSubtype subtype : subtypes) {
            if (subtype.isValid()) {
                result.append(subtype.getShortName());
            }
        }

        return result.toString();
    }


    public boolean isTypeDoc(PackageSubtype arg) {
        for (PackageSubtype subtype : subtypes) {
            if (subtype.equals(arg)) return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Uses getSubtypes, so UNKNOWN is left out of the printed subtype list.
        return "PackageType." + this.name() + "(value=" + this.getValue() + ", fileName=" + this.getFileName() + ", tableName=" + this.getTableName() + ", subtypes=" + Arrays.deepToString(this.getSubtypes()) + ", ver=" + this.getVer() + ")";
    }

    public String getValue() {
        return this.value;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getVer() {
        return this.ver;
    }
}
