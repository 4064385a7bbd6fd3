/*
 * Jackson serializer that writes a PackageType as the JSON string from getMsg.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.constants.PackageType;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class PackageTypeSerializer extends StdSerializer<PackageType>{

    private static final long serialVersionUID = 1L;

    public PackageTypeSerializer() {
        super(PackageType.class);
    }

    @Override
    public void serialize(PackageType value, JsonGenerator gen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        // Writing uses getMsg, while PackageTypeDeserializer reads through getByValue. A value
        // round-trips only when getByValue accepts the getMsg text.
        gen.writeString(value.getMsg());
    }

}
