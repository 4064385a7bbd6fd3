/*
 * Jackson deserializer that maps a JSON string to a PackageSubtype. It resolves the name against
 * the FIRST_PU package type only. It pairs with PackageSubtypeSerializer, which writes the short
 * name.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class PU1SubtypeDeserializer extends StdDeserializer<PackageSubtype>{

    private static final long serialVersionUID = 1L;

    protected PU1SubtypeDeserializer() {
        super(PackageSubtype.class);
    }

    @Override
    public PackageSubtype deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        String value = jp.readValueAs(String.class);

        // The package type is fixed to FIRST_PU here rather than taken from the JSON. Whatever
        // getByName returns for an unknown name is passed straight back to Jackson.
        return PackageSubtype.getByName(value, PackageType.FIRST_PU);
    }

}
