/*
 * Reads and writes FreezeFeaturesConfiguration as a JSON object with seven keys through Jackson's
 * streaming API. parse walks the fields and lets parseField convert each value. Booleans and ints
 * are read directly, language_array becomes a String array and session_timeout an int array.
 * serialize always writes the primitives and writes the string and array fields only when they are
 * non-null.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FreezeFeaturesConfiguration$$JsonObjectMapper extends JsonMapper<FreezeFeaturesConfiguration> {
  @Override
  public FreezeFeaturesConfiguration parse(JsonParser jsonParser) throws IOException {
    FreezeFeaturesConfiguration instance = new FreezeFeaturesConfiguration();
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
      // Skips the nested value of an unknown key, so the loop stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(FreezeFeaturesConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("is_login_view_default".equals(fieldName)) {
      // getValueAsBoolean turns null or an unrecognized value into false.
      instance.is_login_view_default = jsonParser.getValueAsBoolean();
    } else if ("is_sharing_code".equals(fieldName)) {
      instance.is_sharing_code = jsonParser.getValueAsBoolean();
    } else if ("language_array".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        // Strings go into a list first because the count is unknown until END_ARRAY; a JSON null
        // element is kept as a null entry.
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsString(null));
        }
        instance.language_array = collection1.toArray(new String[collection1.size()]);
      } else {
        // A non-array value, including null, leaves language_array null rather than empty.
        instance.language_array = null;
      }
    } else if ("register_class_name".equals(fieldName)) {
      instance.register_class_name = jsonParser.getValueAsString(null);
    } else if ("session_timeout".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element goes through getValueAsInt, so a null or non-numeric element becomes 0;
          // [30, null, "60"] reads as {30, 0, 60}.
          collection1.add(jsonParser.getValueAsInt());
        }
        // The boxed list is unboxed into a primitive array of the same length; no entry can be
        // null because getValueAsInt returns a primitive.
        int[] asArray1 = new int[collection1.size()];
        int index1 = 0;
        for (int value : collection1) {
          asArray1[index1] = value;
          index1++;
        }
        instance.session_timeout = asArray1;
      } else {
        instance.session_timeout = null;
      }
    } else if ("session_timeout_default".equals(fieldName)) {
      instance.session_timeout_default = jsonParser.getValueAsInt();
    } else if ("stock_additional_option".equals(fieldName)) {
      instance.stock_additional_option = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(FreezeFeaturesConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Booleans and ints are always written, defaults included, because primitives cannot be
    // absent.
    jsonGenerator.writeBooleanField("is_login_view_default", object.is_login_view_default);
    jsonGenerator.writeBooleanField("is_sharing_code", object.is_sharing_code);
    String[] language_array = object.language_array;
    if (language_array != null) {
      jsonGenerator.writeFieldName("language_array");
      jsonGenerator.writeStartArray();
      for (String language_arrayItem : language_array) {
        // Null strings in the array are dropped, so ["en", null] is written as ["en"].
        if (language_arrayItem != null) {
          jsonGenerator.writeString(language_arrayItem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.register_class_name != null) {
      jsonGenerator.writeStringField("register_class_name", object.register_class_name);
    }
    int[] session_timeout = object.session_timeout;
    if (session_timeout != null) {
      jsonGenerator.writeFieldName("session_timeout");
      jsonGenerator.writeStartArray();
      // int entries cannot be null, so every element is written and the length is kept.
      for (int session_timeoutItem : session_timeout) {
        jsonGenerator.writeNumber(session_timeoutItem);
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("session_timeout_default", object.session_timeout_default);
    jsonGenerator.writeNumberField("stock_additional_option", object.stock_additional_option);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
