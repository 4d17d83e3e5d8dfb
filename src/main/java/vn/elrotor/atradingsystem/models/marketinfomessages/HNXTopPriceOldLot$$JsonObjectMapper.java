/*
 * Converts between JSON objects and HNXTopPriceOldLot through Jackson streaming, including a
 * nested array of TopPriceItem objects. parse reads one object field by field and sends each value
 * to parseField. Scalar keys are set directly; the topPriceItems array is built element by element
 * through a shared TopPriceItem mapper. serialize writes the scalars first, writing strings only
 * when non-null and seq and t555 always, and then the array through the same element mapper.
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

public final class HNXTopPriceOldLot$$JsonObjectMapper extends JsonMapper<HNXTopPriceOldLot> {
  /**
   * Looked up once when the class loads and reused for every array element, both when parsing and
   * when writing.
   */
  private static final JsonMapper<TopPriceItem> VN_ELROTOR_ATRADINGSYSTEM_MODELS_MARKETINFOMESSAGES_TOPPRICEITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(TopPriceItem.class);

  @Override
  public HNXTopPriceOldLot parse(JsonParser jsonParser) throws IOException {
    HNXTopPriceOldLot instance = new HNXTopPriceOldLot();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object at the top level is skipped entirely and returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Because the array branch in parseField reads through its END_ARRAY, this call has nothing
      // left to skip for topPriceItems; it only skips values that no branch consumed.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(HNXTopPriceOldLot instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("U6".equals(fieldName)) {
      instance.setU6(jsonParser.getValueAsString(null));
    } else if ("U7".equals(fieldName)) {
      instance.setU7(jsonParser.getValueAsString(null));
    } else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    } else if ("seq".equals(fieldName)) {
      // seq is read as a double; text that cannot be converted gives 0.0.
      instance.setSeq(jsonParser.getValueAsDouble());
    } else if ("t1331".equals(fieldName)) {
      instance.setT1331(jsonParser.getValueAsString(null));
    } else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    } else if ("t425".equals(fieldName)) {
      instance.setT425(jsonParser.getValueAsString(null));
    } else if ("t52".equals(fieldName)) {
      instance.setT52(jsonParser.getValueAsString(null));
    } else if ("t55".equals(fieldName)) {
      instance.setT55(jsonParser.getValueAsString(null));
    } else if ("t555".equals(fieldName)) {
      // t555 is coerced to int and becomes 0 when the value cannot be converted.
      instance.setT555(jsonParser.getValueAsInt());
    } else if ("topPriceItems".equals(fieldName)) {
      ArrayList<TopPriceItem> topPriceItems = null;
      // Only a JSON array builds a list: [] gives an empty list, while null or any other value
      // stores null, so callers must handle both cases.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        topPriceItems = new ArrayList<TopPriceItem>();
        // Each nextToken puts the parser on the start of the next element, which the element
        // mapper then reads; the loop stops at the array's closing token.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          topPriceItems.add(VN_ELROTOR_ATRADINGSYSTEM_MODELS_MARKETINFOMESSAGES_TOPPRICEITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
      } else {
        topPriceItems = null;
      }
      instance.setTopPriceItems(topPriceItems);
    }
  }

  @Override
  public void serialize(HNXTopPriceOldLot object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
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
    // A null list omits the key entirely, whereas an empty list writes "topPriceItems":[].
    List<TopPriceItem> topPriceItems = object.getTopPriceItems();
    if (topPriceItems != null) {
      jsonGenerator.writeFieldName("topPriceItems");
      jsonGenerator.writeStartArray();
      for (TopPriceItem item : topPriceItems) {
        // Null entries are skipped, so the written array can be shorter than the list; for
        // example, [a, null, b] writes two objects.
        if (item != null) {
          VN_ELROTOR_ATRADINGSYSTEM_MODELS_MARKETINFOMESSAGES_TOPPRICEITEM__JSONOBJECTMAPPER.serialize(item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
