/*
 * Reads and writes StockInfo as JSON using Jackson's streaming API. parse checks that the input is
 * an object, then loops over its keys and passes each value to parseField, which dispatches on the
 * exact key string to a typed setter. serialize writes every property back under the same key.
 * Strings are read with getValueAsString and written only when non-null, whereas the doubles and
 * the int seq are coerced with getValueAsDouble or getValueAsInt and always written. So a parse
 * followed by serialize emits every numeric key, with 0 for any key that was absent from the
 * input.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StockInfo$$JsonObjectMapper extends JsonMapper<StockInfo> {
  @Override
  public StockInfo parse(JsonParser jsonParser) throws IOException {
    StockInfo instance = new StockInfo();
    // A fresh parser has no current token yet, so it steps onto the first one before the object
    // check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object top-level value is skipped and yields null. For example, parsing the text
    // null makes StockInfo.getStockInfo return null rather than an empty record.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token: it takes the name, moves onto the value, and lets
    // parseField consume it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of an object or array value under an unknown key, so the next nextToken
      // reaches a field name or END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(StockInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly and case-sensitively: "U10" fills U10 but "u10" is ignored, as are
    // unknown keys. A key repeated in one object leaves the value it had last.
    if ("U10".equals(fieldName)) {
      instance.setU10(jsonParser.getValueAsString(null));
    } else if ("U17".equals(fieldName)) {
      // getValueAsDouble converts number tokens and numeric text, so "12.5" in quotes becomes
      // 12.5. A JSON null or non-numeric text gives 0.0, which cannot be told apart from a real
      // zero afterwards.
      instance.setU17(jsonParser.getValueAsDouble());
    } else if ("U19".equals(fieldName)) {
      instance.setU19(jsonParser.getValueAsString(null));
    } else if ("U20".equals(fieldName)) {
      instance.setU20(jsonParser.getValueAsString(null));
    } else if ("U21".equals(fieldName)) {
      instance.setU21(jsonParser.getValueAsString(null));
    } else if ("U22".equals(fieldName)) {
      instance.setU22(jsonParser.getValueAsDouble());
    } else if ("U23".equals(fieldName)) {
      instance.setU23(jsonParser.getValueAsString(null));
    } else if ("U24".equals(fieldName)) {
      instance.setU24(jsonParser.getValueAsString(null));
    } else if ("U29".equals(fieldName)) {
      instance.setU29(jsonParser.getValueAsDouble());
    } else if ("U30".equals(fieldName)) {
      instance.setU30(jsonParser.getValueAsDouble());
    } else if ("U31".equals(fieldName)) {
      instance.setU31(jsonParser.getValueAsDouble());
    } else if ("U8".equals(fieldName)) {
      instance.setU8(jsonParser.getValueAsString(null));
    } else if ("U9".equals(fieldName)) {
      instance.setU9(jsonParser.getValueAsString(null));
    } else if ("seq".equals(fieldName)) {
      // seq is the only int field. getValueAsInt truncates decimals, so 7.9 becomes 7, and gives 0
      // for null or non-numeric values.
      instance.setSeq(jsonParser.getValueAsInt());
    } else if ("t106".equals(fieldName)) {
      // String fields accept any scalar value, so a number sent as 105 is stored as the text
      // "105".
      instance.setT106(jsonParser.getValueAsString(null));
    } else if ("t109".equals(fieldName)) {
      instance.setT109(jsonParser.getValueAsDouble());
    } else if ("t137".equals(fieldName)) {
      instance.setT137(jsonParser.getValueAsDouble());
    } else if ("t167".equals(fieldName)) {
      instance.setT167(jsonParser.getValueAsString(null));
    } else if ("t260".equals(fieldName)) {
      instance.setT260(jsonParser.getValueAsDouble());
    } else if ("t266".equals(fieldName)) {
      instance.setT266(jsonParser.getValueAsDouble());
    } else if ("t2661".equals(fieldName)) {
      instance.setT2661(jsonParser.getValueAsDouble());
    } else if ("t31".equals(fieldName)) {
      instance.setT31(jsonParser.getValueAsDouble());
    } else if ("t32".equals(fieldName)) {
      instance.setT32(jsonParser.getValueAsDouble());
    } else if ("t3301".equals(fieldName)) {
      instance.setT3301(jsonParser.getValueAsDouble());
    } else if ("t332".equals(fieldName)) {
      instance.setT332(jsonParser.getValueAsDouble());
    } else if ("t333".equals(fieldName)) {
      instance.setT333(jsonParser.getValueAsDouble());
    } else if ("t388".equals(fieldName)) {
      instance.setT388(jsonParser.getValueAsString(null));
    } else if ("t391".equals(fieldName)) {
      instance.setT391(jsonParser.getValueAsDouble());
    } else if ("t392".equals(fieldName)) {
      instance.setT392(jsonParser.getValueAsDouble());
    } else if ("t397".equals(fieldName)) {
      instance.setT397(jsonParser.getValueAsDouble());
    } else if ("t3971".equals(fieldName)) {
      instance.setT3971(jsonParser.getValueAsDouble());
    } else if ("t398".equals(fieldName)) {
      instance.setT398(jsonParser.getValueAsDouble());
    } else if ("t3981".equals(fieldName)) {
      instance.setT3981(jsonParser.getValueAsDouble());
    } else if ("t55".equals(fieldName)) {
      instance.setT55(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(StockInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go into an object the caller has already opened and
    // will close.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // String fields are guarded so that a null property produces no key at all, never a JSON null.
    if (object.getU10() != null) {
      jsonGenerator.writeStringField("U10", object.getU10());
    }
    // Numeric fields have no guard because a primitive double always holds a value, so U17 is
    // written even when it was never set and is 0.
    jsonGenerator.writeNumberField("U17", object.getU17());
    if (object.getU19() != null) {
      jsonGenerator.writeStringField("U19", object.getU19());
    }
    if (object.getU20() != null) {
      jsonGenerator.writeStringField("U20", object.getU20());
    }
    if (object.getU21() != null) {
      jsonGenerator.writeStringField("U21", object.getU21());
    }
    jsonGenerator.writeNumberField("U22", object.getU22());
    if (object.getU23() != null) {
      jsonGenerator.writeStringField("U23", object.getU23());
    }
    if (object.getU24() != null) {
      jsonGenerator.writeStringField("U24", object.getU24());
    }
    jsonGenerator.writeNumberField("U29", object.getU29());
    jsonGenerator.writeNumberField("U30", object.getU30());
    jsonGenerator.writeNumberField("U31", object.getU31());
    if (object.getU8() != null) {
      jsonGenerator.writeStringField("U8", object.getU8());
    }
    // The value checked is getU9's, which is an empty string whenever StringUtils.isNullString
    // accepts the stored U9. In that case "U9" is written as "" rather than left out.
    if (object.getU9() != null) {
      jsonGenerator.writeStringField("U9", object.getU9());
    }
    // seq is written as an integer number, unlike the other numeric fields, which are doubles.
    jsonGenerator.writeNumberField("seq", object.getSeq());
    if (object.getT106() != null) {
      jsonGenerator.writeStringField("t106", object.getT106());
    }
    jsonGenerator.writeNumberField("t109", object.getT109());
    jsonGenerator.writeNumberField("t137", object.getT137());
    if (object.getT167() != null) {
      jsonGenerator.writeStringField("t167", object.getT167());
    }
    jsonGenerator.writeNumberField("t260", object.getT260());
    jsonGenerator.writeNumberField("t266", object.getT266());
    jsonGenerator.writeNumberField("t2661", object.getT2661());
    jsonGenerator.writeNumberField("t31", object.getT31());
    jsonGenerator.writeNumberField("t32", object.getT32());
    jsonGenerator.writeNumberField("t3301", object.getT3301());
    jsonGenerator.writeNumberField("t332", object.getT332());
    jsonGenerator.writeNumberField("t333", object.getT333());
    if (object.getT388() != null) {
      jsonGenerator.writeStringField("t388", object.getT388());
    }
    jsonGenerator.writeNumberField("t391", object.getT391());
    jsonGenerator.writeNumberField("t392", object.getT392());
    jsonGenerator.writeNumberField("t397", object.getT397());
    jsonGenerator.writeNumberField("t3971", object.getT3971());
    jsonGenerator.writeNumberField("t398", object.getT398());
    jsonGenerator.writeNumberField("t3981", object.getT3981());
    if (object.getT55() != null) {
      jsonGenerator.writeStringField("t55", object.getT55());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
