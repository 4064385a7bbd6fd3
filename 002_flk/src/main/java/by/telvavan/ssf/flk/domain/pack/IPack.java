/*
 * Holds the display labels of the twelve package header requisites and, in the same order, the
 * field names they map to, so index i in one array matches index i in the other.
 */
package by.telvavan.ssf.flk.domain.pack;

public interface IPack {
    String[] NAME_REQUISITES = {
            "Версия формата",
            "Форма ДПУ",
            "Учетный номер плательщика",
            "Идентификационный код",
            "Наименование плательщика",
            "Тип формы",
            "Имя пачки ДПУ",
            "Телефон",
            "Отчетный период: год",
            "Отчетный период: квартал",
            "Кол-во документов",
            "Дата заполнения"
    };

    String[] NAME_FIELDS = {"ver", "packageType", "unpf", "unp", "organizationName", "packageSubtype", "name", "phone",
            "year", "quarter", "countData", "formDate"};
}
