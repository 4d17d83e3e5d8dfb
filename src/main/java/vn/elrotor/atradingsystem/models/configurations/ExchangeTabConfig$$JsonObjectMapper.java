/*
 * Reads and writes ExchangeTabConfig as JSON through Jackson's streaming parser and generator,
 * under LoganSquare's JsonMapper contract. parse walks the object's fields and hands each value to
 * parseField, which fills tab_config from an array of objects and tabs from an array of arrays.
 * Each element is delegated to one of the item mappers held in the two static fields. serialize
 * writes the same two keys back and leaves out any that are null.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ExchangeTabConfig$$JsonObjectMapper extends JsonMapper<ExchangeTabConfig> {
  /**
   * Element mappers are looked up once, when this class is initialized, and shared by every parse
   * and serialize call.
   */
  private static final JsonMapper<ExchangeItem> EXCHANGE_ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(ExchangeItem.class);
  private static final JsonMapper<ExchangeTabConfigItem> EXCHANGE_TAB_CONFIG_ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(ExchangeTabConfigItem.class);

  @Override
  public ExchangeTabConfig parse(JsonParser jsonParser) throws IOException {
    ExchangeTabConfig instance = new ExchangeTabConfig();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or a scalar is skipped whole and yields null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, so parseField starts on the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Drops the rest of any object or array value that parseField did not consume, such as an
      // unknown key holding an object, so the loop resumes at the next field name; after a fully
      // consumed array the parser sits on END_ARRAY and this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ExchangeTabConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("tab_config".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        // Elements go into a list first because the count is unknown until END_ARRAY, then are
        // copied into a sized array; a JSON null element stays a null entry because the item
        // mapper returns null for non-objects.
        java.util.List<ExchangeTabConfigItem> collection1 = new java.util.ArrayList<ExchangeTabConfigItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(EXCHANGE_TAB_CONFIG_ITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.tab_config = collection1.toArray(new ExchangeTabConfigItem[collection1.size()]);
      } else {
        // Any non-array value, including JSON null, leaves tab_config null.
        instance.tab_config = null;
      }
    } else if ("tabs".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ArrayList<ExchangeItem>> collection1 = new ArrayList<ArrayList<ExchangeItem>>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ArrayList<ExchangeItem> collection2;
          // A JSON null inner entry is stored as a null list, which keeps the positions of the
          // later tabs.
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            collection2 = new java.util.ArrayList<ExchangeItem>();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              collection2.add(EXCHANGE_ITEM__JSONOBJECTMAPPER.parse(jsonParser));
            }
          } else {
            collection2 = null;
          }
          collection1.add(collection2);
        }
        instance.tabs = collection1;
      } else {
        instance.tabs = null;
      }
    }
  }

  @Override
  public void serialize(ExchangeTabConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd lets a caller write these fields into an object it has already opened; the
    // nested mappers here are always called with true.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    ExchangeTabConfigItem[] tab_config = object.tab_config;
    if (tab_config != null) {
      jsonGenerator.writeFieldName("tab_config");
      jsonGenerator.writeStartArray();
      for (ExchangeTabConfigItem tab_configItem : tab_config) {
        // Null elements are dropped rather than written as JSON null, so [a, null, b] read in
        // comes back out as [a, b].
        if (tab_configItem != null) {
          EXCHANGE_TAB_CONFIG_ITEM__JSONOBJECTMAPPER.serialize(tab_configItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    java.util.List<ArrayList<ExchangeItem>> tabs = object.tabs;
    if (tabs != null) {
      jsonGenerator.writeFieldName("tabs");
      jsonGenerator.writeStartArray();
      for (java.util.List<ExchangeItem> tabsItem : tabs) {
        // Null inner lists are dropped too, so after a round trip each later tab moves down one
        // outer index per null before it.
        if (tabsItem != null) {
          if (tabsItem != null) {
            jsonGenerator.writeStartArray();
            for (ExchangeItem tabsItemItem : tabsItem) {
              if (tabsItemItem != null) {
                EXCHANGE_ITEM__JSONOBJECTMAPPER.serialize(tabsItemItem, jsonGenerator, true);
              }
            }
            jsonGenerator.writeEndArray();
          }
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
