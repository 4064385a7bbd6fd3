/*
 * Jackson serializer that writes a CategoryCodeEx as a single JSON string.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.pu3.types.CategoryCodeEx;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class CategoryCodeSerializer extends StdSerializer<CategoryCodeEx> {

    private static final long serialVersionUID = 1L;

    public CategoryCodeSerializer() {
        super(CategoryCodeEx.class);
    }

    @Override
    public void serialize(CategoryCodeEx value, JsonGenerator gen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        // The output is getName(), while CategoryCodeDeserializer fills the object through
        // setData. Reading back what was written gives the same text only if getName returns the
        // stored data.
        gen.writeString(value.getName());
    }

}
