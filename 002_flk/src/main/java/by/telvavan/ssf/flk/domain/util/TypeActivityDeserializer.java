/*
 * Jackson deserializer that turns a JSON string into a TypeActivityEx. It builds a new object and
 * stores the raw text through setData without lookup or checking. TypeActivitySerializer writes it
 * back through getValue.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.pu3.types.TypeActivityEx;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class TypeActivityDeserializer extends StdDeserializer<TypeActivityEx> {

    private static final long serialVersionUID = 1L;

    protected TypeActivityDeserializer() {
        super(TypeActivityEx.class);
    }

    @Override
    public TypeActivityEx deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        // The whole token is read as text and used unchanged.
        String value = jp.readValueAs(String.class);

        TypeActivityEx result = new TypeActivityEx();
        // The data is set after construction, so the object is complete only once this call
        // returns.
        result.setData(value);
        return result;
    }

}
