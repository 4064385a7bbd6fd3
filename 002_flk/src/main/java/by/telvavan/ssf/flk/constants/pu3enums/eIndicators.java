package by.telvavan.ssf.flk.constants.pu3enums;

import lombok.Getter;
import lombok.ToString;

/**
 * Перечисление для проверки Pu3Part3 - PayType.EMPTY строки
 */
@ToString
public enum eIndicators {
    FREEDAYS("Показатель (К-во раб.дн)", true, true),
    HOURS("Показатель (налет часы)", true, true),
    DAYS("Показатель (дни недели)", true, true),
    CHILDREN("Показатель (кол-во детей)", true, false),
    EMPTY("", false, false), ;

    /**
     * название индикатора
     * <p>
     * значения
     * -"FREEDAYS"="Показатель (К-во раб.дн)", true
     * -"HOURS"="Показатель (налет часы)", true
     * -"DAYS"="Показатель (дни недели)", true
     * -"CHILDREN"="Показатель (кол-во детей)", true"
     */
    @Getter
    private final String description;

    /**
     * признак наличия индикатора
     */
    @Getter
    private final boolean indicator;

    /**
     * признак наличия индикатора в Дробно-число виде
     *
     */
    @Getter
    private final boolean dn;

    eIndicators(String description, boolean indicator, boolean dn) {
        this.description = description;
        this.indicator = indicator;
        this.dn = dn;
    }
}
