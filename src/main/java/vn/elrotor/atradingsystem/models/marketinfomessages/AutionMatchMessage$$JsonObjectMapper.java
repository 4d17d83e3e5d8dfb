/*
 * Converts AutionMatchMessage objects to and from flat JSON objects keyed by the field names.
 * parse advances to an object start, then walks its name/value pairs and passes each to
 * parseField, which calls the matching setter. serialize writes string fields only when non-null,
 * and it always writes seq, subseq, t31 and t32.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AutionMatchMessage$$JsonObjectMapper extends JsonMapper<AutionMatchMessage> {
  @Override
  public AutionMatchMessage parse(JsonParser jsonParser) throws IOException {
    // Created up front. It is discarded if the input turns out not to be an object.
    AutionMatchMessage instance = new AutionMatchMessage();
    // This advance is needed only when the parser has not yet read any token. A parser already on
    // an object start is left in place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, such as an array or a plain number, is skipped and produces null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // The loop ends at the object's closing brace. Each round reads one key and then moves to its
    // value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This steps over any nested object or array value, so an unexpected structured value does
      // not break the loop's key/value alternation.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AutionMatchMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unrecognised keys fall through without effect. A repeated key leaves the last value read.
    if ("U10".equals(fieldName)) {
      instance.setU10(jsonParser.getValueAsString(null));
    } else if ("U6".equals(fieldName)) {
      instance.setU6(jsonParser.getValueAsString(null));
    } else if ("U7".equals(fieldName)) {
      instance.setU7(jsonParser.getValueAsString(null));
    } else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    } else if ("seq".equals(fieldName)) {
      // Both seq and subseq accept numeric strings such as "7", which becomes 7. A null or
      // non-numeric value becomes 0.
      instance.setSeq(jsonParser.getValueAsInt());
    } else if ("subseq".equals(fieldName)) {
      instance.setSubseq(jsonParser.getValueAsInt());
    } else if ("t31".equals(fieldName)) {
      // A JSON null or non-numeric text stores 0.0 in t31.
      instance.setT31(jsonParser.getValueAsDouble());
    } else if ("t32".equals(fieldName)) {
      instance.setT32(jsonParser.getValueAsDouble());
    } else if ("t33".equals(fieldName)) {
      instance.setT33(jsonParser.getValueAsString(null));
    } else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    } else if ("t52".equals(fieldName)) {
      instance.setT52(jsonParser.getValueAsString(null));
    } else if ("t55".equals(fieldName)) {
      instance.setT55(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(AutionMatchMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getU10() != null) {
      jsonGenerator.writeStringField("U10", object.getU10());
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
    // Written unconditionally. An instance parsed from JSON without these keys serializes "seq":0,
    // "subseq":0, "t31":0.0 and "t32":0.0.
    jsonGenerator.writeNumberField("seq", object.getSeq());
    jsonGenerator.writeNumberField("subseq", object.getSubseq());
    jsonGenerator.writeNumberField("t31", object.getT31());
    jsonGenerator.writeNumberField("t32", object.getT32());
    // Null strings are omitted, which keeps them null if the output is parsed again.
    if (object.getT33() != null) {
      jsonGenerator.writeStringField("t33", object.getT33());
    }
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    if (object.getT52() != null) {
      jsonGenerator.writeStringField("t52", object.getT52());
    }
    if (object.getT55() != null) {
      jsonGenerator.writeStringField("t55", object.getT55());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
