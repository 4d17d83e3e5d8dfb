/*
 * Maps ExchangeItemConfiguration to and from JSON with Jackson streaming for LoganSquare. parse
 * reads one JSON object and passes each value to parseField, which sets class_name, icon or title.
 * serialize writes those three strings back in a fixed order and omits any that are null. Other
 * keys are ignored on read. Nested values under such keys are skipped, so the parser ends on the
 * object's closing brace.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ExchangeItemConfiguration$$JsonObjectMapper extends JsonMapper<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration> {
  @Override
  public vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration parse(JsonParser jsonParser) throws IOException {
    vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration instance = new vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration();
    // A parser that has not been advanced yet needs one step to reach the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as a null array element in a tab list, yields null here.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Reads a key and moves onto its value. skipChildren then skips an object or array value left
    // unread by parseField.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("class_name".equals(fieldName)) {
      // An object or array value is stored as null, while a number or boolean is kept as its text.
      instance.class_name = jsonParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration instance, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets an enclosing writer put these fields into its own open object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (instance.class_name != null) {
      jsonGenerator.writeStringField("class_name", instance.class_name);
    }
    if (instance.icon != null) {
      jsonGenerator.writeStringField("icon", instance.icon);
    }
    if (instance.title != null) {
      jsonGenerator.writeStringField("title", instance.title);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
