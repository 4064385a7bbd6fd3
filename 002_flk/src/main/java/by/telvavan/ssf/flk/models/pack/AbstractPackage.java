package by.telvavan.ssf.flk.models.pack;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Пачка (пакет) документов: заголовок и данные документов
 *
 * @param <T> тип документа пачки
 */
@Data
public class AbstractPackage<T> {

    /** Документы пачки */
    private List<T> data = new ArrayList<>();

    /** Тип документа (ПУ-1, ПУ-2, ПУ-3, ПЗ к ПУ-3, ЗУ-1) */
    private PackageType packageType;

    /** Тип формы (исходная, отменяющая, ...) */
    private PackageSubtype packageSubtype;

    /** Отчетный год */
    private Integer year;

    /** Отчетный квартал */
    private Integer quarter;

    /** Версия формата */
    private String ver;

    /** Форма ДПУ (поле forma) */
    private String form;

    /** Дата заполнения */
    private String formDate;

    /** Имя пачки */
    private String name;

    private String alias;

    /** Наименование плательщика */
    private String organizationName;

    /** Номер телефона */
    private String phone;

    /** Учетный номер плательщика (в налоговом органе) */
    private String unp;

    /** Учетный номер плательщика (в органе Фонда) */
    private String unpf;

    private String status;

    /** Количество документов в пачке (как указано в файле) */
    private String countData;

    /** Количество типов документов (как указано в файле) */
    private String countType;

    /** Учетный номер реорганизованного плательщика */
    private Integer nkplr;

    /** Значения строки заголовка пачки (ПАЧК) */
    private String[] valuesPackage;

    /** Значения строки типа документов (ТИПД) */
    private String[] valuesTypeData;

    /**
     * Название структуры для результатов проверки
     */
    public String getStructureName() {
        return getClass().getSimpleName();
    }
}
