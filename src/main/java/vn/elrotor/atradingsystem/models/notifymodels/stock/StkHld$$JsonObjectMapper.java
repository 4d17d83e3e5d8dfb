/*
 * Reads and writes StkHld as JSON for LoganSquare through Jackson's streaming API. parse checks
 * for a top-level object and passes each name/value pair to parseField, which sets the matching
 * field and skips keys it doesn't know. serialize writes the non-null values back under the same
 * keys, so null fields don't appear in the output.
 */
package vn.elrotor.atradingsystem.models.notifymodels.stock;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * This implementation is responsible for serializing and deserializing the passed in object at runtime.
 */
public final class StkHld$$JsonObjectMapper extends JsonMapper<StkHld> {

  @Override
  public StkHld parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    StkHld instance = new StkHld();
    // Advances only when no token is current yet, so a parser already placed on START_OBJECT works
    // as well.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the field name to its value before parseField reads it.
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);
      // Skips nested objects and arrays in full, since none of the fields take them; scalars are
      // unaffected.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(StkHld instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AcntNo".equals(fieldName)) {
      instance.setAcntNo(jsonParser.getValueAsString(null));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    } else if ("Note".equals(fieldName)) {
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("Qty".equals(fieldName)) {
      // A JSON null keeps Qty null; other tokens use getValueAsDouble, for which "3" gives 3.0 and
      // unparseable text gives 0.0.
      instance.setQty(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("SubNo".equals(fieldName)) {
      instance.setSubNo(jsonParser.getValueAsString(null));
    } else if ("Time".equals(fieldName)) {
      instance.setTime(jsonParser.getValueAsString(null));
    } else if ("TransDesc".equals(fieldName)) {
      instance.setTransDesc(jsonParser.getValueAsString(null));
    } else if ("TransID".equals(fieldName)) {
      instance.setTransID(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(StkHld object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // The object's braces are written only when asked, so these fields can be merged into an
    // object the caller has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAcntNo() != null) {
      jsonGenerator.writeStringField("AcntNo", object.getAcntNo());
    }
    if (object.getMsgTp() != null) {
      jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
    }
    if (object.getNote() != null) {
      jsonGenerator.writeStringField("Note", object.getNote());
    }
    // A null quantity is left out entirely rather than written as 0.
    if (object.getQty() != null) {
      jsonGenerator.writeNumberField("Qty", object.getQty());
    }
    if (object.getSubNo() != null) {
      jsonGenerator.writeStringField("SubNo", object.getSubNo());
    }
    if (object.getTime() != null) {
      jsonGenerator.writeStringField("Time", object.getTime());
    }
    if (object.getTransDesc() != null) {
      jsonGenerator.writeStringField("TransDesc", object.getTransDesc());
    }
    if (object.getTransID() != null) {
      jsonGenerator.writeStringField("TransID", object.getTransID());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
