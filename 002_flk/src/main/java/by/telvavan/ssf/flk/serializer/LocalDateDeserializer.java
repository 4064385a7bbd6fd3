/*
 * Reads a JSON string into a LocalDate with the JSON_DATE_TIME_FORMATTER from Constants, and
 * treats blank text as no date.
 */
package by.telvavan.ssf.flk.serializer;

import by.telvavan.ssf.flk.constants.Constants;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import org.apache.commons.lang3.StringUtils;

/**
 * Чтение LocalDate из json в формате uuuu-MM-dd
 */
public class LocalDateDeserializer extends StdDeserializer<LocalDate> {

    private static final long serialVersionUID = 1L;

    public LocalDateDeserializer() {
        super(LocalDate.class);
    }

    @Override
    public LocalDate deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        String value = jp.getValueAsString();
        // Blank or whitespace-only text gives null instead of a parse error.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            // The value is trimmed first, so surrounding spaces do not cause a parse failure.
            return LocalDate.parse(value.trim(), Constants.JSON_DATE_TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            // Text that does not parse goes to Jackson's handleWeirdStringValue. A registered
            // problem handler may supply a value there; otherwise Jackson raises an error naming
            // the expected format.
            return (LocalDate) ctxt.handleWeirdStringValue(LocalDate.class, value, "Ожидается дата в формате %s",
                    Constants.JSON_DATE_FORMAT);
        }
    }
}
