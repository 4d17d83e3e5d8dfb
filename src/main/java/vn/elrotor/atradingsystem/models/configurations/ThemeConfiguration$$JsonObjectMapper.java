/*
 * Reads and writes a ThemeConfiguration whose dark and light keys each hold a theme object. parse
 * loops over the keys, and parseField hands both recognised values to one shared ThemeObject
 * mapper, which consumes each nested object. serialize writes dark before light and omits either
 * one when it is null.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThemeConfiguration$$JsonObjectMapper extends JsonMapper<ThemeConfiguration> {
  /**
   * Resolved once at class load and reused for both the dark and the light theme.
   */
  private static final JsonMapper<ThemeObject> THEMEOBJECT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThemeObject.class);

  @Override
  public ThemeConfiguration parse(JsonParser jsonParser) throws IOException {
    ThemeConfiguration instance = new ThemeConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value returns null, so an enclosing configuration would hold a null theme in
      // that case.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a nested theme is parsed, the parser already rests on its closing brace, so this
      // call only skips values under unrecognised keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThemeConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dark".equals(fieldName)) {
      // A dark value that is not an object becomes null here instead of raising an error.
      instance.darkTheme = THEMEOBJECT__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("light".equals(fieldName)) {
      instance.lightTheme = THEMEOBJECT__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ThemeConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.darkTheme != null) {
      jsonGenerator.writeFieldName("dark");
      // Passing true makes the nested mapper emit its own braces after the field name.
      THEMEOBJECT__JSONOBJECTMAPPER.serialize(object.darkTheme, jsonGenerator, true);
    }
    if (object.lightTheme != null) {
      jsonGenerator.writeFieldName("light");
      THEMEOBJECT__JSONOBJECTMAPPER.serialize(object.lightTheme, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
