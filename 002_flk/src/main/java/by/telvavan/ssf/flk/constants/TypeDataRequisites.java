/*
 * Lists seven requisites of a type-data record, each pairing a Russian label with a "+" or "-"
 * enter marker. The two static methods turn them into parallel arrays in declaration order, so
 * index i in both arrays refers to the same constant.
 */
package by.telvavan.ssf.flk.constants;

import java.util.Arrays;

public enum TypeDataRequisites {
    TYPE("Тип записи", "+"),
    FORM_CODE("Код формы (тип ЭД)", "+"),
    DOC_COUNT("Число док. данного типа в пачке", "+"),
    TOTAL_SUM("Сумма выплат (дохода) по пачке", "-"),
    PACK_SUM("Сумма пособий по пачке", "-"),
    ACCRUED_SUM("Сумма начисленные страховые взносы по пачке", "-"),
    INSURANCE_SUM("Сумма уплаченные страховые взносы по пачке", "-");

    /**
     * Builds a new array on each call; reordering the constants reorders this array and the
     * getEnters array alike.
     */
    public static String[] getNames() {
        return Arrays.stream(values()).map(TypeDataRequisites::getName).toArray(String[]::new);
    }

    public static String[] getEnters() {
       return Arrays.stream(values()).map(TypeDataRequisites::getEnter).toArray(String[]::new);
    }

    private final String name;
    private final String enter;


    public String getName() {
        return name;
    }

    public String getEnter() {
        return enter;
    }

    TypeDataRequisites(String name, String enter) {
        this.name = name;
        this.enter = enter;
    }
}
