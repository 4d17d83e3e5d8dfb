/*
 * Maps ExchangeItem to and from JSON with Jackson streaming for LoganSquare. parse reads one
 * object into a new instance, and parseField sets class_name, icon and title. serialize writes
 * back only those three non-null strings. eventObj and type are neither read nor written, so a
 * parsed item keeps type as "" and eventObj as null.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ExchangeItem$$JsonObjectMapper extends JsonMapper<vn.elrotor.atradingsystem.models.configurations.ExchangeItem> {
  @Override
  public vn.elrotor.atradingsystem.models.configurations.ExchangeItem parse(JsonParser jsonParser) throws IOException {
    vn.elrotor.atradingsystem.models.configurations.ExchangeItem instance = new vn.elrotor.atradingsystem.models.configurations.ExchangeItem();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null, not an empty item, when the value is not an object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // skipChildren drops object or array values under keys not handled below.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(vn.elrotor.atradingsystem.models.configurations.ExchangeItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("class_name".equals(fieldName)) {
      // An object or array value becomes null. A number or boolean is kept as its text.
      instance.class_name = jsonParser.getValueAsString(null);
    } else if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(vn.elrotor.atradingsystem.models.configurations.ExchangeItem instance, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets a caller add these fields to an object it has already opened.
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
