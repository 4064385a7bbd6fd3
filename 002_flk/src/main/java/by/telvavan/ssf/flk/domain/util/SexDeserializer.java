/*
 * Jackson deserializer that reads a JSON string and resolves it to an eSex value by name through
 * eSex.getByName.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.pu1.eSex;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class SexDeserializer extends StdDeserializer<eSex> {

    private static final long serialVersionUID = 1L;

    protected SexDeserializer() {
        super(eSex.class);
    }

    @Override
    public eSex deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        // The raw token text is passed on unchanged, so matching rules such as case are those of
        // getByName.
        String value = jp.readValueAs(String.class);

        // The lookup result goes straight back to Jackson.
        return eSex.getByName(value);
    }

}
