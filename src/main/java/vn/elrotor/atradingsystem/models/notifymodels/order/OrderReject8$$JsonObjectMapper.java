/*
 * Converts OrderReject8 objects to and from JSON with Jackson's streaming parser and generator, as
 * a LoganSquare JsonMapper. parse checks that the input starts an object, then hands each
 * name/value pair to parseField, which calls the matching setter and ignores unknown names.
 * serialize reads the getters and writes the same ten keys, leaving out strings that are null.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * This implementation is responsible for serializing and deserializing the passed in object at runtime.
 */
public final class OrderReject8$$JsonObjectMapper extends JsonMapper<OrderReject8> {

  /**
   * A non-object input gives null, not an empty instance; the instance created first is then
   * discarded.
   */
  @Override
  public OrderReject8 parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws IOException {
    OrderReject8 instance = new OrderReject8();
    // A fresh parser has no current token yet, so it is advanced once; a parser a caller has
    // already positioned is left as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Consumes a whole array value here, so the caller's stream stays in step even though
      // nothing is returned.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, which is the token parseField reads.
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);
      // No field here reads an object or array value, so this skips to that value's closing token
      // and the next nextToken lands on the following name; on a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderReject8 instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AcntNo".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null and for object or array values.
      instance.setAcntNo(jsonParser.getValueAsString(null));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    } else if ("Note".equals(fieldName)) {
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("OrdNo".equals(fieldName)) {
      // getValueAsInt gives 0 for a JSON null or for text that is not a number: "OrdNo":"17"
      // becomes 17, and "OrdNo":null becomes 0.
      instance.setOrdNo(jsonParser.getValueAsInt());
    } else if ("OrgOrdNo".equals(fieldName)) {
      instance.setOrgOrdNo(jsonParser.getValueAsInt());
    } else if ("RejectType".equals(fieldName)) {
      instance.setRejectType(jsonParser.getValueAsInt());
    } else if ("SellBuy".equals(fieldName)) {
      instance.setSellBuy(jsonParser.getValueAsString(null));
    } else if ("StkCd".equals(fieldName)) {
      instance.setStkCd(jsonParser.getValueAsString(null));
    } else if ("SubNo".equals(fieldName)) {
      instance.setSubNo(jsonParser.getValueAsString(null));
    } else if ("Time".equals(fieldName)) {
      instance.setTime(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(OrderReject8 object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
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
    // The int fields are always written, so numbers that were never set come out as 0.
    jsonGenerator.writeNumberField("OrdNo", object.getOrdNo());
    jsonGenerator.writeNumberField("OrgOrdNo", object.getOrgOrdNo());
    jsonGenerator.writeNumberField("RejectType", object.getRejectType());
    if (object.getSellBuy() != null) {
      jsonGenerator.writeStringField("SellBuy", object.getSellBuy());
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
