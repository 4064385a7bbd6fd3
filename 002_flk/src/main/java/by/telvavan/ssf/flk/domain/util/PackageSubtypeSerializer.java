/*
 * Jackson serializer that writes a PackageSubtype as its short name in a JSON string.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.constants.PackageSubtype;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class PackageSubtypeSerializer extends StdSerializer<PackageSubtype>{
    private static final long serialVersionUID = 1L;

    public PackageSubtypeSerializer() {
        super(PackageSubtype.class);
    }

    @Override
    public void serialize(PackageSubtype value, JsonGenerator gen, SerializerProvider provider)
            throws IOException, JsonProcessingException {

        // PU1SubtypeDeserializer reads this text back through getByName. The two agree only if
        // that lookup accepts the short name written here.
        gen.writeString(value.getShortName());
    }

}
