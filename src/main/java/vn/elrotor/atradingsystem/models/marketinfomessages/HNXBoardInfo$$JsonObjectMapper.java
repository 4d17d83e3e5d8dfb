/*
 * Maps HNXBoardInfo to and from a flat JSON object keyed by its field names. parse moves the
 * parser onto an object start, then reads each key and value and passes them to parseField.
 * parseField routes the value to the matching setter, read as a string, int or double according to
 * the field's type. serialize writes the same keys back. It skips null strings but always writes
 * the two ints and twelve doubles, so a round trip turns absent numbers into zeros.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Registered through JsonMapper, which lets LoganSquare.parse and parseList on HNXBoardInfo use
 * parse below.
 */
public final class HNXBoardInfo$$JsonObjectMapper extends JsonMapper<HNXBoardInfo> {
  @Override
  public HNXBoardInfo parse(JsonParser jsonParser) throws IOException {
    // Built before the input is checked. The non-object path returns null and leaves this unused.
    HNXBoardInfo instance = new HNXBoardInfo();
    // Handles a parser that has read nothing yet. Without this step, a fresh parser's null token
    // would fail the object check below.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // For anything but an object, the value (and any nested content) is skipped and null is
    // returned. For example, an input of [ ] gives null, not an empty board.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Loop invariant: nextToken here yields a field name, or the end of the object, which stops
    // the loop.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // The parser now sits on the value, which parseField reads with one of the getValueAs
      // conversions.
      parseField(instance, fieldName, jsonParser);
      // When the value was a nested object or array, this jumps to its closing token. The next
      // round therefore starts on a field name again. For a scalar it leaves the position
      // unchanged.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(HNXBoardInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys that match none of these branches are ignored. For a duplicated key, the second value
    // overwrites the first.
    if ("U10".equals(fieldName)) {
      // For strings, a JSON null or an object/array value gives null, and a number such as 3
      // becomes "3".
      instance.setU10(jsonParser.getValueAsString(null));
    } else if ("U6".equals(fieldName)) {
      instance.setU6(jsonParser.getValueAsString(null));
    } else if ("U7".equals(fieldName)) {
      instance.setU7(jsonParser.getValueAsString(null));
    } else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    } else if ("seq".equals(fieldName)) {
      // seq and subseq accept numbers or numeric strings, so "12" becomes 12. A null or unparsable
      // value becomes 0.
      instance.setSeq(jsonParser.getValueAsInt());
    } else if ("subseq".equals(fieldName)) {
      instance.setSubseq(jsonParser.getValueAsInt());
    } else if ("t17".equals(fieldName)) {
      // Each double branch converts numeric strings too, so "25.5" becomes 25.5. A JSON null or
      // non-numeric text becomes 0.0.
      instance.setT17(jsonParser.getValueAsDouble());
    } else if ("t210".equals(fieldName)) {
      instance.setT210(jsonParser.getValueAsDouble());
    } else if ("t211".equals(fieldName)) {
      instance.setT211(jsonParser.getValueAsDouble());
    } else if ("t220".equals(fieldName)) {
      instance.setT220(jsonParser.getValueAsDouble());
    } else if ("t221".equals(fieldName)) {
      instance.setT221(jsonParser.getValueAsDouble());
    } else if ("t240".equals(fieldName)) {
      instance.setT240(jsonParser.getValueAsDouble());
    } else if ("t241".equals(fieldName)) {
      instance.setT241(jsonParser.getValueAsDouble());
    } else if ("t250".equals(fieldName)) {
      instance.setT250(jsonParser.getValueAsDouble());
    } else if ("t251".equals(fieldName)) {
      instance.setT251(jsonParser.getValueAsDouble());
    } else if ("t252".equals(fieldName)) {
      instance.setT252(jsonParser.getValueAsDouble());
    } else if ("t253".equals(fieldName)) {
      instance.setT253(jsonParser.getValueAsDouble());
    } else if ("t270".equals(fieldName)) {
      instance.setT270(jsonParser.getValueAsDouble());
    } else if ("t336".equals(fieldName)) {
      // The t3xx, t4xx and t52 keys are all read as text, including when the JSON carries them as
      // numbers.
      instance.setT336(jsonParser.getValueAsString(null));
    } else if ("t340".equals(fieldName)) {
      instance.setT340(jsonParser.getValueAsString(null));
    } else if ("t341".equals(fieldName)) {
      instance.setT341(jsonParser.getValueAsString(null));
    } else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    } else if ("t399".equals(fieldName)) {
      instance.setT399(jsonParser.getValueAsString(null));
    } else if ("t421".equals(fieldName)) {
      instance.setT421(jsonParser.getValueAsString(null));
    } else if ("t422".equals(fieldName)) {
      instance.setT422(jsonParser.getValueAsString(null));
    } else if ("t425".equals(fieldName)) {
      instance.setT425(jsonParser.getValueAsString(null));
    } else if ("t426".equals(fieldName)) {
      instance.setT426(jsonParser.getValueAsString(null));
    } else if ("t52".equals(fieldName)) {
      instance.setT52(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(HNXBoardInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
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
    // These fourteen numeric fields are written without checks. A board parsed from {} serializes
    // with every one of them as 0 or 0.0.
    jsonGenerator.writeNumberField("seq", object.getSeq());
    jsonGenerator.writeNumberField("subseq", object.getSubseq());
    jsonGenerator.writeNumberField("t17", object.getT17());
    jsonGenerator.writeNumberField("t210", object.getT210());
    jsonGenerator.writeNumberField("t211", object.getT211());
    jsonGenerator.writeNumberField("t220", object.getT220());
    jsonGenerator.writeNumberField("t221", object.getT221());
    jsonGenerator.writeNumberField("t240", object.getT240());
    jsonGenerator.writeNumberField("t241", object.getT241());
    jsonGenerator.writeNumberField("t250", object.getT250());
    jsonGenerator.writeNumberField("t251", object.getT251());
    jsonGenerator.writeNumberField("t252", object.getT252());
    jsonGenerator.writeNumberField("t253", object.getT253());
    jsonGenerator.writeNumberField("t270", object.getT270());
    // String fields are written only when set, so null stays absent and parses back as null.
    if (object.getT336() != null) {
      jsonGenerator.writeStringField("t336", object.getT336());
    }
    if (object.getT340() != null) {
      jsonGenerator.writeStringField("t340", object.getT340());
    }
    if (object.getT341() != null) {
      jsonGenerator.writeStringField("t341", object.getT341());
    }
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    if (object.getT399() != null) {
      jsonGenerator.writeStringField("t399", object.getT399());
    }
    if (object.getT421() != null) {
      jsonGenerator.writeStringField("t421", object.getT421());
    }
    if (object.getT422() != null) {
      jsonGenerator.writeStringField("t422", object.getT422());
    }
    if (object.getT425() != null) {
      jsonGenerator.writeStringField("t425", object.getT425());
    }
    if (object.getT426() != null) {
      jsonGenerator.writeStringField("t426", object.getT426());
    }
    if (object.getT52() != null) {
      jsonGenerator.writeStringField("t52", object.getT52());
    }
    // This must pair with the writeStartObject above. Both are controlled by the same flag.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
