/*
 * Converts OrderNew objects to and from JSON for LoganSquare through Jackson's streaming parser
 * and generator. parse loops over the keys of one object and passes each value to parseField,
 * which sets the field whose name matches the key exactly. serialize writes the nine keys back.
 * OrdNo is the only numeric key, and it is written every time.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderNew$$JsonObjectMapper extends JsonMapper<OrderNew> {
  @Override
  public OrderNew parse(JsonParser jp) throws IOException {
    OrderNew instance = new OrderNew();
    // Advances only when no token has been read yet, so the method works both on a new parser and
    // inside an enclosing object.
    if (jp.getCurrentToken() == null)jp.nextToken();
    // Any value other than an object is skipped and gives null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Jumps over an array or object value that parseField left unread, keeping the parser on a
      // key at the top of the loop.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderNew instance, String fieldName, JsonParser jp) throws IOException {
    // Keys not listed are dropped silently. A JSON null becomes a null string. OrdNo takes numeric
    // text such as "42" as 42, and unreadable input as 0.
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
  public void serialize(OrderNew object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // Start and end markers are optional so these keys can also be written into an object a caller
    // has already opened.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // Null strings produce no key, which parse reads back as null.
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
    // Written even when 0, because the int cannot say whether it was ever set.
    jgen.writeNumberField("OrdNo", object.getOrdNo());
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
