package by.telvavan.ssf.flk.constants.pu3enums;

import lombok.Getter;

/**
 * Перечисление Типа тарифа для расчета страховых выплат и начисленных взносов
 * для ПУ-3
 */
public enum eTariffType {

    /**
     * значение - "Работник"
     */
    WORK("Работник"),
    /**
     * значение - "Пенсионное страхование"
     */
    PENSION("Пенсионное страхование"),
    /**
     * значение - "Cоциальное страхование"
     */
    SOCIAL("Cоциальное страхование");

    /**
     * описание
     */
    @Getter
    private final String description;

    eTariffType(String description) {
        this.description = description;
    }
}
