/*
 * Reads and writes Announcement objects as flat JSON objects whose keys match the Announcement
 * fields. parse checks that the parser sits on an object start, then loops over name/value pairs
 * and hands each value to parseField, which copies known keys into the instance through its
 * setters. serialize does the reverse: it writes the same keys through a JsonGenerator. String
 * fields are written only when non-null. The two doubles and seq are always written.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Extends LoganSquare's JsonMapper, so LoganSquare.parse and parseList on Announcement can reach
 * parse below.
 */
public final class Announcement$$JsonObjectMapper extends JsonMapper<Announcement> {
  @Override
  public Announcement parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check, so on the null-return path it is simply
    // dropped.
    Announcement instance = new Announcement();
    // A fresh parser has no current token yet. Advancing once lets parse work both at the start of
    // a document and when a caller has already moved onto the object start, for example inside an
    // array.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is skipped and yields null. For example, a top-level "x" or
    // [1,2] returns null rather than an empty Announcement.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field name, steps to its value, and ends once the object's closing
    // brace is reached.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If a value is a nested object or array, this moves past all of it, so the next nextToken
      // lands on the following field name. Unknown keys with structured values are skipped this
      // way too.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Announcement instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys not listed here are ignored. If a key repeats, the later value wins because the setter
    // overwrites the earlier one.
    if ("U10".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null and for object or array values. A number
      // such as 42 becomes "42".
      instance.setU10(jsonParser.getValueAsString(null));
    } else if ("U14".equals(fieldName)) {
      instance.setU14(jsonParser.getValueAsString(null));
    } else if ("U15".equals(fieldName)) {
      instance.setU15(jsonParser.getValueAsString(null));
    } else if ("U16".equals(fieldName)) {
      // A numeric string such as "1.5" becomes 1.5. A JSON null or a non-numeric string becomes
      // 0.0.
      instance.setU16(jsonParser.getValueAsDouble());
    } else if ("U17".equals(fieldName)) {
      instance.setU17(jsonParser.getValueAsDouble());
    } else if ("U18".equals(fieldName)) {
      instance.setU18(jsonParser.getValueAsString(null));
    } else if ("U19".equals(fieldName)) {
      instance.setU19(jsonParser.getValueAsString(null));
    } else if ("U6".equals(fieldName)) {
      instance.setU6(jsonParser.getValueAsString(null));
    } else if ("U7".equals(fieldName)) {
      instance.setU7(jsonParser.getValueAsString(null));
    } else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    } else if ("seq".equals(fieldName)) {
      // Same conversion as the doubles but to int. A missing or unreadable seq stays 0.
      instance.setSeq(jsonParser.getValueAsInt());
    } else if ("t15".equals(fieldName)) {
      instance.setT15(jsonParser.getValueAsString(null));
    } else if ("t2".equals(fieldName)) {
      instance.setT2(jsonParser.getValueAsString(null));
    } else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    } else if ("t399".equals(fieldName)) {
      instance.setT399(jsonParser.getValueAsString(null));
    } else if ("t55".equals(fieldName)) {
      instance.setT55(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Announcement object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the caller must open and close the enclosing object itself. The
    // fields are then written into that object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out entirely, so parsing the output back leaves them null again.
    if (object.getU10() != null) {
      jsonGenerator.writeStringField("U10", object.getU10());
    }
    if (object.getU14() != null) {
      jsonGenerator.writeStringField("U14", object.getU14());
    }
    if (object.getU15() != null) {
      jsonGenerator.writeStringField("U15", object.getU15());
    }
    // Doubles have no null state and are always written. A U16 that was absent in the input comes
    // back out as "U16":0.0.
    jsonGenerator.writeNumberField("U16", object.getU16());
    jsonGenerator.writeNumberField("U17", object.getU17());
    if (object.getU18() != null) {
      jsonGenerator.writeStringField("U18", object.getU18());
    }
    if (object.getU19() != null) {
      jsonGenerator.writeStringField("U19", object.getU19());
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
    if (object.getT15() != null) {
      jsonGenerator.writeStringField("t15", object.getT15());
    }
    if (object.getT2() != null) {
      jsonGenerator.writeStringField("t2", object.getT2());
    }
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    if (object.getT399() != null) {
      jsonGenerator.writeStringField("t399", object.getT399());
    }
    if (object.getT55() != null) {
      jsonGenerator.writeStringField("t55", object.getT55());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
