/*
 * Error codes for document upload to the portal, each with a Russian description read through
 * getDescription.
 */
package by.telvavan.ssf.flk.constants;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * Jackson writes each constant as an object of its getter values, so JSON carries the description
 * rather than the constant name.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum PortalErrorCode {

    WRONG_ROUTE("Не существует маршрута обработки документа для указанного типа документа."),
    WRONG_FILE_SIZE("Неверный размер файла"),
    WRONG_FILE_EXTENSION("Неверное расширение файла"),
    UNEXPECTED_ERROR("Ошибка при загрузке документа на портал");

    private final String description;

    PortalErrorCode(String message) {
        this.description = message;
    }

    public String getDescription() {
        return description;
    }

}
