/*
 * Reads and writes a ThemeObject, which holds buy and sell button settings, colors and an icon.
 * parse walks the keys and parseField sends each recognised value to one of three static nested
 * mappers. The ButtonConfiguration mapper serves both buy_btn_attrs and sell_btn_attrs. serialize
 * writes the four keys in a fixed order, buy, colors, icon, sell, whatever order the input had,
 * and skips null members.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ThemeObject$$JsonObjectMapper extends JsonMapper<ThemeObject> {
  /**
   * All three mappers are looked up once per class load. The button mapper is shared by the buy
   * and sell fields.
   */
  private static final JsonMapper<ButtonConfiguration> BUTTONCONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ButtonConfiguration.class);
  private static final JsonMapper<ColorConfiguration> COLORCONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ColorConfiguration.class);
  private static final JsonMapper<IconConfiguration> ICONCONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(IconConfiguration.class);

  @Override
  public ThemeObject parse(JsonParser jsonParser) throws IOException {
    ThemeObject instance = new ThemeObject();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Returns null for any non-object value, so a theme entry such as "light": [] yields a null
      // theme.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Jumps over values under unknown keys, for example {"shadow":{"x":1}}. Values already
      // consumed by a nested mapper need no skip.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThemeObject instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("buy_btn_attrs".equals(fieldName)) {
      instance.buyButtonConfig = BUTTONCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("colors".equals(fieldName)) {
      instance.colors = COLORCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("icon".equals(fieldName)) {
      instance.icon = ICONCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("sell_btn_attrs".equals(fieldName)) {
      // Uses the same button mapper as buy_btn_attrs, so both sides are read with identical rules.
      instance.sellButtonConfig = BUTTONCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ThemeObject object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each nested write starts with the field name and then lets the nested mapper open and close
    // its own object.
    if (object.buyButtonConfig != null) {
      jsonGenerator.writeFieldName("buy_btn_attrs");
      BUTTONCONFIGURATION__JSONOBJECTMAPPER.serialize(object.buyButtonConfig, jsonGenerator, true);
    }
    if (object.colors != null) {
      jsonGenerator.writeFieldName("colors");
      COLORCONFIGURATION__JSONOBJECTMAPPER.serialize(object.colors, jsonGenerator, true);
    }
    if (object.icon != null) {
      jsonGenerator.writeFieldName("icon");
      ICONCONFIGURATION__JSONOBJECTMAPPER.serialize(object.icon, jsonGenerator, true);
    }
    if (object.sellButtonConfig != null) {
      jsonGenerator.writeFieldName("sell_btn_attrs");
      BUTTONCONFIGURATION__JSONOBJECTMAPPER.serialize(object.sellButtonConfig, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
