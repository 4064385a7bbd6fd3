/*
 * Jackson deserializer that turns a JSON string into a CategoryCodeEx. It builds a fresh object
 * and stores the raw text through setData without any lookup or validation. CategoryCodeSerializer
 * writes the object back out through getName.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.pu3.types.CategoryCodeEx;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class CategoryCodeDeserializer extends StdDeserializer<CategoryCodeEx> {

    private static final long serialVersionUID = 1L;

    protected CategoryCodeDeserializer() {
        super(CategoryCodeEx.class);
    }

    @Override
    public CategoryCodeEx deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        // The current JSON token is read as plain text; the whole string is kept as is.
        String value = jp.readValueAs(String.class);

        // A new object is made on every call, so instances are never shared between parsed values.
        CategoryCodeEx result = new CategoryCodeEx();
        result.setData(value);
        return result;
    }

}
