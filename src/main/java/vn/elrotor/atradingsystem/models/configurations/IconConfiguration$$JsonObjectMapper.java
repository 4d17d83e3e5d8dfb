/*
 * Maps IconConfiguration to and from a flat JSON object with nine string keys using Jackson's
 * streaming calls. parse enters the object and hands each field to parseField, which stores the
 * value as text. Keys it does not know are ignored, and their nested values are skipped. serialize
 * writes each non-null string back under the same key, so a number read in comes back out as a
 * string.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class IconConfiguration$$JsonObjectMapper extends JsonMapper<IconConfiguration> {
  @Override
  public IconConfiguration parse(JsonParser jsonParser) throws IOException {
    IconConfiguration instance = new IconConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object input, for example JSON null, is skipped and returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(IconConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("image_splash_loading".equals(fieldName)) {
      // getValueAsString(null) returns numbers and booleans as their text, so 12 becomes "12", and
      // gives null for JSON null, objects and arrays.
      instance.image_splash_loading = jsonParser.getValueAsString(null);
    } else if ("login_logo".equals(fieldName)) {
      instance.login_logo = jsonParser.getValueAsString(null);
    } else if ("login_user_id".equals(fieldName)) {
      instance.login_user_id = jsonParser.getValueAsString(null);
    } else if ("login_user_pass".equals(fieldName)) {
      instance.login_user_pass = jsonParser.getValueAsString(null);
    } else if ("tabbar_account".equals(fieldName)) {
      instance.tabbar_account = jsonParser.getValueAsString(null);
    } else if ("tabbar_exchange_features".equals(fieldName)) {
      instance.tabbar_exchange_features = jsonParser.getValueAsString(null);
    } else if ("tabbar_home".equals(fieldName)) {
      instance.tabbar_home = jsonParser.getValueAsString(null);
    } else if ("tabbar_news".equals(fieldName)) {
      instance.tabbar_news = jsonParser.getValueAsString(null);
    } else if ("tabbar_watchlist".equals(fieldName)) {
      // Key matching is exact and case-sensitive, so "Tabbar_home" is ignored.
      instance.tabbar_watchlist = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(IconConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each key is written only when its field is non-null, so a value read as 12 is written back
    // as the string "12".
    if (object.image_splash_loading != null) {
      jsonGenerator.writeStringField("image_splash_loading", object.image_splash_loading);
    }
    if (object.login_logo != null) {
      jsonGenerator.writeStringField("login_logo", object.login_logo);
    }
    if (object.login_user_id != null) {
      jsonGenerator.writeStringField("login_user_id", object.login_user_id);
    }
    if (object.login_user_pass != null) {
      jsonGenerator.writeStringField("login_user_pass", object.login_user_pass);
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
    // The closing brace is written only when this call opened the object.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
