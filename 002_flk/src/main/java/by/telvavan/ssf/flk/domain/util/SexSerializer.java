/*
 * Jackson serializer that writes an eSex as the JSON string from getName.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.models.pack.pu1.eSex;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class SexSerializer extends StdSerializer<eSex>{

    private static final long serialVersionUID = 1L;

    public SexSerializer() {
        super(eSex.class);
    }

    @Override
    public void serialize(eSex value, JsonGenerator gen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        // getName is also the key SexDeserializer uses through getByName, so the written text is
        // the form read back.
        gen.writeString(value.getName());
    }

}
