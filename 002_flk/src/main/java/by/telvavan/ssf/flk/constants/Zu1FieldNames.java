package by.telvavan.ssf.flk.constants;

import java.util.stream.Stream;

/**
 * Перечисление названий полей Отчета об обработке запроса на ЗУ-1
 */
public enum Zu1FieldNames {
    NUM("num", "Порядковый номер запроса"),
    ILS("ils", "Страховой номер"),
    FZL("fzl", "Фамилия"),
    IZL("izl", "Собственное имя"),
    OZL("ozl", "Отчество (если таковое имеется)"),
    NUM_MED("numMed", "Номер листка временной нетрудоспособности"),
    DFROM_INS("dfromIns", "Дата начала случая"),
    DFROM_MED("dfromMed", "Период листка временной нетрудоспособности: дата начала"),
    DTO_MED("dtoMed", "Период листка временной нетрудоспособности: дата окончания"),
    PR_MED("prMed", "Признак временной нетрудоспособности"),
    PR_REL("prRel", "Признак трудовых отношений"),
    PR_JOIN("prJoin", "Признак назначения пособия по временной нетрудоспособности по совместительству"),
    DDOG("ddog", "Дата заключения гражданско-правового договора"),
    NDOG("ndog", "Номер гражданско-правового договора");

    public static String getNameByJsonField(String json) {
        return Stream.of(Zu1FieldNames.values())
                .filter(zu1FieldNames -> zu1FieldNames.getJsonField().equals(json))
                .findFirst()
                .map(Zu1FieldNames::getNameField)
                .orElse("");
    }

    /**
     * Название поля Json
     */
    private final String jsonField;

    /**
     * Название поля из отчета об обработке запроса на ЗУ-1.
     */
    private final String nameField;

    /**
     * Название поля Json
     *
     * @return Название поля Json
     */
    public String getJsonField() {
        return jsonField;
    }

    /**
     * Название поля из отчета об обработке запроса на ЗУ-1.
     *
     * @return Название поля из отчета об обработке запроса на ЗУ-1.
     */
    public String getNameField() {
        return nameField;
    }

    Zu1FieldNames(String jsonField, String nameField) {
        this.jsonField = jsonField;
        this.nameField = nameField;
    }
}
