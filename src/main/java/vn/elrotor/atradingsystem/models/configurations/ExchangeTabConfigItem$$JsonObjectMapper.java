/*
 * Converts one ExchangeTabConfigItem to and from a JSON object with four keys using Jackson's
 * streaming calls. parse loops over the object's fields and passes each value token to parseField,
 * and serialize writes the fields back.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ExchangeTabConfigItem$$JsonObjectMapper extends JsonMapper<ExchangeTabConfigItem> {
  @Override
  public ExchangeTabConfigItem parse(JsonParser jsonParser) throws IOException {
    ExchangeTabConfigItem instance = new ExchangeTabConfigItem();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object input, for example JSON null, is skipped and gives null.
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
  public void parseField(ExchangeTabConfigItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("class_name".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null, objects and arrays, so such a class_name
      // reads as null.
      instance.class_name = jsonParser.getValueAsString(null);
    } else if ("index".equals(fieldName)) {
      // getValueAsInt gives 0 for null or non-numeric input and converts a numeric string such as
      // "3" to 3.
      instance.index = jsonParser.getValueAsInt();
    } else if ("isView".equals(fieldName)) {
      // getValueAsBoolean is true for true, a non-zero integer or the string "true", and false for
      // anything else, including null.
      instance.isView = jsonParser.getValueAsBoolean();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ExchangeTabConfigItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out, while index and isView are always written because primitives
    // cannot be null; an item holding only defaults serializes as {"index":0,"isView":false}.
    if (object.class_name != null) {
      jsonGenerator.writeStringField("class_name", object.class_name);
    }
    jsonGenerator.writeNumberField("index", object.index);
    jsonGenerator.writeBooleanField("isView", object.isView);
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
