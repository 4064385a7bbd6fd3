/*
 * Walks a Jackson JSON tree in two independent passes. The first validateNode overload throws on
 * any text value equal to NULL in any letter case and, unless validateMeta is set, rewrites each
 * text field with tab, backspace, newline, carriage return and form feed removed. The second
 * overload only reads, adding a REQ_BAD_VALUE result for each field whose text matches PATTERN,
 * named through the subclass's getRusFieldName. Both descend only through array fields, feeding
 * each element back into the same overload.
 */
package by.telvavan.ssf.flk.service.validation.node;

import by.telvavan.ssf.flk.models.ValidationResult;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Сервис для обработки символов пакета фл и нпд
 *
 */
public abstract class BaseValidateNodeService {

    /**
     * Tab, backspace, newline or form feed; only the read-only check uses it, while stripping has
     * its own inline class.
     */
    private static final Pattern PATTERN = Pattern.compile("[\t\b\n\n\f]");

    /**
     * Обработка узлов формы.
     * Удаление невидимых символов
     * Проверка значения поля на NULL
     *
     * @param jsonNode - node для проверки
     */
    public void validateNode(JsonNode jsonNode, String path, boolean validateMeta) {
        Iterator<String> iterator = jsonNode.fieldNames();
        while (iterator.hasNext()) {
            String fieldName = iterator.next();
            // Array elements reuse the array's path with no index: field x inside array items
            // under root reports as root.items.x.
            String fullPath = String.join(".", path, fieldName);
            JsonNode node = jsonNode.get(fieldName);
            // Runs on the value as read, before the stripping below.
            checkTextNode(fullPath, node);
            deleteIncorrectSymbols(jsonNode, node, fieldName, validateMeta);
            if (node.isArray()) {
                validateArrayNode((ArrayNode) node, fullPath, validateMeta);
            }
        }
    }

    /**
     * Метод для удаления невидимых символов из строкового поля
     */
    private void deleteIncorrectSymbols(JsonNode jsonNode, JsonNode node, String fieldName, boolean validateMeta) {
        if (!validateMeta && node.isTextual()) {
            ((ObjectNode) jsonNode).put(fieldName, node.asText().replaceAll("[\t\b\n\r\f]", ""));
        }
    }

    private void validateArrayNode(ArrayNode jsonNode, String path, boolean validateMeta) {
        Iterator<JsonNode> elements = jsonNode.elements();
        while (elements.hasNext()) {
            validateNode(elements.next(), path, validateMeta);
        }
    }

    private void checkTextNode(String fullPath, JsonNode node) {
        if (node.isTextual()) {
            String value = node.asText();
            // Only textual nodes are checked, so a JSON null passes, while "null" or "Null"
            // throws.
            if (StringUtils.isNotEmpty(value) && "NULL".equalsIgnoreCase(value)) {
                throw new RuntimeException(String.format("Нарушена структура файла. " +
                        "Недопустимый символ: %s. Значение: \"%s\"", fullPath, value));
            }
        }
    }

    /**
     * Метод для проверки наличия недопустимых символов на форме
     */
    public void validateNode(JsonNode jsonNode, Set<ValidationResult> errors, String structure) {
        Iterator<String> iterator = jsonNode.fieldNames();
        while (iterator.hasNext()) {
            String fieldName = iterator.next();
            JsonNode node = jsonNode.get(fieldName);
            checkIncorrectSymbols(node, fieldName, errors, structure);
            if (node.isArray()) {
                // The array's field name becomes the structure for its elements, so their names
                // are resolved against that array.
                validateArrayNode((ArrayNode) node, errors, fieldName);
            }
        }
    }

    private void checkIncorrectSymbols(JsonNode node, String fieldName, Set<ValidationResult> errors, String structure) {
        // An object node gives empty text from asText and is skipped; arrays are left to the
        // recursion.
        if (!node.isArray()) {
            String text = node.asText();
            if (StringUtils.isNotEmpty(text)) {
                Matcher matcher = PATTERN.matcher(text);
                if (matcher.find()) {
                    errors.add(new ValidationResult(by.telvavan.ssf.flk.Error.REQ_BAD_VALUE, getRusFieldName(fieldName, structure)));
                }
            }
        }
    }

    protected abstract String getRusFieldName(String fieldName, String structure);

    private void validateArrayNode(ArrayNode jsonNode, Set<ValidationResult> errors, String structure) {
        Iterator<JsonNode> elements = jsonNode.elements();
        while (elements.hasNext()) {
            validateNode(elements.next(), errors, structure);
        }
    }
}
