/*
 * Maps ResourcesConfiguration to and from a JSON object holding two string keys, main_banner and
 * main_logo. parse enters the object, feeds each field to parseField and skips the values of
 * unknown keys. serialize writes back only the non-null strings.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ResourcesConfiguration$$JsonObjectMapper extends JsonMapper<ResourcesConfiguration> {
  @Override
  public ResourcesConfiguration parse(JsonParser jsonParser) throws IOException {
    ResourcesConfiguration instance = new ResourcesConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, including JSON null, yields null instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ResourcesConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("main_banner".equals(fieldName)) {
      // A non-scalar value such as an object or array reads as null.
      instance.main_banner = jsonParser.getValueAsString(null);
    } else if ("main_logo".equals(fieldName)) {
      instance.main_logo = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ResourcesConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null field is left out rather than written as JSON null, so {} and {"main_banner":null}
    // both come back out as {}.
    if (object.main_banner != null) {
      jsonGenerator.writeStringField("main_banner", object.main_banner);
    }
    if (object.main_logo != null) {
      jsonGenerator.writeStringField("main_logo", object.main_logo);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
