package by.telvavan.ssf.flk.service.validation.zu1;

import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;

import java.util.Map;
import java.util.Set;

/**
 * Сервис проверки вложений ФЗУ-1.
 */
public interface ZU1Validator {

    /**
     * Проверка файла вложений ФЗУ-1: имя файла, структура и бизнес правила
     *
     * @param file    xml-файл архива
     * @param fileKey имя файла архива
     * @return список ошибок
     */
    Map<Object, Set<String>> validate(byte[] file, String fileKey);

    /**
     * Проверка полей вложений ФЗУ-1 на соответствие бизнес правилам
     *
     * @param pack пакет вложений ФЗУ-1
     * @return список ошибок
     */
    Map<Object, Set<ValidationResult>> validate(AbstractPackage<Zu1> pack);

}
