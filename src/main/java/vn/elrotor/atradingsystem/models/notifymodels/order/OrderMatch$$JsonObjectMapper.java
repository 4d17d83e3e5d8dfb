/*
 * Converts OrderMatch to and from JSON for LoganSquare using Jackson's streaming API. parse
 * requires an object, walks its keys, steps to each value and hands it to parseField, which
 * matches the key exactly and calls the setter; keys it doesn't know are ignored. serialize writes
 * the seventeen keys in alphabetical order, skipping null strings but always writing the four
 * numbers.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderMatch$$JsonObjectMapper extends JsonMapper<OrderMatch> {

  @Override
  public OrderMatch parse(JsonParser jsonParser) throws IOException {
    OrderMatch instance = new OrderMatch();
    // A parser that hasn't read any token yet is advanced once; a parser already on START_OBJECT
    // is used as it stands.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key to its value; parseField must read the value at this position.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value was an object or an array, this skips to its closing token; for a scalar it
      // does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderMatch instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Most values come in pairs with B and S suffixes. Each member of a pair is read on its own,
    // so a message may fill one side and not the other.
    if ("AcntNoB".equals(fieldName)) {
      instance.setAcntNoB(jsonParser.getValueAsString(null));
    } else if ("AcntNoS".equals(fieldName)) {
      instance.setAcntNoS(jsonParser.getValueAsString(null));
    } else if ("ExOrdNoB".equals(fieldName)) {
      instance.setExOrdNoB(jsonParser.getValueAsString(null));
    } else if ("ExOrdNoS".equals(fieldName)) {
      instance.setExOrdNoS(jsonParser.getValueAsString(null));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    } else if ("MthPri".equals(fieldName)) {
      // MthPri and MthQty are doubles: 10.5 stays 10.5, a numeric string such as "10.5" is parsed,
      // and null or other text gives 0.0.
      instance.setMthPri(jsonParser.getValueAsDouble());
    } else if ("MthQty".equals(fieldName)) {
      instance.setMthQty(jsonParser.getValueAsDouble());
    } else if ("Note".equals(fieldName)) {
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("OrdMthNoB".equals(fieldName)) {
      instance.setOrdMthNoB(jsonParser.getValueAsString(null));
    } else if ("OrdMthNoS".equals(fieldName)) {
      instance.setOrdMthNoS(jsonParser.getValueAsString(null));
    } else if ("OrdNoB".equals(fieldName)) {
      // OrdNoB and OrdNoS are ints, unlike the String ExOrdNo and OrdMthNo pairs; a non-numeric
      // value gives 0.
      instance.setOrdNoB(jsonParser.getValueAsInt());
    } else if ("OrdNoS".equals(fieldName)) {
      instance.setOrdNoS(jsonParser.getValueAsInt());
    } else if ("SellBuy".equals(fieldName)) {
      instance.setSellBuy(jsonParser.getValueAsString(null));
    } else if ("StkCd".equals(fieldName)) {
      instance.setStkCd(jsonParser.getValueAsString(null));
    } else if ("SubNoB".equals(fieldName)) {
      instance.setSubNoB(jsonParser.getValueAsString(null));
    } else if ("SubNoS".equals(fieldName)) {
      instance.setSubNoS(jsonParser.getValueAsString(null));
    } else if ("Time".equals(fieldName)) {
      instance.setTime(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(OrderMatch object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false writes only the key/value pairs, into an object the caller has already opened
    // and will close.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAcntNoB() != null) {
      jsonGenerator.writeStringField("AcntNoB", object.getAcntNoB());
    }
    if (object.getAcntNoS() != null) {
      jsonGenerator.writeStringField("AcntNoS", object.getAcntNoS());
    }
    if (object.getExOrdNoB() != null) {
      jsonGenerator.writeStringField("ExOrdNoB", object.getExOrdNoB());
    }
    if (object.getExOrdNoS() != null) {
      jsonGenerator.writeStringField("ExOrdNoS", object.getExOrdNoS());
    }
    if (object.getMsgTp() != null) {
      jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
    }
    // The four primitive fields are always emitted, so a parsed message that lacked MthPri is
    // written back with MthPri 0.0.
    jsonGenerator.writeNumberField("MthPri", object.getMthPri());
    jsonGenerator.writeNumberField("MthQty", object.getMthQty());
    if (object.getNote() != null) {
      jsonGenerator.writeStringField("Note", object.getNote());
    }
    if (object.getOrdMthNoB() != null) {
      jsonGenerator.writeStringField("OrdMthNoB", object.getOrdMthNoB());
    }
    if (object.getOrdMthNoS() != null) {
      jsonGenerator.writeStringField("OrdMthNoS", object.getOrdMthNoS());
    }
    jsonGenerator.writeNumberField("OrdNoB", object.getOrdNoB());
    jsonGenerator.writeNumberField("OrdNoS", object.getOrdNoS());
    if (object.getSellBuy() != null) {
      jsonGenerator.writeStringField("SellBuy", object.getSellBuy());
    }
    if (object.getStkCd() != null) {
      jsonGenerator.writeStringField("StkCd", object.getStkCd());
    }
    if (object.getSubNoB() != null) {
      jsonGenerator.writeStringField("SubNoB", object.getSubNoB());
    }
    if (object.getSubNoS() != null) {
      jsonGenerator.writeStringField("SubNoS", object.getSubNoS());
    }
    if (object.getTime() != null) {
      jsonGenerator.writeStringField("Time", object.getTime());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
