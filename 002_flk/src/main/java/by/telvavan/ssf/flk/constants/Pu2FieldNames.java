/*
 * Maps the JSON field names of a pu2 record and its sections to Russian display names.
 * getNameByJsonField resolves a field by both its JSON name and the structure it belongs to, and
 * returns an empty string when no constant matches.
 */
package by.telvavan.ssf.flk.constants;

import java.util.stream.Stream;

public enum Pu2FieldNames {

    ILS("ils", "Страховой номер", "pu2"),
    FZL("fzl", "Фамилия", "pu2"),
    IZL("izl", "Собственное имя", "pu2"),
    OZL("ozl", "Отчество (если таковое имеется)", "pu2"),
    DFR1("dfr1", "Дата приема из Раздела 1", "r1"),
    DPR11("dpr11", "Дата приказа из Раздела 1", "r1"),
    NPR11("npr11", "Номер приказа из Раздела 1", "r1"),
    SOVM("sovm", "Код вида ТД из Раздела 1", "r1"),
    DTO1("dto1", "Дата увольнения из Раздела 1", "r1"),
    KODUV1("koduv1", "Код основания увольнения из Раздела 1", "r1"),
    DPR12("dpr12", "Дата приказа увольнения из Раздела 1", "r1"),
    NPR12("npr12", "Номер приказа увольнения из Раздела 1", "r1"),
    PROF2("prof2", "Код должности из Раздела 2", "r2"),
    NAMEPRF("nameprf", "Наименование из Раздела 2", "r2"),
    PODR("podr", "Структурное подразделение из Раздела 2", "r2"),
    /**
     * Shares jsonField "sovm" with SOVM and differs only in structure, which is why the lookup
     * must filter on structure too.
     */
    SOVM_R2("sovm", "Код совместитель из Раздела 2", "r2"),
    DFR3("dfr3", "Дата приема из Раздела 2.2", "r22"),
    DPR31("dpr31", "Дата приказа из Раздела 2.2", "r22"),
    NPR31("npr31", "Номер приказа из Раздела 2.2", "r22"),
    KOD("kod", "Код вида ТД из Раздела 2.2", "r22"),
    DTO3("dto3", "Дата увольнения из Раздела 2.2", "r22"),
    KODUV3("koduv3", "Код основания увольнения из Раздела 2.2", "r22"),
    DPR32("dpr32", "Дата приказа увольнения из Раздела 2.2", "r22"),
    NPR32("npr32", "Номер приказа увольнения из Раздела 2.2", "r22"),
    DFR22("dfr22", "Дата присвоения из Раздела 2.3", "r23"),
    DPR22("dpr22", "Дата приказа из Раздела 2.3", "r23"),
    NPR22("npr22", "Номер приказа", "r23"),
    RZRD("rzrd", "Разряд", "r23"),
    KTGR("ktgr", "Квалифик. категория", "r23"),
    KLS("kls", "Класс", "r23"),
    KLSGOS("klsgos", "Класс гос. гражд. служащего", "r23");

    /**
     * JSON property name as it appears in the record; it is not unique across constants.
     */
    private final String jsonField;
    private final String nameField;
    /**
     * Structure tag ("pu2", "r1", "r2", "r22" or "r23") that, together with jsonField, identifies
     * a constant in lookups.
     */
    private final String structureName;

    /**
     * Both filters use exact equals on the constant's own values, so null arguments match nothing.
     * Example: ("sovm", "r2") skips SOVM (structure "r1") and returns SOVM_R2's name, while
     * ("sovm", "r3") returns "". findFirst keeps declaration order, though every json/structure
     * pair is unique here.
     */
    public static String getNameByJsonField(String json, String structure) {
        return Stream.of(Pu2FieldNames.values())
                .filter(field -> field.getJsonField().equals(json))
                .filter(field -> field.getStructureName().equals(structure))
                .findFirst()
                .map(Pu2FieldNames::getNameField)
                .orElse("");
    }

    public String getJsonField() {
        return jsonField;
    }

    public String getNameField() {
        return nameField;
    }

    public String getStructureName() {
        return structureName;
    }

    Pu2FieldNames(String jsonField, String nameField, String structureName) {
        this.jsonField = jsonField;
        this.nameField = nameField;
        this.structureName = structureName;
    }
}
