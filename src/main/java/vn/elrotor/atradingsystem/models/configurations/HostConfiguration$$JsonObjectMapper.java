/*
 * Maps HostConfiguration to and from a JSON object whose only known key, ip_address, holds an
 * array of strings. parse steps through the fields, passes each to parseField and skips whatever
 * it leaves behind. serialize writes the array back when it is set.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HostConfiguration$$JsonObjectMapper extends JsonMapper<HostConfiguration> {
  @Override
  public HostConfiguration parse(JsonParser jsonParser) throws IOException {
    HostConfiguration instance = new HostConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // parseField ignores every other key, and skipChildren then skips that key's value if it is an
    // object or array.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(HostConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ip_address".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        // Strings are collected in a list and copied into an array sized to the count, so [] gives
        // an empty array, not null.
        List<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsString(null));
        }
        instance.ip_address = collection1.toArray(new String[collection1.size()]);
      } else {
        // A JSON null or a scalar here sets ip_address to null.
        instance.ip_address = null;
      }
    }
  }

  @Override
  public void serialize(HostConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String[] ip_address = object.ip_address;
    if (ip_address != null) {
      jsonGenerator.writeFieldName("ip_address");
      jsonGenerator.writeStartArray();
      for (String ip_addressItem : ip_address) {
        // Null entries are dropped on output, so the written array can be shorter than the field.
        if (ip_addressItem != null) {
          jsonGenerator.writeString(ip_addressItem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
