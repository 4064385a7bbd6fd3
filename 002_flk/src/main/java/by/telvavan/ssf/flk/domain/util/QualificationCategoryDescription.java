/*
 * Fixed table of qualification category codes paired with display texts. It offers two static
 * linear lookups: one from code and one from the full description, both case-insensitive and
 * returning null when nothing matches.
 */
package by.telvavan.ssf.flk.domain.util;

import java.util.Arrays;

public enum QualificationCategoryDescription {
    FIRST("1", "1 - I (первая) квалификационная категория"),
    SECOND("2", "2 - II (вторая) квалификационная категория"),
    THIRD("3", "3 - Без квалификационной категории"),
    FOURTH("4", "4 - Высшая квалификационная категория"),
    FIFTH("5", "5 - Ведущий мастер сцены"),
    SIX("6", "6 - Учитель-методист"),
    /**
     * Code "0" has the bare description "0". getByCode("0") and getByDescription("0") therefore
     * both return this constant.
     */
    SEVEN("0", "0");

    private String code;
    private String description;

    QualificationCategoryDescription(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument ignoring case. For example, "4" gives FOURTH and "9" gives null. A null argument
     * matches nothing, because equalsIgnoreCase(null) is false.
     */
    public static QualificationCategoryDescription getByCode(String code) {
        return Arrays.stream(QualificationCategoryDescription.values())
                .filter(qualificationCategory -> qualificationCategory.code.equalsIgnoreCase(code))
                .findFirst()
                .orElse(null);
    }

    /**
     * Despite the parameter name, the argument is compared with the whole description, ignoring
     * case. For example, "4 - высшая квалификационная категория" returns FOURTH, while "4" alone
     * returns null.
     */
    public static QualificationCategoryDescription getByDescription(String code) {
        return Arrays.stream(QualificationCategoryDescription.values())
                .filter(qualificationCategory -> qualificationCategory.description.equalsIgnoreCase(code))
                .findFirst()
                .orElse(null);
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
