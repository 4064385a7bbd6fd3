/*
 * Jackson deserializer that reads a JSON string and wraps it in a FileNameType through its
 * one-argument constructor.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.FileNameType;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class FileNameTypeDeserializer extends StdDeserializer<FileNameType>{

    private static final long serialVersionUID = 1L;

    protected FileNameTypeDeserializer() {
        super(FileNameType.class);
    }

    @Override
    public FileNameType deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        // The token is taken as text. No trimming or format check happens here, so any string
        // reaches the constructor.
        String value = jp.readValueAs(String.class);

        // Any validation or parsing of the name is left to the FileNameType constructor.
        return new FileNameType(value);
    }

}
