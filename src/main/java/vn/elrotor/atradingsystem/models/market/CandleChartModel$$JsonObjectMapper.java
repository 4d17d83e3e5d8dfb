/*
 * Converts CandleChartModel to and from JSON objects whose keys are the short names c0 to c9,
 * working on Jackson's streaming parser and generator. parse walks one object token by token and
 * hands each value to parseField, which picks a setter by exact key. serialize writes the same
 * keys back. Numeric keys are read as doubles and narrowed to float, while string keys keep JSON
 * null as null.
 */
package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CandleChartModel$$JsonObjectMapper extends JsonMapper<CandleChartModel> {
  @Override
  public CandleChartModel parse(JsonParser jsonParser) throws IOException {
    CandleChartModel instance = new CandleChartModel();
    // A fresh parser has no current token yet, so step onto the first one. A parser already
    // positioned on an object is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as an array, a scalar or JSON null, is skipped whole and yields
    // null rather than an empty model.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field-name token, and the following nextToken moves onto its value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value was an object or array, skipChildren moves past all of it, so its inner field
      // names are never read as top-level keys. For scalars it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CandleChartModel instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    // Keys that match no branch are ignored. Narrowing to float keeps about 7 significant digits,
    // so a volume of 123456789 is stored as 123456792.
    if ("c7".equals(fieldName)) {
      instance.setClosePrice((float) jsonParser.getValueAsDouble());
    } else if ("c5".equals(fieldName)) {
      instance.setHighPrice((float) jsonParser.getValueAsDouble());
    } else if ("c4".equals(fieldName)) {
      instance.setLowPrice((float) jsonParser.getValueAsDouble());
    } else if ("c3".equals(fieldName)) {
      instance.setMessageKey(jsonParser.getValueAsString(null));
    } else if ("c2".equals(fieldName)) {
      instance.setMessageType(jsonParser.getValueAsString(null));
    } else if ("c6".equals(fieldName)) {
      instance.setOpenPrice((float) jsonParser.getValueAsDouble());
    } else if ("c1".equals(fieldName)) {
      instance.setStockCode(jsonParser.getValueAsString(null));
    } else if ("c9".equals(fieldName)) {
      instance.setTotalTradingValue((float) jsonParser.getValueAsDouble());
    } else if ("c8".equals(fieldName)) {
      instance.setTotalTradingVolume((float) jsonParser.getValueAsDouble());
    } else if ("c0".equals(fieldName)) {
      instance.setTradingDate(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CandleChartModel object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Float fields are always written, so a price that was never set comes out as 0.0. String
    // fields are written only when non-null, so a null round-trips as an absent key, and
    // parseField then leaves it null.
    jsonGenerator.writeNumberField("c7",  object.getClosePrice());
    jsonGenerator.writeNumberField("c5",  object.getHighPrice());
    jsonGenerator.writeNumberField("c4",  object.getLowPrice());
    if (object.getMessageKey() != null) {
      jsonGenerator.writeStringField("c3", object.getMessageKey());
    }
    if (object.getMessageType() != null) {
      jsonGenerator.writeStringField("c2", object.getMessageType());
    }
    jsonGenerator.writeNumberField("c6",  object.getOpenPrice());
    if (object.getStockCode() != null) {
      jsonGenerator.writeStringField("c1", object.getStockCode());
    }
    jsonGenerator.writeNumberField("c9",  object.getTotalTradingValue());
    jsonGenerator.writeNumberField("c8",  object.getTotalTradingVolume());
    if (object.getTradingDate() != null) {
      jsonGenerator.writeStringField("c0", object.getTradingDate());
    }
    // When writeStartAndEnd is false, the caller writes the enclosing braces, for example when
    // these fields are embedded in a larger object.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
