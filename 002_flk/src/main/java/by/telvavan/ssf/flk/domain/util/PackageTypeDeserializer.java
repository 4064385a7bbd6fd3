/*
 * Jackson deserializer that reads a JSON string and resolves it to a PackageType through the
 * enum-side lookup getByValue.
 */
package by.telvavan.ssf.flk.domain.util;

import by.telvavan.ssf.flk.constants.PackageType;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class PackageTypeDeserializer extends StdDeserializer<PackageType>{

    private static final long serialVersionUID = 1L;

    protected PackageTypeDeserializer() {
        super(PackageType.class);
    }

    @Override
    public PackageType deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        String value = jp.readValueAs(String.class);

        // The result of the lookup is returned unchanged, so its handling of unknown text decides
        // what an unrecognised value becomes.
        return PackageType.getByValue(value);
    }

}
