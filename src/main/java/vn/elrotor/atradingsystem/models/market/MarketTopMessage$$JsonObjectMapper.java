/*
 * Reads and writes MarketTopMessage as a JSON object with four string keys, Data, Exchange, MsgKey
 * and MsgTp, matched case-sensitively. parse steps through one object and passes each value to
 * parseField, which calls the matching setter. serialize writes back only the fields that are
 * non-null.
 */
package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MarketTopMessage$$JsonObjectMapper extends JsonMapper<MarketTopMessage> {
  @Override
  public MarketTopMessage parse(JsonParser jsonParser) throws IOException {
    MarketTopMessage instance = new MarketTopMessage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value is skipped whole and yields null rather than an empty message.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips over an object or array value, so nested field names are not treated as top-level
      // keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MarketTopMessage instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    // Unknown keys are ignored, and a JSON null leaves the field null. Data is kept as plain text
    // and is not parsed further here.
    if ("Data".equals(fieldName)) {
      instance.setData(jsonParser.getValueAsString(null));
    } else if ("Exchange".equals(fieldName)) {
      instance.setExchange(jsonParser.getValueAsString(null));
    } else if ("MsgKey".equals(fieldName)) {
      instance.setMsgKey(jsonParser.getValueAsString(null));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MarketTopMessage object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, the caller writes the enclosing braces around these fields.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeStringField("Data", object.getData());
    }
    if (object.getExchange() != null) {
      jsonGenerator.writeStringField("Exchange", object.getExchange());
    }
    if (object.getMsgKey() != null) {
      jsonGenerator.writeStringField("MsgKey", object.getMsgKey());
    }
    if (object.getMsgTp() != null) {
      jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
