/*
 * Reads and writes the root UserInterfaceConfiguration object. Its resources, size and theme keys
 * are each delegated to their own static mapper. The theme mapper in turn calls the ThemeObject
 * mapper, and that one calls the button, color and icon mappers, so parsing descends the tree from
 * one shared parser. serialize writes resources, size and theme in that order and skips any member
 * that is null.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserInterfaceConfiguration$$JsonObjectMapper extends JsonMapper<UserInterfaceConfiguration> {
  private static final JsonMapper<ResourcesConfiguration> RESOURCESCONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ResourcesConfiguration.class);
  private static final JsonMapper<ThemeConfiguration> THEMECONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThemeConfiguration.class);
  /**
   * Each mapper is resolved once at class load and kept for every later parse and serialize call.
   */
  private static final JsonMapper<SizeConfiguration> SIZECONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(SizeConfiguration.class);

  @Override
  public UserInterfaceConfiguration parse(JsonParser jsonParser) throws IOException {
    UserInterfaceConfiguration instance = new UserInterfaceConfiguration();
    // When this is the outermost mapper, the parser is usually fresh, and this step moves it onto
    // the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A document whose root is not an object, such as [] or null, produces a null configuration.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Keeps the loop aligned on keys after unknown nested values. For
      // {"debug":{"on":true},"theme":{}}, debug is skipped whole and theme is then parsed.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserInterfaceConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("resources".equals(fieldName)) {
      instance.resources = RESOURCESCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("size".equals(fieldName)) {
      // The size mapper reads no fields, so the size member becomes either an empty instance or
      // null for a non-object value.
      instance.size = SIZECONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("theme".equals(fieldName)) {
      instance.theme = THEMECONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(UserInterfaceConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.resources != null) {
      jsonGenerator.writeFieldName("resources");
      // Writing true asks each nested mapper to wrap its own fields in braces right after the
      // field name.
      RESOURCESCONFIGURATION__JSONOBJECTMAPPER.serialize(object.resources, jsonGenerator, true);
    }
    if (object.size != null) {
      jsonGenerator.writeFieldName("size");
      SIZECONFIGURATION__JSONOBJECTMAPPER.serialize(object.size, jsonGenerator, true);
    }
    if (object.theme != null) {
      jsonGenerator.writeFieldName("theme");
      THEMECONFIGURATION__JSONOBJECTMAPPER.serialize(object.theme, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
