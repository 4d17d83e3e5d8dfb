/*
 * Reads and writes OrderCancel as JSON through LoganSquare's JsonMapper contract. parse loops over
 * the keys of one object, moving to each value and passing it to parseField, which assigns it by
 * exact key name. The parser must be on START_OBJECT, or not yet advanced, when parse is called.
 * serialize emits the eleven keys in alphabetical order and leaves out null strings.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderCancel$$JsonObjectMapper extends JsonMapper<OrderCancel> {

  @Override
  public OrderCancel parse(JsonParser jsonParser) throws IOException {
    OrderCancel instance = new OrderCancel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object returns null rather than an empty OrderCancel; when the input is
    // an array, skipChildren moves past its contents.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Keeps the loop aligned: if a value is an object or an array, whether its key is known or
      // not, its contents are skipped, so the next nextToken lands on a key or on the closing
      // brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderCancel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AcntNo".equals(fieldName)) {
      instance.setAcntNo(jsonParser.getValueAsString(null));
    } else if ("CnlQty".equals(fieldName)) {
      // CnlQty is read as a double: "CnlQty":100 gives 100.0, "CnlQty":"2.5" gives 2.5, and null
      // or non-numeric text gives 0.0.
      instance.setCnlQty(jsonParser.getValueAsDouble());
    } else if ("ExOrdNo".equals(fieldName)) {
      // ExOrdNo is kept as text while OrdNo and NewOrdNo are ints, so a numeric ExOrdNo is stored
      // in its string form.
      instance.setExOrdNo(jsonParser.getValueAsString(null));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    } else if ("NewOrdNo".equals(fieldName)) {
      instance.setNewOrdNo(jsonParser.getValueAsInt());
    } else if ("Note".equals(fieldName)) {
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("OrdNo".equals(fieldName)) {
      instance.setOrdNo(jsonParser.getValueAsInt());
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
  public void serialize(OrderCancel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAcntNo() != null) {
      jsonGenerator.writeStringField("AcntNo", object.getAcntNo());
    }
    // CnlQty, NewOrdNo and OrdNo are primitives and are written on every call, as 0 when never
    // set.
    jsonGenerator.writeNumberField("CnlQty", object.getCnlQty());
    if (object.getExOrdNo() != null) {
      jsonGenerator.writeStringField("ExOrdNo", object.getExOrdNo());
    }
    if (object.getMsgTp() != null) {
      jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
    }
    jsonGenerator.writeNumberField("NewOrdNo", object.getNewOrdNo());
    if (object.getNote() != null) {
      jsonGenerator.writeStringField("Note", object.getNote());
    }
    jsonGenerator.writeNumberField("OrdNo", object.getOrdNo());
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
