/*
 * Writes a LocalDate as a JSON string with the same formatter the deserializer reads, so dates
 * round-trip.
 */
package by.telvavan.ssf.flk.serializer;

import by.telvavan.ssf.flk.constants.Constants;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.time.LocalDate;

/**
 * Запись LocalDate в json в формате uuuu-MM-dd
 */
public class LocalDateSerializer extends StdSerializer<LocalDate> {

    private static final long serialVersionUID = 1L;

    public LocalDateSerializer() {
        super(LocalDate.class);
    }

    @Override
    public void serialize(LocalDate value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // There is no null check here, because Jackson writes null values itself without calling
        // this serializer.
        gen.writeString(value.format(Constants.JSON_DATE_TIME_FORMATTER));
    }
}
