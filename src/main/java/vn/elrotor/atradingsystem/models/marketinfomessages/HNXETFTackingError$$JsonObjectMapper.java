/*
 * Converts between JSON objects and HNXETFTackingError with Jackson streaming tokens as its
 * LoganSquare mapper. parse loops over the fields of one object and passes each value to
 * parseField, which stores it by key and ignores unknown names. serialize writes the same keys
 * back. Here seq and t61 are doubles and t59 is an int; these three are always written, while
 * string fields are written only when non-null.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class HNXETFTackingError$$JsonObjectMapper extends JsonMapper<HNXETFTackingError> {
  @Override
  public HNXETFTackingError parse(JsonParser jsonParser) throws IOException {
    HNXETFTackingError instance = new HNXETFTackingError();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object top-level value is skipped and produces null rather than a partly filled
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Move from the name token to its value before dispatching, so parseField sees the value.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips over an object or array value that parseField left unread, keeping the loop aligned
      // on the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(HNXETFTackingError instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("U6".equals(fieldName)) {
      instance.setU6(jsonParser.getValueAsString(null));
    } else if ("U7".equals(fieldName)) {
      instance.setU7(jsonParser.getValueAsString(null));
    } else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    } else if ("seq".equals(fieldName)) {
      // seq is read as a double for this type; numeric text such as "7" is accepted, and anything
      // unconvertible becomes 0.0.
      instance.setSeq(jsonParser.getValueAsDouble());
    } else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    } else if ("t52".equals(fieldName)) {
      instance.setT52(jsonParser.getValueAsString(null));
    } else if ("t56".equals(fieldName)) {
      instance.setT56(jsonParser.getValueAsString(null));
    } else if ("t59".equals(fieldName)) {
      // t59 is coerced to int, so a fractional number is cut to its integer part, and a
      // non-numeric value becomes 0.
      instance.setT59(jsonParser.getValueAsInt());
    } else if ("t60".equals(fieldName)) {
      instance.setT60(jsonParser.getValueAsString(null));
    } else if ("t61".equals(fieldName)) {
      instance.setT61(jsonParser.getValueAsDouble());
    }
  }

  @Override
  public void serialize(HNXETFTackingError object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getU6() != null) {
      jsonGenerator.writeStringField("U6", object.getU6());
    }
    if (object.getU7() != null) {
      jsonGenerator.writeStringField("U7", object.getU7());
    }
    if (object.getU8() != null) {
      jsonGenerator.writeStringField("U8", object.getU8());
    }
    jsonGenerator.writeNumberField("seq", object.getSeq());
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    if (object.getT52() != null) {
      jsonGenerator.writeStringField("t52", object.getT52());
    }
    if (object.getT56() != null) {
      jsonGenerator.writeStringField("t56", object.getT56());
    }
    // Primitive fields have no null state, so t59 and t61 are written even when they were absent
    // from the input, showing up as 0.
    jsonGenerator.writeNumberField("t59", object.getT59());
    if (object.getT60() != null) {
      jsonGenerator.writeStringField("t60", object.getT60());
    }
    jsonGenerator.writeNumberField("t61", object.getT61());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
