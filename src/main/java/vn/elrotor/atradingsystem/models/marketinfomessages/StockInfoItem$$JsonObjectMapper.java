/*
 * Maps StockInfoItem to and from JSON using the same streaming pattern as the other mappers. parse
 * accepts one object, parseField sets one of four string properties by key, and serialize writes
 * back those that are non-null. Only U10, U8, U9 and t55 are read, so any numeric keys in the same
 * payload are skipped.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StockInfoItem$$JsonObjectMapper extends JsonMapper<StockInfoItem> {
  @Override
  public StockInfoItem parse(JsonParser jsonParser) throws IOException {
    StockInfoItem instance = new StockInfoItem();
    // A parser not yet advanced has no current token, so it steps onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object top-level value is skipped and gives null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested objects or arrays under unrecognised keys so the loop stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(StockInfoItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The setters go through the realmSet$ accessors. The primary key U8 is set like any other
    // field, so a payload without "U8" leaves it null.
    if ("U10".equals(fieldName)) {
      instance.setU10(jsonParser.getValueAsString(null));
    } else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    } else if ("U9".equals(fieldName)) {
      instance.setU9(jsonParser.getValueAsString(null));
    } else if ("t55".equals(fieldName)) {
      instance.setT55(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(StockInfoItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getU10() != null) {
      jsonGenerator.writeStringField("U10", object.getU10());
    }
    if (object.getU8() != null) {
      jsonGenerator.writeStringField("U8", object.getU8());
    }
    // getU9 here returns the stored value unchanged, so a null U9 is left out, unlike StockInfo,
    // whose getter substitutes "".
    if (object.getU9() != null) {
      jsonGenerator.writeStringField("U9", object.getU9());
    }
    if (object.getT55() != null) {
      jsonGenerator.writeStringField("t55", object.getT55());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
