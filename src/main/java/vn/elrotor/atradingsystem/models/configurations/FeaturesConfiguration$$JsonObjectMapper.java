/*
 * Maps FeaturesConfiguration to and from JSON with a string key, exchange_configs, and a nested
 * object key, freeze_features. The nested object is handled by the FreezeFeaturesConfiguration
 * mapper, which is looked up once in a static field. parse iterates the fields and dispatches each
 * to parseField, and serialize writes only the non-null fields.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class FeaturesConfiguration$$JsonObjectMapper extends JsonMapper<FeaturesConfiguration> {
  private static final JsonMapper<FreezeFeaturesConfiguration> FREEZE_FEATURES_CONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(FreezeFeaturesConfiguration.class);

  @Override
  public FeaturesConfiguration parse(JsonParser jsonParser) throws IOException {
    FeaturesConfiguration instance = new FeaturesConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys with object or array values are skipped here in one step; the nested parse
      // for freeze_features already ends on END_OBJECT, so for that key this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(FeaturesConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("exchange_configs".equals(fieldName)) {
      // A non-scalar value such as an object reads as null rather than as text, and the skip after
      // parseField then passes over it.
      instance.exchange_configs = jsonParser.getValueAsString(null);
    } else if ("freeze_features".equals(fieldName)) {
      // The nested mapper returns null when the value is not an object, so "freeze_features": null
      // leaves the field null.
      instance.freeze_features = FREEZE_FEATURES_CONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(FeaturesConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.exchange_configs != null) {
      jsonGenerator.writeStringField("exchange_configs", object.exchange_configs);
    }
    if (object.freeze_features != null) {
      // The key is written first, and the nested mapper is asked to open and close its own object,
      // which produces "freeze_features":{...}.
      jsonGenerator.writeFieldName("freeze_features");
      FREEZE_FEATURES_CONFIGURATION__JSONOBJECTMAPPER.serialize(object.freeze_features, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
