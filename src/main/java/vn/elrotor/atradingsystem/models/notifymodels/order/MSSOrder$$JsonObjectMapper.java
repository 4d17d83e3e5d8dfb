/*
 * Converts MSSOrder objects to and from JSON as a LoganSquare JsonMapper, using Jackson's
 * streaming parser and generator. parse reads one object token by token and passes each key and
 * its value to parseField, which matches the key by exact, case-sensitive name and calls the
 * matching setter. serialize writes the same eight keys in a fixed order. parse must be called
 * with the parser on the object's opening token, or before any token has been read.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MSSOrder$$JsonObjectMapper extends JsonMapper<MSSOrder> {

  @Override
  public MSSOrder parse(JsonParser jsonParser) throws IOException {
    MSSOrder instance = new MSSOrder();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, makes parse return null;
    // skipChildren moves past an array's contents so the parser stays aligned for the caller.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren moves only when the value is an object or an array, and then jumps to its
      // closing token, so an unknown key with a nested value can't derail the loop. Scalar values
      // are left alone, because the next nextToken already moves past them.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MSSOrder instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AcntNo".equals(fieldName)) {
      instance.setAcntNo(jsonParser.getValueAsString(null));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    } else if ("Note".equals(fieldName)) {
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("OrdNo".equals(fieldName)) {
      // getValueAsInt returns 0 when the value can't be read as a number, so "OrdNo":"123" gives
      // 123, while "OrdNo":"x" or null gives 0.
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
  public void serialize(MSSOrder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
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
    // OrdNo is a primitive, so it is written on every call; an order parsed without OrdNo is
    // written back with OrdNo 0, while null strings are left out.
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
