/*
 * Maps a CommonAppSettings to and from a JSON object with a single key, "clt_version". parse walks
 * every key, but parseField acts only on that one. serialize writes it only when it is non-null.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CommonAppSettings$$JsonObjectMapper extends JsonMapper<CommonAppSettings> {
    @Override
    public CommonAppSettings parse(JsonParser jsonParser) throws IOException {
        CommonAppSettings instance = new CommonAppSettings();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A JSON null or any non-object value makes parse return null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // This skips the values of every other key, including nested objects and arrays.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CommonAppSettings instance, String fieldName, JsonParser jsonParser) throws IOException {
        // A JSON null, object or array leaves clt_version null, and a number is kept as its text.
        if ("clt_version".equals(fieldName)) {
            instance.clt_version = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(CommonAppSettings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // When clt_version is null, an empty object is written.
        if (object.clt_version != null) {
            jsonGenerator.writeStringField("clt_version", object.clt_version);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
