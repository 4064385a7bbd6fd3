/*
 * Portal document statuses keyed by string codes, with a lookup that maps a received code back to
 * its constant.
 */
package by.telvavan.ssf.flk.constants;

import java.util.Arrays;

public enum PortalStatus {
        STATUS_1("1", "Загружен на Портал"),
        STATUS_2("2", "В обработке Порталом"),
        STATUS_3("3", "Принят Порталом/Ожидает передачи"),
        STATUS_4("4", "Отклонен Порталом(есть ошибки)"),
        STATUS_5("5", "Принят Порталом/Отказ в доступе к АИС Фонда"),
        STATUS_6("6", "Принят Порталом/Передан на обработку в АИС Фонда"),
        STATUS_7("7", "Отклонен АИС Фонда(есть ошибки)"),
        STATUS_8("8", "Принят в АИС Фонда"),
        STATUS_9("9", "Обработан АИС Фонда(есть ошибки)"),
        STATUS_99("99", "Отклонен Порталом"),
        /**
         * Sentinel returned by getStatusByCode when nothing matches; its code "-1" is not used by
         * any other constant.
         */
        NULL("-1", "");

    private final String code;
    private final String name;

    public String getCode() {
        return code;
    }
    public String getName() {
        return name;
    }

    PortalStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }
    /**
     * Scans constants in declaration order and compares code exactly, so "01", " 1" or null match
     * nothing and yield NULL rather than an exception.
     */
    public static PortalStatus getStatusByCode(String code){
        return Arrays.stream(PortalStatus.values())
                .filter(x -> x.code.equals(code))
                .findFirst()
                .orElse(NULL);
    }
}
