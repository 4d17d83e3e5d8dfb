/*
 * Converts OrderParsingObject to and from JSON with the Jackson streaming API under the
 * LoganSquare JsonMapper contract. parse walks one JSON object field by field and hands each value
 * to parseField, and serialize writes the fields back under the same names.
 */
package vn.elrotor.atradingsystem.models.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderParsingObject$$JsonObjectMapper extends JsonMapper<OrderParsingObject> {
  @Override
  public OrderParsingObject parse(JsonParser jsonParser) throws IOException {
    OrderParsingObject instance = new OrderParsingObject();
    // Moves to the first token when the parser has not started yet, so the mapper works on a fresh
    // parser and on one already positioned at an object.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as an array or a bare value, is skipped and yields null
    // instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren throws away any nested array or object under a field, so an unexpected
      // structure cannot pull the loop away from this object's END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderParsingObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unlisted names are ignored and leave that field's default in place.
    if ("accNo".equals(fieldName)) {
      instance.setAccNo(jsonParser.getValueAsString(null));
    } else if ("buySellIndex".equals(fieldName)) {
      instance.setBuySellIndex(jsonParser.getValueAsInt());
    } else if ("price".equals(fieldName)) {
      instance.setPrice(jsonParser.getValueAsDouble());
    } else if ("stockInfo".equals(fieldName)) {
      instance.setStockInfo(jsonParser.getValueAsString(null));
    } else if ("stockInfoJson".equals(fieldName)) {
      instance.setStockInfoJson(jsonParser.getValueAsString(null));
    } else if ("stockKey".equals(fieldName)) {
      instance.setStockKey(jsonParser.getValueAsString(null));
    } else if ("subNo".equals(fieldName)) {
      instance.setSubNo(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(OrderParsingObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAccNo() != null) {
      jsonGenerator.writeStringField("accNo", object.getAccNo());
    }
    // The two numeric fields are always written, even when 0, while each string field is left out
    // when null.
    jsonGenerator.writeNumberField("buySellIndex", object.getBuySellIndex());
    jsonGenerator.writeNumberField("price", object.getPrice());
    if (object.getStockInfo() != null) {
      jsonGenerator.writeStringField("stockInfo", object.getStockInfo());
    }
    if (object.getStockInfoJson() != null) {
      jsonGenerator.writeStringField("stockInfoJson", object.getStockInfoJson());
    }
    if (object.getStockKey() != null) {
      jsonGenerator.writeStringField("stockKey", object.getStockKey());
    }
    if (object.getSubNo() != null) {
      jsonGenerator.writeStringField("subNo", object.getSubNo());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
