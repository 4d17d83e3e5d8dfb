/*
 * Converts OrderReject objects to and from JSON for LoganSquare with Jackson's streaming parser
 * and generator. parse steps through one object's keys and gives each value to parseField, which
 * calls the setter for the matching key and skips unknown ones. serialize writes the eleven keys
 * back. The two int keys, OrdNo and PreOrdNo, are written even when they are 0.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderReject$$JsonObjectMapper extends JsonMapper<OrderReject> {
  @Override
  public OrderReject parse(JsonParser jp) throws IOException {
    OrderReject instance = new OrderReject();
    // Moves onto the first token only when none has been read, so both new and positioned parsers
    // work.
    if (jp.getCurrentToken() == null)jp.nextToken();
    // Anything but an object is skipped whole and returns null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      // Steps off the key name onto its value before parseField reads it.
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Skips the rest of an array or object value that was not consumed, so the next nextToken
      // reaches the following key.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderReject instance, String fieldName, JsonParser jp) throws IOException {
    // Keys must match exactly, including case. String values give null for JSON null. The int
    // fields accept numeric text, so "7" gives 7, truncate decimals, so 7.9 gives 7, and use 0 for
    // anything unreadable.
    if ("AcntNo".equals(fieldName)) {
      instance.setAcntNo(jp.getValueAsString((null)));
    } else if ("ExOrdNo".equals(fieldName)) {
      instance.setExOrdNo(jp.getValueAsString((null)));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jp.getValueAsString((null)));
    } else if ("Note".equals(fieldName)) {
      instance.setNote(jp.getValueAsString((null)));
    } else if ("OrdNo".equals(fieldName)) {
      instance.setOrdNo(jp.getValueAsInt());
    } else if ("PreOrdNo".equals(fieldName)) {
      instance.setPreOrdNo(jp.getValueAsInt());
    } else if ("RejReason".equals(fieldName)) {
      instance.setRejReason(jp.getValueAsString((null)));
    } else if ("SellBuy".equals(fieldName)) {
      instance.setSellBuy(jp.getValueAsString((null)));
    } else if ("StkCd".equals(fieldName)) {
      instance.setStkCd(jp.getValueAsString((null)));
    } else if ("SubNo".equals(fieldName)) {
      instance.setSubNo(jp.getValueAsString((null)));
    } else if ("Time".equals(fieldName)) {
      instance.setTime(jp.getValueAsString((null)));
    }
  }

  @Override
  public void serialize(OrderReject object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // False lets a caller write these keys into an object it has already opened.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // A null string writes no key, so it reads back as null.
    if (object.getAcntNo() != null) {
      jgen.writeStringField("AcntNo", object.getAcntNo());
    }
    if (object.getExOrdNo() != null) {
      jgen.writeStringField("ExOrdNo", object.getExOrdNo());
    }
    if (object.getMsgTp() != null) {
      jgen.writeStringField("MsgTp", object.getMsgTp());
    }
    if (object.getNote() != null) {
      jgen.writeStringField("Note", object.getNote());
    }
    // Always written because ints cannot be null; a missing value reads as 0 and is written back
    // as 0.
    jgen.writeNumberField("OrdNo", object.getOrdNo());
    jgen.writeNumberField("PreOrdNo", object.getPreOrdNo());
    if (object.getRejReason() != null) {
      jgen.writeStringField("RejReason", object.getRejReason());
    }
    if (object.getSellBuy() != null) {
      jgen.writeStringField("SellBuy", object.getSellBuy());
    }
    if (object.getStkCd() != null) {
      jgen.writeStringField("StkCd", object.getStkCd());
    }
    if (object.getSubNo() != null) {
      jgen.writeStringField("SubNo", object.getSubNo());
    }
    if (object.getTime() != null) {
      jgen.writeStringField("Time", object.getTime());
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
