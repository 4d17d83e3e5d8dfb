/*
 * Reads and writes an ApplicationConfiguaration as a JSON object, using LoganSquare on top of
 * Jackson's streaming parser and generator. The "const", "features" and "user_interface" members
 * are handed to the mappers of their own types. parse walks the object key by key and calls
 * parseField for each value. serialize writes only the members that are non-null.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApplicationConfiguaration$$JsonObjectMapper extends JsonMapper<ApplicationConfiguaration> {
  /**
   * The mappers for nested types are looked up once, when the class loads, and are shared by every
   * call.
   */
  private static final JsonMapper<FeaturesConfiguration> FEATURES_CONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(FeaturesConfiguration.class);
  private static final JsonMapper<ConstConfiguration> CONST_CONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ConstConfiguration.class);
  private static final JsonMapper<UserInterfaceConfiguration> USER_INTERFACE_CONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(UserInterfaceConfiguration.class);

  @Override
  public ApplicationConfiguaration parse(JsonParser jsonParser) throws IOException {
    ApplicationConfiguaration instance = new ApplicationConfiguaration();
    // A fresh parser has no current token yet, so it is advanced once. A parser already sitting on
    // a nested object, as when a parent mapper calls in, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, is skipped whole and gives
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // At the top of each turn the parser sits on a field name. After the nextToken below it sits
    // on that field's value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown key this steps over the key's whole value so the loop reaches the next
      // name. After a nested mapper has read its object, the parser is on END_OBJECT and this call
      // does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApplicationConfiguaration instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys that match no branch are left to the skip in parse.
    if ("const".equals(fieldName)) {
      instance.constConfig = CONST_CONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("features".equals(fieldName)) {
      instance.features = FEATURES_CONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("user_interface".equals(fieldName)) {
      instance.user_interface = USER_INTERFACE_CONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ApplicationConfiguaration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.constConfig != null) {
      jsonGenerator.writeFieldName("const");
      CONST_CONFIGURATION__JSONOBJECTMAPPER.serialize(object.constConfig, jsonGenerator, true);
    }
    if (object.features != null) {
      jsonGenerator.writeFieldName("features");
      FEATURES_CONFIGURATION__JSONOBJECTMAPPER.serialize(object.features, jsonGenerator, true);
    }
    if (object.user_interface != null) {
      jsonGenerator.writeFieldName("user_interface");
      USER_INTERFACE_CONFIGURATION__JSONOBJECTMAPPER.serialize(object.user_interface, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
