/*
 * Jackson serializer that writes a TypeActivityEx as a single JSON string.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.pu3.types.TypeActivityEx;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class TypeActivitySerializer extends StdSerializer<TypeActivityEx> {

    private static final long serialVersionUID = 1L;

    public TypeActivitySerializer() {
        super(TypeActivityEx.class);
    }

    @Override
    public void serialize(TypeActivityEx value, JsonGenerator gen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        // Output comes from getValue, while the deserializer fills the object through setData.
        // Reading back what was written gives the same text only if getValue returns that stored
        // data.
        gen.writeString(value.getValue());
    }

}
