/*
 * Reads and writes TimeStampInfo as JSON with Jackson's streaming API in LoganSquare's JsonMapper
 * form. parse loops over the members of one object and routes each one to parseField by exact key.
 * Nine keys are read as strings and seq and subseq as ints, and any other key is dropped.
 * serialize mirrors this: string fields are written only when non-null, while seq and subseq are
 * always written, so an object that never received them still emits 0.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TimeStampInfo$$JsonObjectMapper extends JsonMapper<TimeStampInfo> {
  public TimeStampInfo parse(JsonParser jsonParser) throws IOException {
    TimeStampInfo instance = new TimeStampInfo();
    // Advances a parser that has not been started so that the START_OBJECT check sees the first
    // token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Anything but an object is skipped and null is returned, so callers get null, not an empty
      // instance.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array under any key so the next loop step lands on a field name;
      // scalars need no skipping.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(TimeStampInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("U10".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or for an object or array value; a
      // number is kept as its text.
      instance.setU10(jsonParser.getValueAsString(null));
    }
    else if ("U6".equals(fieldName)) {
      instance.setU6(jsonParser.getValueAsString(null));
    }
    else if ("U7".equals(fieldName)) {
      instance.setU7(jsonParser.getValueAsString(null));
    }
    else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    }
    else if ("seq".equals(fieldName)) {
      // getValueAsInt also turns a numeric string into an int; a value it cannot convert, such as
      // null or plain text, sets 0.
      instance.setSeq(jsonParser.getValueAsInt());
    }
    else if ("subseq".equals(fieldName)) {
      instance.setSubseq(jsonParser.getValueAsInt());
    }
    else if ("t336".equals(fieldName)) {
      instance.setT336(jsonParser.getValueAsString(null));
    }
    else if ("t340".equals(fieldName)) {
      instance.setT340(jsonParser.getValueAsString(null));
    }
    else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    }
    else if ("t399".equals(fieldName)) {
      instance.setT399(jsonParser.getValueAsString(null));
    }
    else if ("t425".equals(fieldName)) {
      instance.setT425(jsonParser.getValueAsString(null));
    }
  }

  public void serialize(TimeStampInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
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
    jsonGenerator.writeNumberField("seq", object.getSeq());
    jsonGenerator.writeNumberField("subseq", object.getSubseq());
    if (object.getT336() != null) {
      jsonGenerator.writeStringField("t336", object.getT336());
    }
    if (object.getT340() != null) {
      jsonGenerator.writeStringField("t340", object.getT340());
    }
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    if (object.getT399() != null) {
      jsonGenerator.writeStringField("t399", object.getT399());
    }
    if (object.getT425() != null) {
      jsonGenerator.writeStringField("t425", object.getT425());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
