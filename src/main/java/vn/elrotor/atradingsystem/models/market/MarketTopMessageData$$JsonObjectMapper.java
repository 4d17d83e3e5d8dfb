/*
 * Converts MarketTopMessageData to and from JSON objects keyed by the model's own field names,
 * such as CE, FL, REF and CurrPri. parse walks one object and gives each value to parseField,
 * which matches the key exactly and calls its setter. serialize writes every numeric field and
 * only the non-null string fields. TradVal is carried as a string, while TradVol and the price
 * fields are doubles.
 */
package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MarketTopMessageData$$JsonObjectMapper extends JsonMapper<MarketTopMessageData> {
  @Override
  public MarketTopMessageData parse(JsonParser jsonParser) throws IOException {
    MarketTopMessageData instance = new MarketTopMessageData();
    // Advances onto the first token only when the parser has not been moved yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value is skipped whole, and the method returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, then steps onto its value before dispatching it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past a whole nested object or array value, so its contents never reach the loop as
      // top-level keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MarketTopMessageData instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    // A key matching none of the fourteen branches is ignored. Numbers keep full double precision,
    // a quoted number such as "12.5" is converted, and a value that cannot be converted gives 0.0.
    if ("CE".equals(fieldName)) {
      instance.setCE(jsonParser.getValueAsDouble());
    } else if ("ChgRatio".equals(fieldName)) {
      instance.setChgRatio(jsonParser.getValueAsDouble());
    } else if ("ChgVal".equals(fieldName)) {
      instance.setChgVal(jsonParser.getValueAsDouble());
    } else if ("ClosePri".equals(fieldName)) {
      instance.setClosePri(jsonParser.getValueAsDouble());
    } else if ("CurrPri".equals(fieldName)) {
      instance.setCurrPri(jsonParser.getValueAsDouble());
    } else if ("ExCode".equals(fieldName)) {
      instance.setExCode(jsonParser.getValueAsString(null));
    } else if ("FL".equals(fieldName)) {
      instance.setFL(jsonParser.getValueAsDouble());
    } else if ("HighPri".equals(fieldName)) {
      instance.setHighPri(jsonParser.getValueAsDouble());
    } else if ("MsgKey".equals(fieldName)) {
      instance.setMsgKey(jsonParser.getValueAsString(null));
    } else if ("OpenPri".equals(fieldName)) {
      instance.setOpenPri(jsonParser.getValueAsDouble());
    } else if ("REF".equals(fieldName)) {
      instance.setREF(jsonParser.getValueAsDouble());
    } else if ("StkCd".equals(fieldName)) {
      instance.setStkCd(jsonParser.getValueAsString(null));
    } else if ("TradVal".equals(fieldName)) {
      // TradVal is read as text, so a JSON number here is kept as its text form.
      instance.setTradVal(jsonParser.getValueAsString(null));
    } else if ("TradVol".equals(fieldName)) {
      instance.setTradVol(jsonParser.getValueAsDouble());
    }
  }

  @Override
  public void serialize(MarketTopMessageData object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Numeric fields are written even when unset. An input object lacking CE therefore serializes
    // again with CE as 0.0.
    jsonGenerator.writeNumberField("CE",  object.getCE());
    jsonGenerator.writeNumberField("ChgRatio",  object.getChgRatio());
    jsonGenerator.writeNumberField("ChgVal",  object.getChgVal());
    jsonGenerator.writeNumberField("ClosePri",  object.getClosePri());
    jsonGenerator.writeNumberField("CurrPri",  object.getCurrPri());
    if (object.getExCode() != null) {
      jsonGenerator.writeStringField("ExCode", object.getExCode());
    }
    jsonGenerator.writeNumberField("FL",  object.getFL());
    jsonGenerator.writeNumberField("HighPri",  object.getHighPri());
    if (object.getMsgKey() != null) {
      jsonGenerator.writeStringField("MsgKey", object.getMsgKey());
    }
    jsonGenerator.writeNumberField("OpenPri",  object.getOpenPri());
    jsonGenerator.writeNumberField("REF",  object.getREF());
    if (object.getStkCd() != null) {
      jsonGenerator.writeStringField("StkCd", object.getStkCd());
    }
    // TradVal goes out as a JSON string, so a value that came in as a number is written back
    // quoted.
    if (object.getTradVal() != null) {
      jsonGenerator.writeStringField("TradVal", object.getTradVal());
    }
    jsonGenerator.writeNumberField("TradVol",  object.getTradVol());
    // Closes the object only if this call opened it.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
