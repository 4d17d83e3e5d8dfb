/*
 * Maps a ButtonConfiguration to and from a flat JSON object whose keys match the field names.
 * parse steps through the keys and fills fields through parseField. serialize writes them back.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ButtonConfiguration$$JsonObjectMapper extends JsonMapper<ButtonConfiguration> {

  @Override
  public ButtonConfiguration parse(JsonParser jsonParser) throws IOException {
    ButtonConfiguration instance = new ButtonConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value, such as a JSON null, gives null.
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
  public void parseField(ButtonConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("alpha".equals(fieldName)) {
      // getValueAsInt returns 0 when the value cannot be read as a number, for example a JSON null
      // or an object.
      instance.alpha = jsonParser.getValueAsInt();
    } else if ("border_color".equals(fieldName)) {
      // A JSON null, object or array leaves border_color null. A number or boolean is stored as
      // its text.
      instance.border_color = jsonParser.getValueAsString(null);
    } else if ("border_width".equals(fieldName)) {
      instance.border_width = jsonParser.getValueAsInt();
    } else if ("radius".equals(fieldName)) {
      instance.radius = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ButtonConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The int fields are always written, so a key missing from the input comes back out as 0.
    jsonGenerator.writeNumberField("alpha", object.alpha);
    // border_color is only written when it is non-null.
    if (object.border_color != null) {
      jsonGenerator.writeStringField("border_color", object.border_color);
    }
    jsonGenerator.writeNumberField("border_width", object.border_width);
    jsonGenerator.writeNumberField("radius", object.radius);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
