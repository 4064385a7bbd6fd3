/*
 * Jackson serializer that writes a FileNameType as the JSON string returned by getValue.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.FileNameType;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class FileNameTypeSerializer extends StdSerializer<FileNameType>{

    private static final long serialVersionUID = 1L;

    public FileNameTypeSerializer() {
        super(FileNameType.class);
    }

    @Override
    public void serialize(FileNameType value, JsonGenerator gen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        // The JSON form is the bare string, not an object. It is the same shape
        // FileNameTypeDeserializer reads back and passes to the constructor.
        gen.writeString(value.getValue());
    }

}
