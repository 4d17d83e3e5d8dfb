/*
 * Converts IndexInfo objects to and from JSON using Jackson's streaming parser and generator, for
 * use through LoganSquare. parse walks one JSON object token by token and hands each member's name
 * and value to parseField. parseField copies recognised scalar values through the matching setter
 * and ignores any other name. serialize writes the same member names back, skipping null strings
 * but always writing every numeric field, so numbers absent from the input come back out as zeros.
 * The position field of IndexInfo is neither read nor written here.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class IndexInfo$$JsonObjectMapper extends JsonMapper<IndexInfo> {

  @Override
  public IndexInfo parse(JsonParser jsonParser) throws IOException {
    // The object is created before the token check, so its field initialisers, such as position
    // 999 and t4 "09:00:00", stay in place for any member the JSON omits.
    IndexInfo object = new IndexInfo();
    // A fresh parser has no current token yet, and advancing once puts it on the first token; a
    // parser already positioned on an element's token is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, yields null instead of an
    // IndexInfo. skipChildren moves past an array's contents so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads one member name, steps onto its value and parses it; the loop stops at this
    // object's closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // parseField only reads scalars, so when a value is an object or array this skips its whole
      // contents, and for a scalar it does nothing. Without it, nested tokens would be read as
      // member names of this object.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(IndexInfo object, String fieldName, JsonParser jsonParser) throws IOException {
    // Names are matched case-sensitively, so "u10" does not set U10. String members use
    // getValueAsString(null): a JSON string is kept, a number becomes its text, and null, objects
    // or arrays give null. Numeric members use getValueAsDouble or getValueAsInt, which turn
    // unparsable input into 0; for example "12.5" gives 12.5 and "abc" gives 0.0.
    if ("U10".equals(fieldName)) {
      object.setU10(jsonParser.getValueAsString(null));
    } else if ("U12".equals(fieldName)) {
      object.setU12(jsonParser.getValueAsDouble());
    } else if ("U27".equals(fieldName)) {
      object.setU27(jsonParser.getValueAsDouble());
    } else if ("U6".equals(fieldName)) {
      object.setU6(jsonParser.getValueAsString(null));
    } else if ("U7".equals(fieldName)) {
      object.setU7(jsonParser.getValueAsString(null));
    } else if ("U8".equals(fieldName)) {
      object.setU8(jsonParser.getValueAsString(null));
    } else if ("seq".equals(fieldName)) {
      object.setSeq(jsonParser.getValueAsInt());
    } else if ("subseq".equals(fieldName)) {
      object.setSubseq(jsonParser.getValueAsInt());
    } else if ("t1".equals(fieldName)) {
      object.setT1(jsonParser.getValueAsDouble());
    } else if ("t14".equals(fieldName)) {
      object.setT14(jsonParser.getValueAsDouble());
    } else if ("t18".equals(fieldName)) {
      object.setT18(jsonParser.getValueAsString(null));
    } else if ("t19".equals(fieldName)) {
      object.setT19(jsonParser.getValueAsString(null));
    } else if ("t2".equals(fieldName)) {
      object.setT2(jsonParser.getValueAsString(null));
    } else if ("t21".equals(fieldName)) {
      object.setT21(jsonParser.getValueAsString(null));
    } else if ("t22".equals(fieldName)) {
      object.setT22(jsonParser.getValueAsDouble());
    } else if ("t23".equals(fieldName)) {
      object.setT23(jsonParser.getValueAsDouble());
    } else if ("t24".equals(fieldName)) {
      object.setT24(jsonParser.getValueAsDouble());
    } else if ("t25".equals(fieldName)) {
      object.setT25(jsonParser.getValueAsDouble());
    } else if ("t26".equals(fieldName)) {
      object.setT26(jsonParser.getValueAsDouble());
    } else if ("t27".equals(fieldName)) {
      object.setT27(jsonParser.getValueAsString(null));
    } else if ("t3".equals(fieldName)) {
      object.setT3(jsonParser.getValueAsDouble());
    } else if ("t388".equals(fieldName)) {
      object.setT388(jsonParser.getValueAsString(null));
    } else if ("t4".equals(fieldName)) {
      object.setT4(jsonParser.getValueAsString(null));
    } else if ("t5".equals(fieldName)) {
      object.setT5(jsonParser.getValueAsDouble());
    } else if ("t52".equals(fieldName)) {
      object.setT52(jsonParser.getValueAsString(null));
    } else if ("t6".equals(fieldName)) {
      object.setT6(jsonParser.getValueAsDouble());
    } else if ("t7".equals(fieldName)) {
      object.setT7(jsonParser.getValueAsDouble());
    }
  }

  @Override
  public void serialize(IndexInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when the caller has already opened the enclosing object and wants
    // only the members appended.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getU10() != null) {
      jsonGenerator.writeStringField("U10", object.getU10());
    }
    // Primitive fields have no null state, so they are always written, and a default 0.0 looks the
    // same as a received zero.
    jsonGenerator.writeNumberField("U12", object.getU12());
    jsonGenerator.writeNumberField("U27", object.getU27());
    if (object.getU6() != null) {
      jsonGenerator.writeStringField("U6", object.getU6());
    }
    if (object.getU7() != null) {
      jsonGenerator.writeStringField("U7", object.getU7());
    }
    if (object.getU8() != null) {
      jsonGenerator.writeStringField("U8", object.getU8());
    }
    // seq and subseq are ints and go out as JSON integers, e.g. 5 rather than 5.0.
    jsonGenerator.writeNumberField("seq", object.getSeq());
    jsonGenerator.writeNumberField("subseq", object.getSubseq());
    jsonGenerator.writeNumberField("t1", object.getT1());
    jsonGenerator.writeNumberField("t14", object.getT14());
    if (object.getT18() != null) {
      jsonGenerator.writeStringField("t18", object.getT18());
    }
    if (object.getT19() != null) {
      jsonGenerator.writeStringField("t19", object.getT19());
    }
    if (object.getT2() != null) {
      jsonGenerator.writeStringField("t2", object.getT2());
    }
    if (object.getT21() != null) {
      jsonGenerator.writeStringField("t21", object.getT21());
    }
    jsonGenerator.writeNumberField("t22", object.getT22());
    jsonGenerator.writeNumberField("t23", object.getT23());
    jsonGenerator.writeNumberField("t24", object.getT24());
    jsonGenerator.writeNumberField("t25", object.getT25());
    jsonGenerator.writeNumberField("t26", object.getT26());
    if (object.getT27() != null) {
      jsonGenerator.writeStringField("t27", object.getT27());
    }
    jsonGenerator.writeNumberField("t3", object.getT3());
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    if (object.getT4() != null) {
      jsonGenerator.writeStringField("t4", object.getT4());
    }
    jsonGenerator.writeNumberField("t5", object.getT5());
    if (object.getT52() != null) {
      jsonGenerator.writeStringField("t52", object.getT52());
    }
    jsonGenerator.writeNumberField("t6", object.getT6());
    jsonGenerator.writeNumberField("t7", object.getT7());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
