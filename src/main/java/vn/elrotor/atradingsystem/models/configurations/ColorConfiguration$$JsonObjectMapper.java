/*
 * Maps a ColorConfiguration to and from a flat JSON object whose ten keys match the field names.
 * Every value is kept as a string. parse walks the keys and hands each one to parseField, and
 * serialize writes back the non-null fields.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ColorConfiguration$$JsonObjectMapper extends JsonMapper<ColorConfiguration> {

  @Override
  public ColorConfiguration parse(JsonParser jsonParser) throws IOException {
    ColorConfiguration instance = new ColorConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Any value that is not an object yields null, and no instance is returned.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // getValueAsString does not consume an object or array value, so this call skips it. The
      // field stays null and the loop moves on to the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ColorConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Each known key is read with getValueAsString(null). A string is kept as is, a number such as
    // 5 becomes "5", and a JSON null, object or array leaves the field null.
    if ("login_bg_color".equals(fieldName)) {
      instance.login_bg_color = jsonParser.getValueAsString(null);
    } else if ("login_text_color".equals(fieldName)) {
      instance.login_text_color = jsonParser.getValueAsString(null);
    } else if ("login_underline_color".equals(fieldName)) {
      instance.login_underline_color = jsonParser.getValueAsString(null);
    } else if ("navigation_bar".equals(fieldName)) {
      instance.navigation_bar = jsonParser.getValueAsString(null);
    } else if ("navigation_text".equals(fieldName)) {
      instance.navigation_text = jsonParser.getValueAsString(null);
    } else if ("tabbar_account".equals(fieldName)) {
      instance.tabbar_account = jsonParser.getValueAsString(null);
    } else if ("tabbar_exchange_features".equals(fieldName)) {
      instance.tabbar_exchange_features = jsonParser.getValueAsString(null);
    } else if ("tabbar_home".equals(fieldName)) {
      instance.tabbar_home = jsonParser.getValueAsString(null);
    } else if ("tabbar_news".equals(fieldName)) {
      instance.tabbar_news = jsonParser.getValueAsString(null);
    } else if ("tabbar_watchlist".equals(fieldName)) {
      instance.tabbar_watchlist = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ColorConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each null field is left out. A config that is parsed and then written again therefore keeps
    // only the keys that had scalar values.
    if (object.login_bg_color != null) {
      jsonGenerator.writeStringField("login_bg_color", object.login_bg_color);
    }
    if (object.login_text_color != null) {
      jsonGenerator.writeStringField("login_text_color", object.login_text_color);
    }
    if (object.login_underline_color != null) {
      jsonGenerator.writeStringField("login_underline_color", object.login_underline_color);
    }
    if (object.navigation_bar != null) {
      jsonGenerator.writeStringField("navigation_bar", object.navigation_bar);
    }
    if (object.navigation_text != null) {
      jsonGenerator.writeStringField("navigation_text", object.navigation_text);
    }
    if (object.tabbar_account != null) {
      jsonGenerator.writeStringField("tabbar_account", object.tabbar_account);
    }
    if (object.tabbar_exchange_features != null) {
      jsonGenerator.writeStringField("tabbar_exchange_features", object.tabbar_exchange_features);
    }
    if (object.tabbar_home != null) {
      jsonGenerator.writeStringField("tabbar_home", object.tabbar_home);
    }
    if (object.tabbar_news != null) {
      jsonGenerator.writeStringField("tabbar_news", object.tabbar_news);
    }
    if (object.tabbar_watchlist != null) {
      jsonGenerator.writeStringField("tabbar_watchlist", object.tabbar_watchlist);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
