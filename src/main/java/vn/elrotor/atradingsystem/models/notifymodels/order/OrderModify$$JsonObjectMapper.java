/*
 * Converts OrderModify objects to and from JSON for LoganSquare, using Jackson's streaming parser
 * and generator. parse walks one JSON object key by key and hands each value to parseField.
 * parseField matches the key by exact, case-sensitive name and calls the matching setter. Any
 * nested content left behind is then skipped. serialize writes the same twelve keys back, leaving
 * out null strings but always writing the four numeric ones.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderModify$$JsonObjectMapper extends JsonMapper<OrderModify> {
  @Override
  public OrderModify parse(JsonParser jp) throws IOException {
    OrderModify instance = new OrderModify();
    // A fresh parser sits before its first token, so it is moved onto it; a parser already
    // positioned by an enclosing reader is left where it is.
    if (jp.getCurrentToken() == null)jp.nextToken();
    // A JSON null, array or scalar is skipped whole and gives null, not an empty instance.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    // After nextToken each pass stands on a key name, and the loop stops at this object's closing
    // brace.
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      // Steps from the key to its value so parseField reads the value token rather than the name.
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // If the value was an object or array that parseField did not consume, such as an unknown
      // key with nested content, this jumps past its end so the next nextToken lands on the
      // following key; on scalars it does nothing.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderModify instance, String fieldName, JsonParser jp) throws IOException {
    // Unlisted keys are ignored. Strings come back null for a JSON null or for a value with no
    // text form. Numbers are read leniently: "12" gives 12, 12.7 gives 12 for the int fields, and
    // null or unparsable text gives 0.
    if ("AcntNo".equals(fieldName)) {
      instance.setAcntNo(jp.getValueAsString((null)));
    } else if ("ExOrdNo".equals(fieldName)) {
      instance.setExOrdNo(jp.getValueAsString((null)));
    } else if ("ModPrice".equals(fieldName)) {
      instance.setModPrice(jp.getValueAsDouble());
    } else if ("ModQty".equals(fieldName)) {
      instance.setModQty(jp.getValueAsDouble());
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jp.getValueAsString((null)));
    } else if ("NewOrdNo".equals(fieldName)) {
      instance.setNewOrdNo(jp.getValueAsInt());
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
  public void serialize(OrderModify object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // False lets a caller that has already opened an object write these keys inside it.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // Null strings are left out, so parsing the output gives null again for them.
    if (object.getAcntNo() != null) {
      jgen.writeStringField("AcntNo", object.getAcntNo());
    }
    if (object.getExOrdNo() != null) {
      jgen.writeStringField("ExOrdNo", object.getExOrdNo());
    }
    // Primitives cannot be null, so these are always written; an absent key read as 0 is written
    // back as 0.
    jgen.writeNumberField("ModPrice", object.getModPrice());
    jgen.writeNumberField("ModQty", object.getModQty());
    if (object.getMsgTp() != null) {
      jgen.writeStringField("MsgTp", object.getMsgTp());
    }
    jgen.writeNumberField("NewOrdNo", object.getNewOrdNo());
    if (object.getNote() != null) {
      jgen.writeStringField("Note", object.getNote());
    }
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
