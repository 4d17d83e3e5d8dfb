/*
 * Maps OrderAdv to and from JSON for LoganSquare, on top of Jackson's streaming parser and
 * generator. parse creates an empty OrderAdv and checks that the input is an object. For each key
 * it then moves to the value and lets parseField copy it into the setter of the same name.
 * serialize writes the nine keys back in alphabetical order.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderAdv$$JsonObjectMapper extends JsonMapper<OrderAdv> {

  @Override
  public OrderAdv parse(JsonParser jsonParser) throws IOException {
    OrderAdv instance = new OrderAdv();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on
    // START_OBJECT is read from where it stands.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key to its value, so that parseField reads the value rather than the name.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderAdv instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AcntNo".equals(fieldName)) {
      instance.setAcntNo(jsonParser.getValueAsString(null));
    } else if ("AdvOrdNo".equals(fieldName)) {
      // AdvOrdNo and OrdNo are read as ints. Text that parses as a number is accepted, so "7"
      // gives 7; anything else leaves 0.
      instance.setAdvOrdNo(jsonParser.getValueAsInt());
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    } else if ("Note".equals(fieldName)) {
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("OrdNo".equals(fieldName)) {
      instance.setOrdNo(jsonParser.getValueAsInt());
    } else if ("ProcTp".equals(fieldName)) {
      instance.setProcTp(jsonParser.getValueAsString(null));
    } else if ("StkCd".equals(fieldName)) {
      instance.setStkCd(jsonParser.getValueAsString(null));
    } else if ("SubNo".equals(fieldName)) {
      instance.setSubNo(jsonParser.getValueAsString(null));
    } else if ("Time".equals(fieldName)) {
      instance.setTime(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(OrderAdv object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, only the key/value pairs are emitted, and the caller must
    // supply the surrounding braces.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAcntNo() != null) {
      jsonGenerator.writeStringField("AcntNo", object.getAcntNo());
    }
    // Primitive ints have no null, so AdvOrdNo and OrdNo always appear in the output, whereas each
    // String key is dropped when its value is null.
    jsonGenerator.writeNumberField("AdvOrdNo", object.getAdvOrdNo());
    if (object.getMsgTp() != null) {
      jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
    }
    if (object.getNote() != null) {
      jsonGenerator.writeStringField("Note", object.getNote());
    }
    jsonGenerator.writeNumberField("OrdNo", object.getOrdNo());
    if (object.getProcTp() != null) {
      jsonGenerator.writeStringField("ProcTp", object.getProcTp());
    }
    if (object.getStkCd() != null) {
      jsonGenerator.writeStringField("StkCd", object.getStkCd());
    }
    if (object.getSubNo() != null) {
      jsonGenerator.writeStringField("SubNo", object.getSubNo());
    }
    if (object.getTime() != null) {
      jsonGenerator.writeStringField("Time", object.getTime());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
