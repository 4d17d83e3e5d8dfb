/*
 * Reads and writes TopPriceMessage as JSON with Jackson's streaming API under LoganSquare's
 * JsonMapper contract, and hands each entry of the TP array to the TopPriceItem mapper. parse
 * walks one object and passes each member to parseField, which matches keys exactly. seq and
 * subseq are read as doubles, t555 as an int, TP as a list of items and the rest as strings.
 * serialize writes the strings only when non-null, always writes the three numbers, and writes TP
 * as an array when the list is non-null.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TopPriceMessage$$JsonObjectMapper extends JsonMapper<TopPriceMessage> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call.
   */
  private static final JsonMapper<TopPriceItem> topPriceItemMapper = LoganSquare.mapperFor(TopPriceItem.class);

  public TopPriceMessage parse(JsonParser jsonParser) throws IOException {
    TopPriceMessage instance = new TopPriceMessage();
    // Advances a parser that has not started yet so that the object check sees its first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A top-level value that is not an object is skipped whole and gives null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested values under keys that parseField does not read; after TP the parser is on
      // END_ARRAY, which this call leaves alone.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(TopPriceMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("U6".equals(fieldName)) {
      instance.setU6(jsonParser.getValueAsString(null));
    }
    else if ("U7".equals(fieldName)) {
      instance.setU7(jsonParser.getValueAsString(null));
    }
    else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    }
    else if ("seq".equals(fieldName)) {
      instance.setSeq(jsonParser.getValueAsDouble());
    }
    else if ("subseq".equals(fieldName)) {
      instance.setSubseq(jsonParser.getValueAsDouble());
    }
    else if ("t1331".equals(fieldName)) {
      instance.setT1331(jsonParser.getValueAsString(null));
    }
    else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    }
    else if ("t425".equals(fieldName)) {
      instance.setT425(jsonParser.getValueAsString(null));
    }
    else if ("t52".equals(fieldName)) {
      instance.setT52(jsonParser.getValueAsString(null));
    }
    else if ("t55".equals(fieldName)) {
      instance.setT55(jsonParser.getValueAsString(null));
    }
    else if ("t555".equals(fieldName)) {
      instance.setT555(jsonParser.getValueAsInt());
    }
    else if ("TP".equals(fieldName)) {
      // On an array, each element is parsed in order with the parser already on its START_OBJECT,
      // and an element that is not an object adds a null entry. For a JSON null or any other
      // value, TP becomes null and replaces the empty list set by the constructor; a missing TP
      // key keeps that empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<TopPriceItem> collection1 = new ArrayList<TopPriceItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(topPriceItemMapper.parse(jsonParser));
        }
        instance.setTopPriceItems(collection1);
      } else {
        instance.setTopPriceItems(null);
      }
    }
  }

  public void serialize(TopPriceMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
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
    if (object.getT1331() != null) {
      jsonGenerator.writeStringField("t1331", object.getT1331());
    }
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    if (object.getT425() != null) {
      jsonGenerator.writeStringField("t425", object.getT425());
    }
    if (object.getT52() != null) {
      jsonGenerator.writeStringField("t52", object.getT52());
    }
    if (object.getT55() != null) {
      jsonGenerator.writeStringField("t55", object.getT55());
    }
    jsonGenerator.writeNumberField("t555", object.getT555());
    List<TopPriceItem> lvalueTP = object.getTopPriceItems();
    if (lvalueTP != null) {
      jsonGenerator.writeFieldName("TP");
      jsonGenerator.writeStartArray();
      for (TopPriceItem lobjectTP : lvalueTP) {
        // Null entries are left out, so a list [a, null, b] is written as a two-element array.
        if (lobjectTP != null) {
          topPriceItemMapper.serialize(lobjectTP, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
